package com.pelvevo.sales;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.AppHarness;
import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.util.Bluttooth.PrintDataService;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** Operator admin of branch 01, goods and members seeded in the stand-in, the member picker, and a printer. */
public abstract class SaleHarness extends AppHarness {

	/** What the app sent to the printer. */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void signIn() throws Exception {
		openSession();
		HeadPF.setFDBS("01");
		server.db().update("INSERT INTO hyjb (jbbh, jbmc, dzbl) VALUES ('01', '普通', '1'), ('02', '金卡', '0.8')");
	}

	@After
	public void unplugPrinter() {
		PrintDataService.disconnect();
	}

	/** A goods item on sale (Cpzl_tzgy N), redeemable for dhjf points when dhjf > 0. */
	protected void goods(String bm, String mc, String price, int dhjf) throws Exception {
		server.db().update("INSERT INTO spxx (Cpzl_bm, Cpzl_mc, Cpzl_dwjg, Cpzl_cb, Cpzl_tzgy, Cpzl_dhyn, cpzl_dhjf)"
				+ " VALUES (?, ?, ?, 1, 'N', ?, ?)", bm, mc, price, dhjf > 0 ? "Y" : "N", dhjf);
	}

	/** A normal stored-value member of level jbbh, valid until 2099. */
	protected void member(String bh, String mc, String jbbh, String kye, String jf) throws Exception {
		server.db().update("INSERT INTO hy (hy_bh, hy_mc, hy_lx, hy_jb, hy_jbbh, hy_zt, hy_kye, hy_jf, hy_edate) VALUES (?, ?,"
				+ " '储值卡', (SELECT jbmc FROM hyjb WHERE jbbh = ?), ?, '正常', ?, ?, '2099-12-31')", bh, mc, jbbh, jbbh, kye, jf);
	}

	protected JSONObject row(String sql, Object... args) throws Exception {
		return server.db().row(sql, args);
	}

	/** Opens the member file the screen's button (0: the screen itself) starts, searches bh and hands the first row back. */
	protected void pick(Activity screen, int button, String bh) {
		if (button != 0) {
			click(screen, button);
		}
		Intent asked = nextStarted(screen);
		Hygl_file file = open(Hygl_file.class, asked);
		ListView list = file.findViewById(R.id.listview);
		type(file, R.id.edit_tiaojian, bh);
		list.setAdapter(null);
		click(file, R.id.tv_query);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		shadowOf(screen).receiveResult(asked, shadowOf(file).getResultCode(), shadowOf(file).getResultIntent());
	}

	/** Opens the screen started last by the given one. */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) {
		return open(c, nextStarted(from));
	}

	/** Waits for a list to show n rows (of any adapter). */
	protected static ListView rows(Activity a, int id, int n) {
		ListView list = a.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		shadowOf(list).populateItems();
		return list;
	}

	/** A printer paired through the host's Bluetooth, with the print settings' copies, header and footer. */
	protected void connectPrinter(int copies, String head, String foot) throws Exception {
		shadowOf((Application) app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		String address = "00:11:22:33:44:55";
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		shadowOf(socket).setOutputStream(new PipedOutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
			}

			@Override
			public void flush() {
			}
		});
		PrintDataService.binding(address);
		assertTrue(PrintDataService.connect());
		app().getSharedPreferences("PrintSetting", 0).edit().putString("Print_tou", head).putString("Print_wei", foot)
				.putString("Print_pages", String.valueOf(copies)).commit();
	}

	/** The text sent to the printer so far. */
	protected String receipt() {
		return new String(printed.toByteArray(), Charset.forName("GBK"));
	}

	/** The intent the newest notification opens. */
	protected static Intent notified() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
		return shadowOf(n.contentIntent).getSavedIntent();
	}
}
