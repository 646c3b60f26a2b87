/*
 * Covers the three levels of goods settings: categories, subcategories and items. Each level is a
 * list screen plus an add/edit screen that the list starts for a result. category and subcategory
 * insert rows straight into the stub server. save hands the form's result back so the list
 * reloads, and waitForRows compares the rows as text. Items also use the subcategory list as a
 * picker and take the barcode from a scan result. The last test checks the forms' empty-field
 * toasts and the server's refusals of a taken code or of deleting a category or subcategory still
 * in use.
 */
package com.pelvevo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.public0.Select_spxx_xf;
import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting_spdl;
import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting_spdl_add;
import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting_spxl;
import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting_spxx;
import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting_spxx_add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Goods settings: categories (GetSpdl_list, AddSpdl, FixSpdl, DelSpdl), subcategories (…Spxl) and items (…Spxx). */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends SettingsHarness {

	private void category(String bh, String mc) throws Exception {
		server.db().update("INSERT INTO spdl (cpdl_bh, cpdl_mc) VALUES (?, ?)", bh, mc);
	}

	/**
	 * cpxl_dl links the subcategory to a category number, which the lists display as the category
	 * name.
	 */
	private void subcategory(String bh, String mc, String dl) throws Exception {
		server.db().update("INSERT INTO spxl (cpxl_bh, cpxl_mc, cpxl_dl) VALUES (?, ?, ?)", bh, mc, dl);
	}

	/** An edit is seen at once (it is started for a result now), and deleting the last row empties the list. */
	@Test
	public void categoriesAreAddedEditedAndDeleted() throws Exception {
		Activity list = open(Hyxg_spxm_setting_spdl.class);
		ListView lv = list.findViewById(R.id.listview);
		settle();
		click(list, R.id.Main_right_tv);
		Activity add = started(list);
		type(add, R.id.edit_dlbh, "01");
		type(add, R.id.edit_dlmc, "饮料");
		// save delivers the form's result to the list, which then reloads from the server, so the
		// edit shows without reopening.
		save(list, add);
		waitForRows(lv, "01 | 饮料 | \n");
		pick(lv, 0, 0);
		Activity fix = started(list);
		assertFalse(fix.findViewById(R.id.edit_dlbh).isFocusable());
		type(fix, R.id.edit_dlmc, "酒水");
		save(list, fix);
		waitForRows(lv, "01 | 酒水 | \n");
		pick(lv, 0, 1);
		yes();
		waitForRows(lv, "");
		// value returns an empty string when no row is left, so this proves the table is empty
		// too.
		assertEquals("", server.db().value("SELECT cpdl_bh FROM spdl"));
	}

	/** The category picker preselects the first category; the list joins the category name. */
	@Test
	public void subcategoriesAreAddedEditedAndDeleted() throws Exception {
		category("01", "饮料");
		category("02", "零食");
		Activity list = open(Hyxg_spxm_setting_spxl.class);
		ListView lv = list.findViewById(R.id.listview_xl);
		settle();
		click(list, R.id.Main_right_tv);
		Activity add = started(list);
		// The category picker fills asynchronously, and waiting for 饮料 shows that the first
		// category is preselected.
		waitFor(() -> text(add, R.id.edit_ss).equals("饮料"));
		type(add, R.id.edit_xlbh, "0101");
		type(add, R.id.edit_xlmc, "果汁");
		save(list, add);
		waitForRows(lv, "0101 | 果汁 | 饮料 | \n");
		pick(lv, 0, 0);
		Activity fix = started(list);
		settle();
		// Choosing entry 1 switches the category to 零食, which the reloaded list then shows.
		choose(fix, R.id.edit_ss, 1);
		save(list, fix);
		waitForRows(lv, "0101 | 果汁 | 零食 | \n");
		pick(lv, 0, 1);
		yes();
		waitForRows(lv, "");
	}

	/** Subcategory from the picker, barcode from the scanner, initials from the name; search by server and by local filter. */
	@Test
	public void goodsAreAddedSearchedEditedAndDeleted() throws Exception {
		category("01", "饮料");
		subcategory("0101", "果汁", "01");
		// B200 is seeded with initials XB and price 3, giving the searches below a second row.
		server.db().update("INSERT INTO spxx (Cpzl_bm, Cpzl_mc, Cpzl_jp, Cpzl_lx, Cpzl_jjdw, Cpzl_dwjg) VALUES ('B200', '雪碧', 'XB', '0101', '听', 3)");
		Activity list = open(Hyxg_spxm_setting_spxx.class);
		ListView lv = list.findViewById(R.id.lv_spxx);
		click(list, R.id.Main_right_tv);
		Activity add = started(list);
		click(add, R.id.edit_xmlx);
		Intent toPicker = nextStarted(add);
		Activity picker = open(Hyxg_spxm_setting_spxl.class, toPicker);
		ListView xl = picker.findViewById(R.id.listview_xl);
		waitForRows(xl, "0101 | 果汁 | 饮料 | \n");
		xl.performItemClick(null, 0, 0);
		// Clicking the row finishes the picker with the chosen subcategory, and its result is
		// delivered to the form by hand.
		shadowOf(add).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		click(add, R.id.btn_sc);
		// The scan is answered with a RESULT_OK intent carrying SCAN_RESULT 6901234, the extra
		// ScanCaptureAct returns.
		shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234"));
		type(add, R.id.edit_xmbh, "A100");
		type(add, R.id.edit_xmmc, "橙汁");
		// The initials are derived from the name as it is typed: 橙汁 gives CZ.
		assertEquals("CZ", text(add, R.id.edit_jp));
		type(add, R.id.eidt_jjdw, "瓶");
		type(add, R.id.edit_spsj, "5");
		save(list, add);
		// The columns are code, name, subcategory name, unit and price to two decimals, then 0.00
		// and N for fields neither row sets.
		String a100 = "A100 | 橙汁 | 果汁 | 瓶 | 5.00 | 0.00 | N | \n";
		waitForRows(lv, a100 + "B200 | 雪碧 | 果汁 | 听 | 3.00 | 0.00 | N | \n");
		// Opened with Hyxf_spadd, the sale picker lists both items.
		Activity sale = open(Select_spxx_xf.class, new Intent(app(), Select_spxx_xf.class).putExtra("Hyxf_spadd", true));
		ListView forSale = sale.findViewById(R.id.lv_spxx);
		waitFor(() -> forSale.getAdapter() != null && forSale.getAdapter().getCount() == 2);
		type(list, R.id.edit_tiaojian, "A1");
		// Typing in the filter narrows the loaded rows with no query: A1 keeps only A100.
		assertEquals(a100, rows(lv));
		type(list, R.id.edit_tiaojian, "690");
		click(list, R.id.tv_query);
		// The query for the barcode prefix 690 is only awaited here, not checked.
		settle();
		// The server search matches initials regardless of case: xb finds B200 and cz finds A100.
		type(list, R.id.edit_tiaojian, "xb");
		click(list, R.id.tv_query);
		waitForRows(lv, "B200 | 雪碧 | 果汁 | 听 | 3.00 | 0.00 | N | \n");
		type(list, R.id.edit_tiaojian, "cz");
		click(list, R.id.tv_query);
		waitForRows(lv, a100);
		pick(lv, 0, 0);
		Activity fix = started(list);
		// The edit form reloads the subcategory name, barcode and initials saved with the item.
		assertEquals("果汁 6901234 CZ", text(fix, R.id.edit_xmlx) + " " + text(fix, R.id.edit_xmtm) + " " + text(fix, R.id.edit_jp));
		type(fix, R.id.edit_spsj, "6.5");
		save(list, fix);
		waitForRows(lv, "A100 | 橙汁 | 果汁 | 瓶 | 6.50 | 0.00 | N | \n");
		pick(lv, 0, 1);
		yes();
		waitForRows(lv, "");
		// LISTAGG joins every remaining code, so a result of just B200 shows that only A100 was
		// deleted.
		assertEquals("B200", server.db().value("SELECT LISTAGG(Cpzl_bm) FROM spxx"));
	}

	/** Empty fields the forms refuse, a taken code and a category or subcategory still in use, refused by the stand-in. */
	@Test
	public void formsAndTheStandInRefuseWhatTheyShould() throws Exception {
		category("01", "饮料");
		subcategory("0101", "果汁", "01");
		Activity dl = open(Hyxg_spxm_setting_spdl_add.class);
		click(dl, R.id.Main_right_tv);
		// An empty code, and then an empty name, are each refused by a toast before any request.
		assertEquals("请输入大类编号", ShadowToast.getTextOfLatestToast());
		type(dl, R.id.edit_dlbh, "01");
		click(dl, R.id.Main_right_tv);
		assertEquals("请输入大类名称", ShadowToast.getTextOfLatestToast());
		type(dl, R.id.edit_dlmc, "酒");
		click(dl, R.id.Main_right_tv);
		// With both fields filled the request goes out, and the server refuses 01 as taken.
		waitForDialog("大类编号 01 已存在");

		Activity dls = open(Hyxg_spxm_setting_spdl.class);
		ListView lv = dls.findViewById(R.id.listview);
		waitForRows(lv, "01 | 饮料 | \n");
		pick(lv, 0, 1);
		yes();
		// Category 01 still has subcategory 0101, so its deletion is refused.
		waitForDialog("大类 01 下还有小类，不能删除");

		server.db().update("INSERT INTO spxx (Cpzl_bm, Cpzl_mc, Cpzl_lx) VALUES ('A100', '橙汁', '0101')");
		Activity sp = open(Hyxg_spxm_setting_spxx_add.class);
		type(sp, R.id.edit_xmbh, "A100");
		type(sp, R.id.edit_xmmc, "苹果汁");
		type(sp, R.id.eidt_jjdw, "瓶");
		click(sp, R.id.Main_right_tv);
		assertEquals(app().getString(R.string.Setting_Hyxg_spxm_spxl_xmlx_t), ShadowToast.getTextOfLatestToast());
		click(sp, R.id.edit_xmlx);
		// The picker's answer is delivered by hand, with the result code and the cpxl_bh and
		// cpxl_mc extras the form reads.
		shadowOf(sp).receiveResult(nextStarted(sp), 54, new Intent().putExtra("cpxl_bh", "0101").putExtra("cpxl_mc", "果汁"));
		click(sp, R.id.Main_right_tv);
		waitForDialog("商品编号 A100 已存在");

		Activity xls = open(Hyxg_spxm_setting_spxl.class);
		ListView xl = xls.findViewById(R.id.listview_xl);
		waitForRows(xl, "0101 | 果汁 | 饮料 | \n");
		pick(xl, 0, 1);
		yes();
		// Subcategory 0101 still has item A100, so its deletion is refused.
		waitForDialog("小类 0101 下还有商品，不能删除");
	}
}
