/*
 * Shows and edits the detail rows of one promotion plan inside a view owned by a host activity.
 * The host passes a server JSON reply to Deflist, which fills the list, and calls Deffix to set
 * edit mode and the plan number. The add button, and "fix" on a row, open
 * Hyxg_cxfa_setting_add_teshu with request code SPRC2, so results return to the host. Deleting a
 * row asks for confirmation, sends DelCxfa_mx on DellistThread, and handles the reply in handler
 * on the thread that created this object; on success the host reloads page 1.
 */
package com.pelvevo.frame.pagechild4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 说明：促销方案详情二界面 */
public class Hyxg_cxfa_setting_add_ptwo implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Host activity that receives results from startActivityForResult; on delete success it is
	 * cast to Hyxg_cxfa_setting_add, so it must be that type.
	 */
	private Activity context;
	private View page2;
	private ListView listview;
	private Button addbtn;
	/**
	 * Rows behind the current adapter; onItemClick reads it by list position, so it must stay in
	 * step with what the list shows.
	 */
	private ArrayList<HashMap<String, Object>> Arrlist;
	/**
	 * Shared progress dialog: DellistThread's constructor shows it and the handler cancels it.
	 */
	private ProgressDialog prd;
	/**
	 * Message code for a delete reply; Delkeys is the Bundle key that carries the reply text.
	 */
	private final int Delkey = 0x70;
	private final String Delkeys = "DELKEYS";
	/**
	 * Request code used by both launches of the detail screen, so the host can match the result.
	 */
	public final static int SPRC2 = 11;
	boolean fixzt;// 是否为修改状态，是为true
	String Dzfamx_dzfa;// 优惠方案编号,用于添加时获取

	public Hyxg_cxfa_setting_add_ptwo(Activity context, View page2) {
		this.context = context;
		this.page2 = page2;
		FindViews();
	}

	/** 绑定组件 */
	private void FindViews() {
		listview = (ListView) page2.findViewById(R.id.P2_listview);
		addbtn = (Button) page2.findViewById(R.id.P2_btn_add);
		addbtn.setOnClickListener(this);
	}

	/** 事件派发 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.P2_btn_add:
			// FLPAGE 1 and the edit-mode values from Deffix go to the detail screen; with no
			// earlier Deffix call they are false and null.
			Intent it = new Intent(context, Hyxg_cxfa_setting_add_teshu.class);
			it.putExtra("FLPAGE", 1);
			it.putExtra("fixzt", fixzt);
			it.putExtra("Dzfamx_dzfa", Dzfamx_dzfa);
			context.startActivityForResult(it, SPRC2);
			Child_anim.start2(context);
			break;
		}
	}

	/** 供外部页面传值使用,防止如果是修改的话修改_dzfa_bh无法获取 */
	public void Deffix(boolean fixzt, String Dzfa_bh) {
		this.fixzt = fixzt;
		Dzfamx_dzfa = Dzfa_bh;
	}

	/** 打开页面时获取列表 */
	public void Deflist(String zt, ProgressDialog prd) {
		// Reply "zt" value: "false" leaves the list unchanged, "full" clears it, "true" rebuilds
		// it from the "Info" array; any other value changes nothing.
		try {
			JSONObject person = new JSONObject(zt);
			String szt = person.getString("zt");
			if (szt.equals("false")) {
				if (prd != null) {
					prd.cancel();
				}
				return;
			} else if (szt.equals("full")) {
				if (prd != null) {
					prd.cancel();
				}
				// An adapter with no items clears rows left from an earlier load.
				listview.setAdapter(new ArrayAdapter(context, 0));
				return;
			} else if (szt.equals("true")) {
				JSONArray per1 = person.getJSONArray("Info");
				// A new list replaces the old one, so each load starts empty; a missing key in any
				// row throws and stops the loop.
				Arrlist = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < per1.length(); i++) {
					JSONObject per2 = (JSONObject) per1.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Dzfamx_bh", per2.getString("Dzfamx_bh"));
					map.put("Dzfamx_dzfa", per2.getString("Dzfamx_dzfa"));
					map.put("Dzfamx_bj", per2.getString("Dzfamx_bj"));
					map.put("Dzfamx_dzlx", per2.getString("Dzfamx_dzlx"));
					map.put("Dzfamx_dzlxbh", per2.getString("Dzfamx_dzlxbh"));
					map.put("Dzfamx_dzxm", per2.getString("Dzfamx_dzxm"));
					map.put("Dzfamx_dzxmmc", per2.getString("Dzfamx_dzxmmc"));
					map.put("Dzfamx_dzbl", per2.getString("Dzfamx_dzbl"));
					map.put("Dzfamx_checkje", per2.getString("Dzfamx_checkje"));
					map.put("Dzfamx_xfje", per2.getString("Dzfamx_xfje"));
					map.put("Dzfamx_checkxm", per2.getString("Dzfamx_checkxm"));
					map.put("Dzfamx_xfxm", per2.getString("Dzfamx_xfxm"));
					map.put("cpzl_mc", per2.getString("cpzl_mc"));
					map.put("Dzfamx_checkje2", per2.getString("Dzfamx_checkje2"));
					map.put("Dzfamx_xfje2", per2.getString("Dzfamx_xfje2"));
					map.put("Dzfamx_xmdlbh2", per2.getString("Dzfamx_xmdlbh2"));
					map.put("Dzfamx_xmdlmc2", per2.getString("Dzfamx_xmdlmc2"));
					Arrlist.add(map);
				}
				// Four keys bound in order to four TextViews: item name, rate, spend amount and
				// category name.
				String[] from = new String[] { "Dzfamx_dzxmmc", "Dzfamx_dzbl",
						"Dzfamx_xfje", "cpzl_mc" };
				SimpleAdapter simada = new SimpleAdapter(context, Arrlist,
						R.layout.list_layout_hyxg_cxfa_setting_add_teshu_dl,
						from, new int[] { R.id.tv_dzxm, R.id.tv_dzbl,
								R.id.tv_xfm, R.id.tv_xfxmz });
				listview.setAdapter(simada);
				listview.setOnItemClickListener(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after the "true" branch, an unknown "zt" value or a JSON error, so the dialog is
		// cancelled in every case.
		if (prd != null) {
			prd.cancel();
		}
	}

	/** 列表项目点击事件 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Resources res = context.getResources();
		String[] arr = { res.getString(R.string.Public_fix),
				res.getString(R.string.Public_del) };
		final HashMap<String, Object> map = Arrlist.get(position);
		// In edit mode the number passed through Deffix replaces the row's plan key.
		if (fixzt) {
			map.put("Dzfamx_dzfa", Dzfamx_dzfa);
		}
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle(R.string.Public_Dialog_select);
		al.setItems(arr, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Indexes follow arr: 0 is edit, 1 is delete.
				switch (which) {
				case 0:
					Intent it = new Intent(context,
							Hyxg_cxfa_setting_add_teshu.class);
					it.putExtra("map", map);
					it.putExtra("FLPAGE", 1);
					context.startActivityForResult(it, SPRC2);
					break;
				case 1:
					DelItem(map);
					break;
				}
			}
		});
		al.setCancelable(true);
		al.create().show();
	}

	/** 选择删除商品项目 */
	private void DelItem(HashMap<String, Object> map) {
		final String Dzfamx_bh = (String) map.get("Dzfamx_bh");
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Sure_you_want_to_delete);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Builds {"info":{"Dzfamx_bh":<row number>}}; only the row number is sent.
				JSONObject person = new JSONObject();
				JSONObject person2 = new JSONObject();
				try {
					person2.put("Dzfamx_bh", Dzfamx_bh);
					person.put("info", person2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Request text is action name, common header, JSON body, then a trailing "&".
				StringBuffer sb = new StringBuffer();
				sb.append("DelCxfa_mx?");
				sb.append(HeadPF.GetHeadPF());
				sb.append(person.toString());
				sb.append("&");
				new DellistThread(sb).start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	private class DellistThread extends Thread {
		StringBuffer sb;

		/**
		 * Runs on the thread that creates the thread object, here the dialog callback, so the
		 * progress dialog is shown before the request starts.
		 */
		public DellistThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(context,
					R.string.Public_PrDialog_wait);
		}

		public void run() {
			Log.v("looktag", sb.toString());
			// A null reply or "NetWorkError" sends code 0x2c; any other text is passed on under
			// Delkeys.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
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
				bun.putString(Delkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = Delkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	};

	/**
	 * Created with the object, so messages are handled on the thread that built this page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x2c:// 联网失败
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(context, R.string.Public_Network_error);
				return;
			case Delkey:// 删除回返值
				Bundle bun = msg.getData();
				String Definfolist = bun.getString(Delkeys);
				try {
					// Expects an "Info" object, e.g. {"Info":{"zt":"true"}}; "zt" is compared
					// ignoring case, and any other text is shown as the dialog message.
					JSONObject person = new JSONObject(Definfolist);
					JSONObject person1 = person.getJSONObject("Info");
					String info = person1.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(context,
								R.string.Public_Dialog_del_success);
						((Hyxg_cxfa_setting_add) context).F5List(1);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(context);
						al.setTitle(R.string.Public_Dialog_prompt);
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
			}
		}
	};
}
