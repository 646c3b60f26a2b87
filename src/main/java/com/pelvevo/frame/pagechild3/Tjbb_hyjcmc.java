/*
 * Runs a report screen whose type filter comes from a list that is loaded at start-up. InitView
 * starts GetHyJbLxThread, and its reply fills the parallel arrays HyJbbh and HyJbmc; only after
 * that does edit_lx become clickable. Tapping tv_spmc edits the item-name filter kept in
 * hyjcmc_xmmc, and the query button calls submit, which starts GetHyjcmcThread. Both threads make
 * blocking socket calls off the main thread and post to the one handler, which parses the JSON,
 * updates the views and cancels the shared progress dialog in prd.
 */
package com.pelvevo.frame.pagechild3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report screen that queries by a condition, a member type and an item name, and lists one row per
 * record returned by GetHyjcmx. The type picker is fed by hyjb_getlist.
 */
public class Tjbb_hyjcmc extends MyGcActivity implements View.OnClickListener {

	private EditText edit_lx;
	private EditText edit_tiaojian;
	private Button btn_query;
	private ListView listview;
	private TextView tv_spmc;
	
	/**
	 * Shared by both request threads: each constructor stores its dialog here, and handler cancels
	 * whichever dialog is stored when a reply arrives.
	 */
	private ProgressDialog prd;
	/**
	 * Used to look up the colour strings applied to tv_spmc.
	 */
	private Resources res;
	
	String query_tj = "";
	/**
	 * These hold the selected type code and label plus the item-name filter, all sent by submit;
	 * an empty code or name means that filter is off.
	 */
	String hyjcmc_lxbh = "";
	String hyjcmc_lxmc = "";
	String hyjcmc_xmmc = "";
	/**
	 * Parallel arrays in which HyJbbh[i] is the code for label HyJbmc[i]; both stay null until a
	 * true type reply arrives.
	 */
	private String [] HyJbbh;
	private String [] HyJbmc;
	
	// 返回值变量
	private static final String HYJCMXS = "HYJCMXS";
	private static final String HYJBLXS = "HYJBLXS";

