/*
 * Runs a member sale screen, which becomes a member return screen when started with the HYTH
 * extra. The user picks a member through Hygl_file; the member's details fill the info views and
 * CheckHyOkThread asks the server whether that member may proceed. Goods come from Select_spxx_xf
 * and are merged into XFSPList by Cpzl_bm, and a dialog edits each quantity. Checkout sends the
 * list to the server on StartJzThread, and the main-thread handler opens Hyxf_xf_Jz with the
 * reply; when that screen returns RESULT_OK this activity finishes. The threads share prd, and the
 * handler reads hybh…hyjf, which JieSuan captures before the request starts.
 */
package com.pelvevo.frame.pagechild1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyxf_SpListBaseAda;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.public0.Select_spxx_xf;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.Expandview;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.LongClickButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Hyxf_xf extends MyGcActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	/**
	 * Passed as the "key" extra to Hygl_file when the member picker is opened.
	 */
	public final static String keypath = "Hyxf_xf";
	/* 会员数据 */
	private View query_hy;
	/**
	 * Member detail views; onActivityResult fills them from the picker result and InitHyxx resets
	 * them to "--".
	 */
	private TextView Thybh, Thymc, Thylx, Thyjb, Tkye, Thyjf, Tljxf, Txfcs,
			Tzt, Tsxrq, Tljcz;
	/**
	 * Shows the running total; JieSuan sends its text to the server as Cpzl_Allje.
	 */
	private TextView Thjje;
	/**
	 * Request code for the member picker; onActivityResult only acts on result code 5 for it.
	 */
	private final int HyxxReCode = 0x5A;
	/* ******* */

	/* 添加商品数据 */
	private View Spadd;
	private View Spdel;
	/**
	 * Key handed to Expandview for the expand button.
	 */
	private static final String SHARDKEY = "HYXFXF";
	/* ******* */

	/* List */
	private ListView listview;
	/**
	 * Rebuilt over XFSPList each time goods are added or the member changes; its cmm value decides
	 * whether delete does anything.
	 */
	private MyHyxf_SpListBaseAda MyBaseada;
	/**
	 * Request code for the goods picker; only result code 90 is handled.
	 */
	private final int SPxxReCode = 0x5B;
	/* ********* */

	/* 接收数据 */
	private ArrayList<HashMap<String, Object>> XFSPList;
	/**
	 * Values are copied from the views in JieSuan and read later by the handler to build the
	 * checkout bundle; the locals of the same names in onActivityResult do not touch them.
	 */
	String hybh;
	String hymc;
	String hyhjje;
	String hykye;
	String hyjf;
	/* ********* */

	/* ProgressDialog */
	private ProgressDialog prd;
	/* *************** */

	/* 商品 */
	public static final String SPADD = "Hyxf_spadd";
	/* *** */

	/* 结算 */
	private Button BtnJZ;
	/**
	 * Supplies the ONLYID sent as Only_key; it is set in InitTitle.
	 */
	private MyApplication MYAPP;
	/**
	 * Request code for the checkout screen; a RESULT_OK reply closes this activity as well.
	 */
	private final int HyxfOkRecode = 0x5C;
	/* ********* */

	private static final int Jzkey = 0x3E9;
	/**
	 * Bundle key under which StartJzThread passes the raw checkout reply, sent with message code
	 * Jzkey.
	 */
	private static final String JzkeyS = "JzkeyS";

	private static final int Checkhy = 0x3EA;
	/**
	 * Bundle key for the member-check reply, sent with message code Checkhy.
	 */
	private static final String Checkhys = "Checkhys";

	private ScrollView scrollview;

	private static final boolean VSHOW = false;
	/**
	 * True when the intent carries HYTH=true; it switches the titles and is forwarded to the
	 * checkout screen.
	 */
	boolean Both = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxf_xf);
		InitTitle();
		FindViews();
		// GetIntent runs after InitTitle so the return-mode title replaces the one
		// Child_title.init set.
		GetIntent();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化TITLE
	 */
	private void InitTitle() {
		MYAPP = (MyApplication) getApplication();
		Child_title.init(this, R.string.Hyxf_xf);
	}

	// 查找控件
	private void FindViews() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.setVerticalScrollBarEnabled(false);
		query_hy = findViewById(R.id.query_hy);
		Thybh = (TextView) findViewById(R.id.hybh);
		Thymc = (TextView) findViewById(R.id.hymc);
		Thylx = (TextView) findViewById(R.id.hylx);
		Thyjb = (TextView) findViewById(R.id.hyjb);
		Tkye = (TextView) findViewById(R.id.kye);
		Thyjf = (TextView) findViewById(R.id.hyjf);
		Tljxf = (TextView) findViewById(R.id.ljxf);
		Txfcs = (TextView) findViewById(R.id.xfcs);
		Tzt = (TextView) findViewById(R.id.zt);
		Tsxrq = (TextView) findViewById(R.id.sxrq);
		Tljcz = (TextView) findViewById(R.id.ljcz);
		Thjje = (TextView) findViewById(R.id.textv_hjje);
		Spdel = findViewById(R.id.btn_spdel);
		Spadd = findViewById(R.id.btn_spadd);
		listview = (ListView) findViewById(R.id.listview);
		BtnJZ = (Button) findViewById(R.id.btn_jz);

		Spdel.setOnClickListener(this);
		// The add button gets both a touch listener, for the pressed look, and a click listener,
		// which opens the goods picker.
		Spadd.setOnTouchListener(this);
		Spadd.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		BtnJZ.setOnClickListener(this);
		// Number and name start with the Hyxf_xf_sk text until a member is picked.
		Thybh.setText(R.string.Hyxf_xf_sk);
		Thymc.setText(R.string.Hyxf_xf_sk);
		new Expandview(this, false, SHARDKEY);//扩展按钮
	}
	/**
	 * 是否会员退还
	 */
	private void GetIntent(){
		Intent it = getIntent();
		Both = it.getBooleanExtra("HYTH", false);
		if(Both){
			Child_title.Title.setText(R.string.Hyxf_th);
			((TextView)findViewById(R.id.tv_ts_xfxm)).setText(R.string.Hyxf_th_xm);
		}
	}

	//Touch
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the add button's look changes: down sets the "on" drawable and colour, up restores
		// them. The result of MyGcActivity.onTouch is returned.
		View vspadd = findViewById(R.id.v_spadd);
		TextView tvspadd = (TextView) findViewById(R.id.tv_spadd);
		switch (v.getId()) {
		case R.id.btn_spadd:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				vspadd.setBackgroundResource(R.drawable.sp_add_on);
				tvspadd.setTextColor(Color.parseColor(getString(R.color.tvbtn_color2)));
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				vspadd.setBackgroundResource(R.drawable.sp_add_y);
				tvspadd.setTextColor(Color.parseColor(getString(R.color.tvbtn_color1)));
			}
			break;

		default:
			break;
		}
		return super.onTouch(v, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_hy:
			Intent it = new Intent(this, Hygl_file.class);
			it.putExtra("key", keypath);
			startActivityForResult(it, HyxxReCode);
			break;
		case R.id.btn_spadd:
			Intent it2 = new Intent(this, Select_spxx_xf.class);
			it2.putExtra(SPADD, true);
			startActivityForResult(it2, SPxxReCode);
			Child_anim.start(this);
			break;
		case R.id.btn_spdel:
			// Delete runs only when an adapter exists and its cmm is nonzero. After DelItem the
			// total is recomputed with quantities.
			if (MyBaseada != null) {
				if (MyBaseada.cmm == 0) {

				} else {
					MyBaseada.DelItem();
					firstAllmoneay(true);
					Thjje.setText(firstAllmoneay(false));
				}
			}
			break;
		case R.id.btn_jz:
			JieSuan();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		LayoutInflater layoutinflater = LayoutInflater.from(this);
		@SuppressWarnings("unchecked")
		final HashMap<String, Object> map = (HashMap<String, Object>) MyBaseada
				.getItem(position);
		final int rsl = (Integer) map.get("Cpzl_sl");
		// sl is a field rather than a local so the anonymous listeners below can change it.
		sl = rsl;
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		View dview = layoutinflater.inflate(R.layout.dialog_layout_fix_hyxf_spsl, null);
		LongClickButton jian = (LongClickButton) dview.findViewById(R.id.btn_jian);
		LongClickButton jia = (LongClickButton) dview.findViewById(R.id.btn_jia);
		final EditText num = (EditText) dview.findViewById(R.id.edit_num);
		num.setText(String.valueOf(sl));
		num.setSelection(num.getText().length());
		jian.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				sl--;
				if (sl < 1)sl = 1;
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});
		jia.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				sl++;
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});
		jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sl--;
				if (sl < 1)sl = 1;
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});
		jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sl++;
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});
		al.setTitle(R.string.Hyxf_xf_splist_dialog_fixsl);
		al.setView(dview);
		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String snum = num.getText().toString().trim();
						// An empty box or "0" puts back the original quantity; any other text is
						// parsed as an int and stored into the same map the adapter shows.
						if (TextUtils.isEmpty(snum) || snum.equals("0")) {
							map.put("Cpzl_sl", rsl);
						} else {
							map.put("Cpzl_sl",
									Integer.parseInt(snum));
						}
						// The list is refreshed first, then the total is recomputed as quantity
						// times price.
						MyBaseada.notifyDataSetChanged();
						Thjje.setText(firstAllmoneay(false));
					}
				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	/**
	 * 结算
	 */
	private void JieSuan() {
		// Snapshot of the member and total texts; the handler reads these fields again when the
		// reply arrives.
		hybh = Thybh.getText().toString().trim();
		hymc = Thymc.getText().toString().trim();
		hyhjje = Thjje.getText().toString().trim();
		hykye = Tkye.getText().toString().trim();
		hyjf = Thyjf.getText().toString().trim();
		// Checkout needs a picked member; otherwise a toast is shown and nothing is sent.
		if (hybh.equals("--") || hymc.equals("--")) {
			MyTopToast.show(this, R.string.Hyxf_th_sel_hy);
			return;
		}
		if (MyBaseada == null || MyBaseada.isEmpty()) {
			MyTopToast.show(this, R.string.Hyxf_xf_curisnull_t);
			return;
		}
		// An unknown balance is sent on as "0".
		if (hykye.equals("--") || hykye.equals("")) {
			hykye = "0";
		}
		String[] bm = new String[0];
		String[] mc = new String[0];
		String[] dwjg = new String[0];
		String[] sl = new String[0];
		int ALLsl = 0;
		int ListSize = XFSPList.size();
		// Each array has one slot per list item, so all four line up by index.
		bm = new String[ListSize];
		mc = new String[ListSize];
		dwjg = new String[ListSize];
		sl = new String[ListSize];
		for (int i = 0; i < ListSize; i++) {
			HashMap<String, Object> map = XFSPList.get(i);
			String Cpzl_bm = (String) map.get("Cpzl_bm");
			String Cpzl_mc = (String) map.get("Cpzl_mc");
			String Cpzl_dwjg = (String) map.get("Cpzl_dwjg");
			int Cpzl_sl = (Integer) map.get("Cpzl_sl");
			bm[i] = Cpzl_bm;
			mc[i] = Cpzl_mc;
			dwjg[i] = Cpzl_dwjg;
			sl[i] = String.valueOf(Cpzl_sl);

			ALLsl += Cpzl_sl;
		}
		// Each column is joined with a trailing "|". For example, codes A and B give "A|B|", and
		// the server pairs columns by position.
		String SPbh = "";
		String SPmc = "";
		String SPjg = "";
		String SPsl = "";
		for (int i = 0; i < bm.length; i++) {
			SPbh += bm[i] + "|";
		}
		for (int i = 0; i < mc.length; i++) {
			SPmc += mc[i] + "|";
		}
		for (int i = 0; i < dwjg.length; i++) {
			SPjg += dwjg[i] + "|";
		}
		// mc.length equals sl.length because both were sized from ListSize.
		for (int i = 0; i < mc.length; i++) {
			SPsl += sl[i] + "|";
		}

		// The request body has the shape {"info":{…}}, and records holds the item count.
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("hybh", hybh);
			person2.put("hymc", hymc);
			person2.put("Cpzl_Allje", hyhjje);
			person2.put("Cpzl_bm", SPbh);
			person2.put("Cpzl_mc", SPmc);
			person2.put("Cpzl_dwjg", SPjg);
			person2.put("Cpzl_sl", SPsl);
			person2.put("records", String.valueOf(ListSize));
			person2.put("Only_key", MYAPP.getONLYID());
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request is "Hyxf_dd?", then the header from HeadPF, then the JSON, then "&".
		StringBuffer sb = new StringBuffer();
		sb.append("Hyxf_dd?");
		sb.append(HeadPF.GetHeadPF());//头
		sb.append(person.toString());
		sb.append("&");
		
		new StartJzThread(sb).start();
	}

	/**
	 * The constructor runs on the calling UI thread, so the progress dialog is shown there before
	 * the background run starts.
	 */
	private class StartJzThread extends Thread {
		String sb;

		public StartJzThread(StringBuffer sb) {
			prd = MyProgressDialog.show(Hyxf_xf.this,
					R.string.Public_PrDialog_wait);
			this.sb = sb.toString();
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			// PostGet blocks on this worker thread. A null reply or "NetWorkError" becomes
			// Con_Error_key; any other text goes to the handler under Jzkey.
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", String.valueOf(zt));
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
			} else {
				Message mes = handler.obtainMessage();
				mes.what = Jzkey;
				Bundle bun = new Bundle();
				bun.putString(JzkeyS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			// No Runnable was given to this Thread, so super.run() does nothing here.
			super.run();
		}
	}

	/**
	 * Asks the server, with a "CheckHy?" request, whether the member just picked may be used; the
	 * reply goes to the handler as Checkhy.
	 */
	private class CheckHyOkThread extends Thread {
		private String hybh;
		private String hymc;

		/**
		 * The progress dialog is shown from the constructor on the UI thread; the handler cancels
		 * it.
		 */
		public CheckHyOkThread(String hybh, String hymc) {
			this.hybh = hybh;
			this.hymc = hymc;
			prd = MyProgressDialog.show(Hyxf_xf.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("hymc", hymc);
				person2.put("hybh", hybh);
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("CheckHy?");
			sb.append(HeadPF.GetHeadPF());//头
			sb.append(person.toString());
			sb.append("&");

			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(zt));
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
			} else {
				Message mes = handler.obtainMessage();
				mes.what = Checkhy;
				Bundle bun = new Bundle();
				bun.putString(Checkhys, zt);
				mes.setData(bun);
				handler.sendMessage(mes);

				super.run();
			}
		}

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and start activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The reply must be JSON whose zt is "true" and whose Info array holds the totals in
			// its first object. Any other zt opens nothing and only closes the progress dialog.
			case Jzkey:
				String zt = msg.getData().getString(JzkeyS);
				try {
					JSONObject person = new JSONObject(zt);
					String szt = person.getString("zt");
					if (szt.equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
						JSONObject per2 = (JSONObject) per1.opt(0);
						Bundle bun = new Bundle();
						bun.putString("sumje", per2.getString("sumje"));
						bun.putString("total", per2.getString("total"));
						bun.putString("yhje", per2.getString("yhje"));
						bun.putString("dzbl", per2.getString("dzbl"));
						bun.putString("ckje", per2.getString("ckje"));
						bun.putString("famc", per2.getString("famc"));

						bun.putString("hymc", hymc);
						bun.putString("hybh", hybh);
						bun.putString("hykye", hykye);
						bun.putString("hyhjje", hyhjje);
						bun.putString("hyjf", hyjf);

						Intent it = new Intent(Hyxf_xf.this, Hyxf_xf_Jz.class);
						if (Both) {
							it.putExtra("HYTH", true);
						}
						it.putExtras(bun);
						// The current goods list goes to the checkout screen as a serializable
						// extra.
						it.putExtra("list", XFSPList);
						startActivityForResult(it, HyxfOkRecode);
						Child_anim.start2(Hyxf_xf.this);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is closed on every path, including a JSON parse failure.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				// 网络错误
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxf_xf.this, R.string.Public_error);
				break;
			// The reply has the shape {"Info":{"zt":…}}. Any zt other than "true", in any case, is
			// shown as the message of a dialog that cannot be cancelled. OK or the back key then
			// resets the member views.
			case Checkhy:
				String hyxfzt = msg.getData().getString(Checkhys);
				try {
					JSONObject tmp = new JSONObject(hyxfzt);
					JSONObject tmp2 = tmp.getJSONObject("Info");
					String info = tmp2.getString("zt");
					if (!info.equalsIgnoreCase("true")) {
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxf_xf.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setCancelable(false);
						al.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Returning true consumes the back key after the reset; other keys
								// pass through.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									InitHyxx();
									return true;
								}
								return false;
							}
						});
						al.setPositiveButton(R.string.Public_Dialog_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										InitHyxx();
									}
								});
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化会员信息
	 */
	private void InitHyxx() {
		// Clears only the member views; the goods list and total are left as they are.
		String Defs = "--";
		Thybh.setText(R.string.Hyxf_xf_sk);
		Thymc.setText(R.string.Hyxf_xf_sk);
		Thylx.setText(Defs);
		Thyjb.setText(Defs);
		Tkye.setText(Defs);
		Thyjf.setText(Defs);
		Tljxf.setText(Defs);
		Txfcs.setText(Defs);
		Tzt.setText(Defs);
		Tsxrq.setText(Defs);
		Tljcz.setText(Defs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (HyxxReCode == requestCode) {
			// Each of the eleven extras is read and trimmed, then copied into its view.
			if (5 == resultCode) {
				Bundle bun = data.getExtras();
				if (bun != null) {
					String hybh = bun.getString("hy_bh").trim();
					String hymc = bun.getString("hy_mc").trim();
					String hylx = bun.getString("hy_lx").trim();
					String hyjb = bun.getString("hy_jb").trim();
					String hyzt = bun.getString("hy_zt").trim();
					String hykye = bun.getString("hy_kye").trim();
					String hyjf = bun.getString("hy_jf").trim();
					String hyxfje = bun.getString("hy_xfje").trim();
					String hyxfcs = bun.getString("hy_xfcs").trim();
					String hyedate = bun.getString("hy_edate").trim();
					String hyljcz = bun.getString("hy_ljcz").trim();
					Thybh.setText(hybh);
					Thymc.setText(hymc);
					Thylx.setText(hylx);
					Thyjb.setText(hyjb);
					Tkye.setText(hykye);
					Thyjf.setText(hyjf);
					Tljxf.setText(hyxfje);
					Txfcs.setText(hyxfcs);
					Tzt.setText(hyzt);
					Tsxrq.setText(hyedate);
					Tljcz.setText(hyljcz);
					// Choosing a member empties any goods already chosen and resets the total to
					// "0". The server check then runs on this member.
					if (XFSPList != null) {
						XFSPList.clear();
						MyBaseada = new MyHyxf_SpListBaseAda(this, XFSPList);
						listview.setAdapter(MyBaseada);
						Thjje.setText("0");
					}
					new CheckHyOkThread(hybh, hymc).start();
				}
			}
		} else if (SPxxReCode == requestCode) {
			// Merging picked goods: when the list already has items, each picked item is matched
			// by Cpzl_bm. A match raises the existing quantity by 1, whatever quantity the picked
			// map carries; no match appends the map. For example, A at 2 plus picks A and B gives
			// A at 3 and B appended.
			if (90 == resultCode) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> arr = (ArrayList<HashMap<String, Object>>) data
						.getSerializableExtra("SelSPList");
				boolean has = false;
				if (XFSPList == null) {
					XFSPList = new ArrayList<HashMap<String, Object>>();
				}
				if (!XFSPList.isEmpty()) {// 判断已有的商品列表是否为空，不为空时
					for (int i = 0; i < arr.size(); i++) {//循环选择的商品
						has = false;
						HashMap<String, Object> map = arr.get(i);
						String spbh = (String) map
								.get("Cpzl_bm");
						for (int j = 0; j < XFSPList.size(); j++) {//循环已有的商品列表
							HashMap<String, Object> map2 = XFSPList.get(j);
							String Yspbh = (String) map2
									.get("Cpzl_bm");
							// The inner loop does not stop at the first match, so every entry with
							// that code is raised.
							if (spbh.equals(Yspbh)) {
								int sl = (Integer) map2
										.get("Cpzl_sl");
								map2.put("Cpzl_sl", sl + 1);
								has = true;
							}
						}
						if (!has) {
							XFSPList.add(map);
						}
					}
					Thjje.setText(firstAllmoneay(false));
				} else {
					for (int i = 0; i < arr.size(); i++) {
						HashMap<String, Object> map = arr.get(i);
						XFSPList.add(map);
					}
					// On a first fill the total is shown as the sum of unit prices alone.
					Thjje.setText(firstAllmoneay(true));
				}
				// A new adapter is set after every merge, and item taps, which open the quantity
				// dialog, are wired only here.
				MyBaseada = new MyHyxf_SpListBaseAda(this, XFSPList);
				listview.setAdapter(MyBaseada);
				listview.setOnItemClickListener(this);
				scrollview.smoothScrollTo(0, 0);
				System.gc();
			}
		}else if(HyxfOkRecode == requestCode){
			// A RESULT_OK from the checkout screen finishes this screen too.
			if(RESULT_OK == resultCode){
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Working quantity shared by the dialog listeners in onItemClick.
	 */
	int sl = 1;

	/**
	 * 计算商品总价格
	 * 
	 * @param frist
	 *            为true时只累加单价，不乘数量
	 */
	private String firstAllmoneay(boolean frist) {
		if (XFSPList != null) {
			String je;
			if (frist) {
				double allje = 0;
				for (int i = 0; i < XFSPList.size(); i++) {
					je = (String) XFSPList.get(i).get(
							"Cpzl_dwjg");
					allje += Double.parseDouble(je);
				}
				return String.valueOf(allje);
			} else {
				double allje = 0;
				for (int i = 0; i < XFSPList.size(); i++) {
					HashMap<String, Object> map = XFSPList.get(i);
					je = (String) map.get("Cpzl_dwjg");
					int sl = (Integer) map.get("Cpzl_sl");
					double dje = sl * Double.parseDouble(je);
					allje += dje;
				}
				return String.valueOf(allje);
			}
		}
		return "0";
	}

}
