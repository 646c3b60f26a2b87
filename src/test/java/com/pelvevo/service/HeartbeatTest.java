/*
 * Exercises the background connection against the stub server. MySocket.Open connects to the
 * server's port, and MySocketService handles the heartbeat intent when called directly. Stopping
 * the server makes the next heartbeat start ReconnectionActivity. The other tests drive that
 * screen's prompt. A retry while the server is down gives a failure dialog. A retry after
 * restarting on the same port reports the connection and finishes the screen. The negative button
 * ends it.
 */
package com.pelvevo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvevo.AppHarness;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.ReconnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The heartbeat on the second connection, and the reconnection screen when the server goes away. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest extends AppHarness {

	@Test
	public void heartbeatIsAnsweredAndAGoneServerOpensTheReconnectionScreen() throws Exception {
		assertTrue(MySocket.Open("127.0.0.1", String.valueOf(server.getPort())));
		MySocketService service = Robolectric.buildIntentService(MySocketService.class).create().get();
		Application app = (Application) app();
		Intent beat = new Intent(app, MySocketService.class);
		// Calling onHandleIntent directly runs one heartbeat synchronously, so the device table
		// can be checked straight after.
		service.onHandleIntent(beat);
		String id = MyApplication.getInstance().getONLYID();
		// An answered heartbeat records the app's unique id in the device table. No screen is
		// started while the server answers.
		assertEquals(id, server.db().value("SELECT xt_id FROM device WHERE xt_id = ?", id));
		assertNull(shadowOf(app).getNextStartedActivity());

		server.stop();
		service.onHandleIntent(beat);
		assertEquals(ReconnectionActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reconnectionRetriesUntilTheServerIsBack() throws Exception {
		// The port is captured before stop so that the restarted server can listen on the same one
		// the retry targets.
		int port = server.getPort();
		MySocket.Con_ip = "127.0.0.1";
		// The retry target is set directly to the stub's host and port, because this test never
		// calls Open.
		MySocket.Con_Mo = String.valueOf(port);
		server.stop();
		ReconnectionActivity screen = open(ReconnectionActivity.class);
		AlertDialog prompt = waitForDialog(screen.getString(com.pelvevo.R.string.Public_Networkoff_cx));
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		AlertDialog failed = waitForDialog("连接失败");

		server = StubServer.start(port, null);
		// Only with the server restarted does the next retry end in the connected dialog.
		press(failed, DialogInterface.BUTTON_POSITIVE);
		press(waitForDialog(screen.getString(com.pelvevo.R.string.Public_Networkoff_cx)), DialogInterface.BUTTON_POSITIVE);
		press(waitForDialog("已连接到后台"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitFromTheReconnectionScreenEndsTheApp() {
		ReconnectionActivity screen = open(ReconnectionActivity.class);
		// The negative button of the retry prompt exits instead of retrying.
		press(waitForDialog(screen.getString(com.pelvevo.R.string.Public_Networkoff_cx)), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
	}
}
