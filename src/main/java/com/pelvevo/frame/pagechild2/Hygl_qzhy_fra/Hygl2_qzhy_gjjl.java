/*
 * Shows a list of follow-up records for potential members, filtered by a date range and a
 * condition text. On creation it renders the JSON passed in the "key" argument. The query button
 * builds a request string, and GetQzhyGjThread sends it through MySocket off the main thread. The
 * reply comes back through the handler, which stores it in Hygl2_qzhy.key2, renders it with
 * setData and cancels the shared progress dialog prd.
 */
package com.pelvevo.frame.pagechild2.Hygl_qzhy_fra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hygl2_qzhy_gjjl extends Fragment implements View.OnClickListener {
	private Activity act;
	private View view;
	/**
	 * Null until the first query. Each GetQzhyGjThread constructor replaces it, and the handler
	 * cancels it on both the success and the error path.
	 */
	private ProgressDialog prd;
	private ListView listview;
	// 传过来的跟进数据
	private String RDS;
	//某人所有跟进people
	private ArrayList<HashMap<String, Object>> Dinfolist;
	private Button btn_query;
	private EditText edit_tj;
	String Kssj, Jssj, Tj;
	private TextView start_time, end_time;
	/**
	 * The bundle key and the message code pair the worker thread's reply with the handler case
	 * that reads it.
	 */
	private final static String QZHYGJS = "QZHYGJS";
	private final static int QZHYGJ = 110;

	/**
	 * Runs on the thread that created the fragment, so setData can touch the ListView here and not
	 * from the worker. Message codes other than the two handled ones are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case QZHYGJ:
				String gjxx = msg.getData().getString(QZHYGJS);
				Hygl2_qzhy.key2 = gjxx;
				setData(gjxx);
				if (prd != null) {
					prd.cancel();
				}
				break;

			case MySocket.Con_Error_key:
				MyBottomToast.show(act, R.string.Public_Network_error);
				if (prd != null)
					prd.cancel();
				break;
			default:
				break;
			}
		};
	};

	public void onAttach(Activity activity) {
		// Saved before super so it can serve as the context for toasts, adapters and dialogs in
		// every later step.
		this.act = activity;
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frament_layout_hygl2_qzhy_gj,
				container, false);
		// FindViews must come first because InitViews may call setData, which needs listview.
		FindViews();
		InitViews();
		return view;
	}

	private void FindViews() {
		start_time = (TextView) view.findViewById(R.id.start_time);
		end_time = (TextView) view.findViewById(R.id.end_time);
		edit_tj = (EditText) view.findViewById(R.id.edit_tiaojian);
		btn_query = (Button) view.findViewById(R.id.btn_query);
		listview = (ListView) view.findViewById(R.id.listview);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		btn_query.setOnClickListener(this);

		// These labels hold the default range, and sumbit later reads them back as the query
		// dates.
		start_time.setText(MyTimeUtil.OnMonthDate());
		end_time.setText(MyTimeUtil.Date());
	}

	private void InitViews() {
		// Requires an arguments bundle. A missing or empty "key" leaves the list without an
		// adapter.
		RDS = getArguments().getString("key");
		if (!TextUtils.isEmpty(RDS))
			setData(RDS);
	}

	// 展示数据
	private void setData(String gjxx) {
		Dinfolist = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject person = new JSONObject(gjxx);
			// "zt" selects the case: "false" shows an error toast, "full" shows a one-row
			// placeholder, and "true" fills the list from "Info". Any other value leaves the list
			// as it was. A missing field throws JSONException, which is only printed.
			String defzt = person.getString("zt");
			if (defzt.equals("false"))
				MyTopToast.show(act, R.string.Public_error);
			if (defzt.equals("full")) {
				ArrayAdapter<String> arrada = new ArrayAdapter<String>(act,
						R.layout.list_layout_hygl_file_empty,
						new String[] { "当前没有跟进信息！" });
				listview.setAdapter(arrada);

			}
			if (defzt.equals("true")) {
				JSONArray info = person.getJSONArray("Info");
				// A missing field makes tmp.get throw and abort the render. The adapter is only
				// set after the loop, so rows built before the failure are never shown. The date's
				// first space becomes a line break, so "d t" is displayed as d over t.
				for (int i = 0; i < info.length(); i++) {
					//信息的集合hashmap
					HashMap<String, Object> map = new HashMap<String, Object>();
					// 个人信息的每一个详情
					JSONObject tmp = (JSONObject) info.opt(i);
					// 跟进编号
					map.put("khgj_bh", (String) tmp.get("khgj_bh"));
					// 跟进时间
					map.put("khgj_date",((String) tmp.get("khgj_date")).replace(" ", "\n"));
					// 跟进描述
					map.put("khgj_ms", (String) tmp.get("khgj_ms"));
					// 跟进方式
					map.put("khgj_fs", (String) tmp.get("khgj_fs"));
					// 跟进人
					map.put("khgj_gjr", (String) tmp.get("khgj_gjr"));
					// 操作员
					map.put("khgj_czy", (String) tmp.get("khgj_czy"));
					// 客户编号
					map.put("Khgj_khbh", (String) tmp.get("khgj_khbh"));
					// 提醒与否
					map.put("khgj_txyn", (String) tmp.get("khgj_txyn"));
					// 提醒时间
					map.put("khgj_datetx", (String) tmp.get("khgj_datetx"));
					// 提醒类型
					map.put("khgj_txlx", (String) tmp.get("khgj_txlx"));
					// 员工编号
					map.put("khgj_ygbh", (String) tmp.get("khgj_ygbh"));
					
					//电话号码
					map.put("qzhy_dh", (String) tmp.get("qzhy_dh"));
					//潜在会员名字
					map.put("qzhy_xm", (String) tmp.get("qzhy_xm"));
					
					//添加到list集合中
					Dinfolist.add(map);
				}
				//设置adapter数据适配
				String from[] = { "qzhy_xm", "qzhy_dh","khgj_date", "khgj_gjr",
						"khgj_fs", "khgj_ms" };
				// The from keys and the view ids are matched by position, and only six of the
				// stored keys are displayed.
				SimpleAdapter sim = new SimpleAdapter(
						act,
						Dinfolist,
						R.layout.list_layout_hygl_qzhy_gj_item,
						from,
						new int[] { R.id.qzhy_xm, R.id.qzhy_dh,R.id.khgj_date, R.id.khgj_gjr,
								R.id.khgj_fs, R.id.khgj_ms });
				listview.setAdapter(sim);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			Calendar cal = Calendar.getInstance();
			// The start-date picker opens one month before today.
			cal.add(Calendar.MONTH, -1);
			MyTimeDialog.Dateshow(start_time, cal);
			break;
		case R.id.end_time:
			MyTimeDialog.Dateshow(end_time, Calendar.getInstance());
			break;
		case R.id.btn_query:
			sumbit();
			break;
		default:
			break;
		}
	}

	// 提交
	private void sumbit() {
		Tj = edit_tj.getText().toString().trim();
		Kssj = start_time.getText().toString().trim();
		Jssj = end_time.getText().toString().trim();
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("query_tj", Tj);
			// Appending whole-day bounds makes both dates inclusive: start "D" is sent as "D
			// 00:00:00" and end "E" as "E 23:59:59".
			person2.put("query_kssj", Kssj + " 00:00:00");
			person2.put("query_jssj", Jssj + " 23:59:59");
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is "GetKhgj?", then the header from HeadPF, then the JSON, then a trailing
		// "&".
		StringBuffer sb = new StringBuffer();
		sb.append("GetKhgj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new GetQzhyGjThread(sb).start();
	}

	private class GetQzhyGjThread extends Thread {
		private String sb;

		public GetQzhyGjThread(StringBuffer sb) {
			this.sb = sb.toString();
			// The dialog is shown in the constructor, so it appears on the calling thread before
			// start().
			prd = MyProgressDialog.show(act, R.string.Public_PrDialog_wait);
		}

		public void run() {
			Log.v("looktag", sb);
			String info = MySocket.PostGet(sb);
			Log.v("looktag", info + "");
			Message mes = handler.obtainMessage();
			// A null reply and the literal "NetWorkError" are treated the same way, as a network
			// error.
			if (info == null) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError")) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);

			} else {
				Bundle bun = new Bundle();
				bun.putString(QZHYGJS, info);
				mes.what = QZHYGJ;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
}
