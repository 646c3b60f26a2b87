/*
 * Lets the user add or edit one special rule line of a promotion plan. The rule targets a big
 * category, a small category or a single product, chosen by the page mode passed in the Intent. On
 * start it loads the category lists from the server on background threads. Each thread posts the
 * raw response, or a network-error code, to the handler, which parses it on the main thread. Save
 * validates the form, copies the chosen values into the Dzfamx_ fields, builds a JSON request and
 * posts it on another thread. A "true" reply returns RESULT_OK with ADDINFO set and closes the
 * page.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.public0.Select_spxx_cxfa;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.Smallhint;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener only for edit_mgxm and edit_zddl; edit_dzxmmc gets a
 * separate listener for each mode in GetIntent.
 */
public class Hyxg_cxfa_setting_add_teshu extends MyGcActivity implements
		View.OnClickListener {
	private MyApplication APP;
	/**加载提示**/
	private ProgressDialog prd;

	/** 定制大类 */
	private final int dlkey = 10;
	/** 定制大类key */
	private final String dlkeys = "spdl";
	/** 定制小类 */
	private final int xlkey = 11;
	/** 定制小类key */
	private final String xlkeys = "spxl";

	/**
	 * FL is the Intent extra key for the page mode; P1, P2 and P3 are the values 0, 1 and 2, and a
	 * missing extra falls back to P1.
	 */
	public static final String FL = "FLPAGE";
	
	public static final int P1 = 0;
	public static final int P2 = 1;
	public static final int P3 = 2;
    /**
     * FLYM decides which name/code pair (dlxm/dlbh, xlxm/xlbh or Dsp_mc/Dsp_bh) Save sends, and
     * which type value "0", "1" or "2" goes into Dzfamx_dzlx and Dzfamx_dzlxbh.
     */
    private int FLYM;
    
	/**
	 * dlbhs and dlmcs are parallel arrays, so index i holds the code and name of the same big
	 * category; the dlkey handler fills them, and both the mode-P1 picker and the edit_zddl picker
	 * read them.
	 */
	private String[] dlbhs;
	private String[] dlmcs;
	/**
	 * xlbhs and xlmcs are filled only in mode P2, where GetdefxlThread is started.
	 */
	private String[] xlbhs;
	private String[] xlmcs;
	
	private EditText edit_dzxmmc;
	private EditText edit_zkbl;
	
	private CheckBox cb_mxf;//满消费
	private EditText edit_mxf;
	
	private CheckBox cb_mgxm;//满购项目
	private EditText edit_mgxm;
	
	private CheckBox cb_zddl;//指定大类
	private EditText edit_zddl;
	private EditText edit_zddlmxf;
	
	
	/**
	 * SPADDS is passed as true to the product selector; the request codes SPADD_DDl and SPADD_DSP
	 * are what tell onActivityResult which field the picked item fills.
	 */
	public static final String SPADDS = "CXFAADDSP";//增加商品
	public static final int SPADD_DDl = 20;
	public static final int SPADD_DSP = 21;
	
	/**
	 * ADDINFO is the boolean result extra set to true after a successful save.
	 */
	public static final String ADDINFO = "ADDInfo";
	
	/**
	 * AddFaMxkey is the handler message code for the save response, and AddFaMxkeys is the Bundle
	 * key that carries its raw text.
	 */
	private final int AddFaMxkey = 111;
	private final String AddFaMxkeys = "FAMX";
	
	/**定制方案明细bh**/
	String Dzfamx_bh = "";
	/**定制方案明细所属定制方案**/
	String Dzfamx_dzfa = "";
	/**定制方案明细是否需要提醒**/
	String Dzfamx_bj = "";
	/**修改**/
	Serializable Smap = null;
	
	/**
	 * Only the pair that matches FLYM is sent; the others stay empty.
	 */
	String dlxm = "";//大类选择
	String dlbh = "";
	
	String xlxm = "";//小类选择
	String xlbh = "";
	
	String Dsp_bh = "";//商品选择
	String Dsp_mc = "";
	
	/**定制比例**/
	String Dzfamx_dzbl = "";
	/**定制类型**/
	String Dzfamx_dzlx = "";
	/**定制类型编号**/
	String Dzfamx_dzlxbh = "";
	/**定制满消费金额选否**/
	String Dzfamx_checkje = "0";
	/**定制满消费金额**/
	String Dzfamx_xfje = "0";
	/**定制满购项目选否**/
	String Dzfamx_checkxm = "0";
	/**定制满购项目**/
	String Dzfamx_xfxm = "";
	/**定制指定大类选否**/
	String Dzfamx_checkje2 = "0";
	/**定制指定大类消费金额**/
	String Dzfamx_xfje2 = "0";
	/**定制指定大类项目编号**/
	String Dzfamx_xmdlbh2 = "";
	/**定制指定大类项目名称**/
	String Dzfamx_xmdlmc2 = "";
	
	/**
	 * Addxg is sent as the string "1" or "2" and becomes 2 only when GetIsFix finds a "map" extra.
	 */
	private int Addxg = 1;//默认是为增加。1为增加，2为修改

	/** 是否是修改 */
	private boolean Fixzt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_cxfa_setting_add_teshu);
		// Order matters: the title must exist and the views must be found before GetIntent and
		// GetIsFix set texts and listeners on them.
		InitChild();
		FindViews();
		GetIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** 初始化 */
	private void InitChild() {
		// APP is later used by Save to get a plan id for a brand-new plan.
		APP = (MyApplication) getApplication();
		Child_title.init(this, R.string.Setting_Hyxg_cxfa_add_teshu);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		// The right title button always saves; GetIsFix only changes its text to "save" in edit
		// mode.
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存方案明细
	    		Save();
			}
		});
	}

	private void FindViews() {
		edit_dzxmmc = (EditText) findViewById(R.id.edit_dzxmmc);
		
		edit_zkbl = (EditText) findViewById(R.id.edit_zkbl);
		
		cb_mxf = (CheckBox) findViewById(R.id.cb_mxf);
		edit_mxf = (EditText) findViewById(R.id.edit_mxf);
		
		cb_mgxm = (CheckBox) findViewById(R.id.cb_mgxm);
		edit_mgxm = (EditText) findViewById(R.id.edit_mgxm);
		
		cb_zddl = (CheckBox) findViewById(R.id.cb_zddl);
		edit_zddl = (EditText) findViewById(R.id.edit_zddl);
		edit_zddlmxf = (EditText) findViewById(R.id.edit_zddlmxf);
		
		
		
		edit_zddl.setOnClickListener(this);
		edit_mgxm.setOnClickListener(this);
		// Smallhint builds the hint text for the ratio field.
		edit_zkbl.setHint(Smallhint.create(this, R.string.Setting_Hyxg_cxfa_add_teshu_t2_h));
	}
	/** 获取传值 */
	private void GetIntent() {
		Resources res = getResources();
		Intent it = getIntent();
		FLYM = it.getIntExtra(FL, P1);
		
		// Fixzt comes from the "fixzt" extra and only controls where Save takes Dzfamx_dzfa from.
		Fixzt = it.getBooleanExtra("fixzt", false);
		
		switch (FLYM) {
		case P1:
			Child_title.Title.setText(R.string.Setting_Hyxg_cxfa_add_td1);
			
			edit_dzxmmc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_cxfa_setting_add_teshu.this);
					al.setTitle(R.string.Setting_Hyxg_cxfa_add_teshu_sel_da);
					// Choosing row `which` copies the code and name from the same index of the
					// parallel arrays.
					al.setItems(dlmcs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dlbh = dlbhs[which];
							dlxm = dlmcs[which];
							edit_dzxmmc.setText(dlxm);
						}
					});
					al.create().show();
				}
			});
			
			break;
		case P2:
			Child_title.Title.setText(R.string.Setting_Hyxg_cxfa_add_td2);
			
			edit_dzxmmc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_cxfa_setting_add_teshu.this);
					al.setTitle(R.string.Setting_Hyxg_cxfa_add_teshu_sel_xiao);
					al.setItems(xlmcs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							xlbh = xlbhs[which];
							xlxm = xlmcs[which];
							edit_dzxmmc.setText(xlxm);
						}
					});
					al.create().show();
				}
			});
			
			// The small-category list is fetched only in this mode; the thread waits 300 ms before
			// sending its request.
			new GetdefxlThread().start();
			
			break;
		// The literal 2 is the value of P3, the single-product mode.
		case 2:
			Child_title.Title.setText(R.string.Setting_Hyxg_cxfa_add_td3);

			//设置右图标
			edit_dzxmmc.setCompoundDrawablesWithIntrinsicBounds(
					null, null, res.getDrawable(R.drawable.btn_add_26), null);
			
			edit_dzxmmc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(Hyxg_cxfa_setting_add_teshu.this, 
							Select_spxx_cxfa.class);
					it.putExtra(SPADDS, true);
					// The result comes back with request code SPADD_DSP and fills Dsp_bh and
					// Dsp_mc.
					startActivityForResult(it, SPADD_DSP);
				}
			});
			
			break;
		}

		// GetIsFix runs after the mode switch, so in edit mode its "fix" title replaces the title
		// set for the mode.
		GetIsFix(it, FLYM);
		
		// The dialog is closed by the handler when the big-category reply or a network error
		// arrives.
		prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
		new GetdefdlThread().start();//获取定制大类
	}

	/** 是否是修改  如果是修改则赋值*/
	private void GetIsFix(Intent it , int Fix) {
		// A "map" extra means an existing line is being edited; its values prefill both the fields
		// and the form.
		Smap = it.getSerializableExtra("map");
		if (Smap != null) {
			Addxg = 2;
			
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>)Smap;
			
			Child_title.Title.setText(R.string.Setting_Hyxg_cxfa_add_teshu_fix);
			Child_title.Title_right.setText(R.string.Public_save);
			
			// The stored name and code are placed in the pair that matches the page mode, so Save
			// later sends them back unchanged if nothing new is picked.
			switch (Fix) {
			case P1:
				dlxm = (String)map.get("Dzfamx_dzxmmc");
				dlbh = (String)map.get("Dzfamx_dzxm");
				edit_dzxmmc.setText(dlxm);
				break;
			case P2:
				xlxm = (String)map.get("Dzfamx_dzxmmc");
				xlbh = (String)map.get("Dzfamx_dzxm");
				edit_dzxmmc.setText(xlxm);
				break;
			case 2:
				Dsp_mc = (String)map.get("Dzfamx_dzxmmc");
				Dsp_bh = (String)map.get("Dzfamx_dzxm");
				edit_dzxmmc.setText(Dsp_mc);
				break;
			}
			
			//明细bh
			Dzfamx_bh = (String)map.get("Dzfamx_bh");
			//所属定制方案
			Dzfamx_dzfa = (String)map.get("Dzfamx_dzfa");
			//是否需要提醒
			Dzfamx_bj = (String)map.get("Dzfamx_bj");
			//定制比例
			Dzfamx_dzbl = (String)map.get("Dzfamx_dzbl");
			//定制类型
			Dzfamx_dzlx = (String)map.get("Dzfamx_dzlx");
			//定制类型bh
			Dzfamx_dzlxbh = (String)map.get("Dzfamx_dzlxbh");
			//定制消费金额选否
			Dzfamx_checkje = (String)map.get("Dzfamx_checkje");
			//定制消费金额
			Dzfamx_xfje = (String)map.get("Dzfamx_xfje");
			//定制消费项目选否
			Dzfamx_checkxm = (String)map.get("Dzfamx_checkxm");
			//定制消费项目
			Dzfamx_xfxm = (String)map.get("Dzfamx_xfxm");
			//定制指定大类选否
			Dzfamx_checkje2 = (String)map.get("Dzfamx_checkje2");
			//定制指定大类消费金额
			Dzfamx_xfje2 = (String)map.get("Dzfamx_xfje2");
			//定制指定大类项目编号
			Dzfamx_xmdlbh2 = (String)map.get("Dzfamx_xmdlbh2");
			//定制指定大类项目名称
			Dzfamx_xmdlmc2 = (String)map.get("Dzfamx_xmdlmc2");
			
			
			//选否赋值
			if (Dzfamx_checkje.equals("1")) {
				cb_mxf.setChecked(true);
			} else if (Dzfamx_checkje.equals("0")) {
				cb_mxf.setChecked(false);
			}
			if (Dzfamx_checkxm.equals("1")) {
				cb_mgxm.setChecked(true);
			} else if (Dzfamx_checkxm.equals("0")) {
				cb_mgxm.setChecked(false);
			}
			if (Dzfamx_checkje2.equals("1")) {
				cb_zddl.setChecked(true);
			} else if (Dzfamx_checkje2.equals("0")) {
				cb_zddl.setChecked(false);
			}
			

			edit_zkbl.setText(Dzfamx_dzbl);
			
			
			edit_mxf.setText(Dzfamx_xfje);
			// The field shows the name from "cpzl_mc", while the code stays in Dzfamx_xfxm for
			// Save.
			edit_mgxm.setText((String)map.get("cpzl_mc"));
			edit_zddl.setText(Dzfamx_xmdlmc2);
			edit_zddlmxf.setText(Dzfamx_xfje2);
		}
	}

	/** 保存方案明细 */
	private void Save() {
		// Validation runs top to bottom and stops at the first problem, showing a toast and
		// sending nothing.
		String dzxmmc = edit_dzxmmc.getText().toString().trim();// 定制项目名称
		
		Dzfamx_dzbl = edit_zkbl.getText().toString().trim();// 定制比例
		
		
		
		if (TextUtils.isEmpty(dzxmmc)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_cxfa_add_teshu_t1_isnull);
			return;
		}
		if (TextUtils.isEmpty(Dzfamx_dzbl)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_cxfa_add_teshu_t2_isnull);
			return;
		}
		
		// Only a leading dot is rejected: ".5" fails, while "0.5" and "5" pass.
		if (Dzfamx_dzbl.indexOf(".") == 0) {
			MyTopToast.show(this, R.string.Setting_Hyxg_cxfa_add_teshu_t2_is_error);
			return;
		}
		
		
		// When a box is unchecked its values are reset to "0" or "", so stale values loaded for
		// editing are not sent.
		if (cb_mxf.isChecked()) {
			Dzfamx_checkje = "1";//是否勾选定制满消费金额
			Dzfamx_xfje = edit_mxf.getText().toString().trim();//消费金额
			
			if (TextUtils.isEmpty(Dzfamx_xfje)) {
				MyTopToast.show(this, "请填写要达到的金额！");
				return;
			}
		} else {
			Dzfamx_checkje = "0";//是否勾选定制满消费金额
			Dzfamx_xfje = "0";
		}
		
		if (cb_mgxm.isChecked()) {
			Dzfamx_checkxm = "1";//是否勾选定制满购项目
			
			String mgxm = edit_mgxm.getText().toString().trim();//满购项目
			// Both the shown name and the code are needed; the code is set only by the product
			// selector result or by the loaded map.
			if (TextUtils.isEmpty(mgxm) || TextUtils.isEmpty(Dzfamx_xfxm)) {
				MyTopToast.show(this, "请选择要消费的项目！");
				return;
			}
		} else {
			Dzfamx_checkxm = "0";//是否勾选定制满购项目
			Dzfamx_xfxm = "";
		}
		
		if (cb_zddl.isChecked()) {
			Dzfamx_checkje2 = "1";//是否勾选定制指定大类
			Dzfamx_xfje2 = edit_zddlmxf.getText().toString().trim();
			Dzfamx_xmdlmc2 = edit_zddl.getText().toString().trim();
			// The code in Dzfamx_xmdlbh2 is set only by the edit_zddl picker or by the loaded map,
			// so typed text alone fails.
			if (TextUtils.isEmpty(Dzfamx_xmdlmc2) || TextUtils.isEmpty(Dzfamx_xmdlbh2)) {
				MyTopToast.show(this, "请选择要要指定的大类！");
				return;
			}
			if (TextUtils.isEmpty(Dzfamx_xfje2)) {
				MyTopToast.show(this, "请填写要达到的金额！");
				return;
			}
		} else {
			Dzfamx_checkje2 = "0";//是否勾选定制满指定大类
			Dzfamx_xfje2 = "0";
			Dzfamx_xmdlbh2 = "";
			Dzfamx_xmdlmc2 = "";
		}
		
		
		
		// The plan id comes from the "Dzfamx_dzfa" extra when fixzt is set, from APP.getONLYID()
		// for a new line with no map, and otherwise keeps the value read from the map.
		if (Fixzt) {
			//如果是修改的
			Dzfamx_dzfa = getIntent().getStringExtra("Dzfamx_dzfa");
		} else {
			if (Smap == null) {
				Dzfamx_dzfa = APP.getONLYID();//所属定制方案
			}
		}
		// The reminder flag is always sent as "N".
		Dzfamx_bj = "N";//是否需要提醒
		
		//提交JSON格式数据
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("Dzfamx_bh", Dzfamx_bh);
			person2.put("Dzfamx_dzfa", Dzfamx_dzfa);
			person2.put("Dzfamx_bj", Dzfamx_bj);
			person2.put("Addxg", String.valueOf(Addxg));
			
			// The type values follow FLYM, not the loaded Dzfamx_dzlx; for example, mode 1 sends
			// "1", "1", xlbh and xlxm.
			switch (FLYM) {
			case 0:
				person2.put("Dzfamx_dzlx", "0");
				person2.put("Dzfamx_dzlxbh", "0");
				person2.put("Dzfamx_dzxm", dlbh);
				person2.put("Dzfamx_dzxmmc", dlxm);
				break;
			case 1:
				person2.put("Dzfamx_dzlx", "1");
				person2.put("Dzfamx_dzlxbh", "1");
				person2.put("Dzfamx_dzxm", xlbh);
				person2.put("Dzfamx_dzxmmc", xlxm);
				break;
			case 2:
				person2.put("Dzfamx_dzlx", "2");
				person2.put("Dzfamx_dzlxbh", "2");
				person2.put("Dzfamx_dzxm", Dsp_bh);
				person2.put("Dzfamx_dzxmmc", Dsp_mc);
				break;
			}
			
			person2.put("Dzfamx_dzbl", Dzfamx_dzbl);
			person2.put("Dzfamx_checkje", Dzfamx_checkje);
			person2.put("Dzfamx_xfje", Dzfamx_xfje);
			person2.put("Dzfamx_checkxm", Dzfamx_checkxm);
			person2.put("Dzfamx_xfxm", Dzfamx_xfxm);
			person2.put("Dzfamx_checkje2", Dzfamx_checkje2);
			person2.put("Dzfamx_xfje2", Dzfamx_xfje2);
			person2.put("Dzfamx_xmdlbh2", Dzfamx_xmdlbh2);
			person2.put("Dzfamx_xmdlmc2", Dzfamx_xmdlmc2);
			
			// The server receives all line fields wrapped under "info".
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//开启线程保存
		StringBuffer sb = new StringBuffer();
		// The request text is the action name, then HeadPF.GetHeadPF(), then the JSON, then a
		// trailing "&".
		sb.append("AddCxfa_mx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		
		// The handler closes this dialog on either the save reply or a network error.
		prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
		new AddCxfaMxThread(sb).start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.edit_mgxm: {
			Intent it = new Intent(this, Select_spxx_cxfa.class);
			it.putExtra(SPADDS, true);
			// SPADD_DDl routes the picked item to Dzfamx_xfxm and edit_mgxm.
			startActivityForResult(it, SPADD_DDl);
			break;
		}
		case R.id.edit_zddl: {
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Setting_Hyxg_cxfa_add_teshu_sel_da);
			// This picker reuses the big-category arrays but stores its choice in the
			// Dzfamx_xmdlbh2/Dzfamx_xmdlmc2 fields, separate from dlbh/dlxm.
			al.setItems(dlmcs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Dzfamx_xmdlbh2 = dlbhs[which];
					Dzfamx_xmdlmc2 = dlmcs[which];
					edit_zddl.setText(Dzfamx_xmdlmc2);
				}
			});
			al.create().show();
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both results read the keys "Cpzl_bm" and "Cpzl_mc"; a cancelled result or empty extras
		// leaves the fields unchanged.
		if (requestCode == SPADD_DDl) {
			if (resultCode == RESULT_OK) {
				Bundle bun = data.getExtras();
				if (bun != null) {
					Dzfamx_xfxm = bun.getString("Cpzl_bm");
					String Cpzl_mc = bun.getString("Cpzl_mc");
					edit_mgxm.setText(Cpzl_mc);
				}
			}
		} else if (requestCode == SPADD_DSP) {
			if (resultCode == RESULT_OK) {
				Bundle bun = data.getExtras();
				if (bun != null) {
					Dsp_bh = bun.getString("Cpzl_bm");
					Dsp_mc = bun.getString("Cpzl_mc");
					edit_dzxmmc.setText(Dsp_mc);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 增加方案明细线程
	 */
	private class AddCxfaMxThread extends Thread {
		
		/**
		 * The request text is built by Save before the thread starts.
		 */
		private StringBuffer sb;
		
		public AddCxfaMxThread(StringBuffer sb) {
			this.sb = sb;
		}
		
		@Override
		public void run() {
			// The request and the reply are written to the log under "looktag".
			Log.v("looktag", sb.toString());
			
			String zt = MySocket.PostGet(sb.toString());
			
			Log.v("looktag", zt + "");
			
			// A null reply and the string "NetWorkError" both become Con_Error_key; any other
			// reply is passed raw for the handler to parse.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(AddFaMxkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = AddFaMxkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	/**
	 * 查询默认大类线程
	 */
	private class GetdefdlThread extends Thread {
		@Override
		public void run() {
			StringBuffer sb = new StringBuffer();
			// This request carries no JSON body, only the action name and the HeadPF header.
			sb.append("GetSpdl_list?");
			sb.append(HeadPF.GetHeadPF());

			Log.v("looktag", sb.toString());

			String zt = MySocket.PostGet(sb.toString());

			Log.v("looktag", zt + "");

			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(dlkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = dlkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * 获取默认小类
	 */
	private class GetdefxlThread extends Thread {
		@Override
		public void run() {
			try {
				// If the sleep is interrupted, this is only logged and the request is still sent.
				sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("GetSpxl_list?");
			sb.append(HeadPF.GetHeadPF());

			Log.v("looktag", sb.toString());

			String zt = MySocket.PostGet(sb.toString());

			Log.v("looktag", zt + "");

			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(xlkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = xlkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * The Handler is created while the activity is built on the main thread, so every reply from
	 * the worker threads is handled there and can touch views safely.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A big-category reply has a top-level "zt": "false" shows an error, "full" only
			// closes the dialog, and "true" fills the arrays from "Info"; for example, 3 items
			// give arrays of length 3.
			case dlkey:
				String zt = msg.getData().getString(dlkeys);
				try {
					JSONObject person = new JSONObject(zt);
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Hyxg_cxfa_setting_add_teshu.this, R.string.Public_error);
						prd.cancel();
						break;
					} else if (person.getString("zt").equals("full")) {
						prd.cancel();
						break;
					} else if (person.getString("zt").equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
						int DLi = per1.length();

						dlbhs = new String[DLi];
						dlmcs = new String[DLi];

						for (int i = 0; i < DLi; i++) {
							// opt returns the element at i, cast here to an object holding the
							// code and name keys.
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, String> hp = new HashMap<String, String>();
							
							dlbhs[i] = per2.getString("cpdl_bh");
							dlmcs[i] = per2.getString("cpdl_mc");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a "true" reply or a parse failure; the "false" and "full" branches
				// already broke out above.
				if (prd != null) {
					prd.cancel();
				}
				break;
			// A small-category reply closes the progress dialog only on "false"; otherwise the
			// dialog is left to the big-category reply.
			case xlkey:
				String zt1 = msg.getData().getString(xlkeys);
				try {
					JSONObject person = new JSONObject(zt1);
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Hyxg_cxfa_setting_add_teshu.this, R.string.Public_error);
						prd.cancel();
					} else if (person.getString("zt").equals("full")) {
					} else if (person.getString("zt").equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
						int Plen = per1.length();

						xlbhs = new String[Plen];
						xlmcs = new String[Plen];

						for (int i = 0; i < Plen; i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							xlbhs[i] = per2.getString("cpxl_bh");
							xlmcs[i] = per2.getString("cpxl_mc");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// This code can come from any of the three threads, so it closes whatever progress
			// dialog is current.
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_cxfa_setting_add_teshu.this, R.string.Public_Network_error);
				break;
			// The save reply nests its status as Info.zt; "true", in any letter case, returns
			// RESULT_OK and finishes, and any other value is shown as the message of a prompt
			// dialog.
			case AddFaMxkey:
				String addzt = msg.getData().getString(AddFaMxkeys);
				try {
					JSONObject person0 = new JSONObject(addzt);
					JSONObject ftmp2 = person0.getJSONObject("Info");
					String info = ftmp2.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						Intent it = new Intent(
								Hyxg_cxfa_setting_add_teshu.this, Hyxg_cxfa_setting_add.class);
						it.putExtra(ADDINFO, true);
						setResult(RESULT_OK, it);
						finish();
						Child_anim.exit2(Hyxg_cxfa_setting_add_teshu.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_cxfa_setting_add_teshu.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is closed in every outcome, including a reply that fails to parse.
				if (prd != null) {
					prd.cancel();
				}
				break;
			default:
				break;
			}
		}
	};
}
