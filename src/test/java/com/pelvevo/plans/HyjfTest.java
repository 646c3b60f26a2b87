/*
 * Drives the points settings screen in Robolectric against the test server's database. One test
 * switches card points on with a rate and checks that a second save keeps the stored rate. One
 * test adds a points item picked from the product subcategories and deletes it. One test checks
 * the refusals for a zero rate, empty points and an item already in the points table.
 */
package com.pelvevo.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_hyjf_setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Points settings: card points on with a rate, and the points items picked from the subcategories. */
@RunWith(RobolectricTestRunner.class)
public class HyjfTest extends PlansHarness {

	/**
	 * The points checkbox opens a dialog whose only view is an EditText. The rate in yuan per
	 * point is typed there and confirmed.
	 */
	private static void rate(Activity a, String yuan) {
		click(a, R.id.hyjf_cb_openxfjf);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(yuan);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Saving again without the rate dialog keeps the stored rate (it was reset to 1). */
	@Test
	public void pointsAreSwitchedOnWithARateThatASecondSaveKeeps() throws Exception {
		Activity a = open(Hyxg_hyjf_setting.class);
		// Waits for the label to show the default rate "1" loaded from the server.
		waitFor(() -> text(a, R.id.hyjf_tv_openxfjf).contains("“1”"));
		rate(a, "10");
		titleAction(a);
		waitFor(a::isFinishing);
		// The switch is stored as flag "Y" and the rate as 10.
		assertEquals("Y 10", server.db().value("SELECT param_qyjf || ' ' || param_xfjf FROM jfset"));

		Activity b = open(Hyxg_hyjf_setting.class);
		waitFor(() -> text(b, R.id.hyjf_tv_openxfjf).equals("启用会员卡积分:每消费“10”元一分"));
		// The screen is saved without opening the rate dialog, so the check is that the loaded
		// rate 10 stays stored.
		titleAction(b);
		waitFor(b::isFinishing);
		assertEquals("Y 10", server.db().value("SELECT param_qyjf || ' ' || param_xfjf FROM jfset"));
	}

	@Test
	public void pointsItemIsAddedFromASubcategoryAndDeleted() throws Exception {
		server.db().update("INSERT INTO spxl (cpxl_bh, cpxl_mc) VALUES ('X1', '洗车')");
		Activity a = open(Hyxg_hyjf_setting.class);
		ListView lv = a.findViewById(R.id.hyjf_listview);
		waitShows(lv, "当前没有积分商品!");
		click(a, R.id.hyxg_hyjf_add_btn);
		Intent toPick = nextStarted(a);
		Activity pick = start(toPick);
		// Tapping a subcategory row in the picker opens a dialog with a points field, here set to
		// 5.
		ListView xl = pick.findViewById(R.id.listview_xl);
		rows(xl, 1);
		tapRow(xl, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_xfjf)).setText("5");
		press(d, DialogInterface.BUTTON_POSITIVE);
		deliver(a, toPick, pick);
		// The new row shows code, name and points: "X1 | 洗车 | 5 | ".
		assertEquals("X1 | 洗车 | 5 | ", waitShows(lv, "洗车"));

		tapRow(lv, 0);
		// A tap on a points row opens the delete confirmation directly, with no action menu.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitShows(lv, "当前没有积分商品!");
		assertEquals("0", server.db().value("SELECT COUNT(*) FROM spjf"));
	}

	@Test
	public void zeroRateEmptyPointsAndADuplicateItemAreRefused() throws Exception {
		Activity a = open(Hyxg_hyjf_setting.class);
		waitFor(() -> text(a, R.id.hyjf_tv_openxfjf).contains("“1”"));
		rate(a, "0");
		titleAction(a);
		waitForDialog("每积一分的消费金额须是大于0的数字");
		// The table still holds "N 1", so the zero rate was refused before anything was saved.
		assertEquals("N 1", server.db().value("SELECT param_qyjf || ' ' || param_xfjf FROM jfset"));

		server.db().update("INSERT INTO spxl (cpxl_bh, cpxl_mc) VALUES ('X1', '洗车')");
		server.db().update("INSERT INTO spjf (jfsp_bh, jfsp_mc, jfsp_jf) VALUES ('X1', '洗车', '5')");
		// The picker is opened directly with the extra spjf_add set to true. Its row tap then asks
		// for points, as when it was reached through the add button.
		Intent it = new Intent(app(), com.pelvevo.frame.pagechild4.Hyxg_spxm_setting_spxl.class).putExtra("spjf_add", true);
		Activity pick = open(com.pelvevo.frame.pagechild4.Hyxg_spxm_setting_spxl.class, it);
		ListView xl = pick.findViewById(R.id.listview_xl);
		rows(xl, 1);
		tapRow(xl, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(str(R.string.Setting_Hyxg_hyjf_xfjf_null), ShadowToast.getTextOfLatestToast());
		// Confirming with the points field empty gives a toast and leaves the dialog open for
		// another try.
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.edit_xfjf)).setText("8");
		press(d, DialogInterface.BUTTON_POSITIVE);
		// With points given, the item already in the points table is refused by a dialog.
		waitForDialog("洗车 已是积分商品");
	}
}
