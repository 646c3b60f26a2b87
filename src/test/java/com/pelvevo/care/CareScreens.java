package com.pelvevo.care;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelvevo.AppHarness;
import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Screens of members page 2 opened directly, connected to the stand-in as operator admin, with no list kept from an earlier test. */
abstract class CareScreens extends AppHarness {

	@Before
	public void connect() {
		openSession();
		Hygl2_qzhy.key1 = null;
		Hygl2_qzhy.key2 = null;
	}

	/** A member of the members' table. */
	void member(String bh, String mc, String dh) throws Exception {
		server.db().update("INSERT INTO hy (hy_bh, hy_mc, hy_dh) VALUES (?, ?, ?)", bh, mc, dh);
	}

	/** Answers the picker a click on view id started with result code and extras k1=v1, k2=v2. */
	static void pick(Activity a, int id, int code, String k1, String v1, String k2, String v2) {
		click(a, id);
		shadowOf(a).receiveResult(nextStarted(a), code, new Intent().putExtra(k1, v1).putExtra(k2, v2));
	}

	static void staff(Activity a, int id, String bh, String xm) {
		pick(a, id, Activity.RESULT_OK, "ygxx_bh", bh, "ygxx_xm", xm);
	}

	/** Presses the title's right button (save or add). */
	static void titleRight(Activity a) {
		click(a, R.id.Main_right_tv);
	}

	/** Saves an add or edit screen and waits for it to close. */
	static void save(Activity a) {
		titleRight(a);
		waitFor(a::isFinishing);
	}

	/** Picks item i of the newest list dialog. */
	static void choose(int i) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean waiting() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** What the list shows once no wait dialog is up. */
	static String listed(Activity a) {
		waitFor(() -> !waiting());
		ListView lv = a.findViewById(R.id.listview);
		shadowOf(lv).populateItems();
		return shows(lv);
	}

	/** Taps row i of the list. */
	static void tapRow(Activity a, int i) {
		ListView lv = a.findViewById(R.id.listview);
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
