/*
 * Checks that four goods pickers still behave after a search that finds nothing. The empty result
 * shows as an ArrayAdapter. Tapping it or pressing the add button must not close the picker, and a
 * later search must list goods again.
 */
package com.pelvevo.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_czjc_addxm;
import com.pelvevo.frame.public0.Select_spxx_ck;
import com.pelvevo.frame.public0.Select_spxx_jfdh;
import com.pelvevo.frame.public0.Select_spxx_xf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The goods pickers keep working after a search that finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPickersTest extends SaleHarness {

	/** Searches text with the keyboard's search key and waits for n rows, or for the empty result when n is 0. */
	private static ListView search(Activity a, int list, String text, int n) {
		ListView lv = a.findViewById(list);
		// Clearing the adapter first lets the wait below see the new result rather than the old
		// list.
		lv.setAdapter(null);
		((EditText) a.findViewById(R.id.edit_tiaojian)).setText(text);
		((EditText) a.findViewById(R.id.edit_tiaojian)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A count of 0 waits for the empty result instead of counting rows.
		return n == 0 ? waitEmpty(lv) : rows(a, list, n);
	}

	private static ListView waitEmpty(ListView lv) {
		// The empty result is shown through an ArrayAdapter, so its arrival marks the search as
		// done.
		waitFor(() -> lv.getAdapter() instanceof ArrayAdapter);
		return lv;
	}

	@Test
	public void rowsAndTheAddButtonAfterAnEmptySearch() throws Exception {
		goods("G1", "毛巾", "10", 50);
		goods("G2", "雨伞", "30", 120);
		member("1001", "张三", "01", "0", "0");

		Select_spxx_jfdh ex = open(Select_spxx_jfdh.class);
		ListView list = rows(ex, R.id.lv_spxx, 2);
		// A good is selected before the empty search, yet afterwards the add button still leaves
		// the picker open.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Position 0 of the empty result is its message row, and tapping it must not pick
		// anything.
		search(ex, R.id.lv_spxx, "zzz", 0).performItemClick(null, 0, 0);
		click(ex, R.id.tv_spadd);
		assertFalse(ex.isFinishing());

		// Opens the sale picker as a sale would, with the Hyxf_spadd extra.
		Select_spxx_xf sale = open(Select_spxx_xf.class, new Intent().putExtra("Hyxf_spadd", true));
		list = rows(sale, R.id.lv_spxx, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		search(sale, R.id.lv_spxx, "zzz", 0);
		click(sale, R.id.tv_spadd);
		assertFalse(sale.isFinishing());

		Select_spxx_ck line = open(Select_spxx_ck.class);
		search(line, R.id.lv_spxx, "zzz", 0);
		// An empty search text lists both goods again.
		list = search(line, R.id.lv_spxx, "", 2);
		// Typing without the search key narrows the list at once, and g2 matches G2 regardless of
		// case.
		type(line, R.id.edit_tiaojian, "g2");
		assertEquals(1, list.getAdapter().getCount());
		type(line, R.id.edit_tiaojian, "");
		list = rows(line, R.id.lv_spxx, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// In this picker a row tap opens a dialog rather than selecting the row.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Hygl_czjc_addxm item = open(Hygl_czjc_addxm.class, new Intent().putExtra("hy_bh", "1001").putExtra("hy_mc", "张三"));
		search(item, R.id.listview, "zzz", 0);
		// Searching on part of a name finds 雨伞 alone.
		list = search(item, R.id.listview, "雨", 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(item::isFinishing);
		// Tapping the row saves G2 as a count item for member 1001 and closes the screen.
		assertEquals("G2", server.db().value("SELECT hyjcmx_xmbm FROM hyjcmx WHERE hyjcmx_hybh = '1001'"));
	}
}
