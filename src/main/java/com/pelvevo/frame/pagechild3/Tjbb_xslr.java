/*
 * Lets the user pick a start and end date, sends them as a GetXslrtj request on a background
 * thread, and lists the returned per-item rows with quantity, sales amount, cost, profit and mll,
 * plus column totals. onClick opens a date picker or calls submit. submit builds the request text
 * and starts GetXslrThread, which shows the shared prd dialog and posts either a connection error
 * or the raw reply to handler. handler runs on the main thread, branches on the zt status in the
 * JSON, fills the ListView and the four total fields, and closes prd. The four J fields carry
 * running sums from the parse loop to the totals display.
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class Tjbb_xslr extends MyGcActivity implements View.OnClickListener {

	/**
	 * Message code for a successful reply; it shares handler's switch with MySocket.Con_Error_key,
	 * so the two constants cannot be equal.
	 */
	private static final int XSLR = 100;
	/**
	 * Bundle key under which the raw reply text travels from the worker thread to handler.
	 */
	private static final String XSLRS = "XSLRS";
	private TextView Kssj, Jssj;
	private Button btn_query;

	private ListView listview;
	/**
	 * Opened in the GetXslrThread constructor and cancelled by handler on both the error and the
	 * reply path; it is null until the first query.
	 */
	private ProgressDialog prd;
	private TextView tv_sl, tv_cb, tv_xse, tv_ml;

	String query_kssj = "", query_jssj = "";
	private Resources res;
	/**
	 * Running totals for quantity, cost, sales amount and profit, summed row by row in handler.
	 * They are zeroed after display or on a number parse failure, so the next query starts from
	 * zero.
	 */
	private double Jsl, Jcb, Jxse, Jml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_xslr);
		res = getResources();
		InitTitle();
		FindViews();
		InitView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.Tjbb_xslr);// 子页面title拿出来了
	}

	private void FindViews() {
		Kssj = (TextView) this.findViewById(R.id.start_time);
		Jssj = (TextView) this.findViewById(R.id.end_time);
		btn_query = (Button) this.findViewById(R.id.btn_query);
		listview = (ListView) this.findViewById(R.id.listview);
		tv_sl = (TextView) this.findViewById(R.id.tv_sl);
		tv_xse = (TextView) this.findViewById(R.id.tv_xse);
		tv_cb = (TextView) this.findViewById(R.id.tv_cb);
		tv_ml = (TextView) this.findViewById(R.id.tv_ml);
		btn_query.setOnClickListener(this);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
	}

	private void InitView() {
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			// Opens the start-date picker one month back from now, so a tap in June opens May.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			MyTimeDialog.Dateshow(Kssj, cal);
			break;
		case R.id.end_time:
			MyTimeDialog.Dateshow(Jssj, Calendar.getInstance());
			break;
		case R.id.btn_query:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds GetXslrtj?<head><start> 00:00:00&<end> 23:59:59& from the trimmed date fields, so the
	 * range runs from the first second of the start day to the last second of the end day.
	 */
	private void submit() {
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();

		StringBuffer sb = new StringBuffer();
		sb.append("GetXslrtj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");

		// The thread object is built here on the main thread, which is where its constructor opens
		// the progress dialog.
		new GetXslrThread(sb).start();
	}

	private class GetXslrThread extends Thread {

		StringBuffer sb;

		/**
		 * Runs on the caller's thread, so the dialog is visible before any network work starts.
		 */
		public GetXslrThread(StringBuffer statement) {
			this.sb = statement;
			prd = MyProgressDialog.show(Tjbb_xslr.this, R.string.Public_PrDialog_wait);
		}

		/**
		 * Does the blocking request off the main thread and touches no views. A null reply and the
		 * text NetWorkError both become a Con_Error_key message; any other text is passed on
		 * unparsed.
		 */
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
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
				bun.putString(XSLRS, info);
				Message mes = handler.obtainMessage();
				mes.what = XSLR;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Created as an activity field, so it is bound to the main thread's looper and may update
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				if (prd != null)
					prd.cancel();
				MyBottomToast.show(Tjbb_xslr.this, R.string.Public_Network_error);
				break;
			case XSLR:

				String stmp = msg.getData().getString(XSLRS);
				JSONObject tmp;
				try {
					tmp = new JSONObject(stmp);
					String zt = tmp.getString("zt");
					// zt chooses the outcome: false shows an error toast, full shows a one-line
					// placeholder and zeroes the four totals, and true fills the list. Any other
					// value only closes the dialog.
					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_xslr.this, R.string.Public_Network_error);
					}
					if (zt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(Tjbb_xslr.this,
								R.layout.list_layout_hygl_file_empty, new String[] { "未查询到销售利润统计数据!" });
						listview.setAdapter(arrada);
						String zero = res.getString(R.string.Public_zero);
						tv_cb.setText(zero);
						tv_ml.setText(zero);
						tv_sl.setText(zero);
						tv_xse.setText(zero);
					}
					if (zt.equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> map;
						JSONObject tmp3;
						for (int i = 0; i < tmp2.length(); i++) {
							map = new HashMap<String, String>();
							tmp3 = (JSONObject) tmp2.opt(i);

							map.put("hyxf_spbm", tmp3.getString("hyxf_spbm"));
							map.put("hyxf_spmc", tmp3.getString("hyxf_spmc"));
							// 数量
							String sl = tmp3.getString("hyxf_sl");
							// Each amount is parsed as a double and added to its total, while its
							// original text is kept for the row; rows with hyxf_sl 2 and 3 make
							// Jsl 5.0.
							Jsl += Double.parseDouble(sl);
							map.put("hyxf_sl", sl);
							// 销售额
							String sumje = tmp3.getString("hyxf_sumje");
							Jxse += Double.parseDouble(sumje);
							map.put("hyxf_sumje", sumje);
							// 成本
							String cb = tmp3.getString("Cpzl_cb");
							Jcb += Double.parseDouble(cb);
							map.put("Cpzl_cb", cb);
							// 利润
							String lr = tmp3.getString("lr");
							Jml += Double.parseDouble(lr);
							map.put("lr", lr);

							map.put("mll", tmp3.getString("mll"));
							list.add(map);
						}

						// SimpleAdapter pairs each key in from with the view id at the same
						// position below, so both arrays must keep the same order and length.
						String[] from = new String[] { "hyxf_spbm", "hyxf_spmc", "hyxf_sl", "hyxf_sumje", "Cpzl_cb",
								"lr", "mll" };

						SimpleAdapter sim = new SimpleAdapter(Tjbb_xslr.this, list,
								R.layout.list_layout_tjbb_xslr_item, from, new int[] { R.id.hyxf_spbm, R.id.hyxf_spmc,
										R.id.hyxf_sl, R.id.hyxf_sumje, R.id.Cpzl_cb, R.id.lr, R.id.mll });

						// Totals are written only after the loop and then reset, so a repeated
						// query does not add to the old sums.
						listview.setAdapter(sim);
						// 获取最后合计
						tv_cb.setText(TextForNum.dt(Jcb));
						tv_ml.setText(TextForNum.dt(Jml));
						tv_sl.setText(TextForNum.dt(Jsl));
						tv_xse.setText(TextForNum.dt(Jxse));
						// 完成清空
						Jsl = 0;Jxse = 0;Jcb = 0;Jml = 0;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// A non-numeric amount stops the loop part way, so the partial sums are
					// dropped here and the list keeps its previous adapter.
					Jsl = 0;
					Jxse = 0;
					Jcb = 0;
					Jml = 0;
				}
				// Reached after every reply, whether it parsed or not, so the dialog closes even
				// when parsing throws.
				if (prd != null)
					prd.cancel();
				break;
			default:
				break;
			}
		}
	};
}
