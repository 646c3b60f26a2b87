/*
 * Drives the member-change screens (detail edit, password change and clear, delete, lost card,
 * card swap) in Robolectric against the harness's server database. Each test seeds hy rows with
 * member(), opens the screen directly or through its menu screen with fromMenu, and picks a member
 * through the member file with pick. It then fills fields, presses the action and waits for the
 * screen to finish. Results are read back with row() or server.db().value(). Local refusals are
 * checked through the latest toast. Server refusals are checked through waitForDialog, which polls
 * because they arrive later.
 */
package com.pelvevo.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_del;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.pagechild2.Hygl_fix;
import com.pelvevo.frame.pagechild2.Hygl_fix_mm;
import com.pelvevo.frame.pagechild2.Hygl_fix_zkmm;
import com.pelvevo.frame.pagechild2.Hygl_fix_zl;
import com.pelvevo.frame.pagechild2.Hygl_guashi;
import com.pelvevo.frame.pagechild2.Hygl_huanka;
import com.pelvevo.frame.pagechild3.Tjbb_ygyj;
import com.pelvevo.util.MyProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Modify (FixHyxx, FixHymm, FixHymmfull), delete (HyDel), lost card (HyZtxx), card swap (Hyhk_hkxx). */
@RunWith(RobolectricTestRunner.class)
public class MemberChangeTest extends MemberHarness {

	/** Saving the details keeps the member's own level and staff code though neither dialog was reopened. */
	@Test
	public void detailsAreSavedKeepingLevelAndStaff() throws Exception {
		// Seeds card 1001 with no password and zero balance and points; member() gives it level 金卡
		// with code 02, which the save must keep.
		member("1001", "张三", "", "0", "0");
		// Has no WHERE clause, so it sets staff, operator and branch on every hy row; only 1001
		// exists here.
		server.db().update("UPDATE hy SET hy_gw = '李师傅', hy_gwbh = 'Y01', hy_name = 'admin', hy_fdbs = '01'");
		Activity fix = fromMenu(Hygl_fix.class, R.id.tv_xgzl, Hygl_fix_zl.class);
		// Lets the dialog the screen shows on opening close before the member button is pressed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pick(fix, R.id.query_hy, "1001");
		// The level text comes from the picked row, not from any dialog the test opens.
		assertEquals("金卡", text(fix, R.id.textv_hyjb));
		type(fix, R.id.edit_hymc, "张三丰");
		type(fix, R.id.edt_sjhm, "13800000001");
		click(fix, R.id.Main_right_tv);
		waitFor(fix::isFinishing);
		JSONObject m = row("1001");
		// Joins the eight columns into one string so a failure shows every saved value at once; 02
		// and admin come from the seeded row.
		assertEquals("张三丰 13800000001 金卡 02 李师傅 Y01 admin 01", m.getString("hy_mc") + " " + m.getString("hy_dh") + " "
				+ m.getString("hy_jb") + " " + m.getString("hy_jbbh") + " " + m.getString("hy_gw") + " "
				+ m.getString("hy_gwbh") + " " + m.getString("hy_name") + " " + m.getString("hy_fdbs"));
	}

	/**
	 * The checks run in a fixed order: no member picked, then new passwords that differ, then a
	 * wrong old password, then success. The second part clears the password with Hygl_fix_zkmm.
	 */
	@Test
	public void passwordIsChangedOnlyWithTheOldOneAndMatchingNewOnesThenCleared() throws Exception {
		member("1001", "张三", "123", "0", "0");
		Activity mm = fromMenu(Hygl_fix.class, R.id.tv_xgmm, Hygl_fix_mm.class);
		// Pressing save before any member is picked is refused with a toast and nothing is sent.
		click(mm, R.id.Main_right_tv);
		assertEquals("请先选择会员", ShadowToast.getTextOfLatestToast());
		pick(mm, R.id.query_hy, "1001");
		type(mm, R.id.edit_xmm, "456");
		type(mm, R.id.edit_qrxmm, "457");
		click(mm, R.id.Main_right_tv);
		// The old password is still empty here, yet the mismatch toast is what appears.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(mm, R.id.edit_qrxmm, "456");
		type(mm, R.id.edit_ymm, "000");
		click(mm, R.id.Main_right_tv);
		// A wrong old password is refused through a dialog, after the two new ones already match.
		waitForDialog("原密码错误");
		type(mm, R.id.edit_ymm, "123");
		click(mm, R.id.Main_right_tv);
		waitFor(mm::isFinishing);
		// The stored password is replaced only after the old one, 123, matches the row.
		assertEquals("456", row("1001").getString("hy_mm"));

		Activity zk = fromMenu(Hygl_fix.class, R.id.tv_zkmm, Hygl_fix_zkmm.class);
		pick(zk, R.id.query_hy, "1001");
		click(zk, R.id.zkmm_hy);
		confirm();
		waitFor(zk::isFinishing);
		// Clearing the password after the confirmation leaves the stored state as "n".
		assertEquals("n", row("1001").getString("hy_mmzt"));
	}

	@Test
	public void memberIsDeletedWithItsCountItems() throws Exception {
		member("1001", "张三", "", "0", "0");
		member("1002", "李四", "", "0", "0");
		// A count item only for 1002; the later zero count shows that deleting the member also
		// removes its hyjcmx rows.
		server.db().update("INSERT INTO hyjcmx (hyjcmx_hybh, hyjcmx_xmbm) VALUES ('1002', 'X01')");
		Activity del = open(Hygl_del.class);
		// Delete with no member picked only shows the toast.
		click(del, R.id.del_hy);
		assertEquals("请先选择会员", ShadowToast.getTextOfLatestToast());
		pick(del, R.id.query_hy, "1002");
		click(del, R.id.del_hy);
		confirm();
		waitFor(del::isFinishing);
		assertNull(row("1002"));
		assertEquals("0", server.db().value("SELECT COUNT(*) FROM hyjcmx"));
		// Only the other member remains, so value() reads a single number.
		assertEquals("1001", server.db().value("SELECT hy_bh FROM hy"));
	}

