/*
 * Lets the user pick a count-card package for a member and add it to that member's records through
 * the server. The member number comes from the launching Intent. onCreate wires the views, then
 * runs a first query using the current filter text. Both network calls run on worker threads that
 * post their replies to the handler, which updates the list, dialogs and toasts on the activity's
 * thread. Typing in the filter box narrows the loaded list locally, and tapping a row sends the
 * add request; if the server reports success, the activity returns RESULT_OK and closes.
 */
package com.pelvevo.frame.pagechild2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's item click listener, but is registered only while real package rows are
 * shown.
 */
public class Hygl_czjc_addck extends MyGcActivity implements AdapterView.OnItemClickListener {

	// 次卡列表
	private ArrayList<HashMap<String, Object>> Cklist = null;
	// 布局
	private ListView listview;
	private EditText editgl;
	private View tv_query;
	// 加载
	private ProgressDialog prd;

	/**
	 * Bundle key that carries the list reply string from GetDeflistThread to the handler; AddJcmxs
	 * plays the same role for add replies.
	 */
	private final String Defcktcs = "DEFCKTCS";

	/**
	 * Message codes; these must stay distinct from each other and from MySocket.Con_Error_key,
	 * because all three are case labels in one switch.
	 */
	private final int Defcktc = 10;

	private final int AddJcmx = 11;

	private final String AddJcmxs = "AddJcmxs";

	// 会员编号
	String hy_bh = "";

	// 调接口查询条件项
	String tj = "";

	// 会员项目明细表中字段
	String hyjcmx_tc = "Y";

	// 套餐编号
	String hyjcmx_tcbh = "";

	// 会员编号
	String hyjcmx_hybh = "";

	// 项目编号
	String hyjcmx_xmbm = "";

