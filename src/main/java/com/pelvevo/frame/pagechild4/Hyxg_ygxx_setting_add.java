/*
 * Shows a form that adds a new employee record, or edits an existing one when the launching intent
 * carries extras. onCreate loads the choice strings, sets up the title bar's save button, binds
 * the fields with their defaults, and then, in edit mode, overwrites those defaults from the
 * extras. Five fields are filled from list or date dialogs. Saving checks the number and name,
 * builds a JSON request, and sends it on a worker thread. The handler then closes the progress
 * dialog, reports the result, and on success returns resultCode to the caller. The field bun
 * selects the mode both when the request is built and when the reply is handled.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工信息设置界面添加员工信息修改员工信息
 */
@SuppressLint("SimpleDateFormat")
public class Hyxg_ygxx_setting_add extends MyGcActivity implements View.OnClickListener
{
	/* ====================================== ui =============================== */
	private MyEditText edit_ygbh, edit_ygxm, eidt_lxdh, edit_sfz, edit_jg, edit_zz, edit_bz; // 员工信息添加界面

	/**
	 * These five fields get click listeners in findviews, and each is filled from a selection or
	 * date dialog in onClick.
	 */
	private EditText edit_xb, edit_xl, edit_hyzk, edit_csrq, edit_jzrq;
	/* ====================================== var Inter =============================== */

	private Resources res;

	/**
	 * Passed to setResult on a successful save, so the calling screen can tell that the employee
	 * list changed.
	 */
	public static final int resultCode = 111;

	/* ====================================== thread referencer =============================== */

	private final int addkey = 555;

	/**
	 * Bundle key under which the worker thread hands the raw server reply to the handler, which
	 * reads it back in the addkey case.
	 */
	private final String addkeys = "addyg";

	/* ====================================== Dialog referencer =============================== */

	private ProgressDialog prd;

	/* ====================================== Goto referencer =============================== */

	private Bundle bun = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters here: getresinit must come before findviews, which uses the cached strings
		// as defaults. InitTitle must come before Getintent, which replaces the title text.
		// findviews must come before Getintent, whose values overwrite the defaults.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_ygxx_setting_add);
		getresinit();
		InitTitle();
		findviews();
		Getintent(); // 根据是否传递过来的Bundle来实现是修改界面还是添加界面的效果
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/* 接收跳转之前传递的bundle数据 */

	private void Getintent()
	{
		// The extras are kept in a field: null means add mode and non-null means edit mode. submit
		// and the handler both read this field again.
		bun = this.getIntent().getExtras();

		if (bun != null) // 不为空时表示修改员工信息否则添加员工信息
		{
			// Child_title exposes static views, so this overrides the add title and save label
			// that InitTitle set just before.
			Child_title.Title.setText(R.string.Setting_Hyxg_ygxx_fix);
			Child_title.Title_right.setFocusable(true);
			Child_title.Title_right.setText(R.string.Public_save);
			String ygxx_bh = bun.getString("ygxx_bh");
			String ygxx_xm = bun.getString("ygxx_xm");
			String ygxx_tel = bun.getString("ygxx_tel");
			String ygxx_sfz = bun.getString("ygxx_sfz");
			String ygxx_xb = bun.getString("ygxx_xb");
			String ygxx_xl = bun.getString("ygxx_xl");
			String ygxx_hyzk = bun.getString("ygxx_hyzk");
			String ygxx_sr = bun.getString("ygxx_sr");
			String ygxx_jzdate = bun.getString("ygxx_jzdate");
			String ygxx_jg = bun.getString("ygxx_jg");
			String ygxx_dz = bun.getString("ygxx_dz");
			String ygxx_bz = bun.getString("ygxx_bz");
			// In edit mode the employee number is made non-focusable, loses its edit icon and is
			// greyed, so the number sent with FixYgxx matches the record being edited.
			edit_ygbh.setFocusable(false);
			edit_ygbh.setRightCompoundDrawable(null);
			edit_ygbh.setCompoundDrawables(null, null, null, null); // 去掉一个可编辑的标志
			edit_ygbh.setTextColor(Color.parseColor(getResources().getString(R.color.Textcolor_gary)));
			edit_ygbh.setText(ygxx_bh);
			edit_ygxm.setText(ygxx_xm);
			eidt_lxdh.setText(ygxx_tel);
			edit_sfz.setText(ygxx_sfz);
			edit_xb.setText(ygxx_xb);
			edit_xl.setText(ygxx_xl);
			edit_hyzk.setText(ygxx_hyzk);
			edit_csrq.setText(ygxx_sr);
			edit_jzrq.setText(ygxx_jzdate);
			edit_jg.setText(ygxx_jg);
			edit_zz.setText(ygxx_dz);
			edit_bz.setText(ygxx_bz);
		}
	}

