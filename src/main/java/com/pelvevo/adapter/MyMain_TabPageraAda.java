/*
 * Serves a fixed list of prebuilt views to a ViewPager, using each view itself as its page key.
 */
package com.pelvevo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the given views, in list order.
 */
public class MyMain_TabPageraAda extends PagerAdapter {
	private List<View> list;

	public MyMain_TabPageraAda(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = list.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal is needed because a view can have only one parent and is added again when its
		// page returns.
		container.removeView((View) object);
	}
}
