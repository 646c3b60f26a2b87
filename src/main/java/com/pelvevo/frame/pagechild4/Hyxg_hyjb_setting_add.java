/*
 * Screen for creating a member level or editing an existing one. It collects the form fields,
 * checks them, and sends them to the server on a background thread. When it is launched with
 * extras, it switches to edit mode, fills the form from those extras and locks the number field.
 * Check-box listeners keep the Y/N flags and the seven-slot day array in step with the UI, and
 * Submit_info reads those fields rather than the boxes. A worker thread posts the request through
 * MySocket, and the Handler brings the reply back to the main thread, closes the progress dialog,
 * and either finishes with result code 101 or shows the server's text.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增或编辑会员级别
 */
@SuppressLint("SimpleDateFormat")
public class Hyxg_hyjb_setting_add extends MyGcActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private MyEditText Edt1_jbbh;
	private EditText Edt2_jbmc;
	private EditText Edt3_csjf;
	private EditText Edt4_dzbl;
	private EditText Edt5_xzskcs;
	private CheckBox Cb1_xzskcs;
	private EditText Edit6_yhfa;
	private View v_yhfa;
	private TextView Tv_start;
	private TextView Tv_end;
	private CheckBox Cb2_xsksd;
	private CheckBox Cb_week1;
	private CheckBox Cb_week2;
	private CheckBox Cb_week3;
	private CheckBox Cb_week4;
	private CheckBox Cb_week5;
	private CheckBox Cb_week6;
	private CheckBox Cb_week7;

	private CheckBox Cb_cyjf;
	/**
	 * Y/N flags that mirror Cb1_xzskcs, Cb2_xsksd and Cb_cyjf. onCheckedChanged updates them, and
	 * Submit_info sends them as they are, so they start as "N" to match unchecked boxes.
	 */
	private String xzskcs = "N";
	private String xzsksd = "N";
	/**
	 * Day check boxes in the order of weektime and of the xzsksd_week string, with Cb_week7 at
	 * index 0.
	 */
	private CheckBox[] Cb_zu = null;
	/**
	 * One 0/1 slot per day. Index 0 belongs to Cb_week7 and indexes 1 to 6 belong to Cb_week1 to
	 * Cb_week6.
	 */
	private int weektime[] = new int[7];
	private String cyjf = "N";

	/**
	 * Shared by both send threads and the Handler. Each thread's constructor replaces it with a
	 * new dialog, and the Handler cancels it when a reply or error arrives.
	 */
	private ProgressDialog prd;

	// 回传的结果码
	public static final int resultCode = 101;
	// 编辑修改回传的key
	private final int Returnkey = 2; // 添加
	/**
	 * Bundle keys under which the worker threads pass the raw server reply to the Handler.
	 */
	private final String ReturnkeyBun = "addkey";
	private final int Returnfixkey = 3; // 修改
	private final String ReturnfixkeyBun = "fixkey";
	// 当前是否是修改界面
	private boolean fixinfo = false;
	// 抵值方案编号,名称
	String Dzfa_bh = "";
	String Dzfa_mc = "";
	// 选择抵值方案的请求码
	final int requestCode = 108;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 消除系统自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// findViews must run before intentinfo, because intentinfo writes into the views and
		// relies on the listeners being attached already.
		setContentView(R.layout.activity_hyxg_hyjb_setting_add);
		title_init();
		findViews();
		intentinfo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 标题栏相关点击事件
	 */
	private void title_init() {
		// The right-hand title button is the only path to Submit_info.
		Child_title.init(this, R.string.Setting_Hyxg_hyjb_add_title);
		Child_title.Title_right.setText(R.string.Setting_Hyxg_hyjb_add_btn0);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Submit_info();
			}
		});
	}

	/**
	 * 当前界面还有判断是否有传过来过来的修改类型
	 */
	private void intentinfo() {
		// Any extras at all put the screen in edit mode. A plain launch with no extras means add
		// mode.
		Bundle bun = getIntent().getExtras();
		Log.v("hyjb", "查看是否有Bundle：" + fixinfo);
		if (bun != null) {
			TextView Title = (TextView) findViewById(R.id.Main_top_tv);
			Title.setText(R.string.Setting_Hyxg_hyjb_fix_title);

			// 将当前界面标识为修改状态
			fixinfo = true;
			Log.v("hyjb", "查看是否有Bundle：" + fixinfo);
			// Every key here is read without a fallback, so an edit caller is expected to supply
			// all of them. The flag and week values are compared as "Y"/"N" and "0"/"1" strings.
			String jbbh = bun.getString("jbbh");
			String jbmc = bun.getString("jbmc");
			String csjf = bun.getString("csjf");
			String dzbl = bun.getString("dzbl");
			String xzskcs = bun.getString("xzskcs");
			String xzsk_cs = bun.getString("xzsk_cs");
			String xzsksd = bun.getString("xzsksd");
			String xzsksd_starttime = bun.getString("xzsksd_starttime");
			String xzsksd_endtime = bun.getString("xzsksd_endtime");
			String xzsksd_week = bun.getString("xzsksd_week");
			String cyjf = bun.getString("cyjf");
			Dzfa_bh = bun.getString("Dzfa_bh");
			Dzfa_mc = bun.getString("Dzfa_mc");

			// Only the scheme name is shown. Dzfa_bh stays in the field so Submit_info can send
			// it.
			Edit6_yhfa.setText(Dzfa_mc);
			Edt1_jbbh.setText(jbbh);
			Edt2_jbmc.setText(jbmc);
			Edt3_csjf.setText(csjf);
			Edt4_dzbl.setText(dzbl);
			Edt5_xzskcs.setText(xzsk_cs);
			Tv_start.setText(xzsksd_starttime);
			Tv_end.setText(xzsksd_endtime);
			// Each character maps to the box at the same index of Cb_zu. For example, "1000001"
			// checks Cb_week7 and Cb_week6. The listeners then copy each checked box into
			// weektime. Characters other than '0' or '1' leave their box unchanged.
			for (int i = 0; i < xzsksd_week.length(); i++) {
				String zt = String.valueOf(xzsksd_week.charAt(i));
				if (zt.equals("1")) {
					Cb_zu[i].setChecked(true);
				} else if (zt.equals("0")) {
					Cb_zu[i].setChecked(false);
				}
			}
			// Checking the box fires onCheckedChanged, which sets the matching field to "Y". The
			// "N" branch relies on the field already defaulting to "N", because unchecking a box
			// that is already unchecked fires no event.
			if (xzskcs.equals("Y")) {
				Cb1_xzskcs.setChecked(true);
			} else if (xzskcs.equals("N")) {
				Cb1_xzskcs.setChecked(false);
			}
			if (xzsksd.equals("Y")) {
				Cb2_xsksd.setChecked(true);
			} else if (xzsksd.equals("N")) {
				Cb2_xsksd.setChecked(false);
			}
			if (cyjf.equals("Y")) {
				Cb_cyjf.setChecked(true);
			} else if (cyjf.equals("N")) {
				Cb_cyjf.setChecked(false);
			}

			// 修改编号文本框不可改
			Edt1_jbbh.setClickable(false);
			Edt1_jbbh.setLongClickable(false);
			Edt1_jbbh.setFocusable(false);
			Edt1_jbbh.setCursorVisible(false);
			Edt1_jbbh.setRightCompoundDrawable(null);
			Edt1_jbbh.setCompoundDrawables(null, null, null, null);
			Edt1_jbbh.setTextColor(Color.parseColor(getResources().getString(
					R.color.Textcolor_gary)));
		}
	}

	private void findViews() {
		Edt1_jbbh = (MyEditText) findViewById(R.id.edt1_jbbh);
		Edt2_jbmc = (EditText) findViewById(R.id.edt2_jbmc);
		Edt3_csjf = (EditText) findViewById(R.id.edt3_csjf);
		Edt4_dzbl = (EditText) findViewById(R.id.edt4_dzbl);
		Edt5_xzskcs = (EditText) findViewById(R.id.edt5_xzskcs);
		Cb1_xzskcs = (CheckBox) findViewById(R.id.cb1_xmtskcs);
		Edit6_yhfa = (EditText) findViewById(R.id.edit_yhfa);
		v_yhfa = findViewById(R.id.v_yhfa);
		Tv_start = (TextView) findViewById(R.id.starttime_tv);
		Tv_end = (TextView) findViewById(R.id.endtime_tv);
		Cb2_xsksd = (CheckBox) findViewById(R.id.cb2_xsksd);
		Cb_week1 = (CheckBox) findViewById(R.id.week_cb1);
		Cb_week2 = (CheckBox) findViewById(R.id.week_cb2);
		Cb_week3 = (CheckBox) findViewById(R.id.week_cb3);
		Cb_week4 = (CheckBox) findViewById(R.id.week_cb4);
		Cb_week5 = (CheckBox) findViewById(R.id.week_cb5);
		Cb_week6 = (CheckBox) findViewById(R.id.week_cb6);
		Cb_week7 = (CheckBox) findViewById(R.id.week_cb7);
		// This order matches the weektime indexes used in onCheckedChanged and the characters of
		// xzsksd_week, so Cb_week7 comes first.
		Cb_zu = new CheckBox[] { Cb_week7, Cb_week1, Cb_week2, Cb_week3,
				Cb_week4, Cb_week5, Cb_week6 };
		Cb_cyjf = (CheckBox) findViewById(R.id.cb3_cyjf);
		// Every check box reports to onCheckedChanged. That method is the only place the flag
		// fields and weektime change.
		Cb_cyjf.setOnCheckedChangeListener(this);

		// 要监听的事件
		Cb1_xzskcs.setOnCheckedChangeListener(this);
		Cb2_xsksd.setOnCheckedChangeListener(this);
		Cb_week1.setOnCheckedChangeListener(this);
		Cb_week2.setOnCheckedChangeListener(this);
		Cb_week3.setOnCheckedChangeListener(this);
		Cb_week4.setOnCheckedChangeListener(this);
		Cb_week5.setOnCheckedChangeListener(this);
		Cb_week6.setOnCheckedChangeListener(this);
		Cb_week7.setOnCheckedChangeListener(this);
		Tv_end.setOnClickListener(this);
		Tv_start.setOnClickListener(this);
		// Both the scheme text field and its surrounding view open the same scheme picker.
		v_yhfa.setOnClickListener(this);
		Edit6_yhfa.setOnClickListener(this);

		// 输入框的提示文字
		Edt1_jbbh.setHint(samllhint(R.string.Setting_Hyxg_hyjb_bitian));
		Edt2_jbmc.setHint(samllhint(R.string.Setting_Hyxg_hyjb_bitian));
		Edt3_csjf.setHint(samllhint(R.string.Setting_Hyxg_hyjb_add_csjc_hint));
		Edt4_dzbl.setHint(samllhint(R.string.Setting_Hyxg_hyjb_add_zdbl_hint));
	}

	/**
	 * editText控件默认hint字体变小化
	 * 
	 * @param resString
	 */
	private SpannedString samllhint(int resString) {
		// Builds the resource string with a 14 dip size span over its whole length. The result is
		// copied into an immutable SpannedString for use as a hint.
		SpannableString ss = new SpannableString(getString(resString));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return new SpannedString(ss);
	}

	/**
	 * 点击提交添加的基本信息
	 */
	private void Submit_info() {
		// Text values are read from the views, but the Y/N flags and the day string come from
		// fields that the check-box listeners maintain.
		String jbbh = Edt1_jbbh.getText().toString().trim();
		String jbmc = Edt2_jbmc.getText().toString().trim();
		String csjf = Edt3_csjf.getText().toString().trim();
		String dzbl = Edt4_dzbl.getText().toString().trim();
		String skcs = Edt5_xzskcs.getText().toString().trim();
		String sksd_start = Tv_start.getText().toString().trim();
		String sksd_end = Tv_end.getText().toString().trim();

		// The checks run in order and stop at the first failure: number, then name, then ratio. An
		// empty initial points value is not an error.
		if (TextUtils.isEmpty(jbbh)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_hyjb_toast1, 2000);
		} else if (TextUtils.isEmpty(jbmc)) {
			MyTopToast.show(this, R.string.Setting_Hyxg_hyjb_toast2, 2000);
		} else {
			if (TextUtils.isEmpty(csjf)) {
				// An empty initial points value becomes "0" both in the request and on screen, so
				// a later retry shows what was sent.
				csjf = "0";
				Edt3_csjf.setText("0");
			}
			if (TextUtils.isEmpty(dzbl)) {
				// The ratio must be exactly one of the eleven strings "0", "0.1" to "0.9", or "1".
				// A value such as "0.50" or "1.0" is rejected.
				MyTopToast.show(this, R.string.Setting_Hyxg_hyjb_toast4, 2000);
			} else if (!dzbl.trim().equals("0.1") & !dzbl.trim().equals("0.2")
					& !dzbl.trim().equals("0.3") & !dzbl.trim().equals("0.4")
					& !dzbl.trim().equals("0.5") & !dzbl.trim().equals("0.6")
					& !dzbl.trim().equals("0.7") & !dzbl.trim().equals("0.8")
					& !dzbl.trim().equals("0.9") & !dzbl.trim().equals("1")
					& !dzbl.trim().equals("0")) {
				MyTopToast.show(this, R.string.Setting_Hyxg_hyjb_toast3, 2000);
			} else {
				if (TextUtils.isEmpty(skcs)) {
					// An empty limit count is sent as "0". Unlike the points field, the text box
					// is left empty.
					skcs = "0";
				}
				// Joins the seven slots into a digit string. For example, weektime {0,1,1,1,1,1,0}
				// gives "0111110".
				String week = "";
				for (int i = 0; i < weektime.length; i++) {
					week = week + weektime[i];
				}
				// The payload has the form {"info":{...}}. Dzfa_mc is left out; only the scheme
				// number is sent.
				JSONObject person = new JSONObject();
				try {
					JSONObject person2 = new JSONObject();
					person2.put("jbbh", jbbh);
					person2.put("jbmc", jbmc);
					person2.put("csjf", csjf);
					person2.put("dzbl", dzbl);
					person2.put("xzskcs", xzskcs);
					person2.put("xzsk_cs", skcs);
					person2.put("xzsksd", xzsksd);
					person2.put("xzsksd_starttime", sksd_start);
					person2.put("xzsksd_endtime", sksd_end);
					person2.put("xzsksd_week", week);
					person2.put("cyjf", cyjf);
					person2.put("Dzfa_bh", Dzfa_bh);

					person.put("info", person2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The request string is the prefix, then HeadPF.GetHeadPF(), then the JSON text,
				// then a trailing "&".
				StringBuffer sendinfo = new StringBuffer();
				if (fixinfo) {
					sendinfo.append("hyjb_fix?");
				} else {
					sendinfo.append("hyjb_add?");
				}
				sendinfo.append(HeadPF.GetHeadPF());
				sendinfo.append(person);
				sendinfo.append("&");
				// 开线程发送添加，修改
				if (fixinfo) {
					new SendFixThread(sendinfo).start();
				} else {
					new SendAddThread(sendinfo).start();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_yhfa: // 选择优惠方案
		case R.id.v_yhfa:
			Intent it = new Intent(this, Hyxg_cxfa_setting_base_jb_sel.class);
			// The reply arrives in onActivityResult under this request code, 108.
			startActivityForResult(it, requestCode);
			Child_anim.start2(this);
			break;
		case R.id.starttime_tv: // 选择开始时间
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			final TimePicker timePicker = new TimePicker(this);
			final SimpleDateFormat simpledate = new SimpleDateFormat(
					"HH:mm:ss");
			timePicker.setIs24HourView(true);
			// The start picker opens at 00:00. Seconds are fixed at 0, so choosing 8:05 gives
			// "08:05:00".
			timePicker.setCurrentHour(0);
			timePicker.setCurrentMinute(0);
			al.setTitle(R.string.Setting_Hyxg_hyjb_starttime);
			al.setPositiveButton(R.string.Setting_Hyxg_hyjb_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 获得当前小时和分钟
							int hour = timePicker.getCurrentHour();
							int min = timePicker.getCurrentMinute();
							// The deprecated java.sql.Time constructor is used only as a Date to
							// feed the HH:mm:ss formatter.
							Time time = new Time(hour, min, 0);
							String date = simpledate.format(time);
							Tv_start.setText(date);
						}
					});
			// Cancel leaves the existing text unchanged.
			al.setNegativeButton(R.string.Setting_Hyxg_hyjb_cancel, null);
			al.setView(timePicker);
			al.create().show();
			break;
		case R.id.endtime_tv: // 选择结束时间
			AlertDialog.Builder al2 = new AlertDialog.Builder(this);
			final TimePicker timePicker2 = new TimePicker(this);
			final SimpleDateFormat simpledate2 = new SimpleDateFormat(
					"HH:mm:ss");
			timePicker2.setIs24HourView(true);
			// The end picker opens at 23:59. Seconds are fixed at 59, so choosing 17:30 gives
			// "17:30:59" and the whole last minute is covered.
			timePicker2.setCurrentHour(23);
			timePicker2.setCurrentMinute(59);
			al2.setTitle(R.string.Setting_Hyxg_hyjb_endtime);
			al2.setPositiveButton(R.string.Setting_Hyxg_hyjb_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 获得当前小时和分钟
							int hour = timePicker2.getCurrentHour();
							int min = timePicker2.getCurrentMinute();
							Time time = new Time(hour, min, 59);
							String date = simpledate2.format(time);
							Tv_end.setText(date);
						}
					});
			al2.setNegativeButton(R.string.Setting_Hyxg_hyjb_cancel, null);
			al2.setView(timePicker2);
			al2.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case records the new check state in the field that Submit_info reads. Any id not
		// listed is ignored.
		switch (buttonView.getId()) {
		case R.id.cb1_xmtskcs:
			if (isChecked) {
				xzskcs = "Y";
			} else {
				xzskcs = "N";
			}
			break;
		case R.id.cb2_xsksd:
			if (isChecked) {
				xzsksd = "Y";
			} else {
				xzsksd = "N";
			}
			break;
		// Cb_week7 maps to slot 0, matching its first place in Cb_zu.
		case R.id.week_cb7:
			if (isChecked) {
				weektime[0] = 1;
			} else {
				weektime[0] = 0;
			}
			break;
		case R.id.week_cb1:
			if (isChecked) {
				weektime[1] = 1;
			} else {
				weektime[1] = 0;
			}
			break;
		case R.id.week_cb2:
			if (isChecked) {
				weektime[2] = 1;
			} else {
				weektime[2] = 0;
			}
			break;
		case R.id.week_cb3:
			if (isChecked) {
				weektime[3] = 1;
			} else {
				weektime[3] = 0;
			}
			break;
		case R.id.week_cb4:
			if (isChecked) {
				weektime[4] = 1;
			} else {
				weektime[4] = 0;
			}
			break;
		case R.id.week_cb5:
			if (isChecked) {
				weektime[5] = 1;
			} else {
				weektime[5] = 0;
			}
			break;
		case R.id.week_cb6:
			if (isChecked) {
				weektime[6] = 1;
			} else {
				weektime[6] = 0;
			}
			break;
		case R.id.cb3_cyjf:
			if (isChecked) {
				cyjf = "Y";
			} else {
				cyjf = "N";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 再次进入选择抵值方案,返回后要执行的代码
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies with any other request code go to the superclass. A cancelled or failed pick
		// leaves the current scheme unchanged.
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) { // 返回成功

				// The picker is expected to return a serializable HashMap under "map" that holds
				// Dzfa_bh and Dzfa_mc.
				HashMap<String, Object> map = (HashMap<String, Object>) data
						.getSerializableExtra("map");
				Dzfa_bh = (String) map.get("Dzfa_bh");
				Dzfa_mc = (String) map.get("Dzfa_mc");
				Edit6_yhfa.setText(Dzfa_mc);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Returnkey: // 添加的回调
				Bundle bun = msg.getData();
				String rk = bun.getString(ReturnkeyBun);
				try {
					// A reply is expected to look like {"Info":{"zt":...}}. "true" in any case
					// means success, and any other zt text is shown to the user as the reason.
					JSONObject jo = new JSONObject(rk);
					JSONObject file = jo.getJSONObject("Info");
					String info = file.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_hyjb_setting_add.this,
								R.string.Public_Dialog_add_success);
						Intent it = new Intent(
								Hyxg_hyjb_setting_add.this,
								Hyxg_hyjb_setting.class);
						// Here resultCode is the class constant 101, not a request result, and
						// that is the code the caller receives.
						setResult(resultCode, it);
						finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_hyjb_setting_add.this);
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
			case Returnfixkey: // 修改返回内容
				// On the fix path the dialog closes before parsing, while the add path closes it
				// after.
				if (prd != null)
					prd.cancel();
				Bundle fixbun = msg.getData();
				String fixrk = fixbun.getString(ReturnfixkeyBun);
				try {
					JSONObject jo = new JSONObject(fixrk);
					JSONObject file = jo.getJSONObject("Info");
					String info = file.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_hyjb_setting_add.this,
								R.string.Public_Dialog_fix_success, 1800);
						Intent it = new Intent(
								Hyxg_hyjb_setting_add.this,
								Hyxg_hyjb_setting.class);
						setResult(resultCode, it);
						finish();
						Child_anim.exit(Hyxg_hyjb_setting_add.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_hyjb_setting_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Sent when the worker thread gets a null reply or the literal "NetWorkError".
			case MySocket.Con_Error_key: // 网络错误
				MyBottomToast.show(Hyxg_hyjb_setting_add.this,
						R.string.Public_Network_error);
				if (prd != null)
					prd.cancel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends an add request once, off the UI thread. Its constructor must run on the UI thread
	 * because it shows the progress dialog.
	 */
	class SendAddThread extends Thread {
		private StringBuffer sendInfo;

		public SendAddThread(StringBuffer sendinfo) {
			sendInfo = sendinfo;
			prd = MyProgressDialog.show(Hyxg_hyjb_setting_add.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", "看发送参数:" + sendInfo.toString());
			// A blocking call made on the worker thread. Its raw string reply is checked for null
			// and for "NetWorkError" before being passed on.
			String rk = MySocket.PostGet(sendInfo.toString());
			Log.v("looktag", "看返回参数:" + rk);
			if (rk == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (rk.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				// The raw reply goes to the Handler under "addkey". JSON parsing happens on the
				// main thread.
				bun.putString(ReturnkeyBun, rk);
				Message mes = handler.obtainMessage();
				mes.what = Returnkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Works the same way as SendAddThread but sends a fix request, using message code 3 and the
	 * "fixkey" bundle key.
	 */
	private class SendFixThread extends Thread {
		private StringBuffer sendInfo;

		public SendFixThread(StringBuffer sendinfo) {
			sendInfo = sendinfo;
			prd = MyProgressDialog.show(Hyxg_hyjb_setting_add.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", "看发送参数:" + sendInfo.toString());
			String rk = MySocket.PostGet(sendInfo.toString());
			Log.v("looktag", "看返回参数:" + rk);
			if (rk == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (rk.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(ReturnfixkeyBun, rk);
				Message mes = handler.obtainMessage();
				mes.what = Returnfixkey;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
}
