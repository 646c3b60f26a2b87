package com.pelvevo.frame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.pelvevo.util.Child_anim;
import com.pelvevo.view.LoadNetDialog;

/**
 * Network settings: shows LoadNetDialog, which edits and tests the server address and port in
 * prefs NETPWD (IP, MO), and finishes when the window gets the focus back with no dialog left
 * and no connection test pending.
 */
public class NetSetActivity extends MyGcActivity {

	private volatile boolean resultPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LoadNetDialog dialog = new LoadNetDialog(this);
		final Handler result = dialog.handler;
		// The dialog's test thread reports through this field; the wrapper tracks the report and
		// drops it once this screen is finishing.
		dialog.handler = new Handler() {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				resultPending = true;
				return super.sendMessageAtTime(msg, uptimeMillis);
			}

			@Override
			public void handleMessage(Message msg) {
				resultPending = false;
				if (!isFinishing()) {
					result.handleMessage(msg);
				}
			}
		};
		dialog.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !resultPending && !testRunning()) {
			finish();
			Child_anim.exit2(this);
		}
	}

	private static boolean testRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof LoadNetDialog.ConNetThread) {
				return true;
			}
		}
		return false;
	}
}
