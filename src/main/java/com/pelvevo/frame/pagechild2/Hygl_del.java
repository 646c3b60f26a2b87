/*
 * Lets an operator pick a member, view that member's details, and then ask the server to delete
 * the member. The query button opens Hygl_file with request code 101 and the key "Hygl_del".
 * onActivityResult fills the text views from the returned bundle. The delete button reads the
 * member number from Thybh, builds a HyDel request and, once the user confirms, runs DelHyThread.
 * That thread posts the request through MySocket and hands the reply to handler on the main
 * thread. The handler reads Info.zt, closes the activity on "true" or shows the text otherwise,
 * and cancels the progress dialog prd that the thread's constructor opened.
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
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：会员管理  删除会员
 * */
public class Hygl_del extends MyGcActivity implements View.OnClickListener{

	/* Expandview 显示标志 */
	private static final boolean VSHOW=true;
	 

	/**********************************会员信息*******************************/
	/* 会员编号 */
	private TextView Thybh;
	/* 会员名称 */
	private TextView Thymc;
	/* 会员类型 */
	private TextView Thylx;
	/* 会员级别 */
	private TextView Thyjb;
	/* 会员余额 */
	private TextView Tkye;
	/* 会员积分 */
	private TextView Thyjf;
	/* 累计消费 */
	private TextView Tljxf;
	/* 消费次数*/
	private TextView Txfcs;	
	/* 状态 */
	private TextView Tzt;
	/* 失效日期 */
	private TextView Tsxrq;
	/* 累计储值 */
	private TextView Tljcz;
	/* 查询 会员 */
	private View query_hy;
	/* 删除会员 */
	private View del_hy;
	/* 多功能Key */
	private static final String SHARDKEY = "HYDEL";
	/* Requestcode */
	private final int requestCode=101;
	/* Keypath */
	private final static String keypath = "Hygl_del";
	/* Progressdialog */
	private ProgressDialog prd;
	/* 处理删除会员 */
	private static final String GetDelZTs = "delzt";
	/**
	 * Message code for a server reply. handler tells it apart from network failures only by
	 * msg.what, so it must differ from MySocket.Con_Error_key.
	 */
	private static final int GetDelzti = 4;
	
	
	/********************************************** OnCreate **********************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // Android requires requestWindowFeature before setContentView, otherwise it throws, so
		  // this order must stay.
		  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_del);
		ChildInitTitle();
		findviews();
		/* OnCreate */
	}

	/*************************************************** 初始化内部 *************************************************/
	private void findviews() {
		Thybh = (TextView)findViewById(R.id.hybh);
		Thymc = (TextView)findViewById(R.id.hymc);
		Thylx = (TextView)findViewById(R.id.hylx);
		Thyjb = (TextView)findViewById(R.id.hyjb);
		Tkye = (TextView)findViewById(R.id.kye);
		Thyjf = (TextView)findViewById(R.id.hyjf);
		Tljxf = (TextView)findViewById(R.id.ljxf);
		Txfcs = (TextView)findViewById(R.id.xfcs);
		Tzt = (TextView)findViewById(R.id.zt);
		Tsxrq = (TextView)findViewById(R.id.sxrq);
		Tljcz = (TextView)findViewById(R.id.ljcz);
		query_hy = findViewById(R.id.query_hy);
		del_hy = findViewById(R.id.del_hy);
		del_hy.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		new Expandview(this, Hygl_del.VSHOW,SHARDKEY);
		/* 初始化内部 */
	}

	/*************************************************** 初始化Title *************************************************/
	private void ChildInitTitle() {
	  Child_title.init(this, R.string.Hygl_del_hy);
		  
		/* 初始化Title */
	}
	
	
	/*************************************************** OnConfigurationChanged *************************************************/
	/* 横竖屏 切换处理 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/* 横竖屏 */
	}

	/*************************************************** onClick *************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_hy:/* 查询 会员  */
			Intent it = new Intent(this,Hygl_file.class);
			it.putExtra("key", keypath);
			// The literal 101 must match the check in onActivityResult; the requestCode field is
			// not used for this.
			this.startActivityForResult(it, 101);
			/* 查询 会员 */
			break;
		case R.id.del_hy:/* 删除 会员 */
			Delhy();
			/* 删除会员 */
			break;
		}
	}
	
	/*************************************************** 删除会员 *************************************************/
	private void Delhy() {
		JSONObject person = null;
		String Shybh = Thybh.getText().toString();
		// Both an empty text and "--" count as no member chosen. In that case only a 2000 ms toast
		// is shown and nothing is sent.
		if(TextUtils.isEmpty(Shybh)|| Shybh.equals("--")){
			  /* 显示提示！ 先选定会员 */
			  MyTopToast.show(this, R.string.Public_hy_plase, 2000);
			/* 判断当前会员 */
		}else{
		     // person is created before any put that could throw, so it is never null at the later
		     // toString. A failed put leaves a partial info object in the request.
		     try {
		    	    person =new JSONObject();
					JSONObject person2 = new JSONObject();
					person2.put("hy_bh", Shybh);
					person2.put("aFdbs", HeadPF.getFDBS());
					person2.put("aczy", HeadPF.getCzy());
					person.put("info", person2);
		     } catch (JSONException e1) {
					e1.printStackTrace();
		     }
				/* 准备JSONObject 数据源完毕  */
		     StringBuffer sb =new StringBuffer();
			  // The request is "HyDel?", then the header from HeadPF, then the JSON, then "&". For
			  // member 0001 the JSON part reads {"info":{"hy_bh":"0001","aFdbs":...,"aczy":...}}.
			  sb.append("HyDel?");
			  sb.append(HeadPF.GetHeadPF());
			  sb.append(person.toString());
			  sb.append("&");
			  /* 组合StringBuffer */
			  AlertDialog.Builder al =new AlertDialog.Builder(this);
			  al.setTitle(R.string.Public_Dialog_prompt);
			  al.setMessage(R.string.Hygl_del_hy_yes);
			  al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
				 @Override
					public void onClick(DialogInterface dialog, int which) {
							// The thread, and with it the progress dialog and network call, starts
							// only on the positive button; cancel just closes the dialog.
							new DelHyThread(sb).start();
					}
			});
			  al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			  al.create().show();
			/* 判断当前会员 */
		}
		/* 删除会员 */
	}
	
	/*************************************************** onActivityResult *************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// The parameter requestCode shadows the field of the same name. Only result code 5 from
		// the Hygl_file request updates the screen.
		if(101 == requestCode ){
			if(5 == resultCode){
				Bundle bun = data.getExtras();
				if(bun !=null){
					// Every key is read and trimmed, but only the values set below reach the
					// screen.
					String hybh=bun.getString("hy_bh").trim();
					String hymc=bun.getString("hy_mc").trim();
				    String hyxb=bun.getString("hy_xb").trim();
					String hylx=bun.getString("hy_lx").trim();
					String hyjb=bun.getString("hy_jb").trim();
					String hyzt=bun.getString("hy_zt").trim();
					String hykye=bun.getString("hy_kye").trim();
					String hyjf=bun.getString("hy_jf").trim();
					String hyxfje=bun.getString("hy_xfje").trim();
					String hyxfcs=bun.getString("hy_xfcs").trim();
					String hydh=bun.getString("hy_dh").trim();
					String hysj=bun.getString("hy_sj").trim();
					String hysr=bun.getString("hy_sr").trim();
					String hyedate=bun.getString("hy_edate").trim();
					String hygw=bun.getString("hy_gw").trim();
					String hyjsr=bun.getString("hy_jsr").trim();
					String hybz=bun.getString("hy_bz").trim();
					String hyid=bun.getString("hy_id").trim();
					String hyzjlx=bun.getString("hy_zjlx").trim();
					String hyzjbh=bun.getString("hy_zjbh").trim();
					String hyemail=bun.getString("hy_email").trim();
					String hyljcz=bun.getString("hy_ljcz").trim();
					String hyname=bun.getString("hy_name").trim();
					// The member number written here is what Delhy later reads and sends for
					// deletion.
					Thybh.setText(hybh);
					Thymc.setText(hymc);
					Thylx.setText(hylx);
					Thyjb.setText(hyjb);
					Tkye.setText(hykye);
					Thyjf.setText(hyjf);
					Tljxf.setText(hyxfje);
					Txfcs.setText(hyxfcs);
					Tzt.setText(hyzt);
					Tsxrq.setText(hyedate);
					Tljcz.setText(hyljcz);
				}
			}
		}else{
			// Results for any other request code go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
		/* onActivityResult */
	}
	
	/*************************************************** Thread_DelHy *************************************************/
	private class DelHyThread extends Thread{
		private StringBuffer sb;
		public DelHyThread(StringBuffer sb){
			this.sb = sb;
			// The constructor runs on the main thread from the dialog click, so the progress
			// dialog is shown there. It is stored in the activity field prd so handler can cancel
			// it.
			prd = MyProgressDialog.show(Hygl_del.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
					// PostGet is the blocking network call, so it runs on this worker thread. A
					// null reply and "NetWorkError" are both reported as Con_Error_key.
					String zt = MySocket.PostGet(sb.toString());
					if (zt == null) {
						Message mes = handler.obtainMessage();
						mes.what = MySocket.Con_Error_key;
						handler.sendMessage(mes);
					} else {
						if (zt.equals("NetWorkError")) {
							Message mes = handler.obtainMessage();
							mes.what = MySocket.Con_Error_key;
							handler.sendMessage(mes);
						}else{
							Message mes = handler.obtainMessage();
							mes.what = GetDelzti;
							Bundle bun = new Bundle();
							// The raw reply travels to the handler in the message bundle under the
							// key "delzt".
							bun.putString(GetDelZTs,zt);
							mes.setData(bun);
							handler.sendMessage(mes);
							super.run();
						}
					}
		}
	}
	
	/*************************************************** Handler *************************************************/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler was created with no looper argument while the activity was constructed,
			// so it runs on the main thread. That is why UI work here needs no extra posting.
			switch (msg.what) {
			case GetDelzti:/* 删除会员反馈 */
				String Sinfo = msg.getData().getString(GetDelZTs);
				JSONObject root;
				try {
					// Expected reply shape is {"Info":{"zt":"true"}}. Any other zt text is treated
					// as the server's error message and shown as-is.
					root = new JSONObject(Sinfo);
					JSONObject info = root.getJSONObject("Info");
					String zt = info.getString("zt");
					if(zt.equalsIgnoreCase("true")){
						MyTopToast.show(Hygl_del.this, R.string.Public_Dialog_del_success);
						Hygl_del.this.finish();
					}else{
						AlertDialog.Builder al =new AlertDialog.Builder(Hygl_del.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(zt);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					// A malformed reply only prints the stack trace and gives the user no message.
					e.printStackTrace();
				}
				// Cancelling after the try/catch closes the dialog whether parsing succeeded or
				// failed.
				if(prd!=null){
				prd.cancel();
				}
				/* 删除会员反馈 */
				break;
			   case MySocket.Con_Error_key:/* 网络异常 */
				if(prd!=null){
				prd.cancel();
				}
				// On a network error the activity stays open, so the user can retry the delete.
				MyBottomToast.show(Hygl_del.this, R.string.Public_Network_error, 2000);
				/* 网络异常 */
				break;
			}
		}
	};
}