	// 业务id
	private static final int HYJCMX = 100;
	private static final int HYJBLX = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_hyjcmc);
		res=getResources();
		InitTitle();
		FindViews();
		InitView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// 初始化标题
	private void InitTitle() {
		Child_title.init(this, R.string.Tjbb_hyjcmx);
	}

	// 寻找Views
	private void FindViews() {
		edit_lx = (EditText) findViewById(R.id.edit_lx);
		edit_tiaojian = (EditText) findViewById(R.id.edit_tiaojian);
		tv_spmc = (TextView) findViewById(R.id.tv_spmc);
		btn_query = (Button) findViewById(R.id.btn_query);
		listview = (ListView) findViewById(R.id.listview);
		// edit_lx is not registered here but later in handler, after the type arrays exist, so
		// tapping it opens no picker until then.
		tv_spmc.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	// 初始化View
	private void InitView() {
		// Loads the type list once at start-up; the thread's constructor shows the progress
		// dialog.
		new GetHyJbLxThread().start();
		System.gc();
	}

	// 点击事件
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query:
			submit();
			break;
		// Reached only after handler has registered this listener, so both arrays are set; which
		// indexes both of them, and index 0 selects the empty code.
		case R.id.edit_lx:
			// 选择会员类型
			AlertDialog.Builder al_lx=new AlertDialog.Builder(this);
			al_lx.setTitle(R.string.Tjbb_hyjcmx_t1);
			al_lx.setItems(HyJbmc, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hyjcmc_lxbh=HyJbbh[which];
					hyjcmc_lxmc=HyJbmc[which];
					edit_lx.setText(hyjcmc_lxmc);
				}
			});
			al_lx.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al_lx.create().show();
			break;
		case R.id.tv_spmc:
			AlertDialog.Builder al=new AlertDialog.Builder(this);
			al.setTitle(R.string.Tjbb_hyjcmx_spmc);
			// The text box is prefilled with the current name and the cursor is placed at its end,
			// so reopening the dialog edits the existing filter.
			final EditText edit=new EditText(this);
			edit.setHint(R.string.Tjbb_hyjcmx_spmc_hint);
			if (! TextUtils.isEmpty(hyjcmc_xmmc)) {
				edit.setText(hyjcmc_xmmc);
				edit.setSelection(hyjcmc_xmmc.length());
			}
			al.setView(edit);
			al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String spmc=edit.getText().toString();
					// Empty input clears hyjcmc_xmmc and greys the label. The label colour shows
					// whether a name filter is set.
					if (! TextUtils.isEmpty(spmc)) {
						hyjcmc_xmmc=spmc;
						tv_spmc.setTextColor(Color.parseColor(res.getString(R.color.MainFrame_bottom_tv_color_change)));
					}else 
					{
						hyjcmc_xmmc="";
						tv_spmc.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
					}
				}
			});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询
	 */
	private void submit() {
		// 获取值
		query_tj = edit_tiaojian.getText().toString().trim();
		// 发送请求
		StringBuffer sb = new StringBuffer();
		// The request carries the HeadPF prefix, then condition&type code&item name&. An empty
		// type code or name leaves that filter off.
		sb.append("GetHyjcmx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(query_tj);
		sb.append("&");
		sb.append(hyjcmc_lxbh);
		sb.append("&");
		sb.append(hyjcmc_xmmc);
		sb.append("&");
		// start returns at once, and the reply arrives through handler as HYJCMX.
		new GetHyjcmcThread(sb).start();
	}

	/**
	 * 请求线程
	 */
	private class GetHyjcmcThread extends Thread {
		StringBuffer sb;

		/**
		 * Runs on the main thread when submit creates the thread, so the dialog appears before the
		 * request, and it overwrites prd.
		 */
		public GetHyjcmcThread(StringBuffer sb) {
			this.sb = sb;
			// 加载进度条
			prd = MyProgressDialog.show(Tjbb_hyjcmc.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Null and NetWorkError replies both map to Con_Error_key, and any other string goes
			// to handler unparsed under HYJCMXS.
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
			if (info == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(HYJCMXS, info);
				Message mes = handler.obtainMessage();
				mes.what = HYJCMX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}

	}

	/**
	 * 获取会员类型
	 */
	private class GetHyJbLxThread extends Thread
	{
		/**
		 * Shows the dialog on the creating thread; run then sends only the command and the HeadPF
		 * prefix, with no filters.
		 */
		public GetHyJbLxThread()
		{
			// 加载进度条
			prd = MyProgressDialog.show(Tjbb_hyjcmc.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			StringBuffer sb=new StringBuffer();
			sb.append("hyjb_getlist?");
			sb.append(HeadPF.GetHeadPF());
			
			Log.v("looktag", sb.toString());
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", info + "");
			if (info == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (info.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(HYJBLXS, info);
				Message mes = handler.obtainMessage();
				mes.what = HYJBLX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	/**
	 * Created along with the activity, so it runs on the main thread; this one handler serves both
	 * requests and tells them apart by what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			// After a failed type load the picker stays unregistered, and after a failed query the
			// list is left unchanged.
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Tjbb_hyjcmc.this, R.string.Public_Network_error);
				break;
			case HYJBLX:
				String LXS = msg.getData().getString(HYJBLXS);
				try {
					JSONObject person;
					person = new JSONObject(LXS);
					String xxzt = person.getString("zt");
	                if (xxzt.equals("false")) 
	                {
	                	MyTopToast.show(Tjbb_hyjcmc.this, R.string.Public_error);
	                }
	                // On full no arrays are built, so edit_lx keeps no listener and no type can be
	                // picked.
	                if (xxzt.equals("full")) 
	                {
					}
	                if (xxzt.equals("true")) 
	                {
						JSONArray per1 = person.getJSONArray("Info");
						String[] ZHyJbbh = new String[per1.length()];
						String[] ZHyJbmc = new String[per1.length()];
						for (int i = 0; i < per1.length(); i++) 
						{
							// 解析数据
							JSONObject per2 = (JSONObject) per1.opt(i);
							ZHyJbbh[i] = per2.getString("jbbh");
							ZHyJbmc[i] = per2.getString("jbmc");
						}
						// A leading entry is inserted. For example, a reply with 3 types gives
						// arrays of length 4: index 0 holds an empty code with a fixed label, and
						// index 2 holds reply entry 1.
						HyJbbh=new String[ZHyJbbh.length+1];
						HyJbmc=new String[ZHyJbmc.length+1];
						for (int j = 0; j < HyJbmc.length; j++) {
							if (j==0) {
								HyJbbh[j]="";
								HyJbmc[j]="所有类型";
							}else 
							{
								HyJbbh[j]=ZHyJbbh[j-1];
								HyJbmc[j]=ZHyJbmc[j-1];
							}
						}
						// 设置类型选择监听
						edit_lx.setOnClickListener(Tjbb_hyjcmc.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // The cancel comes after the catch, so a parse error still closes the dialog.
                if (prd != null) {
					prd.cancel();
				}
                break;
				
			case HYJCMX:
				String Jcmc = msg.getData().getString(HYJCMXS);
				try {
					JSONObject tmp = new JSONObject(Jcmc);
					String zt = tmp.getString("zt");

					// zt false shows the network-error text, full shows a single fixed message
					// row, and true rebuilds the list; any other value changes nothing.
					if (zt.equals("false")) {
						MyTopToast.show(Tjbb_hyjcmc.this, R.string.Public_Network_error);
					}
					if (zt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Tjbb_hyjcmc.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "未查询到会员计次余额数据!" });
						listview.setAdapter(arrada);
					}
					if (zt.equals("true")) {
						// json数组
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < tmp2.length(); i++) {
							// map集合数组
							HashMap<String, String> map = new HashMap<String, String>();
							// json对象
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							// The server keys differ from the map keys (hy_jb becomes hyjcmx_jb,
							// and Hy_Bh is capitalised), and the entries in from must match the
							// map keys. A missing server key throws and discards the whole reply.
							map.put("hyjcmx_jb", tmp3.getString("hy_jb"));
							map.put("hyjcmx_bh", tmp3.getString("Hy_Bh"));
							map.put("hyjcmx_mc", tmp3.getString("hy_mc"));
							map.put("hyjcmx_xmmc", tmp3.getString("hyjcmx_xmmc"));
							map.put("hyjcmx_YNcx",tmp3.getString("hyjcmx_YNcx"));
							map.put("hyjcmx_total",tmp3.getString("hyjcmx_total"));
							map.put("hyjcmx_bcrq",tmp3.getString("hyjcmx_bcrq"));
							map.put("hyjcmx_bccs",tmp3.getString("hyjcmx_bccs"));
							list.add(map);
						}
						// from and the id array pair by position, so the fifth key hyjcmx_YNcx
						// fills R.id.hyjcmx_YNcx.
						String[] from = { "hyjcmx_jb", "hyjcmx_bh", "hyjcmx_mc","hyjcmx_xmmc","hyjcmx_YNcx","hyjcmx_total","hyjcmx_bcrq","hyjcmx_bccs" };
						SimpleAdapter sim = new SimpleAdapter(
								Tjbb_hyjcmc.this,
								list,
								R.layout.list_layout_tjbb_hyjcmc_item,
								from,
								new int[] { R.id.hyjcmx_jb,R.id.hyjcmx_bh,R.id.hyjcmx_mc,R.id.hyjcmx_xmmc,R.id.hyjcmx_YNcx,R.id.hyjcmx_total,R.id.hyjcmx_bcrq,R.id.hyjcmx_bccs });
						listview.setAdapter(sim);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This cancels whichever dialog prd holds when the reply arrives.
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
