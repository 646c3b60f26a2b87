/*
 * Tests Hygl_add, the screen that opens a card, through its pages, from form checks to a saved
 * member with package lines and a notification. Pickers whose lists load later are handled by
 * choose, which reopens them until the wanted row exists. The staff picker Select_ygxx and the
 * scanner are answered by feeding their results back to the add screen. The saved rows are then
 * read from hy and hyjcmx.
 */
package com.pelvevo.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.LoginAcitivity;
import com.pelvevo.frame.MainActivity;
import com.pelvevo.frame.pagechild2.Hygl_add;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.public0.Select_ygxx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a card: Hygl_add's three pages, hygl_addhy_default / _cktc / _cklist and hygl_addhy. */
@RunWith(RobolectricTestRunner.class)
public class NewMemberTest extends MemberHarness {

	/** Opens a picker, again until its list has loaded, and picks an item. */
	private static void choose(Activity a, int id, int item) {
		// Clicks again on every poll, since a dialog opened before the list loaded has too few
		// rows; the condition needs more than item rows so that index item exists.
		waitFor(() -> {
			click(a, id);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.getListView() != null && d.getListView().getCount() > item;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * The first level 普通 showing in the level field marks the levels as loaded, so later steps do
	 * not race the query.
	 */
	private static Activity addScreen() {
		Activity add = open(Hygl_add.class);
		waitFor(() -> text(add, R.id.textv_hyjb).equals("普通"));
		return add;
	}

	/** From tab 2 after a login of branch 01: scanned number, stored-value type, second level, staff, a package. */
	@Test
	public void newMemberWithPackageIsFiledAndNotified() throws Exception {
		// Gives the operators branch 01, the same branch the harness sets.
		server.db().update("UPDATE users SET user_sby = '01'");
		server.db().update("INSERT INTO ygxx (ygxx_bh, ygxx_xm) VALUES ('Y01', '王师傅'), ('Y02', '李师傅')");
		// Package T1 costs 300 and has two lines: X01 limited to 10 uses and X02 a 30-day line.
		server.db().update("INSERT INTO cktc (jsjc_bh, jsjc_mc, Jsjc_kkje, Jsjc_zt) VALUES ('T1', '洗车十次', '300', '可用')");
		server.db().update("INSERT INTO cktcmx (jsjc_bh, jsjcmx_cpbh, jsjcmx_cpmc, jsjcmx_xsxc, jsjcmx_zsl, jsjcmx_ts)"
				+ " VALUES ('T1', 'X01', '洗车', 'Y', '10', '0'), ('T1', 'X02', '打蜡', 'N', '0', '30')");
		Activity login = open(LoginAcitivity.class);
		click(login, R.id.test_dl);
		// Login starts the next screen later, so the test polls instead of reading it at once.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity main = open(MainActivity.class, nextStarted(login));
		// Switches to tab 2, whose add button starts Hygl_add.
		click(main, R.id.bottom_layout2);
		click(main, R.id.btn_add);
		Intent toAdd = nextStarted(main);
		Activity add = open(Hygl_add.class, toAdd);
		waitFor(() -> text(add, R.id.textv_hyjb).equals("普通"));

		click(add, R.id.btn_sc);
		// The scanner result fills the member number with 1001.
		shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1001"));
		type(add, R.id.edit_hymc, "张三");
		choose(add, R.id.textv_hylx, 1);
		choose(add, R.id.textv_hyjb, 1);
		// Picking level row 1 (金卡) puts its opening points, 50, from the harness's hyjb row into
		// the points field.
		assertEquals("50", text(add, R.id.edit_hyjf));
		type(add, R.id.edit_knmm, "123");
		type(add, R.id.edit_qrmm, "123");
		click(add, R.id.textv_hjgw);
		Intent toStaff = nextStarted(add);
		Activity staff = open(Select_ygxx.class, toStaff);
		ListView people = staff.findViewById(R.id.listview);
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		// Row 1 of the staff list is Y02 李师傅, which the saved row then holds.
		people.performItemClick(null, 1, 0);
		shadowOf(add).receiveResult(toStaff, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
		// Opens the package page; choosing T1 loads its two lines and its price, 300.
		click(add, R.id.top_rlayout3);
		choose(add, R.id.textv_xzcktc, 0);
		ListView lines = add.findViewById(R.id.listv_xzcktc);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		assertEquals("300", text(add, R.id.textv_xfje));
		click(add, R.id.Main_right_tv);
		waitFor(add::isFinishing);

		JSONObject m = row("1001");
		// hy_mmzt is y because a password was given, and hy_jf holds the 50 opening points.
		assertEquals("张三 储值卡 金卡 02 正常 y 50.00 李师傅 Y02 T1 01 admin", m.getString("hy_mc") + " " + m.getString("hy_lx") + " "
				+ m.getString("hy_jb") + " " + m.getString("hy_jbbh") + " " + m.getString("hy_zt") + " " + m.getString("hy_mmzt")
				+ " " + m.getString("hy_jf") + " " + m.getString("hy_gw") + " " + m.getString("hy_gwbh") + " "
				+ m.getString("hy_ckbh") + " " + m.getString("hy_fdbs") + " " + m.getString("hy_name"));
		// Each package line is copied as item, uses, the Y/N flag and package number; X02 keeps 0
		// uses.
		assertEquals("X01 10 Y T1,X02 0 N T1", server.db().value("SELECT LISTAGG(hyjcmx_xmbm || ' ' || hyjcmx_total || ' '"
				+ " || hyjcmx_yncx || ' ' || jsjc_bh, ',') WITHIN GROUP (ORDER BY hyjcmx_xmbm) FROM hyjcmx WHERE hyjcmx_hybh = '1001'"));

		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent fromNotice = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		Activity file = open(Hygl_file.class, fromNotice);
		ListView list = file.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The notification opens the member file showing only the new member.
		assertTrue(shows(list.getAdapter().getView(0, null, list)).contains("张三"));
	}

	/** Form checks, then a number already in use refused by the stand-in and shown. */
	@Test
	public void missingFieldsDifferentPasswordsAndATakenNumberAreRefused() throws Exception {
		// Seeds 1001 so that the final save hits a number already in use.
		member("1001", "张三", "", "0", "0");
		Activity add = addScreen();
		// Checks are local and in order: number, then name, then matching passwords; each press
		// stops at the first that fails.
		click(add, R.id.Main_right_tv);
		assertEquals("请输入会员编号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_hybh, "1001");
		click(add, R.id.Main_right_tv);
		assertEquals("请输入会员名称", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_hymc, "李四");
		type(add, R.id.edit_knmm, "1");
		type(add, R.id.edit_qrmm, "2");
		click(add, R.id.Main_right_tv);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_qrmm, "1");
		click(add, R.id.Main_right_tv);
		waitForDialog("会员编号 1001 已存在");
		// The refused save leaves the existing member's row unchanged.
		assertEquals("张三", row("1001").getString("hy_mc"));
	}

	/** With no levels set up the screen offers the level settings instead. */
	@Test
	public void withoutLevelsTheScreenSendsToTheLevelSettings() throws Exception {
		// Removes the two levels the harness added, so the screen finds none.
		server.db().update("DELETE FROM hyjb");
		open(Hygl_add.class);
		waitForDialog(app().getString(R.string.Hygl_add_hy_t5_full));
	}
}
