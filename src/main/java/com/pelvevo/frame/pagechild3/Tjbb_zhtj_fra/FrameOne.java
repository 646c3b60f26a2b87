/*
 * Shows a summary statistics panel of seventeen text values and lets the user re-query it for a
 * chosen date-time range. InitViews fills the range with defaults, from MyTimeUtil.OnMonthDate()
 * plus 00:00:00 to today plus 23:59:59, and renders any JSON passed in the arguments under "key".
 * Tapping the start or end field opens MyTimeDialog. The query button calls submit, which builds a
 * "GetZhtj?" request and starts a GetZhtjThread. That thread shows a progress dialog, fetches the
 * reply off the main thread and posts either the reply or an error code to handler. handler stores
 * the reply in Tjbb_zhtj.key1, renders it through setData and cancels the dialog.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合统计
 */
public class FrameOne extends Fragment implements OnClickListener{
	private Activity activity;

	private View viewcenter;//引用frament_layout_tjbb_zhtj_spxf.xml
	/**
	 * Message code for a successful reply; it must differ from MySocket.Con_Error_key because both
	 * are case labels in the same switch.
	 */
	private static final int ZHTJ = 100;
	private ProgressDialog prd;
	private String RDS;//从父页传过来的值
	/**
	 * Bundle key under which the worker thread passes the raw reply string to the handler.
	 */
	private static final String ZHTJS = "ZHTJS";
	private Resources res;
	//查询的参数
	String query_kssj = ""; //查询开始时间
	String query_jssj = ""; //查询结束时间
	String query_tj = "";   //统计
	/**
	 * Both suffixes start with a newline so the date and time show on two lines in the field;
	 * submit turns that newline back into a space before sending.
	 */
	public static final String Kssj_t = "\n00:00:00"; //开始时间后缀
	public static final String Jssj_t = "\n23:59:59"; //结束时间后缀
	//控件
	private TextView start_time;
	private TextView end_time;
	private TextView edit_czy;
	private TextView btn_query;
	private TextView tv_khsf1;
	private TextView tv_hjxf1;
	private TextView tc_czxf1;
	private TextView tv_jcxf1;
	private TextView tv_jfhj1;
	private TextView tv_xj1;
	private TextView tv_yhk1;
	private TextView tv_czkxf2;
	private TextView tv_jcxf2;
	private TextView tv_xjxf2;
	private TextView tv_yhkxf2;
	private TextView tv_djq2;
	private TextView tv_gzje2;
	private TextView tv_xfhj2;
	private TextView tv_skze3;
	private TextView tv_xj3;
	private TextView tv_yhk3;


	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Inflating with a null parent means the layout root's own layout_ attributes are not applied
	 * from a container here.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewcenter = inflater.inflate(R.layout.frament_layout_tjbb_zhtj_spxf, null);// 通过布局填充器，把frament_layout_tjbb_zhtj_spxf布局填充
		FindViews();
		InitViews();
		return viewcenter;
	}

	private void FindViews() {

		// Resources are cached for setData's "full" branch, which fills every value with the
		// Public_zero string.
		res = activity.getResources();
		start_time = (TextView) viewcenter.findViewById(R.id.start_time);
		end_time = (TextView) viewcenter.findViewById(R.id.end_time);
		edit_czy = (TextView) viewcenter.findViewById(R.id.edit_czy);
		btn_query = (TextView) viewcenter.findViewById(R.id.btn_query);
		tv_khsf1 = (TextView) viewcenter.findViewById(R.id.tv_khsf1);
		tv_hjxf1 = (TextView) viewcenter.findViewById(R.id.tv_hjxf1);
		tc_czxf1 = (TextView) viewcenter.findViewById(R.id.tc_czxf1);
		tv_jcxf1 = (TextView) viewcenter.findViewById(R.id.tv_jcxf1);
		tv_jfhj1 = (TextView) viewcenter.findViewById(R.id.tv_jfhj1);
		tv_xj1 = (TextView) viewcenter.findViewById(R.id.tv_xj1);
		tv_yhk1 = (TextView) viewcenter.findViewById(R.id.tv_yhk1);
		tv_czkxf2 = (TextView) viewcenter.findViewById(R.id.tv_czkxf2);
		tv_jcxf2 = (TextView) viewcenter.findViewById(R.id.tv_jcxf2);
		tv_xjxf2 = (TextView) viewcenter.findViewById(R.id.tv_xjxf2);
		tv_yhkxf2 = (TextView) viewcenter.findViewById(R.id.tv_yhkxf2);
		tv_djq2 = (TextView) viewcenter.findViewById(R.id.tv_djq2);
		tv_gzje2 = (TextView) viewcenter.findViewById(R.id.tv_gzje2);
		tv_xfhj2 = (TextView) viewcenter.findViewById(R.id.tv_xfhj2);
		tv_skze3 = (TextView) viewcenter.findViewById(R.id.tv_skze3);
		tv_xj3 = (TextView) viewcenter.findViewById(R.id.tv_xj3);
		tv_yhk3 = (TextView) viewcenter.findViewById(R.id.tv_yhk3);

		// 设置点击事件
		start_time.setOnClickListener(this);
		// All three clickable views route to this fragment's onClick, which switches on the view
		// ID.
		end_time.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}
	
	private void InitViews(){
	
		//默认上月的后一天到今天
		start_time.setText(new StringBuilder(String.valueOf(MyTimeUtil.OnMonthDate())).append(Kssj_t).toString());//上月后一天
		// The default end is today at 23:59:59, so the range covers the whole current day.
		end_time.setText(new StringBuilder(String.valueOf(MyTimeUtil.Date())).append(Jssj_t).toString());//今天
		
		//获取从上一级页面传过来的值
		RDS = getArguments().getString("key");   
		// Requires an arguments Bundle; an empty or null "key" leaves the panel with its layout
		// values until the user queries.
		if(!TextUtils.isEmpty(RDS)){
			setData(RDS);
		}
	}
	
	/**
	 * Called both for the argument JSON and for each server reply. "false" shows a network error
	 * toast, "full" zeros all seventeen values, and "true" copies fields from the first "Info"
	 * element only.
	 */
	private void setData(String stmp){
		try {
			JSONObject tmp  = new JSONObject(stmp);
			String zt = tmp.getString("zt");
			if(zt.equals("false")){
				MyTopToast.show(activity, R.string.Public_Network_error);
			}
			if(zt.equals("full")){
				String zero = res.getString(R.string.Public_zero);
				tv_khsf1.setText(zero);
				tv_hjxf1.setText(zero);
				tc_czxf1.setText(zero);
				tv_jcxf1.setText(zero);
				tv_jfhj1.setText(zero);
				tv_xj1.setText(zero);
				tv_yhk1.setText(zero);
				tv_czkxf2.setText(zero);
				tv_jcxf2.setText(zero);
				tv_xjxf2.setText(zero);
				tv_yhkxf2.setText(zero);
				tv_djq2.setText(zero);
				tv_gzje2.setText(zero);
				tv_xfhj2.setText(zero);
				tv_skze3.setText(zero);
				tv_xj3.setText(zero);
				tv_yhk3.setText(zero);
			}
			if(zt.equals("true")){
			    // Only element 0 of "Info" is read; a missing field throws JSONException and stops
			    // filling at that point, leaving later views as they were.
			    JSONObject tmp3 = (JSONObject) tmp.getJSONArray("Info").opt(0);
			    tv_khsf1.setText(tmp3.getString("labkhf"));
				tv_hjxf1.setText(tmp3.getString("labhjxf"));
				tc_czxf1.setText(tmp3.getString("labczxf"));
				tv_jcxf1.setText(tmp3.getString("labjcxf"));
				tv_xj1.setText(tmp3.getString("labczxj"));
				tv_yhk1.setText(tmp3.getString("labczyhk"));
				tv_jfhj1.setText(tmp3.getString("labhyjf"));
				tv_czkxf2.setText(tmp3.getString("labczk"));
				tv_jcxf2.setText(tmp3.getString("labjc"));
				tv_xjxf2.setText(tmp3.getString("labxj"));
				tv_yhkxf2.setText(tmp3.getString("labyhk"));
				tv_djq2.setText(tmp3.getString("labdjq"));
				tv_gzje2.setText(tmp3.getString("labgz"));
				tv_xfhj2.setText(tmp3.getString("labxfhj"));
				tv_skze3.setText(tmp3.getString("labzje"));
				tv_xj3.setText(tmp3.getString("labzxj"));
				tv_yhk3.setText(tmp3.getString("labzyhk"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time://起始时间
			 //只可选上一月
			 Calendar cal = Calendar.getInstance();
			 // The start picker is given a calendar moved back one month from now, while the end
			 // picker gets the current time.
			 cal.add(Calendar.MONTH, -1);
			MyTimeDialog.DateAndTimeshow2(start_time,cal);
			break;
		case R.id.end_time://结束时间
			MyTimeDialog.DateAndTimeshow2(end_time,Calendar.getInstance());
			break;
		case R.id.btn_query://查询
			submit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The request is "GetZhtj?" + HeadPF.GetHeadPF() + JSON + "&". For example, a start field
	 * "X\n00:00:00" is sent as query_kssj "X 00:00:00". The operator filter query_czy is always
	 * sent empty.
	 */
	private void submit() {
		query_kssj = start_time.getText().toString().trim();
		query_jssj = end_time.getText().toString().trim();
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("query_kssj", query_kssj.replace("\n"," "));
			person2.put("query_jssj", query_jssj.replace("\n"," "));
			person2.put("query_czy", "");
			person.put("info",person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("GetZhtj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new GetZhtjThread(sb).start();

	}
	
	
	//综合统计的获取线程
	private class GetZhtjThread extends Thread {
		StringBuffer sb;
		public GetZhtjThread(StringBuffer sb) {
			this.sb = sb;
			// The dialog is shown in the constructor, which runs on the calling UI thread, because
			// run() executes on the worker thread where UI calls are not allowed.
			prd = MyProgressDialog.show(activity,R.string.Public_PrDialog_wait);
		}
		
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// MySocket.PostGet is called here, off the main thread, so a slow response does not
			// block the UI.
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", new StringBuilder(String.valueOf(info)).toString());
			// A null reply and the literal "NetWorkError" are both reported to the handler as
			// Con_Error_key.
			if (info == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else if(info.equals("NetWorkError")){
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else {
				Bundle bun = new Bundle();
				bun.putString(ZHTJS, info);
				Message mes = handler.obtainMessage();
				mes.what = ZHTJ;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	//Handler
	Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates the fragment, so
		// handleMessage runs there and may update views. It receives messages from GetZhtjThread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZHTJ://综合统计
				String stmp = msg.getData().getString(ZHTJS);
				// The latest reply is kept in the static Tjbb_zhtj.key1 before it is rendered.
				Tjbb_zhtj.key1 = stmp;
				setData(stmp);

				// prd is checked before cancelling because it is only set once a GetZhtjThread has
				// been constructed.
				if(prd != null){
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if(prd != null){
					prd.cancel();
				}
				// On a failed request the panel keeps its previous values; only the dialog is
				// closed and a bottom toast is shown.
				MyBottomToast.show(activity,R.string.Public_Network_error);
				break;
			}
		}
	};
	
}
