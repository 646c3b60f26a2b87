/*
 * Runs a member top-up statistics query and shows the result as a list plus four footer totals.
 * The user picks a start date, an end date and an optional condition; submit() joins them into a
 * "GetHycztj?" request string and hands it to a GetCztjThread. That thread posts the request
 * through MySocket.PostGet off the UI thread and sends the reply back to the handler as a Message.
 * The handler parses the JSON by its "zt" field and fills the ListView and totals. The progress
 * dialog in prd is opened by the thread's constructor and cancelled by the handler on both the
 * success and the error path.
 */
package com.pelvevo.frame.pagechild3;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

//Tjbb_cztj 会员储值统计
public class Tjbb_cztj extends MyGcActivity implements OnClickListener {

	private TextView Kssj;
	private TextView Jssj;
	private EditText edit_tiaojian;
	private Button btn_query;
	private ListView listview;
	private TextView tv_record;
	private TextView tv_ssje;
	private TextView tv_czje;
	private TextView tv_yhje;

	/**
	 * Running totals, summed row by row while one "true" reply is parsed, then reset to zero once
	 * shown so the next query starts from nothing.
	 */
	private int Jrecord = 0;
	private double Jssje = 0d;
	private double Jczje = 0d;
	private double Jyhje = 0d;
	/**
	 * Bundle key that carries the raw reply text from the worker thread to the handler.
	 */
	private static final String CZTJS = "CZTJS";
	/**
	 * Message code for a reply that arrived; network failures use MySocket.Con_Error_key instead.
	 */
	private static final int CZTJ = 100;
	/**
	 * Written by the thread constructor and read by the handler, which cancels it whatever the
	 * outcome.
	 */
	private ProgressDialog prd;

	private Resources res;

	// 请求值
	String query_kssj = "";
	String query_jssj = "";
	String query_tj = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_tjbb_cztj);
		res = getResources();

		// The order matters: InitView writes to the views that FindViews looks up, so swapping
		// them would hit null fields.
		InitTitle();
		FindViews();
		InitView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.Tjbb_cztj);
	}

	private void FindViews() {
		Kssj = (TextView) this.findViewById(R.id.start_time);
		Jssj = (TextView) this.findViewById(R.id.end_time);
		edit_tiaojian = (EditText) this.findViewById(R.id.edit_tiaojian);
		btn_query = (Button) this.findViewById(R.id.btn_query);
		listview = (ListView) this.findViewById(R.id.listview);
		tv_record = (TextView) this.findViewById(R.id.tv_record);
		tv_ssje = (TextView) this.findViewById(R.id.tv_ssje);
		tv_czje = (TextView) this.findViewById(R.id.tv_czje);
		tv_yhje = (TextView) this.findViewById(R.id.tv_yhje);

		btn_query.setOnClickListener(this);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
	}

	private void InitView() {
		// Pre-fills both dates so a query can be submitted without opening the pickers.
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			// The start-date picker opens one month back from now, and the end-date picker opens
			// on today.
			Calendar cal = Calendar.getInstance();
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

		default:
			break;
		}

	}

	private void submit() {
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		query_tj = edit_tiaojian.getText().toString().trim();

		// Builds the request as "GetHycztj?" + header + start + "&" + end + "&" + condition + "&".
		// The start date gets " 00:00:00" and the end date " 23:59:59", so both whole days fall
		// inside the range.
		StringBuffer sb = new StringBuffer();
		sb.append("GetHycztj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");
		sb.append(query_tj);
		sb.append("&");
		new GetCztjThread(sb).start();
	}

	private class GetCztjThread extends Thread {
		StringBuffer sb;

		/**
		 * The constructor runs on the calling UI thread, so the progress dialog is shown there
		 * before run() starts on the worker thread.
		 */
		public GetCztjThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Tjbb_cztj.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
			// A null reply and the literal "NetWorkError" are both reported to the handler as a
			// connection error.
			if (info == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(CZTJS, info);
				Message mes = handler.obtainMessage();
				mes.what = CZTJ;
				mes.setData(bun);
				handler.sendMessage(mes);

				// The thread was built without a Runnable, so Thread.run() does nothing here.
				super.run();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage updates views on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CZTJ:
				String stmp = msg.getData().getString(CZTJS);
				try {
					JSONObject tmp = new JSONObject(stmp);

					// A missing "zt" throws JSONException, which skips every branch, but the
					// dialog is still cancelled below.
					String zt = tmp.getString("zt");

					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_cztj.this,
								R.string.Public_Network_error);
					}

					if (zt.equals("full")) {
						// Shows one fixed message row in place of data and zeroes all four footer
						// fields.
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_cztj.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到会员储值数据!" });
						listview.setAdapter(arrada);
						// 全置0
						String zero = res.getString(R.string.Public_zero);
						tv_record.setText(zero);
						tv_czje.setText(zero);
						tv_ssje.setText(zero);
						tv_yhje.setText(zero);
					}

					if (zt.equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						// Each element must be an object with all six keys, and the three amount
						// strings must parse as doubles. For example, two rows with hycz_ssje
						// "10.5" and "4.5" leave Jssje at 15.0 and Jrecord at 2.
						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("hycz_bh", tmp3.getString("hycz_bh"));
							map.put("hycz_xm", tmp3.getString("hycz_xm"));
							map.put("hycz_jb", tmp3.getString("hycz_jb"));
							String ssje = tmp3.getString("hycz_ssje");
							Jssje += Double.parseDouble(ssje);
							map.put("hycz_ssje", ssje);
							String czje = tmp3.getString("hycz_czje");
							Jczje += Double.parseDouble(czje);
							map.put("hycz_czje", czje);
							String yhje = tmp3.getString("hycz_yhje");
							Jyhje += Double.parseDouble(yhje);
							map.put("hycz_yhje", yhje);
							list.add(map);
							Jrecord++;
						}

						// The keys and view ids pair up by position, so both arrays must keep the
						// same order.
						String[] from = new String[] { "hycz_bh", "hycz_xm",
								"hycz_jb", "hycz_ssje", "hycz_czje",
								"hycz_yhje" };
						SimpleAdapter sim = new SimpleAdapter(Tjbb_cztj.this,
								list, R.layout.list_layout_tjbb_cztj_item,
								from, new int[] { R.id.hycz_bh, R.id.hycz_xm,
										R.id.hycz_jb, R.id.hycz_ssje,
										R.id.hycz_czje, R.id.hycz_yhje });
						listview.setAdapter(sim);
						// 遍历完毕显示底部统计
						tv_record.setText(TextForNum.dt(Jrecord));
						tv_czje.setText(TextForNum.dt(Jczje));
						tv_ssje.setText(TextForNum.dt(Jssje));
						tv_yhje.setText(TextForNum.dt(Jyhje));
						Jrecord = 0;
						Jczje = 0d;
						Jssje = 0d;
						Jyhje = 0d;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Jrecord = 0;
					Jczje = 0d;
					Jssje = 0d;
					Jyhje = 0d;
				}

				// Placed after the try/catch so the dialog also closes when parsing fails.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Tjbb_cztj.this,
						R.string.Public_Network_error);
				break;
			}
		}
	};

}
