/*
 * Runs the third page of an add form. Tapping a text view opens a dialog that lists names held in
 * three parallel arrays filled by DefTV. Picking an entry shows its amount and name, stores its
 * code, and starts a background thread. That thread posts a request and passes the reply to the
 * handler made in init, which parses the JSON into list rows and closes the progress dialog.
 * SuInfo later writes the stored code and fixed zero fields into the outgoing JSON. init must be
 * called first, since the views, the click listener and the handler are all created there.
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

public class Hygl_add_page3 implements View.OnClickListener {

	/**
	 * These are static, so they refer to the views of whichever page last called init.
	 */
	public static TextView TVcktc; 
	public static TextView TVxfje; 
	public static  ListView ListVcktc;

	private Activity context;
	private Handler handler;

	private View page3;

	/**
	 * Index i of ck_bh, ck_mc and ck_xf describes the same entry. The arrays stay null until DefTV
	 * runs.
	 */
	private String[] ck_bh = null;
	private String[] ck_mc = null;
	private String[] ck_xf = null;
	/**
	 * Holds the code of the chosen entry. It is empty until a pick is made, and SuInfo clears it
	 * again for the first member type.
	 */
	private String ckbh = "";

	private ProgressDialog prd; // 点击详情时的进度层
	private final int Prdmes = 10; // 查询中
	private final int Ilist = 80; // 查询车库套餐列表
	private final String Slist = "scktclist"; // 车库套餐列表

	/** 初始化 */
	public void init(Activity con, View page) {
		context = con;
		page3 = page;
		findviews();
		inithandler();
	}

	@SuppressWarnings("deprecation")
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
			String lx = Hygl_add_page1.Textv_hylx.getText().toString();
			// If page 1's type equals the Hygl_add_hy_t4_n1 string, only a notice is shown and no
			// dialog opens.
			if (lx.equals(context.getResources().getString(R.string.Hygl_add_hy_t4_n1))) {
				MyTopToast.show(context, R.string.Hygl_add_hy_t4_n1_t, 2000);
				break;
			}
			AlertDialog.Builder al = new AlertDialog.Builder(context);
			al.setTitle(R.string.Hygl_add_hy_t23);
			// While ck_mc is still null, the dialog shows only its title and has no items.
			if (ck_mc != null) {
				al.setItems(ck_mc, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TVxfje.setText(ck_xf[which]);
						TVcktc.setText(ck_mc[which]);
						ckbh = ck_bh[which];
						// A null or empty code still updates both text views but sends no request.
						if (!TextUtils.isEmpty(ckbh)) {
							// The handler cancels this dialog on both the network-error message
							// and the list message.
							prd = MyProgressDialog.show(context, R.string.Public_PrDialog_wait);
							new GetlistTh1(ckbh).start();
						}
					}
				});
			}
			al.create().show();
			break;
		default:
			break;
		}

	}

	/** 定义车库套餐信息数组 */
	public void DefTV(ArrayList<HashMap<String, Object>> list) {
		// An empty list gives a dialog with no items. A missing key leaves null at that index, and
		// a non-String value throws ClassCastException.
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

	/** 车库信息部分，传入车库信息JSON串添加 */
	public JSONObject SuInfo(JSONObject info) {
		String lx = Hygl_add_page1.Textv_hylx.getText().toString();
		// For the first member type the code is cleared, so hy_ckbh is sent empty even if an entry
		// was picked earlier.
		if (lx.equals(context.getResources().getString(R.string.Hygl_add_hy_t4_n1))) {
			ckbh = "";
		}
		// The code is reset before this check, so the reset also happens when null is returned.
		if (info == null) {
			return null;
		}
		try {
			info.put("hy_kye", "0");
			info.put("hy_ljcz", "0");
			info.put("hy_xfje", "0");
			info.put("hy_xfcs", "0");
			info.put("hy_name", HeadPF.getCzy());
			info.put("hy_fdbs", HeadPF.getFDBS());
			info.put("hy_ckbh", ckbh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	// handler
	private void inithandler() {
		handler = new Handler() {
			@SuppressWarnings("null")
			@Override
			public void handleMessage(Message ss) {
				Bundle fo;
				String Tclist;
				switch (ss.what) {
				case Prdmes:
					// 查询中提示
					prd = MyProgressDialog.show(context, R.string.Public_PrDialog_wait);
					break;

				// prd is always set in onClick before the thread starts, so it is non-null here.
				case MySocket.Con_Error_key: // 网络故障相关信息提示
					prd.cancel();
					MyBottomToast.show(context, R.string.Public_Network_error, 2000);
					break;

				case Ilist: // 查询车库套餐列表
					fo = ss.getData();
					Tclist = fo.getString(Slist);
					JSONObject person;
					try {
						ArrayList<Map<String, Object>> Defslist = new ArrayList<Map<String, Object>>();
						// Malformed JSON or a missing "zt" key jumps to the catch block, which
						// skips the list update.
						person = new JSONObject(Tclist);
						String listzt = person.getString("zt");

						// 计算明细列表
						if (listzt.equals("true")) {
							Log.v("looktag", "listzt.equals(true)");
							JSONArray info = person.getJSONArray("Info");
							JSONObject tmp;
							for (int i = 0; i < info.length(); i++) {
								tmp = (JSONObject) info.opt(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("jsjcmc_cpbh", tmp.getString("jsjcmx_cpbh"));
								map.put("jsjcmx_cpmc", tmp.getString("jsjcmx_cpmc"));
								map.put("Jsjcmx_jsjc", tmp.getString("Jsjcmx_jsjc"));
								map.put("Jsjcmx_xsxc", tmp.getString("Jsjcmx_xsxc"));
								map.put("Jsjcmx_zsl", tmp.getString("Jsjcmx_zsl"));
								map.put("Jsjcmx_ts", tmp.getString("Jsjcmx_ts"));
								map.put("Jsjcmx_dcsl", tmp.getString("Jsjcmx_dcsl"));
								Defslist.add(map);
							}
						}
						// A "full" reply gets one placeholder row with every column set to 无.
						if(listzt.equals("full")){
							// 暂无明细
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("jsjcmc_cpbh", "无");
							map.put("jsjcmx_cpmc", "无");
							map.put("Jsjcmx_jsjc", "无");
							map.put("Jsjcmx_xsxc", "无");
							map.put("Jsjcmx_zsl", "无");
							map.put("Jsjcmx_ts", "无");
							map.put("Jsjcmx_dcsl", "无");
							Defslist.add(map);
						}
						
						// 返回错误信息
						if (listzt.equals("false") && !person.has("Info")) {
							MyTopToast.show(context, R.string.Public_error, 2000);
						}
						String[] from = { "jsjcmc_cpbh", "jsjcmx_cpmc", "Jsjcmx_jsjc", "Jsjcmx_xsxc", "Jsjcmx_zsl", "Jsjcmx_ts", "Jsjcmx_dcsl" };
						int[] to = { R.id.tv_bh, R.id.tv_mc, R.id.tv_jc, R.id.tv_xs, R.id.tv_kssl, R.id.tv_yxts, R.id.tv_dcsk };
						// An empty result leaves the previous adapter in place, so rows from an
						// earlier pick stay visible.
						if (!Defslist.isEmpty()) {
							SimpleAdapter sim = new SimpleAdapter(context.getApplicationContext(), Defslist, R.layout.list_layout_hygl_add_cktc_item, from, to);
							ListVcktc.setAdapter(sim);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs after the try/catch, so the dialog also closes when parsing fails.
					prd.cancel();
					break;

				}
			}
		};
	}

	// 查询车库套餐线程
	private class GetlistTh1 extends Thread {
		private String bh;

		public GetlistTh1(String Ckbh) {
			bh = Ckbh;
		}

		public void run() {

			// The request body is {"info":{"ckbh":bh}}, placed after the HeadPF header string and
			// followed by "&".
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

			String zt = MySocket.PostGet(sb.toString());
			// A null reply and a "NetWorkError" reply both become the same connection-error
			// message.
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
				Bundle bun = new Bundle();
				bun.putString(Slist, zt);
				mes.setData(bun);
				mes.what = Ilist;
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
}
