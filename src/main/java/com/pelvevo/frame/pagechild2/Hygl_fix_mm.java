/*
 * Lets the operator pick a member record, type a current value, a new value and a confirmation
 * into three masked fields, and send a change request to the server. Tapping query_hy opens
 * Hygl_file for a result, and a reply with request 99 and result 5 copies the returned bundle into
 * the summary TextViews. The title's right button calls SubmitInfo, which validates the input,
 * builds a "FixHymm?" request and runs it on FixHymmThread. The thread posts the reply or an error
 * code to handler, which closes the progress dialog and either finishes the activity or shows the
 * server's message.
 */
package com.pelvevo.frame.pagechild2;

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
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员密码修改
 */
public class Hygl_fix_mm extends MyGcActivity implements android.view.View.OnClickListener {

    /**
     * SHARDKEY and VSHOW are passed only to the Expandview built in findviews.
     */
    private static final String SHARDKEY="FIXMM";
	private static final boolean VSHOW=false;
	/**
	 * Bundle key under which the server reply travels from FixHymmThread to handler.
	 */
	private static final String GetFixZTs="fixmmzt";
	/**
	 * Message code for a normal reply; handler switches on the literal 5, so the two values must
	 * change together.
	 */
	private final int GetFixzti=5;
	/**
	 * onActivityResult checks the literal 99 rather than this field, so a change here must be made
	 * there too.
	 */
	private final int requestCode=99;
	/**
	 * Sent to Hygl_file as the "key" extra when the record picker opens.
	 */
	private static final String keypath="Hygl_fixmm";
	/**
	 * Summary views filled from the picked record; Thybh and Thymc are read back by SubmitInfo.
	 */
	private TextView Thybh,Thymc,Thylx,Thyjb,Tkye,Thyjf,Tljxf,Txfcs,Tzt,Tsxrq,Tljcz;