	// 项目名称
	String hyjcmx_xmmc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hygl_czjc_addck);
		InitTitle();
		// findviews must run before GetDefinfo, because QueryCk reads the filter EditText to build
		// its query condition.
		findviews();
		GetDefinfo();
	}

	/**
	 * 屏幕旋转
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 初始化標題
	private void InitTitle() {
		Child_title.init(this, R.string.Hygl_jccz_add_tc);
	}

	private void findviews() {
		listview = (ListView) findViewById(R.id.listview);
		editgl = (EditText) findViewById(R.id.edit_gl);
		editgl.addTextChangedListener(WathcerList);
		tv_query = findViewById(R.id.tv_query);
		tv_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a button query shows a progress dialog. The first query from GetDefinfo
				// does not, so prd can still be null when a reply arrives, which is why the
				// handler checks for null.
				prd = MyProgressDialog.show(Hygl_czjc_addck.this);
				QueryCk();
			}
		});
	}

	/**
	 * 获得详细信息
	 * */
	private void GetDefinfo() {
		// hy_bh is read only later, when a row is clicked; it is null if the extra is absent.
		hy_bh = getIntent().getStringExtra("hy_bh");
		QueryCk();
	}

	// 进行查询动作
	private void QueryCk() {
		// 得到查询条件项
		tj = editgl.getText().toString().trim();
		// 封装Json
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("query_tj", tj);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request format is the endpoint name, '?', the common header from HeadPF, the JSON body,
		// then a trailing '&'. With an empty filter the body is {"info":{"query_tj":""}}.
		StringBuffer sb = new StringBuffer();
		sb.append("GetCktc_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");

		new GetDeflistThread(sb).start();
	}

	// 获得次卡列表
	private class GetDeflistThread extends Thread {
		public GetDeflistThread(StringBuffer sb) {
			this.sb = sb;
		}

		StringBuffer sb;

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// A null reply and the literal "NetWorkError" both count as a network failure; any
			// other text is passed on unparsed, and the handler decides what it means.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			if (zt == null) {
				// 网络故障
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				// 网络故障
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(Defcktcs, zt);
				Message mes = handler.obtainMessage();
				mes.what = Defcktc;
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}

	}

	// 根据查询条件进行过滤
	TextWatcher WathcerList = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String tos = s.toString().trim();
			// 查询条件项
			boolean tj = (Cklist != null) && (!Cklist.isEmpty());

			if (tj) {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < Cklist.size(); i++) {
					HashMap<String, Object> map = Cklist.get(i);
					String str = map.get("jsjc_bh") + "" + map.get("jsjc_mc");
					// Matches a substring of the number and name joined without a separator. For
					// number "001" and name "Massage", the text "1Ma" matches; an empty filter
					// matches every row, since indexOf("") is 0.
					if (str.indexOf(tos) != -1) {
						list.add(map);
					}
				}
				// The filtered view also binds Jsjc_zt to R.id.jsjc_zt, which the unfiltered view
				// built in the handler leaves out.
				String[] from = { "jsjc_bh", "jsjc_mc", "Jsjc_kkje",
						"Jsjc_zt" };
				SimpleAdapter Simada = new SimpleAdapter(
						Hygl_czjc_addck.this, list,
						R.layout.list_layout_hygl_czjc_addck_item, from,
						new int[] { R.id.jsjc_bh, R.id.jsjc_mc,
								R.id.jsjc_kkje, R.id.jsjc_zt });
				// Each keystroke builds a new adapter over a new list and leaves Cklist itself
				// unchanged.
				listview.setAdapter(Simada);
				listview.setOnItemClickListener(Hygl_czjc_addck.this);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity; worker threads only send messages, and every view change happens here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Defcktc:
				String tcinfo = msg.getData().getString(Defcktcs);
				try {
					JSONObject person = new JSONObject(tcinfo);
					// The top-level zt selects the case: "false" shows an error, "full" shows a
					// single placeholder row with clicks turned off, and "true" loads the Info
					// array. Any other value leaves the list as it was.
					String szt = person.getString("zt");
					if (szt.equals("false")) {
						if (prd != null)
							prd.cancel();
						MyTopToast.show(Hygl_czjc_addck.this, R.string.Public_error);
					} else if (szt.equals("full")) {
						if (prd != null)
							prd.cancel();
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Hygl_czjc_addck.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "当前没有次卡套餐" });
						listview.setAdapter(arrada);
						listview.setOnItemClickListener(null);
					} else if (szt.equals("true")) {
						// Cklist is replaced rather than appended to, so the filter always works
						// on the latest reply.
						JSONArray per1 = person.getJSONArray("Info");
						Cklist = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("jsjc_bh", per2.getString("jsjc_bh"));
							map.put("jsjc_mc", per2.getString("jsjc_mc"));
							map.put("Jsjc_kkje", per2.getString("Jsjc_kkje"));
							map.put("Jsjc_zt", per2.getString("Jsjc_zt"));
							Cklist.add(map);
						}
						String[] from = { "jsjc_bh", "jsjc_mc", "Jsjc_kkje" };
						SimpleAdapter Simada = new SimpleAdapter(
								Hygl_czjc_addck.this, Cklist,
								R.layout.list_layout_hygl_czjc_addck_item,
								from, new int[] { R.id.jsjc_bh, R.id.jsjc_mc,
										R.id.jsjc_kkje });
						listview.setAdapter(Simada);
						listview.setOnItemClickListener(Hygl_czjc_addck.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try so the progress dialog closes even when the reply is not
				// valid JSON.
				if (prd != null)
					prd.cancel();
				break;
			case MySocket.Con_Error_key:
				// 网络故障
				if (prd != null)
					prd.cancel();
				MyBottomToast.show(Hygl_czjc_addck.this, R.string.Public_Network_error);
				break;
			// 添加项目或者套餐明细
			case AddJcmx:
				String infos = msg.getData().getString(AddJcmxs);
				try {
					JSONObject person = new JSONObject(infos);
					// Unlike the list reply, the add reply keeps its status under Info, and the
					// status is compared ignoring case. Any other value is shown to the user as
					// the dialog message.
					String info = person.getJSONObject("Info").getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hygl_czjc_addck.this,
								R.string.Public_Dialog_add_success);
						Intent it = new Intent();
						// RESULT_OK tells the calling screen that a package was added.
						setResult(RESULT_OK, it);
						finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl_czjc_addck.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null)
					prd.cancel();
				break;
			}
		}
	};

	// 当点击条目的时候 执行同时做添加
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition reads from the adapter currently set, so the row is correct after
		// filtering too; only jsjc_bh is taken from it.
		if (parent != null) {
			// 得到当前的条目信息（取自当前显示的列表，过滤后也正确）
			hyjcmx_tcbh = (String) (((HashMap<String, Object>) parent
					.getItemAtPosition(position)).get("jsjc_bh"));
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				// Item code and name are sent with whatever their fields hold; only the package
				// number changes from click to click.
				person2.put("hyjcmx_hybh", hy_bh);
				person2.put("hyjcmx_xmbm", hyjcmx_xmbm);
				person2.put("hyjcmx_xmmc", hyjcmx_xmmc);
				person2.put("hyjcmx_tc", hyjcmx_tc);
				person2.put("hyjcmx_tcbh", hyjcmx_tcbh);

				person2.put("add_xm_tc", "2");
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 执行添加动作
			StringBuffer sb = new StringBuffer();
			sb.append("AddHyjcmx_xmORtc?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			// A new progress dialog replaces whatever prd held before.
			prd = MyProgressDialog.show(Hygl_czjc_addck.this);
			new AddHyjcmxThread(sb).start();
		}
	}

	// 添加项目或者套餐明细
	private class AddHyjcmxThread extends Thread {
		public AddHyjcmxThread(StringBuffer sbf) {
			// The request is copied to a String when the thread is constructed, so later changes
			// to the buffer do not reach this thread.
			sb = sbf.toString();
		}

		private String sb;

		@Override
		public void run() {
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", zt + "");
			if (zt == null) {
				// 网络故障
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				// 网络故障
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = AddJcmx;
				Bundle bun = new Bundle();
				bun.putString(AddJcmxs, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
}
