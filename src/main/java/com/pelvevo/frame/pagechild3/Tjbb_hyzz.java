/*
 * Queries a server for records in a date range plus a free-text condition and shows them in a
 * list. Tapping either date field opens a date picker, and the query button calls submit, which
 * builds a request string and hands it to a worker thread. The thread shows a progress dialog,
 * calls MySocket.PostGet and posts either the raw reply or a network-error code to the handler,
 * which runs on the main thread, parses the JSON and fills the ListView. The progress dialog field
 * prd is shared: the thread sets it and the handler cancels it.
 */
package com.pelvevo.frame.pagechild3;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tjbb_hyzz extends MyGcActivity implements View.OnClickListener {

	private TextView Kssj;
	private TextView Jssj;
	private EditText Tj;
	private Button btn_query;
	private ListView listview;

	private ProgressDialog prd;

	String query_kssj = "";
	String query_jssj = "";
	String query_tj = "";

	/**
	 * Bundle key under which the worker thread passes the raw reply text to the handler.
	 */
	private static final String HYZZS = "HYZZS";

	// 网络错误或无响应
	private static final int NETWORK_ERROR = 44;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_hyzz);

		// Views are looked up before InitView because InitView writes into the two date fields.
		InitTitle();
		FindViews();
		InitView();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 手机横屏竖屏事件
		super.onConfigurationChanged(newConfig);
	}

	private void FindViews() {
		Kssj = (TextView) findViewById(R.id.start_time);
		Jssj = (TextView) findViewById(R.id.end_time);
		Tj = (EditText) findViewById(R.id.edit_tiaojian);
		btn_query = (Button) findViewById(R.id.btn_query);
		listview = (ListView) findViewById(R.id.listview);

		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
		btn_query.setOnClickListener(this);

	}

	private void InitTitle() {
		Child_title.init(this, R.string.Tjbb_hyzz);
	}

	private void InitView() {
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
		System.gc();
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
		// The trimmed values stay in fields as the last submitted query.
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		query_tj = Tj.getText().toString().trim();

		StringBuffer sb = new StringBuffer();
		sb.append("GetHyzztj?");
		sb.append(HeadPF.GetHeadPF());
		// The start date gets the day's first second and the end date its last, so both whole days
		// are included; with fields S and E and condition C the request is GetHyzztj?, then the
		// GetHeadPF text, then "S 00:00:00&E 23:59:59&C&".
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");
		sb.append(query_tj);
		sb.append("&");

		new GetHyczThread(sb).start();
	}

	private class GetHyczThread extends Thread {
		StringBuffer sb;

		public GetHyczThread(StringBuffer sb) {
			this.sb = sb;
			// The constructor runs on the caller's thread, the main thread when reached from
			// onClick, so the dialog is shown before the network call starts.
			prd = MyProgressDialog.show(Tjbb_hyzz.this,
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
				bun.putString(HYZZS, info);
				Message mes = handler.obtainMessage();
				mes.what = HYZZ;
				mes.setData(bun);
				handler.sendMessage(mes);

				super.run();
			}
		}
	}

	/**
	 * Must differ from NETWORK_ERROR (44), since the handler switches on these two codes.
	 */
	private static final int HYZZ = 100;

	/**
	 * Created without a Looper argument while the activity is built, so it is bound to the main
	 * thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject tmp;
			switch (msg.what) {
			case HYZZ:
				String HyzzInfo = msg.getData().getString(HYZZS);
				try {
					tmp = new JSONObject(HyzzInfo);
					String ztxx = tmp.getString("zt");
					// The zt field picks the outcome: "false" shows an error toast, "full" shows a
					// single placeholder row, "true" builds the table; any other value only closes
					// the dialog.
					if (ztxx.equals("false")) {
						MyTopToast.show(Tjbb_hyzz.this,
								R.string.Public_error);
					}
					if (ztxx.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_hyzz.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到会员转账数据!" });
						listview.setAdapter(arrada);
					}
					if (ztxx.equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();

							// Every field is taken as its text, whatever JSON type it arrives as.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							map.put("hyzz_zzfs", tmp3.getString("hyzz_zzfs"));
							map.put("hyzz_zzbh", tmp3.getString("hyzz_zzbh"));
							map.put("hyzz_zzname",
									tmp3.getString("hyzz_zzname"));
							map.put("hyzz_bzzbh",
									tmp3.getString("hyzz_bzzbh"));
							map.put("hyzz_bzzname",
									tmp3.getString("hyzz_bzzname"));
							map.put("hyzz_je", tmp3.getString("hyzz_je"));
							// A space in the value becomes a line break, so "A B" shows on two
							// lines in its cell.
							map.put("hyzz_rq",
									tmp3.getString("hyzz_rq").replace(" ",
											"\n"));
							map.put("hyzz_jsr", tmp3.getString("hyzz_jsr"));

							list.add(map);
						}
						// Keys here and view ids in the next array pair up by position, so both
						// must keep the same order and length.
						String[] from = new String[] { "hyzz_zzfs",
								"hyzz_zzbh", "hyzz_zzname", "hyzz_bzzbh",
								"hyzz_bzzname", "hyzz_je", "hyzz_rq",
								"hyzz_jsr" };
						SimpleAdapter sim = new SimpleAdapter(Tjbb_hyzz.this,
								list, R.layout.list_layout_tjbb_hyzz_item,
								from, new int[] { R.id.hyzz_zzfs,
										R.id.hyzz_zzbh, R.id.hyzz_zzname,
										R.id.hyzz_bzzbh, R.id.hyzz_bzzname,
										R.id.hyzz_je, R.id.hyzz_rq,
										R.id.hyzz_jsr });
						listview.setAdapter(sim);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try so the dialog also closes when parsing fails.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case NETWORK_ERROR:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast
						.show(Tjbb_hyzz.this, R.string.Public_Network_error);
				break;
			}
		}
	};

}
