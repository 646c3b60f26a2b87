/*
 * Shows a report screen where the user picks a start date and an end date and types a free-text
 * condition. It sends these to the server command GetHyhkcx and lists one row per returned record.
 * onCreate wires the views and pre-fills both dates, and the query button calls submit, which
 * builds the request and starts a GetHyHkThread. That thread makes the blocking socket call off
 * the main thread and posts either an error code or the raw JSON to handler. handler runs on the
 * main thread, fills the list and cancels the progress dialog that the thread's constructor stored
 * in prd.
 */
package com.pelvevo.frame.pagechild3;

import android.app.ProgressDialog;
import android.content.res.Configuration;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tjbb_hyhk extends MyGcActivity implements View.OnClickListener{

	private TextView Kssj;
	private TextView Jssj;
	private EditText Tj;
	private Button btn_query;
	private ListView listview;
	
	/**
	 * Set by the GetHyHkThread constructor and cancelled by handler on both the error path and the
	 * result path.
	 */
	private ProgressDialog prd;
	private SimpleAdapter sim;

	/**
	 * Hold the most recently submitted values; submit overwrites them before each request.
	 */
	String query_kssj="";
	String query_jssj="";
	String query_tj="";
	
	// 业务id
	private static final int HYHK = 100;

	
	// 返回值变量
	private static final String HYHKS = "HYHKS";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_hyhk);
		InitTitle();
		FindViews();
		InitView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 初始化标题
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.Tjbb_hyhk);
	}
	
	/**
	 * 寻找Views
	 */
	private void FindViews() {
		Kssj=(TextView) findViewById(R.id.start_time);
		Jssj=(TextView) findViewById(R.id.end_time);
		Tj=(EditText) findViewById(R.id.edit_tiaojian);
		btn_query=(Button) findViewById(R.id.btn_query);
		listview=(ListView) findViewById(R.id.listview);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}
	
	/**
	 * 初始化View
	 */
	private void InitView() {
		// Default range: the start field gets MyTimeUtil.OnMonthDate and the end field gets
		// MyTimeUtil.Date, and submit reads these if the user never opens a picker.
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
		System.gc();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.start_time:
			// The start picker is handed a calendar moved back one month from now, while the end
			// picker gets the current time.
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			MyTimeDialog.Dateshow(Kssj, cal);
			break;
		case R.id.end_time:
			Calendar cal2=Calendar.getInstance();
			MyTimeDialog.Dateshow(Jssj,cal2);
			break;
		case R.id.btn_query:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询
	 */
	private void submit() {
		// 获取值
		query_kssj=Kssj.getText().toString().trim();
		query_jssj=Jssj.getText().toString().trim();
		query_tj=Tj.getText().toString().trim();
		// 发送请求
		StringBuffer sb=new StringBuffer();
		sb.append("GetHyhkcx?");
		sb.append(HeadPF.GetHeadPF());
		// Clock times are appended so that the range covers whole days: with start field S and end
		// field E, the request continues with S 00:00:00&E 23:59:59&, then the condition and a
		// final &.
		sb.append(query_kssj+" 00:00:00");
		sb.append("&");
		sb.append(query_jssj+" 23:59:59");
		sb.append("&");
		sb.append(query_tj);
		sb.append("&");
		// start returns at once; the reply arrives later through handler.
		new GetHyHkThread(sb).start();
	}
	
	/**
	 * 得到会员换卡信息
	 */
	private class GetHyHkThread extends Thread
	{
		StringBuffer sb;
		/**
		 * The constructor runs on the thread that calls new, here the main thread from submit, so
		 * the dialog is shown before the request starts, while run executes on the worker thread.
		 */
		public GetHyHkThread(StringBuffer sb)
		{
			this.sb=sb;
			// 加载进度条
			prd=MyProgressDialog.show(Tjbb_hyhk.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// PostGet blocks, which is why it runs here; a null reply and the literal NetWorkError
			// are both reported as Con_Error_key.
			String info=MySocket.PostGet(sb.toString());
			Log.v("looktag", info+"");
			if (info==null) {
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else if (info.equals("NetWorkError")) {
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else 
			{
				// Every other reply, even malformed JSON, is passed on unparsed under HYHKS with
				// code HYHK, and parsing happens in handler.
				Bundle bun=new Bundle();
				bun.putString(HYHKS, info);
				Message mes=handler.obtainMessage();
				mes.what=HYHK;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}

	}
	
	/**
	 * Created along with the activity, so it handles messages on the main thread and may update
	 * views.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			// On connection failure the dialog closes and a toast appears; the list keeps whatever
			// it showed before.
			case MySocket.Con_Error_key:
				if (prd!=null) {
					prd.cancel();
				}
				MyBottomToast.show(Tjbb_hyhk.this, R.string.Public_Network_error);
				break;
			case HYHK:
				ArrayList<HashMap<String, String>> list;
				String HyzzInfo=msg.getData().getString(HYHKS);
				try {
					JSONObject tmp=new JSONObject(HyzzInfo);
					String ztxx=tmp.getString("zt");
					// zt selects the outcome: false shows an error toast and leaves the list
					// unchanged, full replaces the list with a single fixed message row, and true
					// builds rows from Info, while any other value changes nothing.
					if (ztxx.equals("false")) {
						MyTopToast.show(Tjbb_hyhk.this, R.string.Public_error);
					}
					if (ztxx.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(Tjbb_hyhk.this, R.layout.list_layout_hygl_file_empty,new String[] {"未查询到会员换卡数据!" });
						listview.setAdapter(arrada);
					}
					if (ztxx.equals("true")) {
						JSONArray tmp2=tmp.getJSONArray("Info");
						list=new ArrayList<HashMap<String,String>>();
						for (int i = 0; i < tmp2.length(); i++) {
							HashMap<String, String> map=new HashMap<String, String>();
							// Each of the eight keys must be present, or getString throws and the
							// whole reply is dropped without touching the list.
							JSONObject tmp3=(JSONObject) tmp2.opt(i);
							map.put("hyhk_newbh", tmp3.getString("hyhk_newbh"));
							map.put("hyhk_oldbh", tmp3.getString("hyhk_oldbh"));
							map.put("hyhk_name",  tmp3.getString("hyhk_name"));
							map.put("hyhk_kye",   tmp3.getString("hyhk_kye"));
							map.put("hyhk_kjf",   tmp3.getString("hyhk_kjf"));
							map.put("hyhk_xfcs",  tmp3.getString("hyhk_xfcs"));
							// A date and a time separated by a space are shown on two lines within
							// the cell.
							map.put("hyhk_date",  tmp3.getString("hyhk_date").replace(" ", "\n"));
							map.put("hyzz_jsr",   tmp3.getString("hyzz_jsr"));
							list.add(map);
						}
						// from and the id array are matched by position, so hyzz_jsr fills
						// R.id.hyzz_jsr; reordering one array means reordering the other.
						String[] from={"hyhk_newbh","hyhk_oldbh","hyhk_name","hyhk_kye","hyhk_kjf","hyhk_xfcs","hyhk_date","hyzz_jsr"};
						sim=new SimpleAdapter(Tjbb_hyhk.this,list, R.layout.list_layout_tjbb_hyhk_item, from, new int[]{R.id.hyhk_newbh,R.id.hyhk_oldbh,R.id.hyhk_name,R.id.hyhk_kye,R.id.hyhk_kjf,R.id.hyhk_xfcs,R.id.hyhk_date,R.id.hyzz_jsr});
						listview.setAdapter(sim);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd!=null) {
					prd.cancel();
				}
				break;
			default:
				break;
			}
		}
	};
}
