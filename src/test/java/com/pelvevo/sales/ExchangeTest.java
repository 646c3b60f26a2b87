/*
 * Redeems goods for points. The picker lists only goods that have a points price and are not
 * stopped, and quantities are set through a row dialog. A total above the member's points is
 * refused, while a confirmed exchange deducts the points, logs one row per good and notifies the
 * Tjbb_jfdh report.
 */
package com.pelvevo.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild1.Hyxf_jfdh;
import com.pelvevo.frame.pagechild3.Tjbb_jfdh;
import com.pelvevo.frame.public0.Select_spxx_jfdh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Points exchange (Hyxf_jfdh, Select_spxx_jfdh, Hyjfdh_sp). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest extends SaleHarness {

	/**
	 * Opens a row's quantity dialog, sets the number and confirms; the cart must hold two rows.
	 */
	private static void quantity(Hyxf_jfdh a, int row, String n) {
		ListView list = rows(a, R.id.listview, 2);
		list.performItemClick(list.getChildAt(row), row, row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView().findViewById(R.id.edit_num)).setText(n);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void onlyRedeemableGoodsAreListedAndThePointsMustCoverThem() throws Exception {
		goods("G1", "毛巾", "10", 50);
		goods("G2", "雨伞", "30", 120);
		goods("G3", "洗发水", "30", 0);
		goods("G4", "停兑品", "5", 10);
		// G4 is stopped and G3 has no points price, so the picker lists only G1 and G2.
		server.db().update("UPDATE spxx SET Cpzl_tzgy = 'Y' WHERE Cpzl_bm = 'G4'");
		member("1001", "张三", "01", "0", "200");

		Hyxf_jfdh ex = open(Hyxf_jfdh.class);
		pick(ex, R.id.query_hy, "1001");
		waitFor(() -> "200".equals(text(ex, R.id.hyjf)));
		click(ex, R.id.btn_spadd);
		Intent asked = nextStarted(ex);
		Select_spxx_jfdh picker = open(Select_spxx_jfdh.class, asked);
		ListView list = rows(picker, R.id.lv_spxx, 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		click(picker, R.id.tv_spadd);
		// Robolectric runs no started activity on its own, so the picker's result is handed to ex
		// explicitly.
		shadowOf(ex).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		quantity(ex, 1, "2");
		// 50 + 2 × 120 = 290 points.
		assertEquals("290.0", text(ex, R.id.tv_hjjf));
		click(ex, R.id.btn_jz);
		// 290 is more than the member's 200 points.
		assertEquals(ex.getString(R.string.Hyxf_jfdh_jf_less), ShadowToast.getTextOfLatestToast());

		quantity(ex, 1, "1");
		click(ex, R.id.btn_jz);
		press(waitForDialog("确定要兑换列表中商品?"), DialogInterface.BUTTON_POSITIVE);
		waitFor(ex::isFinishing);
		// 200 - 50 - 120 = 30.
		assertEquals("30.00", row("SELECT hy_jf FROM hy").getString("hy_jf"));
		// Logs one row per good in the order added, each with its quantity and points.
		assertEquals("G1 1 50.00,G2 1 120.00", row("SELECT GROUP_CONCAT(hyjfdh_spbm || ' ' || hyjfdh_sl || ' ' || hyjfdh_jf"
				+ " ORDER BY hyjfdh_id) AS l FROM hyjfdh WHERE hyjfdh_hybh = '1001' AND hyjfdh_user = 'admin'").getString("l"));
		assertEquals(Tjbb_jfdh.class.getName(), notified().getComponent().getClassName());
	}
}
