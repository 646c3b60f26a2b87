/*
 * A fragment that queries and shows a summary of collection records for a chosen date range.
 * Tapping the start or end field opens a picker. The query button builds a request and hands it to
 * GetSpxfZhThread, which calls MySocket.PostGet off the main thread. The reply reaches handler,
 * which stores it in Tjbb_zhtj.key2 and passes it to setData to fill the list and the six total
 * fields. A reply string passed in the fragment arguments under "key" is rendered the same way
 * when the view is created, without a network call.
 */
package com.pelvevo.frame.pagechild3.Tjbb_zhtj_fra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.pagechild3.Tjbb_zhtj;
import com.pelvevo.service.MySocket;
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

public class FrameTwo extends Fragment implements View.OnClickListener
{
	/**
	 * Bundle key under which the worker thread hands the raw reply text to handler.
	 */
	private static final String SPXFTJS = "SPXFTJS";
	/**
	 * Message.what for a successful reply; handler's switch tells it apart from
	 * MySocket.Con_Error_key.
	 */
	private static final int SPXFTJ = 0x65;

	/**
	 * Time part added after a newline to the end-date text; submit turns the newline into a space,
	 * so "<date>\n23:59:59" is sent as "<date> 23:59:59".
	 */
	public static final String Jssj_t = "\n23:59:59"; // 结束时间的时刻部分


	public static final String Kssj_t = "\n00:00:00"; // 开始时间的时刻部分
	private TextView Kssj;// 开始日期
	private TextView Jssj;// 结束日期
	private Button btn_query;
	private ListView listview;

	private Activity activity;
	private ProgressDialog prd;
	private View viewcenter;// 页面
	private TextView tv_record;
	private TextView tv_xj;
	private TextView tv_czk;
	private TextView tv_yhk;
	private TextView tv_skhj;
	private TextView tv_djq;

	/**
	 * Running totals that setData adds to row by row; they are zeroed after a successful render
	 * and after a number parse error, so each reply starts from zero.
	 */
	private int Jrecord = 0;
	private double Jxj = 0;
	private double Jczk = 0;
	private double Jyhk = 0;
	private double Jdjq = 0;
	private double Jskhj = 0;
	private Resources res;

