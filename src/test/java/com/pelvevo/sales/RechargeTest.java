/*
 * Drives a member recharge from the recharge menu through Hygl_cz. It seeds a 金卡 member with
 * balance 20, sets the bonus rule in hycz_set and connects the printer. Each failed attempt is
 * checked by its toast or dialog. After a saved recharge it checks the hycz row, the member's
 * totals, the printed slip and the notification. It then switches to the custom-tier rule and
 * recharges again from the new balance.
 */
package com.pelvevo.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_cz;
import com.pelvevo.frame.pagechild2.Hygl_czfl;
import com.pelvevo.frame.pagechild3.Tjbb_hycz;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge (Hygl_cz from the recharge menu): the bonus rules from the settings, Hycz_upmoney, the receipt. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends SaleHarness {

	/** Types the paid amount until the bonus rule has loaded and gives the credited amount. */
	private static void amount(Activity cz, String paid, String credited) {
		// The typing sits inside the polled lambda, so it is repeated until edit_zdje shows the
		// expected credit. A single typing done before the rule had loaded would never be waited
		// for.
		waitFor(() -> {
			type(cz, R.id.edit_czje, paid);
			return credited.equals(text(cz, R.id.edit_zdje));
		});
	}

	@Test
	public void rechargesCreditByTheBonusRulesAndPrint() throws Exception {
		member("1001", "张三", "02", "20", "0");
		// Rule A with ratio 1.5 credits paid × 1.5. So 100 paid gives 150.0 and -100 gives -150.0,
		// as the amount calls below expect.
		server.db().update("UPDATE hycz_set SET zdff = 'A', param_zdbl = '1.5'");
		connectPrinter(1, "", "");
		Activity menu = open(Hygl_czfl.class);
		click(menu, R.id.lin1);
		Hygl_cz cz = follow(menu, Hygl_cz.class);
		click(cz, R.id.chongzhi_hy);
		assertEquals(cz.getString(R.string.Public_hy_plase), ShadowToast.getTextOfLatestToast());
		pick(cz, R.id.query_hy, "1001");
		click(cz, R.id.chongzhi_hy);
		assertEquals(cz.getString(R.string.Hygl_chongzhi_hy_tvisnull), ShadowToast.getTextOfLatestToast());
		// A negative amount deducts 150.00, more than the 20.00 balance, so the screen refuses it
		// with a dialog.
		amount(cz, "-100", "-150.0");
		click(cz, R.id.chongzhi_hy);
		press(waitForDialog("余额不足，不能扣减 150.00 元"), DialogInterface.BUTTON_POSITIVE);

		amount(cz, "100", "150.0");
		click(cz, R.id.fkfs);
		// Item 0 of the payment dialog is 现金, which the saved row and the slip then show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(cz, R.id.cb_print);
		click(cz, R.id.chongzhi_hy);
		waitFor(cz::isFinishing);
		JSONObject r = row("SELECT * FROM hycz");
		// The credited 150.00 and paid 100.00 differ by the 50.00 kept in hycz_yhje. The operator
		// admin and branch 01 come from SaleHarness.
		assertEquals("1001 150.00 100.00 50.00 现金 金卡 admin 01", r.getString("hycz_bh") + " " + r.getString("hycz_czje") + " "
				+ r.getString("hycz_ssje") + " " + r.getString("hycz_yhje") + " " + r.getString("hycz_fkfs") + " "
				+ r.getString("hycz_jb") + " " + r.getString("hycz_name") + " " + r.getString("hycz_fdbs"));
		// The balance is 20 + 150 = 170.00. hy_ljcz accumulates only the credited 150.00.
		assertEquals("170.00 150.00", row("SELECT hy_kye || ' ' || hy_ljcz AS m FROM hy").getString("m"));
		String slip = receipt();
		assertTrue(slip, slip.contains("会员卡余额:20.00\n") && slip.contains("充值金额:100\n折兑金额:150.0\n收款方式:现金\n充值后金额:170.0\n"));
		assertEquals(Tjbb_hycz.class.getName(), notified().getComponent().getClassName());

		server.db().update("UPDATE hycz_set SET zdff = 'B'");
		// Rule B reads the hycz_zdy tiers, so paying 200 credits the 260 of the 满200 row.
		server.db().update("INSERT INTO hycz_zdy (zdff_mc, zdff_czje, zdff_zdjj) VALUES ('满200', '200', '260')");
		Hygl_cz again = open(Hygl_cz.class);
		pick(again, R.id.query_hy, "1001");
		amount(again, "200", "260");
		click(again, R.id.chongzhi_hy);
		waitFor(again::isFinishing);
		// The balance is 170.00 + 260 = 430.00, so the second recharge builds on the first.
		assertEquals("430.00", row("SELECT hy_kye FROM hy").getString("hy_kye"));
	}
}
