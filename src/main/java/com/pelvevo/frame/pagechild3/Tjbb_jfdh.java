/*
 * Queries a server for records in a date range plus a condition, lists them, and shows three
 * totals: a row count and the sums of two numeric columns. The date fields open pickers and the
 * query button calls submit, which builds a request and starts a worker thread; the thread calls
 * MySocket.PostGet and posts the reply or a network-error code to a main-thread handler. The
 * handler parses the JSON, fills the ListView and writes the totals into three text views. Running
 * totals live in activity fields that the handler adds to row by row and then resets; the progress
 * dialog field prd is set by the thread and cancelled by the handler.
 */
package com.pelvevo.frame.pagechild3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.TextForNum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tjbb_jfdh extends MyGcActivity implements View.OnClickListener {

	private TextView Kssj;
	private TextView Jssj;
	private EditText edit_tiaojian;
	private Button btn_query;

	private ListView listview;
	private TextView tv_record;
	private TextView tv_dhsl;
	private TextView tv_dhjf;

	private ProgressDialog prd;

	private Resources res;

	String query_kssj = "";
	String query_jssj = "";
	String query_tj = "";

	private static final String JFDHS = "JFDHS";

	// 网络错误或无响应
	private static final int NETWORK_ERROR = 44;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_jfdh);
		// Kept for the handler, which reads the zero string from it when no rows come back.
		res = getResources();
		InitTitle();
		FindViews();
		InitView();
		// Runs last because it may call submit, which reads the views found by FindViews and the
		// default dates set by InitView.
		GetIntent();
	}

	private void GetIntent() {
		Intent it = getIntent();
		if (it != null) {
			String hybh = it.getStringExtra("hybh");
			// Only a non-empty hybh extra triggers a query: the value goes into the condition box
			// and is sent at once, so the screen opens with results.
			if (!TextUtils.isEmpty(hybh)) {
				edit_tiaojian.setText(hybh);
				submit();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 手机横屏竖屏事件
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.Tjbb_jfdh);
	}

	private void FindViews() {
		Kssj = (TextView) findViewById(R.id.start_time);
		Jssj = (TextView) findViewById(R.id.end_time);
		edit_tiaojian = (EditText) findViewById(R.id.edit_tiaojian);
		btn_query = (Button) findViewById(R.id.btn_query);
		listview = (ListView) findViewById(R.id.listview);
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_dhsl = (TextView) findViewById(R.id.tv_dhsl);
		tv_dhjf = (TextView) findViewById(R.id.tv_dhjf);

		btn_query.setOnClickListener(this);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
	}

	private void InitView() {
		// Default range shown until the user picks dates; submit sends whatever text these fields
		// hold.
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			Calendar cal = Calendar.getInstance();
			// The start picker opens one month before today; the end picker below opens on today.
			cal.add(Calendar.MONTH, -1);
			MyTimeDialog.Dateshow(Kssj, cal);
			break;
		case R.id.end_time:
			Calendar cal2 = Calendar.getInstance();
			MyTimeDialog.Dateshow(Jssj, cal2);
			break;
		case R.id.btn_query:
			submit();
			break;
		}
	}

	// 查询提交
	private void submit() {
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		query_tj = edit_tiaojian.getText().toString().trim();

		StringBuffer sb = new StringBuffer();
		sb.append("GetHyJfdhcx?");
		sb.append(HeadPF.GetHeadPF());
		// Start and end get the first and last second of their days; with fields S and E and
		// condition C the request is GetHyJfdhcx?, then the GetHeadPF text, then "S 00:00:00&E
		// 23:59:59&C&".
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");
		sb.append(query_tj);
		sb.append("&");

		new GetJfdhThread(sb).start();

	}

	private class GetJfdhThread extends Thread {
		StringBuffer sb;

		public GetJfdhThread(StringBuffer sb) {
			this.sb = sb;
			// Shown from the constructor, on the main thread that called submit, before the thread
			// starts.
			prd = MyProgressDialog.show(Tjbb_jfdh.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Blocking call, kept off the main thread; a null reply and the literal "NetWorkError"
			// both end up as NETWORK_ERROR.
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
			if (info == null) {
				Message mes = handler.obtainMessage();
				mes.what = NETWORK_ERROR;
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = NETWORK_ERROR;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(JFDHS, info);
				Message mes = handler.obtainMessage();
				mes.what = JFDH;
				mes.setData(bun);
				handler.sendMessage(mes);

				super.run();
			}
		}
	}

	/**
	 * Totals built up over the rows of one reply; they must be zero when a reply starts, so the
	 * handler clears them after showing them and after a number parse failure.
	 */
	private int Jrecord = 0;// 记录量
	private double Jdhsl = 0;// 兑换数量
	private double Jdhjf = 0;// 兑换积分

	/**
	 * Must differ from NETWORK_ERROR (44), the other code the handler switches on.
	 */
	private static final int JFDH = 100;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject tmp;
			switch (msg.what) {
			case JFDH:
				String Skqks = msg.getData().getString(JFDHS);
				try {
					tmp = new JSONObject(Skqks);
					String zt = tmp.getString("zt");
					// The zt field picks the outcome: "false" shows a network-error toast, "full"
					// a placeholder row with zero totals, "true" the full table; any other value
					// only closes the dialog.
					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_jfdh.this,
								R.string.Public_Network_error);
					}
					if (zt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_jfdh.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到会员积分兑换数据!" });
						listview.setAdapter(arrada);
						// With no rows, all three totals read as the Public_zero string instead of
						// keeping the previous query's numbers.
						String zero = res.getString(R.string.Public_zero);
						tv_record.setText(zero);
						tv_dhjf.setText(zero);
						tv_dhsl.setText(zero);
					}
					if (zt.equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							// tmp3为一条数据
							map.put("hyxf_hybh", tmp3.getString("hyxf_hybh"));
							map.put("hyxf_hyxm", tmp3.getString("hyxf_hyxm"));
							map.put("hyxf_spbm", tmp3.getString("hyxf_spbm"));
							map.put("hyxf_spmc", tmp3.getString("hyxf_spmc"));
							map.put("hyxf_dj", tmp3.getString("hyxf_dj"));

							String sl = tmp3.getString("hyxf_sl");
							// Each row's quantity text is parsed and added, so rows with "2" and
							// "1.5" give 3.5; text that is not a number throws
							// NumberFormatException, caught below.
							Jdhsl = Jdhsl + Double.parseDouble(sl);
							map.put("hyxf_sl", sl);
							String dhjf = tmp3.getString("hyxf_DHJF");
							Jdhjf = Jdhjf + Double.parseDouble(dhjf);
							map.put("hyxf_DHJF", dhjf);
							map.put("hyxf_time",
									tmp3.getString("hyxf_time").replace(" ",
											"\n"));
							map.put("hyxf_user", tmp3.getString("hyxf_user"));

							list.add(map);

							Jrecord++;
						}
						// Keys here and view ids in the next array pair up by position, so both
						// must keep the same order and length.
						String[] from = new String[] { "hyxf_hybh",
								"hyxf_hyxm", "hyxf_spbm", "hyxf_spmc",
								"hyxf_dj", "hyxf_sl", "hyxf_DHJF",
								"hyxf_time", "hyxf_user" };
						SimpleAdapter sim = new SimpleAdapter(Tjbb_jfdh.this,
								list, R.layout.list_layout_tjbb_jfdh_item,
								from, new int[] { R.id.hyxf_hybh,
										R.id.hyxf_hyxm, R.id.hyxf_spbm,
										R.id.hyxf_spmc, R.id.hyxf_dj,
										R.id.hyxf_sl, R.id.hyxf_DHJF,
										R.id.hyxf_time, R.id.hyxf_user });
						listview.setAdapter(sim);

						// Totals are formatted through TextForNum.dt, then zeroed so the next
						// query starts from nothing.
						tv_record.setText(TextForNum.dt(Jrecord));
						tv_dhjf.setText(TextForNum.dt(Jdhjf));
						tv_dhsl.setText(TextForNum.dt(Jdhsl));
						Jrecord = 0;
						Jdhsl = 0;
						Jdhjf = 0;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// A bad number leaves partial sums, so they are cleared here; no rows from
					// this reply are shown, since the adapter is set only after the loop finishes.
					Jrecord = 0;
					Jdhsl = 0;
					Jdhjf = 0;
				}
				// Placed after the try so the dialog closes whether parsing succeeds or fails.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case NETWORK_ERROR:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast
						.show(Tjbb_jfdh.this, R.string.Public_Network_error);
				break;
			}
		}
	};

}
