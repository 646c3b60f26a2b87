package com.pelvevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevo.entity.HeadPF;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Base64Util;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Base of the job tests: a fresh stand-in server per test and ways to drive the app's screens. */
public abstract class AppHarness {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, null);
		System.setProperty("pelvevo.demo.host", "127.0.0.1");
		System.setProperty("pelvevo.demo.port", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		MySocket.CloseSocket();
		server.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Network settings as NetSetActivity saves them, pointing at the stand-in. */
	protected void setNetwork() {
		app().getSharedPreferences("NETPWD", 0).edit().putString("IP", "127.0.0.1")
				.putString("MO", String.valueOf(server.getPort())).commit();
	}

	/** As after a login: the socket open to the stand-in and admin the operator, for screens opened directly. */
	protected void openSession() {
		MySocket.Open("127.0.0.1", String.valueOf(server.getPort()));
		HeadPF.setSoftName("pelvevo");
		HeadPF.setCzy("admin");
	}

	/** The stored registration flag, set by the test itself: tests begin behind the licence check. */
	protected static void setRegistered() {
		app().getSharedPreferences("ZDSQH", 0).edit().putBoolean("SQZT", true)
				.putString("SQJQH", "1").putString("SQJQM", Base64Util.encode("test-device")).commit();
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the newest alert dialog that shows the given text, waiting for it. */
	protected static AlertDialog waitForDialog(final String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** What a screen shows: its visible texts, in layout order. */
	protected static String shows(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			return t.isEmpty() ? "" : t + " | ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(shows(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
