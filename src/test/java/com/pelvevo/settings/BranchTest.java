/*
 * Drives the branch settings list and its add/edit dialog against the stub server. waitForRows
 * from SettingsHarness compares the list as text. Tapping the placeholder row of an empty list
 * opens the add dialog. pick opens a row's edit or delete choice, and yes confirms a delete. The
 * second test covers the dialog's local check, the server's refusal of a taken number, and a
 * closed socket.
 */
package com.pelvevo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_fd_setting;
import com.pelvevo.service.MySocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Branches: GetFdxx, AddFdxx (add and edit), DelFdxx, through Hyxg_fd_setting and its dialog. */
@RunWith(RobolectricTestRunner.class)
public class BranchTest extends SettingsHarness {

	/**
	 * This is the text of the single placeholder row the list shows when there are no branches.
	 */
	private static final String EMPTY = "当前没有分店信息,点击添加 | \n";

	/** Fills the branch dialog and sends it. */
	private static void send(Dialog d, String bh, String bz) {
		// Passing null leaves the number as it is, which the edit dialog needs because that field
		// is not focusable.
		if (bh != null) {
			((TextView) d.findViewById(R.id.edit_fdbh)).setText(bh);
		}
		((TextView) d.findViewById(R.id.edit_fdbz)).setText(bz);
		d.findViewById(R.id.button2).performClick();
	}

	@Test
	public void branchesAreAddedEditedAndDeleted() {
		Activity fd = open(Hyxg_fd_setting.class);
		ListView lv = fd.findViewById(R.id.listview);
		waitForRows(lv, EMPTY);
		lv.performItemClick(null, 0, 0);
		send(ShadowDialog.getLatestDialog(), "01", "东门店");
		waitForRows(lv, "01 | 东门店 | \n");
		// Choice 0 of a row's menu edits it and choice 1 deletes it.
		pick(lv, 0, 0);
		Dialog fix = ShadowDialog.getLatestDialog();
		assertFalse(fix.findViewById(R.id.edit_fdbh).isFocusable());
		send(fix, null, "西门店");
		waitForRows(lv, "01 | 西门店 | \n");
		pick(lv, 0, 1);
		yes();
		waitForRows(lv, EMPTY);
	}

	/** A taken number is refused and shown; a network failure closes the wait dialog (there was no case for it). */
	@Test
	public void emptyOrTakenNumberIsRefusedAndANetworkFailureIsShown() throws Exception {
		server.db().update("INSERT INTO fdxx (fdxx_bh, fdxx_bz) VALUES ('01', '东门店')");
		Activity fd = open(Hyxg_fd_setting.class);
		ListView lv = fd.findViewById(R.id.listview);
		waitForRows(lv, "01 | 东门店 | \n");
		click(fd, R.id.Main_right_tv);
		Dialog add = ShadowDialog.getLatestDialog();
		// An empty number is refused by a toast before any request is sent.
		send(add, "", "x");
		assertEquals("请输入分店编号", ShadowToast.getTextOfLatestToast());
		send(add, "01", "x");
		waitForDialog("分店编号 01 已存在");
		// Closing the shared socket makes the next save fail at the network. The wait dialog must
		// close and the network-error toast must appear.
		MySocket.CloseSocket();
		send(add, "02", "x");
		settle();
		assertEquals(app().getString(R.string.Public_Network_error), ShadowToast.getTextOfLatestToast());
	}
}
