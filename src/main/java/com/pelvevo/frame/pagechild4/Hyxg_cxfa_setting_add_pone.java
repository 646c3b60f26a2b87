/*
 * Shows and edits one list of adjustment detail rows inside a host Activity, using views from a
 * page that the host hands in. Deflist turns a server JSON reply into list rows and keeps them in
 * Arrlist. onItemClick reads Arrlist by position and lets the user edit a row or delete it. The
 * add and edit actions open Hyxg_cxfa_setting_add_teshu with request code SPRC1 and page flag 0. A
 * delete sends its request on DellistThread, which shows the progress dialog stored in prd; the
 * handler cancels that dialog and, on success, calls F5List(0) on the host, which must be a
 * Hyxg_cxfa_setting_add.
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

public class Hyxg_cxfa_setting_add_pone implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Activity context;

	/**
	 * The request code passed to startActivityForResult, so the host can tell this page's results
	 * apart from the other pages'.
	 */
	public static final int SPRC1 = 10;

	private View page1;
	private ListView listview;
	private Button btnadd;
	private ArrayList<HashMap<String, Object>> Arrlist;
	private ProgressDialog prd;

	/**
	 * The message code for a delete reply. It is a compile-time constant, so it cannot equal
	 * MySocket.Con_Error_key, because both are case labels in one switch.
	 */
	private final int Delkey = 111;// 删除返回
	private final String Delkeys = "DELKEYS";
	/**
	 * The edit flag and scheme number set by Deffix. Add sends both to the editor; edit only uses
	 * them to overwrite the row's Dzfamx_dzfa.
	 */
	boolean fixzt = false;
	String Dzfamx_dzfa;// 调整方案编号

	public Hyxg_cxfa_setting_add_pone(Activity context, View page1) {
		this.context = context;
		this.page1 = page1;
		FindViews();
	}

	// ------------------------0 查找控件Start------------------------
	private void FindViews() {
		listview = (ListView) page1.findViewById(R.id.p1_listview);
		btnadd = (Button) page1.findViewById(R.id.p1_btn_add);
		// Item clicks are not wired here; they are wired only after Deflist builds a list from a
		// "true" reply.
		btnadd.setOnClickListener(this);
	}

	// ------------------------========End===========-----------------------

	// ------------------------1 按钮点击事件集中Start------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p1_btn_add:
			Intent it = new Intent(context, Hyxg_cxfa_setting_add_teshu.class);
			it.putExtra("FLPAGE", 0);
			it.putExtra("fixzt", fixzt);
			it.putExtra("Dzfamx_dzfa", Dzfamx_dzfa);
			context.startActivityForResult(it, SPRC1);
			Child_anim.start2(context);
			break;
		}
	}

	// ------------------------========End===========------------------------

	public void Deffix(boolean fixzt, String Dzfa_bh) {
		// Only stores the values; they take effect on the next add or item click.
		this.fixzt = fixzt;
		this.Dzfamx_dzfa = Dzfa_bh;
	}

	// ------------------------2 接口数据解析Start------------------------
	public void Deflist(String zt, ProgressDialog prd) {
		try {
			JSONObject person = new JSONObject(zt);
			String szt = person.getString("zt");
			// "false" leaves the current list on screen. "full" replaces it with an empty adapter,
			// whose layout id 0 is never inflated because it has no items. Any other zt value
			// skips every branch and reaches the dialog cancel at the end.
			if (szt.equals("false")) {
				if (prd != null) {
					prd.cancel();
				}
				return;
			} else if (szt.equals("full")) {
				if (prd != null) {
					prd.cancel();
				}
				listview.setAdapter(new ArrayAdapter(context, 0));
				return;
			} else if (szt.equals("true")) {
				JSONArray per1 = person.getJSONArray("Info");
				// Arrlist is replaced before the loop runs. Each getString throws if its key is
				// missing, so one incomplete record stops the build before the adapter is set.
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
					// 消费项目2
					map.put("Dzfamx_checkje2", per2.getString("Dzfamx_checkje2"));
					map.put("Dzfamx_xfje2", per2.getString("Dzfamx_xfje2"));
					map.put("Dzfamx_xmdlbh2", per2.getString("Dzfamx_xmdlbh2"));
					map.put("Dzfamx_xmdlmc2", per2.getString("Dzfamx_xmdlmc2"));
					Arrlist.add(map);
				}
				// The four keys map, in order, to the four view ids below, so both arrays must
				// keep the same length and order.
				String[] from = {
						"Dzfamx_dzxmmc",// 调整项目
						"Dzfamx_dzbl",// 调整类型(数字)
						"Dzfamx_xfje",// 消费项目1消费金额
						"cpzl_mc"// 消费项目1消费项目名称值
				};
				SimpleAdapter simada = new SimpleAdapter(context, Arrlist,
						R.layout.list_layout_hyxg_cxfa_setting_add_teshu_dl,
						from, new int[] { R.id.tv_dzxm,// 调整项目
								R.id.tv_dzbl,// 调整类型
								R.id.tv_xfm,// 放在(消费项目)
								R.id.tv_xfxmz// 消费项目值
						});
				listview.setAdapter(simada);
				listview.setOnItemClickListener(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (prd != null) {
			prd.cancel();
		}
	}

	// ------------------------========End===========------------------------

	// ------------------------3 Item点击事件Start------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Resources res = context.getResources();
		final String[] arr = new String[] {
				res.getString(R.string.Public_fix),
				res.getString(R.string.Public_del) };
		// The map is the same object that Arrlist holds. Putting the scheme number into it also
		// changes the stored row.
		final HashMap<String, Object> map = Arrlist.get(position);
		if (fixzt == true) {
			map.put("Dzfamx_dzfa", Dzfamx_dzfa);
		}
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle(R.string.Public_Dialog_select);
		al.setItems(arr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Which 0 is the first dialog item (edit) and 1 is the second (delete), matching
				// the order of arr.
				case 0:
					Intent it = new Intent(context,
							Hyxg_cxfa_setting_add_teshu.class);
					// Edit passes the whole row as a Serializable HashMap but does not send fixzt,
					// unlike the add button.
					it.putExtra("map", map);
					it.putExtra("FLPAGE", 0);
					context.startActivityForResult(it, SPRC1);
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

	private void DelItem(HashMap<String, Object> map) {
		// Only the row's Dzfamx_bh is sent to the server. The request is built only after the user
		// confirms.
		final String Dzfamx_bh = (String) map.get("Dzfamx_bh");
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Sure_you_want_to_delete);
		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject person = new JSONObject();
						JSONObject person2 = new JSONObject();
						try {
							person2.put("Dzfamx_bh", Dzfamx_bh);
							person.put("info", person2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The request text is "DelCxfa_mx?", then the HeadPF header, then
						// {"info":{"Dzfamx_bh":…}}, then a trailing "&".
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

	// ------------------------========End===========------------------------

	// ------------------------4 网络数据处理Start-----------------------
	private class DellistThread extends Thread {
		StringBuffer sb;

		public DellistThread(StringBuffer sb) {
			this.sb = sb;
			// This constructor runs on the caller's (UI) thread, so the progress dialog appears
			// before start() and is stored in the shared prd field, which the handler later
			// cancels.
			prd = MyProgressDialog.show(context,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// This is a blocking network call, so it runs on this worker thread. The result goes
			// back through the handler, not straight to the views.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// A null reply and the text "NetWorkError" are both reported as a connection error.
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
				bun.putString(Delkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = Delkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				// The thread was built without a Runnable, so Thread.run() here does nothing.
				super.run();
			}
		}

	}

	// ------------------------========End===========------------------------

	// ------------------------5 接口访问Handler----------------------------
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case Delkey:
				String Definfolist = msg.getData().getString(Delkeys);
				try {
					JSONObject per1 = new JSONObject(Definfolist);
					// A delete reply holds an "Info" object with a zt field, unlike the "Info"
					// array that Deflist reads.
					JSONObject per2 = per1.getJSONObject("Info");
					String info = per2.getString("zt");
					// Success refreshes page 0 through the host. Any other zt text is shown word
					// for word in a prompt dialog.
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(context,
								R.string.Public_Dialog_del_success);
						((Hyxg_cxfa_setting_add) context).F5List(0);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								context);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after both outcomes and after a JSON parse failure, so the dialog
				// never stays open once a delete reply arrives.
				if (prd != null) {
					prd.cancel();
				}
				break;

			case MySocket.Con_Error_key: {
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(context, R.string.Public_Network_error);
				break;
			}

			}
		}
	};
	// ------------------------========End===========------------------------
}
