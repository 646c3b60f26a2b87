/*
 * Shows daily reminders fetched from a server, filtered by status and by staff name, and mirrors
 * them into the local RCTX table. The query button calls submit(), which builds a GetRctx request
 * and runs it on a GetRctxThread. The thread posts either the reply or a network error to handler,
 * which fills the ListView and rewrites the table. Tapping a row offers edit, which opens
 * Hygl2_rctx_add, or delete, which asks for confirmation and sends DelZdtx on a DelRctxTHread. A
 * successful delete, or RESULT_OK from the add/edit screen, calls submit() again; prd stays open
 * until one of the handler's reply paths cancels it.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.db.MyDBHelper;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.public0.Select_ygxx;
import com.pelvevo.frame.public0.UpdateZDTX;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.BanCopyEdit;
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
 * 日常提醒
 */
public class Hygl2_rctx extends MyGcActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Message code posted by GetRctxThread when a query reply arrives; handler's RCTX case parses
	 * it.
	 */
	private static final int RCTX = 10;
	/**
	 * 添加或修改提醒
	 */
	private static final int ADDFIXRCTX=111;
	/**
	 * edit_tiaojian holds the staff-name filter, typed or filled by the staff picker; edit_lx
	 * holds the status, set from the dialog in onClick.
	 */
	private EditText edit_tiaojian,edit_lx;
	private TextView tv_yg;
	private Button btn_query;
	private ListView listview;
	private Resources res;
	/**
	 * Http联网获取数据的区别码
	 */
	private static final String RCTXS = "RCTXS";
	/**
	 * Bundle key under which DelRctxTHread passes the raw delete reply to handler, as RCTXS does
	 * for query replies.
	 */
	private static final String DELRCTXS = "DELRCTXS";
	/**
	 * Message code for a delete reply, handled in handler's DELRCTX case.
	 */
	private static final int DELRCTX = 112;
	/**
	 * Request code for the staff picker; its result is written into edit_tiaojian in
	 * onActivityResult.
	 */
	private final int YGReCode=100;
	/**
	 * 提醒的维护人姓名，为空时显示全部提醒
	 */
	String txxm="";
	/**
	 * 提醒的类型名
	 */
	String txlxm="";
	//数据库
	MyDBHelper Mydb;
	//在线进度版
	ProgressDialog prd;
	//初始化控件
	@SuppressLint("NewApi")
	private void InitViews() {
		//设置输入框不能复制
		if(Build.VERSION.SDK_INT>=11){
			edit_tiaojian.setCustomSelectionActionModeCallback(new BanCopyEdit());
		}
		//数据库
		Mydb = new MyDBHelper(this);
	}
	//初始化头部
	private void InitTitle() {
		// Title_right is a static view set up by Child_title.init, so it must be configured only
		// after init.
		Child_title.init(this,R.string.hygl_rctx);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		// The add path starts Hygl2_rctx_add with no extras, unlike FixRctx, which passes ADDFIX
		// and the row.
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Hygl2_rctx.this,Hygl2_rctx_add.class);
				startActivityForResult(it, ADDFIXRCTX);
				Child_anim.start(Hygl2_rctx.this);
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void FindViews() {
		edit_tiaojian = (EditText)findViewById(R.id.edit_tiaojian);edit_lx = (EditText)findViewById(R.id.edit_lx);btn_query = (Button)findViewById(R.id.btn_query);listview = (ListView)findViewById(R.id.listview);
		tv_yg = (TextView)findViewById(R.id.tv_yg);
		tv_yg.setOnClickListener(this);edit_lx.setOnClickListener(this);btn_query.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_rctx);
		res=getResources();
		InitTitle();
		// FindViews must come before InitViews, because InitViews uses edit_tiaojian.
		FindViews();
		InitViews();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yg:
			
			Intent it2 = new Intent(this,Select_ygxx.class);
			startActivityForResult(it2, YGReCode);
			Child_anim.start2(this);
			break;
		case R.id.btn_query:
			//打开进度条
			prd = MyProgressDialog.show(Hygl2_rctx.this, R.string.Public_PrDialog_wait);
			submit();
			break;
		case R.id.edit_lx:
			// The first status, t1, is treated by handler the same as an empty status, meaning
			// every status; t2 and t3 filter the query.
			final String[] items = {res.getString(R.string.hygl_rctx_txzt_t1),res.getString(R.string.hygl_rctx_txzt_t2),res.getString(R.string.hygl_rctx_txzt_t3)};
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.hygl_rctx_txzt);
			al.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					edit_lx.setText(items[position]);
				}
			});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
			break;

		}
	}
