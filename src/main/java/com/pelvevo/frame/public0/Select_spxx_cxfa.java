/*
 * Shows a product list fetched from the server and returns the tapped product's code, name, cost
 * and price to the calling screen as the activity result. onCreate sets up the title and views,
 * then Getintent reads the CXFAADDSP extra; only when it is true does the list get an item-click
 * handler and an immediate first query. Each query (search button, keyboard search key or a
 * barcode scan) goes through sumbit, which hands a request string to GetDefSPlistThread. That
 * thread posts the server reply to handler on the main thread, where the JSON is parsed into
 * SPlist. Once a list has loaded, typing filters SPlist locally without another request.
 */
package com.pelvevo.frame.public0;

import android.annotation.SuppressLint;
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
import com.pelvevo.frame.pagechild4.Hyxg_cxfa_setting_add;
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

public class Select_spxx_cxfa extends MyGcActivity implements View.OnClickListener {
	private Button BtnSc;// 扫码
	private TextView Tvquery;// 查询
	private EditText EditTj;// 条件搜索
	private ListView listview;// 详细

	/**
	 * Copied from the CXFAADDSP intent extra; false unless the caller sets it.
	 */
	private boolean cxfaadd = false;
	/**
	 * Shared between GetDefSPlistThread, which opens it, and handler, which cancels it on every
	 * reply path.
	 */
	private ProgressDialog prd;
	// 意图标记
	private final int Spxxkey = 10;
	private final int SCrequestCode = 30;
	/**
	 * Bundle key under which the worker thread passes the raw reply text to handler.
	 */
	private final String Spxxkeys = "spxm";
	// 数据
	private ArrayList<HashMap<String, Object>> SPlist = null;
	/**
	 * Stays null until the first successful load; the text watcher uses that to skip filtering
	 * before any data exists.
	 */
	private SimpleAdapter Simada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_spxm_setting_spxx_base_cxfa);
		// Getintent uses Child_title.Title and listview, so the title and view lookups have to
		// come first.
		InitTitle();
		findviews();
		Getintent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(Select_spxx_cxfa.this,
				R.string.Setting_Hyxg_spxm_t1);
		Child_title.Title_right.setFocusable(false);

	}

	private void findviews() {
		EditTj = (EditText) findViewById(R.id.edit_tiaojian);
		BtnSc = (Button) findViewById(R.id.btn_sc);
		Tvquery = (TextView) findViewById(R.id.tv_query);
		listview = (ListView) findViewById(R.id.lv_spxx);
		// 添加监听
		BtnSc.setOnClickListener(this);
		Tvquery.setOnClickListener(this);

		// Makes the keyboard show a search key, which editaction turns into a query.
		EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		EditTj.setOnEditorActionListener(editaction);

		MyKeyboard.closeInputMethod(EditTj);

	}

	// 获得意图数据
	private void Getintent() {

		Intent data = getIntent();
		cxfaadd = data.getBooleanExtra("CXFAADDSP", false);
		if (cxfaadd) {
			Child_title.Title.setText(R.string.Setting_Hyxg_cktc_select_sp);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("InflateParams")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// getItem reads from the adapter currently attached, so after local filtering
					// the position still maps to the row that was tapped.
					HashMap<String, Object> map = (HashMap<String, Object>) parent.getAdapter().getItem(position);
					String Cpzl_bm = (String) map.get("Cpzl_bm");
					String Cpzl_mc = (String) map.get("Cpzl_mc");
					String Cpzl_cb = (String) map.get("Cpzl_cb");
					String Cpzl_dwjg = (String) map.get("Cpzl_dwjg");

					Bundle bun = new Bundle();
					bun.putString("Cpzl_bm", Cpzl_bm);
					bun.putString("Cpzl_mc", Cpzl_mc);
					bun.putString("Cpzl_cb", Cpzl_cb);
					bun.putString("Cpzl_dwjg", Cpzl_dwjg);

					// Only the extras reach the caller's onActivityResult; this intent is never
					// started.
					Intent it = new Intent(Select_spxx_cxfa.this,
							Hyxg_cxfa_setting_add.class);
					it.putExtras(bun);

					Select_spxx_cxfa.this.setResult(RESULT_OK, it);
					Select_spxx_cxfa.this.finish();
					Child_anim.exit2(Select_spxx_cxfa.this);
				}
			});
			// Loads an initial list right away, using whatever text the field already holds.
			sumbit();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_query:
				sumbit();
				break;
			case R.id.btn_sc:
				// A failure to launch the scanner is caught here and reported with a toast instead
				// of ending the activity.
				try {
					Intent intent2 = new Intent();
					intent2.setClass(this, ScanCaptureAct.class);
					startActivityForResult(intent2, SCrequestCode);
					Child_anim.start2(this);
				} catch (Exception e) {
					MyBottomToast.show(Select_spxx_cxfa.this, "相机打开失败,请检查相机是否可正常使用");
				}
				break;
			default:
				break;
		}
	}

	private void sumbit() {
		// Surrounding spaces are removed, so "  A01 " is sent as "A01".
		String tj = EditTj.getText().toString().trim();
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();

			// 输入条件
			person2.put("xfxm_bh", tj);
			// 组合数据
			person.put("info", person2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Request text is "GetSpxx_list?" followed by the header from HeadPF, then the JSON, then
		// "&"; for "A01" the JSON part is {"info":{"xfxm_bh":"A01"}}.
		StringBuffer sb = new StringBuffer();
		sb.append("GetSpxx_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		// The constructor opens the progress dialog on this main thread before the network work
		// starts.
		new GetDefSPlistThread(sb).start();

	}

	// JSON解析
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				// Sent by the worker thread both when the reply is null and when it is
				// "NetWorkError".
				case MySocket.Con_Error_key:
					// 网络连接或服务器错误

					if (prd != null) {
						prd.cancel();
					}
					MyBottomToast.show(Select_spxx_cxfa.this,
							R.string.Public_Network_error);
					break;
				case Spxxkey:
					// 获取到数据

					String zt = msg.getData().getString(Spxxkeys);
					// 解析json

					JSONObject person;
					try {
						person = new JSONObject(zt);

						// The reply's "zt" field picks the outcome: "false" means a server error,
						// "full" means nothing to show, and "true" carries rows in "Info".
						if (person.getString("zt").equals("false")) {
							MyTopToast.show(Select_spxx_cxfa.this,
									R.string.Public_error);
							if (prd != null) {
								prd.cancel();
							}
							break;
						} else if (person.getString("zt").equals("full")) {
							// An adapter with no items clears the rows from any earlier query.
							ArrayAdapter<String> defaultAdapter = new ArrayAdapter<String>(
									Select_spxx_cxfa.this, 0);
							listview.setAdapter(defaultAdapter);
							MyTopToast.show(Select_spxx_cxfa.this,
									R.string.Public_query_full);

							if (prd != null) {
								prd.cancel();
							}
							break;
						} else if (person.getString("zt").equals("true")) {

							JSONArray per1 = person.getJSONArray("Info");

							SPlist = new ArrayList<HashMap<String, Object>>();

							for (int i = 0; i < per1.length(); i++) {
								// Each array element is expected to be an object; getString throws
								// if any listed key is missing, which ends parsing for the whole
								// reply.
								JSONObject per2 = (JSONObject) per1.opt(i);

								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("Cpzl_bm", per2.getString("Cpzl_bm"));// 编码
								map.put("Cpzl_mc", per2.getString("Cpzl_mc"));// 名称
								map.put("Cpzl_tm", per2.getString("Cpzl_tm"));// 条码
								map.put("Cpzl_jp", per2.getString("Cpzl_jp"));// 简拼
								map.put("Cpzl_lx", per2.getString("Cpzl_lx"));// 类型
								map.put("cpxl_mc", per2.getString("cpxl_mc"));// 产品系列
								map.put("Cpzl_jjdw", per2.getString("Cpzl_jjdw"));// 计价单位
								map.put("Cpzl_mc1", per2.getString("Cpzl_mc1"));
								map.put("Cpzl_mc2", per2.getString("Cpzl_mc2"));// 名称2
								map.put("Cpzl_cb", per2.getString("Cpzl_cb"));// 成本
								map.put("Cpzl_dwjg", per2.getString("Cpzl_dwjg"));// 定价
								map.put("Cpzl_tzgy", per2.getString("Cpzl_tzgy"));
								map.put("cpzl_jhyn", per2.getString("cpzl_jhyn"));
								map.put("Cpzl_dhyn", per2.getString("Cpzl_dhyn"));
								map.put("cpzl_dhjf", per2.getString("cpzl_dhjf"));
								map.put("cpzl_kcbj", per2.getString("cpzl_kcbj"));

								// These two entries are not in the display mapping; they only
								// travel with each row's map.
								map.put("cb_select", false);
								map.put("Cpzl_sl", 1);
								SPlist.add(map);
							}
							// from and the id array pair up by position, so the first key fills
							// R.id.Cpzl_bm, the second R.id.Cpzl_mc, and so on.
							String[] from = {"Cpzl_bm", "Cpzl_mc", "cpxl_mc",
									"Cpzl_jjdw", "Cpzl_dwjg", "Cpzl_cb",
									"Cpzl_tzgy"};
							// 适配器 ： 把SPlist 适配到 list_layout_hyxg_spxm_setting_spxx的控件
							Simada = new SimpleAdapter(Select_spxx_cxfa.this,
									SPlist,
									R.layout.list_layout_hyxg_spxm_setting_spxx,
									from,
									new int[]{R.id.Cpzl_bm, R.id.Cpzl_mc,
											R.id.cpxl_mc, R.id.Cpzl_jjdw,
											R.id.Cpzl_dwjg, R.id.Cpzl_cb,
											R.id.Cpzl_tzgy});
							// Local filtering only becomes active from this point, because the
							// text watcher is attached right after a list has arrived.
							listview.setAdapter(Simada);

							// 打开监听
							EditTj.addTextChangedListener(MyTextwhacherSpgl);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Reached after a "true" reply, a JSON parse failure or an unknown zt value;
					// the "false" and "full" branches cancel the dialog themselves and break
					// earlier.
					if (prd != null) {
						prd.cancel();
					}
					// 尝试默认关闭输入键盘
					MyKeyboard.hide(Select_spxx_cxfa.this);
					break;
			}
		}
	};

	// 输入监听
	TextWatcher MyTextwhacherSpgl = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

			// Typing before the first successful load changes nothing.
			if (Simada != null) {

				// 输入的字符串
				String tos = s.toString().toLowerCase();
				// 需要显示的产品
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// A row matches when the lowercased input appears anywhere in its code, name,
				// series name and jp values joined together. Empty input matches every row, since
				// indexOf("") is 0, and a match can span two joined fields: code "A1" with name
				// "Bx" gives "a1bx", which contains "1b".
				for (int i = 0; i < SPlist.size(); i++) {

					// 每个产品信息
					HashMap<String, Object> map = SPlist.get(i);
					// 字符串
					String str = ((String) map.get("Cpzl_bm") + (String) map.get("Cpzl_mc")
							+ (String) map.get("cpxl_mc")
							+ (String) map.get("Cpzl_jp")).toLowerCase();
					if (str.indexOf(tos) != -1) {
						// 包括
						list.add(map);
					}
				}
				// 适配器
				String[] from = {"Cpzl_bm", "Cpzl_mc", "cpxl_mc", "Cpzl_jjdw",
						"Cpzl_dwjg", "Cpzl_cb", "Cpzl_tzgy"};
				// A new adapter wraps only the matching rows; SPlist itself is left unchanged.
				Simada = new SimpleAdapter(listview.getContext(), list,
						R.layout.list_layout_hyxg_spxm_setting_spxx, from,
						// 相应的控件
						new int[]{R.id.Cpzl_bm, R.id.Cpzl_mc, R.id.cpxl_mc,
								R.id.Cpzl_jjdw, R.id.Cpzl_dwjg, R.id.Cpzl_cb,
								R.id.Cpzl_tzgy});
				// 显示产品
				listview.setAdapter(Simada);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	// 提交键
	private TextView.OnEditorActionListener editaction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts either the keyboard's search action or a hardware Enter key.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH)
					|| ((event != null)
					&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
				// IME actions arrive with no event; for Enter only ACTION_DOWN submits, so the
				// matching key-up does not send a second query.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					sumbit();
					// 提交后关闭输入键盘
					MyKeyboard.closeInputMethod(EditTj);
				}
				// Consuming the event stops the default Enter handling for both key-down and
				// key-up.
				return true;
			}

			return false;
		}
	};

	// 获取默认商品线程
	private class GetDefSPlistThread extends Thread {

		/**
		 * Runs on the calling thread, which is the main thread here, so it is the place where the
		 * dialog is shown and stored in prd.
		 */
		public GetDefSPlistThread(StringBuffer sb) {
			super();
			this.sb = sb;
			prd = MyProgressDialog.show(Select_spxx_cxfa.this,
					R.string.Public_PrDialog_wait);

		}

		private StringBuffer sb;

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Blocking network call made on this worker thread; its result reaches the UI only
			// through handler messages.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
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
					// Any reply other than null or "NetWorkError" is forwarded unparsed, and
					// handler decides what it means.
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
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫码结果
		if (SCrequestCode == requestCode) {
			if (resultCode == RESULT_OK) {
				// The scanned text replaces the search text and triggers a new server query.
				String contents = data.getStringExtra("SCAN_RESULT");
				EditTj.setText(contents);
				// Puts the cursor at the end of the text; setText has already fired the text
				// watcher, so the old list is filtered before the new query returns.
				EditTj.setSelection(contents.length());
				sumbit();
			}
		} else {
			// Results for any other request code go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