	@Test
	public void lostCardIsReportedAndRevoked() throws Exception {
		member("1001", "张三", "", "0", "0");
		Activity gs = open(Hygl_guashi.class);
		pick(gs, R.id.query_hy, "1001");
		// The button reads 挂失 for a normal card and 撤销挂失 for a lost one, so its label shows which
		// action a press will take.
		assertEquals("挂失", text(gs, R.id.huashi_hy));
		click(gs, R.id.huashi_hy);
		confirm();
		waitFor(gs::isFinishing);
		assertEquals("挂失", row("1001").getString("hy_zt"));

		Activity back = open(Hygl_guashi.class);
		pick(back, R.id.query_hy, "1001");
		assertEquals("撤销挂失", text(back, R.id.huashi_hy));
		click(back, R.id.huashi_hy);
		confirm();
		waitFor(back::isFinishing);
		// A second round on the lost card sets the status back to 正常.
		assertEquals("正常", row("1001").getString("hy_zt"));
	}

	/** A number in use is refused; a free one takes the member with its records, which the notice and the reports then find. */
	@Test
	public void cardSwapMovesTheMemberToAFreeNumber() throws Exception {
		// Card 1001 has password 123, balance 80 and points 7; these reappear as 80.00 and 7.00 in
		// the hyhk record.
		member("1001", "张三", "123", "80", "7");
		member("1002", "李四", "", "0", "0");
		// The staff name 小王 is what the staff report below is searched for.
		server.db().update("UPDATE hy SET hy_gw = '小王' WHERE hy_bh = '1001'");
		server.db().update("INSERT INTO hyjcmx (hyjcmx_hybh, hyjcmx_xmbm) VALUES ('1001', 'X01')");
		server.db().update("INSERT INTO hycz (hycz_bh, hycz_ssje) VALUES ('1001', 100)");
		server.db().update("INSERT INTO hyckxf (hyckxf_hybh, hyckxf_bcje) VALUES ('1001', 50)");
		server.db().update("INSERT INTO hyjz (hyjz_hybh, hyjz_skje) VALUES ('1001', 30)");
		server.db().update("INSERT INTO hyxf (hyxf_jzbh, hyxf_hybh) VALUES (1, '1001')");
		server.db().update("INSERT INTO hyjfdh (hyjfdh_dh, hyjfdh_hybh) VALUES (1, '1001')");
		// Two transfer rows link 1001 and 1002 in both directions, so both the hyzz_zzbh and
		// hyzz_bzzbh columns must follow the swap.
		server.db().update("INSERT INTO hyzz (hyzz_zzbh, hyzz_bzzbh) VALUES ('1001', '1002'), ('1002', '1001')");
		Activity hk = open(Hygl_huanka.class);
		pick(hk, R.id.query_hy, "1001");
		type(hk, R.id.edit_hymm, "123");
		type(hk, R.id.edit_hkbh, "1002");
		click(hk, R.id.tv_huanka);
		// 1002 already belongs to the second member, so the swap is refused and the screen stays
		// open.
		waitForDialog("新卡号 1002 已被使用");
		type(hk, R.id.edit_hkbh, "3001");
		click(hk, R.id.tv_huanka);
		waitFor(hk::isFinishing);
		// The old number no longer has a hy row after the swap to the free 3001.
		assertNull(row("1001"));
		// The count item moved with the member.
		assertEquals("3001", server.db().value("SELECT hyjcmx_hybh FROM hyjcmx"));
		// The hyhk history row holds new number, old number, name, balance and points, in that
		// order.
		assertEquals("3001 1001 张三 80.00 7.00", server.db().value(
				"SELECT hyhk_newbh || ' ' || hyhk_oldbh || ' ' || hyhk_name || ' ' || hyhk_kye || ' ' || hyhk_kjf FROM hyhk"));

		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the pending intent of the first posted notification and opens the member file with
		// the intent it would start.
		Intent notice = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		Activity file = open(Hygl_file.class, notice);
		ListView list = file.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(shows(list.getAdapter().getView(0, null, list)).isEmpty());

		// 4 counts one hyxf row, one hyjfdh row and one hyzz row in each of its two columns, all
		// now holding 3001.
		assertEquals("4", server.db().value("SELECT COUNT(*) FROM (SELECT hyxf_hybh AS b FROM hyxf UNION ALL SELECT hyjfdh_hybh FROM hyjfdh"
				+ " UNION ALL SELECT hyzz_zzbh FROM hyzz UNION ALL SELECT hyzz_bzzbh FROM hyzz) WHERE b = '3001'"));
		Activity staff = open(Tjbb_ygyj.class);
		type(staff, R.id.start_time, "2024-01-01");
		type(staff, R.id.end_time, "2099-12-31");
		// The wide date range keeps the seeded rows inside it; only the staff name narrows the
		// query.
		type(staff, R.id.edit_tiaojian, "小王");
		click(staff, R.id.btn_query);
		// Waits on the static dialog field MyProgressDialog.pr, which the query shows while it
		// runs.
		waitFor(() -> !MyProgressDialog.pr.isShowing());
		// 180 equals the 100, 50 and 30 seeded into hycz, hyckxf and hyjz for the member.
		assertEquals("4 180", text(staff, R.id.tv_record) + " " + text(staff, R.id.tv_ssje));
	}
}
