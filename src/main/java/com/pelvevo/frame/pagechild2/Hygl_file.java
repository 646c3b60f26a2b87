/*
 * Lets the user look up records from a remote service by typing or scanning a query, lists them,
 * and either opens a detail screen or hands the chosen record back to the calling screen. initlv
 * builds the request and shows a progress dialog, then GetDefaultTh calls MySocket.PostGet off the
 * UI thread and posts the reply to handler. The handler parses the JSON, filters rows by the
 * caller's "key" extra and picks the item click behaviour. For key values accepted by IsHyxf, rows
 * with hy_mmzt "y" first pass a password check through YzHymm, CheckHymmThread and the handler's
 * Checkhymm case. Dinfolist, filelistada, prd, HmmMap and Scsel are shared between these steps.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHygl_FileListBaseAda;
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
import com.pelvevo.util.TextIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_file extends MyGcActivity implements View.OnClickListener {

	private EditText EditTJ;
	private TextView TvQuery;
	private ListView listview;
	private Button btn_sc;
	/**
	 * Every row kept from the latest "true" reply; the text watcher always filters from this list,
	 * not from the rows on screen.
	 */
	private List<HashMap<String, Object>> Dinfolist = null;
	/**
	 * Adapter now on the list; it stays null until the first "true" reply, which keeps the text
	 * watcher from filtering.
	 */
	private MyHygl_FileListBaseAda filelistada = null;
	/**
	 * Request code for the scanner screen, matched again in onActivityResult.
	 */
	private int SCrequestCode = 30;
	/**
	 * Code returned with a selected record; it is 5, not RESULT_OK (-1), so callers must check for
	 * this value.
	 */
	public static final int resultCode = 5;
	private ProgressDialog prd;
	private Resources res;
	/**
	 * Mode passed by the caller; null means browse mode, where a row click opens a detail screen
	 * instead of returning a result.
	 */
	private String key;
	private LinearLayout lin_hysl;
	private TextView tv_hysl;
	/**
	 * Bundle key under which the raw list reply travels from GetDefaultTh to the handler, paired
	 * with message code Getdefi.
	 */
	private final String Getdefs = "def";
	private final int Getdefi = 55;
	/**
	 * Bundle key for the raw password-check reply, paired with message code Checkhymm.
	 */
	private final String Checkhymms = "Checkhymms";
	private final int Checkhymm = 77;
	/**
	 * Row waiting for password verification, read again when the Checkhymm reply arrives.
	 */
	HashMap<String, Object> HmmMap;
	private String hybh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_file);
		res = getResources();
		Init_title();
		findviews();
		GetIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void Init_title() {
		Child_title.init(this, R.string.TabFragmen2_center_btn9);
	}

	private void findviews() {
		EditTJ = (EditText) findViewById(R.id.edit_tiaojian);
		TvQuery = (TextView) findViewById(R.id.tv_query);
		listview = (ListView) findViewById(R.id.listview);
		btn_sc = (Button) findViewById(R.id.btn_sc);
		lin_hysl = (LinearLayout) findViewById(R.id.lin_hysl);
		tv_hysl = (TextView) findViewById(R.id.tv_hysl);
		TvQuery.setOnClickListener(this);
		btn_sc.setOnClickListener(this);

		EditTJ.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		EditTJ.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A soft-keyboard search action arrives with a null event; a hardware Enter
				// arrives twice, as down and up.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// Only the key-down half runs the query, so one Enter press sends one request;
					// both halves are still consumed by returning true.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						initlv();
						MyKeyboard.closeInputMethod(EditTJ);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Must run after findviews, because it writes to EditTJ and lin_hysl. A non-null "key"
	 * switches to select mode and hides the count row, and an "hybh" extra fills the query box and
	 * starts a query at once.
	 */
	private void GetIntent() {
		Intent it = getIntent();
		if (it != null) {
			key = it.getStringExtra("key");
			if (key != null) {
				Child_title.Title.setText(R.string.Public_select_hy);
				lin_hysl.setVisibility(View.GONE);
			}
			hybh = it.getStringExtra("hybh");
			if (hybh != null) {
				EditTJ.setText(hybh);
				initlv();
			}

		}
	}

	/**
	 * Decides the mode that shows only rows whose hy_zt matches a resource string and that asks
	 * for a password on click.
	 */
	private boolean IsHyxf(String key) {
		if (!TextUtils.isEmpty(key)
				&& (key.equals("Hyxf_xf")
						|| key.equals("Hyxf_xf") || key
							.equals("Hyxf_jfdh"))) {
			return true;
		}
		return false;
	}

	/**
	 * Decides the mode that shows only rows whose hy_lx matches a resource string.
	 */
	private boolean IsHyZz(String key) {
		if (!TextUtils.isEmpty(key)
				&& (key.equals("Hygl_zhuanzhang")
						|| key.equals("Hygl_zhuanzhang2")
						|| key.equals("Hygl_czjc") || key
							.equals("Hygl_chongzhi"))) {
			return true;
		}
		return false;
	}

	/**
	 * Trimmed query of the latest request; the handler reads it to choose how an answer of "full"
	 * is shown.
	 */
	private String tj;

	/**
	 * The request is "hygl_file_getlist?", the HeadPF header, the JSON body and a trailing "&";
	 * for query "1001" the body is {"info":{"hy_bh":"1001"}}. An empty query sends an empty hy_bh
	 * and only changes the progress text.
	 */
	private void initlv() {
		tj = EditTJ.getText().toString().trim();

		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("hy_bh", tj);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("hygl_file_getlist?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		if (TextUtils.isEmpty(tj)) {
			prd = MyProgressDialog.show(this, R.string.Hygl_quryall_file);
		} else {
			prd = MyProgressDialog.show(this, R.string.Hygl_qurytj_file);
		}
		// The network call must not run on the UI thread; its result comes back through handler.
		new GetDefaultTh(sb).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_query:
			initlv();
			MyKeyboard.closeInputMethod(EditTJ);
			break;
		case R.id.btn_sc:
			// If the scanner cannot be started, the exception is caught and a camera toast is
			// shown.
			try {
				Intent intent2 = new Intent();
				intent2.setClass(this, ScanCaptureAct.class);
				startActivityForResult(intent2, SCrequestCode);
				Child_anim.start2(this);
			} catch (Exception e) {
				MyBottomToast.show(this, R.string.Public_camera_false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the handler either Con_Error_key, for a null reply or "NetWorkError", or Getdefi with
	 * the raw reply in the bundle.
	 */
	private class GetDefaultTh extends Thread {
		private StringBuffer sb;

		public GetDefaultTh(StringBuffer stb) {
			sb = stb;
		}

		@Override
		public void run() {
			Log.v("looktag", "查看发送参数:" + sb.toString());
			String zt;
			zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看返回参数:" + zt);
			if (zt != null) {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = Getdefi;
					Bundle bun = new Bundle();
					bun.putString(Getdefs, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			} else {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so every case here runs on the UI thread and
	 * may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				prd.cancel();
				MyBottomToast.show(Hygl_file.this, R.string.Public_Network_error,
						2000);
				break;
			case Getdefi:
				String defs = msg.getData().getString(Getdefs);
				try {
					// The row list is replaced on every reply, before the status field is checked.
					Dinfolist = new ArrayList<HashMap<String, Object>>();
					JSONObject person = new JSONObject(defs);
					String defzt = person.getString("zt");
					// The "zt" field takes three handled values. "false" shows an error. "full" is
					// treated as no rows. "true" carries the rows in "Info".
					if (defzt.equals("false")) {
						MyTopToast.show(Hygl_file.this,
								R.string.Public_error);
					}
					if (defzt.equals("full")) {
						// With an empty query, a one-line prompt list is shown, and tapping it
						// opens Hygl_add. With a query, only a toast is shown.
						if (TextUtils.isEmpty(tj)) {
							ArrayAdapter<String> arrada = new ArrayAdapter<String>(
									Hygl_file.this,
									R.layout.list_layout_hygl_file_empty,
									new String[] { "当前没有会员,点击添加会员" });
							listview.setAdapter(arrada);
							listview.setOnItemClickListener(new listIsEmptyListener());
						} else {
							MyTopToast.show(Hygl_file.this,
									"查询不到该会员");
						}
					}
					if (defzt.equals("true")) {
						JSONArray info = person.getJSONArray("Info");
						// getString throws if any listed field is missing, which ends parsing in
						// the catch with no adapter set for this reply.
						for (int i = 0; i < info.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp = (JSONObject) info.opt(i);
							String hymc = tmp.getString("hy_mc");
							map.put("hy_mc", hymc);
							map.put("hy_bh", tmp.getString("hy_bh"));
							map.put("hy_xb", tmp.getString("hy_xb"));
							String hy_lx = tmp.getString("hy_lx");
							map.put("hy_lx", hy_lx);
							map.put("hy_jb", tmp.getString("hy_jb"));
							String hy_zt = tmp.getString("hy_zt");
							map.put("hy_zt", hy_zt);
							map.put("hy_kye", tmp.getString("hy_kye"));
							map.put("hy_jf", tmp.getString("hy_jf"));
							map.put("hy_xfje", tmp.getString("hy_xfje"));
							map.put("hy_xfcs", tmp.getString("hy_xfcs"));
							map.put("hy_dh", tmp.getString("hy_dh"));
							map.put("hy_sj", tmp.getString("hy_sj"));
							map.put("hy_sr", tmp.getString("hy_sr"));
							map.put("hy_bate", tmp.getString("hy_bate"));
							map.put("hy_edate", tmp.getString("hy_edate"));
							map.put("hy_gw", tmp.getString("hy_gw"));
							map.put("hy_jsr", tmp.getString("hy_jsr"));
							map.put("hy_bz", tmp.getString("hy_bz"));
							map.put("hy_id", tmp.getString("hy_id"));
							map.put("hy_zjlx", tmp.getString("hy_zjlx"));
							map.put("hy_zjbh", tmp.getString("hy_zjbh"));
							map.put("hy_email", tmp.getString("hy_email"));
							map.put("hy_ljcz", tmp.getString("hy_ljcz"));
							map.put("hy_name", tmp.getString("hy_name"));
							map.put("hy_ckbh", tmp.getString("hy_ckbh"));
							map.put("hy_fdbs", tmp.getString("hy_fdbs"));
							map.put("hy_gzdw", tmp.getString("hy_gzdw"));
							map.put("hy_dz", tmp.getString("hy_dz"));
							map.put("hy_mmzt", tmp.getString("hy_mmzt"));
							// hy_jp comes from TextIn.toJP of hy_mc and is only used by the text
							// filter.
							String jp = TextIn.toJP(hymc);
							map.put("hy_jp", jp);
							// With an IsHyxf key, rows are kept only when hy_zt matches the
							// resource text. With an IsHyZz key, only when hy_lx does. Otherwise
							// every row is kept.
							if (IsHyxf(key)) {
								// 会员消费过来的，只显示指定状态的会员
								if (hy_zt.equals(res
										.getString(R.string.Hygl_add_hy_t6_n1))) {
									Dinfolist.add(map);
								}
							} else {
								// 会员转账过来的，只显示指定类型的会员
								if (IsHyZz(key)) {
									if (hy_lx
											.equals(res
													.getString(R.string.Hygl_add_hy_t4_n2))) {
										Dinfolist.add(map);
									}
								} else {
									Dinfolist.add(map);
								}
							}
						}
						filelistada = new MyHygl_FileListBaseAda(
								Hygl_file.this, Dinfolist);
						listview.setAdapter(filelistada);
						// The typing filter is attached only once a "true" reply has filled the
						// list.
						EditTJ.addTextChangedListener(Mywatcher);
						tv_hysl.setText(String.valueOf(filelistada.getCount()));
						// Select mode returns the clicked row, and with an IsHyxf key it may first
						// check a password. Browse mode opens the detail screen.
						if (key != null) {
							if (IsHyxf(key)) {
								listview.setOnItemClickListener(new listItemHaveMMListener());
							} else {
								listview.setOnItemClickListener(new listResultListener());
							}
						} else {
							listview.setOnItemClickListener(new listIsFullListener());
						}
						// 选择会员时扫码查询且只有一个结果时直接返回该会员（消费时需密码的会员先验证密码）
						if (Scsel && key != null && Dinfolist.size() == 1) {
							HmmMap = Dinfolist.get(0);
							if (IsHyxf(key) && ((String) HmmMap.get("hy_mmzt")).equalsIgnoreCase("y")) {
								YzHymm(HmmMap);
							} else {
								Bundle bun = ItemBun(Dinfolist.get(0));
								Intent it = new Intent();
								it.putExtras(bun);
								setResult(resultCode, it);
								Hygl_file.this.finish();
								Child_anim.exit(Hygl_file.this);
							}
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
					if (prd != null)
						prd.dismiss();
				}
				// Scsel is cleared after every list reply, so a later typed query never returns a
				// row on its own.
				if (prd != null)
					prd.cancel();
				Scsel = false;
				break;
			// The reply is {"Info":{"zt":...}}. "true", in any case, returns HmmMap to the caller;
			// any other text is shown as a toast.
			case Checkhymm:
				String checkzt = msg.getData().getString(Checkhymms);
				try {
					JSONObject person0 = new JSONObject(checkzt);
					JSONObject ftmp2 = person0.getJSONObject("Info");
					String info = ftmp2.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						Intent it = new Intent();
						Bundle bun = ItemBun(HmmMap);
						it.putExtras(bun);
						setResult(resultCode, it);
						Hygl_file.this.finish();
						Child_anim.exit2(Hygl_file.this);
					} else {
						MyTopToast.show(Hygl_file.this, info);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (prd != null)
					prd.cancel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used only for the empty-list prompt row; it opens Hygl_add and closes this screen.
	 */
	private class listIsEmptyListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Hygl_file.this.startActivity(new Intent(Hygl_file.this,
					Hygl_add.class));
			Hygl_file.this.finish();
			Child_anim.start(Hygl_file.this);
		}
	}

	/**
	 * Browse mode: the clicked row's bundle is sent to Hygl_file_thin under "FileThin", and this
	 * screen stays open.
	 */
	private class listIsFullListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			Bundle bun = ItemBun(map);
			Intent it = new Intent(Hygl_file.this, Hygl_file_thin.class);
			it.putExtra("FileThin", bun);
			startActivity(it);
			Child_anim.start(Hygl_file.this);
		}
	}

	/**
	 * Select mode without a password step: returns the clicked row with resultCode and closes.
	 */
	private class listResultListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			Intent it = new Intent();
			Bundle bun = ItemBun(map);
			it.putExtras(bun);
			setResult(resultCode, it);
			Hygl_file.this.finish();
			Child_anim.exit2(Hygl_file.this);
		}
	}

	private class listItemHaveMMListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (Dinfolist != null) {
				HmmMap = (HashMap<String, Object>) parent.getItemAtPosition(position);
				// A row with hy_mmzt "y" (any case) needs a password first; any other row is
				// returned at once.
				if (((String) HmmMap.get("hy_mmzt")).equalsIgnoreCase("y")) {
					YzHymm(HmmMap);
				} else {
					Intent it = new Intent();
					Bundle bun = ItemBun(HmmMap);
					it.putExtras(bun);
					setResult(resultCode, it);
					Hygl_file.this.finish();
					Child_anim.exit2(Hygl_file.this);
				}
			}
		}
	}

	boolean isHidden1;

	@SuppressLint("InflateParams")
	private void YzHymm(HashMap<String, Object> map) {
		isHidden1 = false;
		// Taken from the row passed in and captured by the click listener; it hides the field of
		// the same name.
		final String hybh = (String) map.get("hy_bh");
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_yzhymm);
		al.setCancelable(true);
		View dview = LayoutInflater.from(this).inflate(
				R.layout.dialog_layout_yzhymm, null);
		final EditText edit_hymm = (EditText) dview.findViewById(R.id.edit_hymm);
		ImageView iv_hymm = (ImageView) dview.findViewById(R.id.iv_hymm);
		// The image in the dialog layout is hidden here.
		iv_hymm.setVisibility(View.GONE);
		View v_cancel = dview.findViewById(R.id.v_cancel);
		View v_yes = dview.findViewById(R.id.v_yes);
		al.setView(dview);
		final Dialog dialog = al.show();
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.v_yes:
					String hymm = edit_hymm.getText().toString();
					JSONObject person = new JSONObject();
					JSONObject person2 = new JSONObject();
					try {
						person2.put("hy_bh", hybh);
						person2.put("hy_mm", hymm);
						person.put("info", person2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StringBuffer sb = new StringBuffer();
					sb.append("CheckHymm?");
					sb.append(HeadPF.GetHeadPF());
					sb.append(person.toString());
					sb.append("&");
					prd = MyProgressDialog.show(Hygl_file.this);
					new CheckHymmThread(sb).start();
					break;
				case R.id.v_cancel:
					dialog.dismiss();
					break;
				}
			}
		};
		v_cancel.setOnClickListener(listener);
		v_yes.setOnClickListener(listener);
	}

	/**
	 * Same reply routing as GetDefaultTh, but a good reply goes to the Checkhymm case; the request
	 * is turned into a String when the thread is built.
	 */
	private class CheckHymmThread extends Thread {
		private String sb;

		public CheckHymmThread(StringBuffer sb) {
			this.sb = sb.toString();
		}

		@Override
		public void run() {
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", "" + zt);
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
			} else {
				Message mes = handler.obtainMessage();
				mes.what = Checkhymm;
				Bundle bun = new Bundle();
				bun.putString(Checkhymms, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}

		}
	}

	/**
	 * Copies 28 of the row's string fields into a Bundle for the caller or the detail screen;
	 * hy_mmzt and hy_jp are not copied.
	 */
	private Bundle ItemBun(HashMap<String, Object> map) {
		Bundle bun = new Bundle();
		bun.putString("hy_bh", (String) map.get("hy_bh"));
		bun.putString("hy_mc", (String) map.get("hy_mc"));
		bun.putString("hy_xb", (String) map.get("hy_xb"));
		bun.putString("hy_lx", (String) map.get("hy_lx"));
		bun.putString("hy_jb", (String) map.get("hy_jb"));
		bun.putString("hy_zt", (String) map.get("hy_zt"));
		bun.putString("hy_kye", (String) map.get("hy_kye"));
		bun.putString("hy_jf", (String) map.get("hy_jf"));
		bun.putString("hy_xfje", (String) map.get("hy_xfje"));
		bun.putString("hy_xfcs", (String) map.get("hy_xfcs"));
		bun.putString("hy_dh", (String) map.get("hy_dh"));
		bun.putString("hy_sj", (String) map.get("hy_sj"));
		bun.putString("hy_sr", (String) map.get("hy_sr"));
		bun.putString("hy_bate", (String) map.get("hy_bate"));
		bun.putString("hy_edate", (String) map.get("hy_edate"));
		bun.putString("hy_gw", (String) map.get("hy_gw"));
		bun.putString("hy_jsr", (String) map.get("hy_jsr"));
		bun.putString("hy_bz", (String) map.get("hy_bz"));
		bun.putString("hy_id", (String) map.get("hy_id"));
		bun.putString("hy_zjlx", (String) map.get("hy_zjlx"));
		bun.putString("hy_zjbh", (String) map.get("hy_zjbh"));
		bun.putString("hy_email", (String) map.get("hy_email"));
		bun.putString("hy_ljcz", (String) map.get("hy_ljcz"));
		bun.putString("hy_name", (String) map.get("hy_name"));
		bun.putString("hy_ckbh", (String) map.get("hy_ckbh"));
		bun.putString("hy_fdbs", (String) map.get("hy_fdbs"));
		bun.putString("hy_gzdw", (String) map.get("hy_gzdw"));
		bun.putString("hy_dz", (String) map.get("hy_dz"));
		return bun;
	}

	/**
	 * The filter matches case-insensitively on the joined text of hy_bh, hy_mc, hy_jp and hy_zjbh.
	 * With "A01", "Li", "l" and "123" the text is "a01lil123", so "01l" matches across the field
	 * boundary. Empty input matches every row, and a new adapter is built on each change.
	 */
	TextWatcher Mywatcher = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 按编号、名称、简拼、证件编号过滤列表
			if (filelistada != null) {
				String tos = s.toString().toLowerCase();
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < Dinfolist.size(); i++) {
					HashMap<String, Object> map = Dinfolist.get(i);
					String str = ((String) map.get("hy_bh")
							+ (String) map.get("hy_mc")
							+ (String) map.get("hy_jp")
							+ (String) map.get("hy_zjbh")).toLowerCase();
					if (str.indexOf(tos) != -1) {
						list.add(map);
					}
				}
				filelistada = new MyHygl_FileListBaseAda(getApplicationContext(),
						list);
				listview.setAdapter(filelistada);
				tv_hysl.setText(String.valueOf(filelistada.getCount()));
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
	 * Set by a successful scan and used by the next list reply to return a single row at once.
	 */
	boolean Scsel = false;

	@Override
	protected void onStop() {
		super.onStop();
		if (EditTJ != null) {
			MyKeyboard.closeInputMethod(EditTJ);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan text fills the query box with the cursor at its end. That edit runs the text
		// filter first, then Scsel is set and a fresh query is sent.
		if (SCrequestCode == requestCode) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				EditTJ.setText(contents);
				EditTJ.setSelection(contents.length());
				Scsel = true;
				initlv();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
