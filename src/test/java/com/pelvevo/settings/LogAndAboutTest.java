/*
 * Checks the operation log screen and the about and contact screens. The log test seeds one entry
 * and moves it two months back. It then saves an employee through the form so that a fresh entry
 * is written. The default range lists only the fresh entry. Two type choices show that the entry
 * appears under just one type. The contact test folds a section, copies a number and opens the
 * chat app only once its package is installed.
 */
package com.pelvevo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_about;
import com.pelvevo.frame.pagechild4.Hyxg_about_lxwm;
import com.pelvevo.frame.pagechild4.Hyxg_czrz;
import com.pelvevo.frame.pagechild4.Hyxg_ygxx_setting_add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The operation log (GetBlog) and the about and contact screens. */
@RunWith(RobolectricTestRunner.class)
public class LogAndAboutTest extends SettingsHarness {

	/** A change made on a screen is listed with its time and operator, within the dates and under its type only. */
	@Test
	public void operationLogListsChangesByDateAndType() throws Exception {
		server.db().log("admin", "AddYgxx", "两个月前");
		// Moving the seeded entry two months back puts it outside the default dates, so only the
		// new entry may be listed.
		server.db().update("UPDATE blog SET blog_date = DATEADD(MONTH, -2, blog_date)");
		Activity yg = open(Hyxg_ygxx_setting_add.class);
		type(yg, R.id.edit_ygbh, "Y01");
		type(yg, R.id.edit_ygxm, "李师傅");
		click(yg, R.id.Main_right_tv);
		waitFor(yg::isFinishing);
		Activity log = open(Hyxg_czrz.class);
		ListView lv = log.findViewById(R.id.listview);
		// The row is a regex: a timestamp, then admin, then AddYgxx, then a description naming Y01
		// and 李师傅.
		String row = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| admin \\| AddYgxx \\| 新增员工 Y01 李师傅 \\| \n";
		waitFor(() -> rows(lv).matches(row));
		// Choice 6 yields the no-data row and choice 7 brings the entry back, so the filter lists
		// it under one type only.
		choose(log, R.id.edit_czlx, 6);
		click(log, R.id.btn_query);
		waitForRows(lv, "未查询到系统操作日志数据! | \n");
		choose(log, R.id.edit_czlx, 7);
		click(log, R.id.btn_query);
		waitFor(() -> rows(lv).matches(row));
	}

	/** Contact: sections fold open, a number is copied, and the chat app is opened when present, else its absence is told. */
	@Test
	public void aboutAndContactScreensWork() {
		Activity about = open(Hyxg_about.class);
		assertTrue(text(about, R.id.app_version).startsWith("V"));
		click(about, R.id.layout_lxwm);
		Activity lx = open(Hyxg_about_lxwm.class, nextStarted(about));
		int folded = lx.findViewById(R.id.layout_qq).getVisibility();
		click(lx, R.id.btn_qq);
		// Only a change of visibility is asserted, whichever state the section starts in.
		assertTrue(folded != lx.findViewById(R.id.layout_qq).getVisibility());
		choose(lx, R.id.tvqq1, 1);
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// Menu choice 1 copies the number to the clipboard.
		assertEquals("100001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		choose(lx, R.id.tvqq1, 0);
		// Choice 0 opens the chat, and without the package installed only a toast results.
		assertEquals("手机没有安装手机QQ，请到官网下载", ShadowToast.getTextOfLatestToast());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Installing the package in the shadow package manager makes the same choice start the
		// chat intent.
		shadowOf(app().getPackageManager()).installPackage(qq);
		choose(lx, R.id.tvqq1, 0);
		Intent chat = nextStarted(lx);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100001&version=1", chat.getDataString());
	}
}
