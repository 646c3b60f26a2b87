/*
 * Swaps a member onto a new card number. The operator picks a member through Hygl_file, and its
 * result fills the read-only fields. The operator then enters the new card number and the card
 * password and taps the swap button. sumbit reads those values into the shared string fields,
 * builds the request and hands it to HkThread, which shows the progress dialog, calls
 * MySocket.PostGet off the main thread and posts the reply to handler. handler runs on the main
 * thread, closes the dialog and either reports a network error or parses the reply, finishing the
 * activity on success.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Hygl_huanka extends MyGcActivity implements View.OnClickListener {

	private TextView tv_huanka;
	private ProgressDialog prd;
	/**
	 * Request code for the member picker; onActivityResult checks the same value, 105, written as
	 * a literal.
	 */
	private final int requestCode = 105;//查询
	/**
	 * Message code HkThread uses for a real reply; it equals QueryList (50), so handler's
	 * QueryList branch is the one that handles it.
	 */
	private final int key = 50;
	/**
	 * Bundle key that carries the raw reply text from HkThread to handler.
	 */
	private final String Skey = "hyxx";
	// 当前是否隐藏密码
	private boolean isHidden0 = true;
	private static final String SHARDKEY = "HUANKA";
	private static final boolean VSHOW = false;
	private static final String keypath = "Hygl_huanka";
	private View query_hy;
	private EditText edit_hkbh;//新卡号
	private TextView Thybh;//会员编号
	private TextView Thymc;//会员名称
	private EditText edit_hymm;// 会员密码
	private ImageView imgv_knmm;//密码眼镜
	private TextView Thylx;//会员类型
	private TextView Thyjb;//会员级别
	private TextView Tkye; //可用余额
	private TextView Thyjf;//会员积分
	private TextView Tljxf;//累计消费
	private TextView Txfcs;//消费次数
	private TextView Tzt; //会员状态
	private TextView Tsxrq;//生效日期
	private TextView Tljcz;//累计充值
	
	/**
	 * Filled by sumbit just before each request; handler later reads hymc and hkbh to build the
	 * success notification.
	 */
	String hybh ="",hymc="",hkbh="",hymm="";
	//网络错误
	private final int ReturnList = 44;
	//换卡结果返回
	private final int QueryList = 50;
	
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be removed before setContentView, and the views can only be
		// looked up after the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_huanka);
		ChildInitTitle();
		findviews();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void findviews() {
		Thybh = (TextView) findViewById(R.id.hybh);
		Thymc = (TextView) findViewById(R.id.hymc);
		Thylx = (TextView) findViewById(R.id.hylx);
		Thyjb = (TextView) findViewById(R.id.hyjb);
		Tkye = (TextView) findViewById(R.id.kye);
		Thyjf = (TextView) findViewById(R.id.hyjf);
		Tljxf = (TextView) findViewById(R.id.ljxf);
		Txfcs = (TextView) findViewById(R.id.xfcs);
		Tzt = (TextView) findViewById(R.id.zt);
		Tsxrq = (TextView) findViewById(R.id.sxrq);
		Tljcz = (TextView) findViewById(R.id.ljcz);
		
		edit_hymm =(EditText) findViewById(R.id.edit_hymm);
		
		imgv_knmm = (ImageView) findViewById(R.id.imgv_knmm);
		
		edit_hkbh = (EditText) findViewById(R.id.edit_hkbh);
		tv_huanka = (TextView) findViewById(R.id.tv_huanka);
		query_hy = findViewById(R.id.query_hy);
		query_hy.setOnClickListener(this);
		imgv_knmm.setOnClickListener(this);
		tv_huanka.setOnClickListener(this);
		new Expandview(this, VSHOW, SHARDKEY);
	}

	//子类标题
	private void ChildInitTitle() {
		Child_title.init(this, R.string.Hygl_huanka_hy);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReturnList:
				if(prd!=null){prd.cancel();}
				MyBottomToast.show(Hygl_huanka.this, R.string.Public_Network_error);
				break;
			case QueryList:
				String zz = msg.getData().getString(Skey);
				try {
					// A reply such as {"Info":{"zt":"true"}} counts as success; any other zt text
					// is shown as the reason in a dialog, and a reply that does not parse is only
					// logged.
					JSONObject person = new JSONObject(zz);
					String info = person.getJSONObject("Info").getString("zt");
					if(info.equalsIgnoreCase("true")){
						String sinfo = hymc+"换卡成功";
						MyNotification.showToHyFile(Hygl_huanka.this, sinfo,hkbh);
						MyTopToast.show(Hygl_huanka.this, "已换卡");
						finish();
					}else{
						AlertDialog.Builder al = new AlertDialog.Builder(Hygl_huanka.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, refusal and parse errors alike, so the progress dialog is
				// closed in every outcome of this branch.
				if(prd!=null){prd.cancel();}
				break;
			}
		}
		
	};

	public void onClick(View v) {
		switch (v.getId()) {
		/**查询按钮**/
		case R.id.query_hy:
		    Intent it = new Intent(this,Hygl_file.class);
		    it.putExtra("key", "Hygl_huanka"); 
			startActivityForResult(it, requestCode);
			break;
			/** 密码眼镜 **/
		case R.id.imgv_knmm:
			// isHidden0 starts true, so the first tap shows the password as plain text with the
			// child_see_pwd1 icon; the flag flips after either branch, so the next tap reverses
			// it.
			if (isHidden0) {
				// 设置EditText文本为可见的
				edit_hymm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imgv_knmm.setImageResource(R.drawable.child_see_pwd1);
			
			} else {
				// 设置EditText文本为隐藏的
				edit_hymm.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imgv_knmm.setImageResource(R.drawable.child_see_pwd0);
			}
			isHidden0 = !isHidden0;
			edit_hymm.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = edit_hymm.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
			/** 换卡 **/
		case R.id.tv_huanka:
			sumbit();
			break;


		default:
			break;
		}
	}
	//点击换卡按钮
	private void sumbit() {
		hymc = Thymc.getText().toString().trim();
		hybh = Thybh.getText().toString().trim();
		hymm = edit_hymm.getText().toString().trim();
		hkbh = edit_hkbh.getText().toString().trim();
		// A member number of "--" is taken as no member picked yet, and an empty new card number
		// is rejected next; a request is sent only when both checks pass.
		if(hybh.equals("--")){
			MyTopToast.show(Hygl_huanka.this, R.string.Public_hy_plase);
		}
		else if(TextUtils.isEmpty(hkbh)){
			MyTopToast.show(Hygl_huanka.this, R.string.Hygl_huanka_hy_h);
		}else{
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("hybh", hybh);
			person2.put("kmm", hymm);
			person2.put("hk_hybh", hkbh);
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is the endpoint name, the shared header from HeadPF and the JSON body,
		// ending in "&", e.g. Hyhk_hkxx? + header +
		// {"info":{"hybh":…,"kmm":…,"hk_hybh":…,"aczy":…}} + &.
		StringBuffer sb = new StringBuffer();
		sb.append("Hyhk_hkxx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new HkThread(sb).start();
		}
	}
	//访问网络
	private class HkThread extends Thread{
		private StringBuffer sb;
		public HkThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hygl_huanka.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到:"+zt);
			Message mes = handler.obtainMessage();
			// A null reply and the "NetWorkError" marker both become ReturnList (44), which closes
			// the dialog and shows the network error toast.
			if(zt==null){
				mes.what = ReturnList;
				handler.sendMessage(mes);
				return;
			}
			else if(zt.equals("NetWorkError")){
				mes.what = ReturnList;
				handler.sendMessage(mes);
				return;
			}else{
				mes.what = key;
				Bundle bun = new Bundle();
				bun.putString(Skey, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 5 from the picker started with requestCode is used; other request codes
		// go to the superclass.
		if(105==requestCode){
			if(5==resultCode){
				Bundle bun= data.getExtras();
				if(bun!=null){
					// These locals shadow the fields of the same name; the fields are refreshed
					// from the text views only when sumbit runs. Eleven of the values read here
					// are shown on screen.
					String hybh = bun.getString("hy_bh").trim();
					String hymc = bun.getString("hy_mc").trim();
					String hyxb = bun.getString("hy_xb").trim();
					String hylx = bun.getString("hy_lx").trim();
					String hyjb = bun.getString("hy_jb").trim();
					String hyzt = bun.getString("hy_zt").trim();
					String hykye = bun.getString("hy_kye").trim();
					String hyjf = bun.getString("hy_jf").trim();
					String hyxfje = bun.getString("hy_xfje").trim();
					String hyxfcs = bun.getString("hy_xfcs").trim();
					String hydh = bun.getString("hy_dh").trim();
					String hysj = bun.getString("hy_sj").trim();
					String hysr = bun.getString("hy_sr").trim();
					String hyedate = bun.getString("hy_edate").trim();
					String hygw = bun.getString("hy_gw").trim();
					String hyjsr = bun.getString("hy_jsr").trim();
					String hybz = bun.getString("hy_bz").trim();
					String hyid = bun.getString("hy_id").trim();
					String hyzjlx = bun.getString("hy_zjlx").trim();
					String hyzjbh = bun.getString("hy_zjbh").trim();
					String hyemail = bun.getString("hy_email").trim();
					String hyljcz = bun.getString("hy_ljcz").trim();
					String hyname = bun.getString("hy_name").trim();
					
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
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
