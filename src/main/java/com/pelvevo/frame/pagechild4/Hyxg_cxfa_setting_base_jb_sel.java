/*
 * Lists promotion plans so the user can pick one and return it to the calling screen. onCreate
 * sets the layout and title, then GetDefault starts GetDefaultListThread to send GetCxfa_list. The
 * reply goes to handler, which parses it on the main thread and fills the list. Tapping a row
 * returns that row's map under "map" with RESULT_OK and finishes. The first row is a local entry
 * meaning no promotion, with an empty Dzfa_bh.
 */
package com.pelvevo.frame.pagechild4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 说明： 基本设置界面修改销售策略 */
public class Hyxg_cxfa_setting_base_jb_sel extends MyGcActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Rows behind the list adapter, indexed by position in onItemClick; only set after a "true"
	 * reply.
	 */
	private ArrayList<HashMap<String, Object>> Falist;
	private ListView listview;
	/**
	 * Shown in GetDefault and cancelled by the handler.
	 */
	private ProgressDialog prd;
	/**
	 * Bundle key and message code that pass the list reply from the worker thread to the handler.
	 */
	private final String Defkeys = "DEFKEYS";
	private final int Defkey = 0x64;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_hyxg_cxfa_base_jb_sel);
		InitTitle();
		Findviews();
		GetDefault();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** 获取促销方案列表 */
	private void GetDefault() {
		// The handler runs its messages on the main thread after this method returns, so prd is
		// always set before any message is handled.
		new GetDefaultListThread().start();
		prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
	}

	private void Findviews() {
		listview = (ListView) findViewById(R.id.listview);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_cxfa_sel);
		Child_title.Title_right.setFocusable(false);
	}

	/** 列表项目点击事件 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Before a "true" reply Falist is null, so a tap does nothing.
		if (Falist != null) {
			HashMap<String, Object> map = Falist.get(position);
			// The Intent only carries the chosen map; setResult sends it back to whichever
			// activity started this one.
			Intent it = new Intent(this, Hyxg_hyjb_setting_add.class);
			it.putExtra("map", map);
			setResult(Activity.RESULT_OK, it);
			finish();
			Child_anim.exit2(this);
		}
	}

	private class GetDefaultListThread extends Thread {
		public void run() {
			StringBuffer sb = new StringBuffer();
			sb.append("GetCxfa_list?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// A null reply and "NetWorkError" both become code 0x2c; other text goes to the
			// handler under Defkeys.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = 0x2c;
				handler.sendMessage(mes);
			} else {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = 0x2c;
					handler.sendMessage(mes);
					return;
				}
				Bundle bun = new Bundle();
				bun.putString(Defkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = Defkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x2c:// 联网失败
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_cxfa_setting_base_jb_sel.this,
						R.string.Public_Network_error);
				return;
			case Defkey:
				Bundle bun = msg.getData();
				String Definfolist = bun.getString(Defkeys);
				try {
					JSONObject person = new JSONObject(Definfolist);
					String szt = person.getString("zt");
					// "false" shows an error toast, "full" shows a single placeholder row, and
					// "true" builds the list; any other value only cancels the dialog below.
					if (szt.equals("false")) {
						if (prd != null) {
							prd.cancel();
						}
						MyTopToast.show(Hyxg_cxfa_setting_base_jb_sel.this,
								R.string.Public_error);
						return;
					} else if (szt.equals("full")) {
						if (prd != null) {
							prd.cancel();
						}
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Hyxg_cxfa_setting_base_jb_sel.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "当前没有促销方案" });
						// No item listener is attached here, so tapping the placeholder does
						// nothing.
						listview.setAdapter(arrada);
						return;
					} else if (szt.equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
						Falist = new ArrayList<HashMap<String, Object>>();
						// Synthetic first row with an empty plan number; picking it returns "no
						// promotion" to the caller, and the server rows follow from position 1.
						HashMap<String, Object> hmap = new HashMap<String, Object>();
						hmap.put("Dzfa_bh", "");
						hmap.put("Dzfa_mc",
								"不参与优惠活动");
						hmap.put("Dzfa_dzbl", "无");
						hmap.put("Dzfa_zt", "无");
						hmap.put("Dzfa_cd", "");
						hmap.put("Dzfa_ts", "");
						Falist.add(hmap);
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("Dzfa_bh", per2.getString("Dzfa_bh"));
							map.put("Dzfa_mc", per2.getString("Dzfa_mc"));
							map.put("Dzfa_dzbl", per2.getString("Dzfa_dzbl"));
							map.put("Dzfa_zt", per2.getString("Dzfa_zt"));
							map.put("Dzfa_cd", per2.getString("Dzfa_cd"));
							map.put("Dzfa_ts", per2.getString("Dzfa_ts"));
							Falist.add(map);
						}
						String[] from = { "Dzfa_mc", "Dzfa_dzbl",
								"Dzfa_zt" };
						final SimpleAdapter Simada = new SimpleAdapter(
								Hyxg_cxfa_setting_base_jb_sel.this, Falist,
								R.layout.list_layout_hyxg_cxfa_setting, from,
								new int[] { R.id.Dzfa_mc, R.id.Dzfa_dzbl,
										R.id.Dzfa_zt });
						listview.setAdapter(Simada);
						listview.setOnItemClickListener(Hyxg_cxfa_setting_base_jb_sel.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after the "true" branch, an unknown "zt" value or a JSON parse error.
				if (prd != null) {
					prd.cancel();
				}
				break;
			}
		}
	};
}
