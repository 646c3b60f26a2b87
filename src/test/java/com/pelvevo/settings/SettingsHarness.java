package com.pelvevo.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvevo.AppHarness;
import com.pelvevo.R;
import com.pelvevo.util.MyProgressDialog;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** Operator admin signed in; ways to run a list screen's add and edit screens and to read its rows. */
public abstract class SettingsHarness extends AppHarness {

	/** The intent of the screen last opened with started(). */
	private Intent asked;

	@Before
	public void signIn() {
		openSession();
		MyProgressDialog.pr = null;
	}

	/** Waits until the newest wait dialog has closed: the screen's request has been answered. */
	protected static void settle() {
		waitFor(() -> MyProgressDialog.pr == null || !MyProgressDialog.pr.isShowing());
	}

	/** Opens the screen that parent has just started. */
	@SuppressWarnings("unchecked")
	protected Activity started(Activity parent) throws Exception {
		asked = nextStarted(parent);
		return open((Class<Activity>) Class.forName(asked.getComponent().getClassName()), asked);
	}

	/** Hands child's result to parent, as for a screen started for a result. */
	protected void returned(Activity parent, Activity child) {
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Saves with the title's right button and hands the result back. */
	protected void save(Activity parent, Activity child) {
		click(child, R.id.Main_right_tv);
		returned(parent, child);
	}

	/** What the list shows, one line per row. */
	protected static String rows(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(shows(a.getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	/** Waits until the list shows exactly these rows. */
	protected static void waitForRows(ListView list, String expected) {
		waitFor(() -> rows(list).equals(expected));
	}

	/** Taps row i of the list, then item of the menu it opens. */
	protected static void pick(ListView list, int i, int item) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Taps an item of the list dialog opened by the view with this id. */
	protected static void choose(Activity a, int id, int item) {
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Confirms the question now shown. */
	protected static void yes() {
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}
}
