/*
 * Restyles tab labels and indicator views whenever a ViewPager page is selected, matching page i
 * to array index i.
 */
package com.pelvevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.R;

public class MyHyAddPageraChangeListener implements ViewPager.OnPageChangeListener{

	private Context context;
	private TextView[] r_tv=null;
	private View[] r_v=null;
	
	public MyHyAddPageraChangeListener(Context ctx,TextView[] Tv,View [] v){
		context= ctx;
		r_tv = Tv;
		r_v=v;
	}
	
	public void onPageScrollStateChanged(int arg0) {
	}
	
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	/**
	 * The selected label gets size 16 and the highlight colour, and the others get size 14. Only
	 * the matching indicator stays VISIBLE; the rest become GONE so they take no space. Each loop
	 * uses its own array's length.
	 */
	public void onPageSelected(int arg0) {
		for(int i=0;i<r_tv.length;i++){
			
			if(arg0==i){
				r_tv[i].setTextSize(16);
				r_tv[i].setTextColor(Color.parseColor(context.getResources().getString(R.color.MainFrame_bottom_tv_color_change)));
			}else{
				r_tv[i].setTextSize(14);
				r_tv[i].setTextColor(Color.parseColor(context.getResources().getString(R.color.MainFrame_bottom_tv_color)));
			}
		}
		
		for(int i=0;i<r_v.length;i++){
			if(arg0==i){
				r_v[i].setVisibility(View.VISIBLE);
			}else{
				r_v[i].setVisibility(View.GONE);
			}
		}
	}
}
