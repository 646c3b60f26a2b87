package com.pelvevo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {

	private Context context;

	public NetState(Context context) {
		this.context = context;
	}

	/** True when the active network is a connected Wi-Fi network. */
	public boolean AccessWifi() {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/** True when the active network is a connected mobile data network. */
	public boolean AccessGPRS() {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context, -1);
	}

	/** True when no activity of this app is in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/** type -1 accepts any network type. */
	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && (type == -1 || info.getType() == type);
	}
}
