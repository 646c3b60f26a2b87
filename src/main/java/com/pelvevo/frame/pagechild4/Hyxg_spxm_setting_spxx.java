/*
 * Shows a list of goods records fetched from a server, filters that list locally as the user
 * types, and lets the user add, edit or delete a record. A query starts from the search key, the
 * query label, a barcode scan or a successful return from the add/edit screen. Each of these calls
 * sumbit, which builds a request string for a worker thread. The thread posts the request through
 * MySocket and hands the reply to handler on the main thread, which parses the "zt" status and
 * rebuilds SPlist and the adapter. The progress dialog prd is shared: the thread constructors open
 * it and handler cancels it.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.scan.ScanCaptureAct;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyKeyboard;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_spxm_setting_spxx extends MyGcActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText EditTj;
	private Button BtnSc;
	private TextView Tvquery;
	/**
	 * Message code and bundle key for a list reply. GetDefSPlistThread uses them and the Spxxkey
	 * case of handler reads them.
	 */
	private final int Spxxkey = 10;
	private final String Spxxkeys = "spxm";
	private ProgressDialog prd;
	private ListView listview;

	/**
	 * Message code and bundle key for a delete reply, used by DelspThread and the DelSpxxkey case
	 * of handler.
	 */
	private final int DelSpxxkey = 11;
	private final String DelSpxxkeys = "delspxm";

	/**
	 * A result code of 111 from the add/edit screen makes onActivityResult reload the list.
	 */
	private final int SpAddRequestCode = 88;// 新增商品的请求码
	private SimpleAdapter Simada = null;// 商品信息的adpter
	private ArrayList<HashMap<String, Object>> SPlist = null;// 商品信息的集合

	private final int SCrequestCode = 30;// 扫描的请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_hyxg_spxm_setting_spxx);
		InitTitle();
		findviews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The right title button opens the add screen. Its result comes back to onActivityResult under
	 * SpAddRequestCode.
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_spxm_t1);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(Hyxg_spxm_setting_spxx.this, Hyxg_spxm_setting_spxx_add.class);
				startActivityForResult(it, SpAddRequestCode);
				Child_anim.start(Hyxg_spxm_setting_spxx.this);

			}
		});
	}

	/**
	 * The search key on the edit box and the query label both lead to sumbit. The scan button
	 * starts the scanner.
	 */
	private void findviews() {
		EditTj = (EditText) findViewById(R.id.edit_tiaojian);
		BtnSc = (Button) findViewById(R.id.btn_sc);
		Tvquery = (TextView) findViewById(R.id.tv_query);
		listview = (ListView) findViewById(R.id.lv_spxx);
		BtnSc.setOnClickListener(this);
		Tvquery.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置键盘动作为搜索
		EditTj.setOnEditorActionListener(editaction);
		MyKeyboard.closeInputMethod(EditTj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_query:
			sumbit();
			break;
		case R.id.btn_sc:
			// Any exception while starting the scanner is caught and shown as a toast instead of
			// crashing the screen.
			try {
				Intent intent2 = new Intent();
				intent2.setClass(Hyxg_spxm_setting_spxx.this, ScanCaptureAct.class);
				startActivityForResult(intent2, SCrequestCode);
				Child_anim.start2(Hyxg_spxm_setting_spxx.this);

			} catch (Exception e) {
				MyBottomToast.show(Hyxg_spxm_setting_spxx.this, "相机打开失败,请检查相机是否可正常使用");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Accepts either the IME search action or a hardware Enter. A null event comes from the IME
	 * action. For a hardware key, only ACTION_DOWN runs the query, so one press of Enter queries
	 * once. The event is still consumed on key up.
	 */
	private TextView.OnEditorActionListener editaction = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 判断是否是搜索键
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					// 如果搜索键就做什么操作哦；
					sumbit();
					MyKeyboard.closeInputMethod(EditTj);
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Builds the request as "GetSpxx_list?" + header + {"info":{"xfxm_bh":tj}} + "&". For example,
	 * typing " A1 " sends {"info":{"xfxm_bh":"A1"}} after trimming. Empty text sends an empty
	 * string.
	 */
	private void sumbit() {
		String tj = EditTj.getText().toString().trim();
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("xfxm_bh", tj);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("GetSpxx_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		// Constructing the thread opens the progress dialog on the calling thread before the
		// network call starts.
		GetDefSPlistThread thread = new GetDefSPlistThread(sb);
		thread.start();
	}

	/**
	 * Created in a field initializer while the activity is built, so messages are handled on the
	 * main thread and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both worker threads send this code when the reply is null or "NetWorkError".
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_spxm_setting_spxx.this, R.string.Public_Network_error);
				break;
			case Spxxkey:
				String zt = msg.getData().getString(Spxxkeys);

				JSONObject person;
				try {
					person = new JSONObject(zt);
					// A "false" status leaves the current list as it is. This branch cancels the
					// dialog itself because the break skips the cancel below.
					if (person.getString("zt").equals("false")) {

						MyTopToast.show(Hyxg_spxm_setting_spxx.this, R.string.Public_error);
						if (prd != null) {
							prd.cancel();
						}
						break;
					}
					if (person.getString("zt").equals("full")) {
						// Only the view is cleared here. SPlist and Simada keep the previous
						// result.
						listview.setAdapter(new ArrayAdapter(Hyxg_spxm_setting_spxx.this, 0));// 商品查询情况为空
						MyTopToast.show(Hyxg_spxm_setting_spxx.this, R.string.Public_query_full);
						if (prd != null) {
							prd.cancel();
						}
						break;
					}

					// Only a "true" status rebuilds SPlist from the "Info" array at the top level
					// of the reply.
					if (person.getString("zt").equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
						SPlist = new ArrayList<HashMap<String, Object>>();

						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Every row must carry all sixteen keys. A missing key makes getString
							// throw, which jumps to the catch below and leaves the adapter
							// unchanged.
							map.put("Cpzl_bm", per2.getString("Cpzl_bm"));
							map.put("Cpzl_mc", per2.getString("Cpzl_mc"));
							map.put("Cpzl_tm", per2.getString("Cpzl_tm"));
							map.put("Cpzl_jp", per2.getString("Cpzl_jp"));
							map.put("Cpzl_lx", per2.getString("Cpzl_lx"));
							map.put("cpxl_mc", per2.getString("cpxl_mc"));
							map.put("Cpzl_jjdw", per2.getString("Cpzl_jjdw"));
							map.put("Cpzl_mc1", per2.getString("Cpzl_mc1"));
							map.put("Cpzl_mc2", per2.getString("Cpzl_mc2"));
							map.put("Cpzl_cb", per2.getString("Cpzl_cb"));
							map.put("Cpzl_dwjg", per2.getString("Cpzl_dwjg"));
							map.put("Cpzl_tzgy", per2.getString("Cpzl_tzgy"));
							map.put("cpzl_jhyn", per2.getString("cpzl_jhyn"));
							map.put("Cpzl_dhyn", per2.getString("Cpzl_dhyn"));
							map.put("cpzl_dhjf", per2.getString("cpzl_dhjf"));
							map.put("cpzl_kcbj", per2.getString("cpzl_kcbj"));
							// Two extra entries get fixed defaults: cb_select false and Cpzl_sl 1.
							map.put("cb_select", false);
							map.put("Cpzl_sl", 1);
							SPlist.add(map);
						}
						// from and the id array pair up by position, so Cpzl_bm fills R.id.Cpzl_bm
						// and so on for all seven columns.
						String from[] = { "Cpzl_bm", "Cpzl_mc", "cpxl_mc", "Cpzl_jjdw", "Cpzl_dwjg", "Cpzl_cb", "Cpzl_tzgy" };
						Simada = new SimpleAdapter(Hyxg_spxm_setting_spxx.this, SPlist, R.layout.list_layout_hyxg_spxm_setting_spxx, from, new int[] { R.id.Cpzl_bm, R.id.Cpzl_mc, R.id.cpxl_mc, R.id.Cpzl_jjdw, R.id.Cpzl_dwjg, R.id.Cpzl_cb, R.id.Cpzl_tzgy });
						listview.setAdapter(Simada);
						// The filter is attached only after a successful load, so it always has a
						// non-null SPlist and Simada to work from.
						EditTj.addTextChangedListener(MyTextwhacherSpgl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This cancel covers the "true" path and a JSON parse failure.
				if (prd != null) {
					prd.cancel();

				}
				MyKeyboard.hide(Hyxg_spxm_setting_spxx.this);
				break;
			// The delete reply nests its status as {"Info":{"zt":...}}, unlike the list reply.
			case DelSpxxkey:
				if (prd != null) {
					prd.cancel();

				}
				String delzt = msg.getData().getString(DelSpxxkeys);
				try {
					JSONObject person0 = new JSONObject(delzt);
					JSONObject person1 = person0.getJSONObject("Info");
					String info = person1.getString("zt");
					// On success the list is re-queried with the current filter text. Any other zt
					// value is shown as the text of the dialog.
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_spxm_setting_spxx.this, R.string.Public_Dialog_del_success);
						sumbit();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_spxm_setting_spxx.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}

		}
	};

	// EditText添加字符监视
	@SuppressLint("DefaultLocale")
	TextWatcher MyTextwhacherSpgl = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filters from SPlist, the full last query result, rather than from the current
			// adapter. Deleting characters therefore widens the result again. Empty text keeps
			// every row, because indexOf("") is 0.
			if (Simada != null) {
				String tos = s.toString().toLowerCase();
				String lookstr;
				HashMap<String, Object> map;
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < SPlist.size(); i++) {
					map = SPlist.get(i);
					// Code, name, series name, barcode and Cpzl_jp are joined, lowercased like
					// the typed text, and matched by substring. For example, typing "12" keeps a
					// row whose code is "A120".
					lookstr = ((String) map.get("Cpzl_bm") + (String) map.get("Cpzl_mc") + (String) map.get("cpxl_mc") + (String) map.get("Cpzl_tm") + (String) map.get("Cpzl_jp")).toLowerCase();// 拼起来的字符
					if (lookstr.indexOf(tos) != -1) {
						list.add(map);
					}
				}
				String from[] = { "Cpzl_bm", "Cpzl_mc", "cpxl_mc", "Cpzl_jjdw", "Cpzl_dwjg", "Cpzl_cb", "Cpzl_tzgy" };
				// A new adapter over the filtered copy is set on each change. SPlist itself is
				// never trimmed.
				Simada = new SimpleAdapter(listview.getContext(), list, R.layout.list_layout_hyxg_spxm_setting_spxx, from, new int[] { R.id.Cpzl_bm, R.id.Cpzl_mc, R.id.cpxl_mc, R.id.Cpzl_jjdw, R.id.Cpzl_dwjg, R.id.Cpzl_cb, R.id.Cpzl_tzgy });
				listview.setAdapter(Simada);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Holds the last scanned text, which onActivityResult writes into the edit box.
	 */
	private String sctm = "";// 扫描得到的字符串

	/**
	 * Reads the row from the adapter that is currently shown, so position refers to the filtered
	 * list and not to SPlist.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		final String Cpzl_bm = (String) map.get("Cpzl_bm");
		final String Cpzl_mc = (String) map.get("Cpzl_mc");
		final String Cpzl_tm = (String) map.get("Cpzl_tm");
		final String Cpzl_jp = (String) map.get("Cpzl_jp");
		final String Cpzl_lx = (String) map.get("Cpzl_lx");
		final String cpxl_mc = (String) map.get("cpxl_mc");
		final String Cpzl_jjdw = (String) map.get("Cpzl_jjdw");
		final String Cpzl_mc1 = (String) map.get("Cpzl_mc1");
		final String Cpzl_mc2 = (String) map.get("Cpzl_mc2");
		final String Cpzl_cb = (String) map.get("Cpzl_cb");
		final String Cpzl_dwjg = (String) map.get("Cpzl_dwjg");
		final String Cpzl_tzgy = (String) map.get("Cpzl_tzgy");
		final String cpzl_jhyn = (String) map.get("cpzl_jhyn");
		final String Cpzl_dhyn = (String) map.get("Cpzl_dhyn");
		final String cpzl_dhjf = (String) map.get("cpzl_dhjf");
		final String cpzl_kcbj = (String) map.get("cpzl_kcbj");

		Resources res = getResources();
		String fix = res.getString(R.string.Public_fix);
		String del = res.getString(R.string.Public_del);
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(Cpzl_mc);
		// Choice 0 opens the add screen prefilled with all sixteen fields under the same request
		// code. Choice 1 asks to confirm a delete by code.
		al.setItems(new String[] { fix, del }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(Hyxg_spxm_setting_spxx.this, Hyxg_spxm_setting_spxx_add.class);
					Bundle bun = new Bundle();
					bun.putString("Cpzl_bm", Cpzl_bm);
					bun.putString("Cpzl_mc", Cpzl_mc);
					bun.putString("Cpzl_tm", Cpzl_tm);
					bun.putString("Cpzl_jp", Cpzl_jp);
					bun.putString("Cpzl_lx", Cpzl_lx);
					bun.putString("cpxl_mc", cpxl_mc);
					bun.putString("Cpzl_jjdw", Cpzl_jjdw);
					bun.putString("Cpzl_mc1", Cpzl_mc1);
					bun.putString("Cpzl_mc2", Cpzl_mc2);
					bun.putString("Cpzl_cb", Cpzl_cb);
					bun.putString("Cpzl_dwjg", Cpzl_dwjg);
					bun.putString("Cpzl_tzgy", Cpzl_tzgy);
					bun.putString("cpzl_jhyn", cpzl_jhyn);
					bun.putString("Cpzl_dhyn", Cpzl_dhyn);
					bun.putString("cpzl_dhjf", cpzl_dhjf);
					bun.putString("cpzl_kcbj", cpzl_kcbj);
					intent.putExtras(bun);
					startActivityForResult(intent, SpAddRequestCode);
					break;
				case 1:
					DelspxmFangfa(Cpzl_bm);
					break;

				}
			}
		});
		al.create().show();
	}

	/**
	 * The delete request, "DelSpxx?" + header + {"info":{"Cpzl_bm":...}} + "&", is built right
	 * away. DelspThread starts only if the user presses Yes, and Cancel sends nothing.
	 */
	private void DelspxmFangfa(String Cpzl_bm) {
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("Cpzl_bm", Cpzl_bm);
			person.put("info", person2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("DelSpxx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		final StringBuffer sbs = sb;
		AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_spxm_setting_spxx.this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Setting_Hyxg_spxm_del);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Hyxg_spxm_setting_spxx.DelspThread thread = new Hyxg_spxm_setting_spxx.DelspThread(sbs);
				thread.start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (SpAddRequestCode == requestCode) {
			// Only result code 111 reloads, using the text now in the edit box. Any other result
			// leaves the list as it is.
			if (resultCode == 111) {
				sumbit();
			}
		} else if (SCrequestCode == requestCode) {// 扫描条形码
			if (resultCode == RESULT_OK) {
				// Setting the text first fires the filter on the current list. The request sent by
				// sumbit then uses the scanned code.
				String tm = data.getStringExtra("SCAN_RESULT");
				sctm = tm;
				EditTj.setText(sctm);
				EditTj.setSelection(sctm.length());// 光标位置
				sumbit();
			}
		} else {
			// Request codes other than the two above go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs the blocking MySocket.PostGet off the main thread. It reports only through handler:
	 * Con_Error_key on failure, or Spxxkey with the raw reply stored under Spxxkeys.
	 */
	private class GetDefSPlistThread extends Thread {
		private StringBuffer sb;

		public GetDefSPlistThread(StringBuffer sb) {
			this.sb = sb;
			// Runs on the thread that creates this object, so the dialog opens on the main thread.
			// Assigning prd lets handler cancel it.
			prd = MyProgressDialog.show(Hyxg_spxm_setting_spxx.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());

			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(Spxxkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = Spxxkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}

		}
	}

	/**
	 * Same pattern as GetDefSPlistThread, but the reply travels under DelSpxxkey and DelSpxxkeys
	 * to the delete branch of handler.
	 */
	private class DelspThread extends Thread {
		private StringBuffer sb;

		public DelspThread(StringBuffer sb) {
			this.sb = sb;
			// Replaces prd with a new dialog, which the delete branch of handler cancels first.
			prd = MyProgressDialog.show(Hyxg_spxm_setting_spxx.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(DelSpxxkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = DelSpxxkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
}
