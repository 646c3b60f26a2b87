/*
 * Add or edit screen for a plan record, with a name, a ratio, a status and three pages of detail
 * lists shown in a ViewPager. onCreate builds the title bar, fields, pager and page helpers, then
 * reads the Intent to pick add or edit mode and starts loading the lists. The first load is a
 * chain: each GetDlDZlistThread2 reply goes to the page at index Pinfo, then the handler moves
 * Pinfo forward and starts the next thread. A single page is reloaded later through
 * GetDlDZlistThread, and the save button posts an AddCxfa request through AddCxfaThread. Pinfo,
 * Tfix and Dzfa_bh are shared between the main thread, the worker threads and the handler.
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
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyAddPageraAda;
import com.pelvevo.adapter.MyHyAddPageraChangeListener;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the form fields and three page helpers, runs network calls on plain threads
 * and handles every reply on the main thread through handler.
 */
@SuppressLint("InflateParams") public class Hyxg_cxfa_setting_add extends MyGcActivity implements View.OnClickListener {

	// 顶部标签
	private RelativeLayout Title_r1, Title_r2, Title_r3;
	private TextView Title_tv1, Title_tv2, Title_tv3;
	/**
	 * Built once in InitView and passed to the page-change listener together with Title_v.
	 */
	private TextView[] Title_tv = null;
	private View Title_v1, Title_v2, Title_v3;
	private View[] Title_v = null;

	// ViewPage部分
	private ViewPager vp;
	private MyHyAddPageraAda myvpada;
	private View Page1 = null, Page2 = null, Page3 = null;

	// Page部分
	private Hyxg_cxfa_setting_add_pone P1;
	private Hyxg_cxfa_setting_add_ptwo P2;
	private Hyxg_cxfa_setting_add_pthree P3;

	private Resources res;

	/**
	 * Bundle keys and message codes for the replies: Defkey is a single-page reload, Defkey2 is a
	 * step of the first chained load, and Addzt is a save result.
	 */
	private final String Defkeys = "DEFKEYS", Defkeys2 = "DEFKEYS2", Addzts = "ADDZTS";
	private final int Defkey = 101, Defkey2 = 102, Addzt = 201;
	/**
	 * Progress dialog shown before a request; the handler cancels it on a network error or a save
	 * reply, and the list replies pass it on to the page helpers.
	 */
	private ProgressDialog prd;
	private MyApplication APP;

	/**
	 * Name, ratio and status fields; the status field is filled from a chooser dialog in onClick.
	 */
	private EditText edit_famc, edit_zddzbl, edit_kyzt;

	// 是否是修改，默认增加
	boolean Tfix;
	// 默认增加
	int Addxg = 1;
	// 方案编号
	String Dzfa_bh = "";
	// 方案名称
	String Dzfa_mc = "";
	// 最大电弹比例
	String Dzfa_dzbl = "";
	// 方案状态
	String Dzfa_zt = "N";

