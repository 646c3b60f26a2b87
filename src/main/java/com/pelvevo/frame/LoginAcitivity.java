/*
 * Drives a login screen that connects to a configurable server over MySocket and opens
 * MainActivity once the server accepts the user. The IP/port and the authorization values are
 * re-read from shared preferences on every resume. Each action (normal login, operator list, demo
 * login) stores its kind in DLorMore, shows a progress dialog and starts ConNetThread. The handler
 * then starts the matching request thread once the socket opens. Worker threads only post
 * Messages, so all parsing, dialogs and navigation happen in the handler on the UI thread. A
 * normal login runs two requests, UserLogin then CheckDevice, before navigating.
 */
package com.pelvevo.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Base64Util;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.NetState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAcitivity extends Activity implements OnClickListener,
		OnFocusChangeListener {

	/**
	 * Red dots (red_net, red_user) flag missing network or authorization settings; layout_netnull
	 * is a banner toggled by the connectivity receiver.
	 */
	private View layout_netnull, layout_netset, layout_userset, v_more,
			iv_userset, divider_user, divider_pwd, red_net, red_user,test_dl, tv_netset;
	private EditText edit_user, edit_pwd;
	private Button btn_denglu;
	private TextView tv_gcmc;
	/**
	 * Host and port used by the demo login only when the matching system properties are not set.
	 */
	private final static String TestMo = "8888", TestUrl = "203.0.113.53";// 测试地址
	private MyApplication mapp;
	private MyNetworkBroadcastReceiver Mynetworkbr;
	private SharedPreferences USERSP;
	/**
	 * Preference file name and keys under which the last entered user name and password are kept
	 * to prefill the form.
	 */
	private static final String USER = "USER", USER_NAME = "USER_NAME",
			USER_PWD = "USER_PWD";
	/**
	 * Bundle keys for passing a raw server reply from a worker thread to the handler, one per
	 * reply type.
	 */
	private static final String CZYS = "CZYS", DENGLUS = "DENGLUS",
			YANZSBS = "YANZSBS", TESTDENGLUS="TESTDENGLUS";
	/**
	 * Records which action opened the connection, one of Denglu, GetCzy or TestDl, so the
	 * STARTHOME handler knows which request thread to start next.
	 */
	private int DLorMore = 1;
	private ProgressDialog prd;
	private NetState ns;
	/**
	 * Server address and port from the NETPWD preferences, null until InitRed runs in onResume.
	 */
	private String ConIP = "", ConMO = "";
	/**
	 * Authorization values from the ZDSQH preferences; Sqjqm is stored Base64 encoded and decoded
	 * on load, and both are sent with login and device-check requests.
	 */
	private String Sqjqh = "", Sqjqm = "";
	private boolean Sqzt = false, Xssy = false;
	private String Gsmc = "";
	/**
	 * Action codes stored in DLorMore; STARTHOME, ENDHOME, CZY, YANZSB, DENGLU and TESTDENGLU
	 * below are Message.what codes for the handler.
	 */
	private final static int Denglu = 1, GetCzy = 2,TestDl=3;
	// 绘制UI
	private static final int STARTHOME = 66, ENDHOME = 55, CZY = 101,
			YANZSB = 78, DENGLU = 77, TESTDENGLU = 79;
	/**
	 * Username is kept in a field because the DENGLU and TESTDENGLU handlers store it in HeadPF
	 * after a successful reply.
	 */
	String Username = "", Userpwd = "", logininfo = "",Testlogininfo = "";
	/**
	 * Permission values from the login reply, passed to MainActivity as a Serializable extra.
	 */
	HashMap<String, Object> loginmap;
	/**
	 * Holds only the connection-failed dialog so onDestroy can cancel it.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, otherwise the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login); // 设置登陆UI
		FindViews();
		InitViews();
		registerMyRe();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here lets changes made in NetSetActivity or ShouQuanActivity show up when the
		// user returns to this screen.
		InitRed();
	}

	private void FindViews() {
		mapp = (MyApplication) this.getApplication();
		tv_gcmc = (TextView) this.findViewById(R.id.tv_gcmc);
		edit_user = (EditText) this.findViewById(R.id.edit_user);
		edit_pwd = (EditText) this.findViewById(R.id.edit_pwd);
		btn_denglu = (Button) this.findViewById(R.id.btn_denglu);
		divider_user = this.findViewById(R.id.divider_user);
		divider_pwd = this.findViewById(R.id.divider_pwd);
		layout_netset = this.findViewById(R.id.layout_netset);
		tv_netset = this.findViewById(R.id.tv_netset);
		layout_userset = this.findViewById(R.id.layout_userset);
		iv_userset = this.findViewById(R.id.iv_userset);
		red_net = this.findViewById(R.id.red_net);
		red_user = this.findViewById(R.id.red_user);
		layout_netnull = this.findViewById(R.id.layout_netnull);
		v_more = this.findViewById(R.id.v_more);
		test_dl = this.findViewById(R.id.test_dl);

		// The activity is the single click and focus listener, so onClick and onFocusChange
		// dispatch by view id.
		edit_user.setOnFocusChangeListener(this);
		edit_pwd.setOnFocusChangeListener(this);
		tv_gcmc.setOnClickListener(this);
		btn_denglu.setOnClickListener(this);
		layout_netset.setOnClickListener(this);
		layout_userset.setOnClickListener(this);
		layout_netnull.setOnClickListener(this);
		iv_userset.setOnClickListener(this);
		tv_netset.setOnClickListener(this);
		v_more.setOnClickListener(this);
		test_dl.setOnClickListener(this);
	}

	private void InitViews() {
		// Prefills the form with the credentials saved by the last login that passed validation in
		// DengLu.
		USERSP = this.getSharedPreferences(USER, MODE_APPEND);
		edit_user.setText(USERSP.getString(USER_NAME, ""));
		edit_pwd.setText(USERSP.getString(USER_PWD, ""));
	}

	private void InitRed() {
		SharedPreferences NTSP = this.getSharedPreferences("NETPWD", MODE_PRIVATE);
		ConIP = NTSP.getString("IP", null);
		ConMO = NTSP.getString("MO", null);
		// The dot shows only when both IP and port are empty; having either one set hides it.
		if (TextUtils.isEmpty(ConIP) & TextUtils.isEmpty(ConMO)) {
			red_net.setVisibility(View.VISIBLE);
		} else {
			red_net.setVisibility(View.GONE);
		}
		SharedPreferences SQSP = this.getSharedPreferences("ZDSQH", 0);
		Sqjqm = Base64Util.decode(SQSP.getString("SQJQM", null));
		Sqjqh = SQSP.getString("SQJQH", null);
		Sqzt = SQSP.getBoolean("SQZT", false);
		// Company name falls back to the zd_name string resource when never saved.
		Gsmc = SQSP.getString("GSname", getString(R.string.zd_name));
		// Defaults to true, so the demo login button shows until XSSY is saved as false.
		Xssy = SQSP.getBoolean("XSSY", true);
		// Like red_net, the dot shows only when both authorization values are empty.
		if (TextUtils.isEmpty(Sqjqh) && TextUtils.isEmpty(Sqjqm)) {
			red_user.setVisibility(View.VISIBLE);
		} else {
			red_user.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(Gsmc)) {
			tv_gcmc.setText("");
		} else {
			tv_gcmc.setText(Gsmc);
		}
		if (Xssy) {
			test_dl.setVisibility(View.VISIBLE);
		} else {
			test_dl.setVisibility(View.GONE);
		}
		System.gc();
	}

	private void registerMyRe() {
		// 配置网络状态接收器
		ns = new NetState(LoginAcitivity.this);
		Mynetworkbr = new MyNetworkBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered once per onCreate and unregistered in onDestroy; each connectivity change
		// re-evaluates the no-network banner.
		registerReceiver(Mynetworkbr, filter);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_netnull:
			final AlertDialog.Builder al2 = new AlertDialog.Builder(
					LoginAcitivity.this);
			al2.setTitle(R.string.Public_network_select);
			al2.setCancelable(true);
			View dview = LayoutInflater.from(LoginAcitivity.this).inflate(
					R.layout.dialog_layout_network_menu, null);
			View lin_wifi = dview.findViewById(R.id.lin_wifi);
			View lin_gprs = dview.findViewById(R.id.lin_gprs);
			al2.setView(dview);
			// Either option in the menu opens the matching system settings screen and then
			// dismisses this local dialog.
			final Dialog dialog = al2.show();
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.lin_wifi:
						LoginAcitivity.this.startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
						break;

					case R.id.lin_gprs:
						LoginAcitivity.this.startActivity(new Intent(
								Settings.ACTION_DATA_ROAMING_SETTINGS));
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			};
			lin_wifi.setOnClickListener(listener);
			lin_gprs.setOnClickListener(listener);
			break;

		case R.id.layout_userset:
			ShouQuanSetting();
			break;
		case R.id.iv_userset:
			ShouQuanSetting();
			break;
		case R.id.tv_gcmc:
			ShouQuanSetting();
			break;
		case R.id.v_more:
			// DLorMore must be set before the connection thread starts, because the handler reads
			// it only when the socket reports success.
			DLorMore = GetCzy;
			More();
			break;
		case R.id.btn_denglu:
			DLorMore = Denglu;
			DengLu();
			break;
		case R.id.test_dl:
			DLorMore = TestDl;
			TestDenglu();
			break;
		case R.id.layout_netset:
			NetSetting();
			break;
		case R.id.tv_netset:
			NetSetting();
			break;
		}
	}

	private void TestDenglu() {
		// System properties can redirect the demo login; otherwise TestUrl and TestMo are used.
		MySocket.Con_ip = System.getProperty("pelvevo.demo.host", TestUrl);
		MySocket.Con_Mo = System.getProperty("pelvevo.demo.port", TestMo);
		// Demo login uses the fixed user admin with an empty password and empty authorization
		// fields, and it skips the device check.
		Username = "admin";
		Userpwd = "";

		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("user_name", Username);
			person2.put("user_pwd", Userpwd);
			person2.put("sq_name", "");
			person2.put("sq_pwd", "");
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		// Request is the command, the common header from HeadPF, the JSON body and a trailing
		// ampersand, e.g. UserLogin? + header + {"info":{"user_name":"admin","user_pwd":"",...}} +
		// &.
		sb.append("UserLogin?").append(HeadPF.GetHeadPF())
				.append(person.toString()).append("&");
		Testlogininfo = sb.toString();

		// Progress stays open across the connect and request steps; the handler cancels it on
		// every failure path and after the final reply.
		prd = MyProgressDialog.show(LoginAcitivity.this);
		new ConNetThread().start();
	}

	private void NetSetting() {
		this.startActivity(new Intent(this, NetSetActivity.class));
		Child_anim.start2(this);
	}

	private void ShouQuanSetting() {
		this.startActivity(new Intent(this, ShouQuanActivity.class));
		Child_anim.start2(this);
	}

	private void More() {
		Log.v("looktag", "ConIP:" + ConIP);
		Log.v("looktag", "ConMO:" + ConMO);
		// Fetching the operator list needs the same network and authorization settings as a login,
		// but no user name.
		if (TextUtils.isEmpty(ConIP) & TextUtils.isEmpty(ConMO)) {
			MyTopToast.show(this, R.string.login_activity_network_empty);
		} else {
			MySocket.Con_ip = ConIP;
			MySocket.Con_Mo = ConMO;
			Log.v("looktag", "Sqzt:" + Sqzt);
			// Requires SQZT to be true and both authorization values non-empty; otherwise a toast
			// asks for authorization.
			if (!Sqzt | TextUtils.isEmpty(Sqjqh) | TextUtils.isEmpty(Sqjqm)) {
				MyTopToast.show(this, R.string.shouquan_activity_user_empty);
			} else {
				prd = MyProgressDialog.show(LoginAcitivity.this);
				new ConNetThread().start();
			}
		}
	}

	private void DengLu() {
		// Validation order is network settings, then authorization, then a non-empty user name; an
		// empty password is allowed.
		if (TextUtils.isEmpty(ConIP) & TextUtils.isEmpty(ConMO)) {
			MyTopToast.show(this, R.string.login_activity_network_empty);
		} else {
			MySocket.Con_ip = ConIP;
			MySocket.Con_Mo = ConMO;
			if (!Sqzt | TextUtils.isEmpty(Sqjqh) | TextUtils.isEmpty(Sqjqm)) {
				MyTopToast.show(this, R.string.shouquan_activity_user_empty);
			} else {
				Username = edit_user.getText().toString();
				Userpwd = edit_pwd.getText().toString();
				if (TextUtils.isEmpty(Username)) {
					MyTopToast.show(this, R.string.login_activity_user_empty);
				} else {
					// Credentials are saved before the request is sent, so they are kept even if
					// the login then fails.
					Editor UserEdit = USERSP.edit();
					UserEdit.putString(USER_NAME, Username);
					UserEdit.putString(USER_PWD, Userpwd);
					UserEdit.commit();

					JSONObject person = new JSONObject();
					JSONObject person2 = new JSONObject();
					try {
						person2.put("user_name", Username);
						person2.put("user_pwd", Userpwd);
						// sq_name carries Sqjqm and sq_pwd carries Sqjqh.
						person2.put("sq_name", Sqjqm);
						person2.put("sq_pwd", Sqjqh);
						person.put("info", person2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StringBuffer sb = new StringBuffer();
					sb.append("UserLogin?").append(HeadPF.GetHeadPF())
							.append(person.toString()).append("&");
					logininfo = sb.toString();

					prd = MyProgressDialog.show(LoginAcitivity.this);
					new ConNetThread().start();
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Colours the divider under the focused field and resets it when focus leaves.
		Resources res = getResources();
		switch (v.getId()) {
		case R.id.edit_user:
			if (hasFocus) {
				divider_user.setBackgroundColor(res
						.getColor(R.color.MainFrame_bottom_tv_color_change));
			} else {
				divider_user.setBackgroundColor(res
						.getColor(R.color.Textcolor_gary20));
			}
			break;
		case R.id.edit_pwd:
			if (hasFocus) {
				divider_pwd.setBackgroundColor(res
						.getColor(R.color.MainFrame_bottom_tv_color_change));
			} else {
				divider_pwd.setBackgroundColor(res
						.getColor(R.color.Textcolor_gary20));
			}
			break;
		}
	}

	/**
	 * Requests the user list over the already opened socket; a null or NetWorkError reply becomes
	 * the shared error message.
	 */
	private class GetCzyThread extends Thread {

		@Override
		public void run() {
			StringBuffer sb = new StringBuffer();
			sb.append("GetUsers?").append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(zt));
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = CZY;
				Bundle bun = new Bundle();
				bun.putString(CZYS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Sends the prepared UserLogin request and forwards the raw reply to the DENGLU case.
	 */
	private class DengluThread extends Thread {
		String sb;

		public DengluThread(String logininfo) {
			sb = logininfo;
		}

		@Override
		public void run() {
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", String.valueOf(zt));
			if (zt == null || zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = DENGLU;
				Bundle bun = new Bundle();
				bun.putString(DENGLUS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	/**
	 * Same as DengluThread but posts TESTDENGLU, so the reply skips the device check.
	 */
	private class TestDengluThread extends Thread {
		String sb;

		public TestDengluThread(String logininfo) {
			sb = logininfo;
		}

		@Override
		public void run() {
			Log.v("looktag", String.valueOf(sb));
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", String.valueOf(zt));
			if (zt == null || zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = TESTDENGLU;
				Bundle bun = new Bundle();
				bun.putString(TESTDENGLUS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Builds the CheckDevice request in the constructor, which runs on the UI thread inside the
	 * handler, from the current authorization values and the current time.
	 */
	private class CheckDevThread extends Thread {
		String jcs = "";

		public CheckDevThread() {
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("device_name", Sqjqh);
				person2.put("device_id", Sqjqm);
				person2.put("device_time", MyTimeUtil.BaseCalDateAndTime(Calendar.getInstance()));
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("CheckDevice?").append(HeadPF.GetHeadPF())
					.append(person.toString()).append("&");
			jcs = sb.toString();
		}

		@Override
		public void run() {
			String zt = MySocket.PostGet(jcs);
			Log.v("looktag", String.valueOf(zt));
			if (zt == null || zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = 44;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = YANZSB;
				Bundle bun = new Bundle();
				bun.putString(YANZSBS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	public class ConNetThread extends Thread {
		@Override
		public void run() {
			try {
				// Short pause before opening the socket; the progress dialog is already showing
				// meanwhile.
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Uses the static address fields set by DengLu, More or TestDenglu just before this
			// thread starts.
			if (MySocket.Open(MySocket.Con_ip, MySocket.Con_Mo)) {
				Message mes = handler.obtainMessage();
				mes.what = STARTHOME;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = ENDHOME;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	/**
	 * Created as a field without a Looper argument, so it binds to the UI thread that builds the
	 * activity and every case may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shared failure for all request threads: close progress and show a network error
			// toast.
			case MySocket.Con_Error_key: // 网络错误
				if (prd != null) {
					prd.cancel();
				}
				MyTopToast.show(LoginAcitivity.this, R.string.Public_Network_error);
				break;
			// Socket is open; progress stays up while the request thread chosen by DLorMore runs.
			case STARTHOME: // 联网成功
				switch (DLorMore) {
				case Denglu:
					new DengluThread(logininfo).start();
					break;
				case GetCzy:
					new GetCzyThread().start();
					break;
				case TestDl:
					new TestDengluThread(Testlogininfo).start();
					break;
				}
				break;
			// The dialog is kept in the field so onDestroy can cancel it if the activity ends
			// while it is showing.
			case ENDHOME: // 联网失败
				if (prd != null) {
					prd.cancel();
				}
				AlertDialog.Builder al2 = new AlertDialog.Builder(
						LoginAcitivity.this);
				al2.setTitle(R.string.Public_Dialog_prompt);
				al2.setMessage(R.string.netsetting_acitivty_net_null);
				al2.setCancelable(false);
				al2.setPositiveButton(R.string.Public_Dialog_yes, null);
				dialog = al2.show();
				break;
			// Success is a zt field equal to true, ignoring case; then the first Info entry
			// supplies the permissions and header values.
			case DENGLU: // 登陆服务起返回的结果
				String dlzt = msg.getData().getString(DENGLUS);
				try {
					final JSONObject person = new JSONObject(dlzt);
					if (person.has("zt")) {
						String defzt = person.getString("zt");
						if (defzt.equalsIgnoreCase("true")) {
							JSONArray info = person.getJSONArray("Info");
							loginmap = new HashMap<String, Object>();
							JSONObject tmp;
							tmp = (JSONObject) info.opt(0);
							loginmap.put("a_rcgl", tmp.getString("a_rcgl"));
							loginmap.put("a_fygl", tmp.getString("a_fygl"));
							loginmap.put("a_khgl", tmp.getString("a_khgl"));
							loginmap.put("a_xtsz", tmp.getString("a_xtsz"));
							
							//给予静态属性值
							
							HeadPF.setSoftName(tmp.getString("aSoftName"));
							// These static values in HeadPF are set before CheckDevThread builds
							// its request, so later requests carry the software name, branch and
							// operator.
							HeadPF.setFDBS(tmp.getString("afdbh"));
							HeadPF.setCzy(Username);
							
							// Progress is not cancelled here; the YANZSB case closes it after the
							// device check reply.
							new CheckDevThread().start();
						} else {
							if (prd != null) {
								prd.cancel();
							}
							AlertDialog.Builder al = new AlertDialog.Builder(
									LoginAcitivity.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							// Shows the server's msg text, or a generic data error when msg is
							// absent.
							al.setMessage(person.optString("msg",
									getString(R.string.Public_shuju_error)));
							al.setPositiveButton(R.string.Public_Dialog_yes,
									null);
							al.create().show();
						}
					} else {
						// Replies without a top-level zt may nest a status in an Info object; a
						// non-true value is shown to the user as text.
						if (person.has("Info")) {
							JSONObject ftmp2 = person.getJSONObject("Info");
							String info = ftmp2.getString("zt");
							if (!info.equalsIgnoreCase("true")) {
								AlertDialog.Builder al = new AlertDialog.Builder(
										LoginAcitivity.this);
								al.setTitle(R.string.Public_Dialog_prompt);
								al.setMessage(info);
								al.setPositiveButton(R.string.Public_Dialog_yes,
										null);
								al.create().show();
								if (prd != null) {
									prd.cancel();
								}
							}
						}
					}
				} catch (JSONException e) {
					// Unparsable replies only cancel progress, with no message to the user.
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
				}
				break;
			// Demo login goes straight to MainActivity on success, with no device check.
			case TESTDENGLU:
				String TestDlzt = msg.getData().getString(TESTDENGLUS);
				try {
					final JSONObject person = new JSONObject(TestDlzt);
					if (person.has("zt")) {
						String defzt = person.getString("zt");
						if (defzt.equalsIgnoreCase("true")) {
							JSONArray info = person.getJSONArray("Info");
							loginmap = new HashMap<String, Object>();
							JSONObject tmp;
							tmp = (JSONObject) info.opt(0);
							loginmap.put("a_rcgl", tmp.getString("a_rcgl"));
							loginmap.put("a_fygl", tmp.getString("a_fygl"));
							loginmap.put("a_khgl", tmp.getString("a_khgl"));
							loginmap.put("a_xtsz", tmp.getString("a_xtsz"));
							
							//给予静态属性值
							
							HeadPF.setSoftName(tmp.getString("aSoftName"));
							HeadPF.setFDBS(tmp.getString("afdbh"));
							HeadPF.setCzy(Username);
							
							Intent it = new Intent(LoginAcitivity.this, MainActivity.class);
							it.putExtra("map", loginmap);
							LoginAcitivity.this.startActivity(it);
							LoginAcitivity.this.finish();
							Child_anim.start2(LoginAcitivity.this);
							
						}
					} else {
						if (person.has("Info")) {
							JSONObject ftmp2 = person.getJSONObject("Info");
							String info = ftmp2.getString("zt");
							if (!info.equalsIgnoreCase("true")) {
								AlertDialog.Builder al = new AlertDialog.Builder(
										LoginAcitivity.this);
								al.setTitle(R.string.Public_Dialog_prompt);
								al.setMessage(info);
								al.setPositiveButton(R.string.Public_Dialog_yes,
										null);
								al.create().show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
					MyTopToast.show(LoginAcitivity.this, R.string.Public_shuju_error);
				}
				// Runs after every outcome, including the exception path, so progress is always
				// closed for a demo login.
				if (prd != null) {
					prd.cancel();
				}
				break;
			// Final login step: an Info object whose zt is true opens MainActivity with loginmap
			// and finishes this screen; any other zt text is shown as the message.
			case YANZSB: // 账号通过，进入首页
				String yzzt = msg.getData().getString(YANZSBS);
				try {
					final JSONObject person1 = new JSONObject(yzzt);
					if (person1.has("Info")) {
						JSONObject ftmp2 = person1.getJSONObject("Info");
						String info = ftmp2.getString("zt");
						if (info.equalsIgnoreCase("true")) {
							Intent it = new Intent(LoginAcitivity.this,
									MainActivity.class);
							it.putExtra("map", loginmap);
							LoginAcitivity.this.startActivity(it);
							LoginAcitivity.this.finish();
							Child_anim.start2(LoginAcitivity.this);
						} else {
							AlertDialog.Builder al = new AlertDialog.Builder(
									LoginAcitivity.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							al.setMessage(info);
							al.setPositiveButton(R.string.Public_Dialog_yes,
									null);
							al.create().show();
						}
					} else {
						// Without Info, a top-level zt of false shows the server's msg field.
						if (person1.has("zt")) {
							String temdlzt = person1.getString("zt");
							if (temdlzt.equalsIgnoreCase("false")) {
								AlertDialog.Builder al = new AlertDialog.Builder(
										LoginAcitivity.this);
								al.setTitle(R.string.Public_Dialog_prompt);
								al.setMessage(person1.getString("msg"));
								al.setPositiveButton(R.string.Public_Dialog_yes,
										null);
								al.create().show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Progress is closed here whether the device check passed, failed or could not be
				// parsed.
				if (prd != null) {
					prd.cancel();
				}
				break;
			// Operator list reply; zt is compared case-sensitively, and false is reported as a
			// network error.
			case CZY: // 获取操作员回执
				String czys = msg.getData().getString(CZYS);
				try {
					JSONObject Czytmp = new JSONObject(czys);
					String zt = Czytmp.getString("zt");
					if (zt.equals("false")) {
						MyTopToast.show(LoginAcitivity.this,
								R.string.Public_Network_error);
					}
					if (zt.equals("true")) {
						JSONArray Czytmp2 = Czytmp.getJSONArray("Info");
						ArrayList<String> list = new ArrayList<String>();
						// Collects each user_bh from the Info array into the item array for the
						// pick dialog; an empty array gives an empty list.
						for (int i = 0; i < Czytmp2.length(); i++) {
							JSONObject tmp = (JSONObject) Czytmp2.opt(i);
							list.add(tmp.getString("user_bh"));
						}
						int ls = list.size();
						final String[] items = new String[ls];
						for (int j = 0; j < ls; j++) {
							items[j] = list.get(j);
						}

						AlertDialog.Builder al = new AlertDialog.Builder(
								LoginAcitivity.this);
						al.setTitle("用户名:");
						al.setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Picking a user fills the name, clears the password and
										// moves focus to the password field.
										edit_user.setText(items[which]);
										edit_pwd.setText("");
										edit_pwd.requestFocus();
									}
								});
						al.create();
						al.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
			}
		}
	};

	public class MyNetworkBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both checks always run, and the banner hides when either WiFi or mobile data is
			// available.
			if (ns.AccessWifi() | ns.AccessGPRS()) {
				layout_netnull.setVisibility(View.GONE);
			} else {
				layout_netnull.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels open dialogs so they do not outlive the activity's window, then removes the
		// receiver registered in registerMyRe.
		if (prd != null) {
			prd.cancel();
		}
		if (dialog != null) {
			dialog.cancel();
		}
		unregisterReceiver(Mynetworkbr);
		super.onDestroy();
	}

}
