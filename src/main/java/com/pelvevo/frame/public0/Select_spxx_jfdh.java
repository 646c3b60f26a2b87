/*
 * Lets the user pick goods that can be bought with points and hands the checked rows back to the
 * screen that opened it. On start and on each search key press, the filter text is sent to the
 * server on a worker thread, and the reply goes back to the UI thread through the handler. Rows
 * kept from the reply live in SPlist. Typing in the filter box then rebuilds the shown list from
 * SPlist locally, without a new request. The add button collects the checked rows and finishes
 * with result code 90.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyxg_Jfdh_SpxxSelListBaseAda;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild1.Hyxf_xf;
import com.pelvevo.listener.MySpSelectListJfdhListener;
import com.pelvevo.service.MySocket;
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
 * 选择可进行积分兑换的商品
 * 
 * @ClassName: Select_spxx_jfdh
 */
public class Select_spxx_jfdh extends MyGcActivity implements View.OnClickListener {
	/**
	 * What value of the message for a good server reply; Spxxkeys is the Bundle key that carries
	 * the raw reply text.
	 */
	private final int Spxxkey = 10;
	private final String Spxxkeys = "spxm";

	SimpleAdapter Simada;
	private EditText EditTj;
	private ListView listview;

	private ProgressDialog prd;

	public final static int resultCode = 108;
	public final static int xfadd_resultCode = 90;// 转到hyxf_xf点击确定的跳转值

