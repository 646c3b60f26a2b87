/*
 * Drives the start-up screens under Robolectric against the harness server, opening each activity
 * directly and following the intents it records instead of letting them launch. State the screens
 * read is set first: network preferences through setNetwork, the registration flag through
 * setRegistered, and rows in the server database. The screens read it when they are created or
 * clicked. Server answers arrive off the main thread, so waitForDialog and waitFor poll for them.
 * Toasts from local checks are read at once.
 */
package com.pelvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvevo.frame.LoginAcitivity;
import com.pelvevo.frame.MainActivity;
import com.pelvevo.frame.NetSetActivity;
import com.pelvevo.frame.ReconnectionActivity;
import com.pelvevo.frame.ShanPinActivity;
import com.pelvevo.frame.ShouQuanActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The program's start: splash, network settings, registration, login, operator list, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

	/**
	 * Refusal text from the server's device check. A login with a valid operator ends here, so no
	 * main screen is started.
	 */
	private static final String REFUSED_DEVICE = "设备未获授权：本服务器不办理设备验证";

	/** The whole start as a person sees it, printed screen by screen (the README's run command). */
	@Test
	public void programStartsFromTheSplashToTheMainScreen() {
		Activity splash = open(ShanPinActivity.class);
		System.out.println("splash: " + shows(splash.getWindow().getDecorView()));
		// Idling the main looper for five seconds of Robolectric's clock runs what the splash
		// posted. The login intent is only recorded, so nextStarted reads it and the test opens it
		// by hand.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent toLogin = nextStarted(splash);
		assertEquals(LoginAcitivity.class.getName(), toLogin.getComponent().getClassName());

		Activity login = open(LoginAcitivity.class, toLogin);
		System.out.println("login: " + shows(login.getWindow().getDecorView()));
		// test_dl is clicked with no fields typed. The intent to the main screen shows up only
		// after the server answers, so the test polls for a started activity before reading it.
		click(login, R.id.test_dl);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent toMain = nextStarted(login);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

		Activity main = open(MainActivity.class, toMain);
		System.out.println("main: " + shows(main.getWindow().getDecorView()));
		assertTrue(main.findViewById(R.id.query_hy).isEnabled());
		// bottom_layout4 switches to the fourth tab, and the title bar must then show
		// MainFrame_bottom_menu4.
		click(main, R.id.bottom_layout4);
		assertEquals(main.getString(R.string.MainFrame_bottom_menu4), text(main, R.id.Main_top_tv));
		System.out.println("main, settings tab: " + shows(main.getWindow().getDecorView()));
	}

	@Test
	public void lostNetworkOnTheMainScreenOpensTheReconnectionScreen() {
		Activity login = open(LoginAcitivity.class);
		click(login, R.id.test_dl);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		open(MainActivity.class, nextStarted(login));
		// Clearing the active network and broadcasting CONNECTIVITY_ACTION makes the connection
		// look lost. idle delivers the broadcast, and the reconnection screen's start is read from
		// the application's shadow.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ReconnectionActivity.class.getName(),
				shadowOf((Application) app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void networkSettingsAreSavedAndTested() {
		// The form is an alert dialog whose view is a LinearLayout: child 0 takes the host and
		// child 1 the server port.
		open(NetSetActivity.class);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) shadowOf(form).getView();
		((EditText) fields.getChildAt(0)).setText("127.0.0.1");
		((EditText) fields.getChildAt(1)).setText(String.valueOf(server.getPort()));
		// The positive button saves and tests the connection. Success shows a dialog, and the port
		// is stored in preference file NETPWD under key MO.
		press(form, DialogInterface.BUTTON_POSITIVE);
		waitForDialog("已连接到后台");
		assertEquals(String.valueOf(server.getPort()), app().getSharedPreferences("NETPWD", 0).getString("MO", null));
	}

	@Test
	public void withoutNetworkSettingsLoginAndRegistrationSaySo() {
		// With no network settings, login and registration stop with the same toast.
		String message = app().getString(R.string.login_activity_network_empty);
		click(open(LoginAcitivity.class), R.id.btn_denglu);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// reset clears the first toast, so the second assertion cannot pass on it.
		ShadowToast.reset();
		Activity reg = open(ShouQuanActivity.class);
		type(reg, R.id.edit_jqh, "1");
		click(reg, R.id.btn_zc);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registrationIsRefusedAndStaysUnregistered() {
		// Network is set but the device is not registered, so the server refuses registration.
		setNetwork();
		Activity reg = open(ShouQuanActivity.class);
		type(reg, R.id.edit_jqh, "1");
		click(reg, R.id.btn_zc);
		waitForDialog("注册被拒绝：本服务器不办理设备注册");
		// The default passed to getBoolean is true, so a missing SQZT key would fail the check;
		// only a stored false passes. The re-register button stays hidden, and login then toasts
		// the registration screen's user-empty string.
		assertFalse(app().getSharedPreferences("ZDSQH", 0).getBoolean("SQZT", true));
		assertEquals(View.GONE, reg.findViewById(R.id.btn_qczc).getVisibility());
		click(open(LoginAcitivity.class), R.id.btn_denglu);
		assertEquals(app().getString(R.string.shouquan_activity_user_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopNameAndDemoSwitchShowOnTheLogin() {
		// The shop name and the tb_xssy toggle are saved on this screen alone. The next login
		// shows the name in tv_gcmc and hides test_dl.
		Activity reg = open(ShouQuanActivity.class);
		type(reg, R.id.edit_gsmc, "示例店");
		click(reg, R.id.tb_xssy);
		click(reg, R.id.btn_save);
		Activity login = open(LoginAcitivity.class);
		assertEquals("示例店", text(login, R.id.tv_gcmc));
		assertEquals(View.GONE, login.findViewById(R.id.test_dl).getVisibility());
	}

	@Test
	public void loginPassesTheOperatorThenTheDeviceCheckRefuses() {
		setNetwork();
		setRegistered();
		Activity login = open(LoginAcitivity.class);
		type(login, R.id.edit_user, "admin");
		// The password is left empty on purpose: operator admin passes with it, so the request
		// reaches the device check and is refused there.
		type(login, R.id.edit_pwd, "");
		click(login, R.id.btn_denglu);
		waitForDialog(REFUSED_DEVICE);
		assertNull(nextStarted(login));
	}

	@Test
	public void wrongPasswordUnknownOperatorAndEmptyNameAreRefused() {
		setNetwork();
		setRegistered();
		Activity login = open(LoginAcitivity.class);
		// One login screen takes three refusals in turn: wrong password, unknown operator
		// (password still "x"), then an empty name caught by a local toast. The final null shows
		// none of them started a screen.
		type(login, R.id.edit_user, "admin");
		type(login, R.id.edit_pwd, "x");
		click(login, R.id.btn_denglu);
		waitForDialog("密码错误");
		type(login, R.id.edit_user, "nobody");
		click(login, R.id.btn_denglu);
		waitForDialog("操作员 nobody 不存在");
		type(login, R.id.edit_user, "");
		click(login, R.id.btn_denglu);
		assertEquals(app().getString(R.string.login_activity_user_empty), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(login));
	}

	@Test
	public void operatorListFillsTheUserField() {
		setNetwork();
		setRegistered();
		Activity login = open(LoginAcitivity.class);
		click(login, R.id.v_more);
		// The operator list arrives asynchronously, so the wait needs both the dialog and its list
		// view. Item 0 must be admin, and clicking it fills edit_user.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("admin", shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);
		assertEquals("admin", text(login, R.id.edit_user));
	}

	@Test
	public void mainScreenEnablesWhatTheOperatorsGroupGrants() throws Exception {
		// Both permission columns of every group row are set before login.
		server.db().update("UPDATE qxz SET Qx_rccz = ?, Qx_xtsz = ?", "1222222222", "22122222");
		Activity login = open(LoginAcitivity.class);
		click(login, R.id.test_dl);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent toMain = nextStarted(login);
		// The first value comes back unchanged in the intent's map under a_rcgl.
		assertEquals("1222222222", ((Map<?, ?>) toMain.getSerializableExtra("map")).get("a_rcgl"));
		Activity main = open(MainActivity.class, toMain);
		// The main screen enables or disables buttons on its home and settings tabs from these
		// values.
		assertFalse(main.findViewById(R.id.query_hy).isEnabled());
		assertTrue(main.findViewById(R.id.hyxf_xf).isEnabled());
		click(main, R.id.bottom_layout4);
		assertFalse(main.findViewById(R.id.btn_ygxx).isEnabled());
		assertTrue(main.findViewById(R.id.btn_spsz).isEnabled());
	}
}
