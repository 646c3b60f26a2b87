/*
 * Lets the user add or edit one follow-up record for a prospective member and save it to the
 * server. onCreate sets up the title bar, views and default times, then GetIntent picks ADD or FIX
 * mode from the intent and, for FIX, fills the form from a passed map. The pickers write into the
 * form, and the khgj_* fields plus Txsjlx and TZZT hold the record across handlers. Save runs
 * submit, which checks the form, builds the request and starts AddKhgjThread. The thread posts the
 * request and hands the reply to handler on the main thread, which reports the outcome and, on
 * success, finishes with RESULT_OK.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.public0.Select_ygxx;
import com.pelvevo.frame.public0.UpdateZDTX;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.BanCopyEdit;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 潜在会员的沟通寄修改---界面
 */
public class Hygl2_qzhy_gjxx_add extends MyGcActivity implements OnClickListener{
	/**
	 * Message code for a server reply; GJXXADDS is the Bundle key that carries the reply text to
	 * handler.
	 */
	private static final int GJXXADD = 99;
	private static final String GJXXADDS = "GJXXADDS";
	private ProgressDialog prd;
	/**
	 * Mode read from the intent, either ADD or FIX; submit and handler branch on it.
	 */
	private int TZZT = 0;
	public static final int ADD = 0x4d;
	public static final int FIX = 0x58;
	public static final String ADD_FIX = "ADDORFIX";
	private Resources res;
	private EditText edit_hymc;
	private EditText edit_jdsj;
	private EditText edit_jdfs;
	private EditText edit_jdyg;
	private MyEditText edit_sjnr;
	private TextView tv_kqtx;
	private CheckBox cb_kqtx;
	private EditText edit_txlx;
	private EditText edit_txsj;
	/**
	 * Record values sent by submit; in FIX mode they start from the intent map, and khgj_bh and
	 * khgj_czy are only ever set there.
	 */
	String khgj_khbh = "";
	String khgj_bh = "";
	String khgj_ygbh = "";
	String khgj_gjr = "";
	String khgj_fs = "";
	String khgj_ms = "";
	String khgj_date = "";
	String khgj_txyn = "N";
	String khgj_txlx = "";
	String khgj_datetx = "";
	String khgj_czy = "";
	