	/**
	 * findviews must run before Getintent, because Getintent calls sumbit, which reads EditTj; in
	 * the other order EditTj would still be null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_hyxg_spxm_setting_spxx_jf);
		InitTitle();
		findviews();
		Getintent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_cktc_select_sp);
		// The right-hand title view is emptied and made unfocusable, so this screen shows no
		// right-side title action.
		Child_title.Title_right.setFocusable(false);
		Child_title.Title_right.setText("");
	}

	private void findviews() {
		EditTj = (EditText) findViewById(R.id.edit_tiaojian);
		listview = (ListView) findViewById(R.id.lv_spxx);

		// 小键盘的回车事件初始化设置跟显示效果
		// 设置输入法回车键显示效果
		EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		EditTj.setOnEditorActionListener(editaction);

		// The input method is closed right away, so the keyboard does not cover the list while the
		// first query loads.
		MyKeyboard.closeInputMethod(EditTj);
	}

	/**
	 * Wires the add button and then fires the first query, with the filter box still empty.
	 */
	private void Getintent() {
		TextView tv_spadd = (TextView) findViewById(R.id.tv_spadd);
		tv_spadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Collects the checked rows from whatever goods adapter is showing (none after an
				// empty result). The filter keeps checked rows, so all selections are still in it.
				if (!(listview.getAdapter() instanceof MyHyxg_Jfdh_SpxxSelListBaseAda)) return;
				MyHyxg_Jfdh_SpxxSelListBaseAda ada = (MyHyxg_Jfdh_SpxxSelListBaseAda) listview
						.getAdapter();
				ArrayList<HashMap<String, Object>> selsplist = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < ada.getCount(); i++) {
					HashMap<String, Object> imap = (HashMap<String, Object>) ada.getItem(i);
					// The cast and unboxing are fine for rows built by the handler, which always
					// stores false here before any row is shown.
					boolean cbsel = (Boolean) imap.get("cb_select");
					if (cbsel) {
						selsplist.add(imap);
					}
				}

				Intent itent = new Intent(Select_spxx_jfdh.this, Hyxf_xf.class);
				// The selected rows go out as a serializable ArrayList of HashMaps under the key
				// SelSPList.
				itent.putExtra("SelSPList", selsplist);
				setResult(Select_spxx_jfdh.xfadd_resultCode, itent);
				finish();

			}
		});

		sumbit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	// 查询触发
	private void sumbit() {
		// On the first call this is the empty string; it is sent as xfxm_bh inside an info object.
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
		// 跟服务器连接交互
		StringBuffer sb = new StringBuffer();

		// The request text is the method name, then the header from HeadPF, then the JSON, then a
		// closing ampersand.
		sb.append("GetSpxx_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");

		new GetDefSPlistThread(sb).start();
	}

	/**
	 * The constructor runs on the calling (UI) thread, so the progress dialog is shown before the
	 * worker starts; prd is shared with the handler, which cancels it.
	 */
	private class GetDefSPlistThread extends Thread {
		private StringBuffer sb;

		public GetDefSPlistThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Select_spxx_jfdh.this,
					R.string.Public_PrDialog_wait);
		}

		public void run() {
			Log.v("looktag", sb.toString());

			// Blocking network call; a null reply and the text NetWorkError both end up in the
			// same connection-error branch.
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
	 * Adapter for the list shown now; staying null until a non-empty result arrives is what keeps
	 * the text watcher from filtering.
	 */
	MyHyxg_Jfdh_SpxxSelListBaseAda baAda;

	// 异步接收区域
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Spxxkey:
				String zt = msg.getData().getString(Spxxkeys);
				try {
					JSONObject person = new JSONObject(zt);
					// The reply's zt field picks the branch: false shows an error and leaves
					// early, full shows the empty placeholder, true builds the list.
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Select_spxx_jfdh.this,
								R.string.Public_error);

						if (prd != null) {
							prd.cancel();
						}
						break;

					} else if (person.getString("zt").equals("full")) {
						// A plain string adapter replaces the goods adapter, so the add button's
						// instanceof check then returns without doing anything.
						listview.setAdapter(new ArrayAdapter<String>(
								Select_spxx_jfdh.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "当前没有可兑换的商品" }));
						MyTopToast.show(Select_spxx_jfdh.this,
								R.string.Public_query_full);

						if (prd != null) {
							prd.cancel();
						}
						break;

					} else if (person.getString("zt").equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
						// Each query replaces SPlist outright, so earlier checks are dropped.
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
							map.put("cpzl_jhyn", per2.getString("cpzl_jhyn"));
							map.put("cpzl_dhjf", per2.getString("cpzl_dhjf"));
							map.put("cpzl_kcbj", per2.getString("cpzl_kcbj"));
							// Every row starts unchecked with a quantity of 1.
							map.put("cb_select", false);
							map.put("Cpzl_sl", 1);

							String Cpzl_tzgy = per2.getString("Cpzl_tzgy");
							map.put("Cpzl_tzgy", Cpzl_tzgy);
							String Cpzl_dhyn = per2.getString("Cpzl_dhyn");
							map.put("Cpzl_dhyn", Cpzl_dhyn);

							// Only rows whose Cpzl_tzgy is n and whose Cpzl_dhyn is Y are kept,
							// ignoring case; for example N and y is kept, while Y and Y is
							// dropped.
							if (Cpzl_tzgy.equalsIgnoreCase("n")
									&& Cpzl_dhyn.equalsIgnoreCase("Y")) {
								SPlist.add(map);
							}
						}

						if (SPlist.isEmpty()) {
							listview.setAdapter(new ArrayAdapter<String>(
									Select_spxx_jfdh.this,
									R.layout.list_layout_hygl_file_empty,
									new String[] { "当前没有可兑换的商品" }));
						} else {
						
							baAda = new MyHyxg_Jfdh_SpxxSelListBaseAda(Select_spxx_jfdh.this,
									SPlist);											
							listview.setAdapter(baAda);
													
							listview.setOnItemClickListener(new MySpSelectListJfdhListener(Select_spxx_jfdh.this));		
							// The filter watcher is attached only once there are rows to filter.
							EditTj.addTextChangedListener(MyTextwhacherSpSelectgl);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after the true branch and after a JSON parse failure, so the dialog is
				// cancelled in both cases.
				if (prd != null) {
					prd.cancel();
				}
				MyKeyboard.hide(Select_spxx_jfdh.this);

				break;
			case MySocket.Con_Error_key: // 网络连接错误处理

				if (prd != null) {
					prd.cancel();
				}

				MyBottomToast.show(Select_spxx_jfdh.this,
						R.string.Public_Network_error);

				break;
			}
		}
	};
	

	// 商品查询条件监听
	@SuppressLint("DefaultLocale")
	TextWatcher MyTextwhacherSpSelectgl = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filtering always starts from the full SPlist, not from the rows on screen, so
			// deleting text brings rows back.
			if (null != baAda) {
				// 有内容就筛选,一个字符获取过一个字符就增加一位字符！
				String tos = s.toString().toLowerCase();
				ArrayList<HashMap<String, Object>> nlist = new ArrayList<HashMap<String, Object>>();

				for (int i = 0; i < SPlist.size(); i++) {
					HashMap<String, Object> map = SPlist.get(i);
					// Code, name, series name and jp are joined and lowercased for a substring
					// match; typing ab matches a code of AB01.
					String str = (map.get("Cpzl_bm")+ ((String) map.get("Cpzl_mc"))
							+ ((String) map.get("cpxl_mc")) +
							((String) map.get("Cpzl_jp"))).toLowerCase();

					boolean spsel =(Boolean) map.get("cb_select");
					
					// 查询方式，构建条件 查spbm,spmc,cpxl_mc,jp；已勾选的商品始终保留
					if (str.indexOf(tos) != -1) {
						nlist.add(map);
					} else if(spsel){
						nlist.add(map);
					}						

				}

				// A new adapter is built on each keystroke and stored in baAda, so the add button
				// reads from the filtered list.
				baAda = new MyHyxg_Jfdh_SpxxSelListBaseAda(
						Select_spxx_jfdh.this, nlist);
				listview.setAdapter(baAda);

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
	/**
	 * Rows kept from the last good query; the text watcher filters from here.
	 */
	private ArrayList<HashMap<String, Object>> SPlist = null;
	// 键盘回车触发查询
	private TextView.OnEditorActionListener editaction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// For hardware Enter only the key-down runs the query, so the matching key-up does
				// not send a second request; the event is still consumed.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					// 发送查询信息
					sumbit();
					// 关闭输入法
					MyKeyboard.closeInputMethod(EditTj);
				}
				handled = true;
			}
			return handled;
		}
	};
}
