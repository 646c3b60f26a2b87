/*
 * Covers permission groups and operators on Hyxg_czqx_setting, whose two lists load from the stub
 * server. The first test creates a group with two boxes ticked and adds an operator in it under
 * 总店. It then logs that operator in and checks that the main screen's buttons follow the group's
 * rights. The second test checks that the built-in group and admin are locked. It then edits and
 * deletes, and deletes are refused while a group is in use. The last test drives the operator and
 * group forms directly for their local checks, a taken number and a closed socket.
 */
package com.pelvevo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.LoginAcitivity;
import com.pelvevo.frame.MainActivity;
import com.pelvevo.frame.pagechild4.Hyxg_czqx_setting;
import com.pelvevo.frame.pagechild4.Hyxg_czqx_setting_add_czy;
import com.pelvevo.frame.pagechild4.Hyxg_czqx_setting_add_qxz;
import com.pelvevo.service.MySocket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Permission groups (GetQxz, AddFixQxz, DelQxz) and operators (GetUsers, AddFixCzy, DelCzy) on Hyxg_czqx_setting. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends SettingsHarness {

	/**
	 * Returns the first row whose text contains the piece. The order of operators is not assumed,
	 * and the whole list appears in the failure.
	 */
	private static int indexOf(ListView list, String text) {
		String[] lines = rows(list).split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	/** Member-management slot 1 is 日常事件 and slot 2 潜在会员, as TabFragment2tab2 reads them; 总店 is stored as ''. */
	@Test
	public void aNewGroupsOperatorLogsInWithTheGroupsRights() throws Exception {
		server.db().update("INSERT INTO fdxx (fdxx_bh, fdxx_bz) VALUES ('01', '东门店')");
		Activity qx = open(Hyxg_czqx_setting.class);
		ListView groups = qx.findViewById(R.id.lv_qxz);
		ListView ops = qx.findViewById(R.id.lv_czy);
		settle();
		click(qx, R.id.list_add_qxz);
		Activity g = started(qx);
		type(g, R.id.edit_qxzname, "店员");
		click(g, R.id.cb2_qzhy);
		click(g, R.id.cb4_spxm);
		save(qx, g);
		// The built-in 超级管理员 group is listed before the new one.
		waitForRows(groups, "超级管理员 | \n店员 | \n");
		// The stored right strings are compared as a whole. They result from ticking cb2_qzhy and
		// cb4_spxm on an otherwise default form.
		assertEquals("1111111111 1121 12111111", server.db().value("SELECT Qx_rccz || ' ' || Qx_hygl || ' ' || Qx_xtsz FROM qxz WHERE Qx_mc = '店员'"));
		settle();
		click(qx, R.id.list_add_czy);
		Activity op = started(qx);
		type(op, R.id.edit_bh, "c1");
		type(op, R.id.edit_mc, "小王");
		type(op, R.id.edit_mm, "1");
		type(op, R.id.edit_qrmm, "1");
		// Choice 1 selects 店员, the entry after the built-in group.
		choose(op, R.id.tv_ssqx, 1);
		click(op, R.id.tv_ssfd);
		AlertDialog shops = ShadowAlertDialog.getLatestAlertDialog();
		// The branch list loads asynchronously. Its two entries are 总店 and branch 01, and item 0
		// picks 总店.
		waitFor(() -> shops.getListView().getCount() == 2);
		shadowOf(shops).clickOnItem(0);
		save(qx, op);
		waitFor(() -> rows(ops).contains("c1 | 小王 | 店员 | "));
		// The new group is numbered 002, and the empty middle field is 总店's branch, hence the
		// double space.
		assertEquals("002  Y", server.db().value("SELECT user_qxbh || ' ' || user_sby || ' ' || user_zt FROM users WHERE user_bh = 'c1'"));

		setNetwork();
		setRegistered();
		Activity login = open(LoginAcitivity.class);
		type(login, R.id.edit_user, "c1");
		type(login, R.id.edit_pwd, "1");
		click(login, R.id.btn_denglu);
		// The login stops at the device-authorisation dialog, yet HeadPF already holds c1 and an
		// empty branch.
		waitForDialog("设备未获授权：本服务器不办理设备验证");
		assertEquals("c1 ", HeadPF.getCzy() + " " + HeadPF.getFDBS());
		// loginmap, read by reflection, carries the login reply into MainActivity.
		Activity main = open(MainActivity.class, new Intent().putExtra("map", (Serializable) ReflectionHelpers.getField(login, "loginmap")));
		click(main, R.id.bottom_layout2);
		// On the member tab 潜在会员 is enabled and 日常事件 is not. On the settings tab goods settings
		// are enabled and btn_ygxx is not.
		assertTrue(main.findViewById(R.id.hy_qzhy).isEnabled());
		assertFalse(main.findViewById(R.id.hy_rcsj).isEnabled());
		click(main, R.id.bottom_layout4);
		assertTrue(main.findViewById(R.id.btn_spsz).isEnabled());
		assertFalse(main.findViewById(R.id.btn_ygxx).isEnabled());
	}

	/** The system group and operator cannot be touched; a group in use cannot be deleted. */
	@Test
	public void groupsAndOperatorsAreEditedAndDeleted() throws Exception {
		server.db().update("INSERT INTO qxz VALUES ('002', '店员', '1111111111', '1121', '1111111111', '11111111')");
		server.db().update("INSERT INTO users (user_bh, user_xm, user_qxbh) VALUES ('c1', '小王', '002')");
		Activity qx = open(Hyxg_czqx_setting.class);
		ListView groups = qx.findViewById(R.id.lv_qxz);
		ListView ops = qx.findViewById(R.id.lv_czy);
		waitFor(() -> rows(ops).contains("c1"));
		// Row 0 is the built-in group, which refuses any edit.
		groups.performItemClick(null, 0, 0);
		waitForDialog("系统默认权限组，不能修改或删除");
		ops.performItemClick(null, indexOf(ops, "admin"), 0);
		waitForDialog("系统默认操作员，不能修改或删除");

		pick(groups, 1, 0);
		Activity g = started(qx);
		// The edit form loads the stored rights, so cb2_qzhy starts ticked.
		assertTrue(((android.widget.CheckBox) g.findViewById(R.id.cb2_qzhy)).isChecked());
		type(g, R.id.edit_qxzname, "收银");
		click(g, R.id.cb1_hyxf);
		save(qx, g);
		waitForRows(groups, "超级管理员 | \n收银 | \n");
		// Clicking cb1_hyxf turns the stored Qx_rccz from 1111111111 into 1211111111, while
		// Qx_hygl stays 1121.
		assertEquals("1211111111 1121", server.db().value("SELECT Qx_rccz || ' ' || Qx_hygl FROM qxz WHERE Qx_bh = '002'"));
		settle();
		pick(groups, 1, 1);
		yes();
		// c1 still belongs to group 002, so the group cannot be deleted until c1 is gone.
		waitForDialog("权限组还有操作员在用，不能删除");

		pick(ops, indexOf(ops, "c1"), 0);
		Activity op = started(qx);
		assertFalse(op.findViewById(R.id.edit_bh).isFocusable());
		// Status choice 1 turns the operator to 停用, which the list shows.
		choose(op, R.id.tv_zt, 1);
		save(qx, op);
		waitFor(() -> rows(ops).contains("c1 | 小王 | 收银 | 停用"));
		settle();
		pick(ops, indexOf(ops, "c1"), 1);
		yes();
		waitFor(() -> !rows(ops).contains("c1"));
		// With c1 deleted the group is free, and this deletion succeeds.
		pick(groups, 1, 1);
		yes();
		waitForRows(groups, "超级管理员 | \n");
	}

	/** Form checks, a taken number, and network failures, which the group editor used to pass over in silence. */
	@Test
	public void formsRefuseAndNetworkFailuresAreShown() throws Exception {
		HashMap<String, String> admins = new HashMap<>();
		admins.put("Qx_bh", "001");
		admins.put("Qx_mc", "超级管理员");
		ArrayList<HashMap<String, String>> groups = new ArrayList<>();
		groups.add(admins);
		// The operator form is opened directly, with a one-entry group list passed as QxzList.
		Activity op = open(Hyxg_czqx_setting_add_czy.class, new Intent().putExtra("QxzList", groups));
		type(op, R.id.edit_bh, "admin");
		type(op, R.id.edit_mc, "x");
		type(op, R.id.edit_mm, "1");
		click(op, R.id.Main_right_tv);
		// A password without its confirmation is refused by a toast.
		assertEquals(app().getString(R.string.Setting_Hyxg_czqx_czy_add_mm_null), ShadowToast.getTextOfLatestToast());
		type(op, R.id.edit_qrmm, "1");
		click(op, R.id.Main_right_tv);
		// admin already exists, so the server refuses the number.
		waitForDialog("操作员 admin 已存在");
		String failed = app().getString(R.string.Public_Network_error);
		// With the socket closed, the same save must end in the network-error toast.
		MySocket.CloseSocket();
		click(op, R.id.Main_right_tv);
		settle();
		assertEquals(failed, ShadowToast.getTextOfLatestToast());

		Activity g = open(Hyxg_czqx_setting_add_qxz.class);
		click(g, R.id.Main_right_tv);
		assertEquals("请输入权限组名称", ShadowToast.getTextOfLatestToast());
		type(g, R.id.edit_qxzname, "店员");
		click(g, R.id.Main_right_tv);
		// The group form must also show that toast after the same failure, and it is awaited
		// rather than settled.
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
	}
}