	/**
	 * The call order matters: GetIntent sets the title text and the field values, so InitTitle and
	 * findViews must run first, and InitView must create P1 to P3 before any list reply reaches
	 * the handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局,视图
		setContentView(R.layout.activity_hyxg_cxfa_add);
		// 得到application
		APP = (MyApplication) getApplication();

		InitTitle();
		findViews();
		InitView();
		GetIntent();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 得到传值
	private void GetIntent() {
		Intent it = getIntent();
		if (it != null) {
			// Tfix stays false when the extra is absent, so the screen starts in add mode.
			Tfix = it.getBooleanExtra("Dxfa_Fix", false);
			if (Tfix) {
				// Addxg is sent as "Addxg" in the save request, with 1 for add and 2 for edit.
				Addxg = 2;
				Child_title.Title.setText(R.string.Setting_Hyxg_cxfa_fix);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) it
						.getSerializableExtra("map");
				Dzfa_bh = (String) map.get("Dzfa_bh");
				Dzfa_mc = (String) map.get("Dzfa_mc");
				Dzfa_dzbl = (String) map.get("Dzfa_dzbl");
				Dzfa_zt = (String) map.get("Dzfa_zt");
				edit_famc.setText(Dzfa_mc);
				edit_zddzbl.setText(Dzfa_dzbl);
				// Only "Y" shows the available label; any other value shows the other label.
				if (Dzfa_zt.equals("Y")) {
					edit_kyzt.setText(R.string.Setting_Hyxg_cxfa_add_t3_ky);
				} else {
					edit_kyzt.setText(R.string.Setting_Hyxg_cxfa_add_t3_ty);
				}
			}
		}
		// 默认的正常状态
		Pinfo = 0;
		// 启动对话框
		prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
		// Starts the first request of the chain; the handler starts the requests for pages 1 and 2
		// in turn.
		new GetDlDZlistThread2().start();
	}

	// 初始化标题
	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_cxfa_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		// The right-hand title button acts as the save button.
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			// 信息提交
			@Override
			public void onClick(View v) {
				Submit();
			}
		});
	}

	private void findViews() {
		edit_famc = (EditText) findViewById(R.id.edit_famc);
		edit_zddzbl = (EditText) findViewById(R.id.edit_zddzbl);
		edit_kyzt = (EditText) findViewById(R.id.edit_kyzt);
		vp = (ViewPager) findViewById(R.id.viewpager);
		// edit_kyzt is set only through the chooser dialog that onClick opens.
		edit_kyzt.setOnClickListener(this);

		// 执行效果
		SpannableString ss = new SpannableString(
				getString(R.string.Setting_Hyxg_cxfa_add_teshu_t2_h));
		SpannableString ss2 = new SpannableString(
				getString(R.string.Public_bitian));

		// The span sets 14 dp, because the true flag means dip units. The same span object sets
		// the hint size on both fields, independent of the size of the typed text.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss2.setSpan(ass, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置提示text
		edit_zddzbl.setHint(new SpannedString(ss));
		edit_famc.setHint(new SpannedString(ss2));

	}

	// 初始化视图
	@SuppressLint("InflateParams") private void InitView() {
		res = getResources();

		Title_r1 = (RelativeLayout) findViewById(R.id.top_rlayout1);
		Title_r2 = (RelativeLayout) findViewById(R.id.top_rlayout2);
		Title_r3 = (RelativeLayout) findViewById(R.id.top_rlayout3);

		Title_tv1 = (TextView) findViewById(R.id.top_tv1);
		Title_tv2 = (TextView) findViewById(R.id.top_tv2);
		Title_tv3 = (TextView) findViewById(R.id.top_tv3);
		// The null checks keep the arrays from being rebuilt if InitView runs again.
		if (Title_tv == null) {
			Title_tv = new TextView[] { Title_tv1, Title_tv2, Title_tv3 };
		}

		Title_v1 = findViewById(R.id.top_v1);
		Title_v2 = findViewById(R.id.top_v2);
		Title_v3 = findViewById(R.id.top_v3);
		if (Title_v == null) {
			Title_v = new View[] { Title_v1, Title_v2, Title_v3 };
		}

		Title_r1.setOnClickListener(this);
		Title_r2.setOnClickListener(this);
		Title_r3.setOnClickListener(this);

		// 初始化ViewPage
		List<View> mTabs = new ArrayList<View>();
		Page1 = LayoutInflater.from(Hyxg_cxfa_setting_add.this).inflate(
				R.layout.activity_hyxg_cxfa_page_one, null);
		Page2 = LayoutInflater.from(Hyxg_cxfa_setting_add.this).inflate(
				R.layout.activity_hyxg_cxfa_page_two, null);
		Page3 = LayoutInflater.from(Hyxg_cxfa_setting_add.this).inflate(
				R.layout.activity_hyxg_cxfa_page_three, null);
		mTabs.add(Page1);
		mTabs.add(Page2);
		mTabs.add(Page3);
		// 适配器
		myvpada = new MyHyAddPageraAda(mTabs);
		// 设置适配器
		vp.setAdapter(myvpada);
		// 设置View的监听事件
		vp.setOnPageChangeListener(new MyHyAddPageraChangeListener(this,
				Title_tv, Title_v));
		vp.setCurrentItem(0);

		// 各个Page初始化实现
		P1 = new Hyxg_cxfa_setting_add_pone(this, Page1);
		P2 = new Hyxg_cxfa_setting_add_ptwo(this, Page2);
		P3 = new Hyxg_cxfa_setting_add_pthree(this, Page3);
	}

	// 监听事件
	@Override
	public void onClick(View v) {

		// A tap on a tab scrolls the pager smoothly to page 0, 1 or 2.
		switch (v.getId()) {
		case R.id.top_rlayout1:
			vp.setCurrentItem(0, true);
			break;
		case R.id.top_rlayout2:
			vp.setCurrentItem(1, true);
			break;
		case R.id.top_rlayout3:
			vp.setCurrentItem(2, true);
			break;
		case R.id.edit_kyzt:
			String ky = res.getString(R.string.Setting_Hyxg_cxfa_add_t3_ky);
			String ty = res.getString(R.string.Setting_Hyxg_cxfa_add_t3_ty);
			// The index order matters: which 0 picks the available label, which 1 the other one.
			// Submit turns the label text back into "Y" or "N".
			final String[] zts = new String[] { ky, ty };
			AlertDialog.Builder al = new AlertDialog.Builder(
					Hyxg_cxfa_setting_add.this);
			al.setTitle(R.string.Public_Dialog_prompt);
			al.setItems(zts, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 设置文本框
					edit_kyzt.setText(zts[which]);
				}
			}).create().show();
			break;

		default:
			break;
		}
	}

	// 提交操作
	private void Submit() {
		// 方案名称
		Dzfa_mc = edit_famc.getText().toString().trim();
		// 最大电弹比例
		Dzfa_dzbl = edit_zddzbl.getText().toString().trim();
		// 方案状态
		String zt = edit_kyzt.getText().toString().trim();

		// Checks run in order and only the first failure is shown: an empty name, then an empty
		// ratio, then a ratio that starts with "." (for example ".5" is rejected but "0.5"
		// passes).
		if (TextUtils.isEmpty(Dzfa_mc)) {
			MyTopToast.show(Hyxg_cxfa_setting_add.this,
					R.string.Setting_Hyxg_cxfa_add_t1_toast);
		} else if (TextUtils.isEmpty(Dzfa_dzbl)) {
			MyTopToast.show(Hyxg_cxfa_setting_add.this,
					R.string.Setting_Hyxg_cxfa_add_t2_toast);
		} else if (Dzfa_dzbl.indexOf(".") == 0) {
			MyTopToast.show(Hyxg_cxfa_setting_add.this,
					R.string.Setting_Hyxg_cxfa_add_t2_toast2);
		} else {
			// Only the "available" label counts as available; any other text, including empty,
			// becomes "N".
			if (zt.equals(res.getString(R.string.Setting_Hyxg_cxfa_add_t3_ky))) {
				Dzfa_zt = "Y";
			} else {
				Dzfa_zt = "N";
			}
			// Request body shape: {"info":{...}}. In add mode Dzfamx_dzfa uses APP.getONLYID(),
			// the same id the list threads send in add mode; in edit mode it uses the plan number.
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("Dzfa_bh", Dzfa_bh);
				person2.put("Dzfa_mc", Dzfa_mc);
				person2.put("Dzfa_dzbl", Dzfa_dzbl);
				person2.put("Dzfa_zt", Dzfa_zt);
				person2.put("Addxg", String.valueOf(Addxg));

				if (Tfix) {
					person2.put("Dzfamx_dzfa", Dzfa_bh);
				} else {
					person2.put("Dzfamx_dzfa", APP.getONLYID());
				}

				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request string is "AddCxfa?", then the HeadPF header, then the JSON, then a
			// trailing "&".
			StringBuffer sb = new StringBuffer();
			sb.append("AddCxfa?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			// This dialog stays open until the handler gets an Addzt reply or a network error.
			prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
			new AddCxfaThread(sb).start();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 10, 11 and 12 map to pages 0, 1 and 2; any other code keeps the current
		// Pinfo.
		if (resultCode == RESULT_OK) {
			// 直接switch界面
			switch (requestCode) {
			case 10:
				Pinfo = 0;
				break;
			case 11:
				Pinfo = 1;
				break;
			case 12:
				Pinfo = 2;
				break;
			}
			// The page list is reloaded only when the result reports ADDInfo as true.
			boolean zt = data.getBooleanExtra("ADDInfo", false);
			if (zt) {
				prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
				new GetDlDZlistThread().start();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sets the page index and reloads just that page, without showing a new progress dialog.
	 */
	public void F5List(int Pinfo) {
		this.Pinfo = Pinfo;
		new GetDlDZlistThread().start();
	}

