/*
 * Screen that loads two lists from the server, Qxz entries then Czy entries, and lets the user
 * open add or edit screens or delete entries. Each network call runs on its own Thread subclass,
 * which posts the raw reply to the shared handler; the handler parses the JSON on the UI thread
 * and fills the ListViews. Loading is chained: every Qxz reply starts the Czy fetch, so one
 * progress dialog, held in prd, stays up across both fetches and closes when the Czy reply arrives
 * or on error. A RESULT_OK from a child screen, or a successful delete, starts the matching
 * reload.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyxg_Czqx_ListBaseAda;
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

public class Hyxg_czqx_setting extends MyGcActivity implements
		View.OnClickListener {

	/**
	 * Shared progress dialog. Each starter of network work reassigns it, and the handler branches
	 * cancel whichever one is current. It is null only before InitViews runs.
	 */
	private ProgressDialog prd;
	/** 权限组 */
	private ListView lv_qxz;
	/** 操作员 */
	private ListView lv_czy;

	/** 增加权限组 */
	private TextView add_qxz;
	/** 增加操作员 */
	private TextView add_czy;

	/**
	 * Filled by the QXZ handler branch and null until the first Qxz reply whose status is true.
	 * Item clicks index it by list position, so it must match the adapter set on lv_qxz.
	 */
	private ArrayList<HashMap<String, String>> Qxzlist = null;
	private ArrayList<HashMap<String, String>> Czylist = null;

	private Resources res;
	/**
	 * Bundle keys under which each thread hands its raw reply string to the handler.
	 */
	private static final String QXZS = "QXZS";
	private static final String CZYS = "CZYS";
	private static final String DelQxzs = "DelQxzs";
	private static final String DelCzys = "DelCzys";
	/**
	 * Message codes for the handler switch. Each thread sends its own code on success and
	 * MySocket.Con_Error_key on failure.
	 */
	private static final int QXZ = 100;
	private static final int CZY = 101;
	private static final int DelQxz = 200;
	private static final int DelCzy = 201;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult to choose which list
	 * to reload.
	 */
	private static final int QXZRC=1000;
	private static final int CZYRC=2000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_czqx_setting);

		// Order matters: FindViews needs the layout set above, and InitViews starts the load whose
		// results the handler writes into the views found there.
		InitTitle();
		FindViews();
		InitViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/** 初始化标题 */
	private void InitTitle() {
		// Cached for the item-click dialogs, which read the fix and delete labels from it.
		res = getResources();
		Child_title.init(this, R.string.Setting_Hyxg_czqx);
	}

	/** 查控件 */
	private void FindViews() {
		lv_qxz = (ListView) findViewById(R.id.lv_qxz);
		lv_czy = (ListView) findViewById(R.id.lv_czy);

		add_qxz = (TextView) findViewById(R.id.list_add_qxz);
		add_czy = (TextView) findViewById(R.id.list_add_czy);
		add_qxz.setOnClickListener(this);
		add_czy.setOnClickListener(this);
	}

	private void InitViews() {
		prd = MyProgressDialog.show(Hyxg_czqx_setting.this);

		new GetQxzThread().start();
	}

	/** 点击事件：增加权限组、增加操作员 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

//权限组
		case R.id.list_add_qxz:
			// Add mode: unlike FixQxz, no AFQX or MAP extras are set.
			Intent it = new Intent(Hyxg_czqx_setting.this,
					Hyxg_czqx_setting_add_qxz.class);
			startActivityForResult(it, QXZRC);
			Child_anim.start(Hyxg_czqx_setting.this);
			break;
//操作员
		case R.id.list_add_czy:
			if (Qxzlist == null) {
			} else if (Qxzlist.isEmpty()) {
			}
			// Add mode passes only QxzList, which is null if no Qxz reply has loaded yet; FixCzy
			// also sets CzyMap and ADDorFix.
			Intent it2 = new Intent(Hyxg_czqx_setting.this,
					Hyxg_czqx_setting_add_czy.class);
			it2.putExtra("QxzList", Qxzlist);
			startActivityForResult(it2, CZYRC);
			Child_anim.start(Hyxg_czqx_setting.this);
			break;
		}
	}

	/** 查询权限组 */
	private class GetQxzThread extends Thread {
		@Override
		public void run() {

			StringBuffer sb = new StringBuffer();

			// The request is the GetQxz? prefix followed by the shared header string from HeadPF.
			sb.append("GetQxz?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());

			// Blocking network call, which is why it runs off the UI thread. Both null and the
			// literal NetWorkError count as failure.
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
				mes.what = QXZ;
				Bundle bun = new Bundle();
				bun.putString(QXZS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				// The thread was created without a Runnable, so super.run() does nothing here.
				super.run();
			}

		}
	}

	/** 查询成功后再跟操作员 */
	private class GetCzyThread extends Thread {

		@Override
		public void run() {

			StringBuffer sb = new StringBuffer();

			// Same pattern as GetQxzThread, but the reply is posted under CZYS with code CZY.
			sb.append("GetUsers?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());

			String zt = MySocket.PostGet(sb.toString());

			// 返回内容含操作员密码，只记录长度
			Log.v("looktag", zt == null ? "null" : "length=" + zt.length());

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
				mes.what = CZY;
				Bundle bun = new Bundle();
				bun.putString(CZYS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}

		}
	}

	/** 删除权限组 */
	private class DelQxzThread extends Thread {
		private String sb;

		/**
		 * Constructed on the UI thread from the confirm dialog, so the progress dialog can be
		 * shown here. It replaces prd and is closed by a later handler branch.
		 */
		public DelQxzThread(StringBuffer sb) {
			this.sb = sb.toString();
			prd = MyProgressDialog.show(Hyxg_czqx_setting.this);
		}

		@Override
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
				mes.what = DelQxz;
				Bundle bun = new Bundle();
				bun.putString(DelQxzs, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}

		}
	}

	/** 删除操作员 */
	private class DelCzyThread extends Thread {

		private String sb;

		/**
		 * Like DelQxzThread, this shows the progress dialog on the UI thread before the thread
		 * starts.
		 */
		public DelCzyThread(StringBuffer sb) {

			this.sb = sb.toString();
			prd = MyProgressDialog.show(Hyxg_czqx_setting.this);
		}

		@Override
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
				mes.what = DelCzy;
				Bundle bun = new Bundle();
				bun.putString(DelCzys, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}

		}
	}

	/**  操作线程返回 */
	Handler handler = new Handler() {

		// The Handler is made with the no-argument constructor while the activity is being
		// constructed, so it is bound to the main looper and every branch below runs on the UI
		// thread, where views may be touched.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Transport failures from every thread land here. Closing prd ends whatever load or
			// delete was in progress.
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast
						.show(Hyxg_czqx_setting.this, R.string.Public_Network_error, 2000);
			break;

			case QXZ:

				String qxzs = msg.getData().getString(QXZS);
				try {
					JSONObject Qxztmp = new JSONObject(qxzs);

					String zt = Qxztmp.getString("zt");

					// zt is a status word. false shows a network-error toast; full shows a
					// query-full toast and empties the list; true carries the Info array. Any
					// other value changes nothing.
					if (zt.equals("false")) {
						MyTopToast.show(Hyxg_czqx_setting.this,
								R.string.Public_Network_error);

					}
					if (zt.equals("full")) {
						MyTopToast.show(Hyxg_czqx_setting.this,
								R.string.Public_query_full);
						// An ArrayAdapter with no items clears the list, and removing the listener
						// keeps clicks from indexing a stale Qxzlist.
						lv_qxz.setAdapter(new ArrayAdapter(
								Hyxg_czqx_setting.this, 0));
						lv_qxz.setOnItemClickListener(null);

					}
					if (zt.equals("true")) {
						JSONArray Qxztmp2 = Qxztmp.getJSONArray("Info");

						// The list is replaced before the loop. If an entry lacks one of the six
						// keys, getString throws, the list keeps only the entries read so far, and
						// the adapter is not updated.
						Qxzlist = new ArrayList<HashMap<String, String>>();

						for (int i = 0; i < Qxztmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject Qxztmp3 = (JSONObject) Qxztmp2.opt(i);

							map.put("Qx_bh", Qxztmp3.getString("Qx_bh"));
							map.put("Qx_mc", Qxztmp3.getString("Qx_mc"));
							map.put("Qx_rccz", Qxztmp3.getString("Qx_rccz"));
							map.put("Qx_hygl", Qxztmp3.getString("Qx_hygl"));
							map.put("Qx_cxtj", Qxztmp3.getString("Qx_cxtj"));
							map.put("Qx_xtsz", Qxztmp3.getString("Qx_xtsz"));
							Qxzlist.add(map);
						}

						// Only Qx_mc is shown, in R.id.qxzmc; the other keys are kept for the fix
						// and delete actions.
						SimpleAdapter sim = new SimpleAdapter(
								Hyxg_czqx_setting.this, Qxzlist,
								R.layout.list_layout_hyxg_czqx_qxz,
								new String[] { "Qx_mc" },
								new int[] { R.id.qxzmc });
						lv_qxz.setAdapter(sim);// 设置权限组listview数据
						lv_qxz.setOnItemClickListener(QxzListListener);// listview添加监听事件

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// The dialog is closed here, but the Czy fetch below still starts, as it does
					// after every QXZ reply.
					if (prd != null) {
						prd.cancel();
					}
				}
				new GetCzyThread().start();// 查完权限组再查操作员，权限组信息更改后操作员列表也随之更新

				break;

			// Same status handling as QXZ. This branch ends the chained load, so prd is closed
			// whatever the outcome.
			case CZY:
				String czys = msg.getData().getString(CZYS);
				try {
					JSONObject Czytmp = new JSONObject(czys);
					String zt = Czytmp.getString("zt");

					if (zt.equals("false")) {
						MyTopToast.show(Hyxg_czqx_setting.this,
								R.string.Public_Network_error);

					}
					if (zt.equals("full")) {
						MyTopToast.show(Hyxg_czqx_setting.this,
								R.string.Public_query_full);
						lv_czy.setAdapter(new ArrayAdapter(
								Hyxg_czqx_setting.this, 0));
						lv_czy.setOnItemClickListener(null);

					}
					if (zt.equals("true")) {
						JSONArray Czytmp2 = Czytmp.getJSONArray("Info");
						Czylist = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < Czytmp2.length(); i++) {

							HashMap<String, String> map = new HashMap<String, String>();

							JSONObject tmp = (JSONObject) Czytmp2.opt(i);

							map.put("user_xh", tmp.getString("user_xh"));
							map.put("user_bh", tmp.getString("user_bh"));
							map.put("user_xm", tmp.getString("user_xm"));
							map.put("user_mm", tmp.getString("user_mm"));
							// The group name comes from the server's Qx_mc field but is stored
							// under user_qxmc.
							map.put("user_qxmc", tmp.getString("Qx_mc"));
							map.put("user_qxbh", tmp.getString("user_qxbh"));
							map.put("user_zt", tmp.getString("user_zt"));
							map.put("user_sby", tmp.getString("user_sby"));
							map.put("user_yhje",tmp.getString("user_yhje"));
							Czylist.add(map);
						}

						MyHyxg_Czqx_ListBaseAda ada = new MyHyxg_Czqx_ListBaseAda(
								Hyxg_czqx_setting.this, Czylist);// 创建一个自定义适配器对象
						lv_czy.setAdapter(ada); // 设置listview适配器
						lv_czy.setOnItemClickListener(CzyListListener);// 设置点击监听

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (prd != null) {
					prd.cancel();
				}
				break;

			case DelCzy:
				String DelCzyZt = msg.getData().getString(DelCzys);
				try {
					// Delete replies nest the status inside an Info object, unlike list replies,
					// where zt is at the top level. Any text other than true is shown as the
					// dialog message.
					JSONObject tmp1 = new JSONObject(DelCzyZt);
					JSONObject ftmp2 = tmp1.getJSONObject("Info");
					String info = ftmp2.getString("zt");
					if (info.equals("true")) {

						MyTopToast.show(Hyxg_czqx_setting.this,
								R.string.Public_Dialog_del_success);
						// prd stays open here; the CZY branch of this reload closes it.
						new GetCzyThread().start();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_czqx_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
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
					MyBottomToast.show(Hyxg_czqx_setting.this, R.string.Public_Network_error);
				}

				break;

			case DelQxz:
				String DelQxzZt = msg.getData().getString(DelQxzs);
				try {
					JSONObject tmp1 = new JSONObject(DelQxzZt);
					JSONObject ftmp2 = tmp1.getJSONObject("Info");
					String info = ftmp2.getString("zt");
					if (info.equals("true")) {

						MyTopToast.show(Hyxg_czqx_setting.this,
								R.string.Public_Dialog_del_success);
						// The reload goes through GetQxzThread, which chains to GetCzyThread, so
						// the dialog closes only after both lists are refreshed.
						new GetQxzThread().start();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_czqx_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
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
					MyBottomToast.show(Hyxg_czqx_setting.this, R.string.Public_Network_error);
				}

				break;
			}
		}

	};

	/** listview item监听事件 */
	OnItemClickListener QxzListListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// position indexes Qxzlist directly. This works because lv_qxz's adapter is built on
			// this same list and the listener is only set together with it.
			final HashMap<String, String> map = Qxzlist.get(position);

			String Qx_mc = map.get("Qx_mc");

			// Entries with Qx_bh 001 or the fixed name get only an info dialog and cannot be
			// edited or deleted. The non-short-circuit | evaluates both tests, so both fields are
			// read.
			if (map.get("Qx_bh").equalsIgnoreCase("001") | (Qx_mc.equalsIgnoreCase("超级管理员"))) {
				new AlertDialog.Builder(Hyxg_czqx_setting.this)// 系统默认
				.setTitle(R.string.Public_Dialog_prompt)// 提示框标题
						.setMessage(R.string.Setting_Hyxg_czqx_qxz_xt)
						.setPositiveButton(R.string.Public_Dialog_yes, null)
						.show();// 显示

			} else {
				final String[] items = { res.getString(R.string.Public_fix),
						res.getString(R.string.Public_del) };
				AlertDialog.Builder al = new AlertDialog.Builder(
						Hyxg_czqx_setting.this);
				al.setTitle(Qx_mc);
				al.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// which follows the items array: 0 is the fix label and 1 the delete
						// label.
						switch (which) {
						case 0:
							FixQxz(map);
							break;
						case 1:
							DelQxz(map);
							break;
						}

					}
				});
				al.create().show();
			}

		}

	};

	/** listview item监听事件 */
	OnItemClickListener CzyListListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			final HashMap<String, String> map = Czylist.get(position);

			String user_xh = map.get("user_xh");
			String user_bh = map.get("user_bh");
			String user_xm = map.get("user_xm");

			// Any one of three matches (serial 00000000, number admin, or the fixed name) marks
			// the entry as protected, and all three values are read each time.
			if (user_xh.equalsIgnoreCase("00000000")
					| user_bh.equalsIgnoreCase("admin")
					| user_xm.equalsIgnoreCase("超级用户"))// 判断操作员序号编号为系统自带
																	
			{
				new AlertDialog.Builder(Hyxg_czqx_setting.this)// 系统默认
				.setTitle(R.string.Public_Dialog_prompt)// 提示框标题
						.setMessage(R.string.Setting_Hyxg_czqx_czy_xt)
						.setPositiveButton(R.string.Public_Dialog_yes, null)
						.show();// 显示

			} else {
				final String[] items = { res.getString(R.string.Public_fix),
						res.getString(R.string.Public_del) };
				AlertDialog.Builder al = new AlertDialog.Builder(
						Hyxg_czqx_setting.this);
				al.setTitle(user_bh);
				al.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							FixCzy(map);
							break;
						case 1:
							DelCzy(map);
							break;
						}

					}
				});
				al.create().show();
			}

		}

	};

	/** 修改操作员 */
	private void FixCzy(HashMap<String, String> map) {
		Intent it2 = new Intent(Hyxg_czqx_setting.this,
				Hyxg_czqx_setting_add_czy.class);
		it2.putExtra("QxzList", Qxzlist);
		it2.putExtra("CzyMap", map);
		// ADDorFix carries the CZY code, 101, to mark edit mode; the add path in onClick omits it.
		it2.putExtra("ADDorFix", CZY);
		startActivityForResult(it2, CZYRC);
		Child_anim.start(Hyxg_czqx_setting.this);
	}

	/** 删除操作员 */
	private void DelCzy(HashMap<String, String> map) {
		final String user_bh = map.get("user_bh");

		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Delete_can_not_restore);

		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// For user_bh u01 this builds a body like
						// {"info":{"user_bh":"u01","aczy":...}}, with aczy taken from
						// HeadPF.getCzy().
						JSONObject person = new JSONObject();
						JSONObject person2 = new JSONObject();
						try {
							person2.put("user_bh", user_bh);
							person2.put("aczy", HeadPF.getCzy());
							person.put("info", person2);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The final request is DelCzy?, then the header, then the JSON text, then
						// a trailing &.
						StringBuffer sb = new StringBuffer();
						sb.append("DelCzy?");
						sb.append(HeadPF.GetHeadPF());
						sb.append(person.toString());
						sb.append("&");

						new DelCzyThread(sb).start();
					}
				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();

	}

	/** 修改权限组 */
	private void FixQxz(HashMap<String, String> map) {
		Intent it = new Intent(Hyxg_czqx_setting.this,
				Hyxg_czqx_setting_add_qxz.class);
		// AFQX 12 and MAP tell the Qxz screen to edit this entry; onClick's add path sends
		// neither.
		it.putExtra("AFQX", 12);
		it.putExtra("MAP", map);
		startActivityForResult(it, QXZRC);
		Child_anim.start(Hyxg_czqx_setting.this);
	}

	/** 删除权限组 */
	private void DelQxz(HashMap<String, String> map) {
		// Only Qx_bh identifies the entry to the server.
		final String Qxbh = map.get("Qx_bh");

		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Delete_can_not_restore);

		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject person = new JSONObject();
						JSONObject person2 = new JSONObject();
						try {
							person2.put("Qx_bh", Qxbh);
							person2.put("aczy", HeadPF.getCzy());
							person.put("info", person2);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Same layout as DelCzy: DelQxz?, then the header, then
						// {"info":{"Qx_bh":...,"aczy":...}}, then &.
						StringBuffer sb = new StringBuffer();
						sb.append("DelQxz?");
						sb.append(HeadPF.GetHeadPF());
						sb.append(person.toString());
						sb.append("&");
						new DelQxzThread(sb).start();
					}
				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads; any other result leaves the lists as they are. A QXZRC result
		// reloads both lists through the chain, while a CZYRC result reloads only the Czy list.
		if (requestCode == QXZRC) {
			if (resultCode == RESULT_OK) {
				prd = MyProgressDialog.show(Hyxg_czqx_setting.this);

				new GetQxzThread().start();
			}
		} else if (requestCode == CZYRC) {
			if (resultCode == RESULT_OK) {
				prd = MyProgressDialog.show(Hyxg_czqx_setting.this);

				new GetCzyThread().start();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
