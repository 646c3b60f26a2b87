/*
 * Runs the direct-consumption checkout screen: the user picks a member on the lookup screen,
 * enters an amount, and splits payment across cash, stored-value card, bank card and voucher while
 * text watchers keep the change label current. The checkout and member-check requests are built as
 * JSON and sent on worker threads through MySocket.PostGet. Replies come back through one
 * UI-thread Handler, which may print a receipt over Bluetooth and then notifies and finishes.
 * Worker-thread constructors create the shared progress dialog prd, and the handler or the print
 * callback cancels it. The string fields sumje, xj, czk, yhk, djq and the double zl are
 * overwritten by both the watchers and submit.
 */
package com.pelvevo.frame.pagechild1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.pagechild3.Tjbb_skqk;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_fra.BlueToothPrintSetting;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_setting;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Bluttooth.MyPrintFormat;
import com.pelvevo.util.Bluttooth.PrintDataService;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyShard;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**直接消费
 */
public class  Hyxf_zjxf extends MyGcActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** 使用判断 **/
	public static final String keypath= "Hyxf_xf" ;
	/** 获取打印设置的内存值 */
	SharedPreferences PrindShared;
	
	/** 初始化控件变量 */
	private View query_hy;
	/** 会员卡号 */
	private TextView tv_hybh;
	/** 会员姓名  **/
	private TextView tv_hymc;
	/** 会员折扣 **/
	private TextView tv_dzbl;
	/** 会员卡余额 **/
	private TextView tv_hykye;
	/** 消费金额  **/
	private EditText edit_xfje;
	/** 现金 **/
	private EditText edit_xj;
	/** 储值卡 **/
	private EditText edit_czk;
	/** 银行卡 **/
	private EditText edit_yhk;
	/** 代金券 **/
	private EditText edit_djq;
	/** 现金 **/
	private CheckBox cb_xj;
	/** 储值卡 **/
	private CheckBox cb_czk;
	/** 银行卡 **/
	private CheckBox cb_yhk;
	/** 代金券 **/
	private CheckBox cb_djq;
	/** 是否打印  **/
	private CheckBox cb_print;
	/** 找零金额 **/
	private TextView tv_zl;
	/** 结账 **/
	private Button btn_jz;
	/** 进度条 **/
	private ProgressDialog prd;
	
	/**  查询会员界面的请求码  */
	private final int HyxxReCode= 90;
	/**线程提示数据 */
	private final static int HYXFZJXF=100;
	/**
	 * Bundle key that carries the checkout reply text from HyxfJzThread to the handler branch
	 * selected by HYXFZJXF (100).
	 */
	private final static String HYXFZJXFS="HYXFZJXFS";
	/**
	 * Checkhy (101) selects the member-check branch of the handler, and that reply text travels
	 * under the Bundle key Checkhys.
	 */
	private final static int Checkhy=101;
	private final static String Checkhys="Checkhys";
	
	/** 零前加小数点**/
	private String zerod="0.";
	/**0.0**/
	private String zero="0.0";
	/** 打印单据Code***/
	private static final int PRINTINT=66;
	
	/** 是否打印的选中状态 */
	private boolean cbcheck=false;
	/**本类名字 */
	private final String ClassName=this.getClass().getName();
	
	/**应用程序*/
	private MyApplication APP;
	/**会员编码*/
	String hybh="";
	/**会员名称*/
	String hymc="";
	/**等折比率	*/
	String hyjb;
	/**会员类型*/
	String hylx;
	/**会员状态*/
	String hyzt;
	/**会员卡余额*/
	String hykye;
	/**积分*/
	String hyjf;
	/**会员消费金额*/
	String hyxfje;
	/**会员消费次数*/
	String hyxfcs;
	/**会员到期日期*/
	String hyedate;
	/**累计储值 */
	String hyljcz;
	/**商品总金额**/
	String sumje="0";
	/**现金支付金额**/
	String xj="0";
	/**储值卡支付**/
	String czk="0";
	/**银行卡支付**/
	String yhk="0";
	/**代金券支付**/
	String djq="0";
	/**结账验证码**/
	String a_zjth="1";
	/**找零**/
	double zl=0;
	
	/**配置改变*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order matters: InitTitle sets APP, which submit needs, and FindViews sets the
		// default field texts before InitViews attaches the watchers, so those defaults do not
		// trigger Fkwat.
		setContentView(R.layout.activity_hyxf_zjxf);
 		/** 初始化标题 */
		InitTitle();
		/** 初始化变量 */
		FindViews();
		/** 初始化界面 */
		InitViews();
	}
	
	/**初始化标题*/
	private void InitTitle() {
		/** 获取应用程序 */
		APP = (MyApplication) getApplication();
		Child_title.init(this,R.string.Hyxf_zjxf);
	}
	/** 初始化变量 */
	private void FindViews() {
		/** 初始化控件变量 */
		query_hy= findViewById(R.id.query_hy);
		tv_hybh=(TextView) findViewById(R.id.tv_hybh);
		tv_hymc=(TextView) findViewById(R.id.tv_hymc);
		tv_dzbl=(TextView) findViewById(R.id.tv_dzbl);
		tv_hykye=(TextView) findViewById(R.id.tv_hykye);
		edit_xfje=(EditText) findViewById(R.id.edit_xfje);
		edit_xj=(EditText) findViewById(R.id.edit_xj);
		edit_czk=(EditText) findViewById(R.id.edit_czk);
		edit_yhk=(EditText) findViewById(R.id.edit_yhk);
		edit_djq=(EditText) findViewById(R.id.edit_djq);
		cb_xj=(CheckBox) findViewById(R.id.cb_xj);
		cb_czk=(CheckBox) findViewById(R.id.cb_czk);
		cb_yhk=(CheckBox) findViewById(R.id.cb_yhk);
		cb_djq=(CheckBox) findViewById(R.id.cb_djq);
		cb_print=(CheckBox) findViewById(R.id.cb_print);
		tv_zl=(TextView) findViewById(R.id.tv_zl);
		btn_jz= (Button) findViewById(R.id.btn_jz);
		
		/** CheckBox 改变事件 */
		cb_xj.setOnCheckedChangeListener(this);
		cb_czk.setOnCheckedChangeListener(this);
		cb_yhk.setOnCheckedChangeListener(this);
		cb_djq.setOnCheckedChangeListener(this);
		
		/** 设置监听器**/
		cb_print.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		btn_jz.setOnClickListener(this);
		
		/** 提示文字 **/
		tv_hybh.setText(R.string.Hyxf_xf_sk);
		tv_hymc.setText(R.string.Hyxf_xf_sk);

		
		/**不让储值卡选择**/
		cb_czk.setEnabled(false);
	 
		/**提示文字 **/
		edit_xj.setText(zero);
		edit_czk.setText(zero);
		edit_yhk.setText(zero);
		edit_djq.setText(zero);
		
		/** 打印选中提示 **/
		if(PrintDataService.isConnection){
			cbcheck=MyShard.PrintRecord(this, ClassName, null);
			cb_print.setChecked(cbcheck);
		}
		
	}

	/** 初始化界面 */
	private void InitViews() {
		// Each payment watcher recomputes change through Fkwat; the amount watcher also turns a
		// lone "." into "0." first.
		edit_xj.addTextChangedListener(XJwatcher);
		edit_czk.addTextChangedListener(CZKwatcher);
		edit_yhk.addTextChangedListener(YHKwatcher);
		edit_djq.addTextChangedListener(DJQwatcher);
		edit_xfje.addTextChangedListener(SumJeQwatcher);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every field is re-read on each toggle. An empty amount is written back as "0", which
		// fires SumJeQwatcher and so Fkwat.
		sumje=edit_xfje.getText().toString().trim();
		/** 其他支付方式 **/
		String sxj=edit_xj.getText().toString().trim();
		String sczk=edit_czk.getText().toString().trim();
		String syhk=edit_yhk.getText().toString().trim();
		String sdjq=edit_djq.getText().toString().trim();
		/** 防止为空 消费金额 **/
		if(TextUtils.isEmpty(sumje)) {
			edit_xfje.setText("0");
			sumje="0";			
		}
		/** 防止为空 其他支付方式 **/
		if(TextUtils.isEmpty(sxj)) {
			sxj="0";	
		}
		if(TextUtils.isEmpty(sczk)) {
			sczk="0";	
		}
		if(TextUtils.isEmpty(syhk)) {
			syhk="0";	
		}
		if(TextUtils.isEmpty(sdjq)) {
			sdjq="0";	
		}
		
		/**转换为double **/	
		double xj=Double.parseDouble(sxj);
		double czk=Double.parseDouble(sczk);
		double yhk=Double.parseDouble(syhk);
		double djq=Double.parseDouble(sdjq);
		/** 获取颜色 **/
		String show = getString(R.color.MainFrame_bottom_tv_color_change);
		String noshow = getString(R.color.Divider_color);
		/** 点击事件**/
		switch(buttonView.getId()){
		/** 现金 **/
		case R.id.cb_xj:
			edit_xj.setEnabled(isChecked);
			if(isChecked){
				/** 1.获取消费金额**/
				/** 2.减去其他支付方式的金额 **/
				double xj1= Double.parseDouble(sumje)-(czk+yhk+djq);
				/** 3.转换为文字**/
				String str= String.valueOf(xj1);
				/** 4.提交**/
				edit_xj.setText(str);
				// Moves the cursor to the end so further typing appends to the prefilled value.
				edit_xj.setSelection(str.length());
				edit_xj.setTextColor(Color.parseColor(show));
				edit_xj.requestFocus();
				
			} else {
				/** 1. 还原现金输入框**/
				edit_xj.setText(zero);
				edit_xj.setTextColor(Color.parseColor(noshow));
			}
			break;
		/** 储值卡 **/
		case R.id.cb_czk:
			edit_czk.setEnabled(isChecked);
			if(isChecked){
				/** 1.获取消费金额**/
				/** 2.减去其他支付方式的金额 **/
				double xj1= Double.parseDouble(sumje)-(xj+yhk+djq);
				/** 3.转换为文字 **/
				String str= String.valueOf(xj1);
				/** 4.提交**/
				edit_czk.setText(str);
				edit_czk.setSelection(str.length());
				edit_czk.setTextColor(Color.parseColor(show));
				edit_czk.requestFocus();
			} else {
				/** 1. 还原储值卡输入框**/
				edit_czk.setText(zero);
				edit_czk.setTextColor(Color.parseColor(noshow));
			}
			break;
		/** 银行卡 **/
		case R.id.cb_yhk:
			edit_yhk.setEnabled(isChecked);
			if(isChecked){
				/** 1.获取消费金额**/
				/** 2.减去其他支付方式的金额 **/
				double xj1= Double.parseDouble(sumje)-(xj+czk+djq);
				/** 3.转换为文字**/
				String str= String.valueOf(xj1);
				/** 4.提交**/
				edit_yhk.setText(str);
				edit_yhk.setSelection(str.length());
				edit_yhk.setTextColor(Color.parseColor(show));
				edit_yhk.requestFocus();
			} else {
				/** 1. 还原银行卡输入框**/
				edit_yhk.setText(zero);
				edit_yhk.setTextColor(Color.parseColor(noshow));
			}
			break;
		/** 代金券 **/
		case R.id.cb_djq:
			edit_djq.setEnabled(isChecked);
			if(isChecked){
				/** 1.获取消费金额**/
				/** 2.减去其他支付方式的金额 **/
				double xj1= Double.parseDouble(sumje)-(xj+czk+yhk);
				/** 3.转换为文字**/
				String str= String.valueOf(xj1);
				/** 4.提交**/
				edit_djq.setText(str);
				edit_djq.setSelection(str.length());
				edit_djq.setTextColor(Color.parseColor(show));
				edit_djq.requestFocus();
			} else {
				/** 1. 还原代金券输入框**/
				edit_djq.setText(zero);
				edit_djq.setTextColor(Color.parseColor(noshow));
			}
			break;
		
		}
		// System.gc is only a request to the runtime; nothing in this class depends on its effect.
		System.gc();
	}
	
 
	
	/** 监听事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 查询会员 */
		case R.id.query_hy:
			// Opens member lookup with extra "key"="Hyxf_xf"; a selection returns to
			// onActivityResult under request code 90 with result code 5.
			Intent it= new Intent(Hyxf_zjxf.this,Hygl_file.class);
			it.putExtra("key", keypath);
			startActivityForResult(it, this.HyxxReCode);
			break;
		/** 是否打印 */
		case R.id.cb_print:
			if(PrintDataService.isConnection){
				// The click has already toggled the box, so the flipped cbcheck is saved and
				// pushed back to the box to keep the two matching.
				cbcheck=(cbcheck?false:true);
				MyShard.PrintRecord(this,ClassName,cbcheck);
				cb_print.setChecked(cbcheck);
			}else{
				/** 弹出对话框让用户选择是否进行设置 */
				AlertDialog.Builder al = new AlertDialog.Builder(Hyxf_zjxf.this);
				al.setTitle(R.string.Public_Dialog_prompt);
				al.setMessage(R.string.Public_print_null);
				al.setNegativeButton(R.string.Public_Dialog_cancel, null);
				al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int whichButton) {
				    	 Intent it = new Intent(Hyxf_zjxf.this, Hyxg_qtsz_setting.class);
				    	 startActivityForResult(it, PRINTINT);
				    	 Child_anim.start(Hyxf_zjxf.this);
				       }
				     }
				);
				al.create().show();
				// Whatever the user chooses in the dialog, the saved choice and the box are forced
				// off, which undoes the toggle the click just made.
				MyShard.PrintRecord(this,ClassName,false);
				cb_print.setChecked(cbcheck=false);
			}
			  break;
		/** 结账 */
		case R.id.btn_jz:
			submit();
			break;
		}
	}
	
	/** 结账  **/
	private void submit(){
		/** 初始化输入框 **/
		hybh=tv_hybh.getText().toString().trim();
		hymc=tv_hymc.getText().toString().trim();
		sumje=edit_xfje.getText().toString().trim();
		xj=edit_xj.getText().toString().trim();
		czk=edit_czk.getText().toString().trim();
		yhk=edit_yhk.getText().toString().trim();
		djq=edit_djq.getText().toString().trim();
		
		// When the balance label shows "--", as InitHyxx leaves it, the stored-value check below
		// is skipped.
		String kye= tv_hykye.getText().toString().trim();
		
		/** 防止其他支付方式为空**/
		if(TextUtils.isEmpty(xj)) xj="0";
		if(TextUtils.isEmpty(czk)) czk="0";
		if(TextUtils.isEmpty(yhk)) yhk="0";
		if(TextUtils.isEmpty(djq)) djq="0";
		
		/** 防止消费金额为空 */
		if(TextUtils.isEmpty(sumje)||sumje.equals("0")){
			MyTopToast.show(this, R.string.Hyxf_zjxf_je_null);
			return;
		}
		
		/** 验证金额是否正确 **/
		double dczk=Double.parseDouble(czk);
		// Total tendered. For example, amount 80 with cash 100 gives allje 100, which passes; the
		// change sent is the zl left by the last Fkwat run (20.0).
		double allje=Double.parseDouble(xj)+dczk+Double.parseDouble(yhk)+Double.parseDouble(djq);
		
		/** 消费金额不能大于总支付方式 **/
		if(allje<Double.parseDouble(sumje)){
			MyBottomToast.show(this, R.string.Hyxf_zjxf_jiezhang_fk_toast);
			return;
		}
		
		/** 储值卡不能大于会员卡余额 **/
		if(!kye.equals("--")&&dczk>Double.parseDouble(kye)){
			MyBottomToast.show(this, R.string.Hyxf_zjxf_jiezhang_fk_toast2);
			return;
		}
		
		/** 创建JSONObject包包 **/
		JSONObject person = new JSONObject();
		/** 创建JSONObject消息包人 **/
		JSONObject person2 = new JSONObject();
		
		try {
			/** JSONObject 放入任务事件 **/
			person2.put("HyJz_hybh", hybh);
			person2.put("HyJz_hymc", hymc);
			person2.put("HyJz_xfje", sumje);
			person2.put("HyJz_ssje", String.valueOf(allje));
			person2.put("HyJz_xj", xj);
			person2.put("HyJz_czk", czk);
			person2.put("HyJz_yhk", yhk);
			person2.put("HyJz_djq", djq);
			/** 找零，和验证码 **/
			person2.put("HyJz_zl", String.valueOf(zl));
			// a_zjth is "1" throughout this class.
			person2.put("a_zjth", a_zjth);
			person2.put("aFdbs", HeadPF.getFDBS());
			person2.put("aczy", HeadPF.getCzy());
			APP.getClass();
			person2.put("Only_key", APP.getONLYID());
			
			/** 合并消息包   */
			person.put("info", person2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		StringBuffer sb= new StringBuffer();
		// Request text is "HyZjxf_Jz?", then the HeadPF header, then the JSON, then "&".
		sb.append("HyZjxf_Jz?").append(HeadPF.GetHeadPF())
		.append(person.toString()).append("&");
		// The thread is constructed on the UI thread, which is where its constructor shows the
		// progress dialog.
		Thread HyxfJzThread = new HyxfJzThread(sb);
		HyxfJzThread.start();
	}
	
	/** 结账线程代码 **/
	private class HyxfJzThread extends Thread{
		/**Sb **/
		private String sb;
		/**
		 * The constructor runs on the calling UI thread, so it can show the dialog; only run
		 * executes on the worker.
		 */
		public HyxfJzThread(StringBuffer sbf) {
			super();
			 this.sb = sbf.toString();
			/** 创建进度条 **/
			prd = MyProgressDialog.show(Hyxf_zjxf.this, R.string.Public_PrDialog_wait);
		}
		
		public void run() {			
			Log.v("looktag", sb);
			/** 发送请求并获取服务器回应****/
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", zt+"");
			/** 根据回应发送消息**/
			if (zt ==null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
				
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
				
			} else {
				// Any other reply is passed as raw text, and the handler parses it on the UI
				// thread.
				Message mes = handler.obtainMessage();
				mes.what = HYXFZJXF;
				Bundle bun = new Bundle();
				bun.putString(HYXFZJXFS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	/** 消息提示 **/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 结账返回 **/
			case HYXFZJXF:
				// The reply must be JSON with an "Info" object holding a string "zt". A missing
				// key throws JSONException, which is printed before the dialog is cancelled below.
				String hyxfzt = msg.getData().getString(HYXFZJXFS);
				try {
					JSONObject josoAll = new JSONObject(hyxfzt);
					JSONObject info = josoAll.getJSONObject("Info");
					String zt = info.getString("zt");
					
					/** 1.结账成功
					 * 2.打印结账单
					 * 3.通知栏显示**/

					if(zt.equalsIgnoreCase("true")||zt.equalsIgnoreCase("消费成功！")){
						/** 1. 是否进行打印设置 **/
						if(cb_print.isChecked()){
							/**2触发线程**/
							prd.setMessage(getString(R.string.Public_cur_print));
							/** 获取打印设置的内存值 */
							PrindShared=getSharedPreferences( "PrintSetting",Context.MODE_PRIVATE);
							
							// Printing runs on its own thread and reports back through
							// runOnUiThread, which shows a failure toast if needed, cancels prd
							// and calls JzSuccess, so checkout completes even when printing fails.
							// The return after start skips the prd.cancel at the end of this case
							// so the wait dialog stays up until printing ends.
							new Thread(new Runnable() {
		                    	/** 发送结果，默认为假 **/
		                    	boolean Sendzt = false;
		                    	/** 运行线程 **/
		        				public void run() {	
		        				    Sendzt=PrintJzd();
		        				    /** 回到UI线程 **/
		        					runOnUiThread(new Runnable(){
		        						public void run(){
		        							if(!Sendzt) MyTopToast.show(getApplicationContext(),R.string.Public_send_print_fail);
		        							if(prd!=null)prd.cancel();
		        							JzSuccess();
		        						}
		        					});
		        				} }).start();
							/** 打印完成后再关闭等待框 */
							return;
							
						}else{
							/** 2.不进行打印设置提示成功即可 */
							JzSuccess();
							}
					}else{
						/** 结账失败提示 **/
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxf_zjxf.this);
						// On failure the server's zt text is shown and the screen stays open for
						// another attempt.
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(zt);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Closes the wait dialog for the no-print success path, the failure path and a
				// JSON error.
				if(prd!=null)prd.cancel();
				break;
			/** 会员检查返回 **/
			case Checkhy:
				// Any zt other than "true" shows a non-cancelable dialog; both OK and Back reset
				// the member labels through InitHyxx.
				String Ckhyzt = msg.getData().getString(Checkhys);
				try {
					JSONObject josoAll = new JSONObject(Ckhyzt);
					JSONObject info = josoAll.getJSONObject("Info");
					String zt = info.getString("zt");				
					if(!zt.equalsIgnoreCase("true")){
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxf_zjxf.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(zt);
						/** 设置 * */
						al.setCancelable(false);
						/** 返回键的监听* */
						al.setOnKeyListener(new DialogInterface.OnKeyListener() {
							// Back is consumed (returns true) after clearing the member; other
							// keys fall through to the default handling.
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								/** 当按下的是返回键* */
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									InitHyxx();
									return true;
								}
								return false;
							}
						});
						al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog, int whichButton) {
						    	 InitHyxx();
						       }
						     }
						);
						al.create().show();
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog from CheckHyOkThread is closed in every outcome of this branch,
				// including a parse failure.
				if(prd!=null)prd.cancel();
				break;
				
			/** 网络错误 */
			case MySocket.Con_Error_key:
				// Network errors from either worker thread end here.
				if (prd != null) prd.cancel();
				MyBottomToast.show(Hyxf_zjxf.this, R.string.Public_Network_error);
				break;
			}
		};

	};

	/** 初始化会员 */
	private  void InitHyxx(){
		// Restores the placeholder labels and "--"; submit treats a "--" balance as nothing to
		// check. The hybh and hymc fields are not reset here, but submit re-reads the labels.
		String Defs="--";
		tv_hybh.setText(R.string.Hyxf_xf_sk);
		tv_hymc.setText(R.string.Hyxf_xf_sk);
		tv_dzbl.setText(Defs);
		tv_hykye.setText(Defs);
	}
	
	/** 结账数据 */
	private void JzSuccess(){
		// Notification text uses hymc and sumje as read at submit; tapping it opens Tjbb_skqk with
		// the member code.
		String sinfo="会员:"+hymc+"直接消费"+sumje+"元";
		Intent Pintent= new Intent(Hyxf_zjxf.this, Tjbb_skqk.class);
		Pintent.putExtra("hybh", hybh);
		MyNotification.showToAssign(Hyxf_zjxf.this, sinfo, Pintent);
		/** 1.提示结账成功**/		
		MyTopToast.show(Hyxf_zjxf.this, R.string.Public_Dialog_jz_success);
		/** 2.销毁 **/
		Hyxf_zjxf.this.finish();
	}
	
	/** 校验 **/
	private void Fkwat() {
		// Runs on every keystroke in any of the five amount fields and does nothing while the
		// amount is empty.
		sumje=edit_xfje.getText().toString().trim();
		
		if(!TextUtils.isEmpty(sumje)) {
		/** 支持消费金额 **/
		String xj=edit_xj.getText().toString().trim();
		String czk=edit_czk.getText().toString().trim();
		String yhk=edit_yhk.getText().toString().trim();
		String djq=edit_djq.getText().toString().trim();
		/** 其他支付方式 **/
		if(TextUtils.isEmpty(czk)) {czk="0";}
		if(TextUtils.isEmpty(yhk)) {yhk="0";}
		if(TextUtils.isEmpty(djq)) {djq="0";}
		/** 现金可以为空 **/
		if(TextUtils.isEmpty(xj)) {xj="0";}
			
		/** 1.不可以输入. 2.输入.后加零. 3.**/
		if(xj.equals(".")) {
			// A lone "." becomes "0." with the cursor at the end. The setText re-enters this
			// field's watcher, so Fkwat runs again on a parseable value.
			xj=zerod;
			edit_xj.setText(zerod);
			edit_xj.setSelection(zerod.length());
			}
		if(czk.equals(".")) {
			czk=zerod;
			edit_czk.setText(zerod);
			edit_czk.setSelection(zerod.length());
			}
		if(yhk.equals(".")) {
			yhk=zerod;
			edit_yhk.setText(zerod);
			edit_yhk.setSelection(zerod.length());
			}
		if(djq.equals(".")) {
			djq=zerod;
			edit_djq.setText(zerod);
			edit_djq.setSelection(zerod.length());
			}
		
		/** 验证金额是否正确 **/
		double allje=Double.parseDouble(xj)+Double.parseDouble(czk)+Double.parseDouble(yhk)+Double.parseDouble(djq);
		/** 找零金额 **/
		zl=allje-Double.parseDouble(sumje);
		/** 验证找零金额是否合理 **/
		if(zl <= 0) {
			tv_zl.setText("0");
		} else {
			// Positive change is rounded half-up to one decimal: amount 80 with cash 100.26 gives
			// 20.26, shown as 20.3.
			zl=new BigDecimal(zl).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			tv_zl.setText(String.valueOf(zl));
		}
		}
	}
	
	/**结账**/
	TextWatcher XJwatcher = new TextWatcher() {
		// The payment watchers act only in onTextChanged, so the change label follows each edit as
		// it happens.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher CZKwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher YHKwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher DJQwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/** 消费监听 **/
	TextWatcher SumJeQwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same lone-"." repair as in Fkwat, applied to the amount field itself.
			String claString = s.toString().trim();
			/** 正确输入验证 **/
			if (claString.equals(".")) {
				/** 如果是. 补零. 并且让光标到最后 */
				edit_xfje.setText(zerod);
				edit_xfje.setSelection(zerod.length());
			}
			// When the repair above ran, the nested watcher call has already run Fkwat; this call
			// runs it once more on "0.".
			Fkwat();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/** 执行返回的数据  */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 1.是否是查询会员的界面 **/
		if (this.HyxxReCode == requestCode) {
			/** 2.是否是选中状态 **/
			if (5 == resultCode) {
				// Result code 5 means a member was chosen. All eleven keys are expected, since
				// trim is called on each value.
				Bundle bun = data.getExtras();
				if (bun != null) {
					/**1. 会员编码**/
					hybh=bun.getString("hy_bh").trim();
					hymc=bun.getString("hy_mc").trim();
					hylx=bun.getString("hy_lx").trim();
					hyjb=bun.getString("hy_jb").trim();
					hyzt=bun.getString("hy_zt").trim();
					hykye=bun.getString("hy_kye").trim();
					hyjf=bun.getString("hy_jf").trim();
					hyxfje=bun.getString("hy_xfje").trim();
					hyxfcs=bun.getString("hy_xfcs").trim();
					hyedate=bun.getString("hy_edate").trim();
					hyljcz=bun.getString("hy_ljcz").trim();
					/** 2.初始化界面 **/
					tv_hybh.setText(hybh);
					tv_hymc.setText(hymc);
					tv_dzbl.setText(hyjb);
					tv_hykye.setText(hykye);
					/** 3.储值卡预设值 **/
					edit_czk.setText("");
					edit_czk.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
					edit_czk.setFocusable(true);
					edit_czk.setFocusableInTouchMode(true);
					edit_czk.requestFocus();
					edit_czk.findFocus();
					edit_czk.setEnabled(true);
					edit_xj.requestFocus();
					cb_czk.setEnabled(true);
					/** 3.启动线程判断是否是好卡 **/
					Thread CheckHyOkThread = new CheckHyOkThread(hybh,hymc);
					CheckHyOkThread.start();
				}
			}
			/** 打印设置返回 **/
		}else if(requestCode==PRINTINT){
			// After the print settings screen, whatever its result code, the box and the saved
			// choice follow the current connection state.
			cbcheck=PrintDataService.isConnection;
			cb_print.setChecked(cbcheck);
			MyShard.PrintRecord(this,ClassName,cbcheck);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 运行判断会员 **/
	private class CheckHyOkThread extends Thread{
		/**
		 * The thread keeps its own copies, so the request uses the member chosen at start even if
		 * the fields change later.
		 */
		private String hybh;
		private String hymc;
		public CheckHyOkThread(String hybh,String hymc) {
			super();
			this.hybh=hybh;
			this.hymc=hymc;
			/** 创建进度条 **/
			prd = MyProgressDialog.show(Hyxf_zjxf.this, R.string.Public_PrDialog_wait);
		}
		/**
		 * Builds {"info":{"hymc":…,"hybh":…}} and sends "CheckHy?" plus the header, the JSON and
		 * "&"; the reply handling matches HyxfJzThread.
		 */
		public void run() {
			/** 创建JSONObject包包 **/
			JSONObject person = new JSONObject();
			/** 创建JSONObject消息包人 **/
			JSONObject person2 = new JSONObject();
			try {
				/** JSONObject 放入任务事件 **/
				person2.put("hymc", hymc);
				person2.put("hybh", hybh);
				/** 合并消息包   */
				person.put("info", person2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			StringBuffer sb = new StringBuffer();
			sb.append("CheckHy?").append(HeadPF.GetHeadPF()).append(person.toString()).append("&");
			Log.v("looktag",sb.toString());
			/** 发送请求并获取服务器回应****/
			
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			/** 根据回应发送消息**/
			if (zt ==null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
				
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
				
			} else {
				Message mes = handler.obtainMessage();
				mes.what = Checkhy;
				Bundle bun = new Bundle();
				bun.putString(Checkhys, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	/**对结帐单打印**/
	private boolean PrintJzd() {
		// Builds the receipt text. PrindShared must already be loaded by the handler, and the
		// "Print_tou" header defaults to empty.
		StringBuffer sb = new StringBuffer();
		/**票头**/
		sb.append(PrindShared.getString("Print_tou",""));		
		sb.append("\n"); 
		/**标题**/
		sb.append(MyPrintFormat.PrintCenterStr("结 账 单")); 
		sb.append("\n"); 
		
		/**会员信息**/
		String sk=getString(R.string.Hyxf_xf_sk);
		// If either label still holds the placeholder, a single walk-in line replaces the member
		// code, name, balance and points.
		if(hybh.equals(sk)|hymc.equals(sk)){
			sb.append(sk+"消费");
			sb.append("\n"); 
		}else{
			sb.append("会员:"+hybh+" \\ "+hymc);
			sb.append("\n"); 
			sb.append("会员卡余额："+tv_hykye.getText().toString()+"  累计积分:"+hyjf);
			sb.append("\n");
		}
		
		/*虚线*/
		sb.append(MyPrintFormat.LINE_XUXIAN_CU());
		sb.append("\n");
		
		/*合计*/
		sb.append("消费金额:"+sumje);
		sb.append("\n");
		
		/*现金*/
		if(cb_xj.isChecked()) {
			sb.append("现金支付:"+xj);
			sb.append("\n");
		}	

		/*储值卡*/
		if(cb_czk.isChecked()) {
			sb.append("储值卡支付:"+czk);
			sb.append("\n");
		}	
		
		/*银行卡*/
		if(cb_yhk.isChecked()) {
			sb.append("银行卡支付:"+yhk);
			sb.append("\n");
		}	
		
		/*代金券*/
		if(cb_djq.isChecked()) {
			sb.append("代金券支付:"+djq);
			sb.append("\n");
		}	
		
		//显示
		sb.append(MyPrintFormat.LINE_XUXIAN_CU());		
		// Takes the timestamp from MyTimeUtil and replaces double tabs with a single space.
		sb.append("日期时间:"+MyTimeUtil.DateAndTime().replace("\t\t", " "));
		sb.append("\n");	
		sb.append("收款人:"+HeadPF.getCzy());
		sb.append("\n");	

		
		// The "Print_wei" footer is followed by several blank lines.
		sb.append(PrindShared.getString("Print_wei",""));
		sb.append("\n"); 
		
		sb.append("\n"); 
		
		sb.append("\n"); 
		
		sb.append("\n"); 
		
		/** 取出数据 **/
		int pages;
		try {
			// Copy count comes from "Print_pages", defaulting to BlueToothPrintSetting.PrintPages.
			// Stored text that fails to parse also falls back to that default.
			pages=Integer.parseInt(PrindShared.getString("Print_pages",String.valueOf(BlueToothPrintSetting.PrintPages)));
		} catch (NumberFormatException e) {
			/** 保存的份数为空时按默认份数 **/
			pages=BlueToothPrintSetting.PrintPages;
		}
		
		/** 打印次数 **/
		boolean Sendzt = false;
		// Each copy is wrapped in selectCommand(6) and selectCommand(5). The result is that of the
		// last send only, and with zero copies it stays false, which triggers the failure toast.
		for (int i = 0; i < pages; i++) {
			/** 选中命令 **/
			PrintDataService.selectCommand(6);
			/** 发送打印数据**/
			Sendzt=PrintDataService.send(sb.toString());
			/** 取消选中 **/
			PrintDataService.selectCommand(5);
		}
		
		return Sendzt;
	}
	
	}
