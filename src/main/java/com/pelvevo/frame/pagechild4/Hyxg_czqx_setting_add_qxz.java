/*
 * Screen for creating or editing an operation-permission group: a name field plus four collapsible
 * groups of checkboxes. Each group is encoded as a string of '1' and '2' characters, one per slot.
 * CB1listener to CB4listener keep the StringBuffers Sf1–Sf4 and the counters cb1_cc–cb4_cc in step
 * with every checkbox change. In edit mode, GetIntent replays a stored group's strings onto the
 * checkboxes. The save button then sends the strings to the server from a background thread, and
 * the result is handled on the UI thread by the handler.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyTopToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作权限的修改,新建权限组界面
 */
public class Hyxg_czqx_setting_add_qxz extends MyGcActivity{

	/** 日常操作 */
	private View qxz_rccz;
	/** 会员管理 */
	private View qxz_hygl;
	/** 统计报表 */
	private View qxz_tjbb;
	/** 系统设置 */
	private View qxz_xtsz;
	
	/** 日常操作 v标记*/
	private View v_rccz;
	/** 会员管理 v标记*/
	private View v_hygl;
	/** 统计报表 v标记*/
	private View v_tjbb;
	/** 系统设置 v标记*/
	private View v_xtsz;
	
	/** 日常操作 的 总_选 */
	private CheckBox cb_rccz;
	/** 会员管理  的 总_选 */
	private CheckBox cb_hygl;
	/** 统计报表  的 总_选 */
	private CheckBox cb_tjbb;
	/** 系统设置 的总_选 */
	private CheckBox cb_xtsz;
	
	/** 日常操作 */
	private View handle_qxz_rccz;
	/** 会员管理*/
	private View handle_qxz_hygl;
	/** 统计报表*/
	private View handle_qxz_tjbb;
	/** 系统设置 */
	private View handle_qxz_xtsz;
	
	private EditText edit_qxzname;
	
	/** 权限名称 */
	private String Qx_mc="";
	/** 权限编号 */
	private String Qx_bh="";
	/** 日常操作 */
	private String Qx_rccz="";
	/** 会员管理*/
	private String Qx_hygl="";
	/** 统计报表*/
	private String Qx_cxtj="";
	/** 系统设置 */
	private String Qx_xtsz="";
	/** 日常  操作权限的标号 */
	private int[] qxz1;
	/** 会员管理  操作权限的标号 */
	private int[] qxz2;
	/** 统计报表  操作权限的标号 */
	private int[] qxz3;
	/** 系统设置  操作权限的标号 */
	private int[] qxz4;
	
	private ProgressDialog prd;
	
	/** 日常  操作权限的标号  的多选框的组 */
	private CheckBox[] CBZ1;
	/** 会员管理 操作权限的标号  的多选框的组*/
	private CheckBox[] CBZ2;
	/** 统计报表 操作权限的标号  的多选框的组*/
	private CheckBox[] CBZ3;
	/** 系统设置 操作权限的标号  的多选框的组 */
	private CheckBox[] CBZ4;
	/** 日常 操作*/
	private StringBuffer Sf1;
	/** 会员管理*/
	private StringBuffer Sf2;
	/** 统计报表*/
	private StringBuffer Sf3;
	/** 系统设置 */
	private StringBuffer Sf4;
	
	/**
	 * Chosen from the AFQX intent extra; selects the title text, the Qx_AF flag sent to the server
	 * and the success message.
	 */
	public  int ADDorFix = ADDQX;
	public static final int ADDQX =11;
	public static final int FIXQX =12;
	/**
	 * Intent extra keys: AFQX carries ADDQX or FIXQX, and MAP carries the stored group as a
	 * HashMap of strings.
	 */
	public static final String AFQX = "AFQX";
	public static final String MAP = "MAP";
	
