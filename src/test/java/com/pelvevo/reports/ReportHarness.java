package com.pelvevo.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelvevo.AppHarness;
import com.pelvevo.R;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.MyProgressDialog;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** The report tests' ways: records put in the other areas' tables, a query over a date range, the rows a list shows. */
abstract class ReportHarness extends AppHarness {

	@Before
	public void connect() {
		MySocket.Open("127.0.0.1", String.valueOf(server.getPort()));
	}

	protected void sql(String statement, Object... args) throws Exception {
		server.db().update(statement, args);
	}

	/**
	 * The shop's March 2024, stored as the sales and members areas store it: members 001 (staff 小王) and 002; a sale
	 * of two lines paid by card, a walk-in's cash sale (50 tendered, 20 change), a direct sale by bank card, a return, a small direct sale, and
	 * one sale in April; two recharges, a count-card renewal, two points exchanges.
	 */
	protected void seedShop() throws Exception {
		sql("INSERT INTO hy (hy_bh, hy_mc, hy_jb, hy_jbbh, hy_gw, hy_bate, hy_jsr, hy_fdbs) VALUES"
				+ " ('001', '张三', '金卡', '01', '小王', '2024-03-01', 'admin', ''), ('002', '李四', '银卡', '02', '', '2024-02-01', 'admin', 'F01')");
		sql("INSERT INTO spxl (cpxl_bh, cpxl_mc) VALUES ('L1', '洗护')");
		sql("INSERT INTO spxx (Cpzl_bm, Cpzl_mc, Cpzl_lx, Cpzl_jjdw, Cpzl_dwjg, Cpzl_cb) VALUES ('A01', '洗发水', 'L1', '瓶', 30, 12),"
				+ " ('A02', '护发素', 'L1', '支', 20, 8)");
		long s1 = sale("1", "001", "张三", "2024-03-02 10:00:00", 80, 72, 8, 0, 72, 0, 72, "储值卡");
		line(s1, "001", "张三", "A01", "洗发水", 30, 12, 2, "0.9", 54, "储值卡", "2024-03-02 10:00:00");
		line(s1, "001", "张三", "A02", "护发素", 20, 8, 1, "0.9", 18, "储值卡", "2024-03-02 10:00:00");
		long s2 = sale("1", "散客", "散客", "2024-03-09 15:00:00", 30, 30, 0, 30, 0, 0, 0, "现金");
		line(s2, "散客", "散客", "A01", "洗发水", 30, 12, 1, "1", 30, "现金", "2024-03-09 15:00:00");
		sql("UPDATE hyjz SET hyjz_xj = 50, hyjz_zl = 20 WHERE hyjz_bh = ?", s2);
		sale("3", "002", "李四", "2024-03-20 11:00:00", 100, 100, 0, 0, 0, 100, 100, "银行卡");
		long r1 = sale("2", "001", "张三", "2024-03-21 09:00:00", -20, -18, -2, 0, -18, 0, -18, "储值卡");
		line(r1, "001", "张三", "A02", "护发素", 20, 8, -1, "0.9", -18, "储值卡", "2024-03-21 09:00:00");
		sale("3", "001", "张三", "2024-03-25 17:00:00", 10, 10, 0, 10, 0, 0, 10, "现金");
		long s6 = sale("1", "001", "张三", "2024-04-02 10:00:00", 30, 30, 0, 30, 0, 0, 30, "现金");
		line(s6, "001", "张三", "A01", "洗发水", 30, 12, 1, "1", 30, "现金", "2024-04-02 10:00:00");
		String cz = "INSERT INTO hycz (hycz_bh, hycz_xm, hycz_jb, hycz_czje, hycz_ssje, hycz_yhje, hycz_fkfs, hycz_name, hycz_fdbs, hycz_date)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, 'admin', ?, ?)";
		sql(cz, "001", "张三", "金卡", 220, 200, 20, "现金", "", "2024-03-05 09:30:00");
		sql(cz, "002", "李四", "银卡", 100, 100, 0, "银行卡", "F01", "2024-03-15 14:00:00");
		sql("INSERT INTO hyckxf (hyckxf_hybh, hyckxf_name, hyckxf_xmbm, hyckxf_xmmc, hyckxf_dj, hyckxf_bcje, hyckxf_bccz, hyckxf_fkfs,"
				+ " hyckxf_jsr, hyckxf_date) VALUES ('001', '张三', 'X01', '修眉', 10, 50, 5, '现金', 'admin', '2024-03-06 16:00:00')");
		String dh = "INSERT INTO hyjfdh (hyjfdh_dh, hyjfdh_hybh, hyjfdh_hyxm, hyjfdh_spbm, hyjfdh_spmc, hyjfdh_dhjf, hyjfdh_sl, hyjfdh_jf,"
				+ " hyjfdh_user, hyjfdh_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'admin', ?)";
		sql(dh, 1, "001", "张三", "G01", "毛巾", 100, 2, 200, "2024-03-08 12:00:00");
		sql(dh, 2, "002", "李四", "G02", "杯子", 50, 1, 50, "2024-03-10 12:00:00");
	}

