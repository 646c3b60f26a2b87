/*
 * Lists the follow-up records of one member, whose number and name arrive in the "Map" extra, and
 * lets the user add, edit or delete them. A GetHyGjxx thread sends a GetKhgj request. The handler,
 * bound to the main thread, parses the reply, keeps only records whose khgj_khbh matches qzhy_bh,
 * and binds them to the list; when none match it shows a tappable placeholder instead. Tapping a
 * record offers edit, which opens Hygl2_qzhy_gjxx_add, or delete, which runs a DelQzhyGjxx thread
 * after confirmation. A successful delete or an OK result from the add screen starts a new fetch,
 * and the shared prd dialog spans each request.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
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
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hygl2_qzhy_gjxx extends MyGcActivity implements OnItemClickListener{

	/**
	 * Both add and edit launches use this code, so onActivityResult refetches after either one
	 * returns RESULT_OK.
	 */
	private static final int requestcode = 1000;
	private TextView tv_title;
	private ListView listview;
	
	/**
	 * Values of msg.what for the two kinds of reply, each paired with the Bundle key that carries
	 * the raw reply text.
	 */
	private static final int HYGJXX = 100;
	private static final String HYGJXXS = "HYGJXXS";
	private static final int DELGJXX = 99;
	private static final String DELGJXXS = "DELGJXXS";
	
	/**
	 * Taken from the incoming "Map"; qzhy_bh filters the fetched records, and both are passed on
	 * to the add/edit screen.
	 */
	String qzhy_bh,qzhy_xm;
	private ProgressDialog prd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_qzhy_gjxx);
		InitTitle();
		FindViews();
		GetIntent();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void InitTitle() {
		Child_title.init(Hygl2_qzhy_gjxx.this, R.string.hygl_qzhy_gjxx);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);									//右边按钮
		Child_title.Title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Hygl2_qzhy_gjxx.this, Hygl2_qzhy_gjxx_add.class);
				it.putExtra("ADDORFIX", 77);
				it.putExtra("qzhy_bh", qzhy_bh);
				it.putExtra("qzhy_xm", qzhy_xm);
				startActivityForResult(it, requestcode );
				Child_anim.start(Hygl2_qzhy_gjxx.this);
			}
		});
	}
	private void FindViews(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		listview = (ListView) findViewById(R.id.listview);
	}
	/**
	 * The progress dialog is shown before the fetch thread starts, and the handler cancels it
	 * whichever reply arrives.
	 */
	private void GetIntent(){
		Intent it = getIntent();
		if(it!=null){
			//解析传入的会员数据
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) it.getSerializableExtra("Map");
			qzhy_bh = map.get("qzhy_bh");
			qzhy_xm = map.get("qzhy_xm");
			
			//设置标题
			tv_title.setText(qzhy_xm+"\t"+"跟进信息");
			//启动进程条
			prd = MyProgressDialog.show(Hygl2_qzhy_gjxx.this,R.string.Public_PrDialog_wait);	
			//获取会员跟进信息
			new GetHyGjxx().start();
		}
	}
	
	/**
	 * 获取客户跟进情况
	 */
	private class GetHyGjxx extends Thread{
		/**
		 * Runs off the main thread because MySocket.PostGet blocks; every outcome goes back
		 * through the handler, so no view is touched here.
		 */
		public void run(){
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("query_tj", "");
				// The query asks for every follow-up from the fixed start up to the end of today
				// with an empty condition; the filter to this member happens later in the handler.
				person2.put("query_kssj", "2000-01-01 00:00:00");
				person2.put("query_jssj", MyTimeUtil.Date()+" 23:59:59");
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb  = new StringBuffer();
			// Request layout: "GetKhgj?", then the HeadPF.GetHeadPF() text, then the JSON, then a
			// trailing "&".
			sb.append("GetKhgj?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", sb.toString());
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag",info+"");
			Message mes = handler.obtainMessage();
			// A null reply and the literal "NetWorkError" are both reported as Con_Error_key,
			// which shows the network-error toast.
			if(info==null){
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				if (info.equals("NetWorkError")) {
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else {
					Bundle bun = new Bundle();
					bun.putString(HYGJXXS, info);
					mes.what = HYGJXX;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	/**
	 * 异步处理
	 */
	@SuppressLint("HandlerLeak")
	Handler  handler = new Handler(){
		// Runs on the main thread, so it can update the list and dialogs; each branch cancels prd
		// on its own path.
		public void handleMessage(Message msg){
			switch(msg.what){
				case MySocket.Con_Error_key:
					MyBottomToast.show(Hygl2_qzhy_gjxx.this,R.string.Public_Network_error);
					if(prd!=null)
					prd.cancel();
					break;
				case HYGJXX:
					String defs = msg.getData().getString(HYGJXXS);
					// A new list is created for each reply, so a refetch replaces the old rows
					// instead of adding to them.
					Dinfolist = new ArrayList<HashMap<String,String>>();
					try {
						JSONObject person = new JSONObject(defs);
						String defzt = person.getString("zt");
						// "false", "full" and "true" are checked independently; any other zt value
						// updates nothing, and only the dialog is closed below.
						if(defzt.equals("false")){
							MyTopToast.show(Hygl2_qzhy_gjxx.this,R.string.Public_error);
						}
						// "full" shows the same one-line placeholder as an empty filtered result,
						// and tapping it opens the add screen.
						if(defzt.equals("full")){
							ArrayAdapter<String> arrada = new ArrayAdapter<String>(Hygl2_qzhy_gjxx.this,R.layout.list_layout_hygl_file_empty,
									new String[]{"当前会员没有跟进信息,点击添加跟进信息"});
							listview.setAdapter(arrada);
							listview.setOnItemClickListener(new listIsEmptyListener());
						}
						if(defzt.equals("true")){
							JSONArray info = person.getJSONArray("Info");
							for(int i=0;i<info.length();i++){
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject tmp = (JSONObject) info.opt(i);
								
								// Each field must be present, or getString throws JSONException and
								// the whole list is dropped. Any value is taken as its text.
								map.put("khgj_bh", tmp.getString("khgj_bh"));
								map.put("khgj_date", tmp.getString("khgj_date"));
								map.put("khgj_ms", tmp.getString("khgj_ms"));
								map.put("khgj_fs", tmp.getString("khgj_fs"));
								map.put("khgj_gjr", tmp.getString("khgj_gjr"));
								map.put("khgj_czy", tmp.getString("khgj_czy"));
								//客户编号判断是否相同
								String khgj_khbh = tmp.getString("khgj_khbh");
								map.put("khgj_khbh", khgj_khbh);
								map.put("khgj_txyn", tmp.getString("khgj_txyn"));
								map.put("khgj_datetx", tmp.getString("khgj_datetx"));
								map.put("khgj_txlx", tmp.getString("khgj_txlx"));
								map.put("khgj_ygbh", tmp.getString("khgj_ygbh"));
								
								// Both numbers are trimmed before comparing, so "A01" matches "A01
								// ". Records for other members are parsed but dropped.
								if(qzhy_bh.trim().equals(khgj_khbh.trim())){
									Dinfolist.add(map);
								}
							}
							if(Dinfolist.isEmpty()){
								ArrayAdapter<String> arrada = new ArrayAdapter<String>(Hygl2_qzhy_gjxx.this,R.layout.list_layout_hygl_file_empty,
										new String[]{"当前会员没有跟进信息,点击添加跟进信息"});
								listview.setAdapter(arrada);
								listview.setOnItemClickListener(new listIsEmptyListener());
							}else {
								// Only these four of the parsed fields are shown; the rest stay in
								// the row map for the edit and delete actions.
								String[] from = { "khgj_date","khgj_gjr","khgj_fs","khgj_ms"};
								SimpleAdapter sim = new SimpleAdapter(Hygl2_qzhy_gjxx.this, Dinfolist,
										R.layout.list_layout_hygl_qzhy_gjxx_item, from, new int[] { R.id.khgj_date,R.id.khgj_gjr,R.id.khgj_fs,R.id.khgj_ms});
								listview.setAdapter(sim);
								// This activity becomes the item listener only when real rows are
								// bound, so onItemClick always gets a HashMap row and never the
								// placeholder string.
								listview.setOnItemClickListener(Hygl2_qzhy_gjxx.this);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(prd!=null)
					prd.cancel();
					break;
				case DELGJXX:
					String adds = msg.getData().getString(DELGJXXS);
					try {
						JSONObject arr = new JSONObject(adds);
						JSONObject job = arr.getJSONObject("Info");
						// The status is read from inside "Info" and compared ignoring case. On
						// success the dialog stays open, because the refetch started here cancels
						// it when its reply arrives.
						String zt = job.getString("zt");
						if(zt.equalsIgnoreCase("true")){
							MyTopToast.show(Hygl2_qzhy_gjxx.this,R.string.Public_Dialog_del_success);
							new GetHyGjxx().start();
						}else{
							if(prd!=null)
							prd.cancel();
							AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_qzhy_gjxx.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							// Any status other than true is shown to the user as the dialog
							// message.
							al.setMessage(zt);
							al.setPositiveButton(R.string.Public_Dialog_yes, null);
							al.create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (prd != null) {
							prd.cancel();
						}
						MyBottomToast.show(Hygl2_qzhy_gjxx.this, R.string.Public_Network_error);
					}
					break;
				default:
					break;
			}
		}
	};
	
	
	private ArrayList<HashMap<String, String>> Dinfolist;
	/**
	 * 进行 修改和删除操作
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Resources res = getResources();
		// With a SimpleAdapter, getItem returns the row's HashMap from Dinfolist.
		Adapter pad = (Adapter) parent.getAdapter();
		@SuppressWarnings("unchecked")
		final HashMap<String, String> map = (HashMap<String, String>)pad.getItem(position);
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		// Item 0 is edit and item 1 is delete, matching the order of the two strings.
		al.setItems(new String[]{res.getString(R.string.Public_fix),res.getString(R.string.Public_del)},new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					FixGjxx(map);
					break;
				case 1:
					//	是否删除跟进信息，不可恢复
					DelGjxx(map);
					break;
				default:
					break;
				}
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}
	
	
	/**
	 * 修改 跟进客户
	 * @param map
	 */
	private void FixGjxx(HashMap<String, String> map){
		Intent it = new Intent(Hygl2_qzhy_gjxx.this, Hygl2_qzhy_gjxx_add.class);
		// 88 tells the shared add screen to edit the record passed in "Map"; 77 is used for a new
		// record.
		it.putExtra("ADDORFIX", 88);
		it.putExtra("qzhy_bh", qzhy_bh);
		it.putExtra("qzhy_xm", qzhy_xm);
		it.putExtra("Map", map);
		startActivityForResult(it, requestcode );
		Child_anim.start(Hygl2_qzhy_gjxx.this);
	}

	/**
	 * 删除 跟进客户
	 * @param map
	 */
	private void DelGjxx(HashMap<String, String> map){
		//参数
		String khgj_bh = map.get("khgj_bh");
		String khgj_khbh = map.get("khgj_khbh");
		String khgj_date = map.get("khgj_date");
		
		// The request is built now from the row's number, member number and date plus the
		// HeadPF.getCzy() value, but it is only sent if the user confirms below.
		JSONObject person = new JSONObject(),person2 = new JSONObject();
		try {
			person2.put("khgj_bh", khgj_bh);
			person2.put("khgj_khbh", khgj_khbh);
			person2.put("khgj_date", khgj_date);
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final StringBuffer sb  = new StringBuffer();
		sb.append("DelKhgj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Delete_can_not_restore);
		// Only the Yes button starts the delete thread; Cancel closes the dialog and nothing is
		// sent.
		al.setPositiveButton(R.string.Public_Dialog_yes,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DelQzhyGjxx(sb).start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
		
	}
	
	/**
	 * 删除客户跟进信息
	 */
	private class DelQzhyGjxx extends Thread{
		String sb;
		/**
		 * The constructor runs on the main thread, so the progress dialog appears before run()
		 * starts on the new thread.
		 */
		public DelQzhyGjxx(StringBuffer sb){
			this.sb = sb.toString();
			// prd is replaced with a new dialog; the DELGJXX or error branch of the handler
			// cancels it.
			prd = MyProgressDialog.show(Hygl2_qzhy_gjxx.this,R.string.Public_PrDialog_wait);
		}
		public void run(){
				Log.v("looktag",sb);
				String info = MySocket.PostGet(sb);
				Log.v("looktag",info+"");
				Message mes = handler.obtainMessage();
				if(info==null){
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					if (info.equals("NetWorkError")) {
						mes.what = MySocket.Con_Error_key;
						handler.sendMessage(mes);
					}else {
						Bundle bun = new Bundle();
						bun.putString(DELGJXXS, info);
						mes.what = DELGJXX;
						mes.setData(bun);
						handler.sendMessage(mes);
						super.run();
					}
				}
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add or edit screen returns without a refetch.
		if(requestCode==requestcode){
			if(resultCode==RESULT_OK){
				// Unlike GetIntent, this dialog is shown without a message string.
				prd = MyProgressDialog.show(Hygl2_qzhy_gjxx.this);	
				new GetHyGjxx().start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 
	 * 监听 list 组件空的情况
	 */
	private class listIsEmptyListener implements OnItemClickListener{
		/**
		 * Set only on the placeholder row, so any tap on it opens the add screen in new-record
		 * mode (77) for this member.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent it = new Intent(Hygl2_qzhy_gjxx.this, Hygl2_qzhy_gjxx_add.class);
			it.putExtra("ADDORFIX", 77);
			it.putExtra("qzhy_bh", qzhy_bh);
			it.putExtra("qzhy_xm", qzhy_xm);
			startActivityForResult(it, requestcode );
			Child_anim.start(Hygl2_qzhy_gjxx.this);
		}
		
	}
	
	
	
}
