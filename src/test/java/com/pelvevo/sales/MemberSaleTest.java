package com.pelvevo.sales;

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
import com.pelvevo.frame.pagechild1.Hyxf_xf;
import com.pelvevo.frame.pagechild1.Hyxf_xf_Jz;
import com.pelvevo.frame.pagechild3.Tjbb_hyxf;
import com.pelvevo.frame.pagechild3.Tjbb_hyxfph;
import com.pelvevo.frame.public0.Select_spxx_xf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Member sale and return: Hyxf_xf, the goods picker, Hyxf_dd pricing, checkout Hyxf_Jz, receipt and notification. */
@RunWith(RobolectricTestRunner.class)
public class MemberSaleTest extends SaleHarness {

	/** Picks the goods at the given rows of the sale picker (all goods listed) into the sale. */
	private void addGoods(Hyxf_xf sale, int listed, int... picks) {
		click(sale, R.id.btn_spadd);
		Intent asked = nextStarted(sale);
		Select_spxx_xf picker = open(Select_spxx_xf.class, asked);
		ListView list = rows(picker, R.id.lv_spxx, listed);
		for (int p : picks) {
			list.performItemClick(list.getChildAt(p), p, p);
		}
		click(picker, R.id.tv_spadd);
		shadowOf(sale).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Sets the quantity of a sale row through its dialog. */
	private static void quantity(Hyxf_xf sale, int row, String n) {
		ListView list = rows(sale, R.id.listview, ((ListView) sale.findViewById(R.id.listview)).getAdapter().getCount());
		list.performItemClick(list.getChildAt(row), row, row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView().findViewById(R.id.edit_num)).setText(n);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Prices the cart and opens the checkout it starts. */
	private static Hyxf_xf_Jz checkout(Hyxf_xf sale) {
		click(sale, R.id.btn_jz);
		waitFor(() -> shadowOf(sale).peekNextStartedActivity() != null);
		return follow(sale, Hyxf_xf_Jz.class);
	}

	@Test
	public void memberSaleTakesTheCardPrintsTheReceiptAndOpensTheReport() throws Exception {
		goods("A01", "洗发水", "30", 0);
		goods("B02", "LOREAL护发精油", "12.5", 0);
		goods("C03", "停售品", "9", 0);
		server.db().update("UPDATE spxx SET Cpzl_tzgy = 'Y' WHERE Cpzl_bm = 'C03'");
		server.db().update("UPDATE jfset SET param_qyjf = 'Y', param_xfjf = '10'");
		member("1001", "张三", "02", "500", "7");
		connectPrinter(2, "示例店", "欢迎再来");

		Hyxf_xf sale = open(Hyxf_xf.class);
		pick(sale, R.id.query_hy, "1001");
		waitFor(() -> "张三".equals(text(sale, R.id.hymc)));
		addGoods(sale, 2, 0, 1);
		quantity(sale, 0, "2");
		assertEquals("72.5", text(sale, R.id.textv_hjje));

		Hyxf_xf_Jz jz = checkout(sale);
		assertEquals("72.50", text(jz, R.id.tv_xfje));
		assertEquals("0.8", text(jz, R.id.tv_dzbl));
		assertEquals("58.00", text(jz, R.id.edit_zhje));
		assertEquals("58.0", text(jz, R.id.edit_czk));
		click(jz, R.id.cb_print);
		click(jz, R.id.btn_jz);
		waitFor(jz::isFinishing);

		JSONObject m = row("SELECT hy_kye, hy_jf, hy_xfje, hy_xfcs FROM hy WHERE hy_bh = '1001'");
		assertEquals("442.00 12.00 58.00 1", m.getString("hy_kye") + " " + m.getString("hy_jf") + " " + m.getString("hy_xfje")
				+ " " + m.getString("hy_xfcs"));
		JSONObject jz1 = row("SELECT * FROM hyjz");
		assertEquals("1 72.50 58.00 14.50 58.00 储值卡 admin 01", jz1.getString("hyjz_lx") + " " + jz1.getString("hyjz_xfje") + " "
				+ jz1.getString("hyjz_skje") + " " + jz1.getString("hyjz_yhje") + " " + jz1.getString("hyjz_czk") + " "
				+ jz1.getString("hyjz_bz") + " " + jz1.getString("hyjz_skr") + " " + jz1.getString("hyjz_fdbs"));
		assertEquals("A01 2 48.00,B02 1 10.00", row("SELECT GROUP_CONCAT(hyxf_spbm || ' ' || hyxf_sl || ' ' || hyxf_sumje"
				+ " ORDER BY hyxf_bh) AS l FROM hyxf").getString("l"));

		String slip = receipt();
		assertTrue(slip, slip.startsWith("\u001b@\u001c&\u001ba\u0000示例店\n"));
		assertTrue(slip, slip.contains("会员:1001 \\ 张三\n"));
		assertTrue(slip, slip.contains("洗发水        30.0     2   60.0\n"));
		assertTrue(slip, slip.contains("LOREAL护发精  12.5     1   12.5\n油" + " ".repeat(29) + "\n"));
		assertTrue(slip, slip.contains("储值支付:58.0\n") && slip.contains("会员卡余额:442.0\n") && slip.contains("欢迎再来\n"));
		assertEquals(2, slip.split("结 账 单").length - 1);

		Intent report = notified();
		assertEquals(Tjbb_hyxf.class.getName(), report.getComponent().getClassName());
		assertEquals("1001", report.getStringExtra("hybh"));
		assertEquals(Activity.RESULT_OK, shadowOf(jz).getResultCode());
	}

	@Test
	public void pricingTakesPlanRulesAndCountItemsAndAReturnRefundsTheCardAboveItsBalance() throws Exception {
		goods("A01", "洗发水", "30", 0);
		goods("B02", "护发素", "20", 0);
		server.db().update("INSERT INTO cxfa (Dzfa_bh, Dzfa_mc, Dzfa_dzbl) VALUES ('P1', '周末特惠', '0.5')");
		server.db().update("INSERT INTO cxfamx (Dzfamx_dzfa, Dzfamx_dzlxbh, Dzfamx_dzxm, Dzfamx_dzbl, Dzfamx_checkje, Dzfamx_xfje)"
				+ " VALUES ('P1', '2', 'B02', '0.6', '0', '0'), ('P1', '2', 'A01', '0.3', '1', '1000')");
		server.db().update("INSERT INTO hyjb (jbbh, jbmc, dzbl, Dzfa_bh) VALUES ('03', '银卡', '0.9', 'P1')");
		member("1002", "李四", "03", "100", "0");
		server.db().update("INSERT INTO hyjcmx (hyjcmx_hybh, hyjcmx_xmbm, hyjcmx_xmmc, hyjcmx_total, hyjcmx_yncx)"
				+ " VALUES ('1002', 'A01', '洗发水', 1, 'Y')");

		Hyxf_xf sale = open(Hyxf_xf.class);
		pick(sale, R.id.query_hy, "1002");
		addGoods(sale, 2, 0, 1);
		quantity(sale, 0, "2");
		Hyxf_xf_Jz jz = checkout(sale);
		assertEquals("周末特惠", text(jz, R.id.tv_yhfa));
		assertEquals("30.00", text(jz, R.id.edit_ck));
		assertEquals("39.00", text(jz, R.id.edit_zhje));
		click(jz, R.id.btn_jz);
		waitFor(jz::isFinishing);
		assertEquals("61.00", row("SELECT hy_kye FROM hy").getString("hy_kye"));
		assertEquals("0", row("SELECT hyjcmx_total FROM hyjcmx").getString("hyjcmx_total"));

		server.db().update("UPDATE hy SET hy_kye = '5.00'");
		Hyxf_xf back = open(Hyxf_xf.class, new Intent().putExtra("HYTH", true));
		pick(back, R.id.query_hy, "1002");
		addGoods(back, 2, 1);
		Hyxf_xf_Jz refund = checkout(back);
		assertEquals("12.00", text(refund, R.id.edit_zhje));
		click(refund, R.id.btn_jz);
		waitFor(refund::isFinishing);
		JSONObject r = row("SELECT * FROM hyjz WHERE hyjz_lx = '2'");
		assertEquals("-12.00 -12.00", r.getString("hyjz_skje") + " " + r.getString("hyjz_czk"));
		assertEquals("-1", row("SELECT hyxf_sl FROM hyxf WHERE hyxf_jzbh = ?", r.getString("hyjz_bh")).getString("hyxf_sl"));
		assertEquals("17.00 27.00 1", row("SELECT hy_kye || ' ' || hy_xfje || ' ' || hy_xfcs AS m FROM hy").getString("m"));
	}

	@Test
	public void aWalkInPaysByVoucherAndShortTendersAnExpiredCardAndCardAboveBalanceAreRefused() throws Exception {
		goods("A01", "洗发水", "30", 0);
		member("1003", "王五", "01", "10", "0");
		member("1004", "赵六", "01", "0", "0");
		server.db().update("UPDATE hy SET hy_edate = '2020-01-01' WHERE hy_bh = '1004'");

		Hyxf_xf walkIn = open(Hyxf_xf.class);
		addGoods(walkIn, 1, 0);
		Hyxf_xf_Jz jz = checkout(walkIn);
		assertEquals("30.0", text(jz, R.id.edit_xj));
		click(jz, R.id.cb_xj);
		click(jz, R.id.cb_djq);
		type(jz, R.id.edit_djq, "20");
		click(jz, R.id.btn_jz);
		assertEquals(jz.getString(R.string.Hyxf_xf_jiezhang_fk_toast), ShadowToast.getTextOfLatestToast());
		type(jz, R.id.edit_djq, "30");
		click(jz, R.id.btn_jz);
		waitFor(jz::isFinishing);
		JSONObject r = row("SELECT * FROM hyjz");
		assertEquals("散客 30.00 0.00 代金券", r.getString("hyjz_hybh") + " " + r.getString("hyjz_djq") + " " + r.getString("hyjz_xj")
				+ " " + r.getString("hyjz_bz"));
		assertEquals(Tjbb_hyxfph.class.getName(), notified().getComponent().getClassName());

		Hyxf_xf sale = open(Hyxf_xf.class);
		pick(sale, R.id.query_hy, "1004");
		press(waitForDialog("该卡已于 2020-01-01 过期"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("散客", text(sale, R.id.hybh));
		pick(sale, R.id.query_hy, "1003");
		addGoods(sale, 1, 0);
		Hyxf_xf_Jz card = checkout(sale);
		click(card, R.id.btn_jz);
		assertEquals(card.getString(R.string.Hyxf_xf_jiezhang_fk_toast2), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.db().rows("SELECT * FROM hyjz").length());
	}
}
