/*
 * Sets up the title bar of the given activity: it writes the title, labels the left view as a
 * return button and makes that view finish the activity with an exit transition.
 */
package com.pelvevo.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.R;

public class Child_title {
	
	/**
	 * These static fields keep the views from the most recent init call, so they refer to the bar
	 * of the activity that called init last.
	 */
	public static TextView Title;
	public static TextView Title_left;
	public static TextView Title_right;
	public static void init(final Activity context,int TitleString){
		Title = (TextView) context.findViewById(R.id.Main_top_tv);
		Title_left = (TextView) context.findViewById(R.id.Main_left_tv);
		Title_right = (TextView) context.findViewById(R.id.Main_right_tv);
		Title.setText(TitleString);
		Title_left.setText(R.string.Public_return);
		Title_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
				// Same animation pair as Child_anim.exit, applied right after finish.
				context.overridePendingTransition(R.anim.activity_out_one_b, R.anim.activity_out_one_a);
			}
		});
	}
}