	/**
	 * Message code and bundle key the worker thread uses to hand the raw server reply to the
	 * handler.
	 */
	private static final int ADDFIXQXZ = 100;
	private static final String ADDFIXQXZS = "ADDFIXQXZS";
	/**
	 * Slot values in each permission string: one means unchecked, two means checked.
	 */
	private static final String one = "1";
	private static final String two = "2";

	/**
	 * Array position i is character i of the matching permission string, so order matters. Zero
	 * entries pad the strings to lengths 10, 4, 10 and 8, which GetIntent requires. A zero slot
	 * gets no listener, so it stays '1' unless a view is found for it.
	 */
	public Hyxg_czqx_setting_add_qxz() {
		// 空位为 0, 保持权限串的长度
		qxz1 = new int[]{R.id.cb1_sshy,R.id.cb1_hyxf,R.id.cb1_jfdh,R.id.cb1_hyth
				,R.id.cb1_addhy,R.id.cb1_hycz,0,0,0,0};
		qxz2 = new int[]{R.id.cb2_hyzlgl,R.id.cb2_rcsj,R.id.cb2_qzhy,R.id.cb2_rctx};
		qxz3 = new int[]{R.id.cb3_hyxfmx,R.id.cb3_stkqk,R.id.cb3_hycztj2,R.id.cb3_jfdhcx,R.id.cb3_hyxfph,
				R.id.cb3_spxsph,R.id.cb3_xslrtj,R.id.cb3_ygyjtj,R.id.cb3_yyzhtj,0};
		qxz4 = new int[]{
				R.id.cb4_hyxg,R.id.cb4_spxm,R.id.cb4_ygxx,
				R.id.cb4_czqx,
				0,
				0,
				R.id.cb4_txczrz,0
				};
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_hyxg_czqx_setting_add_qxz);
		// FindViews must run before GetIntent, because GetIntent fills edit_qxzname and the
		// checkbox arrays that FindViews creates.
		InitTitle();
		FindViews();
		GetIntent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Number of checked boxes in each group; zero unchecks that group's master box, any other
	 * value checks it.
	 */
	private int cb1_cc = 0;
	private int cb2_cc = 0;
	private int cb3_cc = 0;
	private int cb4_cc = 0;
	/** 1号选择框的选择状态 */
	CompoundButton.OnCheckedChangeListener  CB1listener =new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (int i = 0; i < CBZ1.length; i++) {
				if (CBZ1[i]!=null) {
					if (buttonView.getId()==CBZ1[i].getId()) {
						if (isChecked) {
							cb1_cc++;
							Sf1.deleteCharAt(i);
							Sf1.insert(i, two);
						} else {
							cb1_cc--;
							Sf1.deleteCharAt(i);
							Sf1.insert(i, one);
						}
					}
				}
			}
			// The master box has only a click listener, so this setChecked does not feed back into
			// CBZ_listener.
			if (cb1_cc==0) {
				cb_rccz.setChecked(false);
			}else{
				cb_rccz.setChecked(true);
			}
		}
	};
	/** 2号选择框的选择状态*/
	CompoundButton.OnCheckedChangeListener  CB2listener =new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (int i = 0; i < CBZ2.length; i++) {
				if (CBZ2[i]!=null) {
					if (buttonView.getId()==CBZ2[i].getId()) {
						if (isChecked) {
							cb2_cc++;
							Sf2.deleteCharAt(i);
							Sf2.insert(i, two);
						} else {
							cb2_cc--;
							Sf2.deleteCharAt(i);
							Sf2.insert(i, one);
						}
					}
				}
			}
			if (cb2_cc==0) {
				cb_hygl.setChecked(false);
			}else{
				cb_hygl.setChecked(true);
			}
		}
	};
	/** 3号选择框的选择状态*/
	CompoundButton.OnCheckedChangeListener  CB3listener =new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (int i = 0; i < CBZ3.length; i++) {
				if (CBZ3[i]!=null) {
					if (buttonView.getId()==CBZ3[i].getId()) {
						if (isChecked) {
							cb3_cc++;
							Sf3.deleteCharAt(i);
							Sf3.insert(i, two);
						} else {
							cb3_cc--;
							Sf3.deleteCharAt(i);
							Sf3.insert(i, one);
						}
					}
				}
			}
			if (cb3_cc==0) {
				cb_tjbb.setChecked(false);
			}else{
				cb_tjbb.setChecked(true);
			}
		}
	};
	/** 4号选择框的选择状态*/
	CompoundButton.OnCheckedChangeListener  CB4listener =new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (int i = 0; i < CBZ4.length; i++) {
				if (CBZ4[i]!=null) {
					if (buttonView.getId()==CBZ4[i].getId()) {
						if (isChecked) {
							cb4_cc++;
							Sf4.deleteCharAt(i);
							Sf4.insert(i, two);
						} else {
							cb4_cc--;
							Sf4.deleteCharAt(i);
							Sf4.insert(i, one);
						}
					}
				}
			}
			if (cb4_cc==0) {
				cb_xtsz.setChecked(false);
			}else{
				cb_xtsz.setChecked(true);
			}
		}
	};
	/** 各个组的总选框的监听器  */
	View.OnClickListener CBZ_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cb_rccz:
					if (cb_rccz.isChecked()) {
						for (int i = 0; i < CBZ1.length; i++) {
							if (CBZ1[i]!=null) {
								CBZ1[i].setChecked(true);
							}
						}
					}else{
						for (int i = 0; i < CBZ1.length; i++) {
							if (CBZ1[i]!=null) {
								CBZ1[i].setChecked(false);
							}
						}
					}
					break;
				case R.id.cb_hygl:
					if (cb_hygl.isChecked()) {
						for (int i = 0; i < CBZ2.length; i++) {
							if (CBZ2[i]!=null) {
								CBZ2[i].setChecked(true);
							}
						}
					}else{
						for (int i = 0; i < CBZ2.length; i++) {
							if (CBZ2[i]!=null) {
								CBZ2[i].setChecked(false);
							}
						}
					}
					break;
				case R.id.cb_tjbb:
					if (cb_tjbb.isChecked()) {
						for (int i = 0; i < CBZ3.length; i++) {
							if (CBZ3[i]!=null) {
								CBZ3[i].setChecked(true);
							}
						}
					}else{
						for (int i = 0; i < CBZ3.length; i++) {
							if (CBZ3[i]!=null) {
								CBZ3[i].setChecked(false);
							}
						}
					}
					break;
				case R.id.cb_xtsz:
					if (cb_xtsz.isChecked()) {
						for (int i = 0; i < CBZ4.length; i++) {
							if (CBZ4[i]!=null) {
								CBZ4[i].setChecked(true);
							}
						}
					}else{
						for (int i = 0; i < CBZ4.length; i++) {
							if (CBZ4[i]!=null) {
								CBZ4[i].setChecked(false);
							}
						}
					}
					break;
				}
			}
		};
	/**  展开列表的监听器  */
	View.OnClickListener Extend_list = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.handle_qxz_rccz:
				if (qxz_rccz.getVisibility()==View.GONE) {
					qxz_rccz.setVisibility(View.VISIBLE);
					v_rccz.setBackgroundResource(R.drawable.right_arrow);
				}else{
					qxz_rccz.setVisibility(View.GONE);
					v_rccz.setBackgroundResource(R.drawable.down_arrow);
				}
				break;
			case R.id.handle_qxz_hygl:
				if (qxz_hygl.getVisibility()==View.GONE) {
					qxz_hygl.setVisibility(View.VISIBLE);
					v_hygl.setBackgroundResource(R.drawable.right_arrow);
				}else{
					qxz_hygl.setVisibility(View.GONE);
					v_hygl.setBackgroundResource(R.drawable.down_arrow);
				}
				break;
			case R.id.handle_qxz_tjbb:
				if (qxz_tjbb.getVisibility()==View.GONE) {
					qxz_tjbb.setVisibility(View.VISIBLE);
					v_tjbb.setBackgroundResource(R.drawable.right_arrow);
				}else{
					qxz_tjbb.setVisibility(View.GONE);
					v_tjbb.setBackgroundResource(R.drawable.down_arrow);
				}
				break;
			case R.id.handle_qxz_xtsz:
				if (qxz_xtsz.getVisibility()==View.GONE) {
					qxz_xtsz.setVisibility(View.VISIBLE);
					v_xtsz.setBackgroundResource(R.drawable.right_arrow);
				}else{
					qxz_xtsz.setVisibility(View.GONE);
					v_xtsz.setBackgroundResource(R.drawable.down_arrow);
				}
				break;
			}
		}
	};
	/** 从Intent获取信息 */
	private void GetIntent(){
		Intent it = getIntent();
		if (it!=null) {
			// Without the extra the screen stays in add mode, so Qx_bh remains empty.
			ADDorFix = it.getIntExtra(AFQX, ADDQX);
			if (ADDorFix==FIXQX) {
				Child_title.Title.setText(R.string.Setting_Hyxg_czqxz_fix);
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) it.getSerializableExtra(MAP);
				Qx_bh = map.get("Qx_bh");
				Qx_mc = map.get("Qx_mc");
				Qx_rccz = map.get("Qx_rccz");
				Qx_hygl = map.get("Qx_hygl");
				Qx_cxtj = map.get("Qx_cxtj");
				Qx_xtsz = map.get("Qx_xtsz");
				edit_qxzname.setText(Qx_mc);
				edit_qxzname.setSelection(Qx_mc.length());
				// Each string must have its slot count from the constructor arrays; otherwise a
				// toast is shown and the screen closes. The single | evaluates every length test.
				if (Qx_rccz.length()!=10
						|Qx_hygl.length()!=4|Qx_cxtj.length()!=10
						|Qx_xtsz.length()!=8) {
					MyTopToast.show(Hyxg_czqx_setting_add_qxz.this, R.string.Setting_Hyxg_czqxz_no);
					finish();
					Child_anim.exit(this);
				}else{
					// setChecked fires the group listeners, which rewrite the buffers and counters
					// from the stored value. A '1' on an unchecked box triggers nothing, and
					// characters other than '1' or '2' leave the slot at its default '1'.
					for (int i = 0; i < Qx_rccz.length(); i++) {
						String scb = String.valueOf(Qx_rccz.charAt(i));
						if (scb.equals(one)) {
							if (CBZ1[i]!=null) {
								CBZ1[i].setChecked(false);
							}
						} else if (scb.equals(two)) {
							if (CBZ1[i]!=null) {
								CBZ1[i].setChecked(true);
							}
						}
					}
					for (int i = 0; i < Qx_hygl.length(); i++) {
						String scb = String.valueOf(Qx_hygl.charAt(i));
						if (scb.equals(one)) {
							if (CBZ2[i]!=null) {
								CBZ2[i].setChecked(false);
							}
						} else if (scb.equals(two)) {
							if (CBZ2[i]!=null) {
								CBZ2[i].setChecked(true);
							}
						}
					}
					for (int i = 0; i < Qx_cxtj.length(); i++) {
						String scb = String.valueOf(Qx_cxtj.charAt(i));
						if (scb.equals(one)) {
							if (CBZ3[i]!=null) {
								CBZ3[i].setChecked(false);
							}
						} else if (scb.equals(two)) {
							if (CBZ3[i]!=null) {
								CBZ3[i].setChecked(true);
							}
						}
					}
					for (int i = 0; i < Qx_xtsz.length(); i++) {
						String scb = String.valueOf(Qx_xtsz.charAt(i));
						if (scb.equals(one)) {
							if (CBZ4[i]!=null) {
								CBZ4[i].setChecked(false);
							}
						} else if (scb.equals(two)) {
							if (CBZ4[i]!=null) {
								CBZ4[i].setChecked(true);
							}
						}
					}
				}
				
			}
		}
	}
	/**
	 * The title's right-hand button becomes Save and triggers AddQxz.
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_czqxz_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddQxz();
			}
		});
	}
	
	private void FindViews() {
		edit_qxzname = (EditText) findViewById(R.id.edit_qxzname);
		handle_qxz_rccz = findViewById(R.id.handle_qxz_rccz);
		handle_qxz_hygl = findViewById(R.id.handle_qxz_hygl);
		handle_qxz_tjbb = findViewById(R.id.handle_qxz_tjbb);
		handle_qxz_xtsz = findViewById(R.id.handle_qxz_xtsz);
		
		v_rccz = findViewById(R.id.v_rccz);
		v_hygl = findViewById(R.id.v_hygl);
		v_tjbb = findViewById(R.id.v_tjbb);
		v_xtsz = findViewById(R.id.v_xtsz);
		
		qxz_rccz = findViewById(R.id.qxz_rccz);
		qxz_hygl = findViewById(R.id.qxz_hygl);
		qxz_tjbb = findViewById(R.id.qxz_tjbb);
		qxz_xtsz = findViewById(R.id.qxz_xtsz);
		
		handle_qxz_rccz.setOnClickListener(Extend_list);
		handle_qxz_hygl.setOnClickListener(Extend_list);
		handle_qxz_tjbb.setOnClickListener(Extend_list);
		handle_qxz_xtsz.setOnClickListener(Extend_list);
		
		cb_rccz = (CheckBox) findViewById(R.id.cb_rccz);
		cb_hygl = (CheckBox) findViewById(R.id.cb_hygl);
		cb_tjbb = (CheckBox) findViewById(R.id.cb_tjbb);
		cb_xtsz = (CheckBox) findViewById(R.id.cb_xtsz);
		
		cb_rccz.setOnClickListener(CBZ_listener);
		cb_hygl.setOnClickListener(CBZ_listener);
		cb_tjbb.setOnClickListener(CBZ_listener);
		cb_xtsz.setOnClickListener(CBZ_listener);
		
		// Each buffer starts as all '1', one character per slot, padding slots included, so index
		// i always lines up with CBZ arrays position i.
		CBZ1 = new CheckBox[qxz1.length];CBZ2 = new CheckBox[qxz2.length]
		;CBZ3 = new CheckBox[qxz3.length];CBZ4 = new CheckBox[qxz4.length];
		Sf1 = new StringBuffer();Sf2 = new StringBuffer();Sf3 = new StringBuffer();Sf4 = new StringBuffer();
		
		for (int i = 0; i < CBZ1.length; i++) {
			Sf1.append(one);
			// A slot whose view is not found stays null; every loop over the arrays skips nulls.
			CBZ1[i] =(CheckBox) findViewById(qxz1[i]);
			if (CBZ1[i]!=null) {
				CBZ1[i].setOnCheckedChangeListener(CB1listener);
			}
		}
		for (int i = 0; i < CBZ2.length; i++) {
			Sf2.append(one);
			CBZ2[i] =(CheckBox) findViewById(qxz2[i]);
			if (CBZ2[i]!=null) {
				CBZ2[i].setOnCheckedChangeListener(CB2listener);
			}
		}
		for (int i = 0; i < CBZ3.length; i++) {
			Sf3.append(one);
			CBZ3[i] =(CheckBox) findViewById(qxz3[i]);
			if (CBZ3[i]!=null) {
				CBZ3[i].setOnCheckedChangeListener(CB3listener);
			}
		}
		for (int i = 0; i < CBZ4.length; i++) {
			Sf4.append(one);
			CBZ4[i] =(CheckBox) findViewById(qxz4[i]);
			if (CBZ4[i]!=null) {
				CBZ4[i].setOnCheckedChangeListener(CB4listener);
			}
		}
	}
	/** 发送 添加权限 服务器 */
	private void AddQxz(){
		// A blank or whitespace-only name only shows a toast and sends nothing.
		Qx_mc = edit_qxzname.getText().toString().trim();
		if (TextUtils.isEmpty(Qx_mc)) {
			MyTopToast.show(Hyxg_czqx_setting_add_qxz.this, R.string.Setting_Hyxg_czqxz_add_name_null);
		} else {
			// Takes a snapshot of the buffers as they stand after all listener updates.
			Qx_rccz = Sf1.toString();
			Qx_hygl = Sf2.toString();
			Qx_cxtj = Sf3.toString();
			Qx_xtsz = Sf4.toString();
			Log.v("looktag", "日常操作:"+Qx_rccz);
			Log.v("looktag", "会员管理:"+Qx_hygl);
			Log.v("looktag", "统计报表:"+Qx_cxtj);
			Log.v("looktag", "系统设置:"+Qx_xtsz);
			
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				// '0' marks an add and '1' an edit; any other mode value leaves Qx_AF out.
				if (ADDorFix==ADDQX) {
					person2.put("Qx_AF", "0");
				}else if(ADDorFix==FIXQX){
					person2.put("Qx_AF", "1");
				}
				// In add mode this is the empty string, because only GetIntent sets it.
				person2.put("Qx_bh", Qx_bh);
				person2.put("Qx_mc", Qx_mc);
				person2.put("Qx_rccz", Qx_rccz);
				person2.put("Qx_hygl", Qx_hygl);
				person2.put("Qx_cxtj", Qx_cxtj);
				person2.put("Qx_xtsz", Qx_xtsz);
				person2.put("aczy", HeadPF.getCzy());
				person.put("info", person2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The request is "AddFixQxz?", then the HeadPF header text, then the JSON object, then
			// "&", for example AddFixQxz?…{"info":{…}}&.
			StringBuffer sb = new StringBuffer();
			sb.append("AddFixQxz?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			new AddFixQxzThread(sb).start();
		}
	}
	/**
	 * Runs the blocking MySocket.PostGet call off the UI thread and reports back only through
	 * handler messages.
	 */
	private class AddFixQxzThread extends Thread{
		private String con;
		public AddFixQxzThread(StringBuffer sb) {
			con = sb.toString();
		}
		@Override
		public void run() {
			Log.v("looktag", con);
			String zt = MySocket.PostGet(con);
			Log.v("looktag", zt+"");
			// A null reply and the literal "NetWorkError" are both reported as a connection error.
			if (zt==null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = ADDFIXQXZ;
					Bundle bun = new Bundle();
					bun.putString(ADDFIXQXZS, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
	
	/**
	 * The Handler is created with the activity, so handleMessage runs on the UI thread where the
	 * toasts, the dialog and finish are allowed.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDFIXQXZ:
				String dates = msg.getData().getString(ADDFIXQXZS);
				try {
					JSONObject json = new JSONObject(dates);
					// The reply is expected as {"Info":{"zt":…}}; only zt equal to "true" counts
					// as success.
					JSONObject json1 =  json.getJSONObject("Info");
					String info = json1.getString("zt");
					if (info.equals("true")) {
						if (ADDorFix==ADDQX) {
							MyTopToast.show(Hyxg_czqx_setting_add_qxz.this, R.string.Public_Dialog_add_success);
						}else if(ADDorFix==FIXQX){
							MyTopToast.show(Hyxg_czqx_setting_add_qxz.this, R.string.Public_Dialog_fix_success);
						}
						// RESULT_OK tells the calling screen that a group was added or changed.
						setResult(RESULT_OK, new Intent());
						finish();
						Child_anim.exit(Hyxg_czqx_setting_add_qxz.this);
					}else{
						// On failure the zt text itself is shown as the dialog message, and the
						// screen stays open for another try.
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_czqx_setting_add_qxz.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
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
			// A network failure shows a toast and keeps the entered data, so Save can be pressed
			// again.
			case MySocket.Con_Error_key:
				MyTopToast.show(Hyxg_czqx_setting_add_qxz.this, R.string.Public_Network_error);
				break;
			}
		}
	};
}
