/*
 * Tests the printer settings screen in Robolectric. The first test builds a paired device on the
 * Bluetooth adapter shadow, connects to it from the paired list, checks the test print's bytes and
 * disconnects. The second test steps the copies counter past its bounds, saves the header and
 * footer, and checks both the stored preferences and what a reopened screen shows.
 */
package com.pelvevo.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_setting;
import com.pelvevo.util.Bluttooth.BluetoothService;
import com.pelvevo.util.Bluttooth.MyPrintFormat;
import com.pelvevo.util.Bluttooth.PrintDataService;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The printer: its Bluetooth link (the host's adapter shadow stands in for it) and the receipt settings. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest extends PlansHarness {

	@Test
	public void pairedPrinterIsConnectedTestPrintedAndDisconnected() throws Exception {
		// The static adapter held by BluetoothService is used so the shadow settings apply to the
		// adapter the screen lists from.
		BluetoothAdapter adapter = BluetoothService.bluetoothAdapter;
		shadowOf(adapter).setEnabled(true);
		// One bonded device with a name gives the paired list exactly one row, "name | address".
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("票据打印机");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		Activity a = open(Hyxg_qtsz_setting.class);
		ListView paired = a.findViewById(R.id.listv_ypp);
		assertEquals("票据打印机 | 00:11:22:33:44:55 | ", rows(paired, 1));
		tapRow(paired, 0);
		// The connected layout becomes visible once the connection is made.
		waitFor(() -> a.findViewById(R.id.layout_con).getVisibility() == View.VISIBLE);
		assertTrue(PrintDataService.isConnection);

		click(a, R.id.btn_test);
		// The socket shadow's output sink holds the bytes written for the test print. They are
		// decoded as GBK and compared with the formatter's test text.
		InputStream printed = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		byte[] bytes = new byte[printed.available()];
		printed.read(bytes);
		assertEquals(MyPrintFormat.TestPrint(), new String(bytes, "GBK"));

		click(a, R.id.btn_off);
		// Disconnecting clears the shared connection flag and hides the connected layout.
		assertFalse(PrintDataService.isConnection);
		assertEquals(View.GONE, a.findViewById(R.id.layout_con).getVisibility());
	}

	@Test
	public void copiesHeaderAndFooterAreSavedAndShownAgain() {
		Activity a = open(Hyxg_qtsz_setting.class);
		click(a, R.id.label2);
		type(a, R.id.edit_xfd_lxdy, "100");
		click(a, R.id.btn_lxdy_jia);
		// At 100, plus leaves the count at 100.
		assertEquals("100", text(a, R.id.edit_xfd_lxdy));
		type(a, R.id.edit_xfd_lxdy, "1");
		click(a, R.id.btn_lxdy_jian);
		click(a, R.id.btn_lxdy_jia);
		// From 1, minus leaves it at 1, then plus gives 2.
		assertEquals("2", text(a, R.id.edit_xfd_lxdy));
		type(a, R.id.edit_xfd_lxdy, "");
		click(a, R.id.btn_lxdy_jia);
		// After the field is cleared, plus gives 3. It counts on from the last count, 2, not from
		// the empty text.
		assertEquals("3", text(a, R.id.edit_xfd_lxdy));
		// Minus brings the count back to 2, the value that is saved.
		click(a, R.id.btn_lxdy_jian);
		type(a, R.id.edit_xfd_tou, "欢迎光临");
		type(a, R.id.edit_xfd_wei, "谢谢惠顾");
		click(a, R.id.btn_save);
		assertEquals(str(R.string.Public_save_ok), ShadowToast.getTextOfLatestToast());
		SharedPreferences p = app().getSharedPreferences("PrintSetting", 0);
		// Copies, header and footer are kept as strings in the "PrintSetting" preferences.
		assertEquals("2 欢迎光临 谢谢惠顾", p.getString("Print_pages", "") + " " + p.getString("Print_tou", "") + " " + p.getString("Print_wei", ""));

		Activity again = open(Hyxg_qtsz_setting.class);
		click(again, R.id.label2);
		assertEquals("2", text(again, R.id.edit_xfd_lxdy));
		assertEquals("谢谢惠顾", text(again, R.id.edit_xfd_wei));
	}
}