	/***************************************************************************
	 * 初始化选择项所用的资源字符串
	 ***************************************************************************/

	String genderItem0 = "";
	String genderItem1 = "";
	String educationItem0 = "";
	String educationItem1 = "";
	String educationItem2 = "";
	String educationItem3 = "";
	String educationItem4 = "";
	String educationItem5 = "";
	String educationItem6 = "";
	String maritalItem0 = "";
	String maritalItem1 = "";

	private void getresinit()
	{
		// res is also used later by the date dialogs for their button labels.
		res = getResources();
		genderItem0 = res.getString(R.string.Setting_Hyxg_ygxx_add_t2_n0);
		genderItem1 = res.getString(R.string.Setting_Hyxg_ygxx_add_t2_n1);
		educationItem0 = res.getString(R.string.Setting_Hyxg_ygxx_add_t4_n0);
		educationItem1 = res.getString(R.string.Setting_Hyxg_ygxx_add_t4_n1);
		educationItem2 = res.getString(R.string.Setting_Hyxg_ygxx_add_t4_n2);
		educationItem3 = res.getString(R.string.Setting_Hyxg_ygxx_add_t4_n3);
		educationItem4 = res.getString(R.string.Setting_Hyxg_ygxx_add_t4_n4);
		educationItem5 = res.getString(R.string.Setting_Hyxg_ygxx_add_t4_n5);
		educationItem6 = res.getString(R.string.Setting_Hyxg_ygxx_add_t4_n6);
		maritalItem0 = res.getString(R.string.Setting_Hyxg_ygxx_add_t6_n1);
		maritalItem1 = res.getString(R.string.Setting_Hyxg_ygxx_add_t6_n2);
	}

	// ===================================================================================

	/***
	 * 
	 * 遍历控件以实现对控件的操控
	 * 
	 ***/

	private void findviews()
	{

		edit_ygbh = (MyEditText) findViewById(R.id.edit_ygbh);
		edit_ygxm = (MyEditText) findViewById(R.id.edit_ygxm);
		eidt_lxdh = (MyEditText) findViewById(R.id.eidt_lxdh);
		edit_sfz = (MyEditText) findViewById(R.id.edit_sfz);
		edit_xb = (EditText) findViewById(R.id.edit_xb);
		edit_xl = (EditText) findViewById(R.id.edit_xl);
		edit_hyzk = (EditText) findViewById(R.id.edit_hyzk);
		edit_csrq = (EditText) findViewById(R.id.edit_csrq);
		edit_jzrq = (EditText) findViewById(R.id.edit_jzrq);
		edit_jg = (MyEditText) findViewById(R.id.edit_jg);
		edit_zz = (MyEditText) findViewById(R.id.edit_zz);
		edit_bz = (MyEditText) findViewById(R.id.edit_bz);

		edit_xb.setOnClickListener(this);
		edit_xl.setOnClickListener(this);
		edit_hyzk.setOnClickListener(this);
		edit_csrq.setOnClickListener(this);
		edit_jzrq.setOnClickListener(this);

		// Both date fields start with the current date from MyTimeUtil; Getintent replaces them in
		// edit mode.
		String CurDate = MyTimeUtil.Date();

		edit_xb.setText(genderItem0);
		edit_xl.setText(educationItem0);
		edit_hyzk.setText(maritalItem0);
		edit_csrq.setText(CurDate);
		edit_jzrq.setText(CurDate);
	}

	/***************************************************************************
	 * 初始化标题
	 ***************************************************************************/

	private void InitTitle()
	{
		// Sets the add-mode title; Getintent may change it afterwards.
		Child_title.init(this, R.string.Setting_Hyxg_ygxx_add);

		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);

