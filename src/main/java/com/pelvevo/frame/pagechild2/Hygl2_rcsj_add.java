/*
 * Lets the user create or edit a dated contact entry for a member, choosing add or edit from the
 * ADDORFIX extra and, when editing, prefilling the form from a HashMap passed under MAP. Pickers,
 * choice dialogs and a reminder-type selector fill the fields. Txsjlx (0 one-time, 1 daily, 2
 * monthly, 3 yearly) decides how the reminder time is shown, picked and turned back into a date
 * string. submit validates the form, builds a JSON body under info and hands the request to
 * AddRcsjThread, which posts it off the UI thread and passes the reply to handler. On a true
 * status the screen returns RESULT_OK to its caller and closes.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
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
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增-跟进记录
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class Hygl2_rcsj_add extends MyGcActivity implements OnClickListener {
	// Intent extra key holding ADD or FIX; InitViews reads it with ADD as the default, and submit
	// turns it into hysj_zjxg 1 or 2.
	public static final String ADD_FIX = "ADDORFIX";
	public static final int ADD = 77;
	public static final int FIX = 88;
	// Request codes for startActivityForResult; onActivityResult tells the member picker (99) from
	// the staff picker (100) by these.
	private final int HyxxReCode = 99;
	private final int YGReCode = 100;
	private Resources res;
	// Starts as ADD (77), so a launch without the extra acts as a new record.
	private int Add_Fix = 77;
	private CheckBox cb_kqtx;
	private TextView tv_kqtx;
	private EditText edit_hymc;
	private EditText edit_jdsj;
	private EditText edit_jdfs;
	private EditText edit_jdyg;
	private MyEditText edit_sjnr;
	private EditText edit_txlx;
	private EditText edit_txsj;
	// Shown by the AddRcsjThread constructor and cancelled by handler once a reply or an error
	// arrives.
	private ProgressDialog prd;
	// Bundle key and message code that carry a server reply from the worker thread to handler.
	private final String ADDZTS = "ADDZTS";
	private final int ADDZT = 10;
	// Working copies of the record. In FIX mode they start from the passed map, and the pickers
	// set the numbers khbh and ygbh. submit refreshes the text values from the fields before
	// sending. hysj_bh stays empty when adding.
	String hysj_khbh = "";
	String hysj_khxm = "";
	String hysj_date = "";
	String hysj_fs = "";
	String hysj_ygbh = "";
	String hysj_gjr = "";
	String hysj_ms = "";
	String hysj_txlx = "";
	String hysj_datetx = "";
	// Reminder type from 0 to 3, set by txsj_init and by the label mapping in InitViews.
	int Txsjlx = 0;
	// Y or N; KQTX flips it together with the checkbox.
	String hysj_txyn = "N";
	String hysj_bh = "";
	private final static String HYKEY = "Hygl_rcsj";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_rcsj_add);
		res = getResources();
		// InitTitle and FindViews must run before InitViews, which rewrites Child_title.Title in
		// FIX mode and, through txsj_init, writes to edit_txsj.
		InitTitle();
		FindViews();
		InitViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.hygl_rcsj_add);

		// The title's right-hand button becomes the save action.
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	private void FindViews() {
		edit_hymc = (EditText) findViewById(R.id.edit_hymc);
		edit_jdsj = (EditText) findViewById(R.id.edit_jdsj);
		edit_jdfs = (EditText) findViewById(R.id.edit_jdfs);
		edit_jdyg = (EditText) findViewById(R.id.edit_jdyg);
		edit_sjnr = (MyEditText) findViewById(R.id.edit_sjnr);
		tv_kqtx = (TextView) findViewById(R.id.tv_kqtx);
		cb_kqtx = (CheckBox) findViewById(R.id.cb_kqtx);
		edit_txlx = (EditText) findViewById(R.id.edit_txlx);
		edit_txsj = (EditText) findViewById(R.id.edit_txsj);

		// edit_txsj gets this listener here, but txsj_init replaces it with a type-specific one,
		// and onClick has no case for it.
		edit_hymc.setOnClickListener(this);
		edit_jdsj.setOnClickListener(this);
		edit_jdfs.setOnClickListener(this);
		edit_jdyg.setOnClickListener(this);
		tv_kqtx.setOnClickListener(this);
		cb_kqtx.setOnClickListener(this);
		edit_txlx.setOnClickListener(this);
		edit_txsj.setOnClickListener(this);
		/**
		 * 去除全选
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// One BanCopyEdit instance serves all seven fields; the method exists only from
			// Honeycomb on, hence the version guard.
			BanCopyEdit bancopy = new BanCopyEdit();
			edit_hymc.setCustomSelectionActionModeCallback(bancopy);
			edit_jdsj.setCustomSelectionActionModeCallback(bancopy);
			edit_jdfs.setCustomSelectionActionModeCallback(bancopy);
			edit_jdyg.setCustomSelectionActionModeCallback(bancopy);
			edit_sjnr.setCustomSelectionActionModeCallback(bancopy);
			edit_txlx.setCustomSelectionActionModeCallback(bancopy);
			edit_txsj.setCustomSelectionActionModeCallback(bancopy);
		}
	}

	private void InitViews() {
		// Defaults are the current time for the contact and a type 0 reminder at the current date
		// and time; FIX mode overwrites both below.
		final String time_now = MyTimeUtil.DateAndTime();
		edit_jdsj.setText(time_now);
		txsj_init(Txsjlx);
		Intent Git = getIntent();
		if (Git != null) {
			Add_Fix = Git.getIntExtra(ADD_FIX, ADD);
			if (Add_Fix == FIX) {
				Child_title.Title.setText(R.string.hygl_rcsj_fix);
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) Git.getSerializableExtra("MAP");
				hysj_khbh = map.get("hysj_khbh");
				hysj_khxm = map.get("hysj_khxm");
				// Stored dates separate date and time with a space, while the form shows two tabs;
				// any newline becomes a space. submit turns the tabs back into a space.
				hysj_date = map.get("hysj_date").replace(" ", "\t\t").replace("\n", " ");
				hysj_ygbh = map.get("hysj_ygbh");
				hysj_gjr = map.get("hysj_gjr");
				hysj_fs = map.get("hysj_fs");
				hysj_ms = map.get("hysj_ms");
				hysj_bh = map.get("hysj_bh");
				hysj_txyn = map.get("hysj_txyn");
				hysj_datetx = map.get("hysj_datetx");
				hysj_txlx = map.get("hysj_txlx");
				// Maps the stored type label to Txsjlx; 每月 maps to 2 and 每年 to 3, matching
				// txsj_init's cases. An unknown label leaves Txsjlx at its value from the
				// defaults, 0.
				switch (hysj_txlx) {
				case "当次提醒":
					Txsjlx = 0;
					break;
				case "每天提醒":
					Txsjlx = 1;
					break;
				case "每年提醒":
					Txsjlx = 3;
					break;
				case "每月提醒":
					Txsjlx = 2;
					break;
				}
				// A value other than y or n, in either case, leaves the checkbox unchanged.
				if (hysj_txyn.equalsIgnoreCase("y")) {
					cb_kqtx.setChecked(true);
				} else if (hysj_txyn.equalsIgnoreCase("n")) {
					cb_kqtx.setChecked(false);
				}
				edit_hymc.setText(hysj_khxm);
				edit_jdyg.setText(hysj_gjr);
				edit_jdfs.setText(hysj_fs);
				edit_sjnr.setText(hysj_ms);
				edit_txlx.setText(hysj_txlx);
				edit_jdsj.setText(hysj_date);
				// Re-run with the loaded type so edit_txsj gets the matching picker listener; its
				// default text is then replaced by the stored reminder time rendered for that
				// type.
				txsj_init(Txsjlx);
				edit_txsj.setText(SjToTxlx(Txsjlx, hysj_datetx));
			}
		}

	}

	private void submit() {
		// The text values are read fresh from the fields, so what the user sees is what is sent;
		// the khbh and ygbh numbers still come from the pickers or the map.
		hysj_khxm = edit_hymc.getText().toString();
		hysj_gjr = edit_jdyg.getText().toString();
		hysj_fs = edit_jdfs.getText().toString();
		hysj_ms = edit_sjnr.getText().toString();
		hysj_txlx = edit_txlx.getText().toString();
		hysj_date = edit_jdsj.getText().toString();
		hysj_datetx = TxlxTosj(Txsjlx, edit_txsj);

		if (cb_kqtx.isChecked()) {
			hysj_txyn = "Y";
		} else {
			hysj_txyn = "N";
		}
		hysj_date = hysj_date.replace("\t\t", " ");
		// Checks run in the order member, staff, description; only the first empty one is reported
		// and nothing is sent.
		if (TextUtils.isEmpty(hysj_khxm)) {
			MyTopToast.show(Hygl2_rcsj_add.this, R.string.hygl_rcsj_add_gjxx_t1_toast);
		} else if (TextUtils.isEmpty(hysj_gjr)) {
			MyTopToast.show(Hygl2_rcsj_add.this, R.string.hygl_rcsj_add_gjxx_t4_toast);
		} else if (TextUtils.isEmpty(hysj_ms)) {
			MyTopToast.show(Hygl2_rcsj_add.this, R.string.hygl_rcsj_add_gjxx_t5_toast);
		} else {
			// The record goes under info, e.g. {"info":{"hysj_bh":"",…,"hysj_zjxg":"1"}} for a new
			// entry.
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("hysj_bh", hysj_bh);
				person2.put("hysj_khbh", hysj_khbh);
				person2.put("hysj_khxm", hysj_khxm);
				person2.put("hysj_date", hysj_date);
				person2.put("hysj_fs", hysj_fs);
				person2.put("hysj_ygbh", hysj_ygbh);
				person2.put("hysj_gjr", hysj_gjr);
				person2.put("hysj_ms", hysj_ms);
				person2.put("hysj_txyn", hysj_txyn);
				person2.put("hysj_txlx", hysj_txlx);
				person2.put("hysj_datetx", hysj_datetx);
				person2.put("aczy", HeadPF.getCzy());
				if (Add_Fix == FIX) {
					person2.put("hysj_zjxg", "2");
				} else if (Add_Fix == ADD) {
					person2.put("hysj_zjxg", "1");
				}
				person.put("info", person2);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request is the action name, the shared header from HeadPF, the JSON and a
			// trailing &, sent as one string by MySocket.PostGet.
			StringBuffer sb = new StringBuffer();
			sb.append("AddHyRcsj?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			// The constructor shows the progress dialog before start, so prd is set before any
			// reply can reach handler.
			new AddRcsjThread(sb).start();
			System.gc();
		}
	}

	// Posts one request off the UI thread and reports back only through handler messages, so no
	// view is touched in run.
	private class AddRcsjThread extends Thread {
		private StringBuffer sb;

		public AddRcsjThread(StringBuffer sb) {
			this.sb = sb;
			// Runs on the caller's thread, which is the UI thread when called from submit, so
			// showing a dialog here is allowed.
			prd = MyProgressDialog.show(Hygl2_rcsj_add.this,R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// An empty reply or "NetWorkError" counts as a network failure. Anything else goes to
			// the handler for parsing.
			if (TextUtils.isEmpty(zt) || zt.equals(MySocket.Con_Error)) {
				// The network-failure message 0x2c carries no data.
				Message mes = handler.obtainMessage();
				mes.what = 0x2c;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(ADDZTS, zt);
				Message mes = handler.obtainMessage();
				mes.what = ADDZT;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	// Created during field initialisation on the UI thread, so the no-argument Handler binds to
	// that looper and handleMessage may update views.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDZT:
				String zt = msg.getData().getString(ADDZTS);// 返回状态值
				try {
					// Expected reply shape is {"Info":{"zt":…}}. A zt equal to true in any case
					// means success; any other zt text is shown to the user as the message.
					JSONObject jo = new JSONObject(zt);
					JSONObject jo2 = jo.getJSONObject("Info");
					String info = jo2.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						if (Add_Fix == FIX) {
							MyTopToast.show(Hygl2_rcsj_add.this,R.string.Public_Dialog_fix_success);
						} else {
							MyTopToast.show(Hygl2_rcsj_add.this,R.string.Public_Dialog_add_success);
						}
						// On success the caller gets RESULT_OK, then the screen closes with its
						// exit animation.
						new UpdateZDTX(getApplicationContext());
						Intent it = new Intent(Hygl2_rcsj_add.this,Hygl2_rcsj.class);
						setResult(RESULT_OK, it);
						Hygl2_rcsj_add.this.finish();
						Child_anim.exit2(Hygl2_rcsj_add.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_rcsj_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
					if (prd != null)
						prd.cancel();
				} catch (JSONException e) {
					e.printStackTrace();
					MyBottomToast.show(getApplicationContext(),R.string.Public_shuju_error);
					if (prd != null)
						prd.cancel();
				}
				break;
			case 0x2c:
				MyBottomToast.show(Hygl2_rcsj_add.this, R.string.Public_Network_error);
				// No null check is needed here, since prd is assigned before the thread starts.
				prd.cancel();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_hymc:
			// 选择会员
			Intent it = new Intent(Hygl2_rcsj_add.this, Hygl_file.class);
			it.putExtra("key", HYKEY);
			// The member picker answers with result code 5, handled in onActivityResult.
			startActivityForResult(it, HyxxReCode);
			Child_anim.start2(this);
			break;
		case R.id.edit_jdsj:
			MyTimeDialog.DateAndTimeshow(edit_jdsj,
					Calendar.getInstance());
			break;
		case R.id.edit_jdfs:
			JdfsDialog(edit_jdfs);
			break;
		case R.id.edit_jdyg:
			Intent it2 = new Intent(Hygl2_rcsj_add.this, Select_ygxx.class);
			startActivityForResult(it2, YGReCode);
			Child_anim.start2(this);
			break;
		case R.id.tv_kqtx:
			// The label and the checkbox share KQTX, so tapping either one toggles the reminder.
			KQTX();
			break;
		case R.id.cb_kqtx:
			KQTX();
			break;
		case R.id.edit_txlx:
			TXLX();
			break;
		default:
			break;
		}
	}

	// Renders a stored "date time" string, with the date in year-month-day dash form, for display
	// by type. Type 0 keeps it with two tabs and type 1 keeps only the time. Type 2 gives 每月 day 日
	// plus the time, and type 3 adds the month with 月. For example, type 2 with date part y-m-15
	// and time 09:30 yields 每月15日, two tabs, 09:30.
	private String SjToTxlx(int Txsjlx, String DATE) {
		String RK = "";
		String[] DATES = DATE.split(" ");
		String[] date = DATES[0].split("-");
		// Splitting the time on - leaves the whole time in time[0] when it contains no dash.
		String[] time = DATES[1].split("-");
		switch (Txsjlx) {
		case 0:
			RK = DATE.replace(" ", "\t\t");
			break;
		case 1:
			RK = DATES[1];
			break;
		case 2:
			RK = "每月" + date[2] + "日" + "\t\t" + time[0];
			break;
		case 3:
			RK = "每年" + date[1] + "月" + date[2] + "日" + "\t\t" + time[0];
			break;
		default:
			break;
		}
		return RK;
	}

	// Inverse of SjToTxlx, taking missing parts from today; the month is Calendar.MONTH plus one
	// and is not zero-padded. Type 3 example: 每年1月1日, two tabs, 09:30 becomes 1-1 09:30 once 每年
	// and 日 are removed and 月 becomes -, and the current year is then put in front.
	private String TxlxTosj(int Txsjlx, TextView edit_txsj) {
		String hysj_datetx = edit_txsj.getText().toString();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		switch (Txsjlx) {
		case 0:
			hysj_datetx = hysj_datetx.replace("\t\t", " ");
			break;
		case 1:
			// Daily reminders combine today's date with the chosen time.
			hysj_datetx = year + "-" + month + "-" + day + " " + edit_txsj.getText().toString();
			break;
		case 2:
			// Monthly example: 每月15日, tabs, 09:30 becomes the current year and month followed by
			// -15 09:30; 号 is stripped as well.
			hysj_datetx = year + "-" + month + "-" + hysj_datetx.replace("每月", "").replace("日", "").replace("号", "").replace("\t\t", " ");
			break;
		case 3:
			hysj_datetx = year + "-" + hysj_datetx.replace("每年", "").replace("月", "-").replace("日", "").replace("号", "").replace("\t\t", " ");
			break;
		default:
			break;
		}
		return hysj_datetx;
	}

	// Sets the reminder type and swaps edit_txsj's default text and click listener so the picker
	// matches the type. Values outside 0 to 3 still update Txsjlx but leave the field untouched.
	private void txsj_init(int which) {
		Txsjlx = which;
		switch (which) {
		case 0:
			edit_txsj.setText(MyTimeUtil.DateAndTime());
			edit_txsj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyTimeDialog.DateAndTimeshow(edit_txsj,
							Calendar.getInstance());
				}
			});
			break;
		case 1:
			edit_txsj.setText(MyTimeUtil.Time());
			edit_txsj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar cal = Calendar.getInstance();
					MyTimeDialog.Timeshow(edit_txsj, cal);
				}
			});
			break;
		case 2:
			// The monthly default is day 1 at the current time, in the same two-tab layout that
			// SjToTxlx produces.
			edit_txsj.setText("每月1日" + "\t\t" + MyTimeUtil.Time());
			edit_txsj.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTimeDialog.BaseDayshow(edit_txsj);
				}
			});
			break;
		case 3:
			edit_txsj.setText("每年1月1日" + "\t\t" + MyTimeUtil.Time());
			edit_txsj.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTimeDialog.BaseMonthDayshow(edit_txsj);
				}
			});
			break;
		default:
			break;
		}
	}

	// The chosen index becomes Txsjlx directly, so the four strings must stay in the order of
	// txsj_init's cases 0 to 3.
	private void TXLX() {
		String t1 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t1);
		String t2 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t2);
		String t3 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t3);
		String t4 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t4);
		final String[] items = { t1, t2, t3, t4 };
		AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_rcsj_add.this);
		al.setTitle(R.string.hygl_rcsj_add_gjxx_t6);
		al.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edit_txlx.setText(items[which]);
				txsj_init(which);
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	// Decides from hysj_txyn rather than from the checkbox. When the two start in step, a tap on
	// the box has already flipped it, and this sets the box to that same new value.
	private void KQTX() {
		if (hysj_txyn.equals("N")) {
			cb_kqtx.setChecked(true);
			hysj_txyn = "Y";
		} else {
			cb_kqtx.setChecked(false);
			hysj_txyn = "N";
		}
	}

	// Writes the chosen contact method straight into the field; cancel leaves the field unchanged.
	private void JdfsDialog(final EditText edit_jdfs) {
		String t1 = res.getString(R.string.hygl_rcsj_add_gjxx_t3_t1);
		String t2 = res.getString(R.string.hygl_rcsj_add_gjxx_t3_t2);
		String t3 = res.getString(R.string.hygl_rcsj_add_gjxx_t3_t3);
		String t4 = res.getString(R.string.hygl_rcsj_add_gjxx_t3_t4);
		String t5 = res.getString(R.string.hygl_rcsj_add_gjxx_t3_t5);
		final String[] FS = { t1, t2, t3, t4, t5 };
		AlertDialog.Builder al = new AlertDialog.Builder(Hygl2_rcsj_add.this);
		al.setTitle(R.string.hygl_rcsj_add_gjxx_t3);
		al.setItems(FS, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				edit_jdfs.setText(FS[which]);
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	/**
	 * 取回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the member picker only result code 5 is handled, reading hy_bh and hy_mc with
		// surrounding spaces trimmed.
		if (HyxxReCode == requestCode) {
			switch (resultCode) {
			case 5:
				Bundle bun = data.getExtras();
				if (bun != null) {
					hysj_khbh = bun.getString("hy_bh").trim();
					hysj_khxm = bun.getString("hy_mc").trim();
					edit_hymc.setText(hysj_khxm);
				}
				break;
			}
		}else if(YGReCode == requestCode){
			// For the staff picker, RESULT_OK replaces hysj_ygbh and hysj_gjr with the chosen
			// staff number and name.
			if(RESULT_OK == resultCode){
				Bundle bun = data.getExtras();
				if (bun != null) {
					hysj_ygbh = bun.getString("ygxx_bh");
					hysj_gjr = bun.getString("ygxx_xm");
					edit_jdyg.setText(hysj_gjr);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