	/**
	 * Request code for the staff picker, matched in onActivityResult.
	 */
	private final int YGReCode = 100;
	//提醒时间类型
	int Txsjlx = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_qzhy_gjxx_add);
		res = getResources();
		InitTitle();
		FindViews();
		InitViews();
		// Runs after InitViews so that, in FIX mode, the stored values replace the defaults
		// InitViews wrote.
		GetIntent();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Shows the current time as the contact time and starts the reminder as type 0, which also
	 * gives edit_txsj its date-and-time picker.
	 */
	private void InitViews() {
		String time_now = MyTimeUtil.DateAndTime();
		edit_jdsj.setText(time_now);
		txsj_init(Txsjlx);
	}
	private void InitTitle() {
		Child_title.init(this, R.string.hygl_qzhy_hygj);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				// Save in the title bar is the only path to submit.
				submit();
			}
		});
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void FindViews() {
		this.edit_hymc = (EditText) findViewById(R.id.edit_hymc);
		this.edit_jdsj = (EditText) findViewById(R.id.edit_jdsj);
		this.edit_jdfs = (EditText) findViewById(R.id.edit_jdfs);
		this.edit_jdyg = (EditText) findViewById(R.id.edit_jdyg);
		this.edit_sjnr = (MyEditText) findViewById(R.id.edit_sjnr);
		this.tv_kqtx = (TextView) findViewById(R.id.tv_kqtx);
		this.cb_kqtx = (CheckBox) findViewById(R.id.cb_kqtx);
		this.edit_txlx = (EditText) findViewById(R.id.edit_txlx);
		this.edit_txsj = (EditText) findViewById(R.id.edit_txsj);
		//点击事件
		this.edit_hymc.setOnClickListener(this);
		this.edit_jdsj.setOnClickListener(this);
		this.edit_jdfs.setOnClickListener(this);
		this.edit_jdyg.setOnClickListener(this);
		this.tv_kqtx.setOnClickListener(this);
		this.cb_kqtx.setOnClickListener(this);
		this.edit_txlx.setOnClickListener(this);
		this.edit_txsj.setOnClickListener(this);
		//禁止复制编辑框内容
		if(Build.VERSION.SDK_INT>=11){
			BanCopyEdit bancopy = new BanCopyEdit();
			this.edit_hymc.setCustomSelectionActionModeCallback(bancopy);
			this.edit_jdsj.setCustomSelectionActionModeCallback(bancopy);
			this.edit_jdfs.setCustomSelectionActionModeCallback(bancopy);
			this.edit_jdyg.setCustomSelectionActionModeCallback(bancopy);
			this.edit_sjnr.setCustomSelectionActionModeCallback(bancopy);
			this.edit_txlx.setCustomSelectionActionModeCallback(bancopy);
			this.edit_txsj.setCustomSelectionActionModeCallback(bancopy);
		}
	}
	private void GetIntent() {
		Intent it = getIntent();
		if(it!=null){
			// With no ADD_FIX extra the screen opens in ADD mode; a value other than ADD or FIX
			// fills nothing.
			this.TZZT = it.getIntExtra(ADD_FIX, ADD);
			switch(this.TZZT){
			case ADD:
				this.edit_hymc.setText(it.getStringExtra("qzhy_xm"));
				this.edit_hymc.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
				this.khgj_khbh = it.getStringExtra("qzhy_bh");
				break;
			case FIX:
				this.edit_hymc.setText(it.getStringExtra("qzhy_xm"));
				this.edit_hymc.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
				// FIX mode needs the "Map" extra; khgj_txlx and khgj_txyn must be present, since
				// switching on or calling equalsIgnoreCase on a null String throws.
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) it.getSerializableExtra("Map");
				this.khgj_khbh = map.get("khgj_khbh");
				this.khgj_bh = map.get("khgj_bh");
				this.khgj_date = map.get("khgj_date");
				this.khgj_ms = map.get("khgj_ms");
				this.khgj_fs = map.get("khgj_fs");
				this.khgj_txyn = map.get("khgj_txyn");
				this.khgj_datetx = map.get("khgj_datetx");
				this.khgj_txlx = map.get("khgj_txlx");
				this.khgj_ygbh = map.get("khgj_ygbh");
				this.khgj_gjr = map.get("khgj_gjr");
				this.khgj_czy = map.get("khgj_czy");
				// A type text matching none of these leaves Txsjlx at its current value, 0 unless
				// txsj_init has changed it.
				switch(this.khgj_txlx){
				case "当次提醒":this.Txsjlx = 0;
					break;
				case "每天提醒":this.Txsjlx = 1;
					break;
				case "每月提醒":this.Txsjlx = 2;
					break;
				case "每年提醒":this.Txsjlx = 3;
					break;
				}
				if(this.khgj_txyn.equalsIgnoreCase("y")){
					this.cb_kqtx.setChecked(true);
				}else if(this.khgj_txyn.equalsIgnoreCase("n")){
					this.cb_kqtx.setChecked(false);
				}
				this.edit_jdyg.setText(this.khgj_gjr);
				this.edit_jdfs.setText(this.khgj_fs);
				this.edit_sjnr.setText(this.khgj_ms);
				this.edit_txlx.setText(this.khgj_txlx);
				this.edit_jdsj.setText(this.khgj_date);
				// txsj_init must run before setText below, because it overwrites edit_txsj with a
				// default for the type and binds the matching picker.
				txsj_init(this.Txsjlx);
				this.edit_txsj.setText(SjToTxlx(this.Txsjlx,this.khgj_datetx));
				break;
			}
		}
	}
	/**
	 * Reads the form back into the khgj_* fields, checks the required ones and sends the add/edit
	 * request.
	 */
	private void submit() {
		this.khgj_gjr = this.edit_jdyg.getText().toString();
		this.khgj_fs = this.edit_jdfs.getText().toString();
		this.khgj_ms = this.edit_sjnr.getText().toString();
		// The picker text may hold two tabs between date and time; the server string uses one
		// space.
		this.khgj_date = this.edit_jdsj.getText().toString().replace("\t\t", " ");
		this.khgj_txlx = this.edit_txlx.getText().toString();
		this.khgj_datetx = TxlxTosj(Txsjlx,edit_txsj);
		// The box's state decides the flag sent, whatever khgj_txyn held before.
		if(this.cb_kqtx.isChecked()){
			this.khgj_txyn = "Y";
		}else{
			this.khgj_txyn = "N";
		}
		// Staff and content are required; the first one missing shows its toast and nothing is
		// sent.
		if(TextUtils.isEmpty(this.khgj_gjr)){
			MyTopToast.show(this, R.string.hygl_qzhy_add_gjxx_t4_toast);
		}else if(TextUtils.isEmpty(this.khgj_ms)){
			MyTopToast.show(this, R.string.hygl_qzhy_add_gjxx_t5_toast);
		}else{
		//设置Json
		//总JSON
		JSONObject person = new JSONObject();
		//个人信息用的JSON
		JSONObject person2 = new JSONObject();
		try {
			// "1" marks an add and "2" an edit for the server.
			if(this.TZZT==FIX){
				person2.put("khgj_zjxg", "2");
			}else if(this.TZZT==ADD){
				person2.put("khgj_zjxg", "1");
			}
			person2.put("khgj_khbh", this.khgj_khbh);
			person2.put("khgj_bh", this.khgj_bh);
			person2.put("khgj_date", this.khgj_date);
			person2.put("khgj_ms", this.khgj_ms);
			person2.put("khgj_fs", this.khgj_fs);
			person2.put("khgj_txyn", this.khgj_txyn);	
			person2.put("khgj_datetx", this.khgj_datetx);	
			person2.put("khgj_txlx", this.khgj_txlx);	
			person2.put("khgj_ygbh", this.khgj_ygbh);
			person2.put("khgj_gjr", this.khgj_gjr);
			person2.put("khgj_czy", this.khgj_czy);
			person2.put("aczy", HeadPF.getCzy());
			//获取信息
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//产生URL
		StringBuffer sb = new StringBuffer();
		//接口
		sb.append("AddKhgj?");
		//添加头信息
		sb.append(HeadPF.GetHeadPF());
		//添加JSON值
		sb.append(person.toString());
		//拼接URL结束
		sb.append("&");
		//提交服务器
		new AddKhgjThread(sb).start();
		System.gc();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edit_jdsj:
			MyTimeDialog.DateAndTimeshow(this.edit_jdsj, Calendar.getInstance());
			break;
		case R.id.edit_jdfs:
			JdfsDialog(this.edit_jdfs);
			break;
		case R.id.edit_jdyg:
			Intent it = new Intent(this, Select_ygxx.class);
			// The chosen staff member returns through onActivityResult with YGReCode.
			startActivityForResult(it, this.YGReCode);
			Child_anim.start2(this);
			break;
		// The label and the box both toggle the reminder through KQTX.
		case R.id.tv_kqtx:
			KQTX();
			break;
		case R.id.cb_kqtx:
			KQTX();
			break;
		case R.id.edit_txlx:
			TXLX();
			break;
		default:
			break;
		}
	}
	/**
	 * Item index 0–3 becomes the reminder type through txsj_init, so this order must match the
	 * cases there, in TxlxTosj, in SjToTxlx and the text mapping in GetIntent.
	 */
	private void TXLX() {
		String t1 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t6_t1);
		String t2 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t6_t2);
		String t3 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t6_t3);
		String t4 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t6_t4);
		final String []items = new String[]{t1,t2,t3,t4};
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.hygl_rcsj_add_gjxx_t6);
		al.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Hygl2_qzhy_gjxx_add.this.edit_txlx.setText(items[which]);
				txsj_init(which);
			}});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}
	/**
	 * Flips the reminder from khgj_txyn, not from the box's own state, and sets the box to match.
	 */
	private void KQTX() {
		if(khgj_txyn.equals("N")){
			this.cb_kqtx.setChecked(true);
			khgj_txyn = "Y";
		}else{
			this.cb_kqtx.setChecked(false);
			khgj_txyn = "N";
		}
	}
	/**
	 * Stores the type in Txsjlx, resets edit_txsj to that type's default text and swaps its click
	 * listener for the matching picker. Type 2 starts at day 1 of the month and type 3 at January
	 * 1st, each followed by two tabs and the current time.
	 */
	private void txsj_init(int which) {
		this.Txsjlx = which;
		switch(which){
		case 0://当次提醒
			this.edit_txsj.setText(MyTimeUtil.DateAndTime());
			this.edit_txsj.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTimeDialog.DateAndTimeshow(
							Hygl2_qzhy_gjxx_add.this.edit_txsj,
							Calendar.getInstance());
				}
			});
			break;
		case 1://每天
			this.edit_txsj.setText(MyTimeUtil.Time());
			this.edit_txsj.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Calendar cal = Calendar.getInstance();
							MyTimeDialog.Timeshow(edit_txsj,cal);
						}
					});
			break;
		case 2://每月
			this.edit_txsj.setText("每月1日"+"\t\t"+ MyTimeUtil.Time());
			this.edit_txsj.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MyTimeDialog.BaseDayshow(edit_txsj);
						}
					});
			break;
		case 3://每年
			this.edit_txsj.setText("每年1月1日"+"\t\t"+ MyTimeUtil.Time());
			this.edit_txsj.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MyTimeDialog.BaseMonthDayshow(edit_txsj);
						}
					});
			break;
		}
	}
	/**
	 * Turns the shown reminder text into the "date time" string sent to the server, taking the
	 * missing parts from today; the picker's day suffix "号" is dropped like "日". For type 2,
	 * "每月15日\t\t08:30" becomes "<year>-<month>-15 08:30"; for type 3, "每年3月15日\t\t08:30" becomes
	 * "<year>-3-15 08:30".
	 */
	private String TxlxTosj(int txsjlx,TextView edit_txsj) {
		String hysj_datetx = edit_txsj.getText().toString();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		switch(txsjlx){
		case 0://当次提醒
			hysj_datetx = hysj_datetx.replace("\t\t", " ");
			break;
		case 1://每天
			// Type 1 uses today's date with the shown time, unpadded: for March 5th and "08:30",
			// "<year>-3-5 08:30".
			hysj_datetx = year + "-" + month + "-" + day + " " 
					+edit_txsj.getText().toString();
			break;
		case 2://每月
			hysj_datetx = year + "-" + month + "-" 
					+hysj_datetx.replace("每月","").replace("日", "").replace("号", "")
						.replace("\t\t", " ");
			break;
		case 3://每年
			hysj_datetx = year + "-" 
					+hysj_datetx.replace("每年","").replace("月", "-")
						.replace("日", "").replace("号", "").replace("\t\t", " ");
			break;
		}
		return hysj_datetx;
	}
	/**
	 * Reverses TxlxTosj for FIX mode: splits the stored "date time" on a space, so DATE must
	 * contain one or DATES[1] throws. For type 2, "<y>-03-15 08:30" gives "每月15日\t\t08:30"; for
	 * type 3 it gives "每年03月15日\t\t08:30".
	 */
	private String SjToTxlx(int txsjlx,String DATE){
		String RK = "";
		String[] DATES = DATE.split(" ");
		String[] date = DATES[0].split("-");
		// Times written as "08:30" contain no "-", so time[0] is the whole time.
		String[] time = DATES[1].split("-");
		switch(txsjlx){
		case 0://当次提醒
			RK = DATE.replace(" ", "\t\t");
			break;
		case 1://每天
			RK = DATES[1];
			break;
		case 2://每月
			RK =  "每月"+date[2] +"日"+ "\t\t" + time[0] ;
			break;
		case 3://每年
			RK = "每年"+date[1] +"月"+date[2] +"日"+ "\t\t" + time[0];
			break;
		}
		return RK;
	}
	
	/**
	 * Offers five contact methods and writes the chosen one into the given field.
	 */
	private void JdfsDialog(final EditText edit_jdfs) {
		String t1 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t3_t1);
		String t2 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t3_t2);
		String t3 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t3_t3);
		String t4 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t3_t4);
		String t5 = this.res.getString(R.string.hygl_rcsj_add_gjxx_t3_t5);
		final String []FS = new String[]{t1,t2,t3,t4,t5};
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.hygl_rcsj_add_gjxx_t3);
		al.setItems(FS, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edit_jdfs.setText(FS[which]);
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}
	/**
	 * 这是一个跨Activity传值的返回方法，主要根据资源ID跟回调值ID作所需要的操作。
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case YGReCode:
			if(RESULT_OK == resultCode){
				// A RESULT_OK reply must carry data; only the staff id and name are read from it.
				Bundle bun = data.getExtras();
				if(bun!=null){
					this.khgj_ygbh = bun.getString("ygxx_bh");
					this.khgj_gjr = bun.getString("ygxx_xm");
					this.edit_jdyg.setText(this.khgj_gjr);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created on the main thread, so its messages run there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GJXXADD: {
				Bundle bundle = msg.getData();
				String zt = bundle.getString(GJXXADDS);
				try {
					// Expects a reply like {"Info":{"zt":...}}; "true" in any case means success,
					// and any other zt text is shown to the user.
					JSONObject jl = new JSONObject(zt);
					JSONObject Info = jl.getJSONObject("Info");
					String info = Info.getString("zt");
					if(info.equalsIgnoreCase("true")){
						if (TZZT == FIX) {
							MyTopToast.show(Hygl2_qzhy_gjxx_add.this,
									R.string.Public_Dialog_fix_success);
						} else {
							MyTopToast.show(Hygl2_qzhy_gjxx_add.this,
									R.string.Public_Dialog_add_success);
						}
						new UpdateZDTX(getApplicationContext());
						
						// Success returns RESULT_OK so the calling screen can react.
						Intent it = new Intent(Hygl2_qzhy_gjxx_add.this, Hygl2_qzhy_gjxx.class);
						setResult(RESULT_OK, it);
						finish();
						Child_anim.exit2(Hygl2_qzhy_gjxx_add.this);
					}else{
						AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_qzhy_gjxx_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is closed whether the reply parsed or not.
				if(prd!=null){prd.cancel();}
				break;
			}
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hygl2_qzhy_gjxx_add.this,
						R.string.Public_Network_error);
				if(prd!=null){prd.cancel();}
			}	
		}
	};
	
	/**
	 * 联网线程
	 */
	private class AddKhgjThread extends Thread {
		private StringBuffer sb;
		
		public AddKhgjThread(StringBuffer sb) {
			this.sb = sb;
			// Runs on the thread that creates this object, so the progress dialog appears before
			// the request starts; handler cancels it through prd.
			prd = MyProgressDialog.show(Hygl2_qzhy_gjxx_add.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag", this.sb.toString());
			// Blocks until MySocket.PostGet returns the server reply.
			String zt = MySocket.PostGet(this.sb.toString());
			Log.v("looktag",""+zt);
			// A null reply and "NetWorkError" both go to the same network-error message, 44.
			if (zt == null) {
				//提示网络不给力，做异常处理
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals(MySocket.Con_Error)) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(GJXXADDS, zt);
				Message mes = handler.obtainMessage();
				mes.what = GJXXADD;
				mes.setData(bun);
				handler.sendMessage(mes);
				// This thread has no Runnable, so Thread.run does nothing here.
				super.run();
			}
		}
	}
}
