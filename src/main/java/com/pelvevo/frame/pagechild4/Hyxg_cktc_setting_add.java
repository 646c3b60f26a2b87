/*
 * Runs an Android screen that edits one record: four text fields (a number, a name, an amount and
 * a status picked from two options) plus a list of product rows loaded from a server. Launch
 * extras pick one of three modes: new (no flag), fix (Cktc_fix) or read-only look (Cktc_look). The
 * mode decides which request names and keys are sent. Each network call runs on a worker thread
 * that builds a string of command, "?", HeadPF.GetHeadPF(), a JSON body and "&", then posts it
 * with MySocket.PostGet. The worker hands the reply to the shared handler, which parses it on the
 * UI thread and cancels the progress dialog held in prd.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.public0.Select_spxx_ck;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyKeyboard;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出库提成设置和新增、修改列表
 */

public class Hyxg_cktc_setting_add extends MyGcActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private ListView listview;
	private MyEditText edit_ckbh,edit_ckmc,edit_zdcz;
	private EditText edit_kyzt;
	private TextView list_add;
	/**
	 * Shown by the constructors of GetLSCktcListThread, DelLSListThread and AddCktcxxThread, which
	 * run on the UI thread before the thread starts; the handler cancels it when it handles the
	 * reply or a network error.
	 */
	private ProgressDialog prd; 
	private MyApplication APP;
	private SimpleAdapter sim;
	private Resources res;
	/**
	 * Rows of the product list, keyed by the server's jsjcmx_* field names; a successful load
	 * replaces it and a "full" reply clears it; submit refuses to save while it is empty.
	 */
	private ArrayList<HashMap<String, Object>> arrlist=new ArrayList<HashMap<String,Object>>();
	
	/**
	 * Each what code is paired with a Bundle key, so a worker thread and the matching handler case
	 * store and read the reply under the same key.
	 */
	private final int ADDZT = 10;
	private final String ADDZTS = "ADDZTS";
	
	private final int GetLSlist = 111;
	private final String GetLSlistS = "GETSLLIST";
	
	private final int DelLSlist = 112;
	private final String DelLSlistS = "DElSLLIST";
	
	/**请求码和返回码*/
	private final int requestCode=18;
	final static public int resultCode=19;
	
	/**
	 * CKFIX selects the Fix* request names and keys requests by jsjc_bh; CKLOOK makes the screen
	 * read-only and also loads by jsjc_bh.
	 */
	private boolean CKFIX =false;
	private boolean CKLOOK = false;
	
	/**是否为修改标识*/
	final public static String Cktc_fix="Cktc_fix";
	/**查看标识*/
	final public static String Cktc_look="Cktc_look";
	/**修改标识*/
	final public static String CKFIXS="CKFIXSP";
	/**出库编号标识*/
	final public static String JSJCBH="jsjc_bh";
	/**出库编号*/
	String jsjc_bh="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, and InitTitle must run before Init,
		// because Init reads res to colour the locked fields.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.activity_hyxg_cktc_setting_add);
		InitTitle();
		findviews();
		Init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Handler
	 */
	private Handler handler=new Handler(){
		// Runs on the UI thread, so it is the only place the views, arrlist and the adapter are
		// changed after a server reply.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/** 网络异常 */
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_cktc_setting_add.this,R.string.Public_Network_error);
				break;
			// Expects {"Info":{"zt":...}}. A "true" zt (any case) shows the fix or add success
			// toast, returns resultCode 19 to the caller and closes the screen; any other zt text
			// is shown as the dialog message.
			case ADDZT:
				Bundle bun0 = msg.getData();
				String ADDZT = bun0.getString(ADDZTS);
				try {
					JSONObject person0 = new JSONObject(ADDZT);
					JSONObject per0= person0.getJSONObject("Info");
					String info= per0.getString("zt");
					if (prd != null) {
						prd.cancel();
					}
					if (info.equalsIgnoreCase("true")) {
						if (CKFIX) {
							MyTopToast.show(Hyxg_cktc_setting_add.this,R.string.Public_Dialog_fix_success);
						}else {
							MyTopToast.show(Hyxg_cktc_setting_add.this,R.string.Public_Dialog_add_success);
						}
						Intent it=new Intent(Hyxg_cktc_setting_add.this,Hyxg_cktc_setting.class);
						setResult(resultCode, it);
						finish();
					}else {
						AlertDialog.Builder al=new AlertDialog.Builder(Hyxg_cktc_setting_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd!=null) {
						prd.cancel();
					}
				}
				break;
				
			// Reads a top-level "zt". A "false" value gives an error toast, "full" empties the
			// list, and "true" builds rows from the "Info" array. The break statements inside the
			// first two branches leave the switch early, so the keyboard hide below runs only for
			// "true", other values or a parse error.
			case GetLSlist:
				Bundle GETSLLIST=msg.getData();
				String lslist= GETSLLIST.getString(GetLSlistS);
				try {
					JSONObject person=new JSONObject(lslist);
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Hyxg_cktc_setting_add.this,R.string.Public_error);
						if (prd != null) {
							prd.cancel();
						}
						break;
					}else if (person.getString("zt").equals("full")) {
						arrlist.clear();
						// An ArrayAdapter with no items never inflates a row, so the resource id 0
						// is never used.
						listview.setAdapter(new ArrayAdapter<String>(Hyxg_cktc_setting_add.this, 0));
						if (prd != null) {
							prd.cancel();
						}
						break;
					}else if (person.getString("zt").equals("true")) {
						JSONArray per1= person.getJSONArray("Info");
						// A new list, not a cleared one, so the new SimpleAdapter gets its own
						// data; submit's empty check reads this field.
						arrlist=new ArrayList<HashMap<String,Object>>();
						for (int i = 0; i < per1.length(); i++) {
							// getString throws JSONException on a missing key, which ends the loop
							// with only the rows parsed so far in arrlist and leaves the previous
							// adapter on screen.
							JSONObject per2= (JSONObject) per1.opt(i);
							HashMap<String, Object> map=new HashMap<String, Object>();
							map.put("jsjcmx_cpbh", per2.getString("jsjcmx_cpbh"));
							map.put("jsjcmx_cpmc", per2.getString("jsjcmx_cpmc"));
							map.put("jsjcmx_xsxc", per2.getString("jsjcmx_xsxc"));
							map.put("jsjcmx_zsl", per2.getString("jsjcmx_zsl"));
							map.put("jsjcmx_ts", per2.getString("jsjcmx_ts"));
							map.put("jsjcmx_dj", per2.getString("jsjcmx_dj"));
							map.put("jsjcmx_xmdj", per2.getString("jsjcmx_xmdj"));
							arrlist.add(map);
						}
						// jsjcmx_dj is stored but not shown; the six keys map in order onto bh,
						// mc, xs, zsl, ts and dj, so the view R.id.dj shows jsjcmx_xmdj.
						String[] from = new String[] {
								"jsjcmx_cpbh",
								"jsjcmx_cpmc",
								"jsjcmx_xsxc",
								"jsjcmx_zsl",
								"jsjcmx_ts",
								"jsjcmx_xmdj"
								};//提供元素名字
						sim=new SimpleAdapter(Hyxg_cktc_setting_add.this, arrlist, R.layout.list_layout_hyxg_add_cktc_setting, from, new int[]{R.id.bh,R.id.mc,R.id.xs,R.id.zsl,R.id.ts,R.id.dj});
						listview.setAdapter(sim);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				MyKeyboard.hide(Hyxg_cktc_setting_add.this);
				break;
			// On success the list is reloaded with GetLSCktcListThread2, which shows no dialog of
			// its own, so the delete dialog stays up until that reply's handler case cancels it.
			case DelLSlist:
				Bundle DElSLLIST=msg.getData();
				String addzt= DElSLLIST.getString(DelLSlistS);
				try {
					JSONObject person0 = new JSONObject(addzt);
					JSONObject per0= person0.getJSONObject("Info");
					String info= per0.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						// The reload reply arrives as a GetLSlist message, which also cancels prd.
						new GetLSCktcListThread2().start();
					}else {
						AlertDialog.Builder al=new AlertDialog.Builder(Hyxg_cktc_setting_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
						if (prd!=null) {
							prd.cancel();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd!=null) {
						prd.cancel();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 标题加载<br>
	 */
	private void InitTitle() {
		// res and APP are set here because Init, the click handlers and every request body read
		// them later.
		res = getResources();
		APP = (MyApplication) getApplication();
		Child_title.init(this, R.string.Setting_Hyxg_cktc_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		// The title's right button becomes Save and calls submit; look mode later clears its text
		// and focus.
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void findviews() {
		listview=(ListView) findViewById(R.id.listview);
		edit_ckbh=(MyEditText) findViewById(R.id.edit_ckbh);
		edit_ckmc=(MyEditText) findViewById(R.id.edit_ckmc);
		edit_zdcz=(MyEditText) findViewById(R.id.edit_zdcz);
		edit_kyzt=(EditText) findViewById(R.id.edit_kyzt);
		list_add=(TextView) findViewById(R.id.list_add);
		
		edit_kyzt.setOnClickListener(this);
		list_add.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	/**
	 * Fix mode needs extras and locks only the number field, since that number is the key for the
	 * Fix* requests. Look mode locks all four fields, removes the status and row click listeners
	 * and hides the add button. If both flags are set, both blocks run, the look block last.
	 */
	private void Init() {
		Intent GTI = getIntent();
		CKFIX=GTI.getBooleanExtra(Cktc_fix, false);
		if (CKFIX) {
			Bundle bun=GTI.getExtras();
			if (bun!=null) {
				// Re-initialises the title with the fix string and sets the save button again,
				// because Child_title.init replaces the title set in InitTitle.
				Child_title.init(this, R.string.Setting_Hyxg_cktc_fix);
				Child_title.Title_right.setFocusable(true);
				Child_title.Title_right.setText(R.string.Public_save);
				jsjc_bh=bun.getString(JSJCBH);
				String jsjc_mc=bun.getString("jsjc_mc");
				String Jsjc_kkje=bun.getString("Jsjc_kkje");
				String Jsjc_zt=bun.getString("Jsjc_zt");
				
				edit_ckbh.setText(jsjc_bh);
				edit_ckmc.setText(jsjc_mc);
				edit_zdcz.setText(Jsjc_kkje);
				edit_kyzt.setText(Jsjc_zt);
				
				edit_ckbh.setFocusable(false);
				edit_ckbh.setClickable(false);
				edit_ckbh.setCursorVisible(false);
				edit_ckbh.setRightCompoundDrawable(null);
				edit_ckbh.setCompoundDrawables(null, null, null,null);
				edit_ckbh.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
			}
		}
		
		CKLOOK=GTI.getBooleanExtra(Cktc_look, false);
		if (CKLOOK) {
			Bundle bun=GTI.getExtras();
			Child_title.init(this, R.string.Setting_Hyxg_cktc_look);
			Child_title.Title_right.setFocusable(false);
			Child_title.Title_right.setText("");
			jsjc_bh=bun.getString(JSJCBH);
			String jsjc_mc=bun.getString("jsjc_mc");
			String Jsjc_kkje=bun.getString("Jsjc_kkje");
			String Jsjc_zt=bun.getString("Jsjc_zt");
			
			edit_ckbh.setText(jsjc_bh);
			edit_ckmc.setText(jsjc_mc);
			edit_zdcz.setText(Jsjc_kkje);
			edit_kyzt.setText(Jsjc_zt);
			
			edit_ckbh.setFocusable(false);
			edit_ckbh.setClickable(false);
			edit_ckbh.setCursorVisible(false);
			edit_ckbh.setRightCompoundDrawable(null);
			edit_ckbh.setCompoundDrawables(null, null, null,null);
			edit_ckbh.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
			
			edit_ckmc.setFocusable(false);
			edit_ckmc.setClickable(false);
			edit_ckmc.setCursorVisible(false);
			edit_ckmc.setRightCompoundDrawable(null);
			edit_ckmc.setCompoundDrawables(null, null, null,null);
			edit_ckmc.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
			
			edit_zdcz.setFocusable(false);
			edit_zdcz.setClickable(false);
			edit_zdcz.setCursorVisible(false);
			edit_zdcz.setRightCompoundDrawable(null);
			edit_zdcz.setCompoundDrawables(null, null, null,null);
			edit_zdcz.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
			
			edit_kyzt.setFocusable(false);
			edit_kyzt.setClickable(false);
			edit_kyzt.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
			// Removing these listeners, together with hiding list_add, is what makes the delete
			// and add paths unreachable in look mode.
			edit_kyzt.setOnClickListener(null);
			listview.setOnItemClickListener(null);
			
			list_add.setVisibility(View.GONE);
			
		}		
		// Started last so the request reads the CKFIX, CKLOOK and jsjc_bh values set above.
		new GetLSCktcListThread().start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyKeyboard.hide(Hyxg_cktc_setting_add.this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		String bh=(String) ((HashMap<String, Object>)(parent.getAdapter()).getItem(position)).get("jsjcmx_cpbh");
		JSONObject person=new JSONObject();
		JSONObject person2=new JSONObject();
		try {
			if (CKFIX) {
				person2.put("Only_key", jsjc_bh);
			}else {
				person2.put("Only_key", APP.getONLYID());
			}
			person2.put("jsjcmx_cpbh", bh);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Declared final so the dialog's listener can capture the finished query string.
		final StringBuffer sb=new StringBuffer();
		sb.append("DelCktcxx_list");
		sb.append("?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Setting_Hyxg_cktc_del_sp);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DelLSListThread(sb).start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}
	/**
	 * Fix and look modes both call FixGetCktcxx_list with jsjc_bh, while new mode calls
	 * GetCktcxx_list with APP.getONLYID(). A null reply and the text "NetWorkError" both become
	 * Con_Error_key; any other reply goes to the GetLSlist case.
	 */
	private class GetLSCktcListThread extends Thread{
		public GetLSCktcListThread() {
			prd=MyProgressDialog.show(Hyxg_cktc_setting_add.this);
		}
		@Override
		public void run() {
			JSONObject person=new JSONObject();
			JSONObject person2=new JSONObject();
			try {
				if (CKFIX) {
					person2.put("jsjc_bh", jsjc_bh);
				}
				else if (CKLOOK) {
					person2.put("jsjc_bh", jsjc_bh);
				}
				else {
					person2.put("Only_key", APP.getONLYID());
				}
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb=new StringBuffer();
			if (CKFIX) {
				sb.append("FixGetCktcxx_list");
			}
			else if (CKLOOK) {
				sb.append("FixGetCktcxx_list");
			}
			else {
				sb.append("GetCktcxx_list");
			}
			sb.append("?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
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
				bun.putString(GetLSlistS, zt);
				
				Message mes = handler.obtainMessage();
				mes.what = GetLSlist;
				mes.setData(bun);
				handler.sendMessage(mes);
				// Thread.run() with no target Runnable returns at once, so this call has no
				// effect.
				super.run();
			}
		}
	}
	
	/**
	 * Reloads the list after a delete or after Select_spxx_ck returns, without opening a dialog.
	 * Fix mode calls FixGetCktcxx_listtemp instead of FixGetCktcxx_list. It has no look branch
	 * because neither reload path can start in look mode.
	 */
	private class GetLSCktcListThread2 extends Thread{
		public GetLSCktcListThread2() {
		}
		@Override
		public void run() {
			JSONObject person=new JSONObject();
			JSONObject person2=new JSONObject();
			try {
				if (CKFIX) {
					person2.put("jsjc_bh", jsjc_bh);
				}
				else {
					person2.put("Only_key", APP.getONLYID());
				}
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb=new StringBuffer();
			if (CKFIX) {
				sb.append("FixGetCktcxx_listtemp");
			}else {
				sb.append("GetCktcxx_list");
			}
			sb.append("?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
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
				bun.putString(GetLSlistS, zt);

				Message mes = handler.obtainMessage();
				mes.what = GetLSlist;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	/**
	 * Posts the delete query built in onItemClick and sends the reply under DelLSlist; network
	 * failures go to Con_Error_key like the other threads.
	 */
	private class DelLSListThread extends Thread{
		private StringBuffer sb;
		public DelLSListThread(StringBuffer sb) {
			this.sb=sb;
			prd=MyProgressDialog.show(Hyxg_cktc_setting_add.this,R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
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
				bun.putString(DelLSlistS, zt);

				Message mes = handler.obtainMessage();
				mes.what = DelLSlist;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	/**
	 * Checks number, name, amount and a non-empty product list in that order, and only the first
	 * failure shows a toast; an empty status is allowed. For example, number "C01", name "X",
	 * amount "5" and status "" in new mode post AddCktcxx with Only_key plus those four values,
	 * with Jsjc_zt set to "".
	 */
	private void submit() {
		String ckbh=edit_ckbh.getText().toString().trim();
		String ckmc=edit_ckmc.getText().toString().trim();
		String zdcz=edit_zdcz.getText().toString().trim();
		String ckzt=edit_kyzt.getText().toString().trim();
		if (TextUtils.isEmpty(ckbh)) {
			MyTopToast.show(this,R.string.Setting_Hyxg_cktc_add_t1_toast);
		}else if (TextUtils.isEmpty(ckmc)) {
			MyTopToast.show(this,R.string.Setting_Hyxg_cktc_add_t2_toast);
		}else if (TextUtils.isEmpty(zdcz)) {
			MyTopToast.show(this,R.string.Setting_Hyxg_cktc_add_t3_toast);
		}else if (arrlist.isEmpty()) {
			MyTopToast.show(this,R.string.Setting_Hyxg_cktc_add_sp_palse);
		}else {
			JSONObject person0=new JSONObject();
			JSONObject person1=new JSONObject();
			try {
				// Fix mode leaves Only_key out and sends FixCktcxx, relying on jsjc_bh (locked in
				// Init) to name the record.
				if (!CKFIX) {
					person1.put("Only_key", APP.getONLYID());
				}
				person1.put("jsjc_bh", ckbh);
				person1.put("jsjc_mc", ckmc);
				person1.put("Jsjc_kkje", zdcz);
				person1.put("Jsjc_zt", ckzt);
				person0.put("info", person1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb=new StringBuffer();
			if (CKFIX) {
				sb.append("FixCktcxx");
			}else {
				sb.append("AddCktcxx");
			}
			sb.append("?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person0.toString());
			sb.append("&");
			new AddCktcxxThread(sb).start();
		}
	}
	/**
	 * 提交：新增或修改出库提成信息
	 */
	private class AddCktcxxThread extends Thread{
		private StringBuffer sb;
		public AddCktcxxThread(StringBuffer sb) {
			this.sb=sb;
			prd=MyProgressDialog.show(Hyxg_cktc_setting_add.this,R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			Message mes = handler.obtainMessage();
			if (zt == null) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun=new Bundle();
				bun.putString(ADDZTS, zt);
				mes.what=ADDZT;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_kyzt:
			final String ky=res.getString(R.string.Setting_Hyxg_cktc_add_t4_o);
			final String ty=res.getString(R.string.Setting_Hyxg_cktc_add_t4_t);
			final String[] zts=new String[]{ky,ty}; 
			AlertDialog.Builder al=new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_prompt);
			al.setItems(zts, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					edit_kyzt.setText(zts[which]);
				}
			}).create().show();
			break;
		case R.id.list_add:
			Intent it=new Intent(this,Select_spxx_ck.class);
			it.putExtra(CKFIXS, CKFIX);
			it.putExtra(JSJCBH, jsjc_bh);
			startActivityForResult(it, requestCode);
			Child_anim.start(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (18==requestCode) {
			if (108==resultCode) {
				MyKeyboard.hide(Hyxg_cktc_setting_add.this);
				new GetLSCktcListThread2().start();
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