	private EditText edtymm;
	private EditText edtxmm;
	private EditText edtqrxmm;
	private ImageView seepwd0;
	private ImageView seepwd1;
	private ImageView seepwd2;
	/**
	 * Each flag starts true, meaning the field is masked, and flips on every tap of its eye icon.
	 */
	private boolean isHidden0 = true;
	private boolean isHidden1 = true;
	private boolean isHidden2 = true;
	private View query_hy;
	/**
	 * Captured at submit time so the success toast in handler can name the record.
	 */
	String hymc="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_fix_mm);
		ChildInitTitle();
		findviews();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void findviews() {
		Thybh=(TextView) findViewById(R.id.hybh);
		Thymc=(TextView) findViewById(R.id.hymc);
		Thylx=(TextView) findViewById(R.id.hylx);
		Thyjb=(TextView) findViewById(R.id.hyjb);			
		Tkye=(TextView) findViewById(R.id.kye);
		Thyjf=(TextView) findViewById(R.id.hyjf);
		Tljxf=(TextView) findViewById(R.id.ljxf);
		Txfcs=(TextView) findViewById(R.id.xfcs);
		Tzt=(TextView) findViewById(R.id.zt);
		Tsxrq=(TextView) findViewById(R.id.sxrq);
		Tljcz=(TextView) findViewById(R.id.ljcz);


		edtymm = (EditText) findViewById(R.id.edit_ymm);
		edtxmm = (EditText) findViewById(R.id.edit_xmm);
		edtqrxmm = (EditText) findViewById(R.id.edit_qrxmm);
		seepwd0 = (ImageView) findViewById(R.id.see_pwd0);
		seepwd1= (ImageView) findViewById(R.id.see_pwd1);
		seepwd2 = (ImageView) findViewById(R.id.see_pwd2);
		query_hy=findViewById(R.id.query_hy);

		query_hy.setOnClickListener(this);
		seepwd0.setOnClickListener(this);
		seepwd1.setOnClickListener(this);
		seepwd2.setOnClickListener(this);


		// Built only for its side effects; no reference is kept.
		new Expandview(this, VSHOW,SHARDKEY);
	}
	
	
	private void ChildInitTitle() {
		Child_title.init(this, R.string.Hygl_fix_t2);			
		// Turns the title's right-hand text into the save action.
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				SubmitInfo();	
			}
		});
	}

	/**
	 * Assigned in the FixHymmThread constructor and cancelled by handler on every outcome.
	 */
	private ProgressDialog prd;
	private void SubmitInfo() {
		hymc=Thymc.getText().toString();
		String Shybh=Thybh.getText().toString();
		// All three entries are trimmed, so "abc " and "abc" count as equal; ymm itself is not
		// checked here.
		String ymm=edtymm.getText().toString().trim();
		String xmm=edtxmm.getText().toString().trim();
		String qrxmm=edtqrxmm.getText().toString().trim();
		// "--" counts the same as an empty view, so a record has to be picked before anything is
		// sent.
		if(!TextUtils.isEmpty(Shybh)&&!Shybh.equals("--")){
				if(!xmm.equals(qrxmm)){
					MyTopToast.show(this, R.string.Hygl_fix_t2_qrxmm_no);
				}else{
					//输入是否符合条件 在这里判断就行了
					JSONObject person = null;
					try {
						person = new JSONObject();
						// The body has the shape
						// {"info":{"hy_bh":…,"hy_ymm":…,"hy_xmm":…,"aczy":…}}, with aczy taken
						// from HeadPF.
						JSONObject person2=new JSONObject();
						person2.put("hy_bh", Shybh);
						person2.put("hy_ymm", ymm);
						person2.put("hy_xmm", xmm);
						person2.put("aczy", HeadPF.getCzy());
						person.put("info", person2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The request text is "FixHymm?", then the HeadPF header, then the JSON body,
					// then a closing "&".
					StringBuffer sb=new StringBuffer();
					sb.append("FixHymm?");
					sb.append(HeadPF.GetHeadPF());
					sb.append(person.toString());
					sb.append("&");
					// The constructor shows the progress dialog on this thread before the network
					// work starts on the new one.
					new FixHymmThread(sb).start();
				}
		}else{
			MyTopToast.show(this, R.string.Public_hy_plase);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_hy:
			//查卡
			Intent it=new Intent(this,Hygl_file.class);
			it.putExtra("key", keypath);
			// The reply comes back through onActivityResult.
			startActivityForResult(it, requestCode);
			break;
		case R.id.see_pwd0:
			// When masked, switch to plain text and the child_see_pwd1 icon; otherwise mask again
			// and restore child_see_pwd0.
			if (isHidden0) {
				// 设置EditText文本为可见的
				edtymm
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				seepwd0.setImageResource(R.drawable.child_see_pwd1);	
			} else {
				// 设置EditText文本为隐藏的
				edtymm
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				seepwd0.setImageResource(R.drawable.child_see_pwd0);
			}
			isHidden0 = !isHidden0;
			edtymm.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence text = edtymm.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		// Same toggle as see_pwd0, applied to edtxmm with its own flag and icon.
		case R.id.see_pwd1:
			if (isHidden1) {
				// 设置EditText文本为可见的
				edtxmm
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				seepwd1.setImageResource(R.drawable.child_see_pwd1);	
			} else {
				// 设置EditText文本为隐藏的
				edtxmm
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				seepwd1.setImageResource(R.drawable.child_see_pwd0);
			}
			isHidden1 = !isHidden1;
			edtxmm.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence text2 = edtxmm.getText();
			if (text2 instanceof Spannable) {
				Spannable spanText = (Spannable) text2;
				Selection.setSelection(spanText, text2.length());
			}
			break;
		// Same toggle again, for edtqrxmm.
		case R.id.see_pwd2:
			if (isHidden2) {
				// 设置EditText文本为可见的
				edtqrxmm
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				seepwd2.setImageResource(R.drawable.child_see_pwd1);	
			} else {
				// 设置EditText文本为隐藏的
				edtqrxmm
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				seepwd2.setImageResource(R.drawable.child_see_pwd0);
			}
			isHidden2 = !isHidden2;
			edtqrxmm.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence text3 = edtqrxmm.getText();
			if (text3 instanceof Spannable) {
				Spannable spanText = (Spannable) text3;
				Selection.setSelection(spanText, text3.length());
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
	  // Any other request code goes to the superclass. A result other than 5 for request 99, such
	  // as a cancelled pick, leaves the views unchanged.
	  if (99 == requestCode) {
	   if (5 == resultCode) {  //注意这里的resultCode
	    Bundle bun = data.getExtras();
	    if(bun!=null){
	    	 // hy_bh lands in Thybh, which SubmitInfo later reads to address the request.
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
	    	 
	    	 Thybh.setText(hybh);
	 		 Thymc.setText(hymc);
	 		 Thylx.setText(hylx);
	 		 Thyjb.setText(hyjb);
	 		 Tkye.setText(hykye);
	 		 Thyjf.setText(hyjf);
	 		 // The mapping is not name-for-name: hy_xfje goes to Tljxf and hy_edate to Tsxrq.
	 		 Tljxf.setText(hyxfje);
	 		 Txfcs.setText(hyxfcs);
	 		 Tzt.setText(hyzt);
	 		 Tsxrq.setText(hyedate);
	 		 Tljcz.setText(hyljcz);
	 		 	      
	    }
	   }
	  } else {
	   super.onActivityResult(requestCode, resultCode, data);
	  }
	
	  }
	
	
	//修改会员密码
	private class FixHymmThread extends Thread{
		private StringBuffer sb;
		public FixHymmThread(StringBuffer sb){
			this.sb=sb;
			// Runs on the caller's thread, the main thread here, so the dialog can be shown from
			// the constructor.
			prd = MyProgressDialog.show(Hygl_fix_mm.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			// Blocks on the network off the main thread; null and the text "NetWorkError" are both
			// reported as Con_Error_key.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
      		if(zt==null){//网络出错
    			Message mes=handler.obtainMessage();
    			mes.what=MySocket.Con_Error_key;
    			handler.sendMessage(mes);
    		}else if(zt.equals("NetWorkError")){//网络出错
    			Message mes=handler.obtainMessage();
    			mes.what=MySocket.Con_Error_key;
    			handler.sendMessage(mes);
    		}else{//返回值正常时
    			Message mes=handler.obtainMessage();
    			// Only this branch carries the reply text, under GetFixZTs.
    			mes.what=GetFixzti;
    			Bundle bun=new Bundle();
    			bun.putString(GetFixZTs, zt);
    			mes.setData(bun);
    			handler.sendMessage(mes);
    	        super.run();
    	    }			
      }
    }
	
	
    
    /**
     * Created during field setup on the main thread, so handleMessage runs on the main thread,
     * where toasts, dialogs and finish are allowed.
     */
    Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				String Sinfo=msg.getData().getString(GetFixZTs);
				//返回的状态
				try {
					// The expected reply is {"Info":{"zt":…}}. A zt of "true" in any case, such as
					// "TRUE", means success; any other zt text is shown as the dialog message.
					JSONObject json = new JSONObject(Sinfo);
					JSONObject json2 = json.getJSONObject("Info");
					String info = json2.getString("zt");
					if(info.equalsIgnoreCase("true")){
						String ss=hymc+"该会员密码已修改";
						MyTopToast.show(Hygl_fix_mm.this, ss);
						finish();
					}else{
						AlertDialog.Builder al=new AlertDialog.Builder(Hygl_fix_mm.this);
					    al.setTitle(R.string.Public_Dialog_prompt);
					    al.setMessage(info);
					    al.setPositiveButton(R.string.Public_Dialog_yes, null);
					    al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits after the catch, so the dialog is also closed when the reply fails to
				// parse.
				if(prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				//网络出错
				if(prd != null) {
					prd.cancel();
				}
				// A failed connection leaves the screen open, so the user can submit again.
				MyBottomToast.show(Hygl_fix_mm.this, R.string.Public_Network_error);
				break;
			}
		}    	
    };
    
	
	
}
