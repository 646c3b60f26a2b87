/*
 * Lets the user search a remote item list by a typed or scanned condition, narrow the shown rows
 * locally as they type, and add a tapped item to the detail record identified by the "hy_bh"
 * intent extra. Each server call runs on its own background thread, which passes the raw reply
 * string to the shared handler; the handler parses the JSON on the main thread, updates the list
 * and cancels the progress dialog held in prd. A successful add returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class Hygl_czjc_addxm extends MyGcActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private EditText EditTj;
	private Button BtnSc;
	private TextView Tvquery;
	private ListView listview;
	private SimpleAdapter Simada;
	private ProgressDialog prd;

	/**
	 * Message codes for the shared handler; being case labels in the same switch as
	 * MySocket.Con_Error_key, they must stay distinct from it.
	 */
	private final int Spxxkey = 10;
	private final int AddJcmx = 11;

	private final String Spxxkeys = "spxm";
	private final String AddJcmxs = "AddJcmxs";

	/**
	 * Full result of the last successful query; the text filter always reads from this, never from
	 * the filtered adapter. Stays null until a reply with zt "true" arrives.
	 */
	private ArrayList<HashMap<String, Object>> SPlist = null;

	/**
	 * Matched in onActivityResult to recognise the scanner's reply.
	 */
	private final int SCrequestCode = 30;

	/**
	 * Submits on the keyboard's search action or the Enter key; for a key event only ACTION_DOWN
	 * submits, so one press does not query twice, yet the key-up is still consumed.
	 */
	private TextView.OnEditorActionListener editaction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					sumbit();
					MyKeyboard.closeInputMethod(EditTj);
				}
				handled = true;
			}
			return handled;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FindViews must run before GetIntent, because GetIntent queries at once and sumbit reads
		// EditTj.
		setContentView(R.layout.activity_hygl_czjc_addxm);
		InitTitle();
		FindViews();
		GetIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** 初始化头部标题 */
	private void InitTitle() {
		Child_title.init(this, R.string.Hygl_jccz_add_xm);
	}

	private void FindViews() {
		EditTj = (EditText) findViewById(R.id.edit_tiaojian);
		BtnSc = (Button) findViewById(R.id.btn_sc);
		Tvquery = (TextView) findViewById(R.id.tv_query);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		BtnSc.setOnClickListener(this);
		Tvquery.setOnClickListener(this);
		EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		EditTj.setOnEditorActionListener(editaction);
		MyKeyboard.closeInputMethod(EditTj);
	}

	String hy_bh;
	String hy_mc;

	/** 获取Intent */
	private void GetIntent() {
		Intent it = this.getIntent();
		hy_bh = it.getStringExtra("hy_bh");
		hy_mc = it.getStringExtra("hy_mc");
		sumbit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_query:
			this.sumbit();
			break;
		case R.id.btn_sc:
			try {
				Intent intent2 = new Intent();
				intent2.setClass(this, ScanCaptureAct.class);
				// The scanner's text comes back through onActivityResult under SCrequestCode; a
				// failure to start it only shows a toast.
				startActivityForResult(intent2, SCrequestCode);
				Child_anim.start2(this);
			} catch (Exception e) {
				MyBottomToast.show(this, "相机打开失败,请检查相机是否可正常使用");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds "GetSpxx_list?" + header + JSON + "&". Typing " 12 " gives the trimmed condition "12"
	 * and the body {"info":{"xfxm_bh":"12"}}. The thread's constructor shows the progress dialog
	 * on this (UI) thread.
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
		new GetDefSPlistThread(sb).start();
	}

	/**
	 * Values sent with each add request; the two "N" flags are never changed in this class.
	 */
	String hyjcmx_xmbm = "";
	String hyjcmx_xmmc = "";
	String hyjcmx_tc = "N";
	String hyjcmx_tcbh = "N";

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		if (parent == null)
			return;
		// the shown list may be filtered, so take the row from the adapter
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		// Keys filled by the handler when it builds SPlist from the query reply.
		hyjcmx_xmbm = (String) map.get("Cpzl_bm");
		hyjcmx_xmmc = (String) map.get("Cpzl_mc");
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("hyjcmx_hybh", hy_bh);
			person2.put("hyjcmx_xmbm", hyjcmx_xmbm);
			person2.put("hyjcmx_xmmc", hyjcmx_xmmc);
			person2.put("hyjcmx_tc", hyjcmx_tc);
			person2.put("hyjcmx_tcbh", hyjcmx_tcbh);
			person2.put("add_xm_tc", "1");
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("AddHyjcmx_xmORtc?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		// The dialog is shown before the thread starts and is cancelled by the handler whichever
		// way the reply turns out.
		prd = MyProgressDialog.show(this);
		new AddHyjcmxThread(sb).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data is read only on RESULT_OK. setText can fire the text filter first; the scanned text
		// is then sent as a fresh server query, with the cursor placed at its end.
		if (SCrequestCode == requestCode) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				EditTj.setText(contents);
				EditTj.setSelection(contents.length());
				this.sumbit();
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/** 查询商品 */
	private class GetDefSPlistThread extends Thread {

		private StringBuffer sb;

		public GetDefSPlistThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hygl_czjc_addxm.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// A null reply and "NetWorkError" are both reported as a connection error; any other
			// string is passed on unparsed.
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

	/** 加入检测明细 */
	private class AddHyjcmxThread extends Thread {

		private String sb;

		/**
		 * The buffer is turned into a String once, when the thread is built.
		 */
		public AddHyjcmxThread(StringBuffer sbf) {
			this.sb = sbf.toString();
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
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
				Message mes = handler.obtainMessage();
				mes.what = AddJcmx;
				Bundle bun = new Bundle();
				bun.putString(AddJcmxs, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to the main looper and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject person;
			switch (msg.what) {
			case Spxxkey:// 商品资料
				String zt = msg.getData().getString(Spxxkeys);
				try {
					person = new JSONObject(zt);
					// Reply "zt" is "false" (error), "full" or "true". The first two clear the
					// list with an empty adapter and break early, skipping the keyboard hide
					// below; any other value leaves the list unchanged.
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Hygl_czjc_addxm.this, R.string.Public_error);
						listview.setAdapter(new ArrayAdapter(Hygl_czjc_addxm.this, 0));
						if (prd != null)
							prd.cancel();
						break;
					} else if (person.getString("zt").equals("full")) {
						listview.setAdapter(new ArrayAdapter(Hygl_czjc_addxm.this, 0));
						MyTopToast.show(Hygl_czjc_addxm.this, R.string.Public_query_full);
						if (prd != null)
							prd.cancel();
						break;
					} else if (person.getString("zt").equals("true")) {
						// Rows sit under "Info". getString throws if a row lacks any field, which
						// ends the loop with SPlist partly filled while the list view keeps its
						// earlier adapter.
						JSONArray per1 = person.getJSONArray("Info");
						SPlist = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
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
							SPlist.add(map);
						}
						// Only code, name and unit price are shown; the other fields are kept on
						// each row, and the filter reads the Cpzl_jp and cpxl_mc fields.
						String[] from = { "Cpzl_bm", "Cpzl_mc", "Cpzl_dwjg" };
						Simada = new SimpleAdapter(
								Hygl_czjc_addxm.this,
								SPlist,
								R.layout.list_layout_hygl_czjc_addxm_item,
								from,
								new int[] { R.id.Cpzl_bm, R.id.Cpzl_mc,R.id.Cpzl_dwjg });
						listview.setAdapter(Simada);
						// The watcher is attached only once results exist, so later typing filters
						// SPlist locally without a server call.
						EditTj.addTextChangedListener(MyTextwhacherSpgl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null)
					prd.cancel();
				MyKeyboard.hide(Hygl_czjc_addxm.this);
				break;
			case AddJcmx:
				String infos = msg.getData().getString(AddJcmxs);
				try {
					JSONObject map = new JSONObject(infos);
					// Unlike the query reply, the add reply nests its "zt" inside "Info"; any
					// value other than "true" (in any case) is itself shown as the dialog's
					// message.
					String info = map.getJSONObject("Info").getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hygl_czjc_addxm.this, R.string.Public_Dialog_add_success);
						Intent it = new Intent();
						// Hands RESULT_OK with an empty intent back to the activity that started
						// this one.
						setResult(RESULT_OK, it);
						finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(Hygl_czjc_addxm.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null)
					prd.cancel();
				break;
			case MySocket.Con_Error_key:
				if (prd != null)
					prd.cancel();
				MyBottomToast.show(Hygl_czjc_addxm.this, R.string.Public_Network_error);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Filters on every text change: the row's code, name, cpxl_mc and Cpzl_jp are joined and
	 * lower-cased, and the row is kept if the lower-cased text occurs in that string. For code
	 * "A1" and name "Bolt", the text "1b" matches across the field boundary, and empty text keeps
	 * every row.
	 */
	private TextWatcher MyTextwhacherSpgl = new TextWatcher() {

		@Override
		@SuppressLint("DefaultLocale")
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Simada and SPlist are first set together by a successful query, so passing this
			// check means SPlist is non-null.
			if (Simada == null) {
				return;
			}
			String tos = s.toString().toLowerCase();
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < SPlist.size(); i++) {
				HashMap<String, Object> map = SPlist.get(i);
				String str = new StringBuilder().append(map.get("Cpzl_bm"))
						.append(map.get("Cpzl_mc")).append(map.get("cpxl_mc"))
						.append(map.get("Cpzl_jp"))
						.toString().toLowerCase();
				if (str.indexOf(tos) != -1)
					list.add(map);
			}
			String[] from = { "Cpzl_bm", "Cpzl_mc", "Cpzl_dwjg" };
			Simada = new SimpleAdapter(Hygl_czjc_addxm.this, list,
					R.layout.list_layout_hygl_czjc_addxm_item, from, new int[] {
							R.id.Cpzl_bm, R.id.Cpzl_mc, R.id.Cpzl_dwjg });
			// A new adapter replaces the old one, so row positions change; onItemClick reads the
			// row through the adapter for that reason.
			listview.setAdapter(Simada);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
