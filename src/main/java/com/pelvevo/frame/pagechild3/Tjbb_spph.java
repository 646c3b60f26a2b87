/*
 * Shows a ranked product sales list for a date range. Unlike a screen that queries on open,
 * InitView only fills in the dates, so nothing is fetched until the query button is pressed.
 * submit builds the "GetSpxsph?" request and starts GetSpphThread. The thread calls
 * MySocket.PostGet in the background and posts either an error code or the reply to the handler.
 * The handler parses the JSON by "zt", fills the list and shows the total quantity from the Jsl
 * field, then zeroes it.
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
import com.pelvevo.util.TextIsNum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tjbb_spph extends MyGcActivity implements View.OnClickListener {
	private TextView Kssj, Jssj;
	private Button btn_query;
	private ListView listview;
	/**
	 * Shows the sum of the numeric quantities, or the zero string when there are no rows.
	 */
	private TextView tv_sl;
	private ProgressDialog prd;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_spph);// 加载对应布局文件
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
		Child_title.init(Tjbb_spph.this, R.string.Tjbb_spph);
	}

	private void FindViews() {
		Kssj = (TextView) findViewById(R.id.start_time);
		Jssj = (TextView) findViewById(R.id.end_time);
		btn_query = (Button) findViewById(R.id.btn_query);
		listview = (ListView) findViewById(R.id.listview);
		tv_sl = (TextView) findViewById(R.id.tv_sl);
		btn_query.setOnClickListener(this);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
	}

	private void InitView() {
		// Defaults to MyTimeUtil.OnMonthDate through today. The view's text is what submit sends.
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			Calendar cal = Calendar.getInstance();
			// The start-date picker opens one month before today.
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

	String query_kssj = "", query_jssj = "";

	private void submit() {
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		// Result: "GetSpxsph?" plus the header string plus "S 00:00:00&E 23:59:59&", where S and E
		// are the shown dates.
		StringBuffer sb = new StringBuffer();
		sb.append("GetSpxsph?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(query_kssj + " 00:00:00");
		sb.append("&");
		sb.append(query_jssj + " 23:59:59");
		sb.append("&");
		GetSpphThread mGetSpphThread = new GetSpphThread(sb);
		mGetSpphThread.start();
	}

	private class GetSpphThread extends Thread {
		private String sb;

		public GetSpphThread(StringBuffer sb) {
			// Turns the request into a String once. The progress dialog appears on the caller's
			// thread before start.
			this.sb = sb.toString();
			prd = MyProgressDialog.show(Tjbb_spph.this);
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			// Blocking network call off the UI thread. null and "NetWorkError" both map to
			// Con_Error_key.
			String info = MySocket.PostGet(sb);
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
				bun.putString(SPPHS, info);
				Message mes = handler.obtainMessage();
				mes.what = SPPH;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	private static final String SPPHS = "SPPHS";
	private static final int SPPH = 100;
	/**
	 * Bound to the UI thread's looper because it is built during activity construction, so it may
	 * update views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				if (prd != null)
					prd.cancel();
				MyBottomToast.show(Tjbb_spph.this,
						R.string.Public_Network_error);
				break;
			case SPPH:
				String Skqks = msg.getData().getString(SPPHS);
				try {
					JSONObject tmp = new JSONObject(Skqks);
					String zt = tmp.getString("zt");
					// Only the three known statuses change the screen. Any other value just closes
					// the dialog.
					if (zt.equals("false")) {// 网络出现问题
						MyTopToast.show(Tjbb_spph.this,
								R.string.Public_Network_error);
					}
					if (zt.equals("full")) {// 0条记录
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_spph.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到商品销售排行数据!" });
						listview.setAdapter(arrada);
						String zero = res.getString(R.string.Public_zero);
						tv_sl.setText(zero);
					}
					if (zt.equals("true")) {// 有内容,可以解析了
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// A missing key makes getString throw JSONException, so the list is
							// not replaced for that reply.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("xh", tmp3.getString("xh"));// 序号
							map.put("hyxf_spbm", tmp3.getString("hyxf_spbm"));// 商品编码
							map.put("hyxf_spmc", tmp3.getString("hyxf_spmc"));// 商品名称
							map.put("xfxm_lx", tmp3.getString("xfxm_lx"));// 类型
							map.put("xfxm_dw", tmp3.getString("xfxm_dw"));// 单位

							String sl = tmp3.getString("hyxf_sl");// 数量
							// Quantities that TextIsNum.isNumber rejects are still shown in the
							// row but left out of the total.
							if (TextIsNum.isNumber(sl))
								Jsl += Double.parseDouble(sl);
							map.put("hyxf_sl", sl);

							String kcsl = tmp3.getString("xfxm_kcsl");// 库存数量
							map.put("xfxm_kcsl", kcsl);

							list.add(map);
						}
						// Keys map to view ids by position, so both arrays must stay aligned.
						String[] from = { "xh", "hyxf_spbm", "hyxf_spmc",
								"xfxm_lx", "xfxm_dw", "hyxf_sl", "xfxm_kcsl" };
						SimpleAdapter sim = new SimpleAdapter(Tjbb_spph.this,
								list, R.layout.list_layout_tjbb_spph_item,
								from, new int[] { R.id.xh, R.id.hyxf_spbm,
										R.id.hyxf_spmc, R.id.xfxm_lx,
										R.id.xfxm_dw, R.id.hyxf_sl,
										R.id.xfxm_kcsl });
						listview.setAdapter(sim);
						// Example: quantities "3", "2" and "x" give Jsl 5.0, because "x" is
						// skipped.
						tv_sl.setText(TextForNum.dt(Jsl));

						// 最上层变量清零
						Jsl = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// Clears any partial sum so it does not carry into the next query.
					Jsl = 0;
				}
				if (prd != null)
					prd.cancel();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Running quantity total kept between rows of one reply. The handler resets it after display.
	 */
	private double Jsl = 0;
}
