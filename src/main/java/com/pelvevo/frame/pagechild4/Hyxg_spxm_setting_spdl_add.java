/*
 * Activity form that adds or edits a record made of a code and a name, keyed cpdl_bh and cpdl_mc.
 * Extras on the launching intent switch it to edit mode: the fields are prefilled and the code
 * field is locked. The title's right button runs add_dl, which checks both fields and builds the
 * request. AddDlThread posts that request through MySocket.PostGet off the UI thread and passes
 * the reply to handler, which reports the outcome. The field bun chooses add or edit in both
 * add_dl and handler.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_spxm_setting_spdl_add extends MyGcActivity {
	/* bundle */
	private Bundle bun = null;
	/* 返回码 */
	public final static int resultCode = 115;
	/* 编号与名称输入框 */
	private MyEditText edit_dlbh;
	private MyEditText edit_dlmc;
	/* 添加键 */
	private final int addkey = 102;
	private final String addkeys = "adddl";
	private ProgressDialog prd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_spxm_setting_spal_add);

		// InitTitle must run before GetIntent, because GetIntent overwrites the title texts that
		// Child_title.init sets; findviews must also run first, because GetIntent writes into the
		// edit fields.
		InitTitle();
		findviews();
		GetIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void GetIntent() {
		bun = this.getIntent().getExtras();

		// Any extras at all, even unrelated ones, turn on edit mode, and bun then stays non-null
		// for the FixSpdl request and the edit-success toast.
		if (bun != null) {
			Child_title.Title.setText(R.string.Setting_Hyxg_spxm_t2_fix);
			Child_title.Title_right.setText(R.string.Public_fix);

			String dlbh = bun.getString("cpdl_bh");
			String dlmc = bun.getString("cpdl_mc");

			edit_dlbh.setTextColor(Color.parseColor(this.getResources().getString(R.color.Textcolor_gary)));
			// The code field is made grey and non-focusable, so in edit mode only the name can
			// change.
			edit_dlbh.setFocusable(false);
			edit_dlbh.setRightCompoundDrawable(null);
			edit_dlbh.setCompoundDrawables(null, null, null, null);
			edit_dlbh.setText(dlbh);
			edit_dlmc.setText(dlmc);
		}
	}

	/* 初始化标题 */
	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_spxm_t2_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_dl();
			}
		});
	}

	/* 查找控件 */
	private void findviews() {
		edit_dlbh = (MyEditText) this.findViewById(R.id.edit_dlbh);
		edit_dlmc = (MyEditText) this.findViewById(R.id.edit_dlmc);
	}

	/* 添加或修改大类记录 */
	private void add_dl() {
		String dlbh = edit_dlbh.getText().toString().trim();
		String dlmc = edit_dlmc.getText().toString().trim();

		// Both values are trimmed first, so an input of only spaces counts as empty and stops with
		// a toast.
		if (TextUtils.isEmpty(dlbh)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_spxm_t2_bh_null);
		} else if (TextUtils.isEmpty(dlmc)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_spxm_t2_mc_null);
		} else {
			JSONObject person = null;
			try {
				person = new JSONObject();
				JSONObject person2 = new JSONObject();

				person2.put("cpdl_bh", dlbh);
				person2.put("cpdl_mc", dlmc);

				// With code "01" and name "A" the payload is
				// {"info":{"cpdl_bh":"01","cpdl_mc":"A"}}.
				person.put("info", person2);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();

			// The request string is the action name, then the HeadPF header, then the JSON
			// payload, then a closing "&".
			if (bun == null) {
				sb.append("AddSpdl?");
			} else {
				sb.append("FixSpdl?");
			}
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");

			AddDlThread add_dk = new AddDlThread(sb);
			add_dk.start();
		}
	}

	private class AddDlThread extends Thread {
		private StringBuffer sb;

		public AddDlThread(StringBuffer sb) {
			this.sb = sb;
			// The progress dialog is shown in the constructor, which runs on the UI thread inside
			// add_dl, before start moves the work to a background thread.
			prd = MyProgressDialog.show(Hyxg_spxm_setting_spdl_add.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());

			String zt = MySocket.PostGet(sb.toString());

			Log.v("looktag", zt + "");

			// A null reply and the text "NetWorkError" are both reported as a connection error.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				// This local bun hides the activity's field and only carries the raw reply to the
				// UI thread under the key adddl.
				Bundle bun = new Bundle();
				bun.putString(addkeys, zt);

				Message mes = handler.obtainMessage();
				mes.what = addkey;
				mes.setData(bun);
				handler.sendMessage(mes);

				super.run();
			}
		}
	}

	/* 处理函数 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case addkey: {
				String addzt = msg.getData().getString(addkeys);

				try {
					JSONObject json = new JSONObject(addzt);
					// The reply must hold an Info object with a zt string; "true" in any letter
					// case means success, and any other value is shown word for word in a dialog.
					JSONObject json2 = json.getJSONObject("Info");
					String info = json2.getString("zt");

					if (info.equalsIgnoreCase("true")) {

						if (bun == null) {
							MyTopToast.show(Hyxg_spxm_setting_spdl_add.this, R.string.Public_Dialog_add_success);
						} else {
							MyTopToast.show(Hyxg_spxm_setting_spdl_add.this, R.string.Public_Dialog_fix_success);
						}

						Intent it = new Intent(Hyxg_spxm_setting_spdl_add.this, Hyxg_spxm_setting_spdl.class);
						// The caller gets resultCode 115 with an intent that has no extras, and
						// then this activity closes.
						Hyxg_spxm_setting_spdl_add.this.setResult(resultCode, it);
						Hyxg_spxm_setting_spdl_add.this.finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_spxm_setting_spdl_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					// If parsing fails, the stack trace is printed and nothing is shown, but the
					// progress dialog below is still cancelled.
					e.printStackTrace();
				}

				if (prd != null) {
					prd.cancel();
				}

			}
				break;
			// There is no break here, so control falls into default, which only breaks.
			case MySocket.Con_Error_key: {
				if (prd != null) {
					prd.cancel();
				}

				MyBottomToast.show(Hyxg_spxm_setting_spdl_add.this, R.string.Public_Network_error);
			}
			default:
				break;
			}
		};
	};
}
