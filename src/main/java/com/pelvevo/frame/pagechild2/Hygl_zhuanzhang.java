/*
 * Moves an amount from one chosen record to another. The source record is picked through Hygl_file
 * with keypath and requestCode 103 and fills the text views; the target is picked with keypath2
 * and requestCode 104 and fills edit_zrkh and edit_zrhymc. submit() checks both records, the
 * amount against the shown balance, and the password field, then ZzxxThread posts a "Hyzz_zrxx"
 * request off the UI thread. The reply comes back to handler as message key, or as
 * MySocket.Con_Error_key on failure. On success handler raises one notification per record and
 * closes the screen, using fields that submit() stored.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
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
import com.pelvevo.util.BanCopyEdit;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.Expandview;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_zhuanzhang extends MyGcActivity implements View.OnClickListener{
	/**
	 * Passed to Hygl_file as the "key" extra; keypath is used for the source lookup and keypath2
	 * for the target lookup.
	 */
	static final String keypath="Hygl_zhuanzhang";
	static final String keypath2="Hygl_zhuanzhang2";
	private static final boolean VSHOW=false;
	/**
	 * Separate codes let onActivityResult tell which lookup returned: 103 is the source record,
	 * 104 the target.
	 */
	private final int requestCode=103;
	private final int requestCode2=104;
	/**
	 * True while edit_kmm shows masked text; each see_pwd click flips it.
	 */
	private boolean isHidden0=true;
	
	private static final String Skey="ZZ";
	/**
	 * Message what for a server reply, paired with the bundle key Skey.
	 */
	private final int key=55;
	
	private static final String SHARDKEY="ZHUANZHANG";
	
	private View query_hy;
	private View zhuanzhang;//提交
	private EditText edit_zrkh,edit_zrhymc,edit_kmm,edit_zrje;
	@SuppressWarnings("unused")
	private TextView Thybh,Thymc,Thylx,Thyjb,Tkye,Thyjf,Tljxf,Txfcs,Tzt,Tsxrq,Tljcz,btn_zrkh;
	@SuppressWarnings("unused")
	private ImageView Tseepwd;
	private ProgressDialog prd;
	
	/**
	 * Filled by submit() just before the request; handler reads hymc, hybh, zrhymc, zrhybh and
	 * zrhyje from here when the reply arrives.
	 */
	String hybh,hymc,hyye,hykmm,zrhybh,zrhymc,zrhyje;
	
	Handler handler=new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case key:
				String zz=msg.getData().getString(Skey);
				try {
					JSONObject jzz=new JSONObject(zz);
					JSONObject zzinfo=jzz.getJSONObject("Info");
					String zt=zzinfo.getString("zt");
					if (zt.equalsIgnoreCase("true")) {
						// Two notifications are raised, one on hybh and one on zrhybh, both
						// carrying zrhyje exactly as typed. For example, amount "50" gives
						// "…转出:50元" for the source and "…转入:50元" for the target.
						String sinfo2=hymc+"转出:"+zrhyje+"元";
						MyNotification.showToHyFile(Hygl_zhuanzhang.this, sinfo2, hybh);
						String sinfo=zrhymc+"转入:"+zrhyje+"元";
						MyNotification.showToHyFile(Hygl_zhuanzhang.this, sinfo, zrhybh);
						MyTopToast.show(Hygl_zhuanzhang.this, "已转账");
						Hygl_zhuanzhang.this.finish();
					}else {
						AlertDialog.Builder al=new AlertDialog.Builder(Hygl_zhuanzhang.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(zt);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd!=null) {
					prd.cancel();
				}
				break;
			// The progress dialog is closed before the network error toast is shown.
			case MySocket.Con_Error_key:
				if (prd!=null) {
					prd.cancel();
				}
				MyBottomToast.show(Hygl_zhuanzhang.this, R.string.Public_Network_error);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or Android refuses the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_zhuanzhang);
		
		InitTitle();
		findviews();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void InitTitle(){
		Child_title.init(this,R.string.Hygl_zhuanzhang_hy);
	}

	/**
	 * The annotation only covers the lint check; the copy-blocking calls below are also guarded at
	 * runtime.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void findviews(){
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
		
		edit_zrkh=(EditText)findViewById(R.id.edit_zrkh);
		btn_zrkh=(TextView)findViewById(R.id.btn_zrkh);
		edit_zrhymc=(EditText)findViewById(R.id.edit_zrhymc);
		Tseepwd=(ImageView)findViewById(R.id.see_pwd);
		edit_kmm=(EditText)findViewById(R.id.edit_kmm);
		edit_zrje=(EditText)findViewById(R.id.edit_zrje);
		zhuanzhang=findViewById(R.id.tv_zhuanzhang);
		
		// Clicking either target field, or btn_zrkh, opens the target lookup through ZRHYXX.
		edit_zrhymc.setOnClickListener(this);
		edit_zrkh.setOnClickListener(this);
		Tseepwd.setOnClickListener(this);
		zhuanzhang.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		btn_zrkh.setOnClickListener(this);
		
		new Expandview(this,VSHOW,SHARDKEY);
		// setCustomSelectionActionModeCallback exists from Honeycomb on, so older devices skip it.
		// One BanCopyEdit instance serves both target fields; edit_kmm does not get it.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			BanCopyEdit bancopy=new BanCopyEdit();
			edit_zrkh.setCustomSelectionActionModeCallback(bancopy);
			edit_zrhymc.setCustomSelectionActionModeCallback(bancopy);
		}
	}

	/**
	 * Starts the target lookup, whose result is handled under requestCode2, then runs
	 * Child_anim.start2 for the transition.
	 */
	private void ZRHYXX(){
		Intent it2=new Intent(this,Hygl_file.class);
		it2.putExtra("key", keypath2);
		startActivityForResult(it2, requestCode2);
		Child_anim.start2(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_hy:
			Intent it=new Intent(this,Hygl_file.class);
			it.putExtra("key", keypath);
	    	startActivityForResult(it, requestCode);
			break;
		case R.id.edit_zrkh://转入会员-卡号
			ZRHYXX();
			break;
		case R.id.btn_zrkh:
			ZRHYXX();
			break;
		case R.id.edit_zrhymc://转入会员-名称
			ZRHYXX();
			break;
		case R.id.see_pwd://密码显示
			// When masked, switches to HideReturnsTransformationMethod so the text shows plainly
			// and sets icon pwd1; otherwise it masks again with icon pwd0.
			if (isHidden0) {
				edit_kmm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				Tseepwd.setImageResource(R.drawable.child_see_pwd1);
			}else{
				edit_kmm.setTransformationMethod(PasswordTransformationMethod.getInstance());
				Tseepwd.setImageResource(R.drawable.child_see_pwd0);
			}
			isHidden0=!isHidden0;
			edit_kmm.postInvalidate();
			// Puts the cursor back at the end of the text after the transformation changes.
			CharSequence charSequence=edit_kmm.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText=(Spannable)charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			
			break;
		case R.id.tv_zhuanzhang://提交-以handler通知
			submit();
			break;
		}
	}
	/* 提交 */
	private void submit(){
		// Reads every value from the views at submit time, so what handler later reports matches
		// what was actually sent.
		hymc=Thymc.getText().toString().trim();
		hybh=Thybh.getText().toString().trim();
		hyye=Tkye.getText().toString().trim();
		hykmm=edit_kmm.getText().toString().trim();
		zrhymc=edit_zrhymc.getText().toString().trim();
		zrhybh=edit_zrkh.getText().toString().trim();
		zrhyje=edit_zrje.getText().toString().trim();
		// Only "--" is treated as no source record chosen; the target and amount are checked next,
		// in that order.
		if (hybh.equals("--")) {
			MyTopToast.show(this, R.string.Public_hy_plase);
			return;
		}
		if (TextUtils.isEmpty(zrhybh)) {
			MyTopToast.show(this, R.string.Hygl_zhuanzhang_hy_t6);
			return;
		}
		if (TextUtils.isEmpty(zrhyje)) {
			MyTopToast.show(this, R.string.Hygl_zhuanzhang_hy_t7);
			return;
		}else {
			// Only the exact text "0" is rejected here; "0.0" gets past this check and also past
			// the balance check.
			if (zrhyje.equals("0")) {
				MyTopToast.show(this, R.string.Hygl_zhuanzhang_hy_t8);
				return;
			}
		}
		// Example: balance "100.00" and amount "150" parse to 100.0 and 150.0, so t9 is shown. An
		// amount of "abc", or a balance that does not parse, shows t7.
		double ye,rje;
		try {
			ye=Double.parseDouble(hyye);
			rje=Double.parseDouble(zrhyje);
		} catch (NumberFormatException e) {
			MyTopToast.show(this, R.string.Hygl_zhuanzhang_hy_t7);
			return;
		}
		if (rje>ye) {
			MyTopToast.show(this, R.string.Hygl_zhuanzhang_hy_t9);
			return;
		}
		
		// The request carries the source hybh, the typed password kmm, the target and amount, and
		// the aczy value from HeadPF.getCzy().
		JSONObject person=new JSONObject();
		JSONObject person2=new JSONObject();
		try {
			person2.put("hybh", hybh);
			person2.put("kmm", hykmm);
			person2.put("zrhybh", zrhybh);
			person2.put("zrhyje", zrhyje);
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request format is "Hyzz_zrxx?" followed by the HeadPF header, the JSON above, and "&".
		// It is sent right away, with no confirmation dialog.
		StringBuffer sb=new StringBuffer();//handler-message:stringbuffer
		sb.append("Hyzz_zrxx"+"?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		ZzxxThread zt=new ZzxxThread(sb);
		zt.start();
	}
	
	/* 页面跳转,接收封装参数 */
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 5 with non-null extras is applied. The source branch reads every key and
		// fills eleven text views, and the target branch reads only hy_bh and hy_mc.
		if (this.requestCode==requestCode) {
			if (5==resultCode) {
				Bundle bun=data.getExtras();
				if (bun!=null) {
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
		}else if (this.requestCode2==requestCode) {
			if (5==resultCode) {
				Bundle bun=data.getExtras();
				if (bun!=null) {
					String hysj_hybh=bun.getString("hy_bh").trim();
					String hysj_hymc=bun.getString("hy_mc").trim();
					// Fills the target fields that submit() later reads as zrhybh and zrhymc.
					edit_zrkh.setText(hysj_hybh);
					edit_zrhymc.setText(hysj_hymc);
				}
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/* 通过网络转账 */
	private class ZzxxThread extends Thread{
		private StringBuffer sb;
		public ZzxxThread(StringBuffer sb){
			this.sb=sb;
			// Runs on the UI thread inside submit(), opening the dialog that handler cancels.
			prd=MyProgressDialog.show(Hygl_zhuanzhang.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			// Blocks this worker thread until PostGet returns; the raw reply is then written to
			// the verbose log under "looktag".
			String zt=MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:"+zt);//查看收到参数
			// One Message is obtained up front and sent from whichever branch runs, either as
			// Con_Error_key for a null or "NetWorkError" reply or as key with the reply under
			// Skey.
			Message mes=handler.obtainMessage();
			if (zt==null) {
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else {
				if (zt.equals("NetWorkError")) {
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else {
					mes.what=key;
					Bundle bun=new Bundle();
					bun.putString(Skey, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
}
