/*
 * Tests six report screens in Robolectric over records seeded straight into the test server's
 * tables, mostly through seedShop. Each test sets a date range or filter, presses query through
 * ReportHarness, then compares the list rows and the totals line with values worked out from the
 * seed. Each one also checks that a range with no records shows the report's placeholder row. A
 * query with null dates keeps the dates already set.
 */
package com.pelvevo.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild3.Tjbb_cztj;
import com.pelvevo.frame.pagechild3.Tjbb_hycz;
import com.pelvevo.frame.pagechild3.Tjbb_hyhk;
import com.pelvevo.frame.pagechild3.Tjbb_hyjcmc;
import com.pelvevo.frame.pagechild3.Tjbb_hyzz;
import com.pelvevo.frame.pagechild3.Tjbb_ygyj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reports over recharges, transfers, card swaps, count-card items and the staff's members. */
@RunWith(RobolectricTestRunner.class)
public class MemberReportsTest extends ReportHarness {

	/** Clicks the field and accepts its text dialog with the given text. */
	private static void enter(Activity a, int field, String text) {
		// The field's dialog has an EditText as its view, and the text goes there before
		// confirming.
		click(a, field);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void rechargeRecordsOfBothKindsByBranch() throws Exception {
		seedShop();
		Activity a = open(Tjbb_hycz.class);
		query(a, "2024-03-01", "2024-03-31");
		assertEquals("001 张三 金卡 220.00 200.00 20.00 现金 2024-03-05 09:30:00 admin\n"
				+ "002 李四 银卡 100.00 100.00 0.00 银行卡 2024-03-15 14:00:00 admin\n", rows(a));
		// March holds both seeded recharges: 2 records, 220 + 100 = 320 recharged, 200 + 100 = 300
		// paid and 20 bonus.
		assertEquals("2 320 300 20", texts(a, R.id.tv_all_record, R.id.tv_all_czje, R.id.tv_all_ssje, R.id.tv_all_yhje));
		enter(a, R.id.tv_fdbh, "F01");
		query(a, null, null);
		// Branch F01 leaves only 李四's recharge: 1 record of 100 paid in full.
		assertEquals("1 100 100 0", texts(a, R.id.tv_all_record, R.id.tv_all_czje, R.id.tv_all_ssje, R.id.tv_all_yhje));
		enter(a, R.id.tv_fdbh, "");
		query(a, null, null);
		// An empty branch removes the filter again.
		assertEquals("2 320 300 20", texts(a, R.id.tv_all_record, R.id.tv_all_czje, R.id.tv_all_ssje, R.id.tv_all_yhje));

		click(a, R.id.tv_jccx);
		// Switching to count-card recharges clears the plain-recharge tab's background to
		// transparent.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) a.findViewById(R.id.tv_czcx).getBackground()).getColor());
		query(a, null, null);
		assertEquals("001 张三 50.00 5 现金 2024-03-06 16:00:00 admin\n", rows(a));
		// The single count-card renewal: 1 record, 50 paid, 5 counts.
		assertEquals("1 50 5", texts(a, R.id.tv_all_record, R.id.tv_all_czje, R.id.tv_all_czcs));
		query(a, "2024-04-01", "2024-04-30");
		// An empty range shows one placeholder row.
		assertEquals("未查询到记次卡充值数据!\n", rows(a));
	}

	@Test
	public void aRechargesNotificationOpensItsMembersRecords() throws Exception {
		seedShop();
		sql("INSERT INTO hycz (hycz_bh, hycz_xm, hycz_jb, hycz_czje, hycz_ssje, hycz_fkfs) VALUES ('002', '李四', '银卡', 50, 50, '现金')");
		sql("INSERT INTO hycz (hycz_bh, hycz_xm, hycz_jb, hycz_czje, hycz_ssje, hycz_fkfs) VALUES ('001', '张三', '金卡', 80, 80, '现金')");
		Activity a = open(Tjbb_hycz.class, new Intent().putExtra("hybh", "002"));
		waitForReply();
		// Opened with member "002", only the recharge of 50 just inserted for 李四 is counted. 张三's
		// 80 is left out.
		assertEquals("1 50 50 0", texts(a, R.id.tv_all_record, R.id.tv_all_czje, R.id.tv_all_ssje, R.id.tv_all_yhje));
	}

	@Test
	public void storedValueStatisticsPerMember() throws Exception {
		seedShop();
		Activity a = open(Tjbb_cztj.class);
		query(a, "2024-03-01", "2024-03-31");
		assertEquals("001 张三 金卡 200.00 220.00 20.00\n002 李四 银卡 100.00 100.00 0.00\n", rows(a));
		// The totals take the order paid, recharged, bonus: 300, 320, 20.
		assertEquals("2 300 320 20", texts(a, R.id.tv_record, R.id.tv_ssje, R.id.tv_czje, R.id.tv_yhje));
		type(a, R.id.edit_tiaojian, "李四");
		query(a, null, null);
		// A name filter of 李四 leaves his single recharge of 100.
		assertEquals("1 100 100 0", texts(a, R.id.tv_record, R.id.tv_ssje, R.id.tv_czje, R.id.tv_yhje));
		query(a, "2024-04-01", "2024-04-30");
		assertEquals("未查询到会员储值数据!\n", rows(a));
	}

	@Test
	public void staffPerformanceOfAllKindsAndOneKind() throws Exception {
		seedShop();
		Activity a = open(Tjbb_ygyj.class);
		query(a, "2024-03-01", "2024-03-31");
		// The first row is 张三's card opening, with zero amounts and staff 小王.
		assertEquals("001 张三 金卡 会员开卡 0.00 0.00 0.00 2024-03-01 小王 admin", rows(a).split("\n")[0]);
		assertEquals("6 340 314 26", texts(a, R.id.tv_record, R.id.tv_czje, R.id.tv_ssje, R.id.tv_yhje));
		pick(a, R.id.edit_lx, 1);
		query(a, null, null);
		// Item 1 of the type list shows only 张三's recharge. In seedShop 002 has no staff name.
		assertEquals("001 张三 金卡 储值续费 220.00 200.00 20.00 现金 2024-03-05 09:30:00 小王 admin\n", rows(a));
		query(a, "2024-04-01", "2024-04-30");
		assertEquals("未查询到员工业绩统计数据!\n", rows(a));
	}

	@Test
	public void transfersByRangeAndMember() throws Exception {
		String t = "INSERT INTO hyzz (hyzz_zzfs, hyzz_zzbh, hyzz_zzname, hyzz_bzzbh, hyzz_bzzname, hyzz_je, hyzz_rq, hyzz_jsr)"
				+ " VALUES ('余额转账', ?, ?, ?, ?, ?, ?, 'admin')";
		sql(t, "001", "张三", "002", "李四", 30, "2024-03-02 10:00:00");
		sql(t, "002", "李四", "003", "王五", 12.5, "2024-03-09 16:30:00");
		// Two transfers fall in March and one in April.
		sql(t, "001", "张三", "003", "王五", 8, "2024-04-01 09:00:00");
		Activity a = open(Tjbb_hyzz.class);
		query(a, "2024-03-01", "2024-03-31");
		assertEquals("余额转账 001 张三 002 李四 30.00 2024-03-02 10:00:00 admin\n"
				+ "余额转账 002 李四 003 王五 12.50 2024-03-09 16:30:00 admin\n", rows(a));
		type(a, R.id.edit_tiaojian, "003");
		query(a, "2024-03-01", "2024-04-30");
		// Member 003 across March and April matches the two transfers made to 王五.
		assertEquals(2, rows(a).split("\n").length);
		query(a, "2024-05-01", "2024-05-31");
		assertEquals("未查询到会员转账数据!\n", rows(a));
	}

	@Test
	public void cardSwapsByRange() throws Exception {
		String t = "INSERT INTO hyhk (hyhk_newbh, hyhk_oldbh, hyhk_name, hyhk_kye, hyhk_kjf, hyhk_xfcs, hyhk_date, hyhk_jsr)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, 'admin')";
		sql(t, "101", "001", "张三", 50, 120, 3, "2024-03-02 10:00:00");
		sql(t, "102", "002", "李四", 0, 0, 0, "2024-04-20 10:00:00");
		Activity a = open(Tjbb_hyhk.class);
		// Only the March swap falls in the range.
		query(a, "2024-03-01", "2024-03-31");
		assertEquals("101 001 张三 50.00 120.00 3 2024-03-02 10:00:00 admin\n", rows(a));
		query(a, "2024-05-01", "2024-05-31");
		assertEquals("未查询到会员换卡数据!\n", rows(a));
	}

	@Test
	public void countCardBalancesByLevelAndItemName() throws Exception {
		seedShop();
		// Two levels are seeded for the level picker, and the two balance rows below belong to
		// members in them.
		sql("INSERT INTO hyjb (jbbh, jbmc) VALUES ('01', '金卡'), ('02', '银卡')");
		String m = "INSERT INTO hyjcmx (hyjcmx_hybh, hyjcmx_xmmc, hyjcmx_total, hyjcmx_yncx, hyjcmx_bcrq, hyjcmx_bccs) VALUES (?, ?, ?, 'Y', ?, ?)";
		sql(m, "001", "修眉", 8, "2024-03-06", 5);
		sql(m, "002", "洗头", 2, "2024-02-01", 10);
		Activity a = open(Tjbb_hyjcmc.class);
		waitForReply();
		click(a, R.id.edit_lx);
		AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
		// The level list starts with an all-types item, so item 2 is 银卡.
		assertEquals("所有类型 金卡 银卡", String.join(" ", shadowOf(levels).getItems()));
		shadowOf(levels).clickOnItem(2);
		assertEquals("银卡", text(a, R.id.edit_lx));
		query(a, null, null);
		assertEquals("银卡 002 李四 洗头 Y 2 2024-02-01 10\n", rows(a));
		enter(a, R.id.tv_spmc, "修眉");
		query(a, null, null);
		// 银卡 together with item name 修眉 matches neither row.
		assertEquals("未查询到会员计次余额数据!\n", rows(a));
		pick(a, R.id.edit_lx, 0);
		query(a, null, null);
		// Item 0, all types, with 修眉 finds 张三's 金卡 balance.
		assertEquals("金卡 001 张三 修眉 Y 8 2024-03-06 5\n", rows(a));
		enter(a, R.id.tv_spmc, "");
		query(a, null, null);
		assertEquals("金卡 001 张三 修眉 Y 8 2024-03-06 5\n银卡 002 李四 洗头 Y 2 2024-02-01 10\n", rows(a));
		type(a, R.id.edit_tiaojian, "009");
		query(a, null, null);
		// No balance belongs to member 009.
		assertEquals("未查询到会员计次余额数据!\n", rows(a));
	}
}
