/*
 * Lets the user pick a start and an end date and, after a confirmation dialog, sends that range as
 * a request on a background thread, then reports the reply on the UI thread. findviews sets both
 * pickers to today and wires the one clickable text view. The confirm button builds the query
 * string and starts DateZerojfThread, which shows the progress dialog stored in prd and posts the
 * request. The thread passes the outcome to handler as a message, and handler shows a toast or
 * dialog and cancels prd.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_zero_arq extends MyGcActivity implements View.OnClickListener{
	private DatePicker Dp1;
	private DatePicker Dp2;
	private TextView Tvzero;
	private ProgressDialog prd;
	/**
	 * Message code for a reply that came back; handleMessage tells it apart from
	 * MySocket.Con_Error_key.
	 */
	private final int Datezero=10;
	/**
	 * Bundle key under which the raw reply text travels from the thread to the handler.
	 */
	private final String Datezeros="datezero";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_zero_arq);
		InitTitle();
		findviews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	private void findviews(){
		Dp1=(DatePicker)findViewById(R.id.date1);
		Dp2=(DatePicker)findViewById(R.id.date2);
		Tvzero=(TextView)findViewById(R.id.tv_jfql);
		Tvzero.setOnClickListener(this);
		// Both pickers start at today's date with no change listener; their values are only read
		// when the user confirms.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		Dp1.init(year, monthOfYear, dayOfMonth, null);
		Dp2.init(year, monthOfYear, dayOfMonth, null);

	}
	private void InitTitle(){
		Child_title.init(this, R.string.Hygl_zero_hy_arq);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_jfql://清除积分
			AlertDialog.Builder al=new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_prompt);
			al.setMessage(R.string.Hygl_zero_hy_arq_yes);
			al.setPositiveButton(R.string.Public_Dialog_yes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String year=Dp1.getYear()+"";
					// DatePicker months are zero-based, so one is added; dates come out as
					// year-month-day with no zero padding, e.g. month index 2 becomes "3".
					String month=(Dp1.getMonth()+1)+"";
					String day=Dp1.getDayOfMonth()+"";
					String startdate=year+"-"+month+"-"+day;
					String year2=Dp2.getYear()+"";
					String month2=(Dp2.getMonth()+1)+"";
					String day2=Dp2.getDayOfMonth()+"";
					String enddate=year2+"-"+month2+"-"+day2;
					try {
						JSONObject person=new JSONObject();
						JSONObject person2=new JSONObject();
						person.put("startdate", startdate);
						person.put("enddate", enddate);
						person2.put("info",person);

						// The request reads "Hyjf_zero_rq?", then the header from HeadPF, then
						// {"info":{"startdate":...,"enddate":...}}, then "&".
						StringBuffer sb=new StringBuffer();
						sb.append("Hyjf_zero_rq?");
						sb.append(HeadPF.GetHeadPF());
						sb.append(person2.toString());
						sb.append("&");
						new DateZerojfThread(sb).start();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			al.setNegativeButton(R.string.Public_Dialog_cancel,null);
			al.create().show();
			break;
		}
	}

	/*
	 * 按日期清零线程
	 */
	private class DateZerojfThread extends Thread{
		private StringBuffer sb;
		public DateZerojfThread(StringBuffer sb){
			this.sb=sb;
			// The constructor runs on the UI thread inside the dialog callback, so showing the
			// progress dialog here is allowed; handler cancels it through prd.
			prd=MyProgressDialog.show(Hygl_zero_arq.this,R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag",sb.toString());
			String zt=MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			// A null reply and the text "NetWorkError" both become Con_Error_key.
			if(zt==null){
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else if(zt.equals("NetWorkError")){
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				// Any other reply is passed on unparsed under the Datezeros key.
				Message mes=handler.obtainMessage();
				mes.what=Datezero;
				Bundle bun=new Bundle();
				bun.putString(Datezeros, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}

	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Datezero:
				String zt=msg.getData().getString(Datezeros);
				// The reply must look like {"Info":{"zt":...}}; "true" in any letter case means
				// success and closes the screen, and any other zt text is shown as is in a dialog.
				if(zt!=null){
					JSONObject json;
					try {
						json = new JSONObject(zt);
						JSONObject json2=json.getJSONObject("Info");
						String jfzt=json2.getString("zt");
						if(jfzt.equalsIgnoreCase("true")){
							MyTopToast.show(Hygl_zero_arq.this, "该时间段的会员积分已清零");
							finish();
						}else{
							AlertDialog.Builder al=new AlertDialog.Builder(Hygl_zero_arq.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							al.setMessage(jfzt);
							al.setPositiveButton(R.string.Public_Dialog_yes,null);
							al.create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the success path, the failure dialog and a JSON parse error
					// alike, since the catch block falls through.
					if(prd!=null){prd.cancel();}
				}
				break;
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hygl_zero_arq.this, R.string.Public_Network_error);
				if(prd!=null){prd.cancel();}
				break;

			}
		}
	};
}
