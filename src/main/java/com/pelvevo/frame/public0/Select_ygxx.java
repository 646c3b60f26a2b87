/*
 * Lets the user pick one employee from a server-side list and returns that employee's fields to
 * the calling activity as its result. onCreate builds the screen and runs a first query with the
 * current condition text, and the search key reruns it. Each query goes out on a background
 * GetDeflistThread, which posts the reply to the main-thread handler; on a "true" reply the
 * handler rebuilds YGlist and the adapter and attaches a watcher that filters YGlist locally as
 * the user types. Tapping a row copies seventeen string fields into the result Intent and
 * finishes. prd is shared: each thread's constructor sets it on the UI thread and the handler
 * cancels it.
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
import com.pelvevo.util.MyKeyboard;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择员工信息
 * 
 */
public class Select_ygxx extends MyGcActivity implements AdapterView.OnItemClickListener {

	private EditText EditTj;// 条件
	private ListView listview;// 员工列表
	/**
	 * Full result of the last "true" reply; the text watcher filters from this list and never
	 * replaces it, so deleting characters widens the shown rows again.
	 */
	private ArrayList<HashMap<String, Object>> YGlist = null;// 员工列表
	/**
	 * Null until the first "true" reply; it then gates the watcher and is replaced by every query
	 * and every filter pass.
	 */
	private SimpleAdapter Simada;
	private ProgressDialog prd;

