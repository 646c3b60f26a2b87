/*
 * Queries a server for daily figures over a date range and draws them as a bar chart. The TJLX
 * extra, or the title dialog, sets query_lx and the legend label JER. Submit builds the request
 * and starts GetRyyThread, which shows a progress dialog and posts the reply to handler. handler
 * parses the rows, widens the y-axis limits around the data, re-runs InitChart and sets the bars.
 * Until a query succeeds, InitData shows twelve zero bars. The "more" dialog saves the chart
 * image.
 */
package com.pelvevo.frame.pagechild3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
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

public class Tjbb_zhtj_ryy extends MyGcActivity implements OnClickListener
{
	private TextView start_time;
	private TextView end_time;
	private TextView btn_query;

	/**
	 * ZHTJRYY is the message code for a server reply. ZHTJRYYS is the Bundle key holding the reply
	 * text.
	 */
	private static final int ZHTJRYY = 100;
	private static final String ZHTJRYYS = "ZHTJRYYS";
	private ProgressDialog prd;

	protected BarChart mChart;
	private Typeface mTf;

	/**
	 * Both y-axes are clamped to this range. It stays at 0 to 1000 until a successful query
	 * recomputes it.
	 */
	private float MinZZ = 0;
	private float MaxZZ = 1000;

	private String query_kssj = "";
	private String query_jssj = "";
	/**
	 * 0 or 1 selects the statistic sent as query_lx. JER is the legend label that matches it.
	 */
	private int query_lx = 0;

