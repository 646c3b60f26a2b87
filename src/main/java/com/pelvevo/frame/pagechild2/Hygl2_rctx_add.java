/*
 * Runs a screen that adds or edits one reminder and sends it to the server. onCreate builds the
 * title, looks up the fields, then reads the launching Intent; in edit mode it fills the fields
 * from a serialized map. Txsjlx holds the reminder type (0 once, 1 daily, 2 monthly, 3 yearly),
 * which sets how edit_txsj shows and edits the time; SjToTxlx turns a stored "date time" into that
 * display text and TxlxTosj turns it back on save. submit checks the input, builds a JSON request
 * and posts it on AddRctxThread, which reports back through handler; on success handler returns
 * RESULT_OK and closes the screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.public0.Select_ygxx;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.BanCopyEdit;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加提醒
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class Hygl2_rctx_add extends MyGcActivity implements OnClickListener {

	private Resources res;
	private ProgressDialog prd;

	/** 新增/修改模式 */
	public static final int Add = 0;
	public static final int Fix = 1;
	/**
	 * Static, so every instance of this screen shares it; submit reads it to pick the zdtx_zjxg
	 * flag, and handler reads it to pick the success toast.
	 */
	private static int Add_Fix = 0;
	private static final String RCTXS = "RCTXS";
	/**
	 * Message code for a server reply; QCRCTX below is the request code for the person picker.
	 */
	private static final int RCTX = 110;
	private static final int QCRCTX = 1111;
	public static final String ADDFIX = "ADDFIX";
	/**
	 * Current reminder type 0 to 3. TxsjInit keeps it in step with the text format of edit_txsj,
	 * and both conversion methods need that match.
	 */
	int Txsjlx = 0;

	/** 日程信息--编号 */
	String zdtx_bh = "";
	/** 日程信息--信息 */
	String zdtx_ygbh = "";
	String zdtx_xm = "";
	String zdtx_dh = "";
	String zdtx_nr = "";
	String zdtx_lxm = "";
	String zdtx_rq = "";
	String zdtx_sj = "";
	/**
	 * Holds zdtx_rq and zdtx_sj joined by one space, the form that SjToTxlx parses and TxlxTosj
	 * produces.
	 */
	String zdtx_date = "";

	private EditText edit_txdx, edit_dh, edit_nr, edit_txlx, edit_txsj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView or the window feature is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_rctx_add);
		res = getResources();
		InitTitle();
		FindViews();
		// Runs last because it writes into the fields that FindViews looks up.
		GetIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化标题
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.hygl_rcsj_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		// The right-hand title button acts as the save button.
		Child_title.Title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 寻找控件
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void FindViews() {
		edit_txdx = (EditText) findViewById(R.id.edit_txdx);

		edit_dh = (EditText) findViewById(R.id.edit_dh);

		edit_nr = (EditText) findViewById(R.id.edit_nr);

		edit_txlx = (EditText) findViewById(R.id.edit_txlx);

		edit_txsj = (EditText) findViewById(R.id.edit_txsj);

		edit_txdx.setOnClickListener(this);

		edit_txlx.setOnClickListener(this);

		edit_txsj.setOnClickListener(this);

		/** SDK_INT>=11,禁用选择文字时的复制粘贴菜单 */

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// One callback instance serves all three picker-driven fields; edit_dh and edit_nr
			// keep the normal menu.
			BanCopyEdit bancopy = new BanCopyEdit();
			edit_txdx.setCustomSelectionActionModeCallback(bancopy);
			edit_txlx.setCustomSelectionActionModeCallback(bancopy);
			edit_txsj.setCustomSelectionActionModeCallback(bancopy);
		}
	}

	/**
	 * 获取Intent方式及数据
	 */
	private void GetIntent() {
		// Add-mode default; TxsjInit(0) writes the same format again and replaces the click
		// listener that FindViews set on edit_txsj.
		String time_now = MyTimeUtil.DateAndTime();
		edit_txsj.setText(time_now);
		/** 默认为当次提醒方式，并设置点击监听 */
		TxsjInit(Txsjlx);
		Intent it = this.getIntent();
		if (it != null) {
			// A missing extra falls back to add mode.
			Add_Fix = it.getIntExtra(ADDFIX, Add);
			if (Add_Fix == Fix) {
				Child_title.Title.setText(R.string.hygl_rcsj_fix);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) it
						.getSerializableExtra("Map");
				// The map must carry these keys with String values, or the casts fail.
				zdtx_bh = (String) map.get("zdtx_bh");
				zdtx_xm = (String) map.get("zdtx_xm");
				zdtx_dh = (String) map.get("zdtx_dh");
				zdtx_lxm = (String) map.get("zdtx_lxm");
				zdtx_nr = (String) map.get("zdtx_nr");
				zdtx_rq = (String) map.get("zdtx_rq");
				zdtx_sj = (String) map.get("zdtx_sj");
				zdtx_date = zdtx_rq + " " + zdtx_sj;
				edit_txdx.setText(zdtx_xm);
				edit_dh.setText(zdtx_dh);
				edit_nr.setText(zdtx_nr);
				edit_txlx.setText(zdtx_lxm);

				// The stored type label picks Txsjlx; a label matching none of the four leaves it
				// at 0 from the earlier TxsjInit call.
				switch (zdtx_lxm) {
				case "当次提醒":
					Txsjlx = 0;
					break;
				case "每天提醒":
					Txsjlx = 1;
					break;
				case "每月提醒":
					Txsjlx = 2;
					break;
				case "每年提醒":
					Txsjlx = 3;
					break;
				}
				// TxsjInit resets edit_txsj to the type's default, so the stored time has to be
				// written after it.
				TxsjInit(Txsjlx);
				edit_txsj.setText(SjToTxlx(Txsjlx, zdtx_date));
			}
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so messages are
	 * handled on the UI thread, where toasts, dialogs and finish are allowed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hygl2_rctx_add.this,
						R.string.Public_Network_error);
				if (prd != null)
					prd.cancel();
				break;
			case RCTX:
				// The reply must be JSON with an "Info" object; its "zt" is "true" on success, and
				// any other text is shown as the error message.
				String zt = msg.getData().getString(RCTXS);
				try {
					JSONObject Json = new JSONObject(zt);
					Json = Json.getJSONObject("Info");
					zt = Json.getString("zt");
					if (zt.equalsIgnoreCase("true")) {
						if (Add_Fix == Fix)
							MyTopToast.show(Hygl2_rctx_add.this,
									R.string.Public_Dialog_fix_success);
						else
							MyTopToast.show(Hygl2_rctx_add.this,
									R.string.Public_Dialog_add_success);
						Intent it = new Intent(Hygl2_rctx_add.this,
								Hygl2_rcsj.class);
						// setResult must come before finish so the caller receives RESULT_OK.
						setResult(RESULT_OK, it);
						finish();
						Child_anim.exit2(Hygl2_rctx_add.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl2_rctx_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(zt);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both success and JSON failure, so the progress dialog closes either
				// way.
				if (prd != null)
					prd.cancel();
				break;
			}
		}
	};

	/**
	 * 创建添加日程请求线程
	 */
	private class AddRctxThread extends Thread {
		private String sb;

		/**
		 * The constructor runs on the UI thread before start, so the progress dialog appears
		 * there; handler cancels it.
		 */
		public AddRctxThread(StringBuffer sb) {
			this.sb = sb.toString();
			prd = MyProgressDialog.show(Hygl2_rctx_add.this);
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", zt + "");
			// A null reply and the Con_Error marker both end in the same network-error message.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals(MySocket.Con_Error)) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(RCTXS, zt);
				Message mes = handler.obtainMessage();
				mes.what = RCTX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}

	}

	/**
	 * 提交
	 */
	private void submit() {
		zdtx_xm = edit_txdx.getText().toString();
		zdtx_dh = edit_dh.getText().toString();
		zdtx_nr = edit_nr.getText().toString();
		zdtx_lxm = edit_txlx.getText().toString();
		/** 返回 xxxx-xx-xx xx:xx */
		zdtx_date = TxlxTosj(Txsjlx, edit_txsj);
		/** 拆分zdtx_date */
		String[] DT = zdtx_date.split(" ");
		zdtx_rq = DT[0];
		zdtx_sj = DT[1];

		// Only the person and the content are required; the phone field may be empty.
		if (TextUtils.isEmpty(zdtx_xm)) {
			MyTopToast.show(Hygl2_rctx_add.this, R.string.hygl_rctx_add_txdx_toast);
		} else if (TextUtils.isEmpty(zdtx_nr)) {
			MyTopToast.show(Hygl2_rctx_add.this, R.string.hygl_rctx_add_txnr_toast);
		}else {
				/**
				 * 建立JSON传参
				 */
				JSONObject person = new JSONObject();
				JSONObject person2 = new JSONObject();
				try {
					person2.put("zdtx_bh", zdtx_bh);
					person2.put("zdtx_ygbh", zdtx_ygbh);
					person2.put("zdtx_xm", zdtx_xm);
					person2.put("zdtx_dh", zdtx_dh);
					person2.put("zdtx_nr", zdtx_nr);
					person2.put("zdtx_lxm", zdtx_lxm);
					person2.put("zdtx_rq", zdtx_rq);
					person2.put("zdtx_sj", zdtx_sj);
					person2.put("zdtx_date", zdtx_date);
					person2.put("aczy", HeadPF.getCzy());
					// "2" marks an edit and "1" an add.
					if (Add_Fix == Fix)
						person2.put("zdtx_zjxg", "2");
					else if (Add_Fix == Add)
						person2.put("zdtx_zjxg", "1");
					person.put("info", person2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request is "AddZdtx?", then the HeadPF header, then the JSON, then a
				// trailing "&".
				StringBuffer sb = new StringBuffer();
				sb.append("AddZdtx?");
				sb.append(HeadPF.GetHeadPF());
				sb.append(person.toString());
				sb.append("&");
				new AddRctxThread(sb).start();
			}
		}
	

	@Override
	public void onClick(View v) {
		// edit_txsj is absent here because TxsjInit gives it its own listener.
		switch (v.getId()) {
		case R.id.edit_txlx:
			TXLX();
			break;
		case R.id.edit_txdx:
			Intent it = new Intent(Hygl2_rctx_add.this, Select_ygxx.class);
			// The chosen person comes back through onActivityResult under QCRCTX.
			Hygl2_rctx_add.this.startActivityForResult(it, QCRCTX);
			Child_anim.start(this);
			break;
		}
	}

	/**
	 * 提醒方式
	 */
	private void TXLX() {
		String t1 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t1);
		String t2 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t2);
		String t3 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t3);
		String t4 = res.getString(R.string.hygl_rcsj_add_gjxx_t6_t4);
		// The item order sets the index: which equals the type code 0 to 3 used in TxsjInit,
		// SjToTxlx, TxlxTosj and the label switch in GetIntent.
		final String items[] = { t1, t2, t3, t4 };
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.hygl_rcsj_add_gjxx_t6);
		al.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edit_txlx.setText(items[which]);
				TxsjInit(which);
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	/**
	 * 提醒日期转变
	 * 
	 * @param Txsjlx 提醒时间类型
	 * @param DATE 字符串（xxxx-xx-xx xx:xx）
	 * @return
	 * 	返回当前日期内容转换后展示格式
	 */
	private String SjToTxlx(int Txsjlx, String DATE) {
		// Expects "yyyy-MM-dd HH:mm". For example, date "…-03-07" with time "08:30" gives
		// "每月07日\t\t08:30" for type 2 and "每年03月07日\t\t08:30" for type 3; any other type returns
		// "".
		String RK = "";
		String[] DATES = DATE.split(" ");
		String[] date = DATES[0].split("-");
		switch (Txsjlx) {
		/** 当次提醒--日-时-分 */
		case 0:
			RK = DATE.replace(" ", "\t\t");
			break;
		/** 每天提醒--时-分 */
		case 1:
			RK = DATES[1];
			break;
		/** 每月提醒--日-时-分 */
		case 2:
			RK = "每月" + date[2] + "日\t\t" + DATES[1];
			break;
		/** 每年提醒--月-日-时-分 */
		case 3:
			RK = "每年" + date[1] + "月" + date[2] + "日\t\t" + DATES[1];
			break;
		}
		return RK;
	}

	/**
	 * 将提醒日期样式转换成标准DateAndTime样式
	 * 
	 * @param Txsjlx
	 * @param edit_txsj
	 *            提醒日期控件
	 * @return 返回xxxx-xx-xx xx:xx
	 */
	private String TxlxTosj(int Txsjlx, TextView edit_txsj) {
		String hysj_datetx = edit_txsj.getText().toString();
		// The display forms leave out the year, and for daily and monthly also the month, so these
		// come from today's calendar.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		switch (Txsjlx) {
		/** 当次提醒--日-时-分 */
		case 0:
			hysj_datetx = hysj_datetx.replace("\t\t", " ");
			break;
		/** 每天提醒--时-分 */
		case 1:
			hysj_datetx = year + "-" + month + "-" + day + " "
					+ edit_txsj.getText().toString();
			break;
		/** 每月提醒--日-时-分 */
		case 2:
			// For example, "每月7日\t\t08:30" becomes "7 08:30" and then "Y-M-7 08:30"; both day
			// suffixes are removed.
			hysj_datetx = hysj_datetx.replace("每月", "").replace("日", "")
					.replace("号", "").replace("\t\t", " ");

			hysj_datetx = year + "-" + month + "-" + hysj_datetx;
			break;
		/** 每年提醒--月-日-时-分 */
		case 3:
			// Replacing the month suffix with "-" turns "每年3月7日\t\t08:30" into "3-7 08:30", then
			// "Y-3-7 08:30".
			hysj_datetx = hysj_datetx.replace("每年", "").replace("月", "-")
					.replace("日", "").replace("号", "").replace("\t\t", " ");

			hysj_datetx = year + "-" + hysj_datetx;
			break;
		}
		return hysj_datetx;
	}

	/**
	 * 各种提醒时间方式初始化
	 * 
	 * @param which
	 *            提醒方式
	 */
	private void TxsjInit(final int which) {
		// Sets the type first, then overwrites edit_txsj with that type's default text, so
		// changing the type drops any time already chosen.
		Txsjlx = which;
		switch (which) {

		/** 当次提醒--日-时-分 */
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

		/** 每天提醒--时-分 */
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
		/** 每月提醒--日-时-分 */
		case 2:
			// The default is day 1 in the monthly form that TxlxTosj case 2 parses.
			edit_txsj.setText("每月1日\t\t" + MyTimeUtil.Time());
			edit_txsj.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTimeDialog.BaseDayshow(edit_txsj);
				}
			});
			break;

		/** 每年提醒--月-日-时-分 */
		case 3:
			// The default is January 1 in the yearly form that TxlxTosj case 3 parses.
			edit_txsj.setText("每年1月1日\t\t" + MyTimeUtil.Time());
			edit_txsj.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTimeDialog.BaseMonthDayshow(edit_txsj);
				}
			});

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (QCRCTX == requestCode) {
			if (RESULT_OK == resultCode) {
				// zdtx_ygbh is set only here, from the picker's "ygxx_bh" extra; the displayed
				// name comes from "ygxx_xm".
				Bundle date = data.getExtras();
				zdtx_ygbh = date.getString("ygxx_bh");
				edit_txdx.setText(date.getString("ygxx_xm"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
