/*
 * Exercises a member's count-card screen: adding single items and packages through picker screens,
 * renewing a row with cash or with another member's card, and deleting a package. Robolectric runs
 * no started activity on its own. So each picker or renew screen is opened from the intent
 * Hygl_czjc starts, and its result is handed back explicitly. Afterwards the database is checked
 * directly for counts, balances, expiry dates and the renewal log.
 */
package com.pelvevo.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_czfl;
import com.pelvevo.frame.pagechild2.Hygl_czjc;
import com.pelvevo.frame.pagechild2.Hygl_czjc_addck;
import com.pelvevo.frame.pagechild2.Hygl_czjc_addxm;
import com.pelvevo.frame.pagechild2.Hygl_czjc_xf;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Count-card items (Hygl_czjc and its add, renew and delete screens). */
@RunWith(RobolectricTestRunner.class)
public class CountCardTest extends SaleHarness {

	/** Opens the screen the button starts, taps row 0 of its list (of n rows) and, once it closes, hands its result back. */
	private static void add(Hygl_czjc jc, int button, Class<? extends Activity> c, int n) {
		click(jc, button);
		// Keeps the started intent so the result can later be matched to this request.
		Intent asked = nextStarted(jc);
		Activity screen = open(c, asked);
		ListView list = rows(screen, R.id.listview, n);
		// Tapping a row either saves it and closes the picker or raises a duplicate warning.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Because && binds tighter than ||, this waits either for the screen to finish or for a
		// showing alert that is not a progress dialog, which covers the duplicate warning.
		waitFor(() -> screen.isFinishing() || ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		// The screen's result code and data go back to jc, after which its list shows the new
		// rows.
		shadowOf(jc).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps row of the member's items and chooses renew (0) or delete (1). */
	private static void choose(Hygl_czjc jc, int n, int row, int which) {
		ListView list = rows(jc, R.id.listview, n);
		// Tapping a row opens a dialog of choices instead of acting at once.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** Opens the renew screen, picks the payment method and sets the amount. */
	private static Hygl_czjc_xf renew(Hygl_czjc jc, int method, String amount) {
		Hygl_czjc_xf xf = follow(jc, Hygl_czjc_xf.class);
		// The unit price fills in after the screen opens, so the payment steps wait for it.
		waitFor(() -> !text(xf, R.id.edit_dj).isEmpty());
		click(xf, R.id.tv_xffs);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(method);
		type(xf, R.id.edit_czje, amount);
		// The count field stays at 1. The renewed count follows the amount divided by the price
		// instead, as 60 / 20 = 3 later shows.
		type(xf, R.id.edit_czcs, "1");
		return xf;
	}

	private String left(String sql) throws Exception {
		// Reads a single value from the test server's database.
		return server.db().value(sql);
	}

	@Test
	public void itemsAndPackagesAreAddedRenewedAndDeleted() throws Exception {
		goods("S1", "剪发", "20", 0);
		goods("S3", "护理", "50", 0);
		// Package P01 costs 150 per renewal. Its detail rows give S1 five uses and S3 thirty days,
		// as the later total of 10 and the 60-day expiry bear out.
		server.db().update("INSERT INTO cktc (jsjc_bh, jsjc_mc, Jsjc_kkje, Jsjc_zt) VALUES ('P01', '洗护套餐', '150', '可用')");
		server.db().update("INSERT INTO cktcmx (jsjc_bh, jsjcmx_cpbh, jsjcmx_cpmc, jsjcmx_xsxc, jsjcmx_zsl, jsjcmx_ts)"
				+ " VALUES ('P01', 'S1', '剪发', 'Y', '5', '0'), ('P01', 'S3', '护理', 'N', '0', '30')");
		member("1001", "张三", "01", "0", "0");
		member("2002", "李四", "01", "500", "0");
		connectPrinter(1, "", "");
		// Member 2002 gets a card password, which is checked when their card pays.
		server.db().update("UPDATE hy SET hy_mm = '123' WHERE hy_bh = '2002'");

		Activity menu = open(Hygl_czfl.class);
		click(menu, R.id.lin2);
		Hygl_czjc jc = follow(menu, Hygl_czjc.class);
		click(jc, R.id.btn_addxm);
		// Adding before any member is chosen only shows a toast.
		assertEquals(jc.getString(R.string.Public_hy_plase), ShadowToast.getTextOfLatestToast());
		pick(jc, R.id.query_hy, "1001");
		add(jc, R.id.btn_addxm, Hygl_czjc_addxm.class, 2);
		rows(jc, R.id.listview, 1);
		// The package adds one row per detail, giving three rows.
		add(jc, R.id.btn_addtc, Hygl_czjc_addck.class, 1);
		rows(jc, R.id.listview, 3);
		add(jc, R.id.btn_addxm, Hygl_czjc_addxm.class, 2);
		// Adding 剪发 again is refused with a warning, and the list keeps three rows.
		press(waitForDialog("该会员已有项目 剪发"), DialogInterface.BUTTON_POSITIVE);

		choose(jc, 3, 0, 0);
		// Renews the 剪发 row at 20.00 with payment method 2 and an amount of 600.
		Hygl_czjc_xf xf = renew(jc, 2, "600");
		assertEquals("20.00", text(xf, R.id.edit_dj));
		// Member 2002 pays from their card.
		pick(xf, 0, "2002");
		click(xf, R.id.Main_right_tv);
		// 600 is more than the 500 on 2002's card, so saving stops with a toast.
		assertEquals(xf.getString(R.string.Hygl_jccz_xf_xfje_czk), ShadowToast.getTextOfLatestToast());
		type(xf, R.id.edit_czje, "60");
		type(xf, R.id.edit_hykmm, "999");
		click(xf, R.id.Main_right_tv);
		// A wrong password is rejected with a dialog, and the screen stays open.
		press(waitForDialog("会员卡密码错误"), DialogInterface.BUTTON_POSITIVE);
		type(xf, R.id.edit_hykmm, "123");
		click(xf, R.id.cb_print);
		click(xf, R.id.Main_right_tv);
		waitFor(xf::isFinishing);
		// The receipt shows the paying member's balance before this charge, 500.00.
		assertTrue(receipt(), receipt().contains("会员编号:1001\n会员姓名:张三\n") && receipt().contains("充值金额:60\n"
				+ "支付会员:2002\\李四  卡余额:500.00\n收款方式:储值卡\n"));
		// 60 / 20 = 3 uses.
		assertEquals("3", left("SELECT hyjcmx_total FROM hyjcmx WHERE hyjcmx_tc = 'N'"));
		// 500 - 60 = 440.
		assertEquals("440.00", left("SELECT hy_kye FROM hy WHERE hy_bh = '2002'"));
		assertEquals("S1 20.00 60.00 3 储值卡 2002 admin", left("SELECT hyckxf_xmbm || ' ' || hyckxf_dj || ' ' || hyckxf_bcje || ' '"
				+ " || hyckxf_bccz || ' ' || hyckxf_fkfs || ' ' || hyckxf_dfhybh || ' ' || hyckxf_jsr FROM hyckxf"));

		// Row 1 belongs to the package, so the price shown is the package's 150.00 and both of its
		// details are renewed.
		choose(jc, 3, 1, 0);
		Hygl_czjc_xf pack = renew(jc, 0, "300");
		assertEquals("150.00", text(pack, R.id.edit_dj));
		click(pack, R.id.Main_right_tv);
		waitFor(pack::isFinishing);
		assertEquals("10", left("SELECT hyjcmx_total FROM hyjcmx WHERE jsjc_bh = 'P01' AND hyjcmx_xmbm = 'S1'"));
		// 300 / 150 = 2 renewals, so S1 gets 2 × 5 = 10 uses and S3 gets 2 × 30 = 60 days from
		// today.
		assertEquals(LocalDate.now().plusDays(60).toString(), left("SELECT hyjcmx_yxrq FROM hyjcmx WHERE hyjcmx_xmbm = 'S3'"));

		// pack was followed rather than opened through add, so its result is delivered here to
		// refresh jc.
		shadowOf(jc).receiveResult(pack.getIntent(), shadowOf(pack).getResultCode(), shadowOf(pack).getResultIntent());
		// Choice 1 on row 2 deletes, and two confirmations follow.
		choose(jc, 3, 2, 1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		rows(jc, R.id.listview, 1);
		// Deleting a package row removes both of its rows, leaving only the single 剪发 item.
		assertEquals("S1", left("SELECT GROUP_CONCAT(hyjcmx_xmbm) FROM hyjcmx"));
	}

	/** 3.3 is three times a price of 1.1, though not in binary floating point. */
	@Test
	public void anExactDecimalMultipleOfThePriceRenewsThatManyTimes() throws Exception {
		goods("S2", "修眉", "1.1", 0);
		member("1001", "张三", "01", "0", "0");
		Activity menu = open(Hygl_czfl.class);
		click(menu, R.id.lin2);
		Hygl_czjc jc = follow(menu, Hygl_czjc.class);
		pick(jc, R.id.query_hy, "1001");
		add(jc, R.id.btn_addxm, Hygl_czjc_addxm.class, 1);
		choose(jc, 1, 0, 0);
		Hygl_czjc_xf xf = renew(jc, 0, "3.3");
		click(xf, R.id.Main_right_tv);
		waitFor(xf::isFinishing);
		// Both the stored count and the logged count are 3, whereas truncating the double quotient
		// 2.9999999999999996 would give 2.
		assertEquals("3 3", left("SELECT hyjcmx_total || ' ' || (SELECT hyckxf_bccz FROM hyckxf) FROM hyjcmx"));
	}
}
