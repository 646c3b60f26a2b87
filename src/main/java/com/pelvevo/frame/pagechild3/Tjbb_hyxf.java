/*
 * Member-consumption detail report screen: the user picks a date range, a condition and a quantity
 * order, and submit turns them into one request string. submit hands that string to GetHyxfThread,
 * whose constructor shows the progress dialog in prd and whose run posts the request off the UI
 * thread through MySocket.PostGet. The reply comes back to handler as a Message; handler parses
 * the JSON, fills the ListView and the three total labels, and cancels prd. The running totals are
 * fields kept between queries, so handler sets them back to zero after it shows them.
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
 * 统计报表---会员消费
 */
public class Tjbb_hyxf extends MyGcActivity implements View.OnClickListener {

	private TextView Kssj;// 开始时间
	private TextView Jssj;// 结束时间
	private EditText Tj;// 查询条件
	private EditText Sl;// 消费数量
	private Button btn_query;// 查询按钮
	private ListView listview;// 表格显示

	private TextView tv_record;// 记录
	private TextView tv_sl;// 数量
	private TextView tv_zhje;// 折后金额

	/**
	 * Message code for a reply that should be parsed; handler's switch tells it apart from
	 * MySocket.Con_Error_key, and HYXFS is the Bundle key that carries the reply text.
	 */
	private static final int HYXF = 100;
	private static final String HYXFS = "HYXFS";
	/**
	 * Running totals for rows, quantity and discounted amount. handler adds to them row by row and
	 * zeroes them after showing them or after a number parse failure, so one query's sums do not
	 * carry into the next.
	 */
	private double Jrecord = 0;
	private double Jsl = 0;
	private double Jzhje = 0;
	private ProgressDialog prd;// 进度条Dialog
	private Resources res;

