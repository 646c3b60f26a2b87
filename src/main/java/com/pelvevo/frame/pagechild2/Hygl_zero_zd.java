/*
 * Lets the user pick a record through Hygl_file and show its fields, then sends a request that
 * sets its hyjf to "0" after a confirmation dialog. The chosen record comes back through
 * onActivityResult into the text views. submit() reads them back, validates them and builds the
 * request string. JFzeroThread posts that string off the UI thread and passes the reply, or an
 * error, to handler as a Message. handler reads hybh and hymc, which submit() stored in fields,
 * and cancels prd, which the thread's constructor opened.
 */
package com.pelvevo.frame.pagechild2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.Expandview;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_zero_zd extends MyGcActivity implements View.OnClickListener{
	/**
	 * Matched in onActivityResult through this.requestCode, because the method's parameter of the
	 * same name hides this field.
	 */
	private final int requestCode=106;
	private static final boolean VSHOW=false;
	/**
	 * Message what for a server reply; it sits in one switch with MySocket.Con_Error_key, so the
	 * two constants must differ or the switch will not compile.
	 */
	private static final int UpZero=10;
	
	private static final String keypath="Hygl_zero";
	/**
	 * Bundle key shared by JFzeroThread, which stores the raw reply under it, and handler, which
	 * reads it back.
	 */
	private static final String UpZeroS="upzero";
	
	private static final String SHARDKEY="ZEROZD";

	private View query_hy;
	private TextView Thybh,Thymc,Thylx,Thyjb,Tkye,Thyjf,Tljxf,Txfcs,Tzt,Tsxrq,Tljcz,Tvjfqk;
	private ProgressDialog prd;
	
	/**
	 * Set by submit() before the request goes out; handler later reads hymc and hybh from here to
	 * build the notification text.
	 */
	String hybh,hymc,hyjf;
	
	/**
	 * Created while the activity is constructed, so it runs handleMessage on that thread's looper,
	 * where the dialogs and toasts below can be shown.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpZero:
				String zeros=msg.getData().getString(UpZeroS);
				try {
					JSONObject zeroo=new JSONObject(zeros);
					JSONObject zeroInfo=zeroo.getJSONObject("Info");
					String zt=zeroInfo.getString("zt");
					// The reply must hold Info.zt; only "true" (any case) counts as success, and
					// any other zt text is shown to the user as the dialog message.
					if (zt.equalsIgnoreCase("true")) {
						String sinfo=hymc+"积分已清零";
						MyNotification.showToHyFile(Hygl_zero_zd.this, sinfo, hybh);
						MyTopToast.show(Hygl_zero_zd.this, "该会员积分已清零");
						Hygl_zero_zd.this.finish();
					}else {
						 AlertDialog.Builder al=new AlertDialog.Builder(Hygl_zero_zd.this);
						 al.setTitle(R.string.Public_Dialog_prompt);
						 al.setMessage(zt);
						 al.setPositiveButton(R.string.Public_Dialog_yes, null);
						 al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// prd was opened in JFzeroThread's constructor and is closed here on both the
				// success and the failure path.
				if (prd!=null) {
					prd.cancel();
				}
				break;
			
			// Sent by JFzeroThread when PostGet returned null or "NetWorkError".
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hygl_zero_zd.this, R.string.Public_Network_error);
				if (prd!=null) {
					prd.cancel();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_zero_zd);
		
		initTitle();
		
		findViews();
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void findViews(){
		query_hy=findViewById(R.id.query_hy);
		
		Thybh=(TextView)findViewById(R.id.hybh);
		Thymc=(TextView)findViewById(R.id.hymc);
		Thylx=(TextView)findViewById(R.id.hylx);
		Thyjb=(TextView)findViewById(R.id.hyjb);
		Tkye=(TextView)findViewById(R.id.kye);
		Thyjf=(TextView)findViewById(R.id.hyjf);
		Tljxf=(TextView)findViewById(R.id.ljxf);
		Txfcs=(TextView)findViewById(R.id.xfcs);
		Tzt=(TextView)findViewById(R.id.zt);
		Tsxrq=(TextView)findViewById(R.id.sxrq);
		Tljcz=(TextView)findViewById(R.id.ljcz);
		Tvjfqk=(TextView)findViewById(R.id.tv_jfqk);
		
		// Both clickable views route to onClick, which tells them apart by view id.
		query_hy.setOnClickListener(this);
		Tvjfqk.setOnClickListener(this);
		
		new Expandview(this,VSHOW,SHARDKEY);
	}
	
	private void initTitle(){
		Child_title.init(this,R.string.Hygl_zero_hy);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.query_hy:
			// Hygl_file receives keypath as its "key" extra and answers through onActivityResult
			// with this requestCode.
			Intent it=new Intent(this,Hygl_file.class);
			it.putExtra("key", keypath);
	    	startActivityForResult(it, requestCode);
			break;
		case R.id.tv_jfqk://提交
			submit();
			break;
		}
	}
	/**
	 * Reads the values that onActivityResult wrote into the views. For example, hybh "--" (no
	 * record chosen) shows Public_hy_plase, and hyjf "0" shows Hygl_zero_hy_toast. Only the exact
	 * text "0" is rejected, so "0.00" passes on to the request.
	 */
	private void submit(){
		hybh=Thybh.getText().toString().trim();
		hymc=Thymc.getText().toString().trim();
		hyjf=Thyjf.getText().toString().trim();
		if (TextUtils.isEmpty(hybh)||hybh.equals("--")) {
			MyTopToast.show(this, R.string.Public_hy_plase, 2000);
		}else {
			if (TextUtils.isEmpty(hyjf)||hyjf.equals("0")) {
				MyTopToast.show(this, R.string.Hygl_zero_hy_toast, 2000);
			}else {
					JSONObject person=null;
					try {
						person=new JSONObject();
						JSONObject person2=new JSONObject();
						person2.put("hybh", hybh);
						// hyjf is always sent as the string "0", whatever the current value is.
						person2.put("hyjf", "0");
						person.put("info", person2);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Request format is "Hyjf_zero?" followed by the HeadPF header, the JSON
					// {"info":{"hybh":…,"hyjf":"0"}}, and a trailing "&".
					StringBuffer sb2=new StringBuffer();
					sb2.append("Hyjf_zero"+"?");
					sb2.append(HeadPF.GetHeadPF());
					sb2.append(person.toString());
					sb2.append("&");
					
					 // Nothing is sent unless the user presses the positive button; the negative
					 // button just closes the dialog.
					 AlertDialog.Builder al=new AlertDialog.Builder(this);
					 al.setTitle(R.string.Public_Dialog_prompt);
					 al.setMessage("确定"+hymc+"会员积分清零?");
					 al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Constructed on the UI thread inside the click callback, so the
							// constructor can open the progress dialog there.
							JFzeroThread jz=new JFzeroThread(sb2);
							jz.start();
						}
					});
					 al.setNegativeButton(R.string.Public_Dialog_cancel, null);
					 al.create().show();
			}
		}
	}
	/* 页面跳转,接收封装参数 */
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 5 with non-null extras updates the screen; other results for this code
		// are ignored.
		if (this.requestCode==requestCode) {
			if (5==resultCode) {
				Bundle bun=data.getExtras();
				if (bun!=null) {
					// Every key is read and trimmed, so each one must be present in the returned
					// bundle. Eleven of them are written to the views below, and hy_jf goes into
					// Thyjf for submit()'s check.
					String hysj_hybh=bun.getString("hy_bh").trim();
					String hysj_hymc=bun.getString("hy_mc").trim();
					String hysj_hyxb=bun.getString("hy_xb").trim();
					String hysj_hylx=bun.getString("hy_lx").trim();
					String hysj_hyjb=bun.getString("hy_jb").trim();
					String hysj_hyzt=bun.getString("hy_zt").trim();
					String hysj_hykye=bun.getString("hy_kye").trim();
					String hysj_hyjf=bun.getString("hy_jf").trim();
					String hysj_hyxfje=bun.getString("hy_xfje").trim();
					String hysj_hyxfcs=bun.getString("hy_xfcs").trim();
					String hysj_hydh=bun.getString("hy_dh").trim();
					String hysj_hysj=bun.getString("hy_sj").trim();
					String hysj_hysr=bun.getString("hy_sr").trim();
					String hysj_hyedate=bun.getString("hy_edate").trim();
					String hysj_hygw=bun.getString("hy_gw").trim();
					String hysj_hyjsr=bun.getString("hy_jsr").trim();
					String hysj_hybz=bun.getString("hy_bz").trim();
					String hysj_hyid=bun.getString("hy_id").trim();
					String hysj_hyzjlx=bun.getString("hy_zjlx").trim();
					String hysj_hyzjbh=bun.getString("hy_zjbh").trim();
					String hysj_hyemail=bun.getString("hy_email").trim();
					String hysj_hyljcz=bun.getString("hy_ljcz").trim();
					String hysj_zhname=bun.getString("hy_name").trim();
					Thybh.setText(hysj_hybh);
					Thymc.setText(hysj_hymc);
					Thylx.setText(hysj_hylx);
					Thyjb.setText(hysj_hyjb);
					Tkye.setText(hysj_hykye);
					Thyjf.setText(hysj_hyjf);
					Tljxf.setText(hysj_hyxfje);
					Txfcs.setText(hysj_hyxfcs);
					Tzt.setText(hysj_hyzt);
					Tsxrq.setText(hysj_hyedate);
					Tljcz.setText(hysj_hyljcz);
				}
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private class JFzeroThread extends Thread{
		private StringBuffer sb;
		public JFzeroThread(StringBuffer sf){
			this.sb=sf;
			// Assigns the shared prd field before start(), so handler can cancel it once the reply
			// arrives.
			prd=MyProgressDialog.show(Hygl_zero_zd.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			// PostGet blocks this worker thread. A null result or "NetWorkError" becomes
			// Con_Error_key, and anything else is forwarded unparsed for handler to decode.
			String zt=MySocket.PostGet(sb.toString());
			if (zt==null) {
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else {
				if (zt.equals("NetWorkError")) {
					Message mes=handler.obtainMessage();
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else {
					Message mes=handler.obtainMessage();
					mes.what=UpZero;
					Bundle bun=new Bundle();
					bun.putString(UpZeroS, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
}
