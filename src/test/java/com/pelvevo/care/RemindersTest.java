/*
 * Covers staff reminders. They are added through Hygl2_rctx_add with a staff pick, phone, content,
 * type item and time typed as the picker writes it. They are listed on Hygl2_rctx by status item
 * and staff filter, then edited and deleted. alarms() counts rows in the phone's RCTX table, which
 * holds every reminder whatever filter the list applies.
 */
package com.pelvevo.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.pelvevo.R;
import com.pelvevo.db.MyDBHelper;
import com.pelvevo.frame.pagechild2.Hygl2_rctx;
import com.pelvevo.frame.pagechild2.Hygl2_rctx_add;
import com.pelvevo.service.MySocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reminders: add with each kind of time, list by status and person (the alarms' table keeping all), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends CareScreens {

	/** Adds a reminder for staff bh/xm of type item t (0 = the default, once) at the time as the picker writes it. */
	private static void add(String bh, String xm, int t, String time, String content) {
		Hygl2_rctx_add add = open(Hygl2_rctx_add.class);
		staff(add, R.id.edit_txdx, bh, xm);
		type(add, R.id.edit_dh, "13800000009");
		type(add, R.id.edit_nr, content);
		// Item 0 is the default type, so the type list is opened only for t > 0.
		if (t > 0) {
			click(add, R.id.edit_txlx);
			choose(t);
		}
		type(add, R.id.edit_txsj, time);
		save(add);
	}

	/** Rows of the phone's table that the alarm service reads: every reminder, whatever the list shows. */
	private static long alarms() {
		// Each call opens a new MyDBHelper and counts the RCTX rows.
		return DatabaseUtils.queryNumEntries(new MyDBHelper(app()).getReadableDatabase(), "RCTX");
	}

	private static String query(Hygl2_rctx list, int status) {
		click(list, R.id.edit_lx);
		choose(status);
		click(list, R.id.btn_query);
		return listed(list);
	}

	@Test
	public void remindersAreAddedListedByStatusAndPersonEditedAndDeleted() throws Exception {
		add("Y01", "王芳", 0, "2020-01-01\t\t08:00:00", "盘点库存");
		add("Y02", "李明", 3, "每年3月5号\t\t09:00:00", "店庆活动");
		Hygl2_rctx list = open(Hygl2_rctx.class);
		assertFalse(query(list, 1).contains("王芳"));
		// RCTX fills asynchronously, so the test waits until it holds both reminders.
		waitFor(() -> alarms() == 2);
		String all = query(list, 0);
		// The yearly time "3月5号" is stored with month-day "-03-05"; the year part is not checked.
		assertTrue(all, all.contains("王芳 | 13800000009 | 当次提醒 | 2020-01-01 | 08:00:00 | 盘点库存")
				&& all.contains("-03-05 | 09:00:00 | 店庆活动"));
		// Status item 2 hides the yearly reminder, but RCTX still holds both rows.
		assertFalse(query(list, 2).contains("李明"));
		assertEquals(2, alarms());
		// tv_yg filters by the picked staff member, and the filter stays set for the later
		// queries.
		staff(list, R.id.tv_yg, "Y01", "王芳");
		assertFalse(query(list, 0).contains("李明"));

		staff(list, R.id.tv_yg, "Y02", "李明");
		query(list, 0);
		tapRow(list, 0);
		choose(0);
		Intent it = nextStarted(list);
		Hygl2_rctx_add fix = open(Hygl2_rctx_add.class, it);
		// The edit screen shows month and day zero-padded and ends the day with 日.
		assertEquals("每年03月05日\t\t09:00:00", text(fix, R.id.edit_txsj));
		type(fix, R.id.edit_nr, "店庆十周年");
		save(fix);
		shadowOf(list).receiveResult(it, Activity.RESULT_OK, null);
		assertTrue(listed(list).contains("-03-05 | 09:00:00 | 店庆十周年"));
		// The edit keeps the staff number in zdtx_ygbh.
		assertEquals("Y02", server.db().value("SELECT zdtx_ygbh FROM zdtx WHERE zdtx_xm = '李明'"));

		tapRow(list, 0);
		choose(1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The staff filter is still on the second person, so the list empties while one reminder
		// remains on the server.
		waitFor(() -> listed(list).isEmpty());
		assertEquals("1", server.db().value("SELECT COUNT(*) FROM zdtx"));
	}

	@Test
	public void personAndContentAreRequiredAndALostNetworkIsShown() {
		Hygl2_rctx_add add = open(Hygl2_rctx_add.class);
		titleRight(add);
		assertEquals("请选择提醒对象", ShadowToast.getTextOfLatestToast());
		staff(add, R.id.edit_txdx, "Y01", "王芳");
		titleRight(add);
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_nr, "盘点");
		// Both required fields pass; with the socket closed, the save ends in the
		// Public_Network_error toast and the screen stays open.
		MySocket.CloseSocket();
		titleRight(add);
		waitFor(() -> !waiting());
		assertEquals(add.getString(R.string.Public_Network_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