	/**
	 * Message code for a reply to parse; Ygxxkeys is the Bundle key under which the raw reply
	 * string travels.
	 */
	private final int Ygxxkey = 10;
	private final String Ygxxkeys = "ygxx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_rcsj_add_selygxx);
		InitTitle();
		findviews();
		// Loads the list once on entry with whatever the condition field holds, an empty string on
		// a fresh screen.
		QueryXX();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化标题
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_ygxx_sel);
	}

	/**
	 * initial widget
	 */
	@SuppressLint("NewApi")
	private void findviews() {
		EditTj = (EditText) findViewById(R.id.edit_tiaojian);
		listview = (ListView) findViewById(R.id.listview);
		EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		EditTj.setOnEditorActionListener(editaction);
		listview.setOnItemClickListener(this);
	}

	TextView.OnEditorActionListener editaction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts either the keyboard's search action or a hardware Enter key.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// A hardware Enter delivers both down and up events; only the down event queries,
				// so one press sends one request, while returning true consumes both.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					QueryXX();// 查询
					MyKeyboard.closeInputMethod(EditTj);// 键盘消失
				}
				return true;
			}
			return false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The adapter's item comes from its current list, which after filtering is the filtered
		// list, so the position always matches the row tapped.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) parent
				.getAdapter().getItem(position);
		String ygxx_bh = (String) map.get("ygxx_bh");
		String ygxx_lb = (String) map.get("ygxx_lb");
		String ygxx_xm = (String) map.get("ygxx_xm");
		String ygxx_tel = (String) map.get("ygxx_tel");
		String ygxx_xb = (String) map.get("ygxx_xb");
		String ygxx_sr = (String) map.get("ygxx_sr");
		String ygxx_jg = (String) map.get("ygxx_jg");
		String ygxx_xl = (String) map.get("ygxx_xl");
		String ygxx_hyzk = (String) map.get("ygxx_hyzk");
		String ygxx_bm = (String) map.get("ygxx_bm");
		String ygxx_zt = (String) map.get("ygxx_zt");
		String ygxx_ztbj = (String) map.get("ygxx_ztbj");
		String ygxx_sfz = (String) map.get("ygxx_sfz");
		String ygxx_zw = (String) map.get("ygxx_zw");
		String ygxx_bz = (String) map.get("ygxx_bz");
		String ygxx_jzdate = (String) map.get("ygxx_jzdate");

		String ygxx_dz = (String) map.get("ygxx_dz");
		// Every key is copied under the same name it had in the map, so the caller reads the
		// fields back with the keys used here.
		Intent intent = new Intent();
		Bundle bun = new Bundle();
		bun.putString("ygxx_bh", ygxx_bh);
		bun.putString("ygxx_lb", ygxx_lb);
		bun.putString("ygxx_xm", ygxx_xm);
		bun.putString("ygxx_tel", ygxx_tel);
		bun.putString("ygxx_xb", ygxx_xb);
		bun.putString("ygxx_sr", ygxx_sr);
		bun.putString("ygxx_jg", ygxx_jg);
		bun.putString("ygxx_xl", ygxx_xl);
		bun.putString("ygxx_hyzk", ygxx_hyzk);
		bun.putString("ygxx_bm", ygxx_bm);
		bun.putString("ygxx_zt", ygxx_zt);
		bun.putString("ygxx_ztbj", ygxx_ztbj);
		bun.putString("ygxx_sfz", ygxx_sfz);
		bun.putString("ygxx_zw", ygxx_zw);
		bun.putString("ygxx_bz", ygxx_bz);
		bun.putString("ygxx_jzdate", ygxx_jzdate);
		bun.putString("ygxx_dz", ygxx_dz);
		intent.putExtras(bun);
		// The result is set before finish so the caller receives RESULT_OK with the bundle.
		Select_ygxx.this.setResult(RESULT_OK, intent);
		Select_ygxx.this.finish();// exit
		Child_anim.exit2(Select_ygxx.this);
	}

	/**
	 * 查询员工
	 */
	private void QueryXX() {
		// Request body is {"info":{"ygtj":tj}}; for "Li" the URL part becomes "GetYgxx_list?" +
		// header + {"info":{"ygtj":"Li"}} + "&".
		String tj = EditTj.getText().toString().trim();
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("ygtj", tj);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("GetYgxx_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		GetDeflistThread xiu = new GetDeflistThread(sb);
		xiu.start();
	}

	private class GetDeflistThread extends Thread {
		private StringBuffer sb;

		/**
		 * Runs on the caller's thread, the UI thread, so the progress dialog appears before the
		 * worker starts.
		 */
		public GetDeflistThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Select_ygxx.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Blocking network call; a null reply and the "NetWorkError" reply both become
			// Con_Error_key.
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
				bun.putString(Ygxxkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = Ygxxkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	@SuppressWarnings("static-access")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Ygxxkey: // 查询员工信息
				String zt = msg.getData().getString(Ygxxkeys);
				try {
					JSONObject person = new JSONObject(zt);
					// "false" shows an error and "full" an empty-result toast; both break out of
					// the switch before the keyboard is hidden. Any other value skips all three
					// branches and only cancels the dialog.
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Select_ygxx.this, R.string.Public_error);
						prd.cancel();
						break;
					} else if (person.getString("zt").equals("full")) {// 查询到的数据为空
						MyTopToast.show(Select_ygxx.this,
								R.string.Public_query_full);
						prd.cancel();
						break;
					} else if (person.getString("zt").equals("true")) {
						// A missing field makes getString throw and jumps to the catch, so the
						// list view keeps its previous adapter.
						JSONArray per1 = person.getJSONArray("Info");
						YGlist = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ygxx_bh", per2.getString("ygxx_bh"));
							map.put("ygxx_lb", per2.getString("ygxx_lb"));
							map.put("ygxx_xm", per2.getString("ygxx_xm"));
							map.put("ygxx_tel", per2.getString("ygxx_tel"));
							map.put("ygxx_xb", per2.getString("ygxx_xb"));
							map.put("ygxx_sr", per2.getString("ygxx_sr"));
							map.put("ygxx_jg", per2.getString("ygxx_jg"));
							map.put("ygxx_xl", per2.getString("ygxx_xl"));
							// The map key "ygxx_hyzk" is filled from the server field "ygxx_hy".
							map.put("ygxx_hyzk", per2.getString("ygxx_hy"));
							map.put("ygxx_bm", per2.getString("ygxx_bm"));
							map.put("ygxx_zt", per2.getString("ygxx_zt"));
							map.put("ygxx_ztbj", per2.getString("ygxx_ztbj"));
							map.put("ygxx_sfz", per2.getString("ygxx_sfz"));
							map.put("ygxx_zw", per2.getString("ygxx_zw"));
							map.put("ygxx_bz", per2.getString("ygxx_bz"));
							map.put("ygxx_jzdate", per2.getString("ygxx_jzdate"));
							map.put("ygxx_dz", per2.getString("ygxx_dz"));
							YGlist.add(map);
						}
						// Rows show only the number and the name.
						String[] from = { "ygxx_bh", "ygxx_xm" };
						Simada = new SimpleAdapter(Select_ygxx.this, YGlist,
								R.layout.list_layout_hyxg_ygxx_sel, from,
								new int[] { R.id.ygxx_bh, R.id.ygxx_xm });
						listview.setAdapter(Simada);
						// The watcher is attached only after a successful load, so typing before
						// then filters nothing.
						EditTj.addTextChangedListener(Mywatcher);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				MyKeyboard.hide(Select_ygxx.this);
				break;
			case MySocket.Con_Error_key:// 网络异常
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast
						.show(Select_ygxx.this, R.string.Public_Network_error);
				break;
			}
		}
	};

	/**
	 * 输入进行比对
	 */
	TextWatcher Mywatcher = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Null until the first successful load; YGlist is set by then.
			if (Simada != null) {
				// Lowercased like the row text so matching ignores case; with rows ("01","Li") and
				// ("02","Wang"), typing "wa" leaves only "02wang".
				String tos = s.toString().toLowerCase();
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < YGlist.size(); i++) {
					HashMap<String, Object> map = YGlist.get(i);
					String str = (map.get("ygxx_bh") + (String) map.get("ygxx_xm")).toLowerCase();
					// An empty input gives indexOf 0 and shows every row. The match runs on number
					// and name joined and lowercased like the input, so with "01" and "Li" the
					// input "1L" matches "01li" across the join.
					int k = str.indexOf(tos);
					if (k != -1) {
						list.add(map);
					}
				}
				// The filtered list gets a fresh adapter, which onItemClick then reads its items
				// from.
				String[] from = { "ygxx_bh", "ygxx_xm" };
				Simada = new SimpleAdapter(Select_ygxx.this, list,
						R.layout.list_layout_hyxg_ygxx_sel, from, new int[] {
								R.id.ygxx_bh, R.id.ygxx_xm });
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

}