	/**
	 * Reloads one page: it reads ONLYID on the calling thread, sends GetCxfa_Tsdl for the page in
	 * Pinfo and posts the reply as Defkey.
	 */
	public class GetDlDZlistThread extends Thread {
		MyApplication APP;
		String onlyid;

		public GetDlDZlistThread() {
			APP = (MyApplication) getApplication();
			onlyid = APP.getONLYID();
		}

		@Override
		public void run() {
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {

				if (Tfix) {
					person2.put("Dzfamx_dzfa", Dzfa_bh);
				} else {
					person2.put("Dzfamx_dzfa", onlyid);
				}

				// Pinfo is read when run() executes, not when the thread is built; for example
				// page 1 is sent as "1".
				person2.put("Dzfamx_dzlxbh", String.valueOf(Pinfo));
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetCxfa_Tsdl?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", new StringBuilder(String.valueOf(zt)).toString());
			// A null reply or the text "NetWorkError" both become Con_Error_key, which shows a
			// network error toast.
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
				bun.putString(Defkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = Defkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Same request as GetDlDZlistThread, but the reply is posted as Defkey2, so the handler goes
	 * on to the next page.
	 */
	public class GetDlDZlistThread2 extends Thread {

		MyApplication APP;
		String onlyid;

		public GetDlDZlistThread2() {
			APP = (MyApplication) getApplication();
			onlyid = APP.getONLYID();
		}

		@Override
		public void run() {
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {

				if (Tfix) {
					person2.put("Dzfamx_dzfa", Dzfa_bh);
				} else {
					person2.put("Dzfamx_dzfa", onlyid);
				}

				person2.put("Dzfamx_dzlxbh", String.valueOf(Pinfo));
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetCxfa_Tsdl?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", new StringBuilder(String.valueOf(zt)).toString());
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
				bun.putString(Defkeys2, zt);
				Message mes = handler.obtainMessage();
				mes.what = Defkey2;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Index 0 to 2 of the page being loaded. It is written on the main thread and read by the
	 * worker threads when they build a request.
	 */
	int Pinfo = 0;
	/**
	 * Created on the main thread during construction, so every reply is handled on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 网络错误
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_cxfa_setting_add.this,
						R.string.Public_Network_error);
				break;
			case Defkey:
				String Definfolist = msg.getData().getString(Defkeys);
				// A single-page reply goes to the helper for Pinfo; a value outside 0 to 2 is
				// ignored.
				switch (Pinfo) {
				case 0:
					P1.Deffix(Tfix, Dzfa_bh);
					P1.Deflist(Definfolist, prd);
					break;
				case 1:
					P2.Deffix(Tfix, Dzfa_bh);
					P2.Deflist(Definfolist, prd);
					break;
				case 2:
					P3.Deffix(Tfix, Dzfa_bh);
					P3.Deflist(Definfolist, prd);
					break;
				}
				break;
			// 依次加载各页列表
			case Defkey2:
				String Definfolist2 = msg.getData().getString(Defkeys2);
				// Chain trace: at 0, page 1 is filled, Pinfo becomes 1 and the next request
				// starts; at 1, page 2 is filled and Pinfo becomes 2; at 2, page 3 is filled and
				// the chain ends after three requests.
				switch (Pinfo) {
				case 0:
					P1.Deffix(Tfix, Dzfa_bh);
					P1.Deflist(Definfolist2, prd);
					Pinfo = 1;
					new GetDlDZlistThread2().start();
					break;
				case 1:
					P2.Deffix(Tfix, Dzfa_bh);
					P2.Deflist(Definfolist2, prd);
					Pinfo = 2;
					new GetDlDZlistThread2().start();
					break;
				case 2:
					P3.Deffix(Tfix, Dzfa_bh);
					P3.Deflist(Definfolist2, prd);
					break;
				}
				break;
			case Addzt:
				String zt = msg.getData().getString(Addzts);
				try {
					// Expected reply shape: {"Info":{"zt":...}}; a missing key or invalid JSON
					// throws, then the dialog is closed and an error is shown.
					JSONObject jsobj = new JSONObject(zt);
					JSONObject infos = jsobj.getJSONObject("Info");
					String ClzInfo = infos.getString("zt");
					// Success is "true" in any letter case; any other zt text is shown as the
					// message of a prompt dialog.
					if (ClzInfo.equalsIgnoreCase("true")) {
						if (Tfix) {
							MyTopToast.show(Hyxg_cxfa_setting_add.this,
									R.string.Public_Dialog_fix_success);
						} else {
							MyTopToast.show(Hyxg_cxfa_setting_add.this,
									R.string.Public_Dialog_add_success);
						}
						Intent it = new Intent(Hyxg_cxfa_setting_add.this,
								Hyxg_cxfa_setting.class);
						// The calling list screen checks RESULT_OK before refreshing.
						setResult(RESULT_OK, it);
						// finish() runs before Child_anim.exit, which is passed this activity.
						finish();
						Child_anim.exit(Hyxg_cxfa_setting_add.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_cxfa_setting_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(ClzInfo);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
					// The dialog is cancelled for both success and failure.
					if (prd != null) {
						prd.cancel();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
					MyBottomToast.show(Hyxg_cxfa_setting_add.this,
							R.string.Public_Network_error);
				}

			}

		};
	};

	/**
	 * Sends a save request that is already built and posts the raw reply as Addzt, or
	 * Con_Error_key on a null reply or "NetWorkError".
	 */
	public class AddCxfaThread extends Thread {
		StringBuffer sb;

		public AddCxfaThread(StringBuffer sb) {
			this.sb = sb;
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", new StringBuilder(String.valueOf(zt)).toString());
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
				bun.putString(Addzts, zt);
				Message mes = handler.obtainMessage();
				mes.what = Addzt;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

}
