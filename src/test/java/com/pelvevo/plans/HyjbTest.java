/*
 * Drives the member-level settings screens in Robolectric against the test server's database. The
 * first test adds a level, chooses its promotion plan in a picker screen, edits the level and
 * deletes it, reading the list each time. The second test checks the add screen's refusals in
 * order: empty code, a refused ratio, then a duplicate code. It then checks that a level a member
 * still belongs to can't be deleted.
 */
package com.pelvevo.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_hyjb_setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Member levels: list, add with a promotion plan, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class HyjbTest extends PlansHarness {

	@Test
	public void levelIsAddedWithItsPlanEditedAndDeleted() throws Exception {
		// One promotion plan is seeded so that the plan picker has something to choose.
		server.db().update("INSERT INTO cxfa (Dzfa_bh, Dzfa_mc, Dzfa_dzbl) VALUES ('1', '周末九折', '0.9')");
		Activity list = open(Hyxg_hyjb_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		// With no levels, the list shows a single placeholder row.
		assertTrue(rows(lv, 1).contains("当前没有会员级别"));
		titleAction(list);
		Intent toAdd = nextStarted(list);
		Activity add = start(toAdd);
		type(add, R.id.edt1_jbbh, "01");
		type(add, R.id.edt2_jbmc, "金卡");
		type(add, R.id.edt4_dzbl, "0.8");
		click(add, R.id.edit_yhfa);
		Intent toSel = nextStarted(add);
		Activity sel = start(toSel);
		ListView sl = sel.findViewById(R.id.listview);
		rows(sl, 2);
		// The second row is the seeded plan, as the plan name shown after delivery confirms.
		tapRow(sl, 1);
		deliver(add, toSel, sel);
		assertEquals("周末九折", text(add, R.id.edit_yhfa));
		titleAction(add);
		deliver(list, toAdd, add);
		assertEquals("01 | 金卡 | 0 | 0.8 | N | ", waitShows(lv, "金卡"));
		// The level stores the picked plan's code "1", while the screen showed its name.
		assertEquals("1", server.db().value("SELECT Dzfa_bh FROM hyjb WHERE jbbh = '01'"));

		tapRow(lv, 0);
		pick(str(R.string.Public_fix));
		Intent toFix = nextStarted(list);
		Activity fix = start(toFix);
		// The edit screen loads the stored plan code back as the plan's name.
		assertEquals("周末九折", text(fix, R.id.edit_yhfa));
		type(fix, R.id.edt2_jbmc, "白金卡");
		titleAction(fix);
		deliver(list, toFix, fix);
		waitShows(lv, "白金卡");

		tapRow(lv, 0);
		pick(str(R.string.Public_del));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Deleting the only level brings back the placeholder row.
		waitShows(lv, "当前没有会员级别");
		assertEquals("0", server.db().value("SELECT COUNT(*) FROM hyjb"));
	}

	@Test
	public void emptyCodeBadRatioDuplicateCodeAndLevelInUseAreRefused() throws Exception {
		// Level 01 and a member in it serve both the duplicate-code check and the refused delete.
		server.db().update("INSERT INTO hyjb (jbbh, jbmc) VALUES ('01', '金卡')");
		server.db().update("INSERT INTO hy (hy_bh, hy_mc, hy_jbbh) VALUES ('8001', '张三', '01')");
		Activity add = open(com.pelvevo.frame.pagechild4.Hyxg_hyjb_setting_add.class);
		type(add, R.id.edt2_jbmc, "银卡");
		titleAction(add);
		assertEquals(str(R.string.Setting_Hyxg_hyjb_toast1), ShadowToast.getTextOfLatestToast());
		type(add, R.id.edt1_jbbh, "01");
		type(add, R.id.edt4_dzbl, "0.85");
		titleAction(add);
		// Ratio 0.85 is refused by a toast, while 0.9 passes and moves on to the duplicate-code
		// dialog.
		assertEquals(str(R.string.Setting_Hyxg_hyjb_toast3), ShadowToast.getTextOfLatestToast());
		type(add, R.id.edt4_dzbl, "0.9");
		titleAction(add);
		waitForDialog("级别编号 01 已存在");

		Activity list = open(Hyxg_hyjb_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		rows(lv, 1);
		tapRow(lv, 0);
		pick(str(R.string.Public_del));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitForDialog("还有会员属于级别 01，不能删除");
	}
}
