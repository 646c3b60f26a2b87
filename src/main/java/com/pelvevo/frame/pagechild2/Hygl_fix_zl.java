/*
 * Lets the user edit a member record on two swipeable tabs and save it to the server. onCreate
 * builds the title bar, the tab strip and the pager, then a background thread creates the page
 * helpers P1–P3. Their init runs on the UI thread before the UIok message, which fetches member
 * levels and then timing packages on GetDefaultInfoThread. Picking a member in Hygl_file fills the
 * page fields through onActivityResult. Save collects fields from P1–P3 and posts them on
 * FixHyThread, and every thread reports back through the single handler, which also shares the prd
 * progress dialog.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyAddPageraAda;
import com.pelvevo.adapter.MyHyAddPageraChangeListener;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild4.Hyxg_hyjb_setting;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改会员资料
 * 
 * */
public class Hygl_fix_zl extends MyGcActivity implements View.OnClickListener {

	/**
	 * Request code for the member picker started from query_hy; onActivityResult matches on it.
	 */
	public static final int HyxxCode = 100 ;
	/**
	 * Sent as the "key" extra to Hygl_file.
	 */
	public static final String keypath = "Hygl_fix" ;		//标记启动的页面
	
	/**
	 * Message code the setup thread sends once the pages exist; its handler case starts loading
	 * defaults.
	 */
	private final int UIok = 10;

	private TextView[] Title_tv = null;		// 下面3个切换布局
	
	private RelativeLayout Title_r1;
	private RelativeLayout Title_r2;
	private RelativeLayout Title_r3;
	
	private TextView Title_tv1;
	private TextView Title_tv2;
	private TextView Title_tv3;
	
	private View[] Title_v = null;			// 下面3个灰色显示条

	private View Title_v1;
	private View Title_v2;
	private View Title_v3;

	private View query_hy;
	private TextView query_hy_t;

	private ViewPager vp;
	private MyHyAddPageraAda myvpada;

	/**
	 * All three pages are inflated, but only Page1 and Page2 go into the pager; Page3 is still
	 * passed to P3.init, so P3 can read and fill its views.
	 */
	private View Page1 = null;
	private View Page2 = null;
	private View Page3 = null;
	
	// 3个布局变量
	private Hygl_fix_zl_page1 P1;
	private Hygl_fix_zl_page2 P2;
	private Hygl_fix_zl_page3 P3;

	// 提交修改
	private static final int FIXHY = 99;
	/**
	 * Bundle key for the save response carried by a FIXHY message.
	 */
	private static final String FIXHYS = "FIXHYS";
	// 获取默认信息
	private static final int Getdefi = 55;
	private final static String Getdefs = "def";
	// 获取默认信息2
	private static final int Getdefi_ck = 58;
	private final static String Getdefs_ck = "fixztck";

