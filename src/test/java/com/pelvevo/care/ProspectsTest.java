/*
 * Covers the prospects screen. Prospects are added through the title button, listed and filtered
 * by status item and text, and edited or deleted through the row menu. They are converted into
 * members through Hygl_add. The add screen's result is delivered by hand with null data, and the
 * host then lists the change.
 */
package com.pelvevo.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy_hyxx_add;
import com.pelvevo.frame.pagechild2.Hygl_add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Prospective members: add, list by status and text, edit, delete, and conversion into a member. */
@RunWith(RobolectricTestRunner.class)
public class ProspectsTest extends CareScreens {

	/** Adds a prospect through the host's add button; status item st of the status list, or the default when -1. */
	private static void add(Hygl2_qzhy host, String name, String phone, int st) {
		titleRight(host);
		Intent it = nextStarted(host);
		Hygl2_qzhy_hyxx_add add = open(Hygl2_qzhy_hyxx_add.class, it);
		type(add, R.id.edit_hymc, name);
		type(add, R.id.edit_dh, phone);
		// st -1 keeps the add screen's default status, which the list shows as 正在跟进; item 1 gives
		// 放弃跟进.
		if (st >= 0) {
			click(add, R.id.edit_zt);
			choose(st);
		}
		save(add);
		shadowOf(host).receiveResult(it, Activity.RESULT_OK, null);
	}

	/** Taps row i and then the given entry of the row menu. */
	private static void menu(Hygl2_qzhy host, int i, int entry) {
		tapRow(host, i);
		AlertDialog m = ShadowAlertDialog.getLatestAlertDialog();
		// The row menu is a dialog with clickable views (lin_fix, lin_del, lin_zz), not list
		// items. So the view itself is clicked and the looper idled.
		m.findViewById(entry).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void prospectsAreAddedListedByStatusAndTextEditedAndDeleted() throws Exception {
		Hygl2_qzhy host = open(Hygl2_qzhy.class);
		add(host, "赵六", "13900000006", -1);
		add(host, "钱七", "13900000007", 1);
		String all = listed(host);
		assertTrue(all, all.contains("赵六 | 男 | 正在跟进 | 13900000006") && all.contains("钱七 | 男 | 放弃跟进 | 13900000007"));
		// Status item 2 must leave out the first prospect. Item 0 then restores the status, and
		// text "0006" matches only that prospect's phone.
		click(host, R.id.edit_lx);
		choose(2);
		click(host, R.id.btn_query);
		assertFalse(listed(host).contains("赵六"));
		click(host, R.id.edit_lx);
		choose(0);
		type(host, R.id.edit_tiaojian, "0006");
		click(host, R.id.btn_query);
		assertFalse(listed(host).contains("钱七"));

		menu(host, 0, R.id.lin_fix);
		Intent it = nextStarted(host);
		Hygl2_qzhy_hyxx_add fix = open(Hygl2_qzhy_hyxx_add.class, it);
		assertEquals("13900000006", text(fix, R.id.edit_dh));
		type(fix, R.id.edit_bzxx, "想办年卡");
		save(fix);
		shadowOf(host).receiveResult(it, Activity.RESULT_OK, null);
		// The row shows the consultant label with nothing after it, followed by the note typed in
		// edit_bzxx.
		assertTrue(listed(host).contains("赵六 | 男 | 正在跟进 | 13900000006 | 顾问： | 想办年卡"));

		menu(host, 1, R.id.lin_del);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !listed(host).contains("钱七"));
		assertEquals("赵六", server.db().value("SELECT qzhy_xm FROM qzhy"));
	}

	@Test
	public void aConvertedProspectIsMarkedSoAndCannotBeConvertedAgain() throws Exception {
		Hygl2_qzhy host = open(Hygl2_qzhy.class);
		add(host, "赵六", "13900000006", -1);
		listed(host);
		menu(host, 0, R.id.lin_zz);
		Intent toAdd = nextStarted(host);
		assertEquals(Hygl_add.class.getName(), toAdd.getComponent().getClassName());
		assertTrue(toAdd.getBooleanExtra("QZHYZZ", false));
		// The conversion intent to Hygl_add carries QZHYZZ true. Returning RESULT_OK with the same
		// Map makes the host mark the prospect 转为正式 in the list and on the server.
		shadowOf(host).receiveResult(toAdd, Activity.RESULT_OK, new Intent().putExtra("Map", toAdd.getSerializableExtra("Map")));
		waitFor(() -> listed(host).contains("赵六 | 男 | 转为正式"));
		assertFalse(waiting());
		assertEquals("转为正式", server.db().value("SELECT qzhy_zt FROM qzhy"));
		// A prospect already converted starts no second conversion.
		menu(host, 0, R.id.lin_zz);
		assertNull(nextStarted(host));
	}

	@Test
	public void aProspectNeedsAName() {
		// Only the name is left empty, and the save stops with a toast while the screen stays
		// open.
		Hygl2_qzhy_hyxx_add add = open(Hygl2_qzhy_hyxx_add.class);
		type(add, R.id.edit_dh, "13900000006");
		titleRight(add);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
