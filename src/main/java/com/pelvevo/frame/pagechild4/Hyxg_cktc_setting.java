/*
 * Lists entries fetched from the server, filters them locally as the user types, and lets the user
 * open, edit, add or delete an entry. QueryCk builds a request from the filter text and runs it on
 * GetDeflistThread, and DeleteJSJC does the same through DelCKtcThread. Both threads post the raw
 * reply, or code 0x2c on failure, to the shared handler. The handler parses the JSON, rebuilds the
 * list adapter and cancels the progress dialog held in prd. Cklist keeps the last loaded rows so
 * the text watcher can filter without another request, and edits and adds come back through
 * onActivityResult, which reloads the list.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_cktc_setting extends MyGcActivity implements OnItemClickListener,
		OnItemLongClickListener {

	/**
	 * Bundle key and message code for a list reply; the handler's Defcktc case reads the string
	 * stored under Defcktcs.
	 */
	private final String Defcktcs = "DEFCKTCS";
	private final int Defcktc = 0xa;
	/**
	 * Same pairing for a delete reply: DelCKtcThread stores the reply under DeLCktcs and sends it
	 * as DeLCktc.
	 */
	private final String DeLCktcs = "DELCKTCS";
	private final int DeLCktc = 0xb;
	/**
	 * Request code for the add/edit screen; onActivityResult compares against the literal 100, so
	 * both must change together.
	 */
	private final int requestCode = 100;
	/**
	 * Progress dialog shared by every request path; each new show replaces the reference, and the
	 * handler cancels whichever one it holds at that moment.
	 */
	private ProgressDialog prd;
	private Resources res;
	private View tv_query;
	private EditText editgl;
	private ListView listview;
	/**
	 * Rows from the last successful load, each a map with keys jsjc_bh, jsjc_mc, Jsjc_kkje and
	 * Jsjc_zt; set to null after a "full" reply, which makes the text filter do nothing.
	 */
	private ArrayList<HashMap<String, Object>> Cklist = null;
	/**
	 * Filter text sent with the most recent list request.
	 */
	String tj = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_cktc_setting);
		InitTitle();
		findviews();
		// The dialog is shown before the request starts so the handler has one to cancel when the
		// reply arrives.
		prd = MyProgressDialog.show(Hyxg_cktc_setting.this);
		// QueryCk reads editgl, so findviews must run before it or the field would still be null.
		QueryCk();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Sets up the shared title bar; the right button opens the add screen for a result so that a
	 * saved entry triggers a reload.
	 */
	private void InitTitle() {
		res = getResources();
		Child_title.init(this, R.string.Setting_Hyxg_cktc);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		Child_title.Title_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Hyxg_cktc_setting.this,
						Hyxg_cktc_setting_add.class);
				startActivityForResult(intent, requestCode);
				Child_anim.start(Hyxg_cktc_setting.this);
			}
		});
	}

	private void findviews() {
		listview = (ListView) findViewById(R.id.listview);
		editgl = (EditText) findViewById(R.id.edit_gl);
		// The watcher filters Cklist locally on each change, while the query button sends the text
		// to the server instead.
		editgl.addTextChangedListener(WathcerList);
		tv_query = findViewById(R.id.tv_query);
		tv_query.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				prd = MyProgressDialog
						.show(Hyxg_cktc_setting.this, R.string.Public_PrDialog_wait);

				QueryCk();
			}
		});
	}

	private void QueryCk() {
		tj = editgl.getText().toString().trim();
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("query_tj", tj);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request is "GetCktc_list?" + the HeadPF header + JSON + "&"; with filter "A1" the JSON
		// part is {"info":{"query_tj":"A1"}}, and an empty filter sends "query_tj":"".
		StringBuffer sb = new StringBuffer();
		sb.append("GetCktc_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		// The request runs off the UI thread; the reply reaches the handler as a Defcktc or 0x2c
		// message.
		new GetDeflistThread(sb).start();
	}

	/**
	 * A tap opens the add screen in view mode (Cktc_look) with the row's four fields; it is
	 * started without a result, so nothing reloads on return.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> map = (HashMap<String, Object>) parent
				.getAdapter().getItem(position);
		if (!map.isEmpty()) {
			final String jsjc_bh = (String) map.get("jsjc_bh");
			final String jsjc_mc = (String) map.get("jsjc_mc");
			final String Jsjc_kkje = (String) map.get("Jsjc_kkje");
			final String Jsjc_zt = (String) map.get("Jsjc_zt");


			Intent it = new Intent(Hyxg_cktc_setting.this,
					Hyxg_cktc_setting_add.class);
			Bundle bun = new Bundle();
			bun.putString("jsjc_bh", jsjc_bh);
			bun.putString("jsjc_mc", jsjc_mc);
			bun.putString("Jsjc_kkje", Jsjc_kkje);
			bun.putString("Jsjc_zt", Jsjc_zt);

			it.putExtra("Cktc_look", true);
			it.putExtras(bun);
			startActivity(it);
			Child_anim.start(Hyxg_cktc_setting.this);
		}

	}

	/**
	 * A long press offers edit (index 0) or delete (index 1); returning true consumes the press so
	 * the tap handler does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> map = (HashMap<String, Object>) parent
				.getAdapter().getItem(position);
		if (!map.isEmpty()) {
			final String jsjc_bh = (String) map.get("jsjc_bh");
			final String jsjc_mc = (String) map.get("jsjc_mc");
			final String Jsjc_kkje = (String) map.get("Jsjc_kkje");
			final String Jsjc_zt = (String) map.get("Jsjc_zt");
			final String fix = res.getString(R.string.Public_fix);
			final String del = res.getString(R.string.Public_del);
			String[] items = { fix, del };
			android.app.AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_prompt);
			al.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// 修改
						Intent it = new Intent(Hyxg_cktc_setting.this,
								Hyxg_cktc_setting_add.class);
						Bundle bun = new Bundle();
						bun.putString("jsjc_bh", jsjc_bh);
						bun.putString("jsjc_mc", jsjc_mc);
						bun.putString("Jsjc_kkje", Jsjc_kkje);
						bun.putString("Jsjc_zt", Jsjc_zt);

						// Edit mode flag; the screen is started for a result so a save that
						// returns code 19 reloads the list.
						it.putExtra("Cktc_fix", true);
						it.putExtras(bun);
						startActivityForResult(it, requestCode);
						Child_anim.start(Hyxg_cktc_setting.this);
						break;
					case 1:// 删除
						DeleteJSJC(jsjc_bh);
						break;
					}

				}
			});
			al.setCancelable(true);
			al.create().show();
			return true;
		}
		return false;
	}

	/**
	 * Asks for confirmation, then sends "DelCktcxx?" + header + {"info":{"jsjc_bh":...}} + "&" on
	 * DelCKtcThread. Cancelling the dialog sends nothing.
	 */
	private void DeleteJSJC(final String jsjc_bh) {
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Setting_Hyxg_cktc_del_toast);
		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject person = new JSONObject();
						try {
							JSONObject person2 = new JSONObject();
							person2.put("jsjc_bh", jsjc_bh);
							person.put("info", person2);
							StringBuffer sb = new StringBuffer();
							sb.append("DelCktcxx?");
							sb.append(HeadPF.GetHeadPF());
							sb.append(person);
							sb.append("&");
							new DelCKtcThread(sb).start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the add/edit screen returns result code 19; any other result,
		// including the cancel code from back navigation, leaves the list as it is.
		if (100 == requestCode && 19 == resultCode) {

			QueryCk();// 重新刷新一下数据
			prd = MyProgressDialog.show(this, R.string.Public_PrDialog_wait);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps rows whose jsjc_bh followed by jsjc_mc contains the trimmed text. For example, bh
	 * "001" and mc "Gold" give "001Gold", so typing "1G" matches even though neither field
	 * contains it alone. An empty filter matches every row because indexOf("") is 0.
	 */
	TextWatcher WathcerList = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence v, int start, int befor, int count) {

			String tos = v.toString().trim();
			// With no loaded rows the current list, including the empty placeholder, is left
			// untouched.
			if (Cklist != null && !Cklist.isEmpty()) {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < Cklist.size(); i++) {
					HashMap<String, Object> map = Cklist.get(i);
					String str = (String) map.get("jsjc_bh")
							+ (String) map.get("jsjc_mc");
					if (str.indexOf(tos) != -1) {
						list.add(map);
					}
				}
				String[] from = { "jsjc_bh", "jsjc_mc", "Jsjc_kkje", "Jsjc_zt" };
				SimpleAdapter Simada = new SimpleAdapter(
						Hyxg_cktc_setting.this, list,
						R.layout.list_layout_hyxg_cktc_setting, from, new int[] {
								R.id.jsjc_bh, R.id.jsjc_mc, R.id.jsjc_kkje,
								R.id.jsjc_zt });
				listview.setAdapter(Simada);
				listview.setOnItemClickListener(Hyxg_cktc_setting.this);
				listview.setOnItemLongClickListener(Hyxg_cktc_setting.this);
			}

		}
	};

	/**
	 * The constructor shows prd on the caller's thread when the thread object is created, before
	 * the request is sent.
	 */
	private class DelCKtcThread extends Thread {

		StringBuffer sb;

		public DelCKtcThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hyxg_cktc_setting.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// From the reply of MySocket.PostGet, null and the string "NetWorkError" are both
			// reported as 0x2c, and anything else is forwarded raw for the handler to parse.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = 0x2c;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = 0x2c;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(DeLCktcs, zt);
				Message mes = handler.obtainMessage();
				mes.what = DeLCktc;
				mes.setData(bun);
				handler.sendMessage(mes);

				super.run();
			}
		}
	}

	/**
	 * Bound to the thread that creates the activity, so all adapter and dialog changes from both
	 * worker threads happen there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Network failure from either thread closes the dialog and shows a bottom toast.
			case 0x2c:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_cktc_setting.this,
						R.string.Public_Network_error);
				break;
			// The list reply carries a top-level "zt". "false" shows an error, "full" shows a
			// one-line placeholder and clears Cklist and the row listeners, and "true" rebuilds
			// Cklist from the "Info" array. Any other value, or a JSON error, leaves the list
			// unchanged, and the dialog is cancelled after the branch.
			case Defcktc:
				String tcinfo = msg.getData().getString(Defcktcs);
				JSONObject person;
				try {
					person = new JSONObject(tcinfo);
					String szt = person.getString("zt");
					if (szt.equals("false")) {
						if (prd != null) {
							prd.cancel();
						}
						MyTopToast
								.show(Hyxg_cktc_setting.this, R.string.Public_error);

					} else if (szt.equals("full")) {
						if (prd != null) {
							prd.cancel();
						}
						/**
						 * 当前用户没有数据，得到个特殊的adapter
						 */
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Hyxg_cktc_setting.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "当前没有次卡套餐!" });

						listview.setAdapter(arrada);
						Cklist = null;
						listview.setOnItemClickListener(null);
						listview.setOnItemLongClickListener(null);
					} else if (szt.equals("true")) {
						// Each element's fields are read with getString, so a missing field throws
						// JSONException and stops the loop before the adapter is set.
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
						String[] from = { "jsjc_bh", "jsjc_mc", "Jsjc_kkje",
								"Jsjc_zt" };
						SimpleAdapter Simada = new SimpleAdapter(
								Hyxg_cktc_setting.this, Cklist,
								R.layout.list_layout_hyxg_cktc_setting, from,
								new int[] { R.id.jsjc_bh, R.id.jsjc_mc, R.id.jsjc_kkje,
										R.id.jsjc_zt });
						listview.setAdapter(Simada);
						listview.setOnItemClickListener(Hyxg_cktc_setting.this);
						listview.setOnItemLongClickListener(Hyxg_cktc_setting.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
			// The delete reply nests its status as Info.zt, unlike the list reply. "true" in any
			// letter case shows success and reloads, and the dialog stays open until the reload
			// reply cancels it. Any other value is shown to the user as the message text.
			case DeLCktc:
				String zt = msg.getData().getString(DeLCktcs);
				JSONObject tmp;
				try {
					tmp = new JSONObject(zt);
					JSONObject tmp2 = tmp.getJSONObject("Info");
					String info = tmp2.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_cktc_setting.this,
								R.string.Public_Dialog_del_success);
						QueryCk();
					} else {
						android.app.AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_cktc_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
						if (prd != null) {
							prd.cancel();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
				}
				break;
			}
		}
	};

	/**
	 * Carries the list request. Unlike DelCKtcThread it shows no dialog itself, so its callers
	 * show prd before starting it.
	 */
	private class GetDeflistThread extends Thread {

		StringBuffer sb;

		public GetDeflistThread(StringBuffer sb) {
			this.sb = sb;
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = 0x2c;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = 0x2c;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(Defcktcs, zt);
				Message mes = handler.obtainMessage();
				mes.what = Defcktc;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

}
