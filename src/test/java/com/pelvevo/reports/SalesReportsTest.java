/*
 * Drives each report screen over the shop data seeded before every test, querying a date range and
 * comparing the rendered rows and totals with expected text. Each test opens one report and
 * narrows it with a member filter, a sort choice or a payment method. It then queries again with
 * null dates, which keeps the last range, as the later assertions show, and ends with a range that
 * holds no data to check the empty-result message. Rows are compared joined by newlines, and
 * totals as space-separated text in the order of the ids passed.
 */
package com.pelvevo.reports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild3.Tjbb_hyxf;
import com.pelvevo.frame.pagechild3.Tjbb_hyxfph;
import com.pelvevo.frame.pagechild3.Tjbb_jfdh;
import com.pelvevo.frame.pagechild3.Tjbb_skqk;
import com.pelvevo.frame.pagechild3.Tjbb_spph;
import com.pelvevo.frame.pagechild3.Tjbb_xslr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports over the sales, returns and points exchanges of March 2024. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportsTest extends ReportHarness {

	@Before
	public void seed() throws Exception {
		// Runs before each test, so every report starts from the same seeded shop data.
		seedShop();
	}

	@Test
	public void memberSaleLinesWithReturnsTheirTotalsAndQuantityOrder() {
		Activity a = open(Tjbb_hyxf.class);
		query(a, "2024-03-01", "2024-03-31");
		assertEquals("001 张三 A01 洗发水 30.00 2 0.9 54.00 储值卡 2024-03-02 10:00:00 admin\n"
				+ "001 张三 A02 护发素 20.00 1 0.9 18.00 储值卡 2024-03-02 10:00:00 admin\n"
				+ "散客 散客 A01 洗发水 30.00 1 1 30.00 现金 2024-03-09 15:00:00 admin\n"
				+ "001 张三 A02 护发素 20.00 -1 0.9 -18.00 储值卡 2024-03-21 09:00:00 admin\n", rows(a));
		// Four rows give quantity 2 + 1 + 1 - 1 = 3 and amount 54 + 18 + 30 - 18 = 84, so the
		// return row subtracts from both totals.
		assertEquals("4 3 84", texts(a, R.id.tv_record, R.id.tv_sl, R.id.tv_zhje));
		type(a, R.id.edit_tiaojian, "001");
		query(a, null, null);
		// Only member 001's three rows remain: 2 + 1 - 1 = 2 pieces and 54 + 18 - 18 = 54.
		assertEquals("3 2 54", texts(a, R.id.tv_record, R.id.tv_sl, R.id.tv_zhje));
		pick(a, R.id.edit_xfsl, 1);
		query(a, null, null);
		// Sort choice 1 orders by quantity ascending, -1 then 1 then 2, while the member filter
		// still applies.
		assertEquals("001 张三 A02 护发素 20.00 -1 0.9 -18.00 储值卡 2024-03-21 09:00:00 admin\n"
				+ "001 张三 A02 护发素 20.00 1 0.9 18.00 储值卡 2024-03-02 10:00:00 admin\n"
				+ "001 张三 A01 洗发水 30.00 2 0.9 54.00 储值卡 2024-03-02 10:00:00 admin\n", rows(a));
		query(a, "2024-05-01", "2024-05-31");
		assertEquals("未查询到会员消费明细数据!\n", rows(a));
		// No rows sets every total back to zero instead of keeping the previous values.
		assertEquals("0 0 0", texts(a, R.id.tv_record, R.id.tv_sl, R.id.tv_zhje));
	}

	@Test
	public void spendingRankingByAmountThenByVisits() {
		Activity a = open(Tjbb_hyxfph.class);
		query(a, "2024-03-01", "2024-03-31");
		// 李四's single 100.00 ranks above 张三's 64.00 over two visits; the totals are 2 members, 1 +
		// 2 = 3 visits and 100 + 64 = 164, with points equal to the amount.
		assertEquals("1 002 李四 1 100.00 100.00\n2 001 张三 2 64.00 64.00\n", rows(a));
		assertEquals("2 3 164 164", texts(a, R.id.tv_record, R.id.tv_cs, R.id.tv_je, R.id.tv_jf));
		pick(a, R.id.edit_pxfs, 1);
		query(a, null, null);
		// Sort choice 1 ranks by visits, so 张三's two come before 李四's one.
		assertEquals("1 001 张三 2 64.00 64.00\n2 002 李四 1 100.00 100.00\n", rows(a));
		query(a, "2023-03-01", "2023-03-31");
		assertEquals("未查询到会员消费排行数据!\n", rows(a));
	}

	@Test
	public void takingsAndRefundsByPaymentMethod() {
		Activity a = open(Tjbb_skqk.class);
		waitForReply();
		// Before any range is queried, the list shows the empty-result message, although March
		// holds data.
		assertEquals("未查询到收退款情况数据!\n", rows(a));
		query(a, "2024-03-01", "2024-03-31");
		assertEquals(5, rows(a).split("\n").length);
		// The fourth row is the return: every money column is negative, and 20.00 due less a 2.00
		// discount gives -18.00 taken on the card.
		assertEquals("2024-03-21 09:00:00 001 张三 -20.00 -18.00 -2.00 0.00 -18.00 0.00 0.00 储值卡 admin", rows(a).split("\n")[3]);
		// Taken 194 is 200 due less the 6 discount; the payment columns 40 + 54 + 100 + 0 add back
		// up to 194.
		assertEquals("5 200 194 6 40 54 100 0", texts(a, R.id.tv_record, R.id.tv_ysje, R.id.tv_ssje, R.id.tv_yhje, R.id.tv_xj,
				R.id.tv_czk, R.id.tv_yhk, R.id.tv_djq));
		// Method 0 keeps only the two cash rows, whose 30 + 10 give both 40 totals.
		pick(a, R.id.edit_skfs, 0);
		query(a, null, null);
		assertEquals("2024-03-09 15:00:00 散客 散客 30.00 30.00 0.00 30.00 0.00 0.00 0.00 现金 admin\n"
				+ "2024-03-25 17:00:00 001 张三 10.00 10.00 0.00 10.00 0.00 0.00 0.00 现金 admin\n", rows(a));
		assertEquals("2 40 40", texts(a, R.id.tv_record, R.id.tv_ssje, R.id.tv_xj));
	}

	@Test
	public void goodsRankingAndProfitCountReturnsAgainstSales() {
		Activity a = open(Tjbb_spph.class);
		query(a, "2024-03-01", "2024-03-31");
		// Returns net against sales: A01 sold 2 + 1 = 3, while A02 sold 1 and had 1 returned, so
		// it stays listed at 0.
		assertEquals("1 A01 洗发水 洗护 瓶 3\n2 A02 护发素 洗护 支 0\n", rows(a));
		assertEquals("3", texts(a, R.id.tv_sl));
		// Stretching the range into April adds one more A01 unit.
		query(a, "2024-03-01", "2024-04-30");
		assertEquals("4", texts(a, R.id.tv_sl));
		query(a, "2024-05-01", "2024-05-31");
		assertEquals("未查询到商品销售排行数据!\n", rows(a));

		Activity b = open(Tjbb_xslr.class);
		query(b, "2024-03-01", "2024-03-31");
		// A01's margin is 48 / 84 = 57.14%; A02, with zero sales, shows no percentage.
		assertEquals("A01 洗发水 3 84.00 36.00 48.00 57.14%\nA02 护发素 0 0.00 0.00 0.00\n", rows(b));
		assertEquals("3 84 36 48", texts(b, R.id.tv_sl, R.id.tv_xse, R.id.tv_cb, R.id.tv_ml));
		query(b, "2024-05-01", "2024-05-31");
		assertEquals("未查询到销售利润统计数据!\n", rows(b));
	}

	@Test
	public void pointsExchangesByMember() {
		Activity a = open(Tjbb_jfdh.class);
		query(a, "2024-03-01", "2024-03-31");
		assertEquals("001 张三 G01 毛巾 100.00 2 200.00 2024-03-08 12:00:00 admin\n"
				+ "002 李四 G02 杯子 50.00 1 50.00 2024-03-10 12:00:00 admin\n", rows(a));
		// Quantities are 2 + 1 = 3 and points are 200 + 50 = 250.
		assertEquals("2 3 250", texts(a, R.id.tv_record, R.id.tv_dhsl, R.id.tv_dhjf));
		type(a, R.id.edit_tiaojian, "002");
		query(a, null, null);
		// Filtering on 002 leaves only 李四's single exchange.
		assertEquals("1 1 50", texts(a, R.id.tv_record, R.id.tv_dhsl, R.id.tv_dhjf));
		query(a, "2024-04-01", "2024-04-30");
		assertEquals("未查询到会员积分兑换数据!\n", rows(a));
	}
}
