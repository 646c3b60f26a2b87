/*
 * Runs the staff screens end to end: one test adds, edits, picks and deletes a member of staff
 * through the list, its add and edit screens and the picker; the other checks the add screen's
 * refusals against a row put straight into the database.
 */
package com.pelvevo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_ygxx_setting;
import com.pelvevo.frame.pagechild4.Hyxg_ygxx_setting_add;
import com.pelvevo.frame.public0.Select_ygxx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Staff: GetYgxx_list, AddYgxx, FixYgxx, DelYgxx, and the staff picker Select_ygxx. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest extends SettingsHarness {

	/** Marital status goes out as ygxx_hyzk and comes back as ygxx_hy; deleting the last row empties the list. */
	@Test
	public void staffAreAddedEditedPickedAndDeleted() throws Exception {
		Activity list = open(Hyxg_ygxx_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		click(list, R.id.Main_right_tv);
		Activity add = started(list);
		type(add, R.id.edit_ygbh, "Y01");
		type(add, R.id.edit_ygxm, "李师傅");
		type(add, R.id.eidt_lxdh, "13800000001");
		// Item 1 of the marital-status list is the one later shown as 已婚 in the row and in the
		// edit screen.
		choose(add, R.id.edit_hyzk, 1);
		save(list, add);
		waitFor(() -> rows(lv).startsWith("Y01 | 李师傅 | 13800000001 | 男 | "));
		// 男 and 初中 are never chosen in this test, so they pin what an untouched form saves.
		assertTrue(rows(lv).contains(" | 初中 | 已婚 | "));
		pick(lv, 0, 0);
		Activity fix = started(list);
		assertEquals("已婚", text(fix, R.id.edit_hyzk));
		type(fix, R.id.eidt_lxdh, "13900000002");
		save(list, fix);
		waitFor(() -> rows(lv).startsWith("Y01 | 李师傅 | 13900000002 | "));

		Activity sel = open(Select_ygxx.class);
		ListView sl = sel.findViewById(R.id.listview);
		waitForRows(sl, "Y01 | 李师傅 | \n");
		type(sel, R.id.edit_tiaojian, "Y0");
		assertEquals("Y01 | 李师傅 | \n", rows(sl));
		// The row is picked by its position alone, with no row view passed.
		sl.performItemClick(null, 0, 0);
		assertEquals("Y01 已婚", shadowOf(sel).getResultIntent().getStringExtra("ygxx_bh") + " "
				+ shadowOf(sel).getResultIntent().getStringExtra("ygxx_hyzk"));

		// Menu item 1 is delete here, where item 0 opened the edit screen.
		pick(lv, 0, 1);
		yes();
		waitForRows(lv, "");
	}

	@Test
	public void emptyNumberOrNameAndATakenNumberAreRefused() throws Exception {
		server.db().update("INSERT INTO ygxx (ygxx_bh, ygxx_xm) VALUES ('Y01', '李师傅')");
		Activity add = open(Hyxg_ygxx_setting_add.class);
		// Saving with both fields empty must name the number first, then the name once the number
		// is filled.
		click(add, R.id.Main_right_tv);
		assertEquals("请输入员工编号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_ygbh, "Y01");
		click(add, R.id.Main_right_tv);
		assertEquals("请输入员工姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_ygxm, "王");
		click(add, R.id.Main_right_tv);
		// The taken number comes back in a dialog, which has to be waited for, not as a toast like
		// the two empty-field refusals.
		waitForDialog("员工编号 Y01 已存在");
		// The seeded name is still there, so the refused save wrote nothing over the existing row.
		assertEquals("李师傅", server.db().value("SELECT ygxx_xm FROM ygxx"));
	}
}
