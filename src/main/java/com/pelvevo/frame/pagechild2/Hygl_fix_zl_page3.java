/*
 * Shows a set of entries for a member form and loads details for the one the user picks. DefTV
 * fills three parallel arrays from a row list. Clicking the textv_xzcktc view opens a dialog of
 * those names. Picking one fills two text views, keeps its number in ckbh and starts GetlistTh1.
 * That thread posts the request through MySocket and hands the reply to the handler, which parses
 * the JSON on the handler's thread and binds the rows to the ListView. init must run first,
 * because it binds the views and creates the handler that both the click path and the thread use.
 */
package com.pelvevo.frame.pagechild2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_fix_zl_page3 implements View.OnClickListener {
	private Activity context;
	private ProgressDialog prd;
	private Handler handler;
	private View page3;
	/**
	 * Static, so every instance shares whichever views the latest findviews call bound.
	 */
	public static TextView TVcktc;
	public static ListView ListVcktc;
	public static TextView TVxfje;
	/**
	 * Parallel arrays filled by DefTV: index i in each comes from row i, and the dialog's which
	 * index reads all three together.
	 */
	private String[] ck_bh = null;
	private String[] ck_mc = null;
	private String[] ck_xf = null;
	/**
	 * Number of the chosen entry; SuInfo resets it to "" when the member type equals
	 * Hygl_add_hy_t4_n1.
	 */
	private String ckbh = "";
	private final int Prdmes = 10;
	private final int Ilist = 80;
	private final String Slist = "scktclist";

	/**
	 * The no-argument Handler made in inithandler binds to the looper of the thread calling init.
	 */
	public void init(Activity con, View page) {
		context = con;
		page3 = page;
		findviews();
		inithandler();
	}

	private void findviews() {
		TVcktc = (TextView) page3.findViewById(R.id.textv_xzcktc);
		TVxfje = (TextView) page3.findViewById(R.id.textv_xfje);
		ListVcktc = (ListView) page3.findViewById(R.id.listv_xzcktc);
		TVcktc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textv_xzcktc:
			// The member type comes from page1's static text view; when it equals
			// Hygl_add_hy_t4_n1 a toast is shown and no dialog opens.
			String lx = Hygl_fix_zl_page1.Textv_hylx.getText().toString();
			if (lx != null) {
				if (lx.equals(context.getResources().getString(
						R.string.Hygl_add_hy_t4_n1))) {
					MyTopToast.show(context,
							R.string.Hygl_add_hy_t4_n1_t, 2000);
				} else {
					AlertDialog.Builder al = new AlertDialog.Builder(context);
					al.setTitle(R.string.Hygl_add_hy_t23);
					// Before DefTV runs, ck_mc is null, so the dialog shows only its title and has
					// no items.
					if (ck_mc != null) {
						al.setItems(ck_mc, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										TVxfje.setText(ck_xf[which]);
										TVcktc.setText(ck_mc[which]);
										ckbh = ck_bh[which];
										// An entry with an empty number updates the text views but
										// sends no request, so the list keeps its old rows.
										if (!TextUtils.isEmpty(ckbh)) {
											prd = MyProgressDialog.show(context,
													R.string.Public_PrDialog_wait);
											new GetlistTh1(ckbh).start();
										}
									}
								});
					}
					al.create().show();
				}
			}
			break;
		}
	}

	/**
	 * The arrays take the list's size, so a list of 2 maps gives arrays of length 2; a missing key
	 * stores null, and a non-String value throws ClassCastException on the cast.
	 */
	public void DefTV(ArrayList<HashMap<String, Object>> list) {
		ck_bh = new String[list.size()];
		ck_mc = new String[list.size()];
		ck_xf = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = list.get(i);
			ck_bh[i] = (String) map.get("hyck_bh");
			ck_mc[i] = (String) map.get("hyck_mc");
			ck_xf[i] = (String) map.get("hyck_xf");
		}
	}

	/**
	 * Returns the same object it is given, with hy_name and hy_fdbs set to empty strings; a null
	 * info comes back as null.
	 */
	public JSONObject SuInfo(JSONObject info) {
		String lx = Hygl_fix_zl_page1.Textv_hylx.getText().toString();
		if (lx.equals(context.getResources().getString(R.string.Hygl_add_hy_t4_n1))) {
			ckbh = "";
		}
		if (info == null) {

		} else {
			try {
				info.put("hy_name", "");
				info.put("hy_fdbs", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	private void inithandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Prdmes:
					prd = MyProgressDialog.show(context,
							R.string.Public_PrDialog_wait);
					break;
				case MySocket.Con_Error_key:
					prd.cancel();
					MyBottomToast.show(context,
							R.string.Public_Network_error, 2000);
					break;
				case Ilist:
					// Reply rules: zt "true" adds one row per Info element; "full" adds one
					// placeholder row whose number is "无"; "false" with no Info shows an error
					// toast. The adapter is replaced only when rows exist, so otherwise the old
					// list stays.
					String Tclist = msg.getData().getString(Slist);
					try {
						ArrayList<Map<String, Object>> Defslist = new ArrayList<Map<String, Object>>();
						JSONObject person = new JSONObject(Tclist);
						String listzt = person.getString("zt");
						if (listzt.equals("true")) {
							Log.v("looktag", "listzt.equals(true)");
							JSONArray info = person.getJSONArray("Info");
							for (int i = 0; i < info.length(); i++) {
								// getString throws if any field is missing, which abandons the
								// whole list; the progress dialog is still cancelled after the
								// catch.
								JSONObject tmp = (JSONObject) info.opt(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("jsjcmc_cpbh",
										tmp.getString("jsjcmx_cpbh"));
								map.put("jsjcmx_cpmc",
										tmp.getString("jsjcmx_cpmc"));
								map.put("Jsjcmx_jsjc",
										tmp.getString("Jsjcmx_jsjc"));
								map.put("Jsjcmx_xsxc",
										tmp.getString("Jsjcmx_xsxc"));
								map.put("Jsjcmx_zsl",
										tmp.getString("Jsjcmx_zsl"));
								map.put("Jsjcmx_ts",
										tmp.getString("Jsjcmx_ts"));
								map.put("Jsjcmx_dcsl",
										tmp.getString("Jsjcmx_dcsl"));
								Defslist.add(map);
							}
						}
						if (listzt.equals("full")) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("jsjcmc_cpbh", "无");
							map.put("jsjcmx_cpmc", "");
							map.put("Jsjcmx_jsjc", "");
							map.put("Jsjcmx_xsxc", "");
							map.put("Jsjcmx_zsl", "");
							map.put("Jsjcmx_ts", "");
							map.put("Jsjcmx_dcsl", "");
							Defslist.add(map);
						}
						if ((listzt.equals("false")) && (!person.has("Info"))) {
							MyTopToast.show(context,
									R.string.Public_error, 2000);
						}
						// from and to pair up by position: 7 map keys go to 7 view ids in the item
						// layout.
						String[] from = new String[] { "jsjcmc_cpbh",
								"jsjcmx_cpmc", "Jsjcmx_jsjc", "Jsjcmx_xsxc",
								"Jsjcmx_zsl", "Jsjcmx_ts", "Jsjcmx_dcsl" };
						int[] to = new int[] { R.id.tv_bh, R.id.tv_mc,
								R.id.tv_jc, R.id.tv_xs, R.id.tv_kssl,
								R.id.tv_yxts, R.id.tv_dcsk };
						if (!Defslist.isEmpty()) {
							SimpleAdapter sim = new SimpleAdapter(
									context.getApplicationContext(),
									Defslist, R.layout.list_layout_hygl_add_cktc_item, from,
									to);
							ListVcktc.setAdapter(sim);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					prd.cancel();
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * The request is "hygl_addhy_cklist?" plus the header plus {"info":{"ckbh":bh}} plus "&"; for
	 * bh "A1" the body ends in {"info":{"ckbh":"A1"}}&.
	 */
	private class GetlistTh1 extends Thread {
		private String bh;

		public GetlistTh1(String Ckbh) {
			bh = Ckbh;
		}

		@Override
		public void run() {
			Message mes;
			String zt;
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("ckbh", bh);
				person.put("info", person2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("hygl_addhy_cklist?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", "查看发送参数:" + sb.toString());
			zt = MySocket.PostGet(sb.toString());
			// A null reply and "NetWorkError" both go to the network-error branch.
			if (zt == null) {
				mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				mes = handler.obtainMessage();
				Bundle bun = new Bundle();
				// The raw reply goes in a Bundle under Slist, so parsing and view updates happen
				// on the handler's thread, not this one.
				bun.putString(Slist, zt);
				mes.setData(bun);
				mes.what = Ilist;
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
}
