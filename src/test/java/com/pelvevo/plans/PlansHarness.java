package com.pelvevo.plans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelvevo.AppHarness;
import com.pelvevo.R;

import java.util.Arrays;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens for plans, levels, points, count-card packages, recharges and the printer, opened directly with the operator logged in and the socket open. */
abstract class PlansHarness extends AppHarness {

	@Before
	public void connect() {
		setNetwork();
		openSession();
	}

	/** Presses the title bar's right-hand action (add or save). */
	static void titleAction(Activity a) {
		click(a, R.id.Main_right_tv);
	}

	/**
	 * Waits until no wait dialog shows: the screens share one socket without a lock, so a screen's
	 * loading must be over before the next one sends.
	 */
	static void settle() {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Opens the screen started by an intent taken with nextStarted, and lets it load. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent it) {
		try {
			T a = open((Class<T>) Class.forName(it.getComponent().getClassName()), it);
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for child, started by caller with the intent started, to finish, and hands its result to caller. */
	static void deliver(Activity caller, Intent started, Activity child) {
		waitFor(child::isFinishing);
		shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's rows once it has at least n, as shown text. */
	static String rows(ListView lv, int n) {
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
		shadowOf(lv).populateItems();
		return shows(lv);
	}

	/** Waits until the list shows text, and returns all it shows. */
	static String waitShows(ListView lv, String text) {
		waitFor(() -> {
			if (lv.getAdapter() != null) {
				shadowOf(lv).populateItems();
			}
			return shows(lv).contains(text);
		});
		return shows(lv);
	}

	static void tapRow(ListView lv, int pos) {
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void longPress(ListView lv, int pos) {
		shadowOf(lv).populateItems();
		lv.getChildAt(pos).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps view id of a until the list dialog it opens offers label (its items load from the server), and picks it. */
	static void pickFrom(Activity a, int id, String label) {
		waitFor(() -> {
			click(a, id);
			try {
				return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(label);
			} catch (NullPointerException e) {
				return false; // no items yet
			}
		});
		pick(label);
	}

	/** Picks the item labelled label in the newest list dialog. */
	static void pick(String label) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		int i = Arrays.asList(items).indexOf(label);
		if (i < 0) {
			throw new AssertionError(label + " not in " + Arrays.toString(items));
		}
		shadowOf(d).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String str(int id) {
		return app().getString(id);
	}
}
