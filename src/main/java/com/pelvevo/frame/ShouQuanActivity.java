/*
 * Registers this device with a server and shows the result. On start it fills the form from the
 * ZDSQH preferences. The code field shows the stored code, which is kept Base64-encoded and
 * decoded for display, or the application's ONLYID when none is stored. The register button copies
 * the fields, saves them and starts ShebeiZcThread, which sends them over MySocket. The thread
 * reports back through the handler by message code. The handler, created on the main thread, sets
 * the SQZT flag and calls EnableZC to switch the form between its editable and registered states.
 * Save writes only the name and toggle, and clearing only resets SQZT on the device.
 */
package com.pelvevo.frame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Base64Util;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;
import com.pelvevo.view.MyToggleButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouQuanActivity extends MyGcActivity implements
		View.OnFocusChangeListener, View.OnClickListener, MyToggleButton.OnToggleChanged {
	public static final String ZDSQH = "ZDSQH";//授权信息文件  1:手机授权认证码，2：集群号，3：单位名称
	public static final String SQJQM = "SQJQM";
	public static final String SQJQH = "SQJQH";
	public static final String GSname = "GSname";
	public static final String XSsy = "XSSY";
	private EditText edit_jqm,edit_jqh;
	private MyEditText edit_gsmc;
	private MyToggleButton tb_xssy;
	private Button btn_zc,btn_qczc,btn_save;
	private View v_jqm,v_jqh,v_gsmc;
	private MyApplication Myapp;
	/**
	 * Bundle key that carries the raw server reply from ShebeiZcThread to the handler; SZCZ and
	 * ENDHOME are the message codes for "reply received" and "socket could not open".
	 */
	private final static String SZCZS = "SZCZS";
	private final static int SZCZ = 108;
	private final static int ENDHOME = 55;
	private ProgressDialog prd;
	private SharedPreferences shard;
	/**
	 * True once the server has accepted registration; InitViews and the handler read it to pick
	 * the locked or editable form state.
	 */
	public static final String SQZT = "SQZT";
	Dialog dialog;
	
	/**
	 * Assigned on the UI thread in onClick just before the worker starts, and read by
	 * ShebeiZcThread, so they must be set before start().
	 */
	String jqh="",jqm="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_quan);
		InitTitle();
		FindViews();
		InitViews();
	}

	private void InitTitle() {
		Myapp=(MyApplication) getApplication();
		Child_title.init(this, R.string.shouquan_activity);
	}
	@SuppressLint("ResourceAsColor")
	private void FindViews() {
		shard = this.getSharedPreferences(ZDSQH, Context.MODE_PRIVATE);
		edit_jqm = (EditText) this.findViewById(R.id.edit_jqm);
		edit_jqh = (EditText) this.findViewById(R.id.edit_jqh);
		edit_gsmc = (MyEditText) this.findViewById(R.id.edit_gsmc);
		btn_zc = (Button) this.findViewById(R.id.btn_zc);
		btn_qczc = (Button) this.findViewById(R.id.btn_qczc);
		btn_save = (Button) this.findViewById(R.id.btn_save);
		tb_xssy = (MyToggleButton) this.findViewById(R.id.tb_xssy);
		v_jqm = this.findViewById(R.id.v_jqm);
		v_jqh = this.findViewById(R.id.v_jqh);
		v_gsmc = this.findViewById(R.id.v_gsmc);
		btn_zc.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_qczc.setOnClickListener(this);
		edit_gsmc.setOnFocusChangeListener(this);
		edit_jqh.setOnFocusChangeListener(this);
		edit_jqm.setOnFocusChangeListener(this);
	}
	@SuppressLint("ResourceAsColor")
	private void InitViews() {
		// These locals shadow the fields of the same name; the fields are only filled in onClick.
		String jqm=shard.getString(SQJQM, "");
		String jqh=shard.getString(SQJQH, "");
		String gsmc=shard.getString(GSname, this.getString(R.string.zd_name));
		boolean xssy=shard.getBoolean(XSsy, true);
		// A stored code is kept Base64-encoded (see onClick), so it is decoded here; with none
		// stored the field is prefilled with the application's ONLYID.
		if (TextUtils.isEmpty(jqm)) {
			edit_jqm.setText(Myapp.getONLYID());
		}else {
			edit_jqm.setText(Base64Util.decode(jqm));
		}
		edit_jqh.setText(jqh);
		edit_gsmc.setText(gsmc);
		tb_xssy.setToggleZt(xssy);
		// Registered state: the number field is locked and grey, the register button shows the
		// registered label and loses its listener, and the clear button is shown; this matches
		// EnableZC(false) plus the grey underline.
		if (shard.getBoolean(SQZT, false)) {
			edit_jqh.setFocusable(false);
			edit_jqh.setTextColor(getResources().getColor(R.color.Textcolor_gary40));
			v_jqh.setBackgroundColor(getResources().getColor(R.color.Textcolor_gary20));
			btn_zc.setText(R.string.Public_yzc);
			btn_zc.setFocusable(false);
			btn_zc.setOnClickListener(null);
			btn_zc.setBackgroundResource(R.drawable.btn_jinyong);
			btn_qczc.setVisibility(View.VISIBLE);
		}else {
			btn_zc.setText(R.string.Public_zc);
			btn_zc.setFocusable(true);
			btn_zc.setBackgroundResource(R.drawable.btn_land);
			btn_qczc.setVisibility(View.GONE);
		}
		System.gc();
	}
	
	/**
	 * true restores the editable unregistered form and focuses the number field; false locks it as
	 * registered. Adding or removing btn_zc's listener here decides whether register clicks reach
	 * onClick at all.
	 */
	@SuppressLint("ResourceAsColor")
	private void EnableZC(boolean bol)
	{
		if (bol) {
			edit_jqh.setFocusable(true);
			edit_jqh.setFocusableInTouchMode(true);
			edit_jqh.requestFocus();
			edit_jqh.findFocus();
			edit_jqh.setTextColor(getResources().getColor(R.color.Textcolor_black));
			btn_zc.setFocusable(true);
			btn_zc.setText(R.string.Public_zc);
			btn_zc.setBackgroundResource(R.drawable.btn_land);
			btn_zc.setOnClickListener(this);
			btn_qczc.setVisibility(View.GONE);
		}else {
			edit_jqh.setFocusable(false);
			edit_jqh.setTextColor(getResources().getColor(R.color.Textcolor_gary40));
			btn_zc.setFocusable(false);
			btn_zc.setOnClickListener(null);
			btn_zc.setText(R.string.Public_yzc);
			btn_zc.setBackgroundResource(R.drawable.btn_jinyong);
			btn_qczc.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each edit text has an underline view that takes the highlight colour while focused and
		// grey otherwise.
		Resources res = getResources();
		int blue = res.getColor(R.color.MainFrame_bottom_tv_color_change);
		int gary =res.getColor(R.color.Textcolor_gary20);
		switch (v.getId()) {
		case R.id.edit_jqm:
			if (hasFocus) {
				v_jqm.setBackgroundColor(blue);
			}else {
				v_jqm.setBackgroundColor(gary);
			}
			break;
		case R.id.edit_jqh:
			if (hasFocus) {
				v_jqh.setBackgroundColor(blue);
			}else {
				v_jqh.setBackgroundColor(gary);
			}
			break;
		case R.id.edit_gsmc:
			if (hasFocus) {
				v_gsmc.setBackgroundColor(blue);
			}else {
				v_gsmc.setBackgroundColor(gary);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			SaveGsmc();
			break;
		case R.id.btn_zc:
			jqm=edit_jqm.getText().toString().trim();
			jqh=edit_jqh.getText().toString().trim();
			SharedPreferences NTSP=this.getSharedPreferences("NETPWD", Context.MODE_PRIVATE);
			String ConIP = NTSP.getString("IP", null);
			String ConMO = NTSP.getString("MO", null);
			// The single & evaluates both checks, and the warning appears only when IP and MO are
			// both empty; if just one is set, both values, including a null, are copied into
			// MySocket's static connection settings.
			if (TextUtils.isEmpty(ConIP)
					& TextUtils.isEmpty(ConMO)) {
				MyTopToast.show(ShouQuanActivity.this, R.string.login_activity_network_empty);
			}else {
				MySocket.Con_ip = ConIP;
				MySocket.Con_Mo = ConMO;
				// Only the number is required, and an empty code is still sent. Both values are
				// persisted before sending, so they survive a failed attempt.
				if (TextUtils.isEmpty(jqh)) {
					MyTopToast.show(this, R.string.shouquan_activity_jqh_null);
				}else {
					shard.edit().putString(SQJQM, Base64Util.encode(jqm)).commit();
					shard.edit().putString(SQJQH, jqh).commit();
					prd = MyProgressDialog.show(ShouQuanActivity.this);
					new ShebeiZcThread().start();
				}
			}
			break;
		case R.id.btn_qczc:
			// Clearing resets only the local flag and unlocks the form; nothing is sent to the
			// server.
			if (shard.getBoolean(SQZT, false)) {
				shard.edit().putBoolean(SQZT, false).commit();
				EnableZC(true);
				MyTopToast.show(this, R.string.shouquan_activity_czclear);
			}
			break;
		}
	}
	
	/**
	 * Name and toggle state go into one commit, and the toast reports that commit's result; the
	 * registration keys are untouched.
	 */
	private void SaveGsmc() {
		SharedPreferences.Editor edit = shard.edit();
		edit.putString(GSname, edit_gsmc.getText().toString());
		edit.putBoolean(XSsy, tb_xssy.getTogglezt());
		if (edit.commit()) {
			MyTopToast.show(this, R.string.Public_save_ok);
		} else {
			MyTopToast.show(this, R.string.Public_save_false);
		}
	}

	/**
	 * Worker that waits 500 ms, opens the socket, sends one request and reports only through
	 * handler messages, never touching views itself.
	 */
	public class ShebeiZcThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (MySocket.Open(MySocket.Con_ip, MySocket.Con_Mo)) {
				JSONObject person = new JSONObject();
				JSONObject person2 = new JSONObject();
				try {
					person2.put("s_dcbjqm", jqm);
					person2.put("s_dcbjqh", jqh);
					person.put("info", person2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Request layout: "OnDcbRz?", then the HeadPF header, then
				// {"info":{"s_dcbjqm":code,"s_dcbjqh":number}}, then "&".
				StringBuffer sb = new StringBuffer();
				sb.append("OnDcbRz?");
				sb.append(HeadPF.GetHeadPF());
				sb.append(person.toString());
				sb.append("&");
				String s = sb.toString();
				Log.v("looktag", s);
				String zt = MySocket.PostGet(s);
				Log.v("looktag", zt + "");
				// A null or "NetWorkError" reply posts code 44; any other reply is passed on raw
				// for parsing on the UI thread.
				if (zt == null || zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = 44;
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = SZCZ;
					Bundle bun = new Bundle();
					bun.putString(SZCZS, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
				}
			} else {
				// The socket could not be opened, so the handler shows a non-cancelable dialog.
				Message mes = handler.obtainMessage();
				mes.what = ENDHOME;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}
	@SuppressLint("ResourceAsColor")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The reply must be JSON with "zt"; "true" in any case marks the device registered.
			// When zt is not true but "msg" is missing, getString throws after the flag is already
			// cleared, so no dialog appears. A reply without zt changes nothing.
			case SZCZ:
				String czzt=msg.getData().getString(SZCZS);
				try {
					JSONObject person = new JSONObject(czzt);
					if (person.has("zt")) {
						if (person.getString("zt").equalsIgnoreCase("true")) {
							MyTopToast.show(ShouQuanActivity.this, R.string.shouquan_activity_czok);
							shard.edit().putBoolean(SQZT, true).commit();
							EnableZC(false);
						}else {
							shard.edit().putBoolean(SQZT, false).commit();
							EnableZC(true);
							String czmsg= person.getString("msg");
							if (TextUtils.isEmpty(czmsg)) {
								czmsg=getString(R.string.shouquan_activity_czfalse);
							}else if (czmsg.equalsIgnoreCase("此客户端已通过注册")) {
								shard.edit().putBoolean(SQZT, true).commit();
								EnableZC(false);
							}
							AlertDialog.Builder al=new AlertDialog.Builder(ShouQuanActivity.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							al.setMessage(czmsg);
							al.setPositiveButton(R.string.Public_Dialog_yes, null);
							al.create().show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try as well as after a parse failure, so the progress dialog
				// closes on every outcome of this case.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case 44:
				MyTopToast.show(ShouQuanActivity.this, R.string.Public_Network_error);
				if (prd != null) {
					prd.cancel();
				}
				break;
			case ENDHOME:
				AlertDialog.Builder al2 = new AlertDialog.Builder(ShouQuanActivity.this);    
				al2.setTitle(R.string.Public_Dialog_prompt); 
				al2.setMessage(R.string.netsetting_acitivty_net_null); 
				al2.setCancelable(false);  
				al2.setPositiveButton(R.string.Public_Dialog_yes, null);
				// Kept in the field so onDestroy can cancel it if it is still open.
				dialog = al2.show();
				if (prd != null) {
					prd.cancel();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog!=null) {
			dialog.cancel();
		}
	}

	/**
	 * Left empty; the toggle state is read only when saving.
	 */
	@Override
	public void onToggle(boolean on) {
		
	}
}
