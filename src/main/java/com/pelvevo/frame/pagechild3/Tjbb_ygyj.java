/*
 * Lets the user pick a date range, one of five types from a dialog and a free-text condition, then
 * sends them as a JSON object in a GetYgyj request on a background thread and lists the returned
 * records with totals. onClick opens a date picker or the type dialog, or calls submit. submit
 * packs the fields into {"info":{...}} and starts GetYgyjThread, which shows the shared progress
 * dialog and posts either the raw reply or a connection error to handler. handler runs on the main
 * thread, branches on the zt status, and builds the rows. It sums the recharge, received and
 * hycz_yhje amounts and counts the records in the J fields, then closes the dialog.
 */
package com.pelvevo.frame.pagechild3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class Tjbb_ygyj extends MyGcActivity implements View.OnClickListener {

	/**
	 * Success message code; it shares handler's switch with MySocket.Con_Error_key, so the two
	 * constants cannot be equal.
	 */
	private static final int YGYJ = 100;
	private static final String YGYJS = "YGYJS";
	private TextView Kssj, Jssj;
	/**
	 * edit_lx shows the label picked in the type dialog; edit_tiaojian holds the free-text
	 * condition sent as query_tj.
	 */
	private EditText edit_lx, edit_tiaojian;
	private Button btn_query;

	private ListView listview;
	private TextView tv_record, tv_czje, tv_ssje, tv_yhje;
	private ProgressDialog prd;

	/**
	 * Index of the chosen type, from 0 to 4 in the order of the items array. It stays 0 until the
	 * user picks a type, so 0 is sent by default.
	 */
	int query_czlx = 0;
	String query_kssj = "", query_jssj = "", query_tj = "";
	private Resources res;

	/**
	 * Running sums for one reply: Jrecord counts rows, and the other three add hycz_ssje,
	 * hycz_yhje and hycz_czje. They are zeroed after display or on a number parse failure.
	 */
	private double Jrecord = 0, Jssje = 0, Jhyje = 0, Jczje = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_ygyj);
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
		Child_title.init(this, R.string.Tjbb_ygyj);// 子页面title拿出来了
	}

	private void FindViews() {
		Kssj = (TextView) this.findViewById(R.id.start_time);
		Jssj = (TextView) this.findViewById(R.id.end_time);
		edit_tiaojian = (EditText) this.findViewById(R.id.edit_tiaojian);
		edit_lx = (EditText) this.findViewById(R.id.edit_lx);
		btn_query = (Button) this.findViewById(R.id.btn_query);
		listview = (ListView) this.findViewById(R.id.listview);
		tv_record = (TextView) this.findViewById(R.id.tv_record);
		tv_czje = (TextView) this.findViewById(R.id.tv_czje);
		tv_ssje = (TextView) this.findViewById(R.id.tv_ssje);
		tv_yhje = (TextView) this.findViewById(R.id.tv_yhje);
		btn_query.setOnClickListener(this);
		edit_lx.setOnClickListener(this);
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
		case R.id.edit_lx:
			// The item order fixes the code that is sent: picking the third label sets query_czlx
			// to 2.
			final String[] items = { res.getString(R.string.Tjbb_ygyj_xfyj_lx1),
					res.getString(R.string.Tjbb_ygyj_xfyj_lx2), res.getString(R.string.Tjbb_ygyj_xfyj_lx3),
					res.getString(R.string.Tjbb_ygyj_xfyj_lx4), res.getString(R.string.Tjbb_ygyj_xfyj_lx5) };
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Tjbb_ygyj_xfyj_lx);
			al.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					query_czlx = which;
					edit_lx.setText(items[which]);
				}

			});
			// Cancel has a null listener, so dismissing the dialog leaves the previous label and
			// index unchanged.
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * The dates and the condition are read untrimmed. The dates get 00:00:00 and 23:59:59
	 * appended, so the range spans whole days.
	 */
	private void submit() {
		query_kssj = Kssj.getText().toString();
		query_jssj = Jssj.getText().toString();
		query_tj = edit_tiaojian.getText().toString();

		JSONObject person = new JSONObject();
		JSONObject per = new JSONObject();
		try {
			per.put("query_kssj", query_kssj+" 00:00:00");
			per.put("query_jssj", query_jssj+" 23:59:59");
			per.put("query_tj", query_tj);
			// The type index is sent as a string such as "2", not as a number.
			per.put("query_czlx", String.valueOf(query_czlx));
			person.put("info", per);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The final request text is GetYgyj?<head>{"info":{...}}&, with the JSON serialized
		// inline.
		StringBuffer sb = new StringBuffer();
		sb.append("GetYgyj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");

		new GetYgyjThread(sb).start();
	}

	private class GetYgyjThread extends Thread {

		String sb;

		public GetYgyjThread(StringBuffer statement) {
			// Copies the buffer to a String once here, so later changes to the buffer cannot alter
			// the request. The progress dialog is also opened here, on the calling main thread.
			this.sb = statement.toString();
			prd = MyProgressDialog.show(Tjbb_ygyj.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			String info = MySocket.PostGet(sb);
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
				bun.putString(YGYJS, info);
				Message mes = handler.obtainMessage();
				mes.what = YGYJ;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Created as an activity field, so it is bound to the main thread's looper and may update
	 * views and prd.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				if (prd != null)
					prd.cancel();
				MyBottomToast.show(Tjbb_ygyj.this, R.string.Public_Network_error);
				break;
			case YGYJ:

				String stmp = msg.getData().getString(YGYJS);
				JSONObject tmp;
				try {
					tmp = new JSONObject(stmp);
					String zt = tmp.getString("zt");
					// zt chooses the outcome: false shows an error toast, full shows a one-line
					// placeholder and zeroes the four totals, and true fills the list. Any other
					// value only closes the dialog.
					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_ygyj.this, R.string.Public_Network_error);
					}
					if (zt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(Tjbb_ygyj.this,
								R.layout.list_layout_hygl_file_empty, new String[] { "未查询到员工业绩统计数据!" });
						listview.setAdapter(arrada);
						String zero = res.getString(R.string.Public_zero);
						tv_yhje.setText(zero);
						tv_czje.setText(zero);
						tv_ssje.setText(zero);
						tv_record.setText(zero);
					}
					if (zt.equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> map;
						JSONObject tmp3;
						// Each row copies the record fields as text and adds the three amounts to
						// their sums. Jrecord grows by one per row, so three rows leave it at 3.0.
						for (int i = 0; i < tmp2.length(); i++) {
							map = new HashMap<String, String>();
							tmp3 = (JSONObject) tmp2.opt(i);

							map.put("hycz_bh", tmp3.getString("hycz_bh"));
							map.put("hycz_xm", tmp3.getString("hycz_xm"));
							map.put("hycz_jb", tmp3.getString("hycz_jb"));
							map.put("hycz_czlx", tmp3.getString("hycz_czlx"));
							// 充值金额
							String czje = tmp3.getString("hycz_czje");
							Jczje += Double.parseDouble(czje);
							map.put("hycz_czje", czje);
							// 实收金额
							String sumje = tmp3.getString("hycz_ssje");
							Jssje += Double.parseDouble(sumje);
							map.put("hycz_ssje", sumje);

							String cs = tmp3.getString("hycz_yhje");
							Jhyje += Double.parseDouble(cs);
							map.put("hycz_yhje", cs);

							map.put("hycz_fkfs", tmp3.getString("hycz_fkfs"));
							// Replaces each space in the timestamp with a line break, so the date
							// and the time show on two lines in one cell.
							map.put("hycz_date", tmp3.getString("hycz_date").replace(" ", "\n"));
							map.put("hycz_ygmc", tmp3.getString("hycz_ygmc"));
							map.put("hycz_name", tmp3.getString("hycz_name"));
							map.put("hycz_fdbs", tmp3.getString("hycz_fdbs"));
							map.put("hycz_ssfdbs", tmp3.getString("hycz_ssfdbs"));
							list.add(map);
							Jrecord += 1;
						}

						// Only these eleven keys reach the row layout, paired in order with t1 to
						// t11. Any map key not listed here has no view.
						String[] from = new String[] { "hycz_bh", "hycz_xm", "hycz_jb", "hycz_czlx", "hycz_czje",
								"hycz_ssje", "hycz_yhje", "hycz_fkfs", "hycz_date", "hycz_ygmc", "hycz_name" };

						SimpleAdapter sim = new SimpleAdapter(Tjbb_ygyj.this, list,
								R.layout.list_layout_tjbb_ygyj_item, from, new int[] { R.id.t1, R.id.t2, R.id.t3,
										R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8, R.id.t9, R.id.t10, R.id.t11 });

						// Totals are shown only after the loop and then reset, so the next query
						// does not add to these sums.
						listview.setAdapter(sim);
						// 获取最后合计
						tv_yhje.setText(TextForNum.dt(Jhyje));
						tv_ssje.setText(TextForNum.dt(Jssje));
						tv_czje.setText(TextForNum.dt(Jczje));
						tv_record.setText(TextForNum.dt(Jrecord));
						// 完成清空
						Jrecord = 0;
						Jssje = 0;
						Jhyje = 0;
						Jczje = 0;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// A non-numeric amount stops the loop part way, so the partial sums and count
					// are dropped here and the list keeps its previous adapter.
					Jrecord = 0;
					Jssje = 0;
					Jhyje = 0;
					Jczje = 0;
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
