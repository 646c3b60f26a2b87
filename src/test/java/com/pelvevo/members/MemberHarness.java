package com.pelvevo.members;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.AppHarness;
import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.pagechild2.Hygl_file;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** A signed-in operator of branch 01, two levels, and ways to seed members and pick them through the member file. */
public abstract class MemberHarness extends AppHarness {

	@Before
	public void signIn() throws Exception {
		openSession();
		HeadPF.setFDBS("01");
		server.db().update("INSERT INTO hyjb (jbbh, jbmc, csjf) VALUES ('01', '普通', '5'), ('02', '金卡', '50')");
	}

	/** A stored-value member of level 金卡 opened on 2024-03-05. */
	protected void member(String bh, String mc, String mm, String kye, String jf) throws Exception {
		server.db().update("INSERT INTO hy (hy_bh, hy_mc, hy_jp, hy_xb, hy_lx, hy_jb, hy_jbbh, hy_zt, hy_mm, hy_kye, hy_jf, hy_dh, hy_bate,"
				+ " hy_edate) VALUES (?, ?, '', '男', '储值卡', '金卡', '02', '正常', ?, ?, ?, '', '2024-03-05', '2030-01-01')",
				bh, mc, mm, kye, jf);
	}

	protected JSONObject row(String bh) throws Exception {
		return server.db().row("SELECT * FROM hy WHERE hy_bh = ?", bh);
	}

	/** Opens the member file the screen started, searches for bh and returns the first row to the screen. */
	protected void pick(Activity screen, int button, String bh) {
		click(screen, button);
		Intent asked = nextStarted(screen);
		Hygl_file file = open(Hygl_file.class, asked);
		ListView list = search(file, bh);
		shadowOf(list).performItemClick(0);
		shadowOf(screen).receiveResult(asked, shadowOf(file).getResultCode(), shadowOf(file).getResultIntent());
	}

	/** Runs a member-file query and waits for its rows. */
	protected static ListView search(Activity file, String text) {
		ListView list = file.findViewById(R.id.listview);
		type(file, R.id.edit_tiaojian, text);
		list.setAdapter(null);
		click(file, R.id.tv_query);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Presses OK on the newest dialog. */
	protected static void confirm() {
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/** Opens the screen that entry of the given menu screen starts. */
	protected static <T extends Activity> T fromMenu(Class<? extends Activity> menu, int entry, Class<T> c) {
		Activity m = open(menu);
		click(m, entry);
		return open(c, nextStarted(m));
	}
}
