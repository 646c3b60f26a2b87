/*
 * Collects a name and two amount fields and sends them as JSON to a server through one of two
 * commands, picked by whether the screen was opened with extras. onCreate wires the title bar's
 * right button to submit(), and getintent() rebinds it to FixZdyzd() when extras are present. Each
 * request string is posted by a background thread through MySocket.PostGet, and the reply goes
 * back as a Message to the main-thread handler. The handler parses the "Info"."zt" field, shows
 * the outcome and cancels the progress dialog held in prd. On success it sets result code
 * Hyxg_czzd_list_add and finishes.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_czzd_setting_add extends MyGcActivity {
	/**
	 * Message codes for the two reply types; addkeys and fixkeys are the Bundle keys that carry
	 * the raw reply text to the handler.
	 */
	private static final int addkey = 11;
	public static final int Hyxg_czzd_list_add = 18;
	private static final String addkeys = "addxx";
	private static final int fixkey = 12;
	private static final String fixkeys = "fixxx";
	/**
	 * Shared between threads and the handler: set by each thread's constructor on the calling
	 * thread, cancelled by the handler once a reply or error arrives.
	 */
	private ProgressDialog prd;
	private MyEditText edt_mc, edt_czje, edt_zdje;
	/**
	 * Filled from the "zdff_bh" extra and sent only by FixZdyzd; stays empty when the screen opens
	 * without extras.
	 */
	private String bh = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initTitle must run before getintent so edit mode can replace its save
		// listener, and findviews must run before getintent, which writes into the fields.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_czzd_setting_add);
		initTitle();
		findviews();
		getintent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Any non-null extras bundle switches to edit mode, even if the individual keys are absent.
	 */
	private void getintent() {
		Bundle bun = this.getIntent().getExtras();
		if (bun != null) {
			String mc = bun.getString("zdff_mc");
			String czje = bun.getString("zdff_czje");
			String zdjj = bun.getString("zdff_zdjj");
			bh = bun.getString("zdff_bh");
			edt_mc.setText(mc);
			edt_czje.setText(czje);
			edt_zdje.setText(zdjj);
			// Opened with existing data: switch the screen to edit mode
			Child_title.Title.setText(R.string.Setting_Hyxg_czzd_add_fix);
			Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FixZdyzd();
				}
			});
		}
	}

	/**
	 * Runs on the main thread, so the UI work for replies posted by the worker threads happens
	 * here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case addkey:
				String Sinfo = msg.getData().getString(addkeys);
				try {
					String info = new JSONObject(Sinfo).getJSONObject("Info")
							.getString("zt");
					// Add replies accept "true" in any letter case, while fix replies below need
					// exact "true"; any other zt text is shown verbatim in a prompt dialog.
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_czzd_setting_add.this,
								R.string.Public_Dialog_add_success, 1800);
						setResult(Hyxg_czzd_list_add);
						finish();
						Child_anim.exit2(Hyxg_czzd_setting_add.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_czzd_setting_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block so the progress dialog closes whether or not parsing
				// succeeded.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case fixkey:
				String delzt = msg.getData().getString(fixkeys);
				try {
					String info = new JSONObject(delzt).getJSONObject("Info")
							.getString("zt");
					if (info.equals("true")) {
						MyTopToast.show(Hyxg_czzd_setting_add.this,
								R.string.Public_Dialog_fix_success);
						setResult(Hyxg_czzd_list_add);
						finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_czzd_setting_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
			// Reached both when PostGet returns null and when it returns the text "NetWorkError".
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_czzd_setting_add.this,
						R.string.Public_Network_error, 2000);
				break;
			default:
				break;
			}
		}
	};

	private void findviews() {
		edt_mc = (MyEditText) findViewById(R.id.edt_mc);
		edt_czje = (MyEditText) findViewById(R.id.edt_czje);
		edt_zdje = (MyEditText) findViewById(R.id.edt_zdje);
	}

	private void initTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_czzd_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Sends without the empty-field checks that submit performs. The request is the command name,
	 * "?", the HeadPF header, the JSON, then "&". For example, name A, amounts 100 and 10 give
	 * {"info":{"zdff_bh":…,"zdff_mc":"A","zdff_czje":"100","zdff_zdjj":"10"}} after the header.
	 */
	private void FixZdyzd() {
		String mc = edt_mc.getText().toString().trim();
		String czje = edt_czje.getText().toString().trim();
		String zdjj = edt_zdje.getText().toString().trim();

		JSONObject tmp = null;
		try {
			tmp = new JSONObject();
			JSONObject tmp2 = new JSONObject();
			tmp2.put("zdff_bh", bh);
			tmp2.put("zdff_mc", mc);
			tmp2.put("zdff_czje", czje);
			tmp2.put("zdff_zdjj", zdjj);
			tmp.put("info", tmp2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("FixHycz_setting_zdyzd?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(tmp.toString());
		sb.append("&");
		new FixZdyZdSettingThread(sb).start();
	}

	/**
	 * Fields are checked in order and the first empty one stops the request with its own toast;
	 * trimming makes whitespace-only input count as empty.
	 */
	private void submit() {
		String mc = edt_mc.getText().toString().trim();
		String czje = edt_czje.getText().toString().trim();
		String zdje = edt_zdje.getText().toString().trim();
		if (TextUtils.isEmpty(mc)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_czzd_add_t1_full);
			return;
		}
		if (TextUtils.isEmpty(czje)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_czzd_add_t2_full);
			return;
		}
		if (TextUtils.isEmpty(zdje)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_czzd_add_t3_full);
			return;
		}

		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("zdff_mc", mc);
			person2.put("zdff_czje", czje);
			person2.put("zdff_zdjj", zdje);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("AddHycz_setting_zdyzd?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new AddPlanThread(sb).start();
	}

	/**
	 * The constructor runs on the caller's main thread, so the progress dialog is shown before
	 * start(); only run() executes in the background.
	 */
	private class AddPlanThread extends Thread {
		private StringBuffer sb;

		public AddPlanThread(StringBuffer sbf) {
			sb = sbf;
			prd = MyProgressDialog.show(Hyxg_czzd_setting_add.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(zt));
			// A null reply and "NetWorkError" are treated alike as connection failures; any other
			// text is forwarded whole under addkeys.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = addkey;
					Bundle bun = new Bundle();
					bun.putString(addkeys, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
					// This Thread was built without a Runnable, so super.run() does nothing here.
					super.run();
				}
			}
		}
	}

	/**
	 * Same flow as AddPlanThread, but without logging, and replies are tagged fixkey and stored
	 * under fixkeys.
	 */
	private class FixZdyZdSettingThread extends Thread {
		private StringBuffer sb;

		public FixZdyZdSettingThread(StringBuffer sff) {
			sb = sff;
			prd = MyProgressDialog.show(Hyxg_czzd_setting_add.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			String zt = MySocket.PostGet(sb.toString());
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = fixkey;
					Bundle bun = new Bundle();
					bun.putString(fixkeys, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
}
