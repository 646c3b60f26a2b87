package com.pelvevo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvevo.frame.ReconnectionActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.NetState;

/**
 * Opens the reconnection screen only when MySocket.Socket is set and the network is unavailable.
 * Other broadcasts are only logged.
 */
public class MyNetworkBroadcastReceiver extends BroadcastReceiver 
{
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.v(TAG, "接收到网络广播");

		if (MySocket.Socket != null)
		{
			Log.v(TAG, "Socket不为空");
			// 如果网络不可用
			if (!NetState.isNetworkAvailable(context))
			{
				// 打开重连界面
				// The receiver's context is not an activity, so the screen needs a task of its own.
				context.startActivity(new Intent(context,ReconnectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}
}