		Child_title.Title_right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The save button is the only trigger for submit.
				submit();
			}
		});
	}

	/***
	 * 
	 * 处理各个控件的点击事件
	 * 
	 ***/

	@SuppressLint(
	{
			"NewApi", "SimpleDateFormat"
	})
	@Override
	public void onClick(View v)
	{
		// Each of the five clickable fields opens its own dialog; other view ids fall through
		// without action.
		switch (v.getId())
		{
		case R.id.edit_xb:
		{
			// The listener captures this array, and which indexes into it directly: tapping the
			// second entry gives which = 1 and writes genderItem1.
			final String[] xbs = new String[]
			{
					genderItem0, genderItem1
			};
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Setting_Hyxg_ygxx_add_t2);
			al.setItems(xbs, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					edit_xb.setText(xbs[which]);
				}
			});
			al.create().show();
		}
			break;
		case R.id.edit_xl:
		{
			// Education offers seven entries, in the same order as the resource strings.
			final String[] xls = new String[]
			{
					educationItem0, educationItem1, educationItem2, educationItem3, educationItem4, educationItem5, educationItem6
			};
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Setting_Hyxg_ygxx_add_t4);
			al.setItems(xls, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					edit_xl.setText(xls[which]);
				}
			});
			al.create().show();
		}
			break;
		case R.id.edit_hyzk:
		{
			// Marital status uses the resource strings numbered n1 and n2.
			final String[] hyzks = new String[]
			{
					maritalItem0, maritalItem1
			};
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Setting_Hyxg_ygxx_add_t6);
			al.setItems(hyzks, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					edit_hyzk.setText(hyzks[which]);
				}
			});
			al.create().show();
		}
			break;
		case R.id.edit_csrq:
		{
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Setting_Hyxg_ygxx_add_t8);

			final DatePicker datepicker = new DatePicker(this);
			final SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");

			Calendar cal = Calendar.getInstance();
			// setCalendarViewShown exists only from API 11, so older devices skip the call; newer
			// ones show just the spinner.
			if(Build.VERSION.SDK_INT >= 11)
			{
				datepicker.setCalendarViewShown(false);
			}
			// The picker always opens on today's date, not on the date already in the field, and
			// has no change listener.
			datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

			al.setPositiveButton(res.getString(R.string.Public_Dialog_yes), new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// clearFocus makes the picker commit a value still being typed in its text
					// fields before it is read.
					datepicker.clearFocus();
					// The deprecated Date(int, int, int) constructor expects the year minus 1900
					// and a month starting at 0. A picked year Y becomes Y - 1900, month index 0
					// is formatted as "01", and the result is yyyy-MM-dd text.
					int year = datepicker.getYear() - 1900;
					int month = datepicker.getMonth();
					int day = datepicker.getDayOfMonth();
					Date da = new Date(year, month, day);
					String date = simpledate.format(da);
					edit_csrq.setText(date);
				}
			});

			// Cancel just closes the dialog and leaves the field unchanged.
			al.setNegativeButton(res.getString(R.string.Public_Dialog_cancel), null);
			al.setView(datepicker);
			al.create().show();
		}
			break;
		case R.id.edit_jzrq:
		{
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Setting_Hyxg_ygxx_add_t10);

			final DatePicker datepicker = new DatePicker(this);
			final SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");

			Calendar cal = Calendar.getInstance();
			if (Build.VERSION.SDK_INT >= 11)
			{
				datepicker.setCalendarViewShown(false);
			}
			datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

			al.setPositiveButton(res.getString(R.string.Public_Dialog_yes), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					datepicker.clearFocus();
					// Same conversion as for the birth date, but the result goes into edit_jzrq.
					int year = datepicker.getYear() - 1900;
					int month = datepicker.getMonth();
					int day = datepicker.getDayOfMonth();
					Date da = new Date(year, month, day);
					String date = simpledate.format(da);
					edit_jzrq.setText(date);
				}
			});

			al.setNegativeButton(res.getString(R.string.Public_Dialog_cancel), null);
			al.setView(datepicker);
			al.create().show();
		}
			break;
		}
	}

	private void submit()
	{
		// Every field is trimmed, so text made only of spaces counts as empty in the checks below.
		String ygxx_bh = edit_ygbh.getText().toString().trim();
		String ygxx_xm = edit_ygxm.getText().toString().trim();
		String ygxx_tel = eidt_lxdh.getText().toString().trim();
		String ygxx_sfz = edit_sfz.getText().toString().trim();
		String ygxx_xb = edit_xb.getText().toString().trim();
		String ygxx_xl = edit_xl.getText().toString().trim();
		String ygxx_hyzk = edit_hyzk.getText().toString().trim();
		String ygxx_sr = edit_csrq.getText().toString().trim();
		String ygxx_jzdate = edit_jzrq.getText().toString().trim();
		String ygxx_jg = edit_jg.getText().toString().trim();
		String ygxx_dz = edit_zz.getText().toString().trim();
		String ygxx_bz = edit_bz.getText().toString().trim();

		// Only the employee number and the name are required. The first missing one shows a top
		// toast, and no request is sent.
		if (TextUtils.isEmpty(ygxx_bh))
		{
			MyTopToast.show(this, R.string.Setting_Hyxg_ygxx_add_t1_null);
		}
		else if (TextUtils.isEmpty(ygxx_xm))
		{
			MyTopToast.show(this, R.string.Setting_Hyxg_ygxx_add_t3_null);
		}
		else
		{
			JSONObject person = null;

			try
			{
				// The body has the shape {"info":{...twelve fields..., "aczy": current operator}}.
				// If put throws, the partial object is still sent.
				person = new JSONObject();
				JSONObject person2 = new JSONObject();
				person2.put("ygxx_bh", ygxx_bh);
				person2.put("ygxx_xm", ygxx_xm);
				person2.put("ygxx_tel", ygxx_tel);
				person2.put("ygxx_sfz", ygxx_sfz);
				person2.put("ygxx_xb", ygxx_xb);
				person2.put("ygxx_xl", ygxx_xl);
				person2.put("ygxx_hyzk", ygxx_hyzk);
				person2.put("ygxx_sr", ygxx_sr);
				person2.put("ygxx_jzdate", ygxx_jzdate);
				person2.put("ygxx_jg", ygxx_jg);
				person2.put("ygxx_dz", ygxx_dz);
				person2.put("ygxx_bz", ygxx_bz);
				person2.put("aczy", HeadPF.getCzy());
				person.put("info", person2);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// The request is built as the verb (AddYgxx? in add mode, FixYgxx? in edit mode), then
			// the HeadPF header text, then the JSON text, then a closing "&".
			StringBuffer sb = new StringBuffer();
			if (bun == null)
			{
				sb.append("AddYgxx?");
			}
			else
			{
				sb.append("FixYgxx?");
			}
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");

			// Each press of save starts a new worker thread with its own progress dialog.
			new AddYGThread(sb).start();

		}
	}

	/* ===================================================================================
	 * 
	 * 接口访问类，获取数据来自Socket
	 * 
	 * ===================================================================================
	 */

	private class AddYGThread extends Thread
	{

		/**
		 * The finished request text, read only in run.
		 */
		private StringBuffer sb;

		/**
		 * AddYGThread的构造器
		 * 
		 * @param sb
		 *            要提交的请求字符串
		 */

		public AddYGThread(StringBuffer sb)
		{
			this.sb = sb;

			// The constructor runs on the main thread from submit, so the progress dialog is shown
			// there. It is stored in the activity field that the handler later cancels.
			prd = MyProgressDialog.show(Hyxg_ygxx_setting_add.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run()
		{
			Log.v("looktag", sb.toString());
			// Blocking network call on the worker thread. A null reply and the text "NetWorkError"
			// both become Con_Error_key below.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");

			if (zt == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}
			else
			{
				if (zt.equals("NetWorkError"))
				{
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}
				else
				{
					// This local Bundle shadows the activity's bun field; it only carries the
					// reply, and the add/edit mode stays unchanged.
					Bundle bun = new Bundle();
					bun.putString(addkeys, zt);
					Message mes = handler.obtainMessage();
					mes.what = addkey;
					mes.setData(bun);
					handler.sendMessage(mes);

					super.run();
				}
			}
		}
	}

	/*
	 * 定义Handler，操作ui
	 */

	Handler handler = new Handler()
	{

		// The handler was created during activity construction, so these messages are processed on
		// the main thread and may touch views.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case addkey:
			{
				if (prd != null)
				{
					prd.cancel();
				}
				String addzt = msg.getData().getString(addkeys);
				try
				{
					// The reply is expected as {"Info":{"zt":...}}. A zt of "true" in any letter
					// case means success; any other value is shown as the dialog message.
					JSONObject json = new JSONObject(addzt).getJSONObject("Info");
					String info = json.getString("zt");
					if (info.equalsIgnoreCase("true"))
					{
						if (bun == null) // 表示是添加界面
						{
							MyTopToast.show(Hyxg_ygxx_setting_add.this, R.string.Public_Dialog_add_success);
						}
						else
						{
							MyTopToast.show(Hyxg_ygxx_setting_add.this, R.string.Public_Dialog_fix_success);
						}
						// On success the activity sets resultCode and closes, returning to the
						// caller.
						Intent it = new Intent(Hyxg_ygxx_setting_add.this, Hyxg_ygxx_setting.class);
						setResult(resultCode, it);
						finish();
					}
					else
					{
						AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_ygxx_setting_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				}
				catch (JSONException e)
				{
					// A malformed reply is only printed; the user sees no message, but the
					// progress dialog is still closed below.
					e.printStackTrace();
				}
				// This second cancel covers the JSONException path, which skips the success
				// branch.
				if (prd != null)
				{
					prd.cancel();
				}
			}
				break;
			case MySocket.Con_Error_key:
			{
				// Connection failures close the progress dialog, show a bottom toast, and keep the
				// form open so the user can try again.
				if (prd != null)
				{
					prd.cancel();
				}
				MyBottomToast.show(Hyxg_ygxx_setting_add.this, R.string.Public_Network_error);
			}
				break;
			default:
				break;
			}
		}
	};
}
