/*
 * Shows a searchable list of ygxx records fetched from a server and lets the user add, edit or
 * delete one. A query built from the search text is sent on a worker thread through
 * MySocket.PostGet. The reply comes back to the main thread as a Message to handler, which
 * rebuilds the list adapter. Add and edit both open Hyxg_ygxx_setting_add for a result, and result
 * code 111 triggers a fresh query. Deletion asks for confirmation, runs on a second worker thread
 * and re-queries on success; both thread constructors show the shared dialog prd, which handler
 * cancels.
 */
package com.pelvevo.frame.pagechild4;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.pelvevo.util.MyKeyboard;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the query view and its own item-click listener for the list.
 */
public class Hyxg_ygxx_setting extends MyGcActivity implements
		OnClickListener, OnItemClickListener {

	private EditText EditTj;
	private View tvQuery;
	private ListView listview;
	/**
	 * Rows of the last "true" query reply, one map per record keyed by the ygxx_* names; stays
	 * null until then and is replaced, not appended to, on each such reply.
	 */
	private ArrayList<HashMap<String, Object>> YGlist = null;

	private SimpleAdapter Simada;

	/**
	 * Message what code and Bundle key that carry a query reply from GetDeflistThread to handler;
	 * the delete pair below does the same for DelYGThread.
	 */
	private final int Ygxxkey = 10;
	private final String Ygxxkeys = "ygxx";

	private final int DelYgxxkey = 12;
	private final String DelYgxxkeys = "delygxx";

	/**
	 * Shared by both worker threads; each thread constructor replaces it, so only the most recent
	 * dialog is referenced when handler cancels.
	 */
	private ProgressDialog prd;

	/**
	 * Used for both the add and the edit screen, so onActivityResult handles their results alike.
	 */
	private final int requestCode = 112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_ygxx_setting);

		InitTitle();
		findviews();

	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Turns the shared title bar's right-hand view into an add button that opens
	 * Hyxg_ygxx_setting_add with no extras.
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.Setting_Hyxg_ygxx);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		Child_title.Title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Hyxg_ygxx_setting.this,
						Hyxg_ygxx_setting_add.class);
				startActivityForResult(it, requestCode);
				Child_anim.start(Hyxg_ygxx_setting.this);
			}
		});
	}

	/**
	 * No query runs at creation; the list stays empty until the user taps tv_query or presses
	 * search or Enter in edit_tiaojian.
	 */
	private void findviews() {
		EditTj = (EditText) findViewById(R.id.edit_tiaojian); 
		tvQuery = findViewById(R.id.tv_query);
		listview = (ListView) findViewById(R.id.listview);

		tvQuery.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		
		// Gives the keyboard a search action, which editaction treats as a submit.
		EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		EditTj.setOnEditorActionListener(editaction);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_query:
			QueryXX();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// SimpleAdapter returns the row map it was built with, so this is the same map held in
		// YGlist.
		Adapter adapter = parent.getAdapter();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(position);
		// Every field is copied into a final local so the dialog callback can forward it; a key
		// absent from the map gives null.
		final String ygxx_bh = (String) map.get("ygxx_bh");
		final String ygxx_lb = (String) map.get("ygxx_lb");
		final String ygxx_xm = (String) map.get("ygxx_xm");
		final String ygxx_tel = (String) map.get("ygxx_tel");
		final String ygxx_xb = (String) map.get("ygxx_xb");
		final String ygxx_sr = (String) map.get("ygxx_sr");
		final String ygxx_jg = (String) map.get("ygxx_jg");
		final String ygxx_xl = (String) map.get("ygxx_xl");
		final String ygxx_hyzk = (String) map.get("ygxx_hyzk");
		final String ygxx_bm = (String) map.get("ygxx_bm");
		final String ygxx_zt = (String) map.get("ygxx_zt");
		final String ygxx_ztbj = (String) map.get("ygxx_ztbj");
		final String ygxx_sfz = (String) map.get("ygxx_sfz");
		final String ygxx_zw = (String) map.get("ygxx_zw");
		final String ygxx_bz = (String) map.get("ygxx_bz");
		final String ygxx_jzdate = (String) map.get("ygxx_jzdate");
		final String ygxx_dz = (String) map.get("ygxx_dz");

		Resources res = getResources();
		String fix = res.getString(R.string.Public_fix);
		String del = res.getString(R.string.Public_del);

		// The which value in the callback follows this array order: 0 is fix, 1 is del.
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(ygxx_xm);
		al.setItems(new String[] { fix, del }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(Hyxg_ygxx_setting.this,
							Hyxg_ygxx_setting_add.class);
					// Only these extras distinguish the edit path from the add button, so
					// Hyxg_ygxx_setting_add receives the record's values; unlike the add path, no
					// Child_anim.start follows.
					Bundle bun = new Bundle();
					bun.putString("ygxx_bh", ygxx_bh);
					bun.putString("ygxx_lb", ygxx_lb);
					bun.putString("ygxx_xm", ygxx_xm);
					bun.putString("ygxx_tel", ygxx_tel);
					bun.putString("ygxx_xb", ygxx_xb);
					bun.putString("ygxx_sr", ygxx_sr);
					bun.putString("ygxx_jg", ygxx_jg);
					bun.putString("ygxx_xl", ygxx_xl);
					bun.putString("ygxx_hyzk", ygxx_hyzk);
					bun.putString("ygxx_bm", ygxx_bm);
					bun.putString("ygxx_zt", ygxx_zt);
					bun.putString("ygxx_ztbj", ygxx_ztbj);
					bun.putString("ygxx_sfz", ygxx_sfz);
					bun.putString("ygxx_zw", ygxx_zw);
					bun.putString("ygxx_bz", ygxx_bz);
					bun.putString("ygxx_jzdate", ygxx_jzdate);
					bun.putString("ygxx_dz", ygxx_dz);

					intent.putExtras(bun);
					startActivityForResult(intent, requestCode);
					break;
				case 1:
					// Deletion is keyed by ygxx_bh alone.
					DelYGxx(ygxx_bh);
					break;

				default:
					break;
				}

			}
		});
		al.create().show();
	}

	/**
	 * Builds the request text before asking, so the confirm callback only starts DelYGThread with
	 * it; cancel discards it and nothing is sent.
	 */
	private void DelYGxx(String ygxx_bh) {
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject info = new JSONObject();
			info.put("ygxx_bh", ygxx_bh);
			info.put("aczy", HeadPF.getCzy());
			person.put("info", info);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Request text is the command name, "?", the HeadPF.GetHeadPF() prefix, the JSON body and
		// a trailing "&"; for ygxx_bh "7" the body holds info.ygxx_bh "7" and info.aczy from
		// HeadPF.getCzy().
		final StringBuffer sb = new StringBuffer();
		sb.append("DelYgxx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");

		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Setting_Hyxg_ygxx_del_yes);
		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The thread constructor shows prd here on the main thread, before run
						// starts.
						DelYGThread delygthread = new DelYGThread(sb);
						delygthread.start();
					}
				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; msg.what
	 * selects query reply, network error or delete reply.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Ygxxkey:
				String zt = msg.getData().getString(Ygxxkeys);
				try {
					// A reply that is not JSON or lacks zt throws JSONException, which is only
					// printed; the code after the catch still cancels prd and hides the keyboard.
					JSONObject person = new JSONObject(zt);
					// The query reply's "zt" is one of "false", "full" (the list is emptied) or
					// "true". Any other value leaves the current list unchanged. The two early
					// breaks leave the switch, so the keyboard stays open.
					if (person.getString("zt").equals("false")) {
						MyTopToast.show(Hyxg_ygxx_setting.this,
								R.string.Public_error);
						prd.cancel();
						break;
					} else if (person.getString("zt").equals("full")) {
						MyTopToast.show(Hyxg_ygxx_setting.this,
								R.string.Public_query_full);
						listview.setAdapter(null);
						prd.cancel();
						break;
					} else if (person.getString("zt").equals("true")) {
						// Each element of Info becomes one row map.
						JSONArray infoArray = person.getJSONArray("Info");

						YGlist = new ArrayList<HashMap<String, Object>>();

						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject item = (JSONObject) infoArray.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ygxx_bh", item.getString("ygxx_bh"));
							map.put("ygxx_lb", item.getString("ygxx_lb"));
							map.put("ygxx_xm", item.getString("ygxx_xm"));
							map.put("ygxx_tel", item.getString("ygxx_tel"));
							map.put("ygxx_xb", item.getString("ygxx_xb"));
							map.put("ygxx_sr", item.getString("ygxx_sr"));
							map.put("ygxx_jg", item.getString("ygxx_jg"));
							map.put("ygxx_xl", item.getString("ygxx_xl"));
							// The reply field ygxx_hy is stored under ygxx_hyzk, the key the
							// adapter and onItemClick read; a missing field in any item throws
							// before setAdapter, so the visible list keeps its old rows.
							map.put("ygxx_hyzk", item.getString("ygxx_hy"));
							map.put("ygxx_bm", item.getString("ygxx_bm"));
							map.put("ygxx_zt", item.getString("ygxx_zt"));
							map.put("ygxx_ztbj", item.getString("ygxx_ztbj"));
							map.put("ygxx_sfz", item.getString("ygxx_sfz"));
							map.put("ygxx_zw", item.getString("ygxx_zw"));
							map.put("ygxx_bz", item.getString("ygxx_bz"));
							map.put("ygxx_jzdate", item.getString("ygxx_jzdate"));
							map.put("ygxx_dz", item.getString("ygxx_dz"));

							YGlist.add(map);
						}

						// from and the id array pair up by position, so ygxx_bh fills R.id.ygxx_bh
						// and so on; ygxx_lb, ygxx_bm, ygxx_zt, ygxx_ztbj and ygxx_zw are kept for
						// editing but not displayed.
						String[] from = { "ygxx_bh", "ygxx_xm", "ygxx_tel",
								"ygxx_xb", "ygxx_sr", "ygxx_jg", "ygxx_xl",
								"ygxx_hyzk", "ygxx_sfz", "ygxx_bz",
								"ygxx_jzdate", "ygxx_dz" };
						Simada = new SimpleAdapter(
								Hyxg_ygxx_setting.this,
								YGlist,
								R.layout.list_layout_hyxg_ygxx_setting,
								from,
								new int[] { R.id.ygxx_bh, R.id.ygxx_xm,
										R.id.ygxx_tel, R.id.ygxx_xb,
										R.id.ygxx_sr, R.id.ygxx_jg,
										R.id.ygxx_xl, R.id.ygxx_hyzk,
										R.id.ygxx_sfz, R.id.ygxx_bz,
										R.id.ygxx_jzdate, R.id.ygxx_dz });
						listview.setAdapter(Simada);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				// Reached after a "true" reply, an unrecognised zt or a JSON error.
				MyKeyboard.hide(Hyxg_ygxx_setting.this);
				break;
			case MySocket.Con_Error_key:
				// network failure reported by the worker threads
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_ygxx_setting.this,
						R.string.Public_Network_error);
				break;
			// Delete replies nest the status as Info.zt, unlike the query reply's top-level zt;
			// "true" in any letter case counts as success and re-queries with the current search
			// text, any other value is shown verbatim in a dialog.
			case DelYgxxkey:
				if (prd != null) {
					prd.cancel();
				}
				String delzt = msg.getData().getString(DelYgxxkeys);
				try {
					JSONObject resultJson = new JSONObject(delzt);
					String info = resultJson.getJSONObject("Info").getString(
							"zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_ygxx_setting.this,
								R.string.Public_Dialog_del_success);
						QueryXX();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_ygxx_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	/**
	 * Uses the trimmed search text, so an entry of only spaces sends an empty ygtj; the request
	 * has the same shape as the delete one, with GetYgxx_list as the command.
	 */
	private void QueryXX() {
		String tj = EditTj.getText().toString().trim();
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject info = new JSONObject();
			info.put("ygtj", tj);
			person.put("info", info);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("GetYgxx_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");

		// Each call starts its own thread and progress dialog; nothing waits for an earlier query
		// to finish.
		GetDeflistThread recThread = new GetDeflistThread(sb);
		recThread.start();
	}

	private class GetDeflistThread extends Thread {

		private StringBuffer sb;

		public GetDeflistThread(StringBuffer sb) {
			this.sb = sb;
			// Shown here because the constructor runs on the calling main thread, while run
			// executes on the worker where dialogs must not be created.
			prd = MyProgressDialog.show(Hyxg_ygxx_setting.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Blocking network call; null and the text NetWorkError both map to Con_Error_key,
			// anything else is forwarded as the raw reply string.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(zt));
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(Ygxxkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = Ygxxkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 111 from the add or edit screen re-queries; any other code leaves the
		// list as it is, and super is called only for other request codes.
		if (this.requestCode == requestCode) {
			if (111 == resultCode) {
				QueryXX();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Treats the IME search action or an Enter key event as submit; a null event (soft keyboard
	 * action) submits, and the ACTION_DOWN check makes a hardware Enter query once rather than on
	 * both down and up.
	 */
	TextView.OnEditorActionListener editaction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isEnter = true;// 是否按下确定键
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				isEnter = true;
			} else if (event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				isEnter = true;
			} else {
				isEnter = false;
			}
			if (isEnter && (event == null
					|| event.getAction() == KeyEvent.ACTION_DOWN)) {
				QueryXX();
				MyKeyboard.closeInputMethod(EditTj);
			}
			return isEnter;
		}
	};

	/**
	 * Same flow as GetDeflistThread but tags the reply with DelYgxxkey so handler routes it to the
	 * delete branch; network failures share Con_Error_key with queries.
	 */
	private class DelYGThread extends Thread {

		private StringBuffer sb;

		public DelYGThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hyxg_ygxx_setting.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", String.valueOf(zt));
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(DelYgxxkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = DelYgxxkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}

		}
	}
}