	String query_kssj = "";
	String query_jssj = "";
	String query_tj = "";
	/**
	 * Set only by the quantity dialog, so a query made before any choice sends an empty quantity
	 * field.
	 */
	String query_sl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_hyxf);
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

		Child_title.init(this, R.string.Tjbb_hyxf);
	}

	private void FindViews() {
		Kssj = (TextView) findViewById(R.id.start_time);
		Jssj = (TextView) findViewById(R.id.end_time);
		Tj = (EditText) findViewById(R.id.edit_tiaojian);
		Sl = (EditText) findViewById(R.id.edit_xfsl);
		btn_query = (Button) findViewById(R.id.btn_query);
		listview = (ListView) findViewById(R.id.listview);
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_sl = (TextView) findViewById(R.id.tv_sl);
		tv_zhje = (TextView) findViewById(R.id.tv_zhje);

		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
		Sl.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	private void InitView() {
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
		System.gc();

		// A non-empty "hybh" extra is written into the condition field and the cursor is moved
		// after it. A query then runs at once. Without the extra, the screen waits for the query
		// button.
		Intent it = getIntent();
		if (it != null) {
			String hybh = it.getStringExtra("hybh");
			if (!TextUtils.isEmpty(hybh)) {
				Tj.setText(hybh);
				Tj.setSelection(hybh.length());
				submit();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.start_time:
			// The start picker opens one month before the current date, and the end picker opens
			// on the current date.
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
		case R.id.edit_xfsl:
			// which indexes these three labels, 0 to 2: no order, smallest quantity first, largest
			// first. The chosen label replaces the field text, and its index is sent by submit.
			final String[] items = {
					res.getString(R.string.Tjbb_hyxf_xfsl_wxz),
					res.getString(R.string.Tjbb_hyxf_xfsl_x),
					res.getString(R.string.Tjbb_hyxf_xfsl_d) };
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Tjbb_hyxf_xfsl);
			al.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Stored as the index text "0", "1" or "2", which submit appends as the
					// quantity field.
					query_sl = String.valueOf(which);
					Sl.setText(items[which]);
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
	 * The request is "GetHyxfmx?" + header + start&end&condition&quantity order&, with every field
	 * ending in "&".
	 * Both dates cover whole days: start from 00:00:00 and end at 23:59:59, so both ends are
	 * included.
	 */
	private void submit() {
		// Only the dates and the condition are read from the screen; the quantity order comes from
		// query_sl, not from the Sl field's text.
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		query_tj = Tj.getText().toString().trim();
		StringBuffer sb = new StringBuffer();
		sb.append("GetHyxfmx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");
		sb.append(query_tj);
		sb.append("&");
		sb.append(query_sl);
		sb.append("&");
		// The thread's constructor runs here on the UI thread and shows the progress dialog before
		// the network call starts.
		new GetHyxfThread(sb).start();
	}

	/**
	 * Created while the activity is built, so messages are handled on the UI thread, where views
	 * may be changed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Tjbb_hyxf.this, R.string.Public_Network_error);
				break;

			case HYXF:

				// The reply is a JSON object whose "zt" selects the outcome. "false" shows an
				// error toast and leaves the list as it was. "full" shows a no-data line with zero
				// totals. "true" lists the rows of "Info". Any other value changes nothing on
				// screen.
				String Hyxfs = msg.getData().getString(HYXFS);
				try {
					JSONObject tmp = new JSONObject(Hyxfs);
					String zt = tmp.getString("zt");
					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_hyxf.this,
								R.string.Public_Network_error);
					}
					if (zt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_hyxf.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到会员消费明细数据!" });
						listview.setAdapter(arrada);

						String zero = res.getString(R.string.Public_zero);
						tv_record.setText(zero);
						tv_sl.setText(zero);
						tv_zhje.setText(zero);
					}
					if (zt.equals("true")) {

						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// A missing key makes getString throw JSONException, and a non-numeric
							// hyxf_sl or hyxf_sumje makes parseDouble throw NumberFormatException.
							// Either one ends the loop before the adapter is set, so the previous
							// list stays.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);

							map.put("hyxf_hybh", tmp3.getString("hyxf_hybh"));
							map.put("hyxf_hyxm", tmp3.getString("hyxf_hyxm"));
							map.put("hyxf_spbm", tmp3.getString("hyxf_spbm"));
							map.put("hyxf_spmc", tmp3.getString("hyxf_spmc"));
							map.put("hyxf_dj", tmp3.getString("hyxf_dj"));
							String sl = tmp3.getString("hyxf_sl");
							Jsl = Jsl + Double.parseDouble(sl);
							map.put("hyxf_sl", sl);
							map.put("hyxf_dzbl", tmp3.getString("hyxf_dzbl"));
							String sumje = tmp3.getString("hyxf_sumje");
							Jzhje = Jzhje + Double.parseDouble(sumje);
							map.put("hyxf_sumje", sumje);
							map.put("hyxf_jzfs", tmp3.getString("hyxf_jzfs"));
							// The space between date and time becomes a line break, so the cell
							// shows them on two lines.
							map.put("hyxf_time",
									tmp3.getString("hyxf_time").replace(" ",
											"\n"));
							map.put("hyxf_user", tmp3.getString("hyxf_user"));
							Jrecord = Jrecord + 1;

							list.add(map);
						}
						// Keys in from and view ids in the int array pair up by position, so both
						// must keep the same length and order.
						String from[] = { "hyxf_hybh", "hyxf_hyxm",
								"hyxf_spbm", "hyxf_spmc", "hyxf_dj", "hyxf_sl",
								"hyxf_dzbl", "hyxf_sumje", "hyxf_jzfs",
								"hyxf_time", "hyxf_user" };
						SimpleAdapter sim = new SimpleAdapter(
								Tjbb_hyxf.this,
								list,
								R.layout.list_layout_tjbb_hyxf_item,
								from,
								new int[] { R.id.hyxf_hybh, R.id.hyxf_hyxm,
										R.id.hyxf_spbm, R.id.hyxf_spmc,
										R.id.hyxf_dj, R.id.hyxf_sl,
										R.id.hyxf_dzbl, R.id.hyxf_sumje,
										R.id.hyxf_jzfs, R.id.hyxf_time,
										R.id.hyxf_user });
						listview.setAdapter(sim);

						tv_record.setText(TextForNum.dt(Jrecord));
						tv_sl.setText(TextForNum.dt(Jsl));
						tv_zhje.setText(TextForNum.dt(Jzhje));

						Jrecord = 0;
						Jsl = 0;
						Jzhje = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Jrecord = 0;
					Jsl = 0;
					Jzhje = 0;
				}
				// Reached after success and after both caught exceptions, so the dialog closes in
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
	 * Runs one request off the UI thread. A null reply or the text "NetWorkError" becomes a
	 * Con_Error_key message, and any other reply is sent to handler unchanged under the HYXFS key.
	 */
	private class GetHyxfThread extends Thread {
		StringBuffer sb;

		public GetHyxfThread(StringBuffer sb) {
			this.sb = sb;

			// prd is replaced on each query, so handler can only cancel the latest dialog.
			prd = MyProgressDialog.show(Tjbb_hyxf.this,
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
					bun.putString(HYXFS, info);
					Message mes = handler.obtainMessage();
					mes.what = HYXF;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
}