	private String JER = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjbb_zhtj_ryy);
		InitTitle();
		FindViews();
		GetIntent();
		InitChart();
		InitData();
	}

	/**
	 * Expects TJLX to equal one of the two type labels. Any other text leaves query_lx at 0 and
	 * JER empty.
	 */
	private void GetIntent()
	{
		String lx = getIntent().getStringExtra("TJLX");
		if (lx.equals(getString(R.string.Tjbb_yyzhyj_txbb_ryytj1)))
		{
			query_lx = 0;
			JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_je);
		} else if (lx.equals(getString(R.string.Tjbb_yyzhyj_txbb_ryytj2)))
		{
			query_lx = 1;
			JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_rs);
		}
	}

	private void InitTitle()
	{
		Child_title.init(this, R.string.Tjbb_yyzhyj_txbb_ryytj);
		Child_title.Title.setFocusable(true);
		Child_title.Title.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Qiehuan();
			}
		});
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_gengduo);
		Child_title.Title_right.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				More();
			}
		});
	}

	/**
	 * Switching type resets the chart to the zero placeholder but sends no query. The new type is
	 * used on the next press of the query button. The axis range from the last query is kept.
	 */
	private void Qiehuan()
	{
		final String[] items = new String[] { getString(R.string.Tjbb_yyzhyj_txbb_ryytj1), getString(R.string.Tjbb_yyzhyj_txbb_ryytj2) };
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Tjbb_yyzhyj_txbb_ryytj);
		al.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == 0)
				{
					query_lx = 0;
					JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_je);
				} else if (which == 1)
				{
					query_lx = 1;
					JER = getString(R.string.Tjbb_yyzhyj_txbb_ryytj_rs);
				}
				InitChart();
				InitData();
			}
		});
		al.create().show();
	}

	private void More()
	{
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_gengduo);
		al.setItems(new String[] { getString(R.string.Public_savetotk) }, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The image title is a fixed prefix plus the current time in milliseconds, so
				// repeated saves get distinct names. The second argument is the image quality.
				boolean okk = mChart.saveToGallery("日营业统计" + System.currentTimeMillis(), 50);
				if (okk)
				{
					MyTopToast.show(getApplicationContext(), R.string.Public_save_ok);
				} else
				{
					MyTopToast.show(getApplicationContext(), R.string.Public_save_false);
				}
			}
		});
		al.create().show();
	}

	private void FindViews()
	{
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		btn_query = (TextView) findViewById(R.id.btn_query);
		mChart = (BarChart) findViewById(R.id.chart1);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		start_time.setText(MyTimeUtil.OnMonthDate());
		end_time.setText(MyTimeUtil.Date());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.start_time:
		{
			Calendar cal = Calendar.getInstance();
			// The start-date picker is given a Calendar one month before now. The end-date picker
			// is given the current time.
			cal.add(cal.MONTH, -1);
			MyTimeDialog.Dateshow(start_time, cal);
			break;
		}
		case R.id.end_time:
			MyTimeDialog.Dateshow(end_time, Calendar.getInstance());
			break;
		case R.id.btn_query:
			Submit();
			break;
		default:
			break;
		}
	}

	private void Submit()
	{
		// The date text is sent as typed, trimmed, with no check that start is before end.
		query_kssj = start_time.getText().toString().trim();
		query_jssj = end_time.getText().toString().trim();
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try
		{
			// The start day gets " 00:00:00" and the end day " 23:59:59", so the whole end day
			// falls inside the range.
			person2.put("query_kssj", query_kssj + " 00:00:00");
			person2.put("query_jssj", query_jssj + " 23:59:59");
			person2.put("query_lx", query_lx + "");
			person.put("info", person2);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The request reads "GetRyy?", then the header from HeadPF, then the JSON {"info":{...}}
		// text, then a trailing "&".
		StringBuffer sb = new StringBuffer();
		sb.append("GetRyy?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new GetRyyThread(sb).start();
	}

	/**
	 * Created with the activity on the main thread, so replies from GetRyyThread are handled there
	 * and may touch views.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case ZHTJRYY:
				String stmp = msg.getData().getString(ZHTJRYYS);
				try
				{
					JSONObject tmp = new JSONObject(stmp);
					String zt = tmp.getString("zt");
					// "false" only shows a network-error toast. "full" shows a notice and resets
					// to the zero placeholder. "true" draws the returned rows. Any other status
					// leaves the chart unchanged.
					if (zt.equals("false"))
					{
						MyTopToast.show(Tjbb_zhtj_ryy.this, R.string.Public_Network_error);
					}
					if (zt.equals("full"))
					{
						MyTopToast.show(Tjbb_zhtj_ryy.this, R.string.Public_query_full);
						InitData();
					}
					if (zt.equals("true"))
					{
						JSONArray tmp2 = tmp.getJSONArray("Info");

						ArrayList<String> Jslist = new ArrayList<String>();

						ArrayList<String> xVals = new ArrayList<String>();
						ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

						// Each Info item becomes one bar. hyjz_skrq is its x label at position i
						// and ssje is parsed as a float for its height. ssje is also kept as text
						// for the range and total calculations.
						for (int i = 0; i < tmp2.length(); i++)
						{
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							String skrq = tmp3.getString("hyjz_skrq");
							String ssje = tmp3.getString("ssje");

							xVals.add(i, skrq);
							yVals1.add(new BarEntry(Float.valueOf(ssje), i));
							
							Jslist.add(ssje);
						}
						// Padding added above the maximum and below the minimum. For example, with
						// query_lx 0 (Jsc 100), a max of 120 and a min of 80 give an axis from -20
						// to 220.
						int Jsc=10;
						if (query_lx == 0)
						{
							Jsc=100;
						} else if (query_lx == 1)
						{
							Jsc=10;
						}
						MaxZZ = ArraylistFor.ArrayListMax(Jslist)+Jsc;
						MinZZ = ArraylistFor.ArrayListMin(Jslist)-Jsc;
						// InitChart runs before setData so the axes take the new MinZZ and MaxZZ.
						InitChart();
						// The legend shows JER followed by the total that ArraylistFor.ArrayZe
						// computes over the ssje values.
						BarDataSet set1 = new BarDataSet(yVals1, JER+"(总:"+ArraylistFor.ArrayZe(Jslist)+")");
						set1.setBarSpacePercent(35f);
						ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
						dataSets.add(set1);
						BarData data = new BarData(xVals, dataSets);
						data.setValueTextSize(10f);
						data.setValueTypeface(mTf);
						data.setHighlightEnabled(true);
						data.setDrawValues(true);
						mChart.setData(data);
						mChart.animateXY(2000, 2000);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Reached after any reply, including one whose JSON failed to parse, so the
				// progress dialog closes in every ZHTJRYY case.
				if (prd != null)
				{
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if (prd != null)
				{
					prd.cancel();
				}
				// 网络错误
				MyBottomToast.show(Tjbb_zhtj_ryy.this, R.string.Public_Network_error);
				break;

			default:
				break;
			}
		}
	};

	private class GetRyyThread extends Thread
	{
		String sb;

		/**
		 * The constructor runs on the thread calling Submit, so the progress dialog is created
		 * there. prd is an activity field shared with handler, which cancels it.
		 */
		public GetRyyThread(StringBuffer sb)
		{
			this.sb = sb.toString();
			prd = MyProgressDialog.show(Tjbb_zhtj_ryy.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run()
		{
			Log.v("looktag", sb);
			// Blocks this worker thread. A null reply and "NetWorkError" both become
			// Con_Error_key, and any other text is passed on as the reply.
			String info = MySocket.PostGet(sb);

			Log.v("looktag", info + "");
			if (info == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError"))
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else
			{
				Bundle bun = new Bundle();
				bun.putString(ZHTJRYYS, info);
				Message mes = handler.obtainMessage();
				mes.what = ZHTJRYY;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Applies the fixed chart styling, then sets both y-axes to MinZZ and MaxZZ with startAtZero
	 * off, so the range can begin below zero.
	 */
	private void InitChart()
	{
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setDescription(getString(R.string.Tjbb_yyzhyj_txbb_ryytj));
		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);

		// Loaded from the app's assets on every call. This happens again after each query and each
		// type switch.
		mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);
		xAxis.setEnabled(true);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(15, false);
		leftAxis.setStartAtZero(false);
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
		l.setPosition(LegendPosition.BELOW_CHART_LEFT);
		l.setForm(LegendForm.SQUARE);
		l.setFormSize(11f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);
	}

	/**
	 * Placeholder of twelve zero-height bars labelled "0" to "11" under the current JER. It is
	 * shown at start, after a type switch and after a "full" reply.
	 */
	private void InitData()
	{
		int count = 12;
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++)
		{
			xVals.add(i, i + "");
		}

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		for (int i = 0; i < count; i++)
		{
			yVals1.add(new BarEntry(0, i));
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
