/*
 * Member consumption ranking report screen: the user picks a date range and one of three sort
 * orders, and submit builds one request string from them. GetHyxfphThread shows the progress
 * dialog in prd when it is built and posts the request through MySocket.PostGet off the UI thread.
 * handler receives the reply as a Message, parses the JSON, fills the ListView with ranked rows
 * and four total labels, and cancels prd. The totals are fields kept between queries, and handler
 * resets them after each display.
 */
package com.pelvevo.frame.pagechild3;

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

/**
 * 统计报表---消费排行
 */
public class Tjbb_hyxfph extends MyGcActivity implements View.OnClickListener {

	private TextView Kssj;// 开始时间
	private TextView Jssj;// 结束时间
	private EditText edit_pxfs;// 排序方式
	private Button btn_query;// 查询按钮
	private ListView listview;// 表格显示

	private TextView tv_record;// 记录
	private TextView tv_sl;// 数量
	private TextView tv_je;// 消费金额
	private TextView tv_jf;// 消费积分

	private static final int HYXFPH = 100;
	private static final String HYXFPHS = "HYXFPHS";
	/**
	 * Running totals of rows, visit count, amount and points. handler adds each row's values and
	 * zeroes the totals after display or after a number parse failure.
	 */
	private double Jrecord = 0;
	private double Jsl = 0;
	private double Jje = 0;
	private double Jjf = 0;
	private ProgressDialog prd;// 进度条Dialog
	private Resources res;

