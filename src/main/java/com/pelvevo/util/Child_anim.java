package com.pelvevo.util;

import android.app.Activity;

import com.pelvevo.R;

public class Child_anim {
	
	public static final long ANIMATION_OFFSET =250; 
	/**
	 * @param context 动画
	 * 退出动画
	 */
	public static void exit(Activity context){
		// Takes effect only right after finish() or startActivity(). The first resource animates
		// the incoming activity, the second the outgoing one.
		context.overridePendingTransition(R.anim.activity_out_one_b, R.anim.activity_out_one_a);
	}
	/**
	 * @param context 动画
	 * 启动动画
	 */
	public static void start(Activity context){
		context.overridePendingTransition(R.anim.activity_in_one_b, R.anim.activity_in_one_a);
	}
	/**
	 * @param context 动画
	 * 退出动画
	 */
	public static void exit2(Activity context){
		context.overridePendingTransition(R.anim.activity_out_two_b, R.anim.activity_out_two_a);
	}
	/**
	 * @param context 动画
	 * 启动动画
	 */
	public static void start2(Activity context){
		context.overridePendingTransition(R.anim.activity_in_two_b, R.anim.activity_in_two_a);
	}
}
