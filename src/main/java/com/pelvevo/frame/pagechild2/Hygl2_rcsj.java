/*
 * Queries a server for a filtered list of records between the dates shown in two text views, lists
 * them, and lets the user add, edit or delete entries. Each query or delete runs on its own worker
 * thread, which sends the raw reply string from MySocket.PostGet to the handler. The handler
 * parses the JSON on the UI thread, fills the ListView and cancels the shared progress dialog prd.
 * Add and edit both open Hygl2_rcsj_add for a result, and a RESULT_OK return re-runs the same
 * query. A successful delete also re-runs the query, so the list is reloaded after each change.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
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
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.Smallhint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hygl2_rcsj extends MyGcActivity implements OnClickListener ,OnItemClickListener{

	private TextView start_time;
	private TextView end_time;
	private EditText edit_tj;
	private TextView tv_query;
	private ListView listview;

	private Resources res;
	/**
	 * The UI actions that start a request set prd, and the handler cancels it; each new request
	 * replaces it with a fresh dialog.
	 */
	private ProgressDialog prd;

	/**
	 * Message what codes, with the matching Bundle keys, under which the worker threads pass the
	 * raw reply string to the handler.
	 */
	private static final int RCSJLIST = 10;
	private static final String RCSJLISTS = "RCSJLIST";
	private static final int DELRCSJ = 11;
	private static final String DELRCSJS = "DELRCSJ";

	/**
	 * Request code for both the add and the edit screen, checked in onActivityResult.
	 */
	private final int RCSJKEYS = 88;
	/**
	 * These are filled by submit and are only read inside submit.
	 */
	String Kssj;
	String Jssj;
	String tj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_rcsj);
		res = getResources();

		// FindViews must run before InitVIews, which writes into the views it looks up.
		InitTitle();
		FindViews();
		InitVIews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.hygl_rcsj);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		Child_title.Title_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Hygl2_rcsj.this, Hygl2_rcsj_add.class);
				// 77 marks the add path; the edit path in onItemClick sends 88 together with the
				// row map.
				it.putExtra("ADDORFIX",77);
				startActivityForResult(it, RCSJKEYS);
				Child_anim.start(Hygl2_rcsj.this);				
			}
		});
	}
	
	private void FindViews() {
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		edit_tj = (EditText) findViewById(R.id.edit_tj);
		tv_query = (TextView) findViewById(R.id.tv_query);
		listview = (ListView) findViewById(R.id.listview);

		tv_query.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
	}

	private void InitVIews() {
		edit_tj.setHint(Smallhint.create(this, R.string.hygl_rcsj_tj_hint));
		start_time.setText(MyTimeUtil.OnMonthDate());//上个月的日期-月
		end_time.setText(MyTimeUtil.Date());//当前日期-日

	}

	/**
	 * The request is "GetHyRcsj?" + header + start & end & filter &, with the two dates widened to
	 * whole days; with an empty filter it ends in "23:59:59&&".
	 */
	private void submit() {
		Kssj = start_time.getText().toString().trim();
		Jssj = end_time.getText().toString().trim();
		tj = edit_tj.getText().toString().trim();
		
		StringBuffer sb = new StringBuffer();
		sb.append("GetHyRcsj?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(Kssj+" 00:00:00");
		sb.append("&");
		sb.append(Jssj+" 23:59:59");
		sb.append("&");
		sb.append(tj);
		sb.append("&");
		// The network call runs off the UI thread, and its reply comes back through handler as
		// RCSJLIST or as the connection-error code.
		GetRcsjThread server = new GetRcsjThread(sb);
		server.start();
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.start_time: {
			Calendar cal = Calendar.getInstance();
			// The start picker opens one month back, matching the default text set in InitVIews;
			// the end picker opens on today.
			cal.add(Calendar.MONTH, -1);
			MyTimeDialog.Dateshow(start_time, cal);
			break;
		}
		case R.id.end_time: {
			Calendar cal2 = Calendar.getInstance();
			MyTimeDialog.Dateshow(end_time, cal2);
			break;
		}
		case R.id.tv_query: {
			// The dialog is shown before submit so that the handler has something to cancel,
			// whichever reply arrives.
			prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
			submit();
			break;
		}
		}
	}

	/**
	 * Created as a field of the activity, so it is bound to the UI thread's looper; both worker
	 * threads post here, and every view change happens in this method.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
		case RCSJLIST:
			String SjList = msg.getData().getString(RCSJLISTS);

			try {
				JSONObject person = new JSONObject(SjList);

				// Dispatches on the reply's zt value: "false" is a server error, "full" means no
				// rows, and "true" carries the rows in Info; any other value leaves the list
				// untouched.
				if (person.getString("zt").equals("false")) {
					MyTopToast.show(Hygl2_rcsj.this, R.string.Public_error);
					if (prd != null) {
						prd.cancel();
					}
				}else if (person.getString("zt").equals("full")) {
					ArrayAdapter<String> arrada = new ArrayAdapter<String>(
							Hygl2_rcsj.this, R.layout.list_layout_hygl_file_empty,
							new String[] { "当前没有日常事件,点击添加会员日常事件"});
					listview.setAdapter(arrada);
					
					listview.setOnItemClickListener(new listIsEmptyListener());
					
					if (prd != null) {
						prd.cancel();
					}
				} else if(person.getString("zt").equals("true")){
					JSONArray per1 = person.getJSONArray("Info");
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < per1.length(); i++) {
						JSONObject per2 = (JSONObject) per1.opt(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("hysj_khbh", per2.getString("hysj_khbh"));
						map.put("hysj_khxm", per2.getString("hysj_khxm"));
						// Dates are shown on two lines by turning the space into a newline, and
						// DelRcsjTHread turns it back before sending, so "A B" becomes "A\nB" and
						// then "A B" again.
						map.put("hysj_date", per2.getString("hysj_date").replace(" ", "\n"));
						map.put("hysj_gjr", per2.getString("hysj_gjr"));
						map.put("hysj_fs", per2.getString("hysj_fs"));
						map.put("hysj_ms", per2.getString("hysj_ms"));
						map.put("hysj_bh", per2.getString("hysj_bh"));
						// These fields are not displayed, but they stay in the map so that the
						// edit screen and the delete thread can read them.
						map.put("hysj_txyn", per2.getString("hysj_txyn"));
						map.put("hysj_datetx", per2.getString("hysj_datetx"));
						map.put("hysj_txlx", per2.getString("hysj_txlx"));
						map.put("hysj_ygbh", per2.getString("hysj_ygbh"));

						list.add(map);
					}

					// Only the first six keys are bound, and from must stay in the same order as
					// the id array.
					String[] from = new String[] { "hysj_khbh", "hysj_khxm",
							"hysj_date", "hysj_gjr", "hysj_fs", "hysj_ms" };
					SimpleAdapter sim = new SimpleAdapter(Hygl2_rcsj.this,
							list, R.layout.list_layout_hygl_rcsj_item,
							from, new int[] { R.id.hysj_khbh,
									R.id.hysj_khxm, R.id.hysj_date,
									R.id.hysj_gjr, R.id.hysj_fs,
									R.id.hysj_ms });

					listview.setAdapter(sim);

					listview.setOnItemClickListener(Hygl2_rcsj.this);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the try/catch, so the dialog is closed even when parsing fails, for
			// example on a missing key.
			if (prd != null) {
				prd.cancel();
			}
			break;
		case DELRCSJ:
			String zt = msg.getData().getString(DELRCSJS);
			JSONObject tmp;
			try {
				tmp = new JSONObject(zt);
				// The delete reply nests its status under Info.zt, unlike the list reply.
				JSONObject tmp2 = tmp.getJSONObject("Info");

				String info = tmp2.getString("zt");
				if (info.equalsIgnoreCase("true")) {
					// On success the progress dialog stays open; the reload started by submit
					// cancels it when the list reply arrives.
					MyTopToast.show(Hygl2_rcsj.this, R.string.Public_Dialog_del_success);
					//刷新list
					submit();
				} else {
					prd.cancel();
					AlertDialog.Builder al = new AlertDialog.Builder(
							Hygl2_rcsj.this);
					al.setTitle(R.string.Public_Dialog_prompt);
					// Any status other than true is shown to the user as the message text itself.
					al.setMessage(info);
					al.setPositiveButton(R.string.Public_Dialog_yes, null);
					al.create().show();
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is reported to the user as a network error.
				e.printStackTrace();
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hygl2_rcsj.this, R.string.Public_Network_error);
			}
			break;
		// 44 is sent by both worker threads when the post returns null or "NetWorkError".
		case MySocket.Con_Error_key://网络错误
			MyBottomToast.show(Hygl2_rcsj.this, R.string.Public_Network_error);
			if (prd != null) {
				prd.cancel();
			}
			break;
		}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		@SuppressWarnings("unchecked")
		final HashMap<String, String> map = (HashMap<String, String>) parent
				.getAdapter().getItem(position);

		AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_rcsj.this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setItems(new String[] { res.getString(R.string.Public_fix), res.getString(R.string.Public_del) },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {//修改
							Intent it = new Intent(Hygl2_rcsj.this, Hygl2_rcsj_add.class);
							// The whole row map, hidden fields included, goes to the edit screen.
							it.putExtra("MAP", map);
							it.putExtra("ADDORFIX",88);
							startActivityForResult(it, RCSJKEYS);
							Child_anim.start(Hygl2_rcsj.this);
							break;
						}
						case 1: {//删除：
							DelSJ(map);
							break;
						}
						}
					}
				});
		al.create().show();
	}

	//删除
	private void DelSJ(final HashMap<String, String> map) {
		// Asks for confirmation: only the positive button starts the delete thread, and cancel
		// just closes the dialog.
		AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_rcsj.this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Delete_can_not_restore);
		al.setPositiveButton(R.string.Public_Dialog_yes,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					DelRcsjTHread server = new DelRcsjTHread(map);
					server.start();
				}
			});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK reloads the list; other result codes for this request are ignored, and
		// other request codes go to the superclass.
		if (RCSJKEYS == requestCode) {
			switch (resultCode) {
			case RESULT_OK:
				prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
				submit();
				break;

			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 删除日程事件线程
	private class DelRcsjTHread extends Thread {
		private String hysj_bh;
		private String hysj_khbh;
		private String hysj_date;

		public DelRcsjTHread(HashMap<String, String> map) {
			hysj_bh = map.get("hysj_bh");
			hysj_khbh = map.get("hysj_khbh");
			hysj_date = map.get("hysj_date").replace("\n", " ");

			// Shown in the constructor, which runs on the UI thread inside the dialog callback, so
			// prd is set before run() starts the request.
			prd = MyProgressDialog.show(Hygl2_rcsj.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			// The payload has the shape {"info":{hysj_bh, hysj_khbh, hysj_date, aczy}} and is
			// appended as text after the header.
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("hysj_bh", hysj_bh);
				person2.put("hysj_khbh", hysj_khbh);
				person2.put("hysj_date", hysj_date);
				person2.put("aczy", HeadPF.getCzy());

				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			sb.append("DelHyRcsj?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");

			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// A null reply and "NetWorkError" both count as a network failure.
			if (zt==null) {
				Message mes = handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;//网络连接失败
				handler.sendMessage(mes);
			}else if (zt.equals(MySocket.Con_Error)) {
				Message mes = handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;//网络连接失败
				handler.sendMessage(mes);
			}else{
				Bundle bun = new Bundle();
				bun.putString(DELRCSJS, zt);
				Message mes = handler.obtainMessage();
				mes.what = DELRCSJ;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}

	}

	// 查询日常事件
	private class GetRcsjThread extends Thread {
		/**
		 * Holds the complete request built by submit; the thread only sends it.
		 */
		private StringBuffer sb;

		public GetRcsjThread(StringBuffer sb) {
			this.sb = sb;
		}

		@Override
		public void run() {
			
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			// Even without a reply the handler still gets a message, and that message is what
			// closes the progress dialog shown by onClick.
			if (zt==null) {
				Message mes = handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;//网络连接失败
				handler.sendMessage(mes);
			}else if (zt.equals(MySocket.Con_Error)) {
				Message mes = handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;//网络连接失败
				handler.sendMessage(mes);
			}
			else{
				
				// The reply goes to the handler unparsed, so all JSON work happens on the UI
				// thread.
				Bundle bun = new Bundle();
				bun.putString(RCSJLISTS, zt);
				Message mes = handler.obtainMessage();
				mes.what = RCSJLIST;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}

	}

	//监听ListView为空，添加按钮.
	private class listIsEmptyListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Makes the same add request as the title button, so a RESULT_OK return reloads the
			// list through onActivityResult.
			Intent it = new Intent(Hygl2_rcsj.this,Hygl2_rcsj_add.class);
			it.putExtra("ADDORFIX", 77);
			startActivityForResult(it, RCSJKEYS);
			Child_anim.start(Hygl2_rcsj.this);				
			
		}
	}
	
}
