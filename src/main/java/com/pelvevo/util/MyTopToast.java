/*
 * Shows a toast at the top or bottom, centred horizontally and offset 64dp from that edge. A
 * positive duration chooses Toast's short or long length and is then enforced by cancelling the
 * toast after that many milliseconds.
 */
package com.pelvevo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short message near the top of the screen.
 */
public class MyTopToast {

	public static void show(Context context, int resId) {
		toast(context, context.getString(resId), 0, Gravity.TOP);
	}

	public static void show(Context context, String text) {
		toast(context, text, 0, Gravity.TOP);
	}

	/** duration is in milliseconds. */
	public static void show(Context context, int resId, int duration) {
		toast(context, context.getString(resId), duration, Gravity.TOP);
	}

	/** Also MyBottomToast's: gravity is Gravity.TOP or Gravity.BOTTOM. */
	static void toast(Context context, String text, int duration, int gravity) {
		final Toast toast = Toast.makeText(context.getApplicationContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, PXc.dip2px(context, 64));
		toast.show();
		if (duration > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			}, duration);
		}
	}
}
