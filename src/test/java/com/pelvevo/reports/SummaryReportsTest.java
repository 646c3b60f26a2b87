/*
 * Checks the combined report, whose first tab shows fixed figures and whose second tab lists
 * takings, together with the day and month bar charts started from the Tjbb_zhtj_ry menu. A chart
 * is reached by following the intent the menu starts. Its bars are read straight from the chart
 * view's data, so values and x labels can be compared as text. Queries pass full date-times to the
 * summary and bare dates to the charts.
 */
package com.pelvevo.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.pelvevo.R;
import com.pelvevo.frame.pagechild3.Tjbb_zhtj;
import com.pelvevo.frame.pagechild3.Tjbb_zhtj_ry;
import com.pelvevo.util.Child_title;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The business summary's two tabs and the day and month charts over March and April 2024. */
@RunWith(RobolectricTestRunner.class)
public class SummaryReportsTest extends ReportHarness {

	/**
	 * This is the order of the first tab's figures; texts joins them in this order, so the
	 * expected strings follow it.
	 */
	private static final int[] FIGURES = {R.id.tv_khsf1, R.id.tv_hjxf1, R.id.tc_czxf1, R.id.tv_jcxf1, R.id.tv_xj1, R.id.tv_yhk1,
			R.id.tv_jfhj1, R.id.tv_czkxf2, R.id.tv_jcxf2, R.id.tv_xjxf2, R.id.tv_yhkxf2, R.id.tv_djq2, R.id.tv_gzje2, R.id.tv_xfhj2,
			R.id.tv_skze3, R.id.tv_xj3, R.id.tv_yhk3};

	@Before
	public void seed() throws Exception {
		seedShop();
	}

	@Test
	public void summaryFiguresAndTakingsList() {
		Activity a = open(Tjbb_zhtj.class);
		query(a, "2024-03-01 00:00:00", "2024-03-31 23:59:00");
		// Several figures are sums of others: 350 = 300 + 50 = 250 + 100, 490 = 290 + 200, and the
		// second group gives 54 + 0 + 40 + 100 + 0 + 0 = 194.
		assertEquals("0 350 300 50 250 100 164 54 0 40 100 0 0 194 490 290 200", texts(a, FIGURES));
		query(a, "2024-05-01 00:00:00", "2024-05-31 23:59:00");
		// An empty range sets all seventeen figures to zero.
		assertEquals("0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0", texts(a, FIGURES));

		// Switches to the second tab, whose list fills on the next query.
		click(a, R.id.label2);
		query(a, "2024-03-01 00:00:00", "2024-03-31 23:59:00");
		String[] rows = rows(a).split("\n");
		assertEquals(8, rows.length);
		assertEquals("2024-03-15 14:00:00 002 李四 0.00 0.00 100.00 0.00 100.00 储值续费 admin", rows[4]);
		assertEquals("2024-03-21 09:00:00 001 张三 0.00 -18.00 0.00 0.00 -18.00 退货 admin", rows[6]);
		// The payment totals 290 + 54 + 200 + 0 add up to 544.
		assertEquals("8 290 54 200 0 544", texts(a, R.id.tv_record, R.id.tv_xj, R.id.tv_czk, R.id.tv_yhk, R.id.tv_djq, R.id.tv_skhj));
		query(a, "2024-05-01 00:00:00", "2024-05-31 23:59:00");
		assertEquals("未查询到综合业绩统计数据!\n", rows(a));
	}

	private static String bars(Activity chart) {
		// Reads the chart's private data field by reflection, because the test needs the entries
		// and their x labels exactly as they were set.
		BarData data = ReflectionHelpers.getField(chart.findViewById(R.id.chart1), "data");
		BarDataSet set = data.getDataSets().get(0);
		StringBuilder sb = new StringBuilder(set.getLabel());
		for (BarEntry e : set.getYVals()) {
			// Each entry's x index is mapped to its label, giving pairs such as 2024-03-02=72.0.
			sb.append(' ').append(data.getXVals().get(e.getXIndex())).append('=').append(e.getVal());
		}
		return sb.toString();
	}

	/**
	 * Opens the menu and taps the item. It then opens whichever activity class the started intent
	 * names, passing that intent along so the chart receives its extras.
	 */
	@SuppressWarnings("unchecked")
	private static Activity chart(int item) throws Exception {
		Activity menu = open(Tjbb_zhtj_ry.class);
		click(menu, item);
		Intent it = nextStarted(menu);
		return open((Class<Activity>) Class.forName(it.getComponent().getClassName()), it);
	}

	@Test
	public void dayChartOfAmountThenVisitsIsSavedToTheAlbum() throws Exception {
		Activity a = chart(R.id.lin1);
		query(a, "2024-03-01", "2024-03-31");
		// Only days with takings get bars, and 72 + 30 + 100 - 18 + 10 = 194 matches the total in
		// the title.
		assertEquals("营业额(总:194.0) 2024-03-02=72.0 2024-03-09=30.0 2024-03-20=100.0 2024-03-21=-18.0 2024-03-25=10.0", bars(a));
		Child_title.Title.performClick();
		// Item 1 of the title dialog switches from amount to visits; the next query redraws the
		// chart.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		query(a, null, null);
		// The return day keeps its bar but with zero visits, so the four visits come from the
		// other days.
		assertEquals("人数(总:4.0) 2024-03-02=1.0 2024-03-09=1.0 2024-03-20=1.0 2024-03-21=0.0 2024-03-25=1.0", bars(a));
		Child_title.Title_right.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 of the save dialog stores the chart and reports success with a toast.
		assertEquals(a.getString(R.string.Public_save_ok), ShadowToast.getTextOfLatestToast());
		query(a, "2024-05-01", "2024-05-31");
		assertEquals(a.getString(R.string.Public_query_full), ShadowToast.getTextOfLatestToast());
		// An empty range leaves twelve zero bars indexed 0 to 11, with no total in the label.
		assertEquals("人数 0=0.0 1=0.0 2=0.0 3=0.0 4=0.0 5=0.0 6=0.0 7=0.0 8=0.0 9=0.0 10=0.0 11=0.0", bars(a));
	}

	@Test
	public void monthChartOfAmount() throws Exception {
		Activity a = chart(R.id.lin3);
		query(a, "2024-01-01", "2024-04-30");
		// Months without takings get no bar: March 194 + April 30 = 224.
		assertEquals("营业额(总:224.0) 2024-03=194.0 2024-04=30.0", bars(a));
	}
}
