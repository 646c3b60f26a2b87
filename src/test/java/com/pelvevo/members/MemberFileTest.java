/*
 * Tests Hygl_file, the member list, as it is used for browsing, searching and scanning, and as a
 * picker when started with a "key" extra. Queries go through the harness's search, which clears
 * the adapter and then waits for a new one. Scans go through scan, which feeds a scanner result
 * back to the screen. Picker tests check both when the screen finishes with a member and when it
 * stays open.
 */
package com.pelvevo.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_add;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.pagechild2.Hygl_file_thin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member file (hygl_file_getlist): browsing, searching, the detail screen, scans, and the picker with CheckHymm. */
@RunWith(RobolectricTestRunner.class)
public class MemberFileTest extends MemberHarness {

	/**
	 * Presses the scan button, then delivers an OK result carrying SCAN_RESULT to the activity it
	 * started, as a scanner would return it.
	 */
	private static void scan(Activity file, String code) {
		click(file, R.id.btn_sc);
		shadowOf(file).receiveResult(nextStarted(file), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}

	/**
	 * Unlike search, a scan does not clear the adapter, so the wait is on the row count, not just
	 * on an adapter being set.
	 */
	private static void waitForRows(ListView list, int n) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	@Test
	public void browsingSearchesFiltersAndOpensTheDetail() throws Exception {
		member("1001", "张三", "", "100", "0");
		member("1002", "张小明", "", "0", "0");
		member("2001", "王五", "", "0", "0");
		// Gives 1002 pinyin initials and 2001 a phone number, so the searches below can match on
		// those columns.
		server.db().update("UPDATE hy SET hy_jp = 'zxm' WHERE hy_bh = '1002'");
		server.db().update("UPDATE hy SET hy_dh = '13900000001' WHERE hy_bh = '2001'");
		Activity file = open(Hygl_file.class);
		ListView list = search(file, "");
		// An empty query lists all three members, and the count field shows 3.
		assertEquals("3", text(file, R.id.tv_hysl));
		// "张" matches the two names that contain it; "ZXM" matches the lower-case initials zxm.
		assertEquals(2, search(file, "张").getAdapter().getCount());
		assertEquals(1, search(file, "ZXM").getAdapter().getCount());
		assertEquals(1, search(file, "13900000001").getAdapter().getCount());
		assertEquals(1, search(file, "2001").getAdapter().getCount());
		search(file, "");
		// Typing alone, without pressing query, narrows the loaded rows to 2, since the numbers
		// 1001 and 1002 contain 100 and 2001 does not.
		type(file, R.id.edit_tiaojian, "100");
		assertEquals("2", text(file, R.id.tv_hysl));

		// Clicking row 1 starts Hygl_file_thin, whose view shows that member's name and level.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted(file);
		assertEquals(Hygl_file_thin.class.getName(), detail.getComponent().getClassName());
		String shown = shows(open(Hygl_file_thin.class, detail).getWindow().getDecorView());
		assertTrue(shown, shown.contains("张小明") && shown.contains("金卡"));

		scan(file, "2001");
		waitForRows(list, 1);
		// Without a "key" extra the screen is not a picker, so a scan with one hit only narrows
		// the list.
		assertFalse(file.isFinishing());
		type(file, R.id.edit_tiaojian, "9999");
		click(file, R.id.tv_query);
		// A query with no match is reported by a toast, which may arrive after the click.
		waitFor(() -> "查询不到该会员".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void anEmptyFileLeadsToTheAddScreen() {
		Activity file = open(Hygl_file.class);
		ListView list = search(file, "");
		// With no members, tapping row 0 starts Hygl_add and closes the file.
		list.performItemClick(null, 0, 0);
		assertEquals(Hygl_add.class.getName(), nextStarted(file).getComponent().getClassName());
		assertTrue(file.isFinishing());
	}

	/** The sale picker lists normal cards only and asks for the password of a card that has one, also of one scanned. */
	@Test
	public void salePickerChecksTheCardPassword() throws Exception {
		member("1001", "张三", "123", "100", "0");
		member("1002", "李四", "", "0", "0");
		// Marks 1002 as lost so the sale picker must leave it out.
		server.db().update("UPDATE hy SET hy_zt = '挂失' WHERE hy_bh = '1002'");
		Activity file = open(Hygl_file.class, new Intent().putExtra("key", "Hyxf_xf"));
		// A scan of a card with a password opens the password dialog instead of returning the card
		// at once.
		scan(file, "1001");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_hymm) != null);
		assertFalse(file.isFinishing());
		ListView list = search(file, "");
		// Only the normal card 1001 is listed; the lost 1002 is left out.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) ask.findViewById(R.id.edit_hymm)).setText("12");
		ask.findViewById(R.id.v_yes).performClick();
		// A wrong password gives a toast and keeps both the dialog and the screen open.
		waitFor(() -> "会员密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(file.isFinishing());
		((android.widget.EditText) ask.findViewById(R.id.edit_hymm)).setText("123");
		ask.findViewById(R.id.v_yes).performClick();
		waitFor(file::isFinishing);
		// The right password ends the picker with result code 5 and the card number as hy_bh.
		assertEquals(5, shadowOf(file).getResultCode());
		assertEquals("1001", shadowOf(file).getResultIntent().getStringExtra("hy_bh"));
	}

	/** A picker returns a scan's single hit at once; a scan with no hit leaves later one-hit queries alone. */
	@Test
	public void pickerReturnsAScannedCardOnly() throws Exception {
		member("1001", "张三", "", "0", "0");
		Activity file = open(Hygl_file.class, new Intent().putExtra("key", "Hygl_guashi"));
		// A scan with no hit only shows the toast.
		scan(file, "9999");
		waitFor(() -> "查询不到该会员".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		search(file, "1001");
		// A single hit from a typed query does not return the member in picker mode.
		assertFalse(file.isFinishing());
		scan(file, "1001");
		// A scan with exactly one hit returns it at once and finishes the picker.
		waitFor(file::isFinishing);
		assertEquals("1001", shadowOf(file).getResultIntent().getStringExtra("hy_bh"));
	}
}
