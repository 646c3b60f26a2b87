/*
 * Drives the first page of a member edit form. init binds the views inside the given page, routes
 * their clicks to this object, and locks the member type, member number and card code fields as
 * grey, read-only text. Edefault must receive the level list before the level picker opens,
 * because it fills the parallel code and name arrays that the picker and SuInfo read. The gender,
 * type, level, status and expiry fields open choice or date dialogs that write the chosen label
 * back into the view. SuInfo then checks the required fields and either copies everything into the
 * caller's JSON object or returns null.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.TextIn;
import com.pelvevo.view.MyEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Hygl_fix_zl_page1 implements View.OnClickListener{
	/**
	 * Static, so every instance shares whichever member-type view was bound last, and the dialog
	 * callbacks write to that one.
	 */
	public static TextView Textv_hylx;
	public MyEditText Edit_hybh;
	public MyEditText Edit_hymc;
	public TextView Textv_xb;
	public TextView Textv_hyjb;
	public TextView Textv_hyzt;
	public MyEditText Edit_knm;
	public TextView Textv_sxrq;
	/**
	 * Member type code, set to 01 or 02 by the member-type dialog.
	 */
	public String Str_hylxbh = "01";
	private Activity context;
	private View page1;
	/**
	 * Parallel arrays filled by Edefault: index i of each holds the hyjb, jbmc and hyjf values of
	 * the i-th list entry.
	 */
	private String[] hyjbs = null;
	private String[] jbmcs = null;
	private String[] hyjfs = null;
	/**
	 * Level code sent as hy_jbbh. It starts as the first entry's code, then follows dialog picks
	 * and the label lookup in SuInfo.
	 */
	private String hyjb = "";
	
	/**
	 * 初始化
	 * @param con
	 * @param page1
	 */
	public void init(Activity con,View page1){
		this.context = con;
		this.page1 = page1;
		// findviews must run before child_init. It fills the fields child_init uses, and
		// setOnClickListener makes a view clickable, so child_init's setClickable(false) has to
		// come after it to keep type and number locked.
		findviews();
		child_init();
	}
	
	/**
	 * 初始化
	 */
	@SuppressLint("SimpleDateFormat")
	private void child_init(){
		// Starts the picker-driven fields blank; SuInfo then treats an empty level label as
		// missing.
		Textv_hylx.setText("");
		Textv_hyjb.setText("");
		Textv_xb.setText("");
		Textv_hyzt.setText("");
		Textv_sxrq.setText("");
		Resources res = context.getResources();
		// Locks member type, member number and card code: no clicks, no focus, no side icons, and
		// grey text.
		Textv_hylx.setClickable(false);
		Textv_hylx.setFocusable(false);
		Textv_hylx.setCompoundDrawables(null, null, null, null);
		Textv_hylx.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
		Edit_hybh.setClickable(false);
		Edit_hybh.setFocusable(false);
		Edit_hybh.setRightCompoundDrawable(null);
		Edit_hybh.setCompoundDrawables(null, null, null, null);
		Edit_hybh.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
		Edit_knm.setClickable(false);
		Edit_knm.setFocusable(false);
		Edit_knm.setRightCompoundDrawable(null);
		Edit_knm.setCompoundDrawables(null, null, null, null);
		Edit_knm.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
		// Hides any soft keyboard that is showing for the name field.
		closeInputMethod(context,Edit_hymc);
	}

	public void Edefault(List<HashMap<String, Object>> list){
		// The list must not be empty: all three arrays take its length and index 0 becomes the
		// default level. Each value is cast to String, so a non-String value throws
		// ClassCastException and a missing key leaves null.
		hyjbs = new String[list.size()];
		jbmcs = new String[list.size()];
		hyjfs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> dinfo = list.get(i);
			hyjbs[i] = (String) dinfo.get("hyjb");
			jbmcs[i] = (String) dinfo.get("jbmc");
			hyjfs[i] = (String) dinfo.get("hyjf");
		}
		hyjb=hyjbs[0];
	}
	
	/**
	 * 绑定控件
	 */
	private void findviews(){
		Edit_hybh = (MyEditText) page1.findViewById(R.id.edit_hybh);
		Edit_hymc = (MyEditText) page1.findViewById(R.id.edit_hymc);
		Textv_xb = (TextView) page1.findViewById(R.id.textv_xb);
		Textv_hylx = (TextView) page1.findViewById(R.id.textv_hylx);
		Textv_hyjb = (TextView) page1.findViewById(R.id.textv_hyjb);
		Textv_hyzt = (TextView) page1.findViewById(R.id.textv_dqzt);
		Edit_knm = (MyEditText) page1.findViewById(R.id.edit_knm);
		Textv_sxrq = (TextView) page1.findViewById(R.id.textv_sxrq);
		Edit_hybh.setOnClickListener(this);
		Textv_xb.setOnClickListener(this);
		Textv_hylx.setOnClickListener(this);
		Textv_hyjb.setOnClickListener(this);
		Textv_hyzt.setOnClickListener(this);
		Textv_sxrq.setOnClickListener(this);
	}
	/**
	 * 关闭软键盘
	 * @param context
	 * @param edittext
	 */
	public static void closeInputMethod(Context context,EditText edittext){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument is true when any view is active in the input method, so
		// hiding is only attempted then, using the edit text's window token.
		boolean isOpen = imm.isActive();
		if(isOpen)
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 事件处理
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Resources res = context.getResources();
		// Edit_hybh and Textv_hylx also route here but are locked by child_init; Edit_hybh has no
		// case, so a click on it does nothing.
		switch(v.getId()){
		//性别
		case R.id.textv_xb:
			AlertDialog.Builder xbBuilder = new AlertDialog.Builder(context);
			xbBuilder.setTitle(R.string.Hygl_add_hy_t3);
			xbBuilder.setItems(new String[]{res.getString(R.string.Hygl_add_hy_t3_n1),res.getString(R.string.Hygl_add_hy_t3_n2)}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row index, 0 or 1, in the same order as the two labels
					// passed to setItems.
					switch(which){
					case 0:
						Textv_xb.setText(R.string.Hygl_add_hy_t3_n1);
						break;
					case 1:
						Textv_xb.setText(R.string.Hygl_add_hy_t3_n2);
						break;
					}
				}
			});
			xbBuilder.create().show();
			break;
		//会员类型
		case R.id.textv_hylx:
			AlertDialog.Builder hylxBuilder = new AlertDialog.Builder(context);
			hylxBuilder.setTitle(R.string.Hygl_add_hy_t4);
			hylxBuilder.setItems(new String[]{res.getString(R.string.Hygl_add_hy_t4_n1),res.getString(R.string.Hygl_add_hy_t4_n2)}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						Textv_hylx.setText(R.string.Hygl_add_hy_t4_n1);
						// Picking type 01 also blanks the third page's package text, sets its
						// amount to 0.00 and empties its list, through Hygl_add_page3's static
						// views.
						Str_hylxbh = "01";
						Hygl_add_page3.TVcktc.setText("");
						Hygl_add_page3.TVxfje.setText("0.00");
						Hygl_add_page3.ListVcktc.setAdapter(new ArrayAdapter(context,0));
						break;
					case 1:
						Textv_hylx.setText(R.string.Hygl_add_hy_t4_n2);
						Str_hylxbh = "02";
						break;
					}
				}
			});
			hylxBuilder.create().show();
			break;
		//会员级别
		case R.id.textv_hyjb:
			AlertDialog.Builder hyjbBuilder = new AlertDialog.Builder(context);
			hyjbBuilder.setTitle(R.string.Hygl_add_hy_t5);
			// Shows the names loaded by Edefault, so Edefault must run first. Row i takes its code
			// from hyjbs[i] and its label from jbmcs[i].
			hyjbBuilder.setItems(jbmcs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hyjb = hyjbs[which];
					Textv_hyjb.setText(jbmcs[which]);
				}
			});
			hyjbBuilder.create().show();
			break;
		//当前状态
		case R.id.textv_dqzt:
			AlertDialog.Builder dqztBuilder = new AlertDialog.Builder(context);
			dqztBuilder.setTitle(R.string.Hygl_add_hy_t6);
			dqztBuilder.setItems(new String[]{res.getString(R.string.Hygl_add_hy_t6_n1),res.getString(R.string.Hygl_add_hy_t6_n2),res.getString(R.string.Hygl_add_hy_t6_n3)}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						Textv_hyzt.setText(R.string.Hygl_add_hy_t6_n1);
						break;
					case 1:
						Textv_hyzt.setText(R.string.Hygl_add_hy_t6_n2);
						break;
					case 2:
						Textv_hyzt.setText(R.string.Hygl_add_hy_t6_n3);
						break;
					}
				}
			});
			dqztBuilder.create().show();
			break;
		//失效日期
		case R.id.textv_sxrq:
			AlertDialog.Builder sxrqBuilder = new AlertDialog.Builder(context);
			sxrqBuilder.setTitle(R.string.Hygl_add_hy_t9);
			final DatePicker datePicker = new DatePicker(context);
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			final Calendar calendar = Calendar.getInstance();
			// setCalendarViewShown exists only from API level 11, hence the version guard.
			if(Build.VERSION.SDK_INT >= 11){
				datePicker.setCalendarViewShown(false); // 不让日历显示，只保留日期选择
			}
			// Preselects the same month and day one year ahead of the current date.
			datePicker.init(calendar.get(Calendar.YEAR)+1, calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
			sxrqBuilder.setPositiveButton(res.getString(R.string.Public_Dialog_yes), new DialogInterface.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					datePicker.clearFocus();
					// The deprecated Date constructor counts years from 1900 and months from 0,
					// which matches DatePicker's 0-based month. The result is formatted as
					// yyyy-MM-dd in the default time zone.
					int Year = datePicker.getYear()-1900;
					int Month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();
					Date da = new Date(Year,Month,day);
					String date = dateFormat.format(da);
					Textv_sxrq.setText(date);
				}
			});
			sxrqBuilder.setNegativeButton(res.getString(R.string.Public_Dialog_cancel),null);
			sxrqBuilder.setView(datePicker);
			sxrqBuilder.create().show();
			break;
		}
	}
	
	/**
	 * 最后保存
	 * @param info
	 * @return
	 */
	public JSONObject SuInfo(JSONObject info){
		String hybh = Edit_hybh.getText().toString().trim();//会员编号
		String hymc = Edit_hymc.getText().toString().trim();//会员姓名
		String hyxb = Textv_xb.getText().toString().trim();//会员性别
		String hylxmc = Textv_hylx.getText().toString().trim();//会员类型
		String hyjbmc = Textv_hyjb.getText().toString().trim();//会员级别
		String hyzt = Textv_hyzt.getText().toString().trim();//会员状态
		String hyknm = Edit_knm.getText().toString().trim();//卡内码
		String sxrq = Textv_sxrq.getText().toString().trim();//失效日期
		// Checks run in this order and stop at the first failure: member number, then name, then
		// level. Each failure shows a bottom toast and returns null.
		if(TextUtils.isEmpty(hybh)){
			MyBottomToast.show(context,R.string.Public_hy_plase);
			info = null;
		}else if(TextUtils.isEmpty(hymc)){
			MyBottomToast.show(context,R.string.Hygl_add_hy_toast2);
			info = null;
		}else if(TextUtils.isEmpty(hyjbmc)){
			MyBottomToast.show(context,R.string.Hygl_add_hy_toast4);
			info = null;
		}else if(info == null){
			info = null;
		}else{
			try {
				info.put("hy_bh", hybh);
				info.put("hy_mc", hymc);
				info.put("hy_xb", hyxb);
				info.put("hy_jb", hyjbmc);
				// hy_jb carries the label and hy_jbbh the code of that label's level.
				for (int i = 0; jbmcs != null && i < jbmcs.length; i++) {
					if (jbmcs[i].equals(hyjbmc)) {
						hyjb = hyjbs[i];
					}
				}
				info.put("hy_jbbh", hyjb);
				info.put("hy_zt", hyzt);
				info.put("hy_edate", sxrq);
				info.put("hy_jp", TextIn.toJP(hymc));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
}