//提交方法
	private void submit() {
		// Both filters are saved in fields because handler reads them later, when the reply
		// arrives, to decide what to list and whether to rewrite the table.
		txxm = edit_tiaojian.getText().toString().trim();
		txlxm = edit_lx.getText().toString().trim();
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			// The request carries an empty name and the chosen status; the name typed by the user
			// is applied only when the result arrives.
			person2.put("zdtx_xm", "");
			person2.put("zdtx_lx",txlxm);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Request layout: "GetRctx?" + HeadPF header + {"info":{"zdtx_xm":"","zdtx_lx":txlxm}} +
		// "&". For example, an empty status sends zdtx_lx "".
		StringBuffer sb = new StringBuffer();
		sb.append("GetRctx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new GetRctxThread(sb).start();
	}
	//发起请求获取日程提醒
	private class GetRctxThread extends Thread{
		private StringBuffer sb;
		public GetRctxThread(StringBuffer sb) {
			this.sb = sb;
		}
		/**
		 * PostGet is a blocking network call, so it runs on this thread; results reach the UI only
		 * through handler messages.
		 */
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt+"");
			// A null result and the literal "NetWorkError" both go to message 44, the network
			// error case.
			if(zt==null){
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else if(zt.equals(MySocket.Con_Error)){	
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				// The raw reply string is passed through unparsed; all JSON handling happens in
				// handler.
				Bundle bun = new Bundle();
				bun.putString(RCTXS, zt);
				Message mes=handler.obtainMessage();
				mes.what=RCTX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	/**
	 * 删除
	 */
	private class DelRctxTHread extends Thread{
		private String sb;
		/**
		 * The constructor runs on the UI thread from the confirm button, so the progress dialog is
		 * shown there before start().
		 */
		public DelRctxTHread(StringBuffer sb) {
			super();
			this.sb = sb.toString();
			//打开进度条
			prd = MyProgressDialog.show(Hygl2_rctx.this, R.string.Public_PrDialog_wait);
		}
		@Override
		public void run() {
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", zt+"");
			// Errors are handled exactly as in GetRctxThread; only a success posts DELRCTX instead
			// of RCTX.
			if(zt==null){
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else if(zt.equals(MySocket.Con_Error)){	
				Message mes=handler.obtainMessage();
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}else{
				Bundle bun = new Bundle();
				bun.putString(DELRCTXS, zt);
				Message mes=handler.obtainMessage();
				mes.what=DELRCTX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	/**
	 * 接收Http返回的内容
	 */
	Handler handler = new Handler(){
		// handler is created as a field while the activity is constructed on the main thread, so
		// these cases run there and may touch views.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				//当前网络不可用
				MyBottomToast.show(Hygl2_rctx.this, R.string.Public_Network_error);
				//取消进度条
				if(prd!=null){prd.cancel();}
				break;
			case RCTX:
				String SjList = msg.getData().getString(RCTXS);
				// Only a query of every status rewrites the local table; after a status-filtered
				// one UpdateZDTX refreshes it, so it always holds every reminder.
				boolean all = txlxm.equals("") || txlxm.equals(res.getString(R.string.hygl_rctx_txzt_t1));
				// all is computed before parsing, so the decision uses the status captured by the
				// latest submit().
				if (!all) {
					new UpdateZDTX(Hygl2_rctx.this);
				}
				try {
					JSONObject person = new JSONObject(SjList);
					// zt "false" means failure, "full" means no reminders, and "true" means rows
					// in Info. Any other value changes nothing but the dialog. A missing zt throws
					// into the catch below.
					if(person.getString("zt").equals("false")){
						MyTopToast.show(Hygl2_rctx.this, R.string.Public_error);
						//取消进度条
						if(prd!=null){prd.cancel();}
					}else if(person.getString("zt").equals("full")){
						// The placeholder row is a String, so the listener is switched to
						// listIsEmptyListener, which opens the add screen instead of onItemClick's
						// HashMap handling.
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(Hygl2_rctx.this, R.layout.list_layout_hygl_file_empty, new String[]{"当前没有日常提醒,点击添加日常提醒"});
						listview.setAdapter(arrada);
						listview.setOnItemClickListener(new listIsEmptyListener());
						//清空数据库
						SQLiteDatabase wtdb = Mydb.getWritableDatabase();
						// A "full" response to a query of every status means no reminders, so the
						// local table is cleared to match.
						if (all) wtdb.delete("RCTX", null, null);
						wtdb.close();
						//取消进度条
						if(prd!=null){prd.cancel();}
					}else if(person.getString("zt").equals("true")){
						//清空数据表
						SQLiteDatabase wtdb = Mydb.getWritableDatabase();
						// The table is emptied before the loop, so after this branch it holds only
						// the rows of this response (of every status).
						if (all) wtdb.delete("RCTX", null, null);
						// A field missing in any element throws JSONException out of the loop to
						// the catch, so the list keeps its previous adapter.
						JSONArray per1 = person.getJSONArray("Info");
						ArrayList<HashMap<String ,String>> list = new ArrayList<HashMap<String,String>>();
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject)per1.opt(i);
							HashMap<String ,String> map = new HashMap<String, String>();
							String zdtx_bh	= per2.getString("zdtx_bh");
							String zdtx_dh	= per2.getString("zdtx_dh");
							String zdtx_rq	= per2.getString("zdtx_rq");
							String zdtx_sj	= per2.getString("zdtx_sj");
							String zdtx_nr	= per2.getString("zdtx_nr");
							String zdtx_xm	= per2.getString("zdtx_xm");
							String zdtx_lxm	= per2.getString("zdtx_lxm");
							map.put("zdtx_bh", zdtx_bh);
							map.put("zdtx_dh", zdtx_dh);
							map.put("zdtx_rq", zdtx_rq);
							map.put("zdtx_sj", zdtx_sj);
							map.put("zdtx_nr", zdtx_nr);
							map.put("zdtx_xm", zdtx_xm);
							map.put("zdtx_lxm", zdtx_lxm);
							// An empty name shows every row; otherwise only rows whose zdtx_xm
							// equals it exactly are listed. Every row of a query of every status is
							// still written to the table below, so the table holds the full
							// response, not the filtered list.
							if(txxm.equals("")||txxm.equals(zdtx_xm))
							{
								// Example: with txxm "A", rows whose zdtx_xm is "A" are listed and
								// a row with "B" is skipped, though with all true both are
								// inserted below.
								list.add(map);
							}
							//更新数据库
							ContentValues cv = new ContentValues();
							cv.put("zdtx_bh", zdtx_bh);
							cv.put("zdtx_xm", zdtx_xm);
							cv.put("zdtx_dh", zdtx_dh);
							cv.put("zdtx_lxm", zdtx_lxm);
							cv.put("zdtx_rq", zdtx_rq);
							cv.put("zdtx_sj", zdtx_sj);
							cv.put("zdtx_nr", zdtx_nr);
							if (all) wtdb.insert("RCTX", null, cv);
						}
						wtdb.close();
						//from为map中的键，与布局文件中各控件的id依次对应
						String [] from  = new String []{"zdtx_xm","zdtx_dh","zdtx_lxm","zdtx_rq","zdtx_sj","zdtx_nr"};

						//进行数据适配
						SimpleAdapter sim = new SimpleAdapter(Hygl2_rctx.this, list, R.layout.list_layout_hygl_rctx_item, from,new int [] {R.id.zdtx_xm,R.id.zdtx_dh,R.id.zdtx_lxm,R.id.zdtx_date,R.id.zdtx_sj,R.id.zdtx_nr});
						listview.setAdapter(sim);
						// The listener is restored to the activity because an earlier "full" reply
						// may have replaced it.
						listview.setOnItemClickListener(Hygl2_rctx.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//取消进度条
				if(prd!=null){prd.cancel();}
				break;
				case DELRCTX:
					// Delete replies nest zt inside Info, unlike query replies, where zt sits at
					// the top level.
					String zt = msg.getData().getString(DELRCTXS);
					try {
						JSONObject tmp = new JSONObject(zt);
						JSONObject tmp2 =tmp.getJSONObject("Info");
						String info=tmp2.getString("zt");
						if(info.equalsIgnoreCase("true")){
							MyTopToast.show(Hygl2_rctx.this, R.string.Public_Dialog_del_success);
							// submit() re-reads both text boxes, so the reload uses their current
							// contents; DelRctxTHread's progress dialog stays open until that
							// reply is handled.
							submit();
						}else {
							//取消进度条
							if(prd!=null){prd.cancel();}
							AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_rctx.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							// Any zt other than "true" (case-insensitive) is shown verbatim as the
							// dialog message.
							al.setMessage(info);
							al.setPositiveButton(R.string.Public_Dialog_yes, null);
							al.create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (prd != null) {
							prd.cancel();
						}
						MyBottomToast.show(Hygl2_rctx.this, R.string.Public_Network_error);
					}
					break;
			}
		};
	};
	/**
	 * 查询结果里面的item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Items come from the SimpleAdapter list of HashMap<String,String>; the cast to
		// HashMap<String,Object> is unchecked and passes due to erasure.
		final HashMap<String,Object> map = (HashMap<String,Object>)parent.getAdapter().getItem(position);
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		// The index order matches the array: 0 edits, 1 deletes.
		al.setItems(new String[]{res.getString(R.string.Public_fix),res.getString(R.string.Public_del)}, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					FixRctx(map);
					break;
				case 1:
					DelRctx(map);
					break;
				}
			}
		});
		al.create().show();
	}
	/**
	 * 修改提醒
	 */
	private void FixRctx(HashMap<String,Object> map) {
		Intent it = new Intent(Hygl2_rctx.this,Hygl2_rctx_add.class);
		it.putExtra("ADDFIX", 1);
		// HashMap is Serializable, so the whole row, including zdtx_bh, travels in the intent.
		it.putExtra("Map", map);
		startActivityForResult(it,ADDFIXRCTX);
		Child_anim.start(Hygl2_rctx.this);
	}
	/**
	 * 删除提醒
	 */
	private void DelRctx(HashMap<String,Object> map) {
		// The delete request carries the row's number and name, plus the operator from
		// HeadPF.getCzy().
		final String zdtx_bh = (String) map.get("zdtx_bh");
		String zdtx_xm =(String) map.get("zdtx_xm");
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("zdtx_bh", zdtx_bh);
			person2.put("zdtx_xm", zdtx_xm);
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is built before confirmation; pressing Cancel discards it without sending
		// anything.
		final StringBuffer sb = new StringBuffer();
		sb.append("DelZdtx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		
		AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_rctx.this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Delete_can_not_restore);
		al.setPositiveButton(R.string.Public_Dialog_yes, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DelRctxTHread(sb).start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	/**
	 * 接受下级页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The local txxm shadows the field, so a picked name affects filtering only at the next
		// submit().
		if(YGReCode==requestCode){//监听员工选择页面的返回值
			if(Activity.RESULT_OK==resultCode){
				Bundle bun = data.getExtras();
				if(bun!=null){
					String txxm = bun.getString("ygxx_xm");
					edit_tiaojian.setText(txxm);
					//将光标移动到最后,防止出现删除不方便
					edit_tiaojian.setSelection(txxm.length());
				}
			}
		}else if(ADDFIXRCTX==requestCode){//添加或修改提醒
			// Only RESULT_OK reloads the list; any other result leaves it as it is.
			if(Activity.RESULT_OK==resultCode){
					//打开进度条
					prd = MyProgressDialog.show(Hygl2_rctx.this, R.string.Public_PrDialog_wait);
					//重新提交
					submit();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 如果没有记录点击此项添加
	 */
	private class listIsEmptyListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Same target and request code as the title's add button, so a save there reloads the
			// list through onActivityResult.
			Intent it = new Intent(Hygl2_rctx.this,Hygl2_rctx_add.class);
			startActivityForResult(it, ADDFIXRCTX);
			Child_anim.start(Hygl2_rctx.this);
		}
	}
}
