package com.pelvevo.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages are the given views, in list order.
 */
public class MyHyAddPageraAda extends MyMain_TabPageraAda {

	public MyHyAddPageraAda(List<View> list) {
		super(list);
	}
}
