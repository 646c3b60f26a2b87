/*
 * Tests the follow-up records of two prospects inserted before each test. The per-prospect list is
 * opened with a Map extra holding qzhy_bh and qzhy_xm. Its add and edit screens are opened from
 * the intents it records. done() saves a form and hands RESULT_OK back to the list, which makes
 * the list query again. The prospects screen's second tab lists follow-ups across prospects with
 * each prospect's name and phone.
 */
package com.pelvevo.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy_gjxx;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy_gjxx_add;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Follow-ups of a prospect: add, list (per prospect and on the second tab), edit, delete, and their reminders. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpsTest extends CareScreens {

	@Before
	public void prospects() throws Exception {
		// Both prospects start with the same status, so every list and join below has rows for
		// each.
		server.db().update("INSERT INTO qzhy (qzhy_bh, qzhy_xm, qzhy_dh, qzhy_zt) VALUES ('1', '赵六', '13900000006', '正在跟进'),"
				+ " ('2', '钱七', '13900000007', '正在跟进')");
	}

	/** The follow-up list of a prospect, as the prospect's row menu opens it. */
	private static Hygl2_qzhy_gjxx list(String bh, String xm) {
		// The list reads the prospect from extra "Map" under these two keys.
		HashMap<String, String> map = new HashMap<>();
		map.put("qzhy_bh", bh);
		map.put("qzhy_xm", xm);
		return open(Hygl2_qzhy_gjxx.class, new Intent(app(), Hygl2_qzhy_gjxx.class).putExtra("Map", map));
	}

	/** Opens the add (row -1) or edit screen (row i) from the list; done() saves it and reloads the list. */
	private static Hygl2_qzhy_gjxx_add form(Hygl2_qzhy_gjxx list, int i) {
		// Row -1 uses the title's add button. Otherwise the list is loaded first so row i exists,
		// and menu item 0 opens the edit screen.
		if (i < 0) {
			titleRight(list);
		} else {
			listed(list);
			tapRow(list, i);
			choose(0);
		}
		return open(Hygl2_qzhy_gjxx_add.class, nextStarted(list));
	}

	private static void done(Hygl2_qzhy_gjxx list, Hygl2_qzhy_gjxx_add form) {
		save(form);
		// Robolectric does not return the finished form's result to the list, so it is delivered
		// here.
		shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_OK, new Intent());
	}

	private static void add(Hygl2_qzhy_gjxx list, String content) {
		Hygl2_qzhy_gjxx_add add = form(list, -1);
		staff(add, R.id.edit_jdyg, "Y01", "王芳");
		type(add, R.id.edit_sjnr, content);
		done(list, add);
	}

	@Test
	public void followUpsAreAddedListedEditedAndDeleted() throws Exception {
		Hygl2_qzhy_gjxx zhao = list("1", "赵六");
		// A prospect with no follow-ups shows one placeholder row.
		assertEquals("当前会员没有跟进信息,点击添加跟进信息 | ", listed(zhao));
		add(zhao, "电话邀约到店");
		add(list("2", "钱七"), "发送优惠短信");
		String shown = listed(zhao);
		// The follow-up added for the second prospect must not appear in the first prospect's
		// list.
		assertTrue(shown, shown.contains("王芳 | 电话邀约到店") && !shown.contains("优惠"));

		Hygl2_qzhy host = open(Hygl2_qzhy.class);
		// label2 switches the host to its follow-up tab; edit_tiaojian then filters that tab by
		// text.
		click(host, R.id.label2);
		click(host, R.id.btn_query);
		String all = listed(host);
		assertTrue(all, all.contains("赵六 | 13900000006") && all.contains("钱七 | 13900000007 | "));
		type(host, R.id.edit_tiaojian, "钱");
		click(host, R.id.btn_query);
		assertFalse(listed(host).contains("赵六"));

		Hygl2_qzhy_gjxx_add fix = form(zhao, 0);
		assertEquals("王芳", text(fix, R.id.edit_jdyg));
		type(fix, R.id.edit_sjnr, "已到店体验");
		done(zhao, fix);
		assertTrue(listed(zhao).contains("王芳 | 已到店体验"));

		tapRow(zhao, 0);
		choose(1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> listed(zhao).startsWith("当前会员没有跟进信息"));
		// After the delete, the only khgj row left must join to the second prospect.
		assertEquals("钱七", server.db().value("SELECT q.qzhy_xm FROM khgj k JOIN qzhy q ON q.qzhy_bh = k.khgj_khbh"));
	}

	@Test
	public void reminderDatesAreThisYearsWithoutThePickersSuffixAndSurviveAnEdit() throws Exception {
		Hygl2_qzhy_gjxx zhao = list("1", "赵六");
		listed(zhao);
		Hygl2_qzhy_gjxx_add add = form(zhao, -1);
		staff(add, R.id.edit_jdyg, "Y01", "王芳");
		type(add, R.id.edit_sjnr, "回访");
		// The reminder takes type item 1 with no time typed. Its date is today, its person is the
		// staff member, its phone is the prospect's, and its content is prefixed with the
		// prospect's name.
		click(add, R.id.cb_kqtx);
		click(add, R.id.edit_txlx);
		choose(1);
		done(zhao, add);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String reminder = "SELECT zdtx_rq || ' ' || zdtx_lxm || ' ' || zdtx_xm || ' ' || zdtx_dh || ' ' || zdtx_nr FROM zdtx";
		assertEquals(today + " 每天提醒 王芳 13900000006 赵六：回访", server.db().value(reminder));

		Hygl2_qzhy_gjxx_add fix = form(zhao, 0);
		click(fix, R.id.edit_txlx);
		choose(2);
		// A monthly time typed as day 5 is stored on the current year and month.
		// today.substring(0, 8) keeps "yyyy-MM-", so the expected date ends in "05".
		type(fix, R.id.edit_txsj, "每月5号\t\t08:30:00");
		done(zhao, fix);
		assertEquals(today.substring(0, 8) + "05 08:30:00 每月提醒",
				server.db().value("SELECT zdtx_rq || ' ' || zdtx_sj || ' ' || zdtx_lxm FROM zdtx"));

		fix = form(zhao, 0);
		// The edit screen writes the day back with 日 and without a leading zero.
		assertEquals("每月5日\t\t08:30:00", text(fix, R.id.edit_txsj));
	}

	@Test
	public void staffAndContentAreRequiredAndAGoneProspectIsRefused() throws Exception {
		Hygl2_qzhy_gjxx zhao = list("1", "赵六");
		listed(zhao);
		Hygl2_qzhy_gjxx_add add = form(zhao, -1);
		titleRight(add);
		assertEquals("请选择跟进员工", ShadowToast.getTextOfLatestToast());
		staff(add, R.id.edit_jdyg, "Y01", "王芳");
		titleRight(add);
		assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_sjnr, "回访");
		// The prospect is deleted after the form is filled, so the server refuses the save, a
		// dialog names the number, and the form stays open.
		server.db().update("DELETE FROM qzhy WHERE qzhy_bh = '1'");
		titleRight(add);
		waitForDialog("潜在会员 1 不存在");
		assertFalse(add.isFinishing());
	}
}
