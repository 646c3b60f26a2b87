/*
 * An Android screen for choosing one of three top-up modes (A, B or C), with a numeric field and a
 * list of custom schemes fetched from a server. On open, a progress dialog is shown and three
 * background requests run in a chain: each reply reaches the main thread through the shared
 * Handler, which fills the views and starts the next request. Saving and deleting build a JSON
 * request string on the main thread, send it on a worker thread and report the reply through the
 * same Handler. The progress dialog field is shared by all these paths, and the Handler cancels it
 * when a chain ends or a network error arrives.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_czzd_setting extends MyGcActivity implements
		CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	// CheckBox
	private CheckBox checkbox1, checkbox2, checkbox3;
	// EDitText
	private EditText edit;
	// TextView
	private TextView addfa;
	/**
	 * Rows come from the third load step; row i pairs with zdyfabh[i].
	 */
	private ListView zdydz_list;
	// data 线程获取默认设定值
	private static final int defwhat = 10;
	private static final int defwhat1 = 11;
	private static final int defwhat2 = 12;
	/**
	 * Activity request code for the add and edit screen. It shares the value 10 with defwhat, but
	 * it is only compared in onActivityResult, never as a message code.
	 */
	private static final int AddList = 10;
	/**
	 * Bundle keys that carry each load step's raw reply string to the Handler.
	 */
	private static final String defstr = "defsettingkey0";
	private static final String defstr1 = "defsettingkey1";
	private static final String defstr2 = "defsettingkey2";
	/**
	 * Scheme numbers in list order, rebuilt on each successful list load, so a clicked row
	 * position indexes straight into it.
	 */
	private String[] zdyfabh = null;
	/**
	 * Mode code sent on save: "A", "B" or "C" for the checked box, or "N" when none is checked.
	 */
	private String subkey = "N";
	// ProgressDialog
	private ProgressDialog prd;
	// Handler
	// 删除
	private static final int delkey = 101;
	private static final String delkeys = "delsetting";
	// 保存
	private static final int savekey = 100;
	private static final String savekeys = "sevesetting";

	/**
	 * Runs on the thread that built the activity, so worker threads touch views only by posting
	 * messages here.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 默认值处理
			case defwhat:
				// Reply shape: {"zt":"true","Info":[{"zdff":...}]}. Only the first Info entry is
				// read.
				String Dinfo = msg.getData().getString(defstr);
				try {
					JSONObject tmp = new JSONObject(Dinfo);
					String zt = tmp.getString("zt");
					if (zt.equals("true")) {
						JSONArray info = tmp.getJSONArray("Info");
						JSONObject tmp2 = (JSONObject) info.opt(0);
						String zdff = tmp2.getString("zdff");
						// The box that gets checked fires onCheckedChanged, which clears the other
						// two.
						if (zdff.equals("A")) {
							checkbox1.setChecked(true);
						} else if (zdff.equals("B")) {
							checkbox2.setChecked(true);
						} else if (zdff.equals("C")) {
							checkbox3.setChecked(true);
						} else {
							checkbox1.setFocusable(false);
							checkbox2.setFocusable(false);
							checkbox3.setFocusable(false);
						}
					}
					// Only the exact string "false" shows the error toast; any other status is
					// ignored without a message.
					if (zt.equals("false")) {
						MyBottomToast.show(Hyxg_czzd_setting.this,
								R.string.Public_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
				}
				// 固定值获取
				new GetDefSettingGdzdThread().start();
				break;

			case defwhat1:
				String Dinfo1 = msg.getData().getString(defstr1);
				try {
					JSONObject tmp = new JSONObject(Dinfo1);
					String zt = tmp.getString("zt");
					if (zt.equals("true")) {
						JSONArray info = tmp.getJSONArray("Info");
						JSONObject par = (JSONObject) info.opt(0);
						// The value is trimmed, and the cursor is then placed after its last
						// character.
						String pinfo = par.getString("param_zdbl").trim();
						edit.setText(pinfo);
						edit.setSelection(pinfo.length());
					}
					if (zt.equals("false")) {
						MyBottomToast.show(Hyxg_czzd_setting.this,
								R.string.Public_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 自定义分佣点值
				new GetDefSettingZdyzdThread().start();
				break;
			case defwhat2:
				String Dinfo2 = msg.getData().getString(defstr2);
				try {
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

					JSONObject tmp = new JSONObject(Dinfo2);
					String zt = tmp.getString("zt");
					if (zt.equals("true")) {
						JSONArray info = tmp.getJSONArray("Info");
						int infos = info.length();
						// The array is sized from the reply, so it always matches the row count of
						// the adapter built below.
						zdyfabh = new String[infos];
						for (int i = 0; i < infos; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject tmp2 = (JSONObject) info.opt(i);
							map.put("zdff_mc", tmp2.getString("zdff_mc"));
							map.put("zdff_czje", tmp2.getString("zdff_czje"));
							map.put("zdff_zdjj", tmp2.getString("zdff_zdjj"));
							zdyfabh[i] = tmp2.getString("zdff_bh");
							list.add(map);
						}
						// Each map's three values are bound to the three text views of the row
						// layout in the same order.
						SimpleAdapter sim = new SimpleAdapter(
								Hyxg_czzd_setting.this, list,
								R.layout.list_layout_hyxg_czzd_item,
								new String[] { "zdff_mc", "zdff_czje",
										"zdff_zdjj" }, new int[] {
										R.id.tv_mc, R.id.tv_czje, R.id.tv_zdje });
						zdydz_list.setAdapter(sim);
					}
					// A "full" status clears the list instead of reporting an error.
					if (zt.equals("full")) {
						zdydz_list.setAdapter(null);
					}
					if (zt.equals("false")) {
						MyBottomToast.show(Hyxg_czzd_setting.this,
								R.string.Public_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
				}
				// End of the load chain, and also of the delete-then-refresh path, so the dialog
				// is closed here.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case savekey:
				String savezt = msg.getData().getString(savekeys);
				try {
					JSONObject tmp0 = new JSONObject(savezt);
					// Unlike the load replies, the status sits inside an "Info" object here.
					JSONObject tmp1 = tmp0.getJSONObject("Info");
					String zt = tmp1.getString("zt");
					if (zt.equals("true")) {
						MyTopToast.show(Hyxg_czzd_setting.this,
								R.string.Setting_Hyxg_czzd_saveok);
						// The screen closes only after the server confirms the save.
						Hyxg_czzd_setting.this.finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_czzd_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						// On failure the status text itself is shown as the dialog message.
						al.setMessage(zt);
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
			case delkey:
				String delzt = msg.getData().getString(delkeys);
				try {
					JSONObject tmp1 = new JSONObject(delzt);
					JSONObject tmp = tmp1.getJSONObject("Info");
					String zt = tmp.getString("zt");
					if (zt.equals("true")) {
						MyTopToast.show(Hyxg_czzd_setting.this,
								R.string.Public_Dialog_del_success);
						// 刷新自定义列表
						new GetDefSettingZdyzdThread().start();
					} else {
						if (prd != null) {
							prd.cancel();
						}
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_czzd_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(zt);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
				}
				break;

			// Posted by every worker when MySocket.PostGet returns null or "NetWorkError"; it
			// stops whatever chain was running.
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_czzd_setting.this,
						R.string.Public_Network_error, 2000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题栏
		setContentView(R.layout.activity_hyxg_czzd_setting);
		// Views must be found before InitViews starts the load, because the Handler writes to
		// them.
		TitleInit();
		FindViews();
		InitViews();
	}

	/** 系统配置改变调用 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** 初始化View */
	private void InitViews() {
		// The dialog stays up across the whole three-step load chain.
		prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
		new GetDefSettingThread().start();
	}

	private void TitleInit() {
		Child_title.init(this, R.string.Setting_Hyxg_czzd);
		// The right title button acts as the save button.
		Child_title.Title_right.setText(R.string.Setting_Hyxg_hyjb_add_btn0);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sumbit();
			}
		});
	}

	// 保存设置
	private void sumbit() {
		// onCheckedChanged keeps at most one box checked, so at most one of these three tests
		// applies.
		if (checkbox1.isChecked()) {
			subkey = "A";
		}
		if (checkbox2.isChecked()) {
			subkey = "B";
		}
		if (checkbox3.isChecked()) {
			subkey = "C";
		}
		// Each term is 1 for an unchecked box, so the AND is 1 only when all three are unchecked.
		// For example, none checked gives 1&1&1=1, and subkey is reset to "N".
		if (((checkbox1.isChecked() ? 0 : 1) & (checkbox2.isChecked() ? 0 : 1)
				& (checkbox3.isChecked() ? 0 : 1)) != 0) {
			subkey = "N";
		}
		// The field value is sent only for mode A; any other mode sends "1". For example, with box
		// B checked the payload is {"info":{"zdff":"B","param_zdbl":"1"}}.
		String per = "1";
		if (subkey.equals("A")) {
			per = edit.getText().toString().trim();
		}
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();

			person2.put("zdff", subkey);
			person2.put("param_zdbl", per);
			person.put("info", person2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Request format used throughout: the action name and "?", then HeadPF.GetHeadPF(), the
		// JSON text, and a trailing "&".
		StringBuffer sb = new StringBuffer();
		sb.append("SaveHycz_setting?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new SaveSettingThread(sb).start();
	}

	/** findViewById */
	private void FindViews() {
		zdydz_list = (ListView) findViewById(R.id.listview);
		checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
		checkbox2 = (CheckBox) findViewById(R.id.checkbox2);
		checkbox3 = (CheckBox) findViewById(R.id.checkbox3);
		edit = (EditText) findViewById(R.id.edit_gddz);
		addfa = (TextView) findViewById(R.id.add_fa);
		checkbox1.setOnCheckedChangeListener(this);
		checkbox2.setOnCheckedChangeListener(this);
		checkbox3.setOnCheckedChangeListener(this);
		addfa.setOnClickListener(this);
		zdydz_list.setOnItemClickListener(this);
	}

	/** 添加方案监听 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_fa) {
			Intent it = new Intent(this, Hyxg_czzd_setting_add.class);
			// The result comes back in onActivityResult, which reloads the list on a success code.
			startActivityForResult(it, AddList);
			Child_anim.start(this);
		}
	}

	/** checkbox 互斥 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other boxes fires this listener again with isChecked false, which does
		// nothing, so the calls do not loop.
		switch (buttonView.getId()) {
		case R.id.checkbox1:
			if (isChecked) {
				checkbox2.setChecked(false);
				checkbox3.setChecked(false);
			}
			break;
		case R.id.checkbox2:
			if (isChecked) {
				checkbox1.setChecked(false);
				checkbox3.setChecked(false);
			}
			break;
		case R.id.checkbox3:
			if (isChecked) {
				checkbox1.setChecked(false);
				checkbox2.setChecked(false);
			}
			break;
		default:
			break;
		}
	}

	/** 修改自定义分佣列表 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is the HashMap that was put into the SimpleAdapter's list for this row.
		HashMap<String, String> map = (HashMap<String, String>) parent
				.getAdapter().getItem(position);
		final String mc = map.get("zdff_mc");
		final String czje = map.get("zdff_czje");
		final String zdjj = map.get("zdff_zdjj");
		// The scheme number is not kept in the row map; it comes from the parallel array, by
		// position.
		final String fabh = zdyfabh[position];
		// 对话选择
		Resources res = getResources();
		// The array order sets the value of which below: 0 edits, 1 deletes.
		String[] arr = { res.getString(R.string.Public_fix),
				res.getString(R.string.Public_del) };
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setItems(arr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent it = new Intent(Hyxg_czzd_setting.this,
							Hyxg_czzd_setting_add.class);
					it.putExtra("zdff_bh", fabh);
					it.putExtra("zdff_mc", mc);
					it.putExtra("zdff_czje", czje);
					it.putExtra("zdff_zdjj", zdjj);
					// Returns through onActivityResult like an add, so the list shows the edit.
					startActivityForResult(it, AddList);
					break;
				case 1:
					AlertDialog.Builder ale = new AlertDialog.Builder(
							Hyxg_czzd_setting.this);
					ale.setTitle(R.string.Public_Dialog_prompt);
					ale.setMessage(R.string.Setting_Hyxg_czzd_add_pro);
					ale.setPositiveButton(R.string.Public_Dialog_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletion starts only after the user confirms in this second
									// dialog.
									delzdyfa(fabh);
								}
							});
					ale.setNegativeButton(R.string.Public_Dialog_cancel, null);
					ale.create().show();
					break;
				}
			}
		});
		al.create().show();
	}

	/** 删除自定义方案 */
	private void delzdyfa(String fabh) {
		JSONObject tmp = null;
		try {
			tmp = new JSONObject();
			JSONObject tmp2 = new JSONObject();

			tmp2.put("zdff_bh", fabh);

			tmp.put("info", tmp2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The request string is built in the same format as the save request.
		StringBuffer sb = new StringBuffer();
		sb.append("DelHycz_setting_zdyzd?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(tmp.toString());
		sb.append("&");
		// The thread's constructor shows the progress dialog on the calling thread before the
		// request starts.
		new DelZdyZdSettingThread(sb).start();
	}

	/** 被启动的Activity返回后 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (AddList == requestCode) {
			// Only result code 18 from the add/edit screen reloads the list; any other result
			// leaves it as it is.
			if (18 == resultCode) {
				// This new dialog replaces prd, and the defwhat2 reply cancels it.
				prd = MyProgressDialog.show(this);// PrDialog
				// 自定义分佣点值
				new GetDefSettingZdyzdThread().start();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*** Thread */

	/** 查询默认设置值 */
	private class GetDefSettingThread extends Thread {
		@Override
		public void run() {
			JSONObject person = null;
			try {
				person = new JSONObject();
				JSONObject person2 = new JSONObject();
				// The query sends an empty zdff, and the reply carries the stored mode.
				person2.put("zdff", "");
				person.put("info", person2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetHycz_setting?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", "查看发送参数:" + sb.toString());
			// This is a blocking network call, which is why it runs here and not on the main
			// thread.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:" + zt);
			// Null and "NetWorkError" are both treated as a connection failure.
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
				mes.what = defwhat;
				Bundle bun = new Bundle();
				bun.putString(defstr, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/** 查询默认设置的固定值 */
	private class GetDefSettingGdzdThread extends Thread {
		@Override
		public void run() {
			try {
				// This step waits 100 ms before sending its request.
				sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				JSONObject person = new JSONObject();
				JSONObject person2 = new JSONObject();
				person2.put("param_zdbl", "");
				person.put("info", person2);
				StringBuffer sb = new StringBuffer();
				sb.append("GetHycz_setting_gdzd?");
				sb.append(HeadPF.GetHeadPF());
				sb.append(person.toString());
				sb.append("&");
				Log.v("looktag", "查看发送参数:" + sb.toString());
				String zt = MySocket.PostGet(sb.toString());
				Log.v("looktag", "查看收到参数:" + zt);
				if (zt == null) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
					return;
				}
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
					return;
				}
				Message mes = handler.obtainMessage();
				mes.what = defwhat1;
				Bundle bun = new Bundle();
				bun.putString(defstr1, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This line is reached on the success path and after a JSONException; the two error
			// returns skip it.
			super.run();
		}
	}

	/** 查询自定义分佣点值 */
	private class GetDefSettingZdyzdThread extends Thread {
		@Override
		public void run() {
			try {
				// This step waits 200 ms here and another 100 ms before sending its request.
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			JSONObject person = null;
			try {
				person = new JSONObject();
				JSONObject person2 = new JSONObject();
				// All four scheme fields are sent empty; the reply lists every saved scheme.
				person2.put("zdff_bh", "");
				person2.put("zdff_mc", "");
				person2.put("zdff_czje", "");
				person2.put("zdff_zdjj", "");
				person.put("info", person2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetHycz_set_zdyzd?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", "查看发送参数:" + sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:" + zt);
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
				mes.what = defwhat2;
				Bundle bun = new Bundle();
				bun.putString(defstr2, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/*** Thread */
	/** save设置 */
	private class SaveSettingThread extends Thread {
		/**
		 * Holds the full request string built by sumbit.
		 */
		private StringBuffer sb;

		public SaveSettingThread(StringBuffer sff) {
			this.sb = sff;
			// This runs in the constructor, so the dialog appears on the main thread before
			// start() is called.
			prd = MyProgressDialog.show(Hyxg_czzd_setting.this,
					R.string.Public_PrDialog_wait);// PrDialog
		}

		@Override
		public void run() {
			Log.v("looktag", "查看发送参数:" + sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:" + zt);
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
				// The reply goes to the savekey case, which either closes the screen or shows the
				// server's status text.
				mes.what = savekey;
				Bundle bun = new Bundle();
				bun.putString(savekeys, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/** del分佣 */
	private class DelZdyZdSettingThread extends Thread {
		/**
		 * Holds the full request string built by delzdyfa.
		 */
		private StringBuffer sb;

		public DelZdyZdSettingThread(StringBuffer sff) {
			this.sb = sff;
			prd = MyProgressDialog.show(Hyxg_czzd_setting.this,
					R.string.Public_PrDialog_wait);// PrDialog
		}

		@Override
		public void run() {
			Log.v("looktag", "查看发送参数:" + sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:" + zt);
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
				// The delkey case refreshes the list on success, or closes the dialog and shows
				// the status on failure.
				mes.what = delkey;
				Bundle bun = new Bundle();
				bun.putString(delkeys, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
}
