/*
 * Shows the list of promotion schemes fetched from the server and lets the user add, edit or
 * delete them. Loading and deleting each run a background thread that sends a request through
 * MySocket.PostGet and posts the reply to the handler, which parses the JSON and updates the list
 * on the UI thread. The shared progress dialog in prd is shown before a request and cancelled by
 * the handler. When an add or edit screen returns RESULT_OK, the list is fetched again. Falist
 * holds one map per scheme, and list positions index into it.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.listener.listIsEmptyListener;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销方案
 * */
public class Hyxg_cxfa_setting extends MyGcActivity implements AdapterView.OnItemClickListener {

	/**
	 * Filled only by a "true" list reply; stays null while the list is empty or not yet loaded.
	 */
	private ArrayList<HashMap<String, Object>> Falist;
	private ListView listview;


	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell an add result
	 * from an edit result.
	 */
	private final int AddRequestCode = 80,FixRequestCode=81;
	private final String Defkeys = "DEFKEYS";
	/**
	 * Message what codes for the handler; they must differ from MySocket.Con_Error_key, since all
	 * three are case labels in one switch.
	 */
	private final int Defkey = 100;
	private final String DelFakeys = "DELFAKEYS";
	private final int DelFakey = 111;
	/**
	 * Shared by the load and delete flows; the handler cancels it when a reply or network error
	 * arrives.
	 */
	private ProgressDialog prd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_hyxg_cxfa);
		InitTitle();
		Findviews();
		GetDefault();
	}
	
	/** 当屏幕方向改变后被调用 return void */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The thread starts before the dialog is shown, so the dialog is created on the UI thread
	 * while the request runs.
	 */
	private void GetDefault(){
		new GetDefaultListThread().start();
		prd=MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
	}
	private void Findviews() {
		listview=(ListView) this.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
	}

	/** 初始化标题中的控件 return void */
	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_cxfa);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		// The right-hand title button opens the add screen; a RESULT_OK return triggers a refresh
		// in onActivityResult.
		Child_title.Title_right
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 创建方案
						Intent it=new Intent(Hyxg_cxfa_setting.this, Hyxg_cxfa_setting_add.class);
						startActivityForResult(it, AddRequestCode);
						Child_anim.start(Hyxg_cxfa_setting.this);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The null check skips clicks before any scheme list has been loaded.
		if(Falist!=null){
			final HashMap<String, Object> map=Falist.get(position);
			String fix=this.getResources().getString(R.string.Public_fix);
			String del=this.getResources().getString(R.string.Public_del);
			AlertDialog.Builder al=new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_prompt);
			// Item index 0 is edit and 1 is delete, matching the order of the array {fix, del}.
			al.setItems(new String[]{fix,del}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent it=new Intent(Hyxg_cxfa_setting.this, Hyxg_cxfa_setting_add.class);
						// Dxfa_Fix and the row map tell the add screen to edit an existing scheme;
						// the map goes as a Serializable HashMap.
						it.putExtra("Dxfa_Fix", true);
						it.putExtra("map", map);
						startActivityForResult(it, FixRequestCode);
						Child_anim.start(Hyxg_cxfa_setting.this);
						break;
					case 1:
						DelFangAn(map);
						break;
					}
				}
			});
			al.setCancelable(true);
			al.create().show();
		}
	}
	/**
	 * Only Dzfa_bh from the row is sent; the request is built before the confirm dialog, and
	 * nothing is sent if the user cancels.
	 */
	private void DelFangAn(HashMap<String, Object> map){
		String Dzfa_bh =(String) map.get("Dzfa_bh");
		JSONObject person= new JSONObject();
		JSONObject person2= new JSONObject();
		try {
			person2.put("Dzfa_bh", Dzfa_bh);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		// The request reads "DelCxfa?", then the header, then for example
		// {"info":{"Dzfa_bh":"A1"}}, then "&".
		final StringBuffer sb=new StringBuffer();
		sb.append("DelCxfa?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Sure_you_want_to_delete);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog stays up through a successful delete until the reloaded list
				// reply cancels it.
				prd=MyProgressDialog.show(Hyxg_cxfa_setting.this, R.string.Public_PrDialog_wait);
				new DelCxfaThread(sb).start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both add and edit results reload the whole list, and only when the result is RESULT_OK.
		if(AddRequestCode ==requestCode ){
			if(RESULT_OK==resultCode){
				GetDefault();//重新获取列表
			}
		}else if(FixRequestCode==requestCode  ){
			if(RESULT_OK==resultCode){
				GetDefault();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created as a field while the activity is constructed, so messages are handled on the main
	 * looper and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Defkey:
				// The reply's "zt" field selects the outcome: "false" shows an error, "full" shows
				// the empty placeholder, and "true" carries the scheme array in "Info".
				String Definfolist = msg.getData().getString(Defkeys);
				try {
					JSONObject person = new JSONObject(Definfolist);
					String szt = person.getString("zt");
					if (szt.equals("false")) {
						if(prd!=null){
							prd.cancel();
						}
						MyTopToast.show(Hyxg_cxfa_setting.this, R.string.Public_error);
						
					} else if (szt.equals("full")) {
						if(prd!=null){
							prd.cancel();
						}
						// A single placeholder row replaces the list, and its click listener takes
						// over from onItemClick, so Falist is never read in this state.
						ArrayAdapter<String> arrada=new ArrayAdapter<String>(Hyxg_cxfa_setting.this, R.layout.list_layout_hygl_file_empty, new String[]{"当前没有促销方案,点击添加促销方案"});
						listview.setAdapter(arrada);
						listview.setOnItemClickListener(new listIsEmptyListener(Hyxg_cxfa_setting.this, Hyxg_cxfa_setting_add.class));
						
					} else if (szt.equals("true")) {
						JSONArray per1 = person.getJSONArray("Info");
				 
						// A fresh list replaces the old one, so positions from the new adapter
						// match it.
						Falist =new ArrayList<HashMap<String,Object>>();
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, Object> map=new HashMap<String,Object>();
							map.put("Dzfa_bh", per2.getString("Dzfa_bh"));//提交后台使用,要的
							
							map.put("Dzfa_mc", per2.getString("Dzfa_mc"));
							map.put("Dzfa_dzbl", per2.getString("Dzfa_dzbl"));
							map.put("Dzfa_zt", per2.getString("Dzfa_zt"));//是否启用
							map.put("Dzfa_cd", per2.getString("Dzfa_cd"));
							map.put("Dzfa_ts", per2.getString("Dzfa_ts"));
							Falist.add(map);
						}
						// Three fields are shown per row, and SimpleAdapter pairs each key with
						// the view id at the same index.
						String[] from={"Dzfa_mc","Dzfa_dzbl","Dzfa_zt"};
						SimpleAdapter Simada=new SimpleAdapter(Hyxg_cxfa_setting.this, Falist, R.layout.list_layout_hyxg_cxfa_setting, from,  new int[]{R.id.Dzfa_mc,R.id.Dzfa_dzbl,R.id.Dzfa_zt});
						listview.setAdapter(Simada);
						// Restores this activity as the click listener in case the empty
						// placeholder had replaced it.
						listview.setOnItemClickListener(Hyxg_cxfa_setting.this);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every list reply, including a JSON parse failure, so the dialog never
				// stays open.
				if(prd!=null){
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if(prd!=null){
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_cxfa_setting.this, R.string.Public_Network_error);
				break;
			case DelFakey:
				String ADDZT = msg.getData().getString(DelFakeys);
				try {
					JSONObject person0 = new JSONObject(ADDZT);
					// The delete reply nests its status under "Info"."zt", unlike the list reply,
					// which has "zt" at the top level.
					JSONObject person= person0.getJSONObject("Info");
					String info = person.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_cxfa_setting.this, R.string.Public_Dialog_del_success);
						// The thread is started directly because prd from the delete step is still
						// showing.
						new GetDefaultListThread().start();//重新获取列表
					} else {
						if(prd!=null){
							prd.cancel();
						}
						// On failure the server's zt text itself is shown as the message.
						AlertDialog.Builder al=new AlertDialog.Builder(Hyxg_cxfa_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(prd!=null){
						prd.cancel();
					}
				}
				
				break;

			}
		}
	};

	/**
	 * Sends the prebuilt delete request; a null reply or the text "NetWorkError" becomes
	 * Con_Error_key, and anything else goes to DelFakey.
	 */
	private class DelCxfaThread extends Thread{
		StringBuffer sb;
		public DelCxfaThread(StringBuffer sb){
			this.sb=sb;
		}
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String  zt= MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			if(zt ==null){
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if(zt .equals("NetWorkError")){
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					Bundle bun = new Bundle();
					bun.putString(DelFakeys, zt);
					Message mes = handler.obtainMessage();
					mes.what = DelFakey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	
	/**
	 * Fetches the scheme list with only the header after "GetCxfa_list?", then routes the reply
	 * the same way as the delete thread, using Defkey.
	 */
	private class GetDefaultListThread extends Thread{
		@Override
		public void run() {
			StringBuffer sb=new StringBuffer();
			sb.append("GetCxfa_list?");
			sb.append(HeadPF.GetHeadPF());
			
			Log.v("looktag", sb.toString());
			String  zt= MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			if(zt ==null){
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if(zt .equals("NetWorkError")){
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					Bundle bun = new Bundle();
					bun.putString(Defkeys, zt);
					Message mes = handler.obtainMessage();
					mes.what = Defkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
}
