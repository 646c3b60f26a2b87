/*
 * Settles amount-only sales on Hyxf_zjxf. It checks the refusals for a missing amount, a card
 * payment above the balance and a short payment. It then checks a mixed cash and card sale through
 * its member totals, ledger row, receipt and the report it notifies. A second test checks that
 * change is recalculated when the amount is edited after cash has been entered.
 */
package com.pelvevo.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild1.Hyxf_zjxf;
import com.pelvevo.frame.pagechild3.Tjbb_skqk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Direct sale of an amount (Hyxf_zjxf, HyZjxf_Jz). */
@RunWith(RobolectricTestRunner.class)
public class DirectSaleTest extends SaleHarness {

	/**
	 * Clicks settle and expects the given toast, meaning the sale is refused.
	 */
	private static void settle(Activity a, int toast) {
		click(a, R.id.btn_jz);
		assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberPaysAnAmountInCashAndByCardAfterTheChecksRefuse() throws Exception {
		member("1001", "张三", "01", "100", "3");
		// Turns points on so that each 10 spent earns one point, as 3 + 80 / 10 = 11 later shows.
		server.db().update("UPDATE jfset SET param_qyjf = 'Y', param_xfjf = '10'");
		connectPrinter(1, "示例店", "谢谢");
		Hyxf_zjxf sale = open(Hyxf_zjxf.class);
		settle(sale, R.string.Hyxf_zjxf_je_null);
		pick(sale, R.id.query_hy, "1001");
		waitFor(() -> "张三".equals(text(sale, R.id.tv_hymc)));
		type(sale, R.id.edit_xfje, "80");
		click(sale, R.id.cb_xj);
		type(sale, R.id.edit_xj, "20");
		type(sale, R.id.edit_czk, "150");
		// 150 on the card exceeds the 100 balance.
		settle(sale, R.string.Hyxf_zjxf_jiezhang_fk_toast2);
		type(sale, R.id.edit_czk, "50");
		// 20 + 50 falls short of 80.
		settle(sale, R.string.Hyxf_zjxf_jiezhang_fk_toast);
		click(sale, R.id.cb_czk);
		// Ticking the card fills in the remaining 80 - 20 = 60.
		assertEquals("60.0", text(sale, R.id.edit_czk));
		click(sale, R.id.cb_print);
		click(sale, R.id.btn_jz);
		waitFor(sale::isFinishing);

		JSONObject m = row("SELECT hy_kye || ' ' || hy_jf || ' ' || hy_xfje || ' ' || hy_xfcs AS m FROM hy");
		// Balance is 100 - 60 = 40 and points are 3 + 8 = 11.
		assertEquals("40.00 11.00 80.00 1", m.getString("m"));
		JSONObject r = row("SELECT * FROM hyjz");
		assertEquals("3 80.00 20.00 60.00 混合支付 admin", r.getString("hyjz_lx") + " " + r.getString("hyjz_skje") + " "
				+ r.getString("hyjz_xj") + " " + r.getString("hyjz_czk") + " " + r.getString("hyjz_bz") + " " + r.getString("hyjz_skr"));
		String slip = receipt();
		// The receipt shows the balance and points from before the sale.
		assertTrue(slip, slip.contains("会员:1001 \\ 张三\n会员卡余额：100.00  累计积分:3\n")
				&& slip.contains("消费金额:80\n现金支付:20\n储值卡支付:60.0\n") && slip.contains("收款人:admin\n谢谢\n"));
		assertEquals(Tjbb_skqk.class.getName(), notified().getComponent().getClassName());
		assertEquals("1001", notified().getStringExtra("hybh"));
		// Opening the notified report with its extras lists only this member's takings.
		Activity report = open(Tjbb_skqk.class, notified());
		ListView takings = report.findViewById(R.id.listview);
		waitFor(() -> takings.getAdapter() != null && takings.getAdapter().getCount() == 1);
		String listed = shows(takings.getAdapter().getView(0, null, takings));
		assertTrue(listed, listed.contains("1001 | 张三 | 80.00 | 80.00 |"));
	}

	@Test
	public void theChangeFollowsAnAmountChangedAfterThePayment() throws Exception {
		member("1001", "张三", "01", "100", "3");
		Hyxf_zjxf sale = open(Hyxf_zjxf.class);
		pick(sale, R.id.query_hy, "1001");
		waitFor(() -> "张三".equals(text(sale, R.id.tv_hymc)));
		type(sale, R.id.edit_xfje, "80");
		click(sale, R.id.cb_xj);
		type(sale, R.id.edit_xj, "100");
		// 100 - 80 = 20.
		assertEquals("20.0", text(sale, R.id.tv_zl));
		type(sale, R.id.edit_xfje, "90");
		// Changing the amount afterwards recomputes the change as 100 - 90 = 10.
		assertEquals("10.0", text(sale, R.id.tv_zl));
		click(sale, R.id.btn_jz);
		waitFor(sale::isFinishing);
		assertEquals("10.00", row("SELECT * FROM hyjz").getString("hyjz_zl"));
	}
}
