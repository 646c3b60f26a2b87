/*
 * Tests member transfer with Hygl_zhuanzhang, and the points screens reached from the Hygl_zero
 * menu: change one member's points, clear one member, clear by level and clear by opening date.
 * Each test picks members through the member file, acts, confirms, and then compares every
 * member's balance or points in one sorted string.
 */
package com.pelvevo.members;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_zero;
import com.pelvevo.frame.pagechild2.Hygl_zero_ajb;
import com.pelvevo.frame.pagechild2.Hygl_zero_arq;
import com.pelvevo.frame.pagechild2.Hygl_zero_fix;
import com.pelvevo.frame.pagechild2.Hygl_zero_zd;
import com.pelvevo.frame.pagechild2.Hygl_zhuanzhang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Transfer (Hyzz_zrxx) and points: Hyjf_fix, Hyjf_zero, Hyjf_zero_jb, Hyjf_zero_rq from the points menu. */
@RunWith(RobolectricTestRunner.class)
public class TransferAndPointsTest extends MemberHarness {

	/**
	 * Lists each member's points sorted by number, for example "1001:15.00 1002:0.00".
	 */
	private String points() throws Exception {
		return server.db().value("SELECT LISTAGG(hy_bh || ':' || hy_jf, ' ') WITHIN GROUP (ORDER BY hy_bh) FROM hy");
	}

	@Test
	public void transferMovesBalanceAfterTheChecks() throws Exception {
		// Source 1001 has balance 100 and password 123; target 1002 has balance 10.
		member("1001", "张三", "123", "100", "0");
		member("1002", "李四", "", "10", "0");
		Activity zz = open(Hygl_zhuanzhang.class);
		click(zz, R.id.tv_zhuanzhang);
		assertEquals("请先选择会员", ShadowToast.getTextOfLatestToast());
		pick(zz, R.id.query_hy, "1001");
		// Picking the target through btn_zrkh fills its name field.
		pick(zz, R.id.btn_zrkh, "1002");
		assertEquals("李四", text(zz, R.id.edit_zrhymc));
		// A lone "." counts as no amount.
		type(zz, R.id.edit_zrje, ".");
		click(zz, R.id.tv_zhuanzhang);
		assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
		// 100.5 exceeds the balance of 100 and is refused before anything is sent.
		type(zz, R.id.edit_zrje, "100.5");
		click(zz, R.id.tv_zhuanzhang);
		assertEquals("转账金额不能大于卡内余额", ShadowToast.getTextOfLatestToast());
		type(zz, R.id.edit_zrje, "30");
		// A wrong card password is refused by the server through a dialog.
		type(zz, R.id.edit_kmm, "12");
		click(zz, R.id.tv_zhuanzhang);
		waitForDialog("会员卡密码错误");
		type(zz, R.id.edit_kmm, "123");
		// Typing the source number as target is refused as a transfer to the same member.
		type(zz, R.id.edit_zrkh, "1001");
		click(zz, R.id.tv_zhuanzhang);
		waitForDialog("不能转账给同一会员");
		type(zz, R.id.edit_zrkh, "1002");
		click(zz, R.id.tv_zhuanzhang);
		waitFor(zz::isFinishing);
		// 30 moves: 100 - 30 = 70 and 10 + 30 = 40.
		assertEquals("1001:70.00 1002:40.00", server.db().value(
				"SELECT LISTAGG(hy_bh || ':' || hy_kye, ' ') WITHIN GROUP (ORDER BY hy_bh) FROM hy"));
		assertEquals("1001 张三 1002 李四 30.00 admin", server.db().value("SELECT hyzz_zzbh || ' ' || hyzz_zzname || ' ' ||"
				+ " hyzz_bzzbh || ' ' || hyzz_bzzname || ' ' || hyzz_je || ' ' || hyzz_jsr FROM hyzz"));
		// The transfer also writes a log row under Hyzz_zrxx with the operator's name.
		assertEquals("admin", server.db().value("SELECT blog_name FROM blog WHERE blog_jy = 'Hyzz_zrxx'"));
	}

	/** Points are added and taken, never below zero; a member with none has nothing to clear. */
	@Test
	public void onesPointsAreChangedAndCleared() throws Exception {
		member("1001", "张三", "", "0", "10");
		member("1002", "李四", "", "0", "0");
		Activity fix = fromMenu(Hygl_zero.class, R.id.tv_xgjf, Hygl_zero_fix.class);
		pick(fix, R.id.query_hy, "1001");
		// Taking 20 from the 10 points is refused after the confirmation.
		click(fix, R.id.rb_jian);
		type(fix, R.id.edit_gjf2, "20");
		click(fix, R.id.tv_xgjf);
		confirm();
		waitForDialog("会员积分不足");
		// Adding 5 to the 10 gives 15.
		click(fix, R.id.rb_jia);
		type(fix, R.id.edit_gjf, "5");
		click(fix, R.id.tv_xgjf);
		confirm();
		waitFor(fix::isFinishing);
		assertEquals("1001:15.00 1002:0.00", points());

		Activity zd = fromMenu(Hygl_zero.class, R.id.tv_jfql1, Hygl_zero_zd.class);
		pick(zd, R.id.query_hy, "1002");
		// 1002 has no points, so clearing only shows a toast.
		click(zd, R.id.tv_jfqk);
		assertEquals(app().getString(R.string.Hygl_zero_hy_toast), ShadowToast.getTextOfLatestToast());
		pick(zd, R.id.query_hy, "1001");
		// The points field shows 15 without decimals, while the table stores 15.00.
		assertEquals("15", text(zd, R.id.hyjf));
		click(zd, R.id.tv_jfqk);
		confirm();
		waitFor(zd::isFinishing);
		assertEquals("1001:0.00 1002:0.00", points());
	}

	@Test
	public void pointsAreClearedByLevelAndByOpeningDate() throws Exception {
		// Points 10, 20 and 30; after the updates 1002 is level 01 opened 2024-04-01, 1003 opened
		// 2025-01-01, and 1001 keeps level 02 opened 2024-03-05.
		member("1001", "张三", "", "0", "10");
		member("1002", "李四", "", "0", "20");
		member("1003", "王五", "", "0", "30");
		server.db().update("UPDATE hy SET hy_jb = '普通', hy_jbbh = '01', hy_bate = '2024-04-01' WHERE hy_bh = '1002'");
		server.db().update("UPDATE hy SET hy_bate = '2025-01-01' WHERE hy_bh = '1003'");
		Activity jb = fromMenu(Hygl_zero.class, R.id.tv_jfql2, Hygl_zero_ajb.class);
		ListView levels = jb.findViewById(R.id.listview);
		waitFor(() -> levels.getAdapter() != null);
		// Row 0 is the level that clears only 1002, the single member of level 01.
		levels.performItemClick(null, 0, 0);
		confirm();
		waitFor(jb::isFinishing);
		assertEquals("1001:10.00 1002:0.00 1003:30.00", points());

		Activity rq = fromMenu(Hygl_zero.class, R.id.tv_jfql3, Hygl_zero_arq.class);
		((DatePicker) rq.findViewById(R.id.date1)).updateDate(2024, 2, 1);
		((DatePicker) rq.findViewById(R.id.date2)).updateDate(2024, 11, 31);
		click(rq, R.id.tv_jfql);
		confirm();
		waitFor(rq::isFinishing);
		// The range 2024-03-01 to 2024-12-31 holds 1001's opening date, so its 10 points are
		// cleared; 1003 opened in 2025 and keeps 30.
		assertEquals("1001:0.00 1002:0.00 1003:30.00", points());
	}
}
