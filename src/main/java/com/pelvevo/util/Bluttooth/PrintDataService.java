package com.pelvevo.util.Bluttooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The link to one Bluetooth receipt printer over the serial port profile. Text goes out as GBK,
 * commands as ESC/POS bytes.
 */
public class PrintDataService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Printer commands, by the number selectCommand takes. */
	private static final byte[][] COMMANDS = {
			{ 0x1b, 0x40 }, // 0 initialise
			{ 0x1b, 0x45, 0x01 }, // 1 bold on
			{ 0x1b, 0x45, 0x00 }, // 2 bold off
			{ 0x1d, 0x21, 0x11 }, // 3 double width and height
			{ 0x1d, 0x21, 0x00 }, // 4 normal size
			{ 0x1b, 0x64, 0x03, 0x1d, 0x56, 0x42, 0x00 }, // 5 feed three lines, cut
			{ 0x1b, 0x40, 0x1c, 0x26, 0x1b, 0x61, 0x00 }, // 6 initialise, Chinese mode, align left
	};

	public static boolean isConnection = false;
	private static BluetoothDevice device;
	private static BluetoothSocket socket;
	private static OutputStream out;

	/** Chooses the printer by its Bluetooth address. */
	public static void binding(String address) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	/** Opens the link to the bound printer; blocks until it is open or has failed. */
	public static boolean connect() {
		disconnect();
		if (device == null) {
			return false;
		}
		try {
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			out = socket.getOutputStream();
			isConnection = true;
		} catch (IOException e) {
			e.printStackTrace();
			disconnect();
		}
		return isConnection;
	}

	public static String getDeviceName() {
		return device == null ? "" : device.getName();
	}

	/** Writes the text; true when it was written. */
	public static boolean send(String text) {
		try {
			return write(text.getBytes("GBK"));
		} catch (IOException e) {
			return false;
		}
	}

	public static void selectCommand(int command) {
		write(COMMANDS[command]);
	}

	/** Closes the link; safe when none is open. The bound printer is kept. */
	public static void disconnect() {
		isConnection = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		out = null;
	}

	private static synchronized boolean write(byte[] data) {
		if (!isConnection || out == null) {
			return false;
		}
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
