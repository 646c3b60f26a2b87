/*
 * Sends a heartbeat on the second socket opened by MySocket. Each handled intent sleeps six
 * seconds, then sends one line made of the zdxt? prefix, the HeadPF header, a JSON body with
 * device model, app id and current time, and a trailing &. It then blocks for one reply line. A
 * null reply or an I/O failure opens the reconnect screen when NetState.isBackground returns
 * false. The finally block restarts the service with the same intent, so beats repeat only while
 * Socket2 is non-null and connected.
 */
package com.pelvevo.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.ReconnectionActivity;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.NetState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  心跳包
 */
public class MySocketService extends IntentService {
	private static final String LOG = "Mysockdelayservice";
	BufferedReader In;
	private static String onlyid=null;
	
	public MySocketService() {
		super("com.pelvevo.service.MySocketService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOG, "创建socketservice");
		// The id is read when the service is created and kept in a static field for every later
		// beat.
		onlyid=((MyApplication)getApplication()).getONLYID();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		
		try {
			// The sleep comes before the connection check, so even a beat that then skips waits
			// six seconds.
			Thread.sleep(1000 * 6);// 设计为6秒一次心跳
			Log.i(LOG, "睡眠6秒");
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		if (MySocket.Socket2 != null && MySocket.Socket2.isConnected()) {
			try {
				
				PrintWriter Out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(MySocket.Socket2
								.getOutputStream(),"GB2312")), true);
				
				JSONObject person = new JSONObject();//整个json对象
				JSONObject person2 = new JSONObject();//json对象体
				person2.put("xt_xh", Build.MODEL);//手机型号
				person2.put("xt_id", onlyid);
				person2.put("xt_time", MyTimeUtil.BaseCalDateAndTime(Calendar.getInstance()));
				person.put("info", person2);
				
				//前缀控制
				StringBuffer sb=new StringBuffer();
				sb.append("zdxt?");
				sb.append(HeadPF.GetHeadPF());
				sb.append(person.toString());
				sb.append("&");
				String str=sb.toString();
				
				Out.println(str);
				Out.flush();
				
				Log.i(LOG, "发送心跳:" + str);
				
				//发送心跳后  读取服务器返回
				In = new BufferedReader(new InputStreamReader(MySocket.Socket2
						.getInputStream(),"GB2312")); 
				
				// Socket2 has no read timeout, so this waits until the server replies or closes
				// the connection.
				String meg = In.readLine();//这里是阻塞的,读完了一行。
				Log.i(LOG, "收到心跳参:"+meg);
				if (meg != null) {
					JSONObject json = new JSONObject(meg);//解析头
					JSONObject head = json.getJSONObject("Info");
					String state = head.getString("zt");

					// A zt value other than true is only logged past. A missing Info or zt key
					// throws JSONException, which logs without reconnecting.
					if (state.equals("true")) {
						Log.i(LOG, "心跳正常");
					}
				} else {
					//服务器已断开连接
					startcon();
					Log.i(LOG, "心跳参为空");
				}
			} catch (IOException e) {
				Log.e(LOG, "写入流失败");
				startcon();
				e.printStackTrace();
			} catch (JSONException e1) {
				Log.e(LOG, "json异常");
				e1.printStackTrace();
			} finally {
				// Queues the next beat. IntentService handles intents one at a time on its worker
				// thread, so beats never overlap.
				startService(intent);
			}
		}
		System.gc();//调用系统的gc回收器
	}

	/**
	 * 对话框重连界面
	 */
	private void startcon() {
		if (!NetState.isBackground(getApplicationContext())) {
			Intent dialogIntent = new Intent(getBaseContext(),
					ReconnectionActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(dialogIntent);//直接在service里面启动界面
		}
	}

	/**
	 * 发送紧急数据
	 */
	private void sendUrgent() {
		try {
			if (MySocket.Socket != null) {
				// An IOException here makes Open reconnect both sockets; if that fails, the
				// reconnect screen is shown.
				MySocket.Socket.sendUrgentData(42);
			}
		} catch (IOException e) {
			Log.v(LOG, "网络断开");
			if (!MySocket.Open(MySocket.Con_ip, MySocket.Con_Mo)) {
				startcon();
			}
			e.printStackTrace();
		}
	}

	private boolean startPing(String ip) {
		Log.e(LOG, "startPing...");
		Process p = null;
		boolean success = false;
		try {
			// Sends one ping with a one-second wait. Only exit status 0 returns true; any other
			// status or a caught exception returns false.
			p = Runtime.getRuntime().exec("ping -c 1 -i 0.2 -W 1 " + ip);// ping命令
			int status = p.waitFor();

			if (status == 0) {
				success = true;
			} else {

			}
		}
		catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			p.destroy();
		}
		Log.e(LOG, "ping:" + success);
		return success;
	}

	/**
	 * 发送测试信息给主服务器，看两者之间是否联通。
	 * 
	 * @return 返回当前连接状态boolean
	 */
	private boolean sendMsg() {
		// Writes the line socket on the request socket and counts only an exact true reply as
		// connected. A null reply, an I/O error or the ten-second read timeout set by Open all
		// give false.
		boolean isConnect = false;
		try {
			PrintWriter Out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(MySocket.Socket.getOutputStream(),
							"GB2312")), true);
			Out.println("socket");
			Out.flush();
			Log.e(LOG, "println:socket");
			
			String meg = null;
			BufferedReader In = new BufferedReader(new InputStreamReader(
					MySocket.Socket.getInputStream(),"GB2312"));
			meg = In.readLine();
			Log.e(LOG, "meg:"+meg);
			if (meg != null) {
				if (meg.equals("true")) {
					isConnect = true;
				}
			} else {
				isConnect = false;
			}
		} catch (IOException e) {
			Log.e(LOG, "writeOutputStream fail");
			isConnect = false;
		}
		Log.e(LOG, "sendMsg:"+isConnect);
		return isConnect;
	}
}
