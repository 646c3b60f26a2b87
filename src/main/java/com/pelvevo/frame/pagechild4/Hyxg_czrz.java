/*
 * Shows operation log entries for a date range and an optional operation type. Start and end dates
 * come from date-picker dialogs, and the type comes from a fixed pick list. submit packs these
 * into a JSON "info" object and appends it to a "GetBlog?" request string. GetCzrzThread sends
 * that request through MySocket off the main thread and posts the outcome to handler. handler then
 * fills the ListView or shows an error, and cancels the progress dialog that the thread's
 * constructor opened.
 */
package com.pelvevo.frame.pagechild4;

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
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyxg_Czrz_ListBaseAda;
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

/*
 * 会员系统操作日志
 */
public class Hyxg_czrz extends MyGcActivity implements View.OnClickListener{
	
	/**
	 * Kssj and Jssj are the query's start and end dates. Each opens a date picker when tapped.
	 */
	private TextView Kssj;
	private TextView Jssj;
	private EditText edit_czlx;
	private Button btn_query;
	private ListView listview;

	private Resources res;
	/**
	 * Set each time a GetCzrzThread is constructed; handler cancels it on both the success and
	 * error paths.
	 */
	private ProgressDialog prd;
	
	/**
	 * Bundle key that carries the raw reply text from the worker thread to handler.
	 */
	private static final String CZRZS = "CZRZS";
	/**
	 * Message code for a reply that arrived, as opposed to MySocket.Con_Error_key for a failed
	 * one.
	 */
	private static final int CZRZ = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_czrz);
		res = getResources();
		InitTitle();
		// Must run before InitView, which writes into these views and submits a query.
		FindViews();
		InitView();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void InitTitle(){
		Child_title.init(Hyxg_czrz.this, R.string.Setting_Hyxg_czrz);	
	}
	
	private void FindViews(){
		Kssj = (TextView)findViewById(R.id.start_time);
		Jssj = (TextView)findViewById(R.id.end_time);
		edit_czlx = (EditText)findViewById(R.id.edit_czlx);
		btn_query = (Button)findViewById(R.id.btn_query);
		listview = (ListView)findViewById(R.id.listview);
		
		btn_query.setOnClickListener(this);
		edit_czlx.setOnClickListener(this);
		Kssj.setOnClickListener(this);
		Jssj.setOnClickListener(this);
	}
	
	/**
	 * Defaults the range to MyTimeUtil.OnMonthDate through MyTimeUtil.Date, then queries at once
	 * so the list is filled on opening.
	 */
	private void InitView(){
		Kssj.setText(MyTimeUtil.OnMonthDate());
		Jssj.setText(MyTimeUtil.Date());
		
		submit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_time:
				// The start picker opens one month before today, the same offset as the default
				// range.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MONTH, -1);
				MyTimeDialog.Dateshow(Kssj,cal);
				break;
			case R.id.end_time:
				MyTimeDialog.Dateshow(Jssj,Calendar.getInstance());
				break;
			case R.id.btn_query:
				submit();
				break;
			case R.id.edit_czlx:
				
				// Eight fixed choices; the chosen text goes into edit_czlx and is sent unchanged
				// as query_czlx.
				final String items[]={
						res.getString(R.string.Setting_Hyxg_czrz_czlx_t1)
						,res.getString(R.string.Setting_Hyxg_czrz_czlx_t2)
						,res.getString(R.string.Setting_Hyxg_czrz_czlx_t3)
						,res.getString(R.string.Setting_Hyxg_czrz_czlx_t4)
						,res.getString(R.string.Setting_Hyxg_czrz_czlx_t5)
						,res.getString(R.string.Setting_Hyxg_czrz_czlx_t6)
						,res.getString(R.string.Setting_Hyxg_czrz_czlx_t7)
						,res.getString(R.string.Setting_Hyxg_czrz_czlx_t8)};
				AlertDialog.Builder al = new AlertDialog.Builder(this);
				al.setTitle(res.getString(R.string.Setting_Hyxg_czrz_czlx));
				al.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						edit_czlx.setText(items[which]);
					}
				});
				al.setNegativeButton(R.string.Public_Dialog_cancel, null);
				al.create().show();
				break;
		}
	}
	
	/**
	 * Values from the latest submit; each call to submit overwrites them.
	 */
	String query_kssj = "";
	String query_jssj = "";
	String query_czlx = "";
	
	private void submit(){
		query_kssj = Kssj.getText().toString().trim();
		query_jssj = Jssj.getText().toString().trim();
		query_czlx = edit_czlx.getText().toString().trim();		
		
		JSONObject person = new JSONObject();
    	JSONObject person2 = new JSONObject();
    	
    	
    	try {
    		// Widens the dates to whole days: a start date D becomes "D 00:00:00" and an end date
    		// E becomes "E 23:59:59", so entries made on E are included.
    		person2.put("query_kssj", query_kssj + " 00:00:00");
    		person2.put("query_jssj", query_jssj + " 23:59:59");
    		person2.put("query_czlx", query_czlx);
    		person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		// The request reads "GetBlog?", then the HeadPF header, then the JSON text such as
		// {"info":{...}}, then "&".
		StringBuffer sb = new StringBuffer();
		sb.append("GetBlog?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		
		new GetCzrzThread(sb).start();
	}
	
	private class GetCzrzThread extends Thread{
		StringBuffer sb;
		
		public GetCzrzThread(StringBuffer sb) {
			this.sb = sb;
			// The constructor runs on the UI thread inside submit, so the dialog is created there
			// rather than in run.
			prd = MyProgressDialog.show(Hyxg_czrz.this, R.string.Public_PrDialog_wait);
		}
		
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// A null reply and the literal "NetWorkError" are both reported as Con_Error_key.
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info+"");
			if (null == info) {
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
		    		bun.putString(CZRZS, info);
		    		Message mes = handler.obtainMessage();
					mes.what = CZRZ;
					mes.setData(bun);
					handler.sendMessage(mes);
					
					super.run();
		    	}
			}
		}
	}
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch the views.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case CZRZ:
					String stmp = msg.getData().getString(CZRZS);
					try {
						JSONObject resp = new JSONObject(stmp);
						// "false" only shows a toast. "full" shows a one-row placeholder. "true"
						// maps each Info element's four fields into the adapter's list. A missing
						// field throws JSONException, which leaves the current list unchanged.
						String zt = resp.getString("zt");
						if(zt.equals("false")){
							MyTopToast.show(Hyxg_czrz.this, R.string.Public_Network_error);
						}
						if(zt.equals("full")){
							ArrayAdapter<String> arrada = new ArrayAdapter<String>(Hyxg_czrz.this, 
									R.layout.list_layout_hygl_file_empty, new String[]{"未查询到系统操作日志数据!"});
							listview.setAdapter(arrada);
						}
						if(zt.equals("true")){
							JSONArray infoArray = resp.getJSONArray("Info");
							ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < infoArray.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject infoObj = (JSONObject)infoArray.opt(i);
								map.put("blog_date", infoObj.getString("blog_date"));
								map.put("blog_name", infoObj.getString("blog_name"));
								map.put("blog_jy", infoObj.getString("blog_jy"));
								map.put("blog_content", infoObj.getString("blog_content"));
								list.add(map);
							}
							
							MyHyxg_Czrz_ListBaseAda ada = new MyHyxg_Czrz_ListBaseAda(Hyxg_czrz.this, list);
							listview.setAdapter(ada);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after parsing whatever zt was, even after a JSONException.
					if(null != prd)
						prd.cancel();
					break;
				case MySocket.Con_Error_key:
					if(null != prd)
						prd.cancel();
					// Cancels the dialog first, then reports the failure at the bottom of the
					// screen.
					MyBottomToast.show(Hyxg_czrz.this, R.string.Public_Network_error);
		            break;
			}
		};
	};
}
