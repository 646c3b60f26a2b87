/*
 * Checks the path from the server's reminder table to phone notifications. UpdateZDTX copies
 * server rows into the local RCTX table. MyTixingService, run once on the test thread, then posts
 * a notification per due reminder. Of three rows, two must post: the once-only one due a second
 * from now and the daily one with a past date. The far-future once-only one must not. Emptying the
 * server table and syncing again must empty RCTX.
 */
package com.pelvevo.care;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.pelvevo.db.MyDBHelper;
import com.pelvevo.frame.public0.UpdateZDTX;
import com.pelvevo.service.MyTixingService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarms: the reminders copied to the phone, and the notification of the one that falls due. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends CareScreens {

	@Test
	public void remindersAreCopiedToThePhoneAndTheDueOnesAreNotified() throws Exception {
		Calendar now = Calendar.getInstance();
		// One second ahead, so the once-only reminder falls due while the service is running.
		now.add(Calendar.SECOND, 1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		String time = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
		server.db().update("INSERT INTO zdtx (zdtx_bh, zdtx_xm, zdtx_rq, zdtx_sj, zdtx_nr, zdtx_lxm) VALUES"
				+ " ('1', '王芳', ?, ?, '回访张三', '当次提醒'), ('2', '李明', '2099-01-01', ?, '店庆', '当次提醒'),"
				+ " ('3', '王芳', '2020-01-01', ?, '晨会', '每天提醒')", day, time, time, time);
		MyDBHelper local = new MyDBHelper(app());
		new UpdateZDTX(app());
		waitFor(() -> !local.tabbleisEmpty("RCTX"));

		// handleIntent blocks the test thread. A helper thread interrupts it after 1.5 seconds,
		// and the test relies on that interrupt to return.
		Thread test = Thread.currentThread();
		new Thread(() -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			test.interrupt();
		}).start();
		Robolectric.buildIntentService(MyTixingService.class, new Intent(app(), MyTixingService.class)).create().handleIntent();
		// Clears the interrupt flag so the later waits are not cut short.
		Thread.interrupted();
		NotificationManager nm = app().getSystemService(NotificationManager.class);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		List<String> posted = new ArrayList<>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			posted.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// Sorting makes the check independent of the order of posting.
		Collections.sort(posted);
		assertEquals("[王芳 回访张三, 王芳 晨会]", posted.toString());

		server.db().update("DELETE FROM zdtx");
		new UpdateZDTX(app());
		waitFor(() -> local.tabbleisEmpty("RCTX"));
	}
}