	@Override
	public void onAttach(Activity activity)
	{
		// Kept for adapters, toasts and the progress dialog, which are built later, outside the
		// lifecycle callbacks.
		this.activity = activity;
		this.res = activity.getResources();
		super.onAttach(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		viewcenter = inflater.inflate(R.layout.frament_layout_tjbb_zhtj_zh,
				null);
		// FindViews must run first, because InitView writes to the date fields and setData writes
		// to the list and total views.
		FindViews();
		InitView();
		return viewcenter;

	}

	private void FindViews()
	{
		Kssj = (TextView) viewcenter.findViewById(R.id.start_time);
		Jssj = (TextView) viewcenter.findViewById(R.id.end_time);
		btn_query = (Button) viewcenter.findViewById(R.id.btn_query);
		listview = (ListView) viewcenter.findViewById(R.id.listview);

		tv_record = (TextView) viewcenter.findViewById(R.id.tv_record);
		tv_xj = (TextView) viewcenter.findViewById(R.id.tv_xj);
		tv_czk = (TextView) viewcenter.findViewById(R.id.tv_czk);
		tv_yhk = (TextView) viewcenter.findViewById(R.id.tv_yhk);
		tv_djq = (TextView) viewcenter.findViewById(R.id.tv_djq);
		tv_skhj = (TextView) viewcenter.findViewById(R.id.tv_skhj);

		btn_query.setOnClickListener(this);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
	}

	private void InitView()
	{
		// The start defaults to MyTimeUtil.OnMonthDate() at 00:00:00 and the end to
		// MyTimeUtil.Date() at 23:59:59.
		Kssj.setText(MyTimeUtil.OnMonthDate() + Kssj_t);
		Jssj.setText(MyTimeUtil.Date() + Jssj_t);
		// getArguments() must be non-null here; the value is a reply in the same JSON form setData
		// parses, and an empty or missing value leaves the list blank.
		RDS = getArguments().getString("key");
		if (!TextUtils.isEmpty(RDS))
		{
			setData(RDS);
		}

	}

	String query_kssj = "";
	String query_jssj = "";
	String query_tj = "";

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.start_time:// 开始日期
				Calendar cal = Calendar.getInstance();
				// Seeds the start picker one month before now, for example mid-March for a tap in
				// mid-April.
				cal.add(Calendar.MONTH, -1);// 设置默认的时间
				MyTimeDialog.DateAndTimeshow2(Kssj, cal);
				break;
			case R.id.end_time:// 结束日期
				MyTimeDialog.DateAndTimeshow2(Jssj, Calendar.getInstance());
				break;
			case R.id.btn_query:
				submit();
				break;
		}

	}

	/**
	 * Reads both date texts and builds a request of the form "GetSpxfZhtj?" + header +
	 * {"info":{"query_kssj":..,"query_jssj":..}} + "&".
	 */
	private void submit()
	{
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		StringBuffer sb = new StringBuffer();
		JSONObject person = new JSONObject();
		try
		{
			JSONObject person2 = new JSONObject();
			person2.put("query_kssj", query_kssj.replace("\n", " "));
			person2.put("query_jssj", query_jssj.replace("\n", " "));
			person.put("info", person2);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		sb.append("GetSpxfZhtj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		// The thread's constructor shows the progress dialog on the calling UI thread, before the
		// background work starts.
		GetSpxfZhThread SPXFTJTHREAD = new GetSpxfZhThread(sb);
		SPXFTJTHREAD.start();

	}

	private String RDS;

	/**
	 * Dispatches on "zt": "false" shows a network-error toast, "full" shows a single empty-result
	 * row and zeros every total, and "true" lists the rows; any other value changes nothing.
	 */
	private void setData(String stmp)
	{
		try
		{
			JSONObject tmp = new JSONObject(stmp);
			String zt = tmp.getString("zt");
			if (zt.equals("false"))
			{
				MyTopToast.show(activity, R.string.Public_Network_error);
			}
			if (zt.equals("full"))
			{
				ArrayAdapter<String> arrada = new ArrayAdapter<String>(
						activity, R.layout.list_layout_hygl_file_empty,
						new String[] { "未查询到综合业绩统计数据!" });
				listview.setAdapter(arrada);

				String zero = res.getString(R.string.Public_zero);
				tv_xj.setText(zero);
				tv_czk.setText(zero);
				tv_yhk.setText(zero);
				tv_djq.setText(zero);
				tv_skhj.setText(zero);
				tv_record.setText(zero);

			}
			if (zt.equals("true"))
			{
				// Each entry's amount strings are parsed as doubles and summed. For example, two
				// rows with skmx_xj "10.5" and "4" give Jxj 14.5, which is shown through
				// TextForNum.dt.
				JSONArray tmp2 = tmp.getJSONArray("Info");
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < tmp2.length(); i++)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject tmp3 = (JSONObject) tmp2.opt(i);

					map.put("skmx_time", tmp3.getString("skmx_time"));
					map.put("skmx_hybh", tmp3.getString("skmx_hybh"));
					map.put("skmx_hyxm", tmp3.getString("skmx_hyxm"));
					String xj = tmp3.getString("skmx_xj");
					Jxj = Jxj + Double.parseDouble(xj);
					map.put("skmx_xj", xj);
					String czk = tmp3.getString("skmx_czk");
					Jczk = Jczk + Double.parseDouble(czk);
					map.put("skmx_czk", czk);
					String yhk = tmp3.getString("skmx_yhk");
					Jyhk = Jyhk + Double.parseDouble(yhk);
					map.put("skmx_yhk", yhk);
					// The skmx_qt amount is summed into Jdjq and shown in tv_djq.
					String djq = tmp3.getString("skmx_qt");
					Jdjq = Jdjq + Double.parseDouble(djq);
					map.put("skmx_qt", djq);
					String hj = tmp3.getString("skmx_total");
					Jskhj = Jskhj + Double.parseDouble(hj);
					map.put("skmx_total", hj);
					map.put("skmx_sklx", tmp3.getString("skmx_sklx"));
					map.put("skmx_skr", tmp3.getString("skmx_skr"));

					list.add(map);
					// Jrecord counts the rows, so it equals the list size after the loop.
					Jrecord++;
				}

				String[] from =
				{ "skmx_time", "skmx_hybh", "skmx_hyxm", "skmx_xj", "skmx_czk",
						"skmx_yhk", "skmx_qt", "skmx_total", "skmx_sklx",
						"skmx_skr" };

				SimpleAdapter sim = new SimpleAdapter(activity, list,
						R.layout.list_layout_tjbb_zhtj_item, from,
						new int[]
						{ R.id.skmx_time, R.id.skmx_hybh, R.id.skmx_hyxm,
								R.id.skmx_xj, R.id.skmx_czk, R.id.skmx_yhk,
								R.id.skmx_qt, R.id.skmx_total, R.id.skmx_sklx,
								R.id.skmx_skr });
				listview.setAdapter(sim);

				tv_record.setText(TextForNum.dt(Jrecord));
				tv_czk.setText(TextForNum.dt(Jczk));
				tv_djq.setText(TextForNum.dt(Jdjq));
				tv_skhj.setText(TextForNum.dt(Jskhj));
				tv_xj.setText(TextForNum.dt(Jxj));
				tv_yhk.setText(TextForNum.dt(Jyhk));
				// Totals are reset only after they are displayed, so the next call starts again
				// from zero.
				Jrecord = 0;
				Jxj = 0;
				Jczk = 0;
				Jyhk = 0;
				Jdjq = 0;
				Jskhj = 0;

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			Jrecord = 0;
			Jxj = 0;
			Jczk = 0;
			Jyhk = 0;
			Jdjq = 0;
			Jskhj = 0;
		}
	}

	/**
	 * A Handler built with no Looper argument binds to the creating thread, here the main thread,
	 * so setData and dialog calls run on the UI thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MySocket.Con_Error_key:
					if (prd != null)
					{
						// Cancels the progress dialog opened when the request thread was
						// constructed.
						prd.cancel();
					}
					MyBottomToast.show(activity,
							R.string.Public_Network_error);
					break;
				case SPXFTJ:// 查询请求成功
					String stmp = msg.getData().getString(SPXFTJS);
					// The raw reply is also stored in a static field of Tjbb_zhtj, so it outlives
					// this fragment's view.
					Tjbb_zhtj.key2 = stmp;
					setData(stmp);
					if (prd != null)
					{
						prd.cancel();
					}
					break;
				default:
					break;
			}
		}

	};

	private class GetSpxfZhThread extends Thread
	{
		StringBuffer sb;

		public GetSpxfZhThread(StringBuffer sb)
		{
			this.sb = sb;
			prd = MyProgressDialog.show(activity, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run()
		{
			Log.v("looktag", sb.toString());
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
			// Both a null reply and the literal "NetWorkError" are reported as a connection error;
			// every other reply goes to setData.
			if (info == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else
			{
				if (info.equals("NetWorkError"))
				{
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else
				{
					Bundle bun = new Bundle();
					bun.putString(SPXFTJS, info);
					Message mes = handler.obtainMessage();
					mes.what = SPXFTJ;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
}