	/**
	 * One dialog is shared by every request: each show replaces the reference, and each handler
	 * branch that ends a request cancels it.
	 */
	private ProgressDialog prd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: FindViews needs the layout set, and init needs vp and the title
		// arrays that FindViews fills.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_fix_zl);
		InitTitle();
		FindViews();
		init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The right-hand title button is the only path to SubmitInfo.
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.Hygl_fix_t1);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitInfo();
			}
		});
	}

	/**
	 * The tab TextViews and underline Views are paired by index (0, 1, 2), so the pager listener
	 * can highlight tab i when page i is shown.
	 */
	private void FindViews() {
		vp = (ViewPager) findViewById(R.id.vp);
		
		Title_r1 = (RelativeLayout) findViewById(R.id.top_rlayout1);
		Title_r2 = (RelativeLayout) findViewById(R.id.top_rlayout2);
		Title_r3 = (RelativeLayout) findViewById(R.id.top_rlayout3);
		
		Title_tv1 = (TextView) findViewById(R.id.top_tv1);
		Title_tv2 = (TextView) findViewById(R.id.top_tv2);
		Title_tv3 = (TextView) findViewById(R.id.top_tv3);
		// The arrays are built only on the first call, so later calls keep the first set of views.
		if (Title_tv == null) {
			Title_tv = new TextView[] { Title_tv1, Title_tv2, Title_tv3 };
		}
		Title_v1 = findViewById(R.id.top_v1);
		Title_v2 = findViewById(R.id.top_v2);
		Title_v3 = findViewById(R.id.top_v3);
		if (Title_v == null) {
			Title_v = new View[] { Title_v1, Title_v2, Title_v3 };
		}
		// 暂时屏蔽掉第3个页面
		Title_r3.setVisibility(View.GONE);
		Title_tv3.setVisibility(View.GONE);
		Title_v3.setVisibility(View.GONE);

		query_hy = findViewById(R.id.query_hy);
		query_hy_t = (TextView) findViewById(R.id.query_hy_t);

		// This activity handles the member query and the tab layouts itself in onClick.
		query_hy.setOnClickListener(this);

		Title_r1.setOnClickListener(this);
		Title_r2.setOnClickListener(this);
		Title_r3.setOnClickListener(this);
	}

	/**
	 * Returns before the page helpers exist; until UIThone posts their init, P1–P3 are null.
	 */
	@SuppressLint("InflateParams")
	private void init() {
		List<View> mTabs = new ArrayList<View>();
		Page1 = LayoutInflater.from(this).inflate(
				R.layout.activity_hygl_fix_zl_one, null);
		Page2 = LayoutInflater.from(this).inflate(
				R.layout.activity_hygl_fix_zl_two, null);
		Page3 = LayoutInflater.from(this).inflate(
				R.layout.activity_hygl_fix_zl_three, null);

		mTabs.add(Page1);
		mTabs.add(Page2);

		myvpada = new MyHyAddPageraAda(mTabs);
		vp.setAdapter(myvpada);
		// The listener receives the same arrays that FindViews built, so swiping updates the tab
		// highlight.
		vp.setOnPageChangeListener(new MyHyAddPageraChangeListener(this,
				Title_tv, Title_v));
		vp.setCurrentItem(0);
		new UIThone().start();
	}

	// 初始化3个页面，完成后通知加载默认信息
	class UIThone extends Thread {
		/**
		 * The helpers are only constructed here; any code that touches their views runs in the
		 * posted runnable on the UI thread.
		 */
		@Override
		public void run() {
			P1 = new Hygl_fix_zl_page1();
			P2 = new Hygl_fix_zl_page2();
			P3 = new Hygl_fix_zl_page3();

			// From a worker thread this queues the runnable on the main looper before the UIok
			// message below, so P1–P3 are initialised before the handler starts loading defaults.
			Hygl_fix_zl.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					P1.init(Hygl_fix_zl.this, Page1);
					P2.init(Hygl_fix_zl.this, Page2);
					P3.init(Hygl_fix_zl.this, Page3);
				}
			});

			handler.sendEmptyMessage(UIok);

			super.run();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the query branch uses the intent.
		Intent it = null;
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
		// Opens the member list; the chosen member comes back with result code 5 under HyxxCode.
		case R.id.query_hy:
			it = new Intent(this, Hygl_file.class);
			it.putExtra("key", keypath);
			startActivityForResult(it, HyxxCode);
			break;

		default:
			break;
		}
	}

	/**
	 * Each page writes its fields into the shared person2 and returns null to block the save; the
	 * order is P1, then P2, then P3.
	 */
	private void SubmitInfo() {

		/**
		 * 主要用来发送请求生产参数的对象
		 * */
		JSONObject person = new JSONObject();

		/**
		 * 填充参数的对象
		 * */
		JSONObject person2 = new JSONObject();

		/**
		 * 依次由P1、P2、P3填充参数，任一返回null则不提交
		 * */
		JSONObject Pi1 = P1.SuInfo(person2);
		// A null from any page stops at once, so later pages are not asked and no request or
		// dialog is started.
		if (Pi1 != null) {
			JSONObject Pi2 = P2.SuInfo(person2);
			if (Pi2 != null) {
				JSONObject Pi3 = P3.SuInfo(person2);
				if (Pi3 != null) {

					/**
					 * 最后打包参数
					 * */
					try {
						// The collected fields are nested under "info", e.g. {"info":{...page
						// fields...}}.
						person.put("info", person2);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The request line is "FixHyxx?", then the header from HeadPF, then the JSON
					// text, then a trailing "&".
					StringBuffer sb = new StringBuffer();
					sb.append("FixHyxx?");
					sb.append(HeadPF.GetHeadPF());
					sb.append(person.toString());
					sb.append("&");
					Log.v("looktag", "查看发送的参数:\n" + sb.toString());

					/**
					 * 加载进度条
					 * */
					prd = MyProgressDialog.show(this,
							R.string.Public_PrDialog_wait);
					// The network call runs off the UI thread; the result comes back as a FIXHY or
					// Con_Error_key message.
					new FixHyThread(sb).start();

				}
			}
		}

	}

	/**
	 * Created during activity construction on the main thread, so every message from the worker
	 * threads is handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bun = null;
			String content = null;
			switch (msg.what) {
			// Shows the wait dialog for the whole default-loading sequence; it is cancelled after
			// the second response, or earlier on "false", a parse error or a network error.
			case UIok:
				// 加载默认信息
				prd = MyProgressDialog.show(Hygl_fix_zl.this,
						R.string.Public_PrDialog_wait);
				new GetDefaultInfoThread().start();
				query_hy_t.requestFocus();
				break;
			// First default response: the member level list.
			case Getdefi:
				bun = msg.getData();
				content = bun.getString(Getdefs);
				try {
					List<HashMap<String, Object>> DKminfolist = new ArrayList<HashMap<String, Object>>();
					JSONObject person2 = new JSONObject(content);
					String hyztzygzt = person2.getString("zt");

					// A successful reply leaves the dialog up, because the timing-package reply is
					// still on its way.
					if (hyztzygzt.equals("true")) {
						String Info1 = null;
						JSONArray Info = null;
						Info = person2.getJSONArray("Info");
						for (int i = 0; i < Info.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();

							// opt returns Object, so the cast assumes every element of Info is a
							// JSON object.
							JSONObject tmp = (JSONObject) Info.opt(i);

							Info1 = tmp.getString("jbbh");
							map.put("hyjb", Info1);

							Info1 = tmp.getString("jbmc");
							map.put("jbmc", Info1);

							Info1 = tmp.getString("hyjf");
							map.put("hyjf", Info1);

							DKminfolist.add(map);
						}
						// Each level becomes keys hyjb, jbmc and hyjf; e.g.
						// {"jbbh":"01","jbmc":"Gold","hyjf":"10"} gives hyjb=01, jbmc=Gold,
						// hyjf=10.
						P1.Edefault(DKminfolist);
					}

					// On "full" the user may leave for the level settings screen, which closes
					// this editor.
					if (hyztzygzt.equals("full")) {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl_fix_zl.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(R.string.Hygl_add_hy_t5_full);
						al.setNegativeButton(R.string.Public_Dialog_cancel,
								null);
						al.setPositiveButton(R.string.Public_Dialog_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												Hygl_fix_zl.this,
												Hyxg_hyjb_setting.class));
										finish();
										Child_anim.start(Hygl_fix_zl.this);
									}
								});
						al.create().show();
					}

					// Only this outcome and a parse error cancel the dialog in this branch.
					if (hyztzygzt.equals("false")) {
						MyBottomToast.show(Hygl_fix_zl.this,
								R.string.Public_error, 2000);
						if (prd != null) {
							prd.cancel();
						}
					}

				} catch (JSONException e) {
					// A reply with no "zt" or bad JSON lands here, and the dialog is closed so the
					// screen is not stuck waiting.
					if (prd != null) {
						prd.cancel();
					}
					e.printStackTrace();
				}
				break;
			// Second default response: timing packages from jsjc_* fields, renamed to hyck_* keys
			// for P3.
			case Getdefi_ck:
				bun = msg.getData();
				content = bun.getString(Getdefs_ck);
				try {
					ArrayList<HashMap<String, Object>> DefsCklist = new ArrayList<HashMap<String, Object>>();

					JSONObject person3 = new JSONObject(content);
					String hyztzygzt = person3.getString("zt");

					if (hyztzygzt.equals("true")) {
						String Info1 = null;
						JSONArray Info = null;
						Info = person3.getJSONArray("Info");
						for (int i = 0; i < Info.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp = (JSONObject) Info.opt(i);

							Info1 = tmp.getString("jsjc_bh");
							map.put("hyck_bh", Info1);
							Info1 = null;

							Info1 = tmp.getString("jsjc_mc");
							map.put("hyck_mc", Info1);
							Info1 = null;

							Info1 = tmp.getString("jsjc_kkje");
							map.put("hyck_xf", Info1);
							Info1 = null;

							DefsCklist.add(map);
						}
						// P3 receives the list even though its page is not in the pager.
						P3.DefTV(DefsCklist);
					}

					// "full" 时只显示一个空选项
					if (hyztzygzt.equals("full")) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("hyck_bh", "");
						map.put("hyck_mc", "无");
						map.put("hyck_xf", "0");
						DefsCklist.add(map);
						P3.DefTV(DefsCklist);
					}

					// After any outcome, including a JSON error, the branch falls through to
					// cancel the dialog.
					if (hyztzygzt.equals("false")) {
						MyBottomToast.show(Hygl_fix_zl.this,
								R.string.Public_error, 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
				
			// Save response; FixHyThread tags it with the literal 99, which equals FIXHY.
			case FIXHY:
				content = msg.getData().getString(FIXHYS);
				try {
					JSONObject person0 = new JSONObject(content);
					JSONObject ftmp2 = person0.getJSONObject("Info");
					String info = ftmp2.getString("zt");
					// Success is read from Info.zt with case ignored; any other text is shown to
					// the user as the error message.
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hygl_fix_zl.this,
								R.string.Public_Dialog_fix_success, 1800);
						finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl_fix_zl.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						// The server's zt string itself becomes the dialog body.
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
				break;
			// Sent by either worker when PostGet returns null or "NetWorkError".
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hygl_fix_zl.this,
						R.string.Public_Network_error, 2000);
				break;
			}
		}
	};

	/**
	 * Holds the request built by SubmitInfo and performs a single blocking PostGet.
	 */
	private class FixHyThread extends Thread {
		private StringBuffer sb;

		public FixHyThread(StringBuffer sbf) {
			this.sb = sbf;
		}

		@Override
		public void run() {

			Log.v("looktag", sb.toString());
			// A null and "NetWorkError" are handled alike, and anything else is passed on
			// unparsed.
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
				
				Message mes = handler.obtainMessage();
				// 99 is the FIXHY code.
				mes.what = 99;
				Bundle bun = new Bundle();
				bun.putString(FIXHYS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);

				super.run();

			}
		}
	}

	/**
	 * 加载默认的相关内容 1 hygl_addhy_default // 会员级别
	 * 2 hygl_addhy_cktc // 计时金额信息
	 * */
	private class GetDefaultInfoThread extends Thread {
		/**
		 * Two requests run one after the other; the second runs only if the first got a usable
		 * reply.
		 */
		@Override
		public void run() {

			StringBuffer sb = null;
			String zt = null;

			sb = new StringBuffer();
			sb.append("hygl_addhy_default?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", "发送默认参数1:" + sb.toString());
			// Blocks this worker thread, not the UI.
			zt = MySocket.PostGet(sb.toString());

			// A failure here ends the thread, so the timing-package request is never sent.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				// The level reply is posted before the second request starts, so the handler can
				// process it while the second call is in flight.
				Message mes = handler.obtainMessage();
				mes.what = Getdefi;
				Bundle bun = new Bundle();
				bun.putString(Getdefs, zt);
				mes.setData(bun);
				handler.sendMessage(mes);

				// The buffer is rebuilt rather than reused, so the second request carries only its
				// own path and header.
				sb = null;
				zt = null;
				sb = new StringBuffer();
				sb.append("hygl_addhy_cktc?");
				sb.append(HeadPF.GetHeadPF());
				Log.v("looktag", "发送默认参数3:" + sb.toString());
				// A failure here sends Con_Error_key after Getdefi has already been posted, so the
				// dialog is closed by the error branch.
				zt = MySocket.PostGet(sb.toString());

				if (zt == null) {
					mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else if (zt.equals("NetWorkError")) {
					mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Message mes3 = handler.obtainMessage();
					mes3.what = Getdefi_ck;
					Bundle bun3 = new Bundle();
					bun3.putString(Getdefs_ck, zt);
					mes3.setData(bun3);
					handler.sendMessage(mes3);

					super.run();
				}
			}
		}
	}

	/**
	 * Both branches read data.getExtras() only after matching the result code, so a cancelled
	 * picker is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the member picker's custom result code 5 counts as a selection.
		if (HyxxCode == requestCode) {
			// Any other result code leaves the fields untouched.
			if (5 == resultCode) {
				Bundle bun = data.getExtras();
				if (bun != null) {

					// 会员档案
					String hybh = bun.getString("hy_bh");
					String hymc = bun.getString("hy_mc");
					String hyxb = bun.getString("hy_xb");
					String hylx = bun.getString("hy_lx");
					String hyjb = bun.getString("hy_jb");
					String hyzt = bun.getString("hy_zt");
					String hyjf = bun.getString("hy_jf");
					// 卡信息
					String hyid = bun.getString("hy_id");
					String hyedate = bun.getString("hy_edate");
					// 会员其他信息1 联系资料
					String hydh = bun.getString("hy_dh");
					String hysj = bun.getString("hy_sj");
					String hyemail = bun.getString("hy_email");
					String hydz = bun.getString("hy_dz");
					// 会员其他信息1 个人资料
					String hysr = bun.getString("hy_sr");
					String hygw = bun.getString("hy_gw");
					String hyjsr = bun.getString("hy_jsr");
					String hybz = bun.getString("hy_bz");
					String hyzjlx = bun.getString("hy_zjlx");
					String hyzjbh = bun.getString("hy_zjbh");

					// These fields are reached directly on P1 and P2, so the helpers must already
					// be initialised.
					P1.Edit_hybh.setText(hybh);
					P1.Edit_hymc.setText(hymc);
					P1.Textv_xb.setText(hyxb);
					// Textv_hylx is accessed through the class, so it is a static field of
					// Hygl_fix_zl_page1.
					Hygl_fix_zl_page1.Textv_hylx.setText(hylx);
					P1.Textv_hyjb.setText(hyjb);
					P1.Textv_hyzt.setText(hyzt);
					P1.Edit_knm.setText(hyid);
					P1.Textv_sxrq.setText(hyedate);

					// The contact, personal and ID fields on page two are overwritten in full,
					// including with null when an extra is missing.
					P2.Edt_sszk.setText(hysj);
					P2.Edt_sjhm.setText(hydh);
					P2.Textv_csrq.setText(hysr);
					P2.Textv_hjgw.setText(hygw);

					P2.Edit_jsr.setText(hyjsr);
					P2.Edit_bzxx.setText(hybz);
					P2.Textv_zjlx.setText(hyzjlx);
					P2.Edit_zjbh.setText(hyzjbh);
					P2.Edit_lxdz.setText(hydz);
					P2.Edit_dzyx.setText(hyemail);

				}

			}
			// 选择绑定某员工
		} else if (101 == requestCode) {
			// The staff name is only shown, while the id goes to hy_gwbh.
			if (RESULT_OK == resultCode) {
				// Both names are read from the extras, but only the staff name goes on screen.
				Bundle bun = data.getExtras();
				if (bun != null) {
					String xm = bun.getString("ygxx_xm");
					String bh = bun.getString("ygxx_bh");
					Log.v("looktag", xm + "\n" + bh);
					P2.Textv_hjgw.setText(xm);
					P2.hy_gwbh = bh;
				}
			}
		}
		// The base call runs after local handling for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
