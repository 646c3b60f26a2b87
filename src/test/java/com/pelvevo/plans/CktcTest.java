/*
 * Tests the count-card package screens: the list Hyxg_cktc_setting and the editor
 * Hyxg_cktc_setting_add. Package lines are added through a goods picker whose result is delivered
 * back to the editor. The first test takes one package through create, view, edit and delete and
 * checks cktc and cktcmx after each step. The second covers a save with no lines, a save with a
 * number already in use, and the emptied, filtered list.
 */
package com.pelvevo.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_cktc_setting;
import com.pelvevo.frame.pagechild4.Hyxg_cktc_setting_add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Count-card packages: the package and its lines, picked from the goods. */
@RunWith(RobolectricTestRunner.class)
public class CktcTest extends PlansHarness {

	private void goods() throws Exception {
		// Two goods: P1 at price 30 and cost 10, and P2 at price 80 and cost 40.
		server.db().update("INSERT INTO spxx (Cpzl_bm, Cpzl_mc, Cpzl_dwjg, Cpzl_cb) VALUES ('P1', '洗车', 30, 10), ('P2', '打蜡', 80, 40)");
	}

	/** Adds a line for the item in row pos of the picker, limited to count uses. */
	private static void addLine(Activity add, int pos, String count) {
		// The picker is started from the add button and its list is waited on until both goods
		// show.
		click(add, R.id.list_add);
		Intent toPick = nextStarted(add);
		Activity pick = start(toPick);
		ListView goods = pick.findViewById(R.id.lv_spxx);
		rows(goods, 2);
		tapRow(goods, pos);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_xsk)).setText(count);
		press(d, DialogInterface.BUTTON_POSITIVE);
		// Hands the picker's result back to the editor, then lets pending work run so the new line
		// is listed.
		deliver(add, toPick, pick);
		settle();
	}

	@Test
	public void packageIsBuiltSavedViewedEditedAndDeleted() throws Exception {
		goods();
		Activity list = open(Hyxg_cktc_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		// An empty table shows a placeholder row instead of an empty list.
		waitShows(lv, "当前没有次卡套餐!");
		titleAction(list);
		Intent toAdd = nextStarted(list);
		Activity add = start(toAdd);
		addLine(add, 0, "10");
		// Row fields: code, name, Y, count 10, 0, price 30.00.
		assertEquals("P1 | 洗车 | Y | 10 | 0 | 30.00 | ", waitShows(add.findViewById(R.id.listview), "洗车"));
		type(add, R.id.edit_ckbh, "T1");
		type(add, R.id.edit_ckmc, "十次洗车");
		type(add, R.id.edit_zdcz, "250");
		click(add, R.id.edit_kyzt);
		pick("可用");
		titleAction(add);
		deliver(list, toAdd, add);
		assertEquals("T1 | 十次洗车 | 250 | 可用 | ", waitShows(lv, "十次洗车"));
		// The stored unit value 10.00 equals P1's cost, not its price 30.
		assertEquals("10.00", server.db().value("SELECT jsjcmx_dj FROM cktcmx WHERE jsjc_bh = 'T1'"));

		tapRow(lv, 0);
		Activity look = start(nextStarted(list));
		waitShows(look.findViewById(R.id.listview), "洗车");
		// Tapping a row opens the package read-only, with the add button hidden.
		assertEquals(View.GONE, look.findViewById(R.id.list_add).getVisibility());

		longPress(lv, 0);
		pick(str(R.string.Public_fix));
		Intent toFix = nextStarted(list);
		Activity fix = start(toFix);
		ListView lines = fix.findViewById(R.id.listview);
		waitShows(lines, "洗车");
		addLine(fix, 1, "3");
		waitShows(lines, "打蜡");
		tapRow(lines, 0);
		// Tapping a line and confirming removes it, leaving only the new P2 line.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> lines.getAdapter().getCount() == 1);
		titleAction(fix);
		deliver(list, toFix, fix);
		assertEquals("P2", server.db().value("SELECT LISTAGG(jsjcmx_cpbh, ',') FROM cktcmx WHERE jsjc_bh = 'T1'"));

		longPress(lv, 0);
		pick(str(R.string.Public_del));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitShows(lv, "当前没有次卡套餐!");
		// Deleting the package also removes its lines.
		assertEquals("0", server.db().value("SELECT COUNT(*) FROM cktcmx"));
	}

	/**
	 * A package whose last line was deleted is not saved; a refused save closes the wait dialog;
	 * the emptied list neither shows deleted rows to the filter nor crashes on a long press.
	 */
	@Test
	public void noLinesDuplicateNumberAndTheEmptiedListAreHandled() throws Exception {
		goods();
		Activity add = open(Hyxg_cktc_setting_add.class);
		settle();
		addLine(add, 0, "10");
		ListView lines = add.findViewById(R.id.listview);
		waitShows(lines, "洗车");
		tapRow(lines, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Adds and then removes the only line, so the package is saved with none.
		waitFor(() -> lines.getAdapter().getCount() == 0);
		type(add, R.id.edit_ckbh, "T1");
		type(add, R.id.edit_ckmc, "十次洗车");
		type(add, R.id.edit_zdcz, "250");
		titleAction(add);
		// A package with no lines is refused locally with a toast.
		assertEquals(str(R.string.Setting_Hyxg_cktc_add_sp_palse), ShadowToast.getTextOfLatestToast());

		// Puts T1 in place directly, so the next save meets a number already in use.
		server.db().update("INSERT INTO cktc (jsjc_bh, jsjc_mc) VALUES ('T1', '旧套餐')");
		// A line is added so the save passes the local check and reaches the server.
		addLine(add, 1, "5");
		waitShows(lines, "打蜡");
		titleAction(add);
		waitForDialog("套餐编号 T1 已存在");
		// After the refusal no progress dialog may still be showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertFalse(add.isFinishing());

		Activity list = open(Hyxg_cktc_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		waitShows(lv, "旧套餐");
		longPress(lv, 0);
		pick(str(R.string.Public_del));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitShows(lv, "当前没有次卡套餐!");
		// Filtering the emptied list must keep the placeholder and not bring back the deleted row.
		type(list, R.id.edit_gl, "T");
		assertTrue(shows(lv).contains("当前没有次卡套餐!"));
		// A long press on row 0, the placeholder, must not throw.
		longPress(lv, 0);
	}
}
