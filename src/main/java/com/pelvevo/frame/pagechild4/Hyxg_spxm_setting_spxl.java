/*
 * Shows the shop's product subcategory list from the server and lets the user add, edit or delete
 * entries, or, when opened with a selection flag, pick one entry for a caller. Each server call
 * runs on its own Thread subclass. The thread builds a request string, sends it through
 * MySocket.PostGet and passes the raw reply to the handler with a message code. The handler parses
 * the JSON on the UI thread, updates the list or dialogs, and cancels the shared progress dialog
 * in prd. SPlist keeps the last full list so that glwatcher can filter it as the user types.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.mAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the default list click listener, which offers edit or delete; GetIntent replaces it
 * when a selection flag is set.
 */
public class Hyxg_spxm_setting_spxl extends MyGcActivity implements OnItemClickListener{
	private ListView listview;
	/**
	 * Shared by all three request threads: each thread's constructor, run on the UI thread, stores
	 * a new wait dialog here, and the handler cancels whichever dialog is current.
	 */
	private ProgressDialog prd;
	
	//调用跟Handler.Message
	private final int dlkey=11;
	/**
	 * Bundle key that carries the list reply from GetdefxlThread to the handler; it pairs with
	 * message code dlkey.
	 */
	private final String dlkeys="spxl";

	//调用跟Handler.Message
	private final int delkey=12;
	/**
	 * Bundle key for the delete reply, paired with message code delkey.
	 */
	private final String delkeys="delxl";
	
	//添加赠送积分调用跟Handler.Message
	private final int AddSpjfkey=113;
	/**
	 * Bundle key for the points reply, paired with message code AddSpjfkey.
	 */
	private final String AddSpjfkeys="spjf";