	private long sale(String lx, String bh, String xm, String time, double xfje, double skje, double yhje, double xj, double czk,
			double yhk, double bcjf, String bz) throws Exception {
		sql("INSERT INTO hyjz (hyjz_lx, hyjz_hybh, hyjz_hyxm, hyjz_xfje, hyjz_skje, hyjz_yhje, hyjz_xj, hyjz_czk, hyjz_yhk, hyjz_bcjf,"
				+ " hyjz_bz, hyjz_skr, hyjz_jzsj) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'admin', ?)",
				lx, bh, xm, xfje, skje, yhje, xj, czk, yhk, bcjf, bz, time);
		return Long.parseLong(server.db().value("SELECT MAX(hyjz_bh) FROM hyjz"));
	}

	private void line(long jz, String bh, String xm, String bm, String mc, double dj, double cb, int sl, String dzbl, double sumje,
			String jzfs, String time) throws Exception {
		sql("INSERT INTO hyxf (hyxf_jzbh, hyxf_hybh, hyxf_hyxm, hyxf_spbm, hyxf_spmc, hyxf_dj, hyxf_cb, hyxf_sl, hyxf_dzbl, hyxf_sumje,"
				+ " hyxf_jzfs, hyxf_user, hyxf_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'admin', ?)",
				jz, bh, xm, bm, mc, dj, cb, sl, dzbl, sumje, jzfs, time);
	}

	/** Sets the date fields (when given) and presses the query button, waiting for the reply. */
	protected static void query(Activity a, String from, String to) {
		query(a, a.getWindow().getDecorView(), from, to);
	}

	protected static void query(Activity a, View page, String from, String to) {
		if (from != null) {
			((android.widget.TextView) page.findViewById(R.id.start_time)).setText(from);
			((android.widget.TextView) page.findViewById(R.id.end_time)).setText(to);
		}
		page.findViewById(R.id.btn_query).performClick();
		waitForReply();
	}

	/** Clicks the field and picks the given item of the list dialog it opens. */
	protected static void pick(Activity a, int field, int item) {
		click(a, field);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	protected static void waitForReply() {
		waitFor(() -> !MyProgressDialog.pr.isShowing());
	}

	/** Each row of the list as its texts, one line per row. */
	protected static String rows(View page) {
		ListView list = page.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(texts(list.getChildAt(i))).append('\n');
		}
		return sb.toString();
	}

	protected static String rows(Activity a) {
		return rows(a.getWindow().getDecorView());
	}

	/** The texts of the given views, space-separated. */
	protected static String texts(View page, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : " ").append(texts(page.findViewById(id)));
		}
		return sb.toString();
	}

	protected static String texts(Activity a, int... ids) {
		return texts(a.getWindow().getDecorView(), ids);
	}

	/** A view's visible texts, line breaks as spaces, space-separated. */
	protected static String texts(View v) {
		return shows(v).replace('\n', ' ').replaceAll(" \\| $", "").replace(" | ", " ");
	}
}
