/*
 * Runs a renewal screen for one member, filled either with a package whose rows come in the
 * launching intent or with one item whose product details are fetched from the server. The user
 * enters a unit price, an amount and a count and picks one of three payment options; the third
 * option opens a member picker to choose a paying member. StartXf checks the input and copies it
 * into the jcxf_ fields, then JzjcStart sends them with the hyjcmx_ fields on a background thread.
 * The shared handler reads each server reply on the main thread, closes the shared progress
 * dialog, may print a receipt, and finishes with RESULT_OK on success.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_setting;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Bluttooth.MyPrintFormat;
import com.pelvevo.util.Bluttooth.PrintDataService;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyKeyboard;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyShard;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.Num;
import com.pelvevo.util.TextForNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the payment-method text, the count-calculation button and the
 * print checkbox.
 */
public class Hygl_czjc_xf extends MyGcActivity implements View.OnClickListener{
	private View layout_cktc;//仓库套餐的区域
	private View layout_cksp;//仓库商品的区域
	private View layout_df;//代付会员的区域
	private ListView lv_cktc;//仓库套餐列表
	private TextView tv_tcmc;//仓库套餐的名称
	private TextView tv_thybh;//退货会员编号
	private TextView tv_thymc;//退货会员名称
	private TextView tv_spbh;//商品的编号
	private TextView tv_spmc;//商品的名称
	private TextView tv_spdj;//商品的单价
	private TextView tv_hybh;//代付会员的编号
	private TextView tv_hymc;//代付会员的名称
	private TextView tv_hykye;//代付会员的余额
	private EditText edit_hykmm;//会员卡密码
	private EditText edit_dj;//充值的单价
	private TextView tv_xffs;//付款方式
	private EditText edit_czje;//充值的金额
	private EditText edit_czcs;//充值的次数
	private Button btn_csjs;//次数计算按钮
	private CheckBox cb_print;//打印充值小票
	private Resources res;
	private ProgressDialog prd;
	/**
	 * Request code for the member picker; onActivityResult tests the literal 120 rather than this
	 * field, so both must change together.
	 */
	private final int requestCode=120;
	/**
	 * Request code for the printer settings screen; its result only resyncs the print checkbox.
	 */
	private static final int PRINTINT = 0x42;
	
	/**
	 * Message what and bundle key used to hand the raw product-query reply to the handler.
	 */
	private final int Spxxkey = 10;//查询商品信息的handler
	private final String Spxxkeys = "spxm";
	
	private String[] items;//保存付款方式数据的数组
	/**
	 * Bundle key and message what used to hand the raw checkout reply to the handler.
	 */
	private final String JZZTS = "JZZTS";//保存充值结账的
	private final int JZZT = 11;
	/**
	 * Text that replaces a lone "." typed into the amount field, so the amount always starts with
	 * a digit.
	 */
	private final String zerod = "0.";
	
	/**
	 * Mirrors the checkbox and is saved through MyShard.PrintRecord each time it changes.
	 */
	private boolean cbcheck = false;//是否打印充值小票的checkBox状态
	
	/**
	 * Passed as the "key" extra to Hygl_file when the picker is opened from this screen.
	 */
	private static final String keypath = "Hygl_czjc_xf";    //编辑框键盘的区分标记
	/**
	 * Passed to every MyShard.PrintRecord call so the print choice is read and written under this
	 * activity's name.
	 */
	private final String ClassName = getClass().getName();
	
