/*
 * An Android screen that asks a server for statistics over a date range and draws them as a bar
 * chart, showing either amounts or headcounts depending on query_lx. onCreate builds the title bar
 * and views, picks the query type from the intent, sets up the chart and fills it with twelve
 * blank bars. Pressing the query button builds a request string that GetRyyThread sends through
 * MySocket off the UI thread; the handler then parses the JSON reply on the main thread. From the
 * reply it recomputes the axis bounds MinZZ/MaxZZ, re-runs InitChart and installs the data.
 * query_lx and JER are set by the intent or the switch dialog, and prd is opened by the thread's
 * constructor and closed by the handler.
 */
package com.pelvevo.frame.pagechild3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.ArraylistFor;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tjbb_zhtj_yyy extends MyGcActivity implements View.OnClickListener {
	private TextView start_time, end_time, btn_query;
	protected BarChart mChart;
	private ProgressDialog prd;
	private Typeface mTf;
	/**
	 * Y-axis bounds read by InitChart; the 0..1000 defaults apply until the handler replaces them
	 * after a successful reply.
	 */
	private float MinZZ = 0, MaxZZ = 1000;
	private String query_kssj = "", query_jssj = "";
	private int query_lx = 0; // 查询类型 0 营业额 1 人数
	/**
	 * Message code for a reply to parse; ZHTJYYYS is the Bundle key that carries the reply text to
	 * the handler.
	 */
	private static final int ZHTJYYY = 100;
	private static final String ZHTJYYYS = "ZHTJYYYS";
	/**
	 * Legend label for the data set; it stays empty if the intent extra matches neither type
	 * string.
	 */
	private String JER = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: FindViews assigns mChart before InitChart uses it, GetIntent sets JER
		// before InitData labels the set, and InitChart creates mTf before InitData applies it.
		setContentView(R.layout.activity_tjbb_zhtj_yyy);
		InitTitle();
		FindViews();
		GetIntent();
		InitChart();
		InitData();
	}

	private void GetIntent() {
		String lx = this.getIntent().getStringExtra("TJLX");
		// If the extra equals neither string, query_lx keeps its default of 0 while JER stays
		// empty.
		if (lx.equals(getString(R.string.Tjbb_yyzhyj_txbb_yyytj1))) {
			query_lx = 0;
			JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_je);
		} else if (lx.equals(getString(R.string.Tjbb_yyzhyj_txbb_yyytj2))) {
			query_lx = 1;
			JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_rs);
		}
	}

	private void InitTitle() {
		Child_title.init(Tjbb_zhtj_yyy.this, R.string.Tjbb_yyzhyj_txbb_yyytj);
		Child_title.Title.setFocusable(true);
		Child_title.Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Qiehuan();
			}
		});
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_gengduo);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				More();
			}
		});
	}

	/**
	 * Switching type resets the chart to blank bars under the current bounds but sends no query;
	 * the user must press query again.
	 */
	private void Qiehuan() {
		String[] items = { getString(R.string.Tjbb_yyzhyj_txbb_yyytj1),
				getString(R.string.Tjbb_yyzhyj_txbb_yyytj2) };
		AlertDialog.Builder al = new AlertDialog.Builder(Tjbb_zhtj_yyy.this);
		al.setTitle(R.string.Tjbb_yyzhyj_txbb_yyytj);
		al.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					query_lx = 0;
					JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_je);
				} else if (which == 1) {
					query_lx = 1;
					JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_rs);
				}
				InitChart();
				InitData();
			}
		});
		al.create().show();
	}

	private void More() {
		AlertDialog.Builder al = new AlertDialog.Builder(Tjbb_zhtj_yyy.this);
		al.setTitle(R.string.Public_gengduo);
		String[] items = { getString(R.string.Public_savetotk) };
		al.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chart is saved to the gallery as the title text plus the current millisecond
				// time, at quality 50; the returned flag picks the toast.
				boolean isSave = mChart.saveToGallery(
						getString(R.string.Tjbb_yyzhyj_txbb_yyytj)
								+ System.currentTimeMillis(), 50);
				if (isSave) {
					MyTopToast.show(getApplicationContext(),
							R.string.Public_save_ok);
				} else {
					MyTopToast.show(getApplicationContext(),
							R.string.Public_save_false);
				}
			}
		});
		al.create().show();
	}

	@SuppressLint("SimpleDateFormat")
	private void FindViews() {
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		btn_query = (TextView) findViewById(R.id.btn_query);
		mChart = (BarChart) findViewById(R.id.chart1);

		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		btn_query.setOnClickListener(this);

		Calendar cal = Calendar.getInstance();
		// The default range starts twelve months before today and ends today.
		cal.add(Calendar.MONTH, -12);
		start_time.setText(MyTimeUtil.BaseOnMonthDate(cal));
		end_time.setText(MyTimeUtil.Date());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			Calendar cal = Calendar.getInstance();
			// The start picker opens on the date twelve months back, and the end picker opens on
			// today.
			cal.add(Calendar.MONTH, -12);
			MyTimeDialog.Dateshow(start_time, cal);
			break;
		case R.id.end_time:
			MyTimeDialog.Dateshow(end_time, Calendar.getInstance());
			break;
		case R.id.btn_query:
			Submit();
			break;
		}
	}

	private void Submit() {
		query_kssj = start_time.getText().toString().trim();
		query_jssj = end_time.getText().toString().trim();
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			// Times are added so the range covers whole days, e.g. a start date D1 becomes "D1
			// 00:00:00" and an end date D2 becomes "D2 23:59:59", which includes the whole last
			// day.
			person2.put("query_kssj", query_kssj + " 00:00:00");
			person2.put("query_jssj", query_jssj + " 23:59:59");
			person2.put("query_lx", query_lx + "");
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request reads "GetYyy?", then the header from HeadPF, then the JSON with its "info"
		// object, then a trailing "&".
		StringBuffer sb = new StringBuffer();
		sb.append("GetYyy?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		GetRyyThread thread = new GetRyyThread(sb);
		thread.start();
	}

	private class GetRyyThread extends Thread {
		String sb = "";

		/**
		 * The constructor runs on the calling UI thread, so the progress dialog is shown there
		 * before start(); it goes into the field prd so the handler can close it.
		 */
		public GetRyyThread(StringBuffer sb) {
			this.sb = sb.toString();
			prd = MyProgressDialog.show(Tjbb_zhtj_yyy.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			// PostGet blocks, which is why it runs on this worker thread; a null result and
			// "NetWorkError" both end as the same connection-error message.
			String info = MySocket.PostGet(sb);
			Log.v("looktag", info + "");
			if (info == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key; // network error
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key; // network error
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(ZHTJYYYS, info);
				Message mes = handler.obtainMessage();
				mes.what = ZHTJYYY;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs where the chart and
	 * toasts may be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZHTJYYY:
				String stmp = msg.getData().getString(ZHTJYYYS);
				try {
					JSONObject tmp = new JSONObject(stmp);
					// "false" shows a network-error toast, "full" shows a toast and resets to
					// blank bars, and "true" draws the data; any other status only closes the
					// dialog below.
					String zt = tmp.getString("zt");
					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_zhtj_yyy.this,
								R.string.Public_Network_error);
					}
					if (zt.equals("full")) {
						MyTopToast.show(Tjbb_zhtj_yyy.this,
								R.string.Public_query_full);
						InitData();
					}
					if (zt.equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<String> Jslist = new ArrayList<String>();
						ArrayList<String> xVals = new ArrayList<String>();
						ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
						// Each Info element gives an x label "mm" and a value "ssje"; bar i sits
						// at x index i in the same order.
						for (int i = 0; i < tmp2.length(); i++) {
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							String skrq = tmp3.getString("mm");
							String ssje = tmp3.getString("ssje");

							xVals.add(i, skrq);
							yVals1.add(new BarEntry(Float.valueOf(ssje), i));
							Jslist.add(ssje);
						}
						// Padding keeps bars clear of the axis ends: 100 for amounts, 10 for
						// headcounts. For example, amounts 250, 400 and 800 give an axis of
						// 150..900, and headcounts 3..12 give -7..22.
						int Jsc = 10;
						if (query_lx == 0) {
							Jsc = 100;
						} else if (query_lx == 1) {
							Jsc = 10;
						}
						MaxZZ = ArraylistFor.ArrayListMax(Jslist) + Jsc;
						MinZZ = ArraylistFor.ArrayListMin(Jslist) - Jsc;
						// Runs after MinZZ/MaxZZ change so both y axes take the new bounds before
						// setData.
						InitChart();
						// The legend shows JER followed by the figure ArrayZe returns for the
						// values.
						BarDataSet set1 = new BarDataSet(yVals1, JER + "(总:"
								+ ArraylistFor.ArrayZe(Jslist) + ")");
						set1.setBarSpacePercent(35f);
						ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
						dataSets.add(set1);
						BarData data = new BarData(xVals, dataSets);
						data.setValueTextSize(10f);
						data.setValueTypeface(mTf);
						data.setHighlightEnabled(true);
						data.setDrawValues(true);
						mChart.setData(data);
						// Bars animate in over 2000 ms on each axis.
						mChart.animateXY(2000, 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog closes after every parsed reply, including one whose JSON failed to
				// parse.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key: // network error
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Tjbb_zhtj_yyy.this,
						R.string.Public_Network_error);
				break;
			}
		}

	};

	private void InitChart() {
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setDescription(getString(R.string.Tjbb_yyzhyj_txbb_yyytj));
		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		mChart.setMaxVisibleValueCount(60);
		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);
		// The font asset is loaded again on each call, and the new mTf is used by whatever data is
		// set afterwards.
		mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		xAxis.setEnabled(true);
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(15, false);
		// With start-at-zero off, the axis can begin at MinZZ, which may be negative after
		// padding.
		leftAxis.setStartAtZero(false);
		// Both axes get the same bounds and label count, so the left and right scales match.
		leftAxis.setAxisMinValue(MinZZ);
		leftAxis.setAxisMaxValue(MaxZZ);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(mTf);
		rightAxis.setLabelCount(15, false);
		rightAxis.setStartAtZero(false);
		rightAxis.setAxisMinValue(MinZZ);
		rightAxis.setAxisMaxValue(MaxZZ);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(11);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

	}

	/**
	 * Placeholder of twelve zero-height bars labelled "0" to "11", so axes and legend show before
	 * any query and after a "full" reply; here the legend shows JER alone, with no total.
	 */
	private void InitData() {
		int count = 12;
		// 横坐标
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {

			xVals.add(i, i + "");
		}
		// 空白占位数据
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for (int i = 0; i < count; i++) {
			yVals1.add(new BarEntry(0f, i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, JER);
		set1.setBarSpacePercent(35f);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setValueTypeface(mTf);
		data.setHighlightEnabled(true);
		data.setDrawValues(true);
		mChart.setData(data);

	}

}
