/*
 * Shows a payment report for a date range, filtered by an optional condition and an optional
 * payment method. On open, and on each press of the query button, submit builds the "GetSkqktj?"
 * request and starts a GetSkqkThread, which shows a progress dialog and calls MySocket.PostGet off
 * the UI thread. The thread posts either an error code or the raw reply to the handler. The
 * handler parses the JSON by its "zt" status, then fills the list and eight summary fields. The
 * handler adds each row into the J* fields, shows the sums and then zeroes them, so the sums start
 * from zero on the next query.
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
 * 收款情况
 * @内容 统计报表-收款情况页面
 */
public class Tjbb_skqk extends MyGcActivity implements View.OnClickListener {
	/**
	 * Start and end dates as shown text. submit reads them verbatim and appends the time of day.
	 */
	private TextView Kssj, Jssj;
	private EditText edit_tiaojian, edit_skfs;
	private Button btn_query;
	private ListView listview;
	/**
	 * One record-count field and seven amount totals, filled by the handler from the J* sums or
	 * set to the zero string when there are no rows.
	 */
	private TextView tv_record, tv_ysje, tv_ssje, tv_yhje,
			tv_xj, tv_czk, tv_yhk, tv_djq;
	/**
	 * Created in the thread constructor. The handler cancels it on a network error and after any
	 * parse outcome.
	 */
	private ProgressDialog prd;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_skqk);// 加载对应布局文件
		res = getResources();
		// FindViews must run before InitView, because InitView writes to the views and can call
		// submit.
		InitTitle();
		FindViews();
		InitView();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(Tjbb_skqk.this, R.string.Tjbb_skqk);
	}

	private void FindViews() {
		Kssj = (TextView) findViewById(R.id.start_time);
		Jssj = (TextView) findViewById(R.id.end_time);
		edit_tiaojian = (EditText) findViewById(R.id.edit_tiaojian);
		edit_skfs = (EditText) findViewById(R.id.edit_skfs);
		btn_query = (Button) findViewById(R.id.btn_query);
		listview = (ListView) findViewById(R.id.listview);
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_ysje = (TextView) findViewById(R.id.tv_ysje);
		tv_ssje = (TextView) findViewById(R.id.tv_ssje);
		tv_yhje = (TextView) findViewById(R.id.tv_yhje);
		tv_xj = (TextView) findViewById(R.id.tv_xj);
		tv_czk = (TextView) findViewById(R.id.tv_czk);
		tv_yhk = (TextView) findViewById(R.id.tv_yhk);
		tv_djq = (TextView) findViewById(R.id.tv_djq);
		edit_skfs.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
	}

	private void InitView() {
		// The default range runs from MyTimeUtil.OnMonthDate to today's date.
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
		Intent it = getIntent();
		// A started activity has an intent, so a query normally runs at once on open. The optional
		// "hybh" extra is placed in the condition first, so the query uses it.
		if (it != null) {
			String hybh = it.getStringExtra("hybh");
			if (!TextUtils.isEmpty(hybh)) {
				edit_tiaojian.setText(hybh);
			}
			submit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			// The start-date picker opens one month before today.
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
		case R.id.edit_skfs:
			// The items array is final so the dialog listener can index it. The chosen text
			// becomes the payment-method filter as it is.
			final String[] items = {
			res.getString(R.string.Tjbb_skqk_skfs_t1),
			res.getString(R.string.Tjbb_skqk_skfs_t2),
			res.getString(R.string.Tjbb_skqk_skfs_t3),
			res.getString(R.string.Tjbb_skqk_skfs_t4),
			res.getString(R.string.Tjbb_skqk_skfs_t5),
			res.getString(R.string.Tjbb_skqk_skfs_t6) };
			AlertDialog.Builder al = new AlertDialog.Builder(Tjbb_skqk.this);
			al.setTitle(R.string.Tjbb_skqk_skfs);
			al.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					edit_skfs.setText(items[which]);
				}
			});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Hold the values of the most recent submit. They are overwritten on each call.
	 */
	String query_kssj = "", query_jssj = "", query_tj = "", query_skfs = "";

	private void submit() {
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		query_tj = edit_tiaojian.getText().toString().trim();
		query_skfs = edit_skfs.getText().toString().trim();
		// Each value is followed by "&". With an empty condition and method the request ends in
		// "23:59:59&&&".
		StringBuffer sb = new StringBuffer();
		sb.append("GetSkqktj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");
		sb.append(query_tj);
		sb.append("&");
		sb.append(query_skfs);
		sb.append("&");
		GetSkqkThread mGetSkqkThread = new GetSkqkThread(sb);
		mGetSkqkThread.start();
	}

	private class GetSkqkThread extends Thread {
		StringBuffer sb;

		public GetSkqkThread(StringBuffer sb) {
			this.sb = sb;
			// Runs in the constructor, which runs on the caller's thread (the UI thread) before
			// start.
			prd = MyProgressDialog.show(Tjbb_skqk.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Blocks on the worker thread. Both null and "NetWorkError" become Con_Error_key, so
			// the user sees the same toast.
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
			if (info == null) {// 出现异常,在这里处理
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError")) {// 当前网络不可用
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(SKQKS, info);
				Message mes = handler.obtainMessage();
				mes.what = SKQK;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	private static final String SKQKS = "SKQKS";
	private static final int SKQK = 100;
	/**
	 * Created in a field initializer without a Looper, so it belongs to the thread that builds the
	 * activity. handleMessage therefore runs on the UI thread, where touching views is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				if (prd != null)
					prd.cancel();
				MyBottomToast.show(Tjbb_skqk.this,
						R.string.Public_Network_error);
				break;
			case SKQK:
				String Skqks = msg.getData().getString(SKQKS);
				try {
					JSONObject tmp = new JSONObject(Skqks);
					// Only "false", "full" and "true" are handled. For any other value the list
					// and totals stay as they were, but the dialog is still cancelled below.
					String zt = tmp.getString("zt");
					if (zt.equals("false")) {// 网络出现问题
						MyTopToast.show(Tjbb_skqk.this,
								R.string.Public_Network_error);
					}
					if (zt.equals("full")) {// 0条记录
						// No rows: a one-line placeholder adapter replaces the list and every
						// summary field shows the zero string.
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_skqk.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到收退款情况数据!" });
						listview.setAdapter(arrada);
						String zero = res.getString(R.string.Public_zero);
						tv_record.setText(zero);
						tv_ysje.setText(zero);
						tv_ssje.setText(zero);
						tv_yhje.setText(zero);
						tv_xj.setText(zero);
						tv_czk.setText(zero);
						tv_yhk.setText(zero);
						tv_djq.setText(zero);
					}
					if (zt.equals("true")) {// 有内容,可以解析了
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// getString throws JSONException if a key is missing. That ends the
							// whole parse, so the list is not replaced.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							String sk_sj = tmp3.getString("hyjz_jzsj");
							// Splits date and time onto two lines in the cell, e.g. "a b" becomes
							// "a\nb".
							sk_sj = sk_sj.replace(" ", "\n");
							map.put("sk_sj", sk_sj);// 时间
							map.put("sk_hybh", tmp3.getString("hyjz_hybh"));// 会员编号
							map.put("sk_hyxm", tmp3.getString("hyjz_hyxm"));// 会员姓名

							String ysje = tmp3.getString("hyjz_xfje");// 应收金额
							// A non-numeric amount makes parseDouble throw. Control jumps to the
							// NumberFormatException branch before the adapter is set.
							Jysje += Double.parseDouble(ysje);
							map.put("sk_ysje", ysje);

							String ssje = tmp3.getString("hyjz_skje");// 实收金额
							Jssje += Double.parseDouble(ssje);
							map.put("sk_ssje", ssje);

							String yhje = tmp3.getString("hyjz_yhje");// 优惠金额
							Jyhje += Double.parseDouble(yhje);
							map.put("sk_yhje", yhje);

							String xj = tmp3.getString("hyjz_xj");// 现金
							Jxj += Double.parseDouble(xj);
							map.put("sk_xj", xj);

							String czk = tmp3.getString("hyjz_czk");// 储值卡
							Jczk += Double.parseDouble(czk);
							map.put("sk_czk", czk);

							String yhk = tmp3.getString("hyjz_yhk");// 银行卡
							Jyhk += Double.parseDouble(yhk);
							map.put("sk_yhk", yhk);

							String djq = tmp3.getString("hyjz_qt");// 代金券
							Jdjq += Double.parseDouble(djq);
							map.put("sk_djq", djq);

							map.put("sk_skfs", tmp3.getString("hyjz_bz"));// 收款方式
							map.put("sk_skr", tmp3.getString("hyjz_skr"));// 收款人

							// Counted as a double so TextForNum.dt formats it the same way as the
							// amounts.
							Jrecord += 1;// 统计条数
							list.add(map);
						}
						// Keys and view ids are paired by position, so both arrays must keep the
						// same order and length.
						String[] from = { "sk_sj", "sk_hybh", "sk_hyxm",
								"sk_ysje", "sk_ssje", "sk_yhje", "sk_xj",
								"sk_czk", "sk_yhk", "sk_djq", "sk_skfs",
								"sk_skr" };
						SimpleAdapter sim = new SimpleAdapter(
								Tjbb_skqk.this,
								list,
								R.layout.list_layout_tjbb_skqk_item,
								from,
								new int[] { R.id.sk_sj, R.id.sk_hybh,
										R.id.sk_hyxm, R.id.sk_ysje,
										R.id.sk_ssje, R.id.sk_yhje,
										R.id.sk_xj, R.id.sk_czk, R.id.sk_yhk,
										R.id.sk_djq, R.id.sk_skfs, R.id.sk_skr });
						listview.setAdapter(sim);
						// Example: two rows with hyjz_xfje "10.5" and "4.5" leave Jysje at 15.0,
						// shown through TextForNum.dt.
						tv_record.setText(TextForNum.dt(Jrecord));
						tv_ysje.setText(TextForNum.dt(Jysje));
						tv_ssje.setText(TextForNum.dt(Jssje));
						tv_yhje.setText(TextForNum.dt(Jyhje));
						tv_xj.setText(TextForNum.dt(Jxj));
						tv_czk.setText(TextForNum.dt(Jczk));
						tv_yhk.setText(TextForNum.dt(Jyhk));
						tv_djq.setText(TextForNum.dt(Jdjq));
						// 最上层变量清零
						Jrecord = 0;
						Jysje = 0;
						Jssje = 0;
						Jyhje = 0;
						Jxj = 0;
						Jczk = 0;
						Jyhk = 0;
						Jdjq = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// Discards the partial sums from rows read before the bad value, so they don't
					// carry into the next query.
					Jrecord = 0;
					Jysje = 0;
					Jssje = 0;
					Jyhje = 0;
					Jxj = 0;
					Jczk = 0;
					Jyhk = 0;
					Jdjq = 0;
				}
				// Runs after success and after both caught exceptions.
				if (prd != null)
					prd.cancel();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * These are fields, not locals, so the handler must zero them after each use. They start at 0.
	 */
	private double Jrecord;
	private double Jysje;
	private double Jssje;
	private double Jyhje;
	private double Jxj;
	private double Jczk;
	private double Jyhk;
	private double Jdjq;
}