	/**
	 * Sort order index from the dialog, 0 to 2. It starts at 0, so a query made before any choice
	 * sends the first order.
	 */
	int fs = 0;
	String query_pxfs = "";// 排序方式
	String query_kssj = "";
	String query_jssj = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_hyxfph);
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

		Child_title.init(this, R.string.Tjbb_hyxfph);
	}

	private void FindViews() {
		Kssj = (TextView) findViewById(R.id.start_time);
		Jssj = (TextView) findViewById(R.id.end_time);
		edit_pxfs = (EditText) findViewById(R.id.edit_pxfs);
		btn_query = (Button) findViewById(R.id.btn_query);
		listview = (ListView) findViewById(R.id.listview);
		tv_record = (TextView) findViewById(R.id.tv_record);
		// The label named tv_sl is bound to the tv_cs view and shows the summed "xfcs" count.
		tv_sl = (TextView) findViewById(R.id.tv_cs);
		tv_je = (TextView) findViewById(R.id.tv_je);
		tv_jf = (TextView) findViewById(R.id.tv_jf);

		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
		edit_pxfs.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	private void InitView() {
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
		System.gc();
		// A non-empty "hybh" extra only triggers an immediate query. Its value is not placed in
		// the request, which holds just the dates and the order.
		Intent it = getIntent();
		if (it != null) {
			String hybh = it.getStringExtra("hybh");
			if (!TextUtils.isEmpty(hybh)) {
				submit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.start_time:
			Calendar cal_ks = Calendar.getInstance();
			cal_ks.add(Calendar.MONTH, -1);
			MyTimeDialog.Dateshow(Kssj, cal_ks);
			break;
		case R.id.end_time:
			Calendar cal_js = Calendar.getInstance();
			MyTimeDialog.Dateshow(Jssj, cal_js);
			break;
		case R.id.btn_query:
			submit();
			break;
		case R.id.edit_pxfs:
			final String[] items = {
					res.getString(R.string.Tjbb_hyxfph_plfs_t1),
					res.getString(R.string.Tjbb_hyxfph_plfs_t2),
					res.getString(R.string.Tjbb_hyxfph_plfs_t3) };
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Tjbb_hyxfph_plfs);
			al.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the picked label in items, 0 to 2, and submit appends
					// it as a number.
					fs = which;
					edit_pxfs.setText(items[which]);
				}
			});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
			break;
		default:
			break;
		}
	}

	private void submit() {
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();

		StringBuffer sb = new StringBuffer();
		sb.append("GetHyxfph?");
		sb.append(HeadPF.GetHeadPF());
		// The start date gets 00:00:00 and the end date 23:59:59, so both chosen days are fully
		// included.
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");
		// This second "&" leaves an empty field between the end date and the order. With fs = 2,
		// for example, the request ends in "23:59:59&&2&".
		sb.append("&");
		sb.append(fs);
		sb.append("&");
		// The constructor shows the progress dialog here on the UI thread before the worker
		// starts.
		new GetHyxfphThread(sb).start();
	}

	/**
	 * Built with the activity, so handleMessage runs on the UI thread and may update views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Tjbb_hyxfph.this, R.string.Public_Network_error);
				break;

			case HYXFPH:

				String Hyxfphs = msg.getData().getString(HYXFPHS);
				try {
					JSONObject tmp = new JSONObject(Hyxfphs);
					// "zt" picks the outcome. "false" shows an error toast and keeps the previous
					// list. "full" shows a no-data line and zero totals. "true" lists the rows of
					// "Info". Any other value changes nothing on screen.
					String zt = tmp.getString("zt");
					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_hyxfph.this,
								R.string.Public_Network_error);
					}
					if (zt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_hyxfph.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到会员消费排行数据!" });
						listview.setAdapter(arrada);

						String zero = res.getString(R.string.Public_zero);
						tv_record.setText(zero);
						tv_sl.setText(zero);
						tv_je.setText(zero);
						tv_jf.setText(zero);
					}
					if (zt.equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							// xh is shown as received, and rows keep the order of the Info array.
							map.put("xh", tmp3.getString("xh"));
							map.put("hyjz_hybh", tmp3.getString("hyjz_hybh"));
							map.put("hyjz_hyxm", tmp3.getString("hyjz_hyxm"));

							// xfcs, xfje and bcjf must parse as numbers. One bad value throws
							// NumberFormatException and stops the loop before setAdapter, so the
							// previous list stays shown.
							String cs = tmp3.getString("xfcs");
							Jsl = Jsl + Double.parseDouble(cs);
							map.put("xfcs", cs);

							String je = tmp3.getString("xfje");
							Jje = Jje + Double.parseDouble(je);
							map.put("xfje", je);

							String jf = tmp3.getString("bcjf");
							Jjf = Jjf + Double.parseDouble(jf);
							map.put("bcjf", jf);

							Jrecord = Jrecord + 1;
							list.add(map);
						}
						// from keys and view ids pair by position and must keep the same length
						// and order.
						String from[] = { "xh", "hyjz_hybh", "hyjz_hyxm",
								"xfcs", "xfje", "bcjf" };
						SimpleAdapter sim = new SimpleAdapter(
								Tjbb_hyxfph.this,
								list,
								R.layout.list_layout_tjbb_hyxfph_item,
								from,
								new int[] { R.id.xh, R.id.hyjz_hybh,
										R.id.hyjz_hyxm, R.id.xfcs, R.id.xfje,
										R.id.bcjf });
						listview.setAdapter(sim);

						tv_record.setText(TextForNum.dt(Jrecord));
						tv_sl.setText(TextForNum.dt(Jsl));
						tv_je.setText(TextForNum.dt(Jje));
						tv_jf.setText(TextForNum.dt(Jjf));

						Jrecord = 0;
						Jsl = 0;
						Jje = 0;
						Jjf = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Jrecord = 0;
					Jsl = 0;
					Jje = 0;
					Jjf = 0;
				}
				// Runs after success and after either caught exception, so the dialog closes in
				// each of those cases.
				if (prd != null) {
					prd.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One request per thread. A null or "NetWorkError" result from PostGet becomes a Con_Error_key
	 * message, and any other reply goes to handler unchanged under HYXFPHS.
	 */
	private class GetHyxfphThread extends Thread {
		StringBuffer sb;

		public GetHyxfphThread(StringBuffer sb) {
			this.sb = sb;

			prd = MyProgressDialog.show(Tjbb_hyxfph.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {

			Log.v("looktag", sb.toString());
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
			if (info == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (info.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Bundle bun = new Bundle();
					bun.putString(HYXFPHS, info);
					Message mes = handler.obtainMessage();
					mes.what = HYXFPH;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
}
