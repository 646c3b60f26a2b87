/*
 * Lists member levels and requests a points clear for the level the operator picks. findview
 * starts QueryListTh1 as soon as the layout is set. That thread waits 200 ms, fetches the level
 * list with MySocket.PostGet and posts it to handler, which fills listview from each level's jbbh
 * and jbmc. Tapping a row stores that level in jbbh/jbmc and asks for confirmation. Confirming
 * starts DelJbJfTh2, whose reply handler turns into a toast and finish, or into a dialog showing
 * the server's reason. Both threads show the shared prd dialog in their constructors, and handler
 * closes it.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_zero_ajb extends MyGcActivity implements AdapterView.OnItemClickListener {

	private ListView listview;
	private ProgressDialog prd;
	/**
	 * Message codes 2, 3 and 44 keep the list reply, the clear reply and a network failure apart
	 * in handler.
	 */
	private final int ReturnListkey = 2;//获取列表
	private final String ReturnBunkeyList = "Listkey";
	private final int ReturnDelZTkey = 3; //清零积分返回
	private final String ReturnDelZTkeys = "deljf";
	private final int ReturnBunkey = 44; //网络错误
	String jbbh ="",jbmc="";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_zero_ajb);
		InitTitle();
		findview();
	}
	private void findview() {
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		new QueryListTh1().start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	//子类标题
	private void InitTitle() {
		Child_title.init(this, R.string.Hygl_zero_hy_p2_q);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReturnListkey:
				String Slist = msg.getData().getString(ReturnBunkeyList);
				try {
					JSONObject person = new JSONObject(Slist);
					// zt "false" is shown as a fetch error, "full" as no data, and "true" means
					// Info holds an array of levels; each of these branches closes the dialog.
					if(person.getString("zt").equals("false")){
						MyTopToast.show(Hygl_zero_ajb.this, "获取数据异常,请重试");
						if(prd!=null){prd.cancel();}
						break;
					}
					else if(person.getString("zt").equals("full")){
						MyTopToast.show(Hygl_zero_ajb.this, "未查询到数据！");
						if(prd!=null){prd.cancel();}
						break;
					}
					else if(person.getString("zt").equals("true")){
						JSONArray per1 = person.getJSONArray("Info");
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// Each array entry becomes one row map; the from keys and the two view ids
						// match by position, so jbbh goes to R.id.jbbh and jbmc to R.id.jbmc.
						for(int i=0;i<per1.length();i++){
							JSONObject per2 = (JSONObject) per1.opt(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("jbbh", per2.getString("jbbh"));
							map.put("jbmc", per2.getString("jbmc"));
							list.add(map);
						}
						String[] from = new String[]{"jbbh","jbmc"};
						SimpleAdapter sim = new SimpleAdapter(Hygl_zero_ajb.this, list, R.layout.list_layout_hygl_zero_ajb,
								from, new int[]{R.id.jbbh,R.id.jbmc});
						listview.setAdapter(sim);
						if(prd!=null){prd.cancel();}
					}
				} catch (JSONException e) {
					// A malformed reply or a missing jbbh/jbmc key lands here and only closes the
					// dialog.
					e.printStackTrace();
					if(prd!=null){prd.cancel();}
				}
				break;//点击积分清零
			case ReturnDelZTkey:
				String zt = msg.getData().getString(ReturnDelZTkeys);
				if(zt==null){
					if(prd!=null){prd.cancel();}
					break;
				}
				try {
					// Same reply shape as in the swap screen: Info.zt "true" means done, and any
					// other text is shown as the reason.
					JSONObject person0 = new JSONObject(zt);
					String info = person0.getJSONObject("Info").getString("zt");
					if(info.equalsIgnoreCase("true")){
						String sinfo = jbmc+"该级别会员积分已清零";
						MyTopToast.show(Hygl_zero_ajb.this, sinfo);
						finish();
					}else{
						AlertDialog.Builder al = new AlertDialog.Builder(Hygl_zero_ajb.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(prd!=null){prd.cancel();}
				break;//网络异常
			case ReturnBunkey:
				if(prd!=null){prd.cancel();}
				MyBottomToast.show(Hygl_zero_ajb.this, R.string.Public_Network_error);
				break;

			default:
				break;
			}
		}
	};
	//查询列表积分
	private class QueryListTh1 extends Thread{
		public QueryListTh1() {
			prd =  MyProgressDialog.show(Hygl_zero_ajb.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("hyjb_getlist?");
			sb.append(HeadPF.GetHeadPF());
			String rk = MySocket.PostGet(sb.toString());
			// null and "NetWorkError" both map to ReturnBunkey, so handler shows one network error
			// toast for either.
			if(rk==null){
				Message mes = handler.obtainMessage();
				mes.what = ReturnBunkey;
				handler.sendMessage(mes);
				return;
			}
			else if(rk.equals("NetWorkError")){
				Message mes = handler.obtainMessage();
				mes.what = ReturnBunkey;
				handler.sendMessage(mes);
				return;
			}else{
				Bundle bun = new Bundle();
				bun.putString(ReturnBunkeyList, rk);
				Message mes = handler.obtainMessage();
				mes.what = ReturnListkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item is the row map built in handler, so the casts match the strings put
		// there; jbbh and jbmc are kept in fields because the dialog's listener reads them later.
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
		jbbh = (String) map.get("jbbh");
		jbmc = (String) map.get("jbmc");
		AlertDialog.Builder al = new AlertDialog.Builder(Hygl_zero_ajb.this);
		al.setTitle(jbmc);
		al.setMessage(R.string.Hygl_zero_hy_p2_q4);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The body is {"info":{"jbbh":level}}, sent as Hyjf_zero_jb? + header + body + &;
				// the cancel button only closes the dialog.
				try {
					JSONObject person = new JSONObject();
					JSONObject person2 = new JSONObject();
					person.put("jbbh", jbbh);
					person2.put("info", person);
					StringBuffer sb = new StringBuffer();
					sb.append("Hyjf_zero_jb?");
					sb.append(HeadPF.GetHeadPF());
					sb.append(person2.toString());
					sb.append("&");
					new DelJbJfTh2(sb).start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
		
	}
	
	/**
	 * Same pattern as QueryListTh1 but without the sleep: dialog in the constructor, request in
	 * run, and the result goes through handler under ReturnDelZTkey.
	 */
	private class DelJbJfTh2 extends Thread{
		private StringBuffer sb;
		public DelJbJfTh2(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hygl_zero_ajb.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			if(zt==null){
				Message mes = handler.obtainMessage();
				mes.what = ReturnBunkey;
				handler.sendMessage(mes);
				return;
			}
			else if(zt.equals("NetWorkError")){
				Message mes = handler.obtainMessage();
				mes.what = ReturnBunkey;
				handler.sendMessage(mes);
				return;
			}else{
				Bundle bun = new Bundle();
				bun.putString(ReturnDelZTkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = ReturnDelZTkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
}
