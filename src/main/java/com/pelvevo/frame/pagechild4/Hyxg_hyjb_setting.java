/*
 * Loads a list of records from a server through MySocket, shows them in a ListView, and lets the
 * user add, edit or delete entries. Requests run on worker threads (QueryListTh1 for the list, th2
 * for a delete), which pass the raw reply string back to the main-thread handler in a Message. The
 * handler parses the JSON, rebuilds the adapter or reports the outcome. The handler also cancels
 * prd, the progress dialog opened just before each request. Adding and editing open
 * Hyxg_hyjb_setting_add with requestCode, and a result of 101 triggers a fresh list query.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_hyjb_setting extends MyGcActivity implements
		OnItemClickListener {
	private Context context;
	private ListView listview;
	private ProgressDialog prd;
	/**
	 * ReturnListkey and ReturnZTkey are the Message.what codes of the list and delete replies;
	 * each pairs with a Bundle key under which the reply string travels. They must differ from
	 * each other and from MySocket.Con_Error_key, because duplicate case labels in the handler's
	 * switch would not compile.
	 */
	private final int ReturnListkey = 2;
	private final String ReturnBunkeyList = "Listkey";
	private final int ReturnZTkey = 3;
	private final String ReturnBunKeyZT = "ZTkey";
	/**
	 * The handler is created as the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch listview and prd.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReturnListkey:
				String Slist = msg.getData().getString(ReturnBunkeyList);
				JSONObject person;
				try {
					person = new JSONObject(Slist);
					// The three checks are independent. "false" shows an error toast and keeps the
					// old adapter, "full" shows a placeholder row, and "true" builds the list. Any
					// other value changes nothing, but the dialog is still cancelled below.
					String xxzt = person.getString("zt");
					if (xxzt.equals("false")) {
						MyTopToast.show(context, R.string.Public_error);
					}
					// The placeholder row's item is a String, so it gets listIsEmptyListener,
					// which opens the add screen, instead of onItemClick, which casts items to
					// HashMap.
					if (xxzt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Hyxg_hyjb_setting.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "当前没有会员级别,点击添加会员级别" });
						listview.setAdapter(arrada);
						listview.setOnItemClickListener(new listIsEmptyListener());
					}
					if (xxzt.equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// Each element is copied into a map of thirteen strings. getString throws
						// if a key is missing, which aborts the loop before setAdapter, so the old
						// list stays on screen.
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("jbbh", per2.getString("jbbh"));
							map.put("jbmc", per2.getString("jbmc"));
							map.put("csjf", per2.getString("csjf"));
							map.put("dzbl", per2.getString("dzbl"));
							map.put("xzskcs", per2.getString("xzskcs"));
							map.put("xzsk_cs", per2.getString("xzsk_cs"));
							map.put("xzsksd", per2.getString("xzsksd"));
							map.put("xzsksd_starttime",
									per2.getString("xzsksd_starttime"));
							map.put("xzsksd_endtime",
									per2.getString("xzsksd_endtime"));
							map.put("xzsksd_week",
									per2.getString("xzsksd_week"));
							map.put("cyjf", per2.getString("cyjf"));
							map.put("Dzfa_bh", per2.getString("Dzfa_bh"));
							map.put("Dzfa_mc", per2.getString("Dzfa_mc"));
							list.add(map);
						}
						// from and the id array are parallel: from[i] fills the view at the same
						// index, e.g. "csjf" goes to R.id.csjf. Only these five are shown, but the
						// other fields stay in each map for editing.
						String[] from = { "jbbh", "jbmc", "csjf", "dzbl", "cyjf" };
						SimpleAdapter sim = new SimpleAdapter(context, list,
								R.layout.list_layout_hyxg_hyjb_setting, from,
								new int[] { R.id.jbbh, R.id.jbmc, R.id.csjf,
										R.id.dzbl, R.id.cyjf });
						listview.setAdapter(sim);
						listview.setOnItemClickListener(Hyxg_hyjb_setting.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
			// A delete reply is expected as an object whose "Info" object holds "zt". "true" in
			// any case gives a toast and a reload without a new dialog; any other value is shown
			// verbatim in a dialog.
			case ReturnZTkey:
				String zt = msg.getData().getString(ReturnBunKeyZT);
				JSONObject tmp;
				try {
					tmp = new JSONObject(zt);
					JSONObject tmp2 = tmp.getJSONObject("Info");
					String info = tmp2.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(context, R.string.Public_Dialog_del_success);
						new QueryListTh1().start();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_hyjb_setting.this);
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
			// Both threads send this code, with no data, when the reply is null or "NetWorkError".
			case MySocket.Con_Error_key:
				// network error
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(context, R.string.Public_Network_error);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_hyxg_hyjb_setting);
		// context is set before init() starts a query whose reply the handler later shows with it.
		context = this;
		InitTitle();
		findviews();
		init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_hyjb);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		// The add screen is started with requestCode, so onActivityResult can reload the list when
		// it returns 101.
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Hyxg_hyjb_setting.this,
						Hyxg_hyjb_setting_add.class);
				startActivityForResult(it, requestCode);
				Child_anim.start(Hyxg_hyjb_setting.this);
			}
		});
	}

	private void findviews() {
		listview = (ListView) this.findViewById(R.id.listview);
		// The handler replaces this listener each time it swaps the adapter.
		listview.setOnItemClickListener(this);
	}

	public void init() {
		// The dialog is stored in prd before the thread starts, so the handler always finds it to
		// cancel.
		prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
		Thread th = new QueryListTh1();
		th.start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows built by the handler's SimpleAdapter are the HashMaps made there, so the cast holds
		// for them.
		HashMap<String, Object> map = (HashMap<String, Object>) parent
				.getItemAtPosition(position);
		if (map != null) {
			String jbbh = (String) map.get("jbbh");
			String jbmc = (String) map.get("jbmc");
			String csjf = (String) map.get("csjf");
			String dzbl = (String) map.get("dzbl");
			String xzskcs = (String) map.get("xzskcs");
			String xzsk_cs = (String) map.get("xzsk_cs");
			String xzsksd = (String) map.get("xzsksd");
			String xzsksd_starttime = (String) map.get("xzsksd_starttime");
			String xzsksd_endtime = (String) map.get("xzsksd_endtime");
			String xzsksd_week = (String) map.get("xzsksd_week");
			String cyjf = (String) map.get("cyjf");
			String Dzfa_mc = (String) map.get("Dzfa_mc");
			String Dzfa_bh = (String) map.get("Dzfa_bh");
			// All thirteen fields go to the edit screen under their list keys. bun and jbbhfinal
			// are final so the anonymous dialog listener can capture them.
			final Bundle bun = new Bundle();
			bun.putString("jbbh", jbbh);
			bun.putString("jbmc", jbmc);
			bun.putString("csjf", csjf);
			bun.putString("dzbl", dzbl);
			bun.putString("xzskcs", xzskcs);
			bun.putString("xzsk_cs", xzsk_cs);
			bun.putString("xzsksd", xzsksd);
			bun.putString("xzsksd_starttime", xzsksd_starttime);
			bun.putString("xzsksd_endtime", xzsksd_endtime);
			bun.putString("xzsksd_week", xzsksd_week);
			bun.putString("cyjf", cyjf);
			bun.putString("Dzfa_mc", Dzfa_mc);
			bun.putString("Dzfa_bh", Dzfa_bh);
			final String jbbhfinal = jbbh;
			Resources res = getResources();
			String[] arr = new String[] { res.getString(R.string.Public_fix),
					res.getString(R.string.Public_del) };
			AlertDialog.Builder al = new AlertDialog.Builder(context);
			al.setTitle(jbmc);
			al.setItems(arr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into arr: 0 opens the edit screen with the row's data,
					// and 1 asks to delete it.
					switch (which) {
					case 0:
						Intent it = new Intent(Hyxg_hyjb_setting.this,
								Hyxg_hyjb_setting_add.class);
						it.putExtras(bun);
						startActivityForResult(it, requestCode);
						break;
					case 1:
						DeleteHyjb(jbbhfinal);
						break;
					}
				}
			});
			al.setCancelable(true);
			al.create().show();
		}
	}

	/**
	 * After the user confirms, this builds "hyjb_del?" + HeadPF.GetHeadPF() + JSON + "&". For jbbh
	 * "3" the JSON part is {"info":{"jbbh":"3"}}.
	 */
	private void DeleteHyjb(final String jbbh) {
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Setting_Hyxg_hyjb_add_del_t1);
		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						JSONObject person = new JSONObject();
						try {
							JSONObject person2 = new JSONObject();
							person2.put("jbbh", jbbh);
							person.put("info", person2);
							StringBuffer sb = new StringBuffer();
							sb.append("hyjb_del?");
							sb.append(HeadPF.GetHeadPF());
							sb.append(person);
							sb.append("&");
							Log.v("looktag", sb.toString());
							// th2's constructor runs here, on the main thread, and opens the
							// progress dialog before the network call starts.
							Thread th = new th2(sb);
							th.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	private class QueryListTh1 extends Thread {
		@Override
		public void run() {
			try {
				// The request waits 200 ms first; an interrupt is only printed and the request
				// still goes out.
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("hyjb_getlist?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());
			String rk = MySocket.PostGet(sb.toString());
			Log.v("looktag", rk + "");
			// A null reply and the literal "NetWorkError" are both treated as a connection
			// failure. Any other reply, even non-JSON, goes to the list case, where parse errors
			// are only printed.
			if (rk == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (rk.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Bundle bun = new Bundle();
					bun.putString(ReturnBunkeyList, rk);
					Message mes = handler.obtainMessage();
					mes.what = ReturnListkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	private class th2 extends Thread {
		private StringBuffer sb;

		/**
		 * The dialog is assigned to the shared prd field, replacing any earlier reference; the
		 * handler cancels it when the delete reply or error arrives.
		 */
		public th2(StringBuffer sendinfo) {
			sb = sendinfo;
			prd = MyProgressDialog.show(Hyxg_hyjb_setting.this,
					R.string.Public_PrDialog_wait);
		}

		public void run() {
			// Unlike QueryListTh1, this sends at once, and the handler parses the reply in the
			// delete-result case.
			String rk = MySocket.PostGet(sb.toString());
			if (rk == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (rk.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = ReturnZTkey;
					Bundle bun = new Bundle();
					bun.putString(ReturnBunKeyZT, rk);
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a matching requestCode with result 101 reloads the list; other results from the add
		// screen are ignored, and other request codes go to super.
		if (this.requestCode == requestCode) {
			if (resultCode == 101) {
				prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
				Thread th = new QueryListTh1();
				th.start();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class listIsEmptyListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the add screen from the placeholder row, so an empty list can still gain its
			// first entry.
			Intent it = new Intent(Hyxg_hyjb_setting.this,
					Hyxg_hyjb_setting_add.class);
			startActivityForResult(it, requestCode);
			Child_anim.start(Hyxg_hyjb_setting.this);

		}
	}

	/**
	 * requestCode is the shared code for every startActivityForResult call here. onActivityResult
	 * compares it against the returned code.
	 */
	private final int requestCode = 87;
}
