/*
 * An Android screen that adds a new xl record or edits an existing one, and lets the user pick
 * which dl it belongs to. onCreate sets up the title bar and fields, then reads the intent extras:
 * if there are extras, the screen switches to edit mode, locks the number field and fills in the
 * values, and in either mode it starts a thread that fetches the dl list. Tapping the title's
 * right button runs add_xl, which checks the inputs and sends an AddSpxl or FixSpxl request on a
 * second thread. Both threads hand their replies to handler on the main thread. The shared fields
 * are bun (add or edit mode), dlbh (the chosen dl number) and prd (the progress dialog that each
 * thread opens and handler cancels).
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_spxm_setting_spxl_add extends MyGcActivity implements
		View.OnClickListener {

	/* 可编辑栏,所属 */
	private MyEditText edit_xlbh, edit_xlmc;
	/**
	 * Works as a picker rather than a text input: a click opens a list dialog of Sdlmc, and the
	 * chosen entry is written here.
	 */
	private EditText edit_ss;

	/* 动态条 */
	private ProgressDialog prd;

	/* 返回代码 */
	public static final int resultCode = 110;

	// ----------------------------------------------------------------------
	private final int dlkey = 10;
	private final String dlkeys = "spdl";

	/**
	 * Sdlmc and Sdlbh are parallel arrays filled from the dl reply, so index i in both refers to
	 * the same entry; both stay null until a "true" reply arrives.
	 */
	private String[] Sdlmc = null;
	private String[] Sdlbh = null;
	/**
	 * dlbh is the value sent as cpxl_dl. In edit mode it comes from the extras; otherwise it is
	 * the first list entry or the user's pick.
	 */
	private String dlmc = "", dlbh = "";

	private final int addkey = 101;
	private final String addkeys = "addxl";
	// ----------------------------------------------------------------------

	/* bundle */
	private Bundle bun = null;

	/* Handler */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case dlkey: {
				String zt = msg.getData().getString(dlkeys);
				JSONObject person;
				try {
					person = new JSONObject(zt);
					// The reply's top-level zt chooses the branch: "false" shows an error, "full"
					// shows the nulldl message, and "true" parses Info; any other value leaves the
					// arrays unchanged.
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Hyxg_spxm_setting_spxl_add.this,
								R.string.Public_error);
						if (prd != null) {
							prd.cancel();
						}
					} else {
						if (person.getString("zt").equals("full")) {
							MyTopToast.show(Hyxg_spxm_setting_spxl_add.this,
									R.string.Setting_Hyxg_spxm_t3_add_nulldl);
							if (prd != null) {
								prd.cancel();
							}
						} else {
							if (person.getString("zt").equals("true")) {
								// For example, an Info of [{"cpdl_bh":"01","cpdl_mc":"A"}] gives
								// Sdlbh = {"01"} and Sdlmc = {"A"}.
								JSONArray per1 = person.getJSONArray("Info");
								int infos = per1.length();
								Sdlmc = new String[infos];
								Sdlbh = new String[infos];
								for (int i = 0; i < infos; i++) {
									JSONObject per2 = (JSONObject) per1.opt(i);
									Sdlbh[i] = per2.getString("cpdl_bh");
									Sdlmc[i] = per2.getString("cpdl_mc");
								}

								/* 赋值 */
								if (bun == null) {
									dlbh = Sdlbh[0];
									dlmc = Sdlmc[0];
									edit_ss.setText(dlmc);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cancels here as well to cover the "true" branch and the JSONException path,
				// which do not cancel earlier.
				if (prd != null) {
					prd.cancel();
				}
			}
				break;
			// Sent by either thread when PostGet returns null or "NetWorkError".
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_spxm_setting_spxl_add.this,
						R.string.Public_Network_error);
				break;
			case addkey: {
				String addzt = msg.getData().getString(addkeys);
				JSONObject pdes;
				try {
					pdes = new JSONObject(addzt);
					// Unlike the list reply, this status sits inside Info.zt; anything other than
					// "true" (ignoring case) is shown as-is as the dialog message.
					String info = pdes.getJSONObject("Info").getString("zt");
					if (info.equalsIgnoreCase("true")) {
						if (bun == null) {
							// 添加提示
							MyTopToast.show(Hyxg_spxm_setting_spxl_add.this,
									R.string.Public_Dialog_add_success);
						} else {
							// 修改提示
							MyTopToast.show(Hyxg_spxm_setting_spxl_add.this,
									R.string.Public_Dialog_fix_success);
						}
						Intent it = new Intent(
								Hyxg_spxm_setting_spxl_add.this,
								Hyxg_ygxx_setting.class);
						// The caller receives resultCode 110 to learn that a record was added or
						// changed; the intent carries no extras.
						setResult(resultCode, it);
						Hyxg_spxm_setting_spxl_add.this.finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_spxm_setting_spxl_add.this);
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
			}
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_spxm_setting_spxl_add);
		// InitTitle and findviews must run before GetIntent, which overwrites the title texts and
		// fills the fields they set up.
		InitTitle();
		findviews();
		GetIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/* 获取外部传来的数据 */
	private void GetIntent() {

		// Null extras mean add mode. The bundle is kept in bun, which add_xl uses to pick the
		// request and handler uses to pick the messages.
		bun = this.getIntent().getExtras();

		if (bun != null) {

			Child_title.Title.setText(R.string.Setting_Hyxg_spxm_t3_fix);

			Child_title.Title_right.setText(R.string.Public_fix);

			String xlbh = bun.getString("cpxl_bh");
			String xlmc = bun.getString("cpxl_mc");
			// This local shadows the field, so the field dlmc stays "" in edit mode.
			String dlmc = bun.getString("cpdl_mc");
			dlbh = bun.getString("cpxl_dl");

			// Made non-focusable and greyed so the record number, which identifies the record,
			// cannot be changed when editing.
			edit_xlbh.setFocusable(false);
			edit_xlbh.setRightCompoundDrawable(null);
			edit_xlbh.setCompoundDrawables(null, null, null, null);
			edit_xlbh.setTextColor(Color.parseColor(this.getResources()
					.getString(R.color.Textcolor_gary)));
			edit_xlbh.setText(xlbh);
			edit_xlmc.setText(xlmc);
			// Moves the cursor to the end of the prefilled name; xlmc must not be null here.
			edit_xlmc.setSelection(xlmc.length());
			edit_ss.setText(dlmc);
		}
		/* 获取产品大类 */
		new GetdefdlThread().start();
	}

	private void InitTitle() {
		// Sets up the static Child_title views that the rest of this class changes.
		Child_title.init(this, R.string.Setting_Hyxg_spxm_t3_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_xl();
			}
		});
	}

	/* 控件声明 */
	private void findviews() {
		edit_xlbh = (MyEditText) this.findViewById(R.id.edit_xlbh);
		edit_xlmc = (MyEditText) this.findViewById(R.id.edit_xlmc);
		edit_ss = (EditText) this.findViewById(R.id.edit_ss);
		edit_ss.setOnClickListener(this);
	}

	/* 添加/修改 */
	private void add_xl() {

		String xlbh = edit_xlbh.getText().toString().trim();
		String xlmc = edit_xlmc.getText().toString().trim();
		String ssdlmc = edit_ss.getText().toString().trim();

		// Checks run in the order number, name, dl, and only the first failure is shown.
		if (TextUtils.isEmpty(xlbh)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_spxm_t3_bh_null);
		} else {
			if (TextUtils.isEmpty(xlmc)) {
				MyTopToast.show(this, R.string.Setting_Hyxg_spxm_t3_mc_null);
			} else {
				// dlbh is checked as well, because the dl text can be present while no dl number
				// has been set; TextUtils.isEmpty also treats null as empty.
				if (TextUtils.isEmpty(ssdlmc) || TextUtils.isEmpty(dlbh)) {
					MyTopToast
							.show(this, R.string.Setting_Hyxg_spxm_t3_sh_null);
				} else {
					JSONObject person = null;

					try {
						person = new JSONObject();
						JSONObject person2 = new JSONObject();
						person2.put("cpxl_bh", xlbh);
						person2.put("cpxl_mc", xlmc);
						person2.put("cpxl_dl", dlbh);
						person.put("info", person2);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Builds, for example, "AddSpxl?" + head +
					// {"info":{"cpxl_bh":"X1","cpxl_mc":"N","cpxl_dl":"01"}} + "&", with the JSON
					// appended without encoding.
					StringBuffer sb = new StringBuffer();
					if (bun == null) {
						sb.append("AddSpxl?");
					} else {
						sb.append("FixSpxl?");
					}
					sb.append(HeadPF.GetHeadPF());
					sb.append(person.toString());
					sb.append("&");
					new AddXlThread(sb).start();
				}
			}
		}
	}

	/* 事件 listener */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.edit_ss: {
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Setting_Hyxg_spxm_t3_sh);
			al.setItems(Sdlmc, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes both parallel arrays, so the number and the name stay matched.
					dlbh = Sdlbh[which];
					dlmc = Sdlmc[which];
					edit_ss.setText(dlmc);
				}
			});
			al.create().show();
		}
			break;
		default:
			break;
		}
	}

	/* 获取产品大类线程 */
	private class GetdefdlThread extends Thread {

		/**
		 * The constructor runs on the calling thread, so the progress dialog appears before
		 * start(); prd is shared, so a later thread replaces this reference.
		 */
		public GetdefdlThread() {
			prd = MyProgressDialog.show(Hyxg_spxm_setting_spxl_add.this,
					R.string.Public_PrDialog_wait);
		}

		public void run() {

			StringBuffer sb = new StringBuffer();
			sb.append("GetSpdl_list?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());
			// A blocking network call, kept off the main thread. A null result and "NetWorkError"
			// are both reported as Con_Error_key.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(zt));

			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				/* 发送错误 */
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(dlkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = dlkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				// Thread.run does nothing here, because no Runnable was passed.
				super.run();
			}
		}
	}

	/* 添加/修改产品系列线程 */
	private class AddXlThread extends Thread {
		/**
		 * The complete request string built by add_xl.
		 */
		private StringBuffer sb;

		public AddXlThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(
					Hyxg_spxm_setting_spxl_add.this,
					R.string.Public_PrDialog_wait);
		}

		/**
		 * Handles the reply the same way as GetdefdlThread, but tags it with addkey and addkeys.
		 */
		public void run() {

			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(zt));

			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				/* 发送错误 */
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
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
}