	// 请求码
	private final int requestCode=88;
	/**
	 * Full, unfiltered list from the last successful query; it stays null until the first "true"
	 * reply, and until then glwatcher does nothing.
	 */
	private ArrayList<HashMap<String, Object>> SPlist=null;
	//返回码
	public static final int resultCode=54;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_spxm_setting_spxl);
		// Order matters: GetIntent overwrites title texts set by InitTitle and replaces the
		// listener set by findviews, so both must run first.
		InitTitle();
		findviews();
		GetIntent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//初始化标题
	private void InitTitle() {
		Child_title.init(this,R.string.Setting_Hyxg_spxm_t3);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		// The right title button opens the add screen; its result comes back through
		// onActivityResult with requestCode.
		Child_title.Title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(Hyxg_spxm_setting_spxl.this,Hyxg_spxm_setting_spxl_add.class);
				startActivityForResult(it,requestCode);
				Child_anim.start(Hyxg_spxm_setting_spxl.this);
			}
		});
	}
	
	private void findviews(){
		listview=(ListView) findViewById(R.id.listview_xl);
		listview.setOnItemClickListener(this);
	}
	
	/**
	 * Reads two boolean extras. "spxx_add" makes a tap return the row to the caller, and
	 * "spjf_add" makes a tap open a points dialog; both modes show the filter box. The list query
	 * starts at the end in every mode.
	 */
	private void GetIntent() {
		boolean spxxadd=getIntent().getBooleanExtra("spxx_add", false);
		if(spxxadd){
			Child_title.Title.setText(R.string.Setting_Hyxg_spxm_t3_select);
			Child_title.Title_right.setFocusable(false);
			Child_title.Title_right.setText("");
			LinearLayout layout=(LinearLayout) findViewById(R.id.layout_gl);
			EditText editgl=(EditText) findViewById(R.id.edit_gl);
			layout.setVisibility(View.VISIBLE);
			editgl.addTextChangedListener(glwatcher);
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads from the adapter, not from SPlist, so that the position matches the
					// filtered rows when the filter adapter is shown.
					HashMap<String, Object> map = (HashMap<String, Object>)parent.getAdapter().getItem(position);
					String xlbh=(String) map.get("cpxl_bh");
					String xlmc=(String) map.get("cpxl_mc");
					Intent it=new Intent(Hyxg_spxm_setting_spxl.this,Hyxg_spxm_setting_spxx_add.class);
					it.putExtra("cpxl_bh", xlbh);
					it.putExtra("cpxl_mc", xlmc);
					// The caller receives only the extras cpxl_bh and cpxl_mc with result code 54;
					// setResult does not launch the Intent's target class.
					setResult(resultCode, it);
					finish();
				}
			});
		}
		boolean spjfadd=getIntent().getBooleanExtra("spjf_add", false);
		if(spjfadd){
			Child_title.Title.setText(R.string.Setting_Hyxg_hyjf_add_select_sp);
			Child_title.Title_right.setFocusable(false);
			Child_title.Title_right.setText("");
			LinearLayout layout=(LinearLayout) findViewById(R.id.layout_gl);
			EditText editgl=(EditText) findViewById(R.id.edit_gl);
			layout.setVisibility(View.VISIBLE);
			editgl.addTextChangedListener(glwatcher);
			listview.setOnItemClickListener(new OnItemClickListener() {
				@SuppressLint("InflateParams")
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, Object> map = (HashMap<String, Object>)parent.getAdapter().getItem(position);
					final String xlbh=(String) map.get("cpxl_bh");
					final String xlmc=(String) map.get("cpxl_mc");
					AlertDialog.Builder al=new AlertDialog.Builder(Hyxg_spxm_setting_spxl.this);
					View v=LayoutInflater.from(Hyxg_spxm_setting_spxl.this).inflate(R.layout.dialog_layout_add_jfsp, null);
					final EditText Espmc=(EditText) v.findViewById(R.id.edit_spmc);
					final EditText Exfjf=(EditText) v.findViewById(R.id.edit_xfjf);
					// The name field is prefilled, but the request below sends xlmc and not the
					// field's text, so edits to that field have no effect.
					Espmc.setText(xlmc);
					al.setTitle(R.string.Setting_Hyxg_hyjf_add);
					al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String xfjf=Exfjf.getText().toString().trim();
							if(TextUtils.isEmpty(xfjf)){
								new mAlertDialog().show(dialog, false);
								MyTopToast.show(Hyxg_spxm_setting_spxl.this, R.string.Setting_Hyxg_hyjf_xfjf_null);
							}else{
								JSONObject person=null;
								try {
									person=new JSONObject();
										JSONObject person2=new JSONObject();
										// The JSON sent has the form
										// {"info":{"spbh":..,"spmc":..,"xfjf":..}}; for example,
										// number "A01", name "Tea" and points "5" give spbh "A01",
										// spmc "Tea" and xfjf "5", with the points sent as a
										// string.
										person2.put("spbh", xlbh);
										person2.put("spmc", xlmc);
										person2.put("xfjf", xfjf);
									person.put("info", person2);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// All three requests use the same form: command name with "?", the
								// header from HeadPF, the JSON text, and a trailing "&".
								StringBuffer sb=new StringBuffer();
								sb.append("AddSpjf?");
								sb.append(HeadPF.GetHeadPF());
								sb.append(person.toString());
								sb.append("&");
								// The thread's constructor shows the wait dialog on this UI thread
								// before the network call starts in run().
								new AddSpjfThread(sb).start();
							}
						}
					});
					al.setNegativeButton(R.string.Public_Dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new mAlertDialog().show(dialog, true);
						}
					});
					al.setView(v);
					al.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean key=false;
							// The back key is consumed, returning true, and closed through
							// mAlertDialog; other keys pass on to the default handling.
							if(keyCode==KeyEvent.KEYCODE_BACK){
								new mAlertDialog().show(dialog, true);
								key=true;
							}else{
								key=false;
							}
							return key;
						}
					});
					al.create().show();
				}
			});
		}
		new GetdefxlThread().start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Default mode: the four row fields are packed so that the edit screen can prefill them;
		// cpxl_dl is never shown in the list but is passed on here.
		HashMap<String, Object> map = (HashMap<String, Object>)parent.getAdapter().getItem(position);
		final String xlbh=(String) map.get("cpxl_bh");
		final String xlmc=(String) map.get("cpxl_mc");
		final String dlbh=(String) map.get("cpxl_dl");
		final String dlmc=(String) map.get("cpdl_mc");
		final Bundle bun=new Bundle();
		bun.putString("cpxl_bh", xlbh);
		bun.putString("cpxl_mc", xlmc);
		bun.putString("cpxl_dl", dlbh);
		bun.putString("cpdl_mc", dlmc);
		Resources res=getResources();
		// The index order must match the switch below: 0 is edit and 1 is delete.
		final String[] arr={res.getString(R.string.Public_fix),res.getString(R.string.Public_del)};
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_select);
		al.setItems(arr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent it=new Intent(Hyxg_spxm_setting_spxl.this,Hyxg_spxm_setting_spxl_add.class);
					it.putExtras(bun);
					// Edit reuses requestCode, so a successful edit, result 110, reloads the list
					// just as an add does.
					startActivityForResult(it,requestCode);
					break;
				case 1:
					DeleteHyjb(xlbh);
					break;
				}
			}
		});
		al.setCancelable(true);
		al.create().show();
	}

	//判断删除提示信息
	private void DeleteHyjb(String xlbh) {
		// The request is built before the confirmation dialog is shown; the thread starts only
		// when the user presses yes, and cancel just closes the dialog.
		JSONObject person = null;
		try {
			person=new JSONObject();
			JSONObject person2=new JSONObject();
			person2.put("cpxl_bh", xlbh);
			person.put("info", person2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Declared final so that the positive-button listener can capture it.
		final StringBuffer sb=new StringBuffer();
		sb.append("DelSpxl?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Setting_Hyxg_spxm_t3_del_yes);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DelxlThread(sb).start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	//编辑完返回刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 110 for this request reloads the list; other results for this request
		// code are ignored and do not reach super.
		if(this.requestCode==requestCode){
			if(resultCode==110){
				new GetdefxlThread().start();
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//查询商品小类列表
	private class GetdefxlThread extends Thread{
		public GetdefxlThread() {
			// Runs on the thread that creates the object, here the UI thread, so the dialog is
			// shown there while run() does the network call off the UI thread.
			prd=MyProgressDialog.show(Hyxg_spxm_setting_spxl.this, R.string.Public_PrDialog_wait);
		}
		
		@Override
		public void run() {
			StringBuffer sb=new StringBuffer();
			sb.append("GetSpxl_list?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());
			// A null reply and the text "NetWorkError" are both treated as connection failures and
			// sent as Con_Error_key.
			String zt=MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			if(zt==null){
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if(zt.equals("NetWorkError")){
					Message mes=handler.obtainMessage();
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					Bundle bun=new Bundle();
					bun.putString(dlkeys, zt);
					Message mes=handler.obtainMessage();
					mes.what=dlkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
	
	//删除子类别
	private class DelxlThread extends Thread{
		private StringBuffer sb;
		public DelxlThread(StringBuffer sb) {
			this.sb=sb;
			prd=MyProgressDialog.show(Hyxg_spxm_setting_spxl.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Same reply routing as the list query, but a normal reply goes out as delkey under
			// delkeys.
			String zt=MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			if(zt==null){
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if(zt.equals("NetWorkError")){
					Message mes=handler.obtainMessage();
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					Bundle bun=new Bundle();
					bun.putString(delkeys, zt);
					Message mes=handler.obtainMessage();
					mes.what=delkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	//添加赠送积分调用
	private class AddSpjfThread extends Thread{
		private StringBuffer sb;
		public AddSpjfThread(StringBuffer sb) {
			this.sb=sb;
			prd=MyProgressDialog.show(Hyxg_spxm_setting_spxl.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Same reply routing as the list query, but a normal reply goes out as AddSpjfkey
			// under AddSpjfkeys.
			String zt=MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			if(zt==null){
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if(zt.equals("NetWorkError")){
					Message mes=handler.obtainMessage();
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					Bundle bun=new Bundle();
					bun.putString(AddSpjfkeys, zt);
					Message mes=handler.obtainMessage();
					mes.what=AddSpjfkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
	
	//处理各请求的返回值
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case dlkey:
				String zt=msg.getData().getString(dlkeys);
				JSONObject person;
				try {
					person=new JSONObject(zt);
					// "false" leaves the current list as it is and "full" empties it. Any other
					// value except "true" keeps it, and the dialog is closed below.
					if(person.getString("zt").equals("false")){
						MyTopToast.show(Hyxg_spxm_setting_spxl.this, R.string.Public_error);
						prd.cancel();
						break;
					}else if(person.getString("zt").equals("full")){
						MyTopToast.show(Hyxg_spxm_setting_spxl.this, R.string.Public_query_full);
						listview.setAdapter(null);
						prd.cancel();
						break;
					}else if(person.getString("zt").equals("true")){
						// On "true", SPlist is rebuilt from the "Info" array, and each element
						// must carry all four keys; a missing key throws JSONException, which is
						// caught below, and the dialog is still closed.
						JSONArray per1=person.getJSONArray("Info");
						SPlist=new ArrayList<HashMap<String,Object>>();
						for(int i=0;i<per1.length();i++){
							JSONObject per2=(JSONObject) per1.opt(i);
							HashMap<String, Object> map=new HashMap<String, Object>();
							map.put("cpxl_bh", per2.getString("cpxl_bh"));
							map.put("cpxl_mc", per2.getString("cpxl_mc"));
							map.put("cpxl_dl", per2.getString("cpxl_dl"));
							map.put("cpdl_mc", per2.getString("cpdl_mc"));
							SPlist.add(map);
						}
						// The from keys and view ids are matched by index, giving three columns:
						// number, name and parent category name.
						String[] from={"cpxl_bh","cpxl_mc","cpdl_mc"};
						SimpleAdapter Simada=new SimpleAdapter(Hyxg_spxm_setting_spxl.this, SPlist, R.layout.list_layout_hyxg_spxm_setting_spxl, from, new int[]{R.id.cpxl_bh,R.id.cpxl_mc,R.id.cpdl_mc});
						listview.setAdapter(Simada);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(prd!=null){
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if(prd!=null){
					prd.cancel();
				}
				// Connection failures use the bottom toast, while server-reported errors use the
				// top toast or a dialog.
				MyBottomToast.show(Hyxg_spxm_setting_spxl.this, R.string.Public_Network_error);
				break;
			case delkey:
				String addzt=msg.getData().getString(delkeys);
				JSONObject person0;
				try {
					person0=new JSONObject(addzt);
					// The delete reply nests its status as Info.zt; "true" is compared without
					// regard to case, and any other text is shown to the user as the message.
					JSONObject persons=person0.getJSONObject("Info");
					String info=persons.getString("zt");
					if(info.equalsIgnoreCase("true")){
						MyTopToast.show(Hyxg_spxm_setting_spxl.this, R.string.Public_Dialog_del_success);
						if(prd!=null){
							prd.cancel();
						}
						// Reloads the list so that the deleted row disappears; the reload thread
						// shows its own wait dialog.
						new GetdefxlThread().start();
					}else{
						if(prd!=null){
							prd.cancel();
						}
						AlertDialog.Builder al=new AlertDialog.Builder(Hyxg_spxm_setting_spxl.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(prd!=null){
					prd.cancel();
				}
				break;
			case AddSpjfkey:
				String addspjfzt=msg.getData().getString(AddSpjfkeys);
				JSONObject person00;
				try {
					person00=new JSONObject(addspjfzt);
					JSONObject persons=person00.getJSONObject("Info");
					String info=persons.getString("zt");
					// On success, result code 54 is returned to the caller and this screen closes;
					// on failure, the server's zt text is shown in a dialog.
					if(info.equalsIgnoreCase("true")){
						if(prd!=null){
							prd.cancel();
						}
						Intent intent=new Intent(Hyxg_spxm_setting_spxl.this,Hyxg_hyjf_setting.class);
						setResult(resultCode, intent);
						finish();
					}else{
						if(prd!=null){
							prd.cancel();
						}
						AlertDialog.Builder al=new AlertDialog.Builder(Hyxg_spxm_setting_spxl.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(prd!=null){
					prd.cancel();
				}
				break;
			}
		};
	};
	
	/**
	 * Each call rebuilds the filtered adapter from SPlist and leaves SPlist unchanged. A row
	 * matches when its number, name and category name, joined with no separator, contain the typed
	 * text: a row "A01","Tea","Drink" joins to "A01TeaDrink", which matches "1Te" even though that
	 * text spans two fields. Empty text matches every row, because indexOf("") returns 0.
	 */
	TextWatcher glwatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String tos=s.toString().trim();
			String cpxl_bh;String cpxl_mc;String cpdl_mc;
			if(SPlist!=null){
				ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
				for (int i=0;i<SPlist.size();i++) {
					HashMap<String, Object> map=SPlist.get(i);
					cpxl_bh=(String) map.get("cpxl_bh");
					cpxl_mc=(String) map.get("cpxl_mc");
					cpdl_mc=(String) map.get("cpdl_mc");
					String str=cpxl_bh+cpxl_mc+cpdl_mc;
					if (str.indexOf(tos)!=-1) {
						list.add(map);
					}
				}
				String[] from={"cpxl_bh","cpxl_mc","cpdl_mc"};
				SimpleAdapter glada=new SimpleAdapter(Hyxg_spxm_setting_spxl.this, list, R.layout.list_layout_hyxg_spxm_setting_spxl, from, new int[]{R.id.cpxl_bh,R.id.cpxl_mc,R.id.cpdl_mc});
				listview.setAdapter(glada);
			}
		}
		// Not used; TextWatcher requires both methods.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
}
