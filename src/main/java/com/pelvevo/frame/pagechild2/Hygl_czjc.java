/*
 * Lets the user pick a record through Hygl_file, lists that record's hyjcmx rows from the server,
 * and lets each row be consumed (Hygl_czjc_xf) or deleted. Every server call is built as a request
 * string and posted by a background thread through MySocket.PostGet. The thread passes the reply
 * to handler on the main thread, which parses the JSON and updates the list or reports the
 * outcome. Deleting takes two confirmation dialogs and then re-queries on success. Returns from
 * the child screens also trigger a re-query through onActivityResult. The hy_* fields, Dinfolist,
 * ISCKTC, tclist and prd are shared between the click callbacks, the handler and the result
 * callback.
 */
package com.pelvevo.frame.pagechild2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class Hygl_czjc extends MyGcActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Sent as the "key" extra whenever Hygl_file is opened to choose a record.
	 */
	public static final String keypath = "Hygl_czjc";
	private ListView listview;
	private Button btn_addxm;
	private Button btn_addtc;
	private View query_hy;
	private TextView tv_hybh;
	private TextView tv_hymc;
	private TextView tv_hyxb;
	private TextView tv_hyjb;
	/**
	 * Each what-code is paired with a Bundle key: the worker thread stores the raw reply under
	 * that key and the handler reads it back with the same key.
	 */
	private static final int JCCZ = 0x58;
	private static final String JCCZS = "JCCZS";
	private static final int DELJCXM = 0x59;
	private static final String DELJCXMS = "DELJCXMS";
	/**
	 * Rows parsed from the latest query reply. It is replaced on every JCCZ message, and
	 * onItemClick indexes it by adapter position, so it must stay the list the adapter was built
	 * from.
	 */
	ArrayList<HashMap<String, Object>> Dinfolist;
	/**
	 * Request codes used with startActivityForResult; onActivityResult dispatches on them.
	 */
	private final int HyxxReCode = 0x5A;
	private final int AddSpxxCode = 0x5B;
	private final int AddCktcCode = 0x5C;
	private final int XfztReCode = 0x5D;
	/**
	 * Set on each row click and read by the dialog callback and by Del. tclist is only rebuilt
	 * when a package row is clicked.
	 */
	private boolean ISCKTC = false;
	private ArrayList<HashMap<String, Object>> tclist = null;
	/**
	 * Shown before each request and cancelled by the handler once the outcome is known.
	 */
	private ProgressDialog prd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hygl_chongzhijc);
		InitTitle();
		FindViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/** 初始化顶部标题 **/
	private void InitTitle() {
		/** 目前是用公共标题 **/
		Child_title.init(this, R.string.Hygl_jccz);
	}

	private void FindViews() {
		query_hy = findViewById(R.id.query_hy);

		tv_hybh = (TextView) findViewById(R.id.tv_hybh);
		tv_hymc = (TextView) findViewById(R.id.tv_hymc);
		tv_hyxb = (TextView) findViewById(R.id.tv_hyxb);
		tv_hyjb = (TextView) findViewById(R.id.tv_hyjb);

		listview = (ListView) findViewById(R.id.listview);

		btn_addxm = (Button) findViewById(R.id.btn_addxm);
		btn_addtc = (Button) findViewById(R.id.btn_addtc);

		// The three clickable views all route to onClick below.
		query_hy.setOnClickListener(this);
		btn_addxm.setOnClickListener(this);
		btn_addtc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hygl_file's answer arrives in onActivityResult under HyxxReCode and is accepted only
		// with result code 5.
		case R.id.query_hy:
			Intent it = new Intent(this, Hygl_file.class);
			it.putExtra("key", keypath);
			startActivityForResult(it, HyxxReCode);
			Child_anim.start(this);

			break;
		case R.id.btn_addxm:
			// hy_bh stays empty until a record has been returned from Hygl_file, so both add
			// screens require a selection first.
			if (!TextUtils.isEmpty(hy_bh)) {
				Intent it2 = new Intent(this, Hygl_czjc_addxm.class);
				it2.putExtra("hy_bh", hy_bh);
				it2.putExtra("hy_mc", hy_mc);
				startActivityForResult(it2, AddSpxxCode);
				Child_anim.start(this);
			} else {
				MyTopToast.show(this, R.string.Public_hy_plase);
			}
			break;
		case R.id.btn_addtc:
			if (!TextUtils.isEmpty(hy_bh)) {
				Intent it3 = new Intent(this, Hygl_czjc_addck.class);
				it3.putExtra("hy_bh", hy_bh);
				it3.putExtra("hy_mc", hy_mc);
				startActivityForResult(it3, AddCktcCode);
				Child_anim.start(this);
			} else {
				MyTopToast.show(this, R.string.Public_hy_plase);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item listener is only registered after a "true" reply binds Dinfolist, so position
		// lines up with Dinfolist.
		if (parent != null) {
			Resources res = this.getResources();
			final HashMap<String, Object> map = Dinfolist.get(position);
			String hyjcmx_xmmc = (String) map.get("hyjcmx_xmmc");
			String hyjcmx_tcmc = (String) map.get("hyjcmx_tcmc");
			String isinc = (String) map.get("hyjcmx_tc");

			/** 点击的如果是套餐内容，就把全部套餐内项目找出来并存到list里面 **/
			if (isinc.equalsIgnoreCase("y")) {
				ISCKTC = true;
				String hyjcmx_tcbh = (String) map.get("hyjcmx_tcbh");
				tclist = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < Dinfolist.size(); i++) {
					HashMap<String, Object> map2 = Dinfolist.get(i);
					String hyjcmx_tcbh2 = (String) map2.get("hyjcmx_tcbh");
					if (hyjcmx_tcbh.equals(hyjcmx_tcbh2)) {
						tclist.add(map2);
					}
				}
			} else {
				ISCKTC = false;
			}
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			/** 如果点击的是次卡套餐里面的项目 则显示标题为次卡套餐的名称，否则显示项目名 * */

			if (ISCKTC) {
				al.setTitle(hyjcmx_tcmc);
			} else {
				al.setTitle(hyjcmx_xmmc);
			}
			// Item order must match the which switch below: index 0 consumes, index 1 deletes.
			al.setItems(new String[] { res.getString(R.string.Hygl_jccz_xf),
					res.getString(R.string.Hygl_jccz_sc) },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							/** 选择消费 **/
							case 0:
								// A RESULT_OK return under XfztReCode reloads the list.
								Intent it = new Intent(Hygl_czjc.this,
										Hygl_czjc_xf.class);
								it.putExtra("ISCKTC", ISCKTC);/** 是否是次卡套餐里的项目 **/
								it.putExtra("list", tclist);/** 如果是次卡套餐项目，这里是套餐内所有项目 * */
								it.putExtra("map", map);/**如果不是次卡套餐 就是选择的普通项目 * */
								it.putExtra("hy_bh", hy_bh);
								it.putExtra("hy_mc", hy_mc);
								it.putExtra("hy_jb", hy_jb);
								startActivityForResult(it, XfztReCode);
								Child_anim.start(Hygl_czjc.this);
								break;

							/** 选择删除 **/
							case 1:
								Del(map);
								break;
							default:
								break;
							}
						}
					});
			al.create().show();
		}

	}

	/**
	 * 删除项目
	 */
	private void Del(HashMap<String, Object> map) {
		// Copied into finals so the confirmation callback can put them into the request.
		final String hyjcmx_bh = (String) map.get("hyjcmx_bh");
		final String hyjcmx_tcbh = (String) map.get("hyjcmx_tcbh");
		String hyjcmx_tcmc = (String) map.get("hyjcmx_tcmc");
		final String hyjcmx_xmbm = (String) map.get("hyjcmx_xmbm");
		final String hyjcmx_xmmc = (String) map.get("hyjcmx_xmmc");
		final String hyjcmx_tc = (String) map.get("hyjcmx_tc");
		final String hyjcmx_total = (String) map.get("hyjcmx_total");
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		// The prompt names the whole package when the clicked row belongs to one.
		if (ISCKTC) {
			al.setMessage("该项目属于次卡套餐\n编号:[" + hyjcmx_tcbh + "]\n名称:["
					+ hyjcmx_tcmc + "]\n确定删除此套餐?");
		} else {
			al.setMessage("确定要删除[" + hyjcmx_xmmc + "]项目吗?");
		}
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Builds {"info":{...}}; the row fields plus the current hy_bh and the operator
				// value from HeadPF.getCzy().
				JSONObject person = new JSONObject();
				JSONObject person2 = new JSONObject();
				try {
					person2.put("hyjcmx_bh", hyjcmx_bh);
					person2.put("hyjcmx_tcbh", hyjcmx_tcbh);
					person2.put("hyjcmx_xmbm", hyjcmx_xmbm);
					person2.put("hyjcmx_xmmc", hyjcmx_xmmc);
					person2.put("hyjcmx_tc", hyjcmx_tc);
					person2.put("hyjcmx_total", hyjcmx_total);
					person2.put("hyjcmx_hybh", hy_bh);
					person2.put("aczy", HeadPF.getCzy());
					person.put("info", person2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Same layout as QueryHyJcxm: an operation name ending in "?", the HeadPF header,
				// the JSON, and a trailing "&".
				StringBuffer sb = new StringBuffer();
				sb.append("DelHyjcmx_new?");
				sb.append(HeadPF.GetHeadPF());
				sb.append(person.toString());
				sb.append("&");

				Hygl_czjc.this.DelStart(sb);
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	/**
	 * A second confirmation; the progress dialog and worker thread start only if this one is also
	 * accepted.
	 */
	private void DelStart(final StringBuffer sb) {
		new AlertDialog.Builder(Hygl_czjc.this)
				.setTitle(R.string.Public_Dialog_prompt)
				.setMessage(R.string.Public_Delete_can_not_restore)
				.setPositiveButton(R.string.Public_Dialog_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								prd = MyProgressDialog.show(Hygl_czjc.this);
								new DelJcxmThread(sb).start();
							}
						}).setNegativeButton(R.string.Public_Dialog_cancel,
						null).show();
	}

	/********* Handler ***************/
	Handler handler = new Handler() {

		// Runs on the main thread, because the Handler was created during activity construction,
		// so the workers hand it replies instead of touching views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 查询检查项目 **/
			case JCCZ:
				String defs = msg.getData().getString(JCCZS);
				try {
					// Reset before parsing, so a failed or non-"true" reply leaves no stale rows
					// behind.
					Dinfolist = new ArrayList<HashMap<String, Object>>();
					JSONObject person = new JSONObject(defs);
					String defzt = person.getString("zt");

					// zt "false" shows an error and empties the list, "full" empties it silently,
					// and "true" fills it; any other value leaves the current adapter as it is.
					if (defzt.equalsIgnoreCase("false")) {
						MyTopToast.show(Hygl_czjc.this, R.string.Public_error);
						// An ArrayAdapter with no items clears the visible list.
						listview.setAdapter(new ArrayAdapter(Hygl_czjc.this, 0));
					}
					if (defzt.equalsIgnoreCase("full")) {
						listview.setAdapter(new ArrayAdapter(Hygl_czjc.this, 0));
					}
					if (defzt.equalsIgnoreCase("true")) {
						// The reply array is under "Info". The jsjc_* package fields are stored
						// under hyjcmx_tc* keys, which onItemClick and Del read.
						JSONArray info = person.getJSONArray("Info");
						for (int i = 0; i < info.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject tmp = (JSONObject) info.opt(i);
							map.put("hyjcmx_bh", tmp.getString("hyjcmx_bh"));
							map.put("hyjcmx_xmbm", tmp.getString("hyjcmx_xmbm"));
							map.put("hyjcmx_xmmc", tmp.getString("hyjcmx_xmmc"));
							map.put("hyjcmx_total", tmp
									.getString("hyjcmx_total"));
							map.put("hyjcmx_yncx", tmp.getString("hyjcmx_yncx"));
							map.put("hyjcmx_scrq", tmp.getString("hyjcmx_scrq"));
							map.put("hyjcmx_bcrq", tmp.getString("hyjcmx_bcrq"));
							map.put("hyjcmx_bccs", tmp.getString("hyjcmx_bccs"));
							map.put("hyjcmx_tc", tmp.getString("hyjcmx_tc"));
							map.put("hyjcmx_tcbh", tmp.getString("jsjc_bh"));
							map.put("hyjcmx_tcmc", tmp.getString("jsjc_mc"));
							map.put("hyjcmx_tckkje", tmp.getString("Jsjc_kkje"));

							Dinfolist.add(map);
						}
						// from and to pair by position, so hyjcmx_tcmc is shown in R.id.jsjc_mc.
						String[] from = new String[] { "hyjcmx_xmbm",
								"hyjcmx_xmmc", "hyjcmx_total", "hyjcmx_bccs",
								"hyjcmx_tc", "hyjcmx_tcmc" };
						SimpleAdapter sim = new SimpleAdapter(Hygl_czjc.this,
								Dinfolist, R.layout.list_layout_hygl_czjc_item,
								from,

								new int[] { R.id.hyjcmx_xmbm,
										R.id.hyjcmx_xmmc, R.id.hyjcmx_total,
										R.id.hyjcmx_bccs, R.id.hyjcmx_tc,
										R.id.jsjc_mc });
						listview.setAdapter(sim);
						listview.setOnItemClickListener(Hygl_czjc.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listview.setAdapter(new ArrayAdapter(Hygl_czjc.this, 0));
				}
				// Cancelled after every JCCZ outcome, parse failure included. This also closes the
				// dialog left open by a successful delete.
				if (prd != null) {
					prd.cancel();
				}
				break;

			/** 删除项目 **/
			case DELJCXM:
				// Unlike the query reply, the delete reply carries zt inside an "Info" object.
				String Delinfo = msg.getData().getString(DELJCXMS);
				try {
					JSONObject person = new JSONObject(Delinfo);
					JSONObject tmp = person.getJSONObject("Info");
					String info = tmp.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hygl_czjc.this,
								R.string.Public_Dialog_del_success);
						// prd is not cancelled here; the re-query keeps it on screen until its own
						// reply arrives.
						QueryHyJcxm();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl_czjc.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						// Any non-"true" zt text is shown to the user as the failure message.
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
						if (prd != null) {
							prd.cancel();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}

				}
				break;

			/** 网络错误 **/
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hygl_czjc.this,
						R.string.Public_Network_error);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Posts the query for the current hy_bh. It does not show prd itself, so callers that want a
	 * progress dialog open it first.
	 */
	private void QueryHyJcxm() {
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("hyjcmx_hybh", hy_bh);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("GetHyjcmx_new?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new GetHyjcmxThread(sb).start();
	}

	/**
	 * Filled only from a Hygl_file result; hy_mc and hy_jb are forwarded to the child screens
	 * along with hy_bh.
	 */
	String hy_bh = "", hy_mc = "", hy_kye = "", hy_jb = "", hy_xb = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (HyxxReCode == requestCode) {
			// Any other result code from Hygl_file, including a cancel, keeps the previous
			// selection and list.
			if (5 == resultCode) {
				Bundle bun = data.getExtras();
				hy_bh = (String) bun.get("hy_bh");
				hy_mc = (String) bun.get("hy_mc");
				hy_kye = (String) bun.get("hy_kye");
				hy_xb = (String) bun.get("hy_xb");
				hy_jb = (String) bun.get("hy_jb");
				tv_hybh.setText(hy_bh);
				tv_hymc.setText(hy_mc);
				tv_hyxb.setText(hy_xb);
				tv_hyjb.setText(hy_jb);
				prd = MyProgressDialog.show(this);
				QueryHyJcxm();

			}
		} else if (AddSpxxCode == requestCode) {
			// Each child screen signals a change with RESULT_OK; every accepted return reloads the
			// list with a fresh progress dialog.
			if (resultCode == Activity.RESULT_OK) {

				prd = MyProgressDialog.show(this);
				QueryHyJcxm();
			}
		} else if (AddCktcCode == requestCode) {
			if (resultCode == Activity.RESULT_OK) {

				prd = MyProgressDialog.show(this);
				QueryHyJcxm();
			}

		} else if (XfztReCode == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				prd = MyProgressDialog.show(Hygl_czjc.this);
				QueryHyJcxm();
			}
		} else {
			// Unrecognised request codes go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts a delete request off the main thread and reports the outcome to handler as DELJCXM or
	 * as a network error.
	 */
	private class DelJcxmThread extends Thread {
		private String sb;

		public DelJcxmThread(StringBuffer sbf) {
			// The buffer is turned into a String at construction, before the thread starts.
			sb = sbf.toString();
		}

		public void run() {
			// Logs the full request and reply under the "looktag" tag.
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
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
				mes.what = DELJCXM;
				Bundle bun = new Bundle();
				bun.putString(DELJCXMS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				// The thread was built without a Runnable, so Thread.run() adds no work here.
				super.run();
			}
		}
	}

	/**
	 * Same flow as DelJcxmThread, but a successful reply is delivered as JCCZ.
	 */
	private class GetHyjcmxThread extends Thread {
		private String sb;

		public GetHyjcmxThread(StringBuffer sbf) {
			sb = sbf.toString();
		}

		public void run() {
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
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
				mes.what = JCCZ;
				Bundle bun = new Bundle();
				bun.putString(JCCZS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

}
