/*
 * Holds connection state in static fields shared across the process. Open connects two sockets to
 * the same server: the first carries request and reply traffic through PostGet, and the second
 * carries the heartbeat service. PostGet writes one GB2312 line and blocks for one reply line,
 * returning Con_Error on any stream failure, after which callers can use ConnectionError to show
 * the reconnect screen through the stored context. Open must run before PostGet or CloseSocket,
 * and context must be set before ConnectionError.
 */
package com.pelvevo.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvevo.frame.ReconnectionActivity;
import com.pelvevo.util.NetState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * socket链接
 */
public abstract class MySocket {
	private static SocketAddress remoteAddr;
	private static final String ioformat = "GB2312";
	private static final int timeout = 10000; // 链接超时时间
	private static final int sotimeout = 10000;
	public static Socket Socket = null; // 设备作为client建立长链接方式

	public static Socket Socket2 = null; // 心跳用的socket链接
	public static Context context; // 用于启动重连界面

	public static final String Con_Error = "NetWorkError";
	public static final int Con_Error_key = 44;

	public static PrintWriter Out = null;
	public static BufferedReader In = null;

	public static String Con_ip = "192.168.1.1";
	public static String Con_Mo = "8888";
	
	/**
	 * Returns false on any failure, such as a port string that is not a number, a refused
	 * connection or a connect taking longer than timeout milliseconds.
	 */
	public static boolean Open(String Server_Ip, String Server_port) {
		boolean isOpen = true;// 假设能够打开成功
		try {
			remoteAddr = new InetSocketAddress(Server_Ip,
					Integer.valueOf(Server_port).intValue());
			Socket = new Socket();
			Socket.connect(remoteAddr, timeout);
			
			Socket2=new Socket();
			Socket2.connect(remoteAddr, timeout);

			Socket.setKeepAlive(true);
			Socket2.setKeepAlive(true);

			Socket.setOOBInline(true); // 设置允许发送紧急数据
			Socket.setTcpNoDelay(true); // 设置不延迟
			// Only the request socket gets a read timeout, so PostGet's readLine gives up after
			// ten seconds, while reads on Socket2 have no limit.
			Socket.setSoTimeout(sotimeout); // readLine的超时时间
		} catch (SocketException e) {
			Log.e("SocketException", e.toString());
			isOpen = false;
		} catch (Exception e) {
			Log.e("IOException", e.toString());
			isOpen = false;
		}
		return isOpen;

	}

	/**
	 ** 关闭连接
	 */
	public static void CloseSocket() {
		try {
			if (!Socket.isClosed()) {
				Socket.close();
			}
			if(!Socket2.isClosed()){
				Socket2.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 ** 关闭流
	 */
	public static void CloseStream() {
		try {
			if (Out != null & In != null) {
				Out.close();
				In.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 发送，返回数据. Synchronized: one request and its reply at a time on the shared socket.
	 * 
	 * @param s_param
	 * @return
	 */
	public static synchronized String PostGet(Object s_param) {
		try {
			// A new writer and reader are built around the socket streams on each call. They are
			// stored in Out and In so CloseStream closes the latest pair.
			Out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					Socket.getOutputStream(), ioformat)), true);
			Out.println(s_param);
			Out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("looktag", "写入流异常");
			return Con_Error;
		}
		String meg = null;
		try {
			In = new BufferedReader(new InputStreamReader(
					Socket.getInputStream(), ioformat)); // 收过程并等待响应
			// Returns null if the server closed the stream. A read timeout throws and yields
			// Con_Error instead.
			meg = In.readLine(); // 读取返回信息

		} catch (Exception e) {
			e.printStackTrace();
			Log.v("looktag", "读取流异常");
			return Con_Error;
		}
		return meg;
	}

	public static void ConnectionError() {
		// Opens the screen only when NetState.isBackground returns false. FLAG_ACTIVITY_NEW_TASK
		// is required because the stored context need not be an activity.
		if (!NetState.isBackground(context)) {
			Intent dialogIntent = new Intent(context, // 重连界面了
					ReconnectionActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialogIntent);
		}
	}

}