	//代付会员的编号、名称和余额
	String df_hybh;
	/**
	 * Set only from the member picker result in onActivityResult; PrintJzd reads them for the
	 * paying-member line.
	 */
	String df_hykye;
	String df_hymc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hygl_czjc_xf);
		InitTitle();
		FindViews();
		GetIntent();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * The right title button is the confirm action and always goes through StartXf's checks before
	 * anything is sent.
	 */
	private void InitTitle() {
		res = getResources();
		Child_title.init(this, R.string.Hygl_jccz_xf);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_Dialog_yes);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartXf();
			}
		});
	}
	/**
	 * The order of items matters: index 2 is the option that StartXf, PrintJzd and
	 * onActivityResult treat as card payment by a paying member, and index 0 is the default that
	 * onActivityResult restores.
	 */
	private void FindViews(){
		items = new String[]{
				res.getString(R.string.Hygl_jccz_xf_fs_xj),
				res.getString(R.string.Hygl_jccz_xf_fs_yhk),
				res.getString(R.string.Hygl_jccz_xf_fs_czk)};
		tv_thybh = (TextView)findViewById(R.id.tv_thybh);
		tv_thymc = (TextView)findViewById(R.id.tv_thymc);
		layout_cktc = findViewById(R.id.layout_cktc);//允许仓库套餐的区域
		lv_cktc=(ListView)findViewById(R.id.lv_cktc);//仓库套餐列表
		tv_tcmc = (TextView)findViewById(R.id.tv_tcmc);//仓库套餐的名称
		layout_cksp = findViewById(R.id.layout_cksp);//仓库商品的允许区域
		tv_spbh = (TextView)findViewById(R.id.tv_spbh);
		tv_spmc = (TextView)findViewById(R.id.tv_spmc);
		tv_spdj = (TextView)findViewById(R.id.tv_spdj);
		//代付会员的东西
		layout_df = findViewById(R.id.layout_df);//代付区域
		tv_hybh = (TextView)findViewById(R.id.tv_hybh);//代付用户编号
		tv_hymc = (TextView)findViewById(R.id.tv_hymc);//代付用户名称
		tv_hykye = (TextView)findViewById(R.id.tv_hykye);//代付用户余额
		edit_hykmm = (EditText)findViewById(R.id.edit_hykmm);//会员卡密码
		//付款方式，充值金额，金额计算的东西
		tv_xffs = (TextView)findViewById(R.id.tv_xffs);//付款方式
		edit_dj = (EditText)findViewById(R.id.edit_dj);//充值的单价
		edit_czje = (EditText)findViewById(R.id.edit_czje);//充值金额
		edit_czcs = (EditText)findViewById(R.id.edit_czcs);//充值的次数
		btn_csjs = (Button)findViewById(R.id.btn_csjs);//次数计算
		cb_print = (CheckBox)findViewById(R.id.cb_print);//是否打印小票
		
		tv_xffs.setOnClickListener(this);//选择付款方式
		btn_csjs.setOnClickListener(this);//次数计算
		cb_print.setOnClickListener(this);
		
		edit_dj.addTextChangedListener(xmdjwatcher);//单价变动监听
		edit_czje.addTextChangedListener(czjewatcher);//金额变动监听
		
		//已连接打印机时恢复保存的打印选择
		if(PrintDataService.isConnection){
			cbcheck = MyShard.PrintRecord(this,ClassName,null);
			cb_print.setChecked(cbcheck);
		}
	}
	/**
	 * Copies the screen into the jcxf_ fields first, so both submit paths below send the same
	 * values; empty price, amount or count stops with a toast.
	 */
	private void StartXf(){
		String thy = tv_hymc.getText().toString().trim();//代付会员名称
		jcxf_xffs = tv_xffs.getText().toString().trim();//付款方式
		
		jcxf_dfhybh = tv_hybh.getText().toString().trim();//代付会员编号
		jcxf_dfhykye = tv_hykye.getText().toString().trim();//代付余额
		jcxf_dfhykmm = edit_hykmm.getText().toString();//代付密码
		
		jcxf_xmdj = edit_dj.getText().toString().trim();//续费单价
		jcxf_xfje = edit_czje.getText().toString().trim();//续费金额
		jcxf_czcs = edit_czcs.getText().toString().trim();//充值次数
		
		if(TextUtils.isEmpty(jcxf_xmdj)){
			MyTopToast.show(this, R.string.Hygl_jccz_xf_xmdj_null);
		}else if(TextUtils.isEmpty(jcxf_xfje)){
			MyTopToast.show(this, R.string.Hygl_jccz_xf_xfje_null);
		}else if(TextUtils.isEmpty(jcxf_czcs)){
			MyTopToast.show(this, R.string.Hygl_jccz_xf_czcs_null);
		}else{
			double sje = Double.parseDouble(jcxf_xmdj);
			double cje = Double.parseDouble(jcxf_xfje);
			// A zero price skips the count check and, once the user confirms, submits with the
			// count exactly as typed.
			if(sje==0){
				AlertDialog.Builder al = new AlertDialog.Builder(this);
				al.setTitle(R.string.Public_Dialog_prompt);
				al.setMessage(R.string.Hygl_jccz_xf_xmdj_zero);
				al.setPositiveButton(R.string.Public_Dialog_yes, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JzjcStart();
					}
				});
				al.setNegativeButton(R.string.Public_Dialog_cancel, null);
				al.create().show();
			}else{
				// When Num.decide accepts the amount and price, the count is recomputed and
				// overwrites the typed one; for example amount 100 and price 20 give 5.0, stored
				// as "5".
				if(Num.decide(cje, sje)){
					//计算充值次数
					double cs = cje/sje;
					edit_czcs.setText(String.valueOf((int) Math.round(cs)));
					jcxf_czcs = String.valueOf((int) Math.round(cs));
					//进行会员卡账户与充值业务的比较
					if(jcxf_xffs.equals(items[2])&&Double.parseDouble(jcxf_dfhykye)<cje){
						MyTopToast.show(this, R.string.Hygl_jccz_xf_xfje_czk);
					}else{
						//提交充值，结账
						JzjcStart();
					}
				}else{
					// A rejected amount resets both the amount and the count to the zero string,
					// so the user must enter them again.
					MyTopToast.show(this,"续费金额只能是"+sje+"的倍数");
					String zero = res.getString(R.string.Public_zero);
					edit_czje.setText(zero);
					edit_czje.setSelection(zero.length());
					edit_czcs.setText(zero);
				}
			}
		}
	}
	/**
	 * Builds {"info":{...}} from the hyjcmx_ and jcxf_ fields plus the HeadPF operator values and
	 * sends it as "HyJccz_Jz?" followed by the header, the JSON and "&". The progress dialog
	 * opened here stays up until the handler, or the print thread, cancels it.
	 */
	void JzjcStart(){//这里提交数据
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("hyjcmx_hybh", hyjcmx_hybh);
			person2.put("hyjcmx_tc", hyjcmx_tc);
			person2.put("hyjcmx_tcbh", hyjcmx_tcbh);
			person2.put("hyjcmx_tcmc", hyjcmx_tcmc);
			person2.put("hyjcmx_tckkje", hyjcmx_tckkje);
			person2.put("hyjcmx_xmbm", hyjcmx_xmbm);
			person2.put("hyjcmx_xmmc", hyjcmx_xmmc);
			person2.put("Cpzl_dwjg", Cpzl_dwjg);
			person2.put("jcxf_xffs", jcxf_xffs);
			person2.put("jcxf_dfhybh", jcxf_dfhybh);
			person2.put("jcxf_dfhykye", jcxf_dfhykye);
			person2.put("jcxf_dfhykmm", jcxf_dfhykmm);
			person2.put("jcxf_xmdj", jcxf_xmdj);
			person2.put("jcxf_xfje", jcxf_xfje);
			person2.put("jcxf_czcs", jcxf_czcs);
			person2.put("aFdbs", HeadPF.getFDBS());
			person2.put("aczy", HeadPF.getCzy());
			
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("HyJccz_Jz?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		
		prd = MyProgressDialog.show(Hygl_czjc_xf.this);
		new HyJcxfThread(sb).start();
	}
	//监听输入框中的小数点输入
	TextWatcher czjewatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(edit_czje.getText().toString().trim().equals(".")){
				edit_czje.setText(zerod);
				edit_czje.setSelection(zerod.length());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
		@Override
		public void afterTextChanged(Editable s) { }
	};//充值金额的文本更改监听，是否输入小数点
	
	/**
	 * Clears a lone "." from the price field, so the price cannot start with a point; the field is
	 * left empty.
	 */
	TextWatcher xmdjwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String dj = edit_dj.getText().toString().trim();
			if(dj.equals(".")){
				edit_dj.setText(dj.replace(".", ""));
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) { }
	};//商品单价的监听输入的小数点
	
	/**
	 * Defaults used when the intent does not overwrite them; in the product path hyjcmx_tc and
	 * hyjcmx_tcbh stay "N" and are sent as they are.
	 */
	String hyjcmx_hybh = "";
	String hyjcmx_hymc = "";
	String hyjcmx_hyjb = "";
	String hyjcmx_tc = "N";//是否套餐
	String hyjcmx_tcbh = "N";
	String hyjcmx_tcmc = "";//套餐名称
	String hyjcmx_tckkje = "";//套餐扣款金额
	String hyjcmx_xmbm = "";
	String hyjcmx_xmmc = "";
	
	/**
	 * Filled only by a "true" product-query reply; in the package path it is sent as an empty
	 * string.
	 */
	String Cpzl_dwjg = "";//单位价格
	
	String jcxf_xffs = "";
	String jcxf_dfhybh = "";
	String jcxf_dfhykye = "";
	String jcxf_dfhykmm = "";
	String jcxf_xmdj = "";
	String jcxf_xfje = "";
	String jcxf_czcs = "";
	
	/**
	 * ISCKTC picks the layout: true shows the package list from the "list" extra, false shows the
	 * product area and queries the item from the "map" extra.
	 */
	private void GetIntent(){
		Intent it = getIntent();
		//是否套餐
		boolean ISCKTC = it.getBooleanExtra("ISCKTC", false);
		//会员的编号和名称
		hyjcmx_hybh = it.getStringExtra("hy_bh");
		hyjcmx_hymc = it.getStringExtra("hy_mc");
		hyjcmx_hyjb = it.getStringExtra("hy_jb");
		tv_thybh.setText(hyjcmx_hybh);
		tv_thymc.setText(hyjcmx_hymc);
		
		if(ISCKTC){
			layout_cktc.setVisibility(View.VISIBLE);
			layout_cksp.setVisibility(View.GONE);
			
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> tclist = (ArrayList<HashMap<String, Object>>) it.getSerializableExtra("list");
			
			// Package values such as the price come from the first row only; the remaining rows
			// only feed the list view.
			HashMap<String, Object> map = tclist.get(0);
			hyjcmx_tckkje = (String)map.get("hyjcmx_tckkje");//套餐扣款金额
			hyjcmx_tcbh = (String)map.get("hyjcmx_tcbh");//套餐编号
			hyjcmx_tcmc = (String)map.get("hyjcmx_tcmc");//套餐名称
			hyjcmx_tc = (String)map.get("hyjcmx_tc");//是否套餐
			
			tv_tcmc.setText(hyjcmx_tcmc);//设置套餐名称
			edit_dj.setText(hyjcmx_tckkje);//设置单价
			// Focusing the amount means a press of the count button computes the count from the
			// amount.
			edit_czje.requestFocus();

			String[] from = {"hyjcmx_xmbm","hyjcmx_xmmc","hyjcmx_total","hyjcmx_bccs"};
			SimpleAdapter sim = new SimpleAdapter(this, tclist, R.layout.list_layout_hygl_czjc_xf_item, from, new int[]{R.id.hyjcmx_xmbm,R.id.hyjcmx_xmmc,R.id.hyjcmx_total,R.id.hyjcmx_bccs});
			lv_cktc.setAdapter(sim);

		}else{
			layout_cktc.setVisibility(View.GONE);
			layout_cksp.setVisibility(View.VISIBLE);
			
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) it.getSerializableExtra("map");
			
			hyjcmx_xmbm = (String) map.get("hyjcmx_xmbm");//项目编码
			hyjcmx_xmmc = (String) map.get("hyjcmx_xmmc");//项目名称
			
			//查询续费项目的商品信息
			QuerySp(hyjcmx_xmbm);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_print://选择打印小票
			if(PrintDataService.isConnection){
				// Flips the stored choice and saves it before showing it, so the saved value and
				// the checkbox stay in step.
				cbcheck = cbcheck==false?true:false;
				MyShard.PrintRecord(this, ClassName, cbcheck);
				cb_print.setChecked(cbcheck);
			}else{
				AlertDialog.Builder al = new AlertDialog.Builder(this);
				al.setTitle(R.string.Public_Dialog_prompt);
				al.setMessage(R.string.Public_print_null);
				al.setNegativeButton(R.string.Public_Dialog_cancel, null);
				al.setPositiveButton(R.string.Public_Dialog_yes, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(Hygl_czjc_xf.this, Hyxg_qtsz_setting.class);
						startActivityForResult(it, PRINTINT);
						Child_anim.start(Hygl_czjc_xf.this);
					}
				});
				al.create().show();
				// Without a printer the choice is forced off and saved at once; the settings
				// screen result may turn it back on.
				MyShard.PrintRecord(this,ClassName,false);
				cb_print.setChecked(cbcheck = false);
			}
			break;
		case R.id.tv_xffs://选择付款方式
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_select);
			
			al.setItems(items, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String cur = items[which];
					tv_xffs.setText(cur);
					// The card option opens the member picker, and the paying member is filled in
					// later by onActivityResult; any other option clears and hides the
					// paying-member area, so no stale card data is sent.
					if(cur.equals(res.getString(R.string.Hygl_jccz_xf_fs_czk))){
						//设置会员选择的区域可见
						layout_df.setVisibility(View.VISIBLE);
						//设置代付方式为会员卡,这里选择卡界面
						Intent it = new Intent(Hygl_czjc_xf.this, Hygl_file.class);
						it.putExtra("key", keypath);//keypath = Hygl_czjc_xf
						startActivityForResult(it, requestCode);//requestCode = 120
						Child_anim.start(Hygl_czjc_xf.this);
					}else{
						tv_hybh.setText("");
						tv_hymc.setText("");
						tv_hykye.setText("");
						edit_hykmm.setText("");
						layout_df.setVisibility(View.GONE);
					}
				}
			});
			al.create().show();
			break;
		// The focused field decides the direction: with the amount focused the count is derived,
		// and with the count focused the amount is derived. A zero price or a zero value does
		// nothing.
		case R.id.btn_csjs:
			String spdj = edit_dj.getText().toString().trim();
			String czje = edit_czje.getText().toString().trim();
			String czcs = edit_czcs.getText().toString().trim();
			if(TextUtils.isEmpty(spdj)){
				MyTopToast.show(this, R.string.Hygl_jccz_xf_xmdj_null);
			}else{
				if(edit_czje.isFocused()){
					if(!TextUtils.isEmpty(czje)){
						if(Double.parseDouble(czje)!=0){
							float sje = Float.parseFloat(spdj);
							float cje = Float.parseFloat(czje);
							if(sje==0){
								//单价为0时不计算
							}else{
								// Uses float division and TextForNum.dt for the displayed count,
								// unlike StartXf, which rounds to an int on submit.
								if(Num.decide(cje, sje)){
									// 计算充值次数
									float cs = cje / sje;
									edit_czcs.setText(TextForNum.dt(cs));
								} else {
									MyTopToast.show(this,"续费金额只能是" + spdj + "的倍数");
									edit_czcs.setText(R.string.Public_zero);
								}
							}
						}
					}else{
						MyTopToast.show(this, R.string.Hygl_jccz_xf_xfje_palse);
					}
				}
				if(edit_czcs.isFocused()){
					if(!TextUtils.isEmpty(czcs)){
						if(Double.parseDouble(czcs)!=0){
							float sje = Float.parseFloat(spdj);
							if(sje==0){
								//单价为0时不计算
							}else{
								// 计算充值金额
								BigDecimal cje = new BigDecimal(czcs).multiply(new BigDecimal(spdj));
								edit_czje.setText(cje.stripTrailingZeros().toPlainString());
							}
						}
					}else{
						MyTopToast.show(this, R.string.Hygl_jccz_xf_czcs_palse);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 查询项目对应的商品信息
	 * @param selection 项目编号
	 */
	private void QuerySp(String selection){
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("xfxm_bh", selection);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("GetSpxx_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new GetDefSPlistThread(sb).start();
	}
	/**
	 * Its constructor opens the progress dialog on the calling thread, here the UI thread during
	 * onCreate, before run starts. A null reply or "NetWorkError" becomes Con_Error_key; any other
	 * reply is passed on as raw text.
	 */
	private class GetDefSPlistThread extends Thread{
		private String sb;
		public GetDefSPlistThread(StringBuffer sb){
			this.sb = sb.toString();
				prd = MyProgressDialog.show(Hygl_czjc_xf.this);
		}
		@Override
		public void run() {
			Log.v("looktag",sb);
			String zt = MySocket.PostGet(sb);
			Log.v("looktag",zt+"");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Bundle bun = new Bundle();
					bun.putString(Spxxkeys, zt);
					Message mes = handler.obtainMessage();
					mes.what = Spxxkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
	
	/**
	 * Same reply routing as the product query, but a real reply is tagged JZZT under JZZTS.
	 */
	private class HyJcxfThread extends Thread{
		String sb = null;
		public HyJcxfThread(StringBuffer sb) {
			this.sb = sb.toString();
		}
		@Override
		public void run() {
			// 请求中含有会员卡密码，不写入日志
			String zt = MySocket.PostGet(sb);
			Log.v("looktag",zt+"");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Bundle bun = new Bundle();
					bun.putString(JZZTS, zt);
					Message mes = handler.obtainMessage();
					mes.what = JZZT;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
	//处理充值结账和商品查询的返回信息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success is an "Info" object whose "zt" equals "true" in any case; any other zt text
			// is shown as the dialog message.
			case JZZT:
				String zt = msg.getData().getString(JZZTS);
				try {
					JSONObject psr = new JSONObject(zt);
					String info = psr.getJSONObject("Info").getString("zt");
					if(info.equalsIgnoreCase("true")){
						// 打印小票
						if (cb_print.isChecked()) {
							// When printing, the dialog stays open with a new message while a
							// thread prints, then the UI thread closes it and calls JzSuccess; the
							// break skips the cancel below so the dialog is not closed early.
							prd.setMessage(getString(R.string.Public_cur_print));
							new Thread(new Runnable() {
								@Override
								public void run() {
									final boolean Sendzt = PrintJzd();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (!Sendzt) {
												MyTopToast.show(getApplicationContext(), R.string.Public_send_print_fail);
											}
											if(prd!=null){
												prd.cancel();
											}
											JzSuccess();
										}
									});
								}
							}).start();
							break;
						} else {
							JzSuccess();
						}
					}else{
						AlertDialog.Builder al = new AlertDialog.Builder(Hygl_czjc_xf.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes,null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(prd!=null){
					prd.cancel();
				}
				break;
			// The top-level "zt" decides the result: "false" shows an error, "full" clears the
			// product fields, and "true" takes the first "Info" element and copies its unit price
			// into the editable price as a default.
			case Spxxkey://处理查询到的商品的JSon数据
				String spxx = msg.getData().getString(Spxxkeys);
				try {
					JSONObject person = new JSONObject(spxx);
					String infozt = person.getString("zt");
					if (infozt.equals("false")) {
						//提示服务端错误
						MyTopToast.show(Hygl_czjc_xf.this, R.string.Public_error);
					}
					if (infozt.equals("full")) {
						//清空商品信息
						tv_spbh.setText("");
						tv_spmc.setText("");
						tv_spdj.setText("");
					}
					if (infozt.equals("true")) {
						JSONObject per2 = (JSONObject)person.getJSONArray("Info").opt(0);
						String Cpzl_bm = per2.getString("Cpzl_bm");
						String Cpzl_mc = per2.getString("Cpzl_mc");
						Cpzl_dwjg = per2.getString("Cpzl_dwjg");
						
						//设置商品的基本信息
						tv_spbh.setText(Cpzl_bm);//编号
						tv_spmc.setText(Cpzl_mc);//名称
						//设置默认的单价，客户可以自己根据情况自行修改
						tv_spdj.setText(Cpzl_dwjg);
						edit_dj.setText(Cpzl_dwjg);
						edit_czje.requestFocus();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				// Hides the keyboard for every product reply, even when parsing failed.
				MyKeyboard.hide(Hygl_czjc_xf.this);
				break;
			// Both worker threads send this for a null or "NetWorkError" reply; it only closes the
			// dialog and shows a toast.
			case MySocket.Con_Error_key:// 网络错误
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hygl_czjc_xf.this, R.string.Public_Network_error);
				break;
			}
		}
	};
	/**
	 * 充值结账成功后执行的操作
	 */
	private void JzSuccess(){
		MyTopToast.show(this, R.string.Public_Dialog_jz_success);
		Intent it = new Intent();
		setResult(RESULT_OK, it);
		finish();
		Child_anim.exit(Hygl_czjc_xf.this);
	}
	/**
	 * Runs on the print thread and reads the member and jcxf_ fields set before the submit. Only
	 * the third payment option adds the paying member and balance line; the return value is the
	 * result of PrintDataService.send.
	 */
	private boolean PrintJzd(){
		StringBuffer sb = new StringBuffer();
		sb.append(MyPrintFormat.PrintCenterStr("充 值 单"));
		sb.append("\n");
		sb.append("\n");
		sb.append("会员编号:"+hyjcmx_hybh);
		sb.append("\n");
		sb.append("会员姓名:"+hyjcmx_hymc);
		sb.append("\n");
		sb.append("会员级别:"+hyjcmx_hyjb);
		sb.append("\n");
		sb.append(MyPrintFormat.LINE_XUXIAN());
		sb.append("\n");
		sb.append("充值金额:"+jcxf_xfje);
		sb.append("\n");
		if(jcxf_xffs.equals(items[2])){//储值卡
			sb.append("支付会员:"+df_hybh+"\\"+df_hymc);
			sb.append(" ");
			sb.append(" ");
			sb.append("卡余额:"+df_hykye);
			sb.append("\n");
		}
		sb.append("收款方式:"+jcxf_xffs);
		sb.append("\n");
		sb.append(MyPrintFormat.LINE_XUXIAN());
		// Turns the double tab in the date-time text into a single space for the receipt line.
		sb.append("日期时间:"+MyTimeUtil.DateAndTime().replace("\t\t", " "));
		sb.append("\n");
		sb.append("收款人:"+HeadPF.getCzy());
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		// 开启打印服务，并写入内容
		PrintDataService.selectCommand(6);
		boolean Sendzt = PrintDataService.send(sb.toString());
		// 关闭打印服务
		PrintDataService.selectCommand(5);
		return Sendzt;
	}
	@SuppressLint("DefaultLocale")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//requestCode=120表示是选择会员的
		if(120 == requestCode){
			tv_hybh.setText("");
			tv_hymc.setText("");
			tv_hykye.setText("");
			edit_hykmm.setText("");
			tv_xffs.setText(items[0]);
			layout_df.setVisibility(View.GONE);
			if(resultCode==5){
				Bundle bun = data.getExtras();
				if(bun!=null){
					df_hybh = bun.getString("hy_bh").trim();
					df_hymc = bun.getString("hy_mc").trim();
					df_hykye = bun.getString("hy_kye").trim();
					layout_df.setVisibility(View.VISIBLE);
					tv_hybh.setText(df_hybh);
					tv_hymc.setText(df_hymc);
					tv_hykye.setText(df_hykye);
					tv_xffs.setText(items[2]);
					edit_hykmm.requestFocus();
				}
			}
			return;
		}else if(requestCode==PRINTINT){
			cbcheck = PrintDataService.isConnection;
			cb_print.setChecked(cbcheck);
			MyShard.PrintRecord(this, ClassName,cbcheck);
			return ;
		}
		// Other request codes are passed to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
