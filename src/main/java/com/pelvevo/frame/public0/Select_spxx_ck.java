/*
 * A product picker screen that searches products on a server, shows them in a list and sends the
 * chosen product, with a quantity or count, back to the server as a new line. `sumbit` builds a
 * `GetSpxx_list` request from the search text and runs it on a `GetDefSPlistThread`. The response
 * goes through `handler`, which fills `SPlist` and `Simada`; the text watcher then filters that
 * list locally as the user types. Tapping a row opens `AssignDialog`, which posts an
 * `AddCktcxx_list` request through `AddCkSpThread`; a "true" reply finishes the screen with
 * `CkresultCode`. Both threads and the handler share `prd`, and a barcode scan can fill the search
 * field and start a search.
 */
package com.pelvevo.frame.public0;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild4.Hyxg_cktc_setting_add;
import com.pelvevo.listener.MyXSKCheckedChangeListener;
import com.pelvevo.scan.ScanCaptureAct;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyKeyboard;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.mAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select_spxx_ck extends MyGcActivity implements View.OnClickListener { // 选择商品(出库)

	/**
	 * Message `what` code and bundle key that carry a raw search response from the worker thread
	 * to the handler.
	 */
	private final int Spxxkey = 10;
	private final String Spxxkeys = "spxm";
	private ListView listview;
	private EditText EditTj;
	private Button BtnSc;
	private TextView Tvquery;
	/**
	 * Holds the full last successful search result, and filtering always starts again from it, so
	 * clearing characters from the search field brings rows back.
	 */
	private ArrayList<HashMap<String, Object>> SPlist = null;
	private ProgressDialog prd;

	/**
	 * Set from the "CKFIXSP" intent extra; when true, the add request uses `jsjc_bh` from the
	 * intent as its `Only_key` instead of the application's `getONLYID()` value.
	 */
	private boolean ckfix = false;
	/**
	 * Result code handed back to the calling activity after the server accepts an added product.
	 */
	public static final int CkresultCode = 108;
	public static final int xfadd_resultCode = 90;

	/**
	 * Message `what` code and bundle key for the add-product response, kept different from
	 * `Spxxkey` so the handler can tell the two replies apart.
	 */
	private final int AddCkSpkey = 12;
	private final String AddCkSpkeys = "AddCkSpkeys";

	/**
	 * Adapter currently on the list; it stays null until the first successful search, and the text
	 * watcher does nothing while it is null.
	 */
	SimpleAdapter Simada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// ..去除拓展栏
		setContentView(R.layout.activity_hyxg_spxm_setting_spxx_base_ck);
		// `findviews` must run before `Getintent`, because `Getintent` sets the list click handler
		// and its `sumbit` call reads `EditTj`. The title set here is replaced there.
		InitTitle();
		findviews();
		Getintent();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_spxm_t1);
		Child_title.Title_right.setFocusable(false);

	}

	private void findviews() {
		EditTj = (EditText) findViewById(R.id.edit_tiaojian);
		BtnSc = (Button) findViewById(R.id.btn_sc);
		Tvquery = (TextView) findViewById(R.id.tv_query);
		listview = (ListView) findViewById(R.id.lv_spxx);

		BtnSc.setOnClickListener(this);
		Tvquery.setOnClickListener(this);

		// The keyboard's action key is shown as "search", and pressing it is handled by
		// `editaction`.
		EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		EditTj.setOnEditorActionListener(editaction);
		MyKeyboard.closeInputMethod(EditTj);

	}

	private void Getintent() {
		Intent itent = getIntent();

		// A missing extra defaults to false, so `jsjc_bh` then stays an empty string and is not
		// used.
		ckfix = itent.getBooleanExtra("CKFIXSP", false);
		if (ckfix) {
			jsjc_bh = itent.getStringExtra("jsjc_bh");
		}

		Child_title.Title.setText(R.string.Setting_Hyxg_cktc_select_sp);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter set at click time, so after local filtering the
				// tapped row still maps to the right product rather than to its index in `SPlist`.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) parent
						.getAdapter().getItem(position);

				String Cpzl_bm = (String) map.get("Cpzl_bm");
				String Cpzl_mc = (String) map.get("Cpzl_mc");
				String Cpzl_cb = (String) map.get("Cpzl_cb");
				String Cpzl_dwjg = (String) map.get("Cpzl_dwjg");

				AssignDialog(Cpzl_bm, Cpzl_mc, Cpzl_cb, Cpzl_dwjg);

			}
		});

		// Runs a first search with whatever is in the field, usually empty, so the list fills as
		// soon as the screen opens.
		sumbit();

	}

	/**
	 * Builds and shows the dialog for one product. It shows the code and name, and the radio
	 * buttons pick which of the two number fields is required. The `jsjcmx_xmdj` unit price is
	 * sent unchanged with the request.
	 */
	@SuppressLint("InflateParams")
	private void AssignDialog(final String jsjcmx_cpbh, final String jsjcmx_cpmc,
			String jsjcmx_dj, final String jsjcmx_xmdj) {
		final MyApplication MYAPP = (MyApplication) getApplication();

		View dv = LayoutInflater.from(this).inflate(
				R.layout.dialog_layout_add_cksp, null);

		TextView tv_spbh = (TextView) dv.findViewById(R.id.tv_spbh);
		TextView tv_xmmc = (TextView) dv.findViewById(R.id.tv_xmmc);
		tv_xmmc.setText(jsjcmx_cpmc);
		tv_spbh.setText(jsjcmx_cpbh);

		final RadioButton rb_xsk = (RadioButton) dv.findViewById(R.id.rb_xsk);
		final RadioButton rb_bxsk = (RadioButton) dv.findViewById(R.id.rb_bxsk);
		final EditText edit_xsk = (EditText) dv.findViewById(R.id.edit_xsk);
		final EditText edit_bxsk = (EditText) dv.findViewById(R.id.edit_bxsk);
		MyXSKCheckedChangeListener listener2 = new MyXSKCheckedChangeListener(
				rb_xsk, rb_bxsk, edit_xsk, edit_bxsk);
		rb_xsk.setOnClickListener(listener2);
		rb_bxsk.setOnClickListener(listener2);

		AlertDialog.Builder al3 = new AlertDialog.Builder(this);
		al3.setTitle(R.string.Setting_Hyxg_cktc_select_sp_title);
		al3.setView(dv);
		al3.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					new mAlertDialog().show(dialog, true);
				}
				return false;
			}
		});
		al3.setNegativeButton(R.string.Public_Dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new mAlertDialog().show(dialog, true);
					}
				});
		al3.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both fields are read whichever radio button is on; only the field for
						// the checked button is required.
						String jsjcmx_zsl = edit_xsk.getText().toString().trim();
						String jsjcmx_ts = edit_bxsk.getText().toString()
								.trim();

						// Picks the flag sent as `Jsjcmx_xsxc`. Because `jsjcmx_xsxc` is a field,
						// if neither button is checked it keeps its last value, starting as "Y".
						if (rb_xsk.isChecked()) {
							jsjcmx_xsxc = "Y";
							if (TextUtils.isEmpty(jsjcmx_zsl)) {
								MyTopToast
										.show(Select_spxx_ck.this,
												R.string.Setting_Hyxg_cktc_select_sp_t5_null);
								new mAlertDialog().show(dialog, false);
								return;
							}
						}
						if (rb_bxsk.isChecked()) {
							jsjcmx_xsxc = "N";
							if (TextUtils.isEmpty(jsjcmx_ts)) {
								MyTopToast
										.show(Select_spxx_ck.this,
												R.string.Setting_Hyxg_cktc_select_sp_t6_null);
								new mAlertDialog().show(dialog, false);
								return;
							}
						}

						// Blank fields are sent as "0". For example, the first button checked with
						// "5" and the second field empty sends `Jsjcmx_xsxc` "Y", `Jsjcmx_zsl` "5"
						// and `Jsjcmx_ts` "0".
						if (TextUtils.isEmpty(jsjcmx_zsl)) {
							jsjcmx_zsl = "0";
						}
						if (TextUtils.isEmpty(jsjcmx_ts)) {
							jsjcmx_ts = "0";
						}

						{
							MyKeyboard.hide(Select_spxx_ck.this);
							JSONObject person = null;

							try {
								person = new JSONObject();

								JSONObject person2 = new JSONObject();
								if (ckfix) {
									person2.put("Only_key", jsjc_bh);
								} else {
									person2.put("Only_key", MYAPP.getONLYID());
								}

								person2.put("jsjcmx_cpbh", jsjcmx_cpbh);
								person2.put("jsjcmx_cpmc", jsjcmx_cpmc);
								person2.put("Jsjcmx_xsxc", jsjcmx_xsxc);
								person2.put("Jsjcmx_zsl", jsjcmx_zsl);
								person2.put("Jsjcmx_ts", jsjcmx_ts);
								person2.put("jsjcmx_xmdj", jsjcmx_xmdj);

								person.put("info", person2);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Request format shared with `sumbit`: method name and "?", then the
							// `HeadPF` header, then the JSON text, then a trailing "&".
							StringBuffer sb = new StringBuffer();
							sb.append("AddCktcxx_list?");
							sb.append(HeadPF.GetHeadPF());
							sb.append(person.toString());
							sb.append("&");
							new AddCkSpThread(sb).start();
						}
						new mAlertDialog().show(dialog, true);
					}
				});
		al3.show();
	}

	@Override
	public void onClick(View v) {

		// The search label reruns the search, and the scan button starts the barcode scanner for a
		// result under `SCrequestCode`.
		switch (v.getId()) {

		case R.id.tv_query: {
			sumbit();
		}
			break;

		case R.id.btn_sc: {
			try {
				Intent intent2 = new Intent();
				intent2.setClass(this, ScanCaptureAct.class);
				startActivityForResult(intent2, SCrequestCode);
				Child_anim.start2(this);
			} catch (Exception e) {
				// Shown when starting the scanner activity throws, such as when the camera cannot
				// be opened.
				MyBottomToast.show(this, "相机打开失败,请检查相机是否可正常使用");
			}
		}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the trimmed search text as `xfxm_bh` inside an "info" object. An empty field is sent
	 * as an empty string rather than being skipped.
	 */
	private void sumbit() {

		String tj = EditTj.getText().toString().trim();

		JSONObject person = null;
		try {
			person = new JSONObject();

			JSONObject person2 = new JSONObject();
			person2.put("xfxm_bh", tj); // 商品条形码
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

	private TextView.OnEditorActionListener editaction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME actions arrive with a null event, while a hardware Enter key arrives with an
			// event. Checking only `ACTION_DOWN` stops one Enter press from searching twice on
			// down and up.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					sumbit(); // 点击搜索或回车执行的代码
					MyKeyboard.closeInputMethod(EditTj);
				}
				// Returns true for both down and up of Enter so the field does not also handle the
				// key itself.
				return true;
			}
			return false;
		}
	};

	/**
	 * The constructor runs on the calling UI thread, so the progress dialog is shown before
	 * `start()`, and `run()` only does the network call and posts the result.
	 */
	private class GetDefSPlistThread extends Thread {
		private StringBuffer sb;

		public GetDefSPlistThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Select_spxx_ck.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());

			String zt = MySocket.PostGet(sb.toString()); // 请求网页，获取返回结果
			Log.v("looktag", zt + "");

			// A null reply and the literal "NetWorkError" reply are both reported as
			// `Con_Error_key`, which only cancels the progress dialog and shows a network error
			// toast.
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
	 * Same pattern as `GetDefSPlistThread`, but the reply is tagged with `AddCkSpkey` so the
	 * handler treats it as an add result.
	 */
	private class AddCkSpThread extends Thread {
		private StringBuffer sb;

		public AddCkSpThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Select_spxx_ck.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString()); // 请求网页，获取返回结果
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
				bun.putString(AddCkSpkeys, zt);

				Message mes = handler.obtainMessage();
				mes.what = AddCkSpkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Runs on the thread that created the activity, so all list, dialog and `prd` changes from
	 * worker results happen there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case AddCkSpkey: {

				if (prd != null) {
					prd.cancel();
				}

				// The add reply nests its status under an "Info" object, unlike the search reply,
				// which has "zt" at the top level.
				String addzt = msg.getData().getString(AddCkSpkeys);

				try {
					JSONObject person0 = new JSONObject(addzt);
					JSONObject per = person0.getJSONObject("Info");
					String info = per.getString("zt");

					// Any non-"true" status text is shown as-is in a prompt dialog, and the screen
					// stays open for another try.
					if (info.equalsIgnoreCase("true")) {

						Intent it = new Intent(Select_spxx_ck.this,
								Hyxg_cktc_setting_add.class);
						setResult(CkresultCode, it);
						finish();
						Child_anim.exit2(Select_spxx_ck.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Select_spxx_ck.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

				break;

			case Spxxkey: {
				String zt = msg.getData().getString(Spxxkeys);

				try {
					JSONObject person = new JSONObject(zt);
					// The "false" and "full" branches cancel `prd` themselves because their
					// `break` leaves the switch and skips the cancel and keyboard hide after the
					// try block.
					if (person.getString("zt").equals("false")) {

						MyTopToast.show(Select_spxx_ck.this,
								R.string.Public_error);
						if (prd != null) {
							prd.cancel();
						}
						break;
					} else if (person.getString("zt").equals("full")) {
						// A "full" result empties the list; the item click handler stays for the
						// next search.
						listview.setAdapter(new ArrayAdapter(
								Select_spxx_ck.this, 0));

						MyTopToast.show(Select_spxx_ck.this,
								R.string.Public_query_full);
						if (prd != null) {
							prd.cancel();
						}
						break;

					} else if (person.getString("zt").equals("true")) {
						// On success `Info` is an array of product objects. `getString` throws on
						// any missing key, which drops the whole new list and keeps the old
						// adapter, while `prd` is still cancelled below.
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

							// Defaults stored with every row, not part of the server data:
							// unselected and a quantity of 1.
							map.put("cb_select", false);
							map.put("Cpzl_sl", 1);

							SPlist.add(map);
						}

						// Keys and view ids are matched by position, so the seven entries here
						// must stay in the same order as the id array.
						String from[] = { "Cpzl_bm", "Cpzl_mc", "cpxl_mc",
								"Cpzl_jjdw", "Cpzl_dwjg", "Cpzl_cb",
								"Cpzl_tzgy" };
						Simada = new SimpleAdapter(Select_spxx_ck.this,
								SPlist, R.layout.list_layout_hyxg_spxm_setting_spxx, from,
								new int[] { R.id.Cpzl_bm, R.id.Cpzl_mc,
										R.id.cpxl_mc, R.id.Cpzl_jjdw,
										R.id.Cpzl_dwjg, R.id.Cpzl_cb,
										R.id.Cpzl_tzgy });
						listview.setAdapter(Simada);

						// The filter is attached only after a successful result exists, since it
						// reads `SPlist`.
						EditTj.addTextChangedListener(MyTextwhacherSpgl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (prd != null) {
					prd.cancel();
				}
				MyKeyboard.hide(Select_spxx_ck.this);

			}
				break;
			case MySocket.Con_Error_key: {
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Select_spxx_ck.this,
						R.string.Public_Network_error);
			}
				break;
			default:
				break;
			}
		}
	};

	TextWatcher MyTextwhacherSpgl = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// An empty query matches every row, because `indexOf("")` returns 0.
			if (Simada != null) {
				// The query and the whole row text are both lowercased, so matching ignores case.
				// For example, the row "A01", "Tea", "Drink", "CY" gives "a01teadrinkcy": "cy",
				// "kcy" and "a01" all match.
				String tos = s.toString().toLowerCase();
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// Filters against `SPlist`, not the list now shown, so each keystroke recomputes
				// from the full result.
				for (int i = 0; i < SPlist.size(); i++) { // 遍历List
					HashMap<String, Object> map = SPlist.get(i);
					String str = ((String) map.get("Cpzl_bm") + map.get("Cpzl_mc")
							+ map.get("cpxl_mc")
							+ map.get("Cpzl_jp")).toLowerCase();
					if (str.indexOf(tos) != -1) {
						list.add(map);
					}
				}
				String from[] = { "Cpzl_bm", "Cpzl_mc", "cpxl_mc",
						"Cpzl_jjdw", "Cpzl_dwjg", "Cpzl_cb", "Cpzl_tzgy" };
				// A new adapter is set on every change instead of updating the old one, and
				// `Simada` is pointed at it.
				Simada = new SimpleAdapter(listview.getContext(), list,
						R.layout.list_layout_hyxg_spxm_setting_spxx, from,
						new int[] { R.id.Cpzl_bm, R.id.Cpzl_mc, R.id.cpxl_mc,
								R.id.Cpzl_jjdw, R.id.Cpzl_dwjg, R.id.Cpzl_cb,
								R.id.Cpzl_tzgy });

				listview.setAdapter(Simada);
				return;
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
	 * `jsjc_bh` holds the key taken from the intent when `ckfix` is true; `jsjcmx_xsxc` holds the
	 * flag last chosen in the dialog.
	 */
	String jsjc_bh = "", jsjcmx_xsxc = "Y";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (SCrequestCode == requestCode) {
			// Cancelled scans leave the search field unchanged.
			if (resultCode == RESULT_OK) {

				// The scanned text replaces the search field, with the cursor placed at its end.
				// Setting the text also runs the local filter before the new server search starts.
				String contents = data.getStringExtra("SCAN_RESULT");
				EditTj.setText(contents);
				EditTj.setSelection(contents.length());
				sumbit();

			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Request code used to recognise the scanner's result in `onActivityResult`.
	 */
	private final int SCrequestCode = 30; // 扫描条形码

}
