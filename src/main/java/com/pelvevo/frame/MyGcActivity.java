package com.pelvevo.frame;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the app's screens. It installs no content in onCreate, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public class MyGcActivity extends FragmentActivity {

	/**
	 * Subclasses that listen to touches return this; false leaves the event to the view's own
	 * click handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
