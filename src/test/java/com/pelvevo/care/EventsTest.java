/*
 * Exercises the members' daily-event screens against the server database. Events are created
 * through the add screen, with its pickers answered by hand, then queried, filtered, edited and
 * deleted from the list. Results are checked on screen and in tables hysj, zdtx and blog.
 * Robolectric does not return the edit screen's result to the list, so the test delivers RESULT_OK
 * itself before reading the list again.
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
import com.pelvevo.frame.pagechild2.Hygl2_rcsj;
import com.pelvevo.frame.pagechild2.Hygl2_rcsj_add;
import com.pelvevo.service.MySocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily events of members: query by range and text, add, edit, delete, and the event's reminder. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends CareScreens {

	/** The add screen with member, staff 王芳 and content filled in. */
	private Hygl2_rcsj_add addScreen(String bh, String mc, String content) {
		Hygl2_rcsj_add add = open(Hygl2_rcsj_add.class);
		// The member picker answers with result code 5, not RESULT_OK; the add screen takes the
		// member from that code.
		pick(add, R.id.edit_hymc, 5, "hy_bh", bh, "hy_mc", mc);
		staff(add, R.id.edit_jdyg, "Y01", "王芳");
		type(add, R.id.edit_sjnr, content);
		return add;
	}

	private static Hygl2_rcsj query() {
		Hygl2_rcsj list = open(Hygl2_rcsj.class);
		click(list, R.id.tv_query);
		return list;
	}

	/** Opens the edit screen of row i. */
	private static Hygl2_rcsj_add edit(Activity list, int i) {
		tapRow(list, i);
		// Item 0 of the row menu opens the edit screen; item 1 (used below) asks to delete.
		choose(0);
		return open(Hygl2_rcsj_add.class, nextStarted(list));
	}

	@Test
	public void eventsAreQueriedByRangeAndTextEditedAndDeleted() throws Exception {
		member("A001", "张三", "13800000001");
		member("A002", "李四", "13800000002");
		Hygl2_rcsj_add add = addScreen("A001", "张三", "回访生日礼品");
		// The first item of the edit_jdfs list later appears in the row as the reception way.
		click(add, R.id.edit_jdfs);
		choose(0);
		save(add);
		save(addScreen("A002", "李四", "投诉处理"));

		Hygl2_rcsj list = query();
		String all = listed(list);
		// listed joins the row texts with " | ", so these checks look for fragments rather than
		// positions.
		assertTrue(all, all.contains("A001 | 张三") && all.contains("王芳 | 电话 | 回访生日礼品") && all.contains("李四 | "));
		type(list, R.id.edit_tj, "李");
		click(list, R.id.tv_query);
		assertFalse(listed(list).contains("张三"));
		// A start date far in the future leaves no rows, and the list then shows a single
		// placeholder row.
		type(list, R.id.start_time, "2999-01-01");
		click(list, R.id.tv_query);
		assertEquals("当前没有日常事件,点击添加会员日常事件 | ", listed(list));

		Hygl2_rcsj list2 = query();
		listed(list2);
		Hygl2_rcsj_add fix = edit(list2, 0);
		assertEquals("王芳", text(fix, R.id.edit_jdyg));
		type(fix, R.id.edit_sjnr, "礼品已送达");
		save(fix);
		// Without this delivered result the list would still show the old content.
		shadowOf(list2).receiveResult(fix.getIntent(), Activity.RESULT_OK, new Intent());
		assertTrue(listed(list2).contains("王芳 | 电话 | 礼品已送达"));
		// The edit keeps the picked staff number in hysj_ygbh and the name in hysj_gjr.
		JSONObject row = server.db().row("SELECT hysj_ygbh, hysj_gjr FROM hysj WHERE hysj_khbh = 'A001'");
		assertEquals("Y01 王芳", row.getString("hysj_ygbh") + " " + row.getString("hysj_gjr"));

		tapRow(list2, 0);
		choose(1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !listed(list2).contains("张三"));
		assertEquals("1", server.db().value("SELECT COUNT(*) FROM hysj"));
		// The delete leaves one event and writes one log row whose content starts with the delete
		// text.
		assertEquals("1", server.db().value("SELECT COUNT(*) FROM blog WHERE blog_content LIKE '删除日常事件%'"));
	}

	@Test
	public void theEventsReminderKeepsItsTypeAndTimeAndGoesWhenSwitchedOff() throws Exception {
		member("A001", "张三", "13800000001");
		Hygl2_rcsj_add add = addScreen("A001", "张三", "续卡提醒");
		// cb_kqtx turns the reminder on, and type item 2 takes a monthly time typed with 号.
		click(add, R.id.cb_kqtx);
		click(add, R.id.edit_txlx);
		choose(2);
		type(add, R.id.edit_txsj, "每月15号\t\t08:30:00");
		save(add);
		// SUBSTRING(zdtx_rq, 8) keeps the part of "yyyy-MM-dd" from its second dash, so a day of
		// 15 reads "-15". The reminder row carries the staff name, the member's phone, and content
		// prefixed with the member's name.
		String reminder = "SELECT zdtx_xm || ' ' || zdtx_dh || ' ' || SUBSTRING(zdtx_rq, 8) || ' ' || zdtx_sj || ' ' || zdtx_lxm || ' ' || zdtx_nr FROM zdtx";
		assertEquals("王芳 13800000001 -15 08:30:00 每月提醒 张三：续卡提醒", server.db().value(reminder));

		Hygl2_rcsj list = query();
		listed(list);
		Hygl2_rcsj_add fix = edit(list, 0);
		assertEquals("每月15日\t\t08:30:00", text(fix, R.id.edit_txsj));
		// Saving again unchanged must leave exactly the same reminder row.
		save(fix);
		assertEquals("王芳 13800000001 -15 08:30:00 每月提醒 张三：续卡提醒", server.db().value(reminder));

		fix = edit(list, 0);
		// Unchecking the reminder and saving removes its zdtx row.
		click(fix, R.id.cb_kqtx);
		save(fix);
		assertEquals("0", server.db().value("SELECT COUNT(*) FROM zdtx"));
	}

	@Test
	public void missingFieldsRefusedDeleteAndLostNetworkAreShown() throws Exception {
		Hygl2_rcsj_add add = open(Hygl2_rcsj_add.class);
		// Missing fields are toasted one at a time in this order: member, staff, content. With all
		// three filled, the server refuses a member it does not hold.
		titleRight(add);
		assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
		pick(add, R.id.edit_hymc, 5, "hy_bh", "A001", "hy_mc", "张三");
		titleRight(add);
		assertEquals("请选择接待员工", ShadowToast.getTextOfLatestToast());
		staff(add, R.id.edit_jdyg, "Y01", "王芳");
		titleRight(add);
		assertEquals("请输入事件内容", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_sjnr, "x");
		titleRight(add);
		waitForDialog("会员 A001 不存在");

		member("A001", "张三", "13800000001");
		save(addScreen("A001", "张三", "回访"));
		Hygl2_rcsj list = query();
		listed(list);
		// The event is deleted on the server behind the list, so the delete request fails with a
		// not-found dialog naming its number, and the wait dialog must be gone.
		String bh = server.db().value("SELECT hysj_bh FROM hysj");
		server.db().update("DELETE FROM hysj");
		tapRow(list, 0);
		choose(1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitForDialog("日常事件 " + bh + " 不存在");
		assertFalse(waiting());

		// With the socket closed, the next query ends in the Public_Network_error toast once the
		// wait dialog is down.
		MySocket.CloseSocket();
		click(list, R.id.tv_query);
		waitFor(() -> !waiting());
		assertEquals(list.getString(R.string.Public_Network_error), ShadowToast.getTextOfLatestToast());
	}
}
