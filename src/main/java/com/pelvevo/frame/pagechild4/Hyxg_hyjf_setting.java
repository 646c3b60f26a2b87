/*
 * Runs a settings screen for member-card points. It loads an on/off switch, a spend-per-point rate
 * and a list of point items from the server, lets the user change the rate, delete items or add
 * one through another screen, and saves the switch and rate. Each request is a query string made
 * of a command name, HeadPF.GetHeadPF() and, for most, a JSON body, posted by MySocket.PostGet on
 * a worker thread. Replies go to one Handler keyed by message code, which updates the views on the
 * main thread and cancels the shared prd progress dialog.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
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

public class Hyxg_hyjf_setting extends MyGcActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	
	private Context context;
	private Button AddBtn;
	private ListView listview;
	private ProgressDialog prd;
	private CheckBox CbXfjf;
	private TextView TvXfjf;
	/**
	 * Bundle key and message code for the save reply; each request type below pairs a key with a
	 * code that the handler switches on.
	 */
	private final String SaveSets = "brk_jf";
	private final int SaveSet = 1;
	
	private final String Deflistkeys = "def_list";
	private final int Deflistkey = 11;
	
	private final String DefSets = "def_set";
	private final int DefSet = 20;
	
	private final String Delspkeys = "del_sp";
	private final int Delspkey = 22;
	/**
	 * Rate sent as cy_jfnum: it starts at "1", takes param_xfjf from the settings reply, and is
	 * reset to "1" when a rate dialog is confirmed with an empty field.
	 */
	private String JFNum="1";
	/**
	 * Rows for the list adapter, rebuilt on each successful list reply; each map holds the spbh,
	 * spmc and spjf strings.
	 */
	private ArrayList<HashMap<String, Object>> SPlist = null;
	
	
	
	/**
	 * Extra put as true on the Intent that opens Hyxg_spxm_setting_spxl from the add button.
	 */
	public final static String SPJFADD = "spjf_add";
	/**
	 * Request code for that screen; onActivityResult reloads the list only when this code comes
	 * back with result code 54.
	 */
	public final int requestCode = 108;
	/**
	 * "Y" or "N" flag sent as cy_xfjf, copied from the checkbox at submit time.
	 */
	String cbxfjf="N";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_hyxg_hyjf_setting);
		// initTitle sets context before the listeners can use it, and Getdefinfo runs last because
		// its replies write into the views that findviews looks up.
		initTitle();
		findviews();
		Getdefinfo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void initTitle(){

		context = this;

		//--抬头--
		Child_title.init(this, R.string.Setting_Hyxg_hyjf);
		
		// Title_right becomes the save button, and tapping it calls submit.
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);

		//右按键--done--
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Reads the checkbox only at submit time and sends {"info":{"cy_xfjf":...,"cy_jfnum":JFNum}}.
	 * For example, checked with rate 5 sends cy_xfjf "Y" and cy_jfnum "5".
	 */
	private void submit() {

		if (CbXfjf.isChecked()) {
			
			cbxfjf = "Y";
			
		} else {
			
			cbxfjf = "N";
			
		}
		
		JSONObject root = null;
		try {
			root = new JSONObject();
			JSONObject infoJson = new JSONObject();
			infoJson.put("cy_xfjf", cbxfjf);
			infoJson.put("cy_jfnum", JFNum);
			root.put("info", infoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Query layout: SaveJfset?, then the HeadPF part, the JSON text and a trailing "&".
		StringBuffer sb = new StringBuffer();
		sb.append("SaveJfset?");
		sb.append(HeadPF.GetHeadPF());
		
		sb.append(root.toString());
		sb.append("&");
		new SaveOpenHyjfThread(sb).start();
	}
	
	/**
	 * The constructor runs on the calling UI thread, so the progress dialog is shown there. run()
	 * posts the query and passes the reply under SaveSets/SaveSet, or sends Con_Error_key when the
	 * reply is null or the literal "NetWorkError".
	 */
	private class SaveOpenHyjfThread extends Thread {
		private StringBuffer sb;

		public SaveOpenHyjfThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hyxg_hyjf_setting.this,
					R.string.Public_PrDialog_wait);
		}

		public void run() {
			Log.v("looktag", sb.toString());
			String rk = MySocket.PostGet(sb.toString());
			Log.v("looktag", rk + "");
			Message mes = handler.obtainMessage();
			if (rk == null) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (rk.equals("NetWorkError")) {
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Bundle bun = new Bundle();
					bun.putString(SaveSets, rk);
					mes.what = SaveSet;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	/**
	 * The add button, the checkbox and its label all share this activity's onClick, and list rows
	 * use its onItemClick.
	 */
	private void findviews()
	{
		AddBtn = (Button)findViewById(R.id.hyxg_hyjf_add_btn);
		listview = (ListView)findViewById(R.id.hyjf_listview);
		CbXfjf = (CheckBox)findViewById(R.id.hyjf_cb_openxfjf);
		TvXfjf = (TextView)findViewById(R.id.hyjf_tv_openxfjf);
		
		listview.setOnItemClickListener(this);
		
		AddBtn.setOnClickListener(this);
		CbXfjf.setOnClickListener(this);
		TvXfjf.setOnClickListener(this);
		
	}
	
	/**
	 * Both loads run at once, and either reply cancels the same prd. Showing the dialog after
	 * starting the threads still comes before any reply, because the handler runs on this main
	 * thread only after onCreate returns.
	 */
	private void Getdefinfo(){
		
		new GetdefsetThread().start();
		new GetdeflistThread().start();
		
		prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hyxg_hyjf_add_btn:
			
			Intent it = new Intent(context, Hyxg_spxm_setting_spxl.class);
			it.putExtra(SPJFADD, true);
			startActivityForResult(it, requestCode);
			Child_anim.start(this);
			
			break;
		// A click has already toggled the checkbox. Only a change to checked opens the rate
		// dialog; unchecking asks for nothing.
		case R.id.hyjf_cb_openxfjf:
			
			if(CbXfjf.isChecked()){
				AlertDialog.Builder al = new AlertDialog.Builder(context);
				al.setTitle(R.string.Setting_Hyxg_hyjf_dialog_t);
				final EditText edit = new EditText(context);
				// No sign and decimals allowed, so the field takes digits and one decimal point.
				edit.setKeyListener(new DigitsKeyListener(false, true));
				edit.setHint(R.string.Setting_Hyxg_hyjf_dialog_h);
				al.setView(edit);
				al.setPositiveButton(R.string.Setting_Hyxg_hyjf_dialog_btn_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On save, cy_jfnum always comes from JFNum, set from the settings reply
						// and from these rate dialogs.
						JFNum = edit.getText().toString();
						if(TextUtils.isEmpty(JFNum)){
							JFNum = "1";
						}
						// The label echoes the chosen rate; entering 10 puts 10 between the
						// quotes.
						TvXfjf.setText("启用会员卡积分:每消费“"+JFNum+"”元一分");
					}
					
				});
				// Cancel keeps the previous JFNum and leaves the box checked.
				al.setNeutralButton(R.string.Setting_Hyxg_hyjf_dialog_btn_cancel, null);
				al.create().show();
			}
			
			break;
		case R.id.hyjf_tv_openxfjf:
			
			OpenXFJF();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * The label is a separate view, so it toggles the checkbox by hand. Turning the box on opens
	 * the same rate dialog as a direct checkbox click; turning it off does not.
	 */
	private void OpenXFJF(){
		if(CbXfjf.isChecked()){
			CbXfjf.setChecked(false);
		}else{
			CbXfjf.setChecked(true);
			AlertDialog.Builder al = new AlertDialog.Builder(context);
			al.setTitle(R.string.Setting_Hyxg_hyjf_dialog_t);
			final EditText edit = new EditText(context);
			edit.setKeyListener(new DigitsKeyListener(false, true));
			edit.setHint(R.string.Setting_Hyxg_hyjf_dialog_h);
			al.setView(edit);
			al.setPositiveButton(R.string.Setting_Hyxg_hyjf_dialog_btn_yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JFNum = edit.getText().toString();
					if(TextUtils.isEmpty(JFNum)){
						JFNum = "1";
					}
					TvXfjf.setText("启用会员卡积分:每消费“"+JFNum+"”元一分");
				}
				
			});
			al.setNeutralButton(R.string.Setting_Hyxg_hyjf_dialog_btn_cancel, null);
			al.create().show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come from the SimpleAdapter maps. This listener is removed while the placeholder
		// adapter is shown, so a click on that text row never reaches this cast.
		HashMap<String, Object> hp = (HashMap<String, Object>) ((Adapter) parent.getAdapter()).getItem(position);
		final String spbh = (String) hp.get("spbh");
		
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Setting_Hyxg_hyjf_spdel);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Delsp(spbh);
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
		
	}
	
	/**
	 * Sends DelSpjf? with the HeadPF part and {"info":{"spbh":...}}, then "&". The reply is
	 * handled under Delspkey.
	 */
	private void Delsp(String spbh){
		JSONObject root = new JSONObject();
		JSONObject infoJson = new JSONObject();
		try {
			infoJson.put("spbh", spbh);
			root.put("info", infoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("DelSpjf?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(root.toString());
		sb.append("&");
		new DelSpjfxmThread(sb).start();
		
	}
	
	/**
	 * Same pattern as the save thread, but its dialog shows the prompt string and the reply goes
	 * under Delspkeys.
	 */
	private class DelSpjfxmThread extends Thread {
		private StringBuffer sb;

		public DelSpjfxmThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hyxg_hyjf_setting.this,
					R.string.Public_Dialog_prompt);
		}

		public void run() {
			Log.v("looktag", sb.toString());
			String rk = MySocket.PostGet(sb.toString());
			Log.v("looktag", rk + "");
			Message mes = handler.obtainMessage();
			if (rk == null) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (rk.equals("NetWorkError")) {
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Bundle bun = new Bundle();
					bun.putString(Delspkeys, rk);
					mes.what = Delspkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	/**
	 * Asks GetJfset with empty cy_xfjf and cy_jfnum fields. The reply goes under DefSets/DefSet,
	 * and a null or "NetWorkError" reply sends Con_Error_key.
	 */
	private class GetdefsetThread extends Thread{
		
		public GetdefsetThread(){}
		
		public void run(){
			JSONObject root = null;
			try{
				root = new JSONObject();
				JSONObject infoJson = new JSONObject();
				infoJson.put("cy_xfjf", "");
				infoJson.put("cy_jfnum", "");
				root.put("info", infoJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetJfset?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(root.toString());
			sb.append("&");
			Log.v("looktag", sb.toString());
			String rk = MySocket.PostGet(sb.toString());
			Log.v("looktag", rk + "");
			
			Message mes = handler.obtainMessage();
			if(rk == null){
				
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if(rk.equals("NetWorkError")){
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else
				{
					Bundle bun = new Bundle();
					bun.putString(DefSets, rk);
					mes.what = DefSet;
					mes.setData(bun);
					handler.sendMessage(mes);
					
					super.run();
				}
			}
		}
		
	}
	
	/**
	 * Asks GetSpjf_list with no JSON body after a 300 ms pause. If interrupted it only logs and
	 * then posts anyway; the reply goes under Deflistkeys/Deflistkey.
	 */
	private class GetdeflistThread extends Thread{
		
		public GetdeflistThread(){}
		
		public void run(){
			
			try {
				sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("GetSpjf_list?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());
			String rk = MySocket.PostGet(sb.toString());
			Log.v("looktag", rk + "");
			Message mes = handler.obtainMessage();
			if(rk == null){
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if(rk.equals("NetWorkError")){
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else
				{
					Bundle bun = new Bundle();
					bun.putString(Deflistkeys, rk);
					mes.what = Deflistkey;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes other than this screen's own go to the superclass. For this one, any result other
		// than 54 leaves the list as it is.
		if(this.requestCode == requestCode){
			
			if(54 == resultCode){
				new GetdeflistThread().start();
				prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
			}
			
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Every case runs on the main thread, so views, SPlist, JFNum and prd are changed only here or
	 * by UI callbacks.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			JSONObject response;
			switch (msg.what) {
			case SaveSet:
				// Expects {"Info":{"zt":...}}. A case-insensitive "true" shows a toast and closes
				// the screen; any other value is shown as the dialog message. A parse error is
				// only logged, and the dialog is cancelled below either way.
				String savezt = msg.getData().getString(SaveSets);
				try{
					response = new JSONObject(savezt);
					String info = response.getJSONObject("Info").getString("zt");
					
					if(info.equalsIgnoreCase("true")){
						
						if (prd != null) {
							prd.cancel();
						}
						
						MyTopToast.show(context, R.string.Setting_Hyxg_hyjf_save);
						
						Hyxg_hyjf_setting.this.finish();
						
					}else{
						if (prd != null) {
							prd.cancel();
						}
						AlertDialog.Builder al = new AlertDialog.Builder(context);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
			case Deflistkey:
				// Here zt sits at the top level. "false" shows an error toast, "full" shows a
				// fixed placeholder row, and "true" rebuilds the list. Any other value leaves the
				// current adapter in place.
				String zt = msg.getData().getString(Deflistkeys);
				try{
					response = new JSONObject(zt);
					String szt = response.getString("zt");
					
					if(szt.equals("false")){
						if(prd!=null){
							prd.cancel();
						}
						
						MyTopToast.show(context, R.string.Public_error);
						break;
					}
					
					if (szt.equals("full")) {
						

						if(prd!=null){
							prd.cancel();
						}
						
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Hyxg_hyjf_setting.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "当前没有积分商品!" });
						listview.setAdapter(arrada);
						// Clearing the listener keeps onItemClick from casting the placeholder
						// String to a map.
						listview.setOnItemClickListener(null);
						
						break;
					}
					
					if(szt.equals("true")){
						JSONArray infoArray = response.getJSONArray("Info");
						
						SPlist = new ArrayList<HashMap<String,Object>>();
						
						for(int i=0;i<infoArray.length();i++){
							// Each element must have jfsp_bh, jfsp_mc and jfsp_jf. A missing key
							// throws before setAdapter, so the old list stays on screen.
							JSONObject item = (JSONObject) infoArray.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("spbh", item.getString("jfsp_bh"));
							map.put("spmc", item.getString("jfsp_mc"));
							map.put("spjf", item.getString("jfsp_jf"));
							SPlist.add(map);
						}
						String[] from = { "spbh", "spmc", "spjf"};
						SimpleAdapter Simada = new SimpleAdapter(context, SPlist,
								R.layout.list_layout_hyxg_hyjf_setting, from, new int[] { R.id.spbh, R.id.spmc, R.id.spjf});
						listview.setAdapter(Simada);
						// Turns item clicks back on, in case an earlier "full" reply removed the
						// listener.
						listview.setOnItemClickListener(Hyxg_hyjf_setting.this);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				if(prd!=null){
					prd.cancel();
				}
				break;
			case DefSet:
				// On "true", only the first Info element is read. param_qyjf "Y" checks the box,
				// and param_xfjf becomes both the label rate and JFNum; for example, "2" makes the
				// next save send cy_jfnum "2". On "false", the zt text is shown in a prompt.
				String defset = msg.getData().getString(DefSets);
				try{
					response = new JSONObject(defset);
					String info = response.getString("zt");
					
					if(info.equals("true")){
						
						JSONArray infoArray = response.getJSONArray("Info");
						JSONObject item = (JSONObject)infoArray.get(0);
						String qyjf = item.getString("param_qyjf");
						String xfjf = item.getString("param_xfjf");
						
						if(qyjf.equals("Y")){
							CbXfjf.setChecked(true);
						}else{
							CbXfjf.setChecked(false);
						}
						
						TvXfjf.setText("启用会员卡积分:每消费“"+xfjf+"”元一分");
						JFNum = xfjf;
					}
					if(info.equals("false")){
						if(prd!=null){
							prd.cancel();
						}
						
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_hyjf_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				if(prd!=null){
					prd.cancel();
				}
				break;
			case Delspkey:
				// On a case-insensitive "true" the list is reloaded without a new progress dialog,
				// and its reply repaints the list. Any other zt value is shown in a prompt.
				String zts = msg.getData().getString(Delspkeys);
				try{
					response = new JSONObject(zts);
					String info = response.getJSONObject("Info").getString("zt");
					
					if(info.equalsIgnoreCase("true")){
						
						MyTopToast.show(Hyxg_hyjf_setting.this, R.string.Public_Dialog_del_success);
						
						new GetdeflistThread().start();
						
						if(prd != null){
							prd.cancel();
						}
						
					}else{
						if(prd != null){
							prd.cancel();
						}
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_hyjf_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				if(prd != null){
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				// Used by all four request threads when the reply is null or "NetWorkError"; it
				// closes the dialog and shows a network-error toast.
				prd.cancel();
				MyBottomToast.show(context, R.string.Public_Network_error);
				break;
			}
		}
	};	
}
