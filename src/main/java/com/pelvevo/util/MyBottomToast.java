package com.pelvevo.util;

import android.content.Context;
import android.view.Gravity;

/**
 * A short message near the bottom of the screen.
 */
public class MyBottomToast {

	public static void show(Context context, int resId) {
		MyTopToast.toast(context, context.getString(resId), 0, Gravity.BOTTOM);
	}

	public static void show(Context context, String text) {
		MyTopToast.toast(context, text, 0, Gravity.BOTTOM);
	}

	/** duration is in milliseconds. */
	public static void show(Context context, int resId, int duration) {
		MyTopToast.toast(context, context.getString(resId), duration, Gravity.BOTTOM);
	}
}
