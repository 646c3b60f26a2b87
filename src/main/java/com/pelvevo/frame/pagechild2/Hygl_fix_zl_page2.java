/*
 * Drives the second page of the member edit form. init binds ten fields inside the given page and
 * makes this object handle clicks on the ID type, birth date and staff fields. The ID type dialog
 * offers six labels built from resources, the birth date dialog writes a yyyy-MM-dd string, and
 * the staff field launches Select_ygxx for a result under YGReCode. SuInfo copies every field into
 * the caller's JSON object, turning the 无 placeholder into an empty string.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.public0.Select_ygxx;
import com.pelvevo.util.Child_anim;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_fix_zl_page2 implements View.OnClickListener{
	public EditText Edt_sszk;
	public EditText Edt_sjhm;
	public TextView Textv_zjlx;
	public EditText Edit_zjbh;
	public TextView Textv_csrq;
	public TextView Textv_hjgw;
	public EditText Edit_dzyx;
	public EditText Edit_jsr;
	public EditText Edit_lxdz;
	public EditText Edit_bzxx;
	/**
	 * Request code passed to startActivityForResult when picking a staff member.
	 */
	public static final int YGReCode = 101;
	private String[] zjlx = null;
	/**
	 * Staff code written as hy_gwbh; it starts empty and is blanked when it equals 无.
	 */
	public String hy_gwbh = "";
	private View Page2;
	private Activity context;

	/**
	 * 初始化
	 * @param con
	 * @param page2
	 */
	public void init(Activity con,View page2){
		// context and Page2 must be set first, because findviews searches Page2 and child_init
		// reads the Activity's resources.
		this.context = con;
		this.Page2 = page2;
		findviews();
		child_init();
	}
	
	/**
	 * 绑定控件
	 */
	private void findviews(){
		Edt_sszk = (EditText) Page2.findViewById(R.id.edt_sszk);
		Edt_sjhm = (EditText) Page2.findViewById(R.id.edt_sjhm);
		Textv_zjlx = (TextView) Page2.findViewById(R.id.textv_zjlx);
		Edit_zjbh = (EditText) Page2.findViewById(R.id.edit_zjbh);
		Textv_csrq = (TextView) Page2.findViewById(R.id.textv_csrq);
		Textv_hjgw = (TextView) Page2.findViewById(R.id.textv_hjgw);
		Edit_dzyx = (EditText) Page2.findViewById(R.id.edit_dzyx);
		Edit_jsr = (EditText) Page2.findViewById(R.id.edit_jsr);
		Edit_lxdz = (EditText) Page2.findViewById(R.id.edit_lxdz);
		Edit_bzxx = (EditText) Page2.findViewById(R.id.edit_bzxx);
		
		Textv_zjlx.setOnClickListener(this);
		Textv_csrq.setOnClickListener(this);
		Textv_hjgw.setOnClickListener(this);
	}
	
	/**
	 * 初始化
	 */
	@SuppressLint("SimpleDateFormat")
	private void child_init(){
		Resources res = context.getResources();
		// Six ID type labels; the dialog's row index maps straight into this array.
		zjlx = new String[]{
			res.getString(R.string.Hygl_add_hy_t15_l1),
			res.getString(R.string.Hygl_add_hy_t15_l2),
			res.getString(R.string.Hygl_add_hy_t15_l3),
			res.getString(R.string.Hygl_add_hy_t15_l4),
			res.getString(R.string.Hygl_add_hy_t15_l5),
			res.getString(R.string.Hygl_add_hy_t15_l6)
		};
	}

	/**
	 * 最后保存
	 * @param info
	 * @return
	 */
	public JSONObject SuInfo(JSONObject info){
		String sszk = Edt_sszk.getText().toString().trim();//所属庄口
		String sjhm = Edt_sjhm.getText().toString().trim();//手机号码
		String zjlx = Textv_zjlx.getText().toString().trim();//证件类型
		String zjbh = Edit_zjbh.getText().toString().trim();//证件编号
		String csrq = Textv_csrq.getText().toString().trim();//出生日期
		String hjgw = Textv_hjgw.getText().toString().trim();//员工姓名
		String dzyx = Edit_dzyx.getText().toString().trim();//电子邮箱
		String jsr = Edit_jsr.getText().toString().trim();//接受人
		String lxdz = Edit_lxdz.getText().toString().trim();//联系地址
		String bzxx = Edit_bzxx.getText().toString().trim();//备注信息
		// Unlike page one there is no validation here; a null info simply comes back as null.
		if(info == null){
			info = null;
		}else{
			// The 无 placeholder for the staff name and code is stored as an empty string.
			if(hjgw.equals("无")){
				hjgw = "";
			}
			if(hy_gwbh.equals("无")){
				hy_gwbh = "";
			}
			try {
				info.put("hy_sj", sszk);
				info.put("hy_dh", sjhm);
				info.put("hy_zjlx", zjlx);
				info.put("hy_zjbh", zjbh);
				info.put("hy_sr", csrq);
				info.put("hy_email", dzyx);
				info.put("hy_jsr", jsr);
				info.put("hy_dz", lxdz);
				info.put("hy_bz", bzxx);
				info.put("hy_gw", hjgw);
				info.put("hy_gwbh", hy_gwbh);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/**
	 * 事件处理
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat", "InflateParams" })
	@Override
	public void onClick(View v) {
		Resources res = context.getResources();
		switch(v.getId()){
			//证件类型
			case R.id.textv_zjlx:
				AlertDialog.Builder zjlxBuilder = new AlertDialog.Builder(context);
				zjlxBuilder.setTitle(R.string.Hygl_add_hy_t15);
				zjlxBuilder.setItems(zjlx, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes zjlx, so the label stored is the row that was shown.
						Textv_zjlx.setText(zjlx[which]);
					}
				});
				zjlxBuilder.create().show();
				break;
			//出生日期
			case R.id.textv_csrq:
				AlertDialog.Builder csrqBuilder = new AlertDialog.Builder(context);
				csrqBuilder.setTitle(R.string.Hygl_add_hy_t17);
				final DatePicker datePicker = new DatePicker(context);
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				final Calendar calendar = Calendar.getInstance();
				if(Build.VERSION.SDK_INT >= 11){
					datePicker.setCalendarViewShown(false); // 不让日历显示，只保留日期选择
				}
				// Preselects the current date.
				datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
				csrqBuilder.setPositiveButton(res.getString(R.string.Public_Dialog_yes), new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						// Same conversion as the expiry date: years counted from 1900 and a
						// 0-based month for the deprecated Date constructor.
						int Year = datePicker.getYear()-1900;
						int Month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();
						Date da = new Date(Year,Month,day);
						String date = dateFormat.format(da);
						Textv_csrq.setText(date);
					}
				});
				csrqBuilder.setNegativeButton(res.getString(R.string.Public_Dialog_cancel),null);
				csrqBuilder.setView(datePicker);
				csrqBuilder.create().show();
				break;
			//员工姓名
			case R.id.textv_hjgw:
				Intent intent = new Intent(context,Select_ygxx.class);
				// Uses the Activity's startActivityForResult, so the pick comes back to that
				// Activity's onActivityResult with request code YGReCode.
				context.startActivityForResult(intent, YGReCode);
				Child_anim.start2(context);
				break;
			default:
				break;
		}
	}
	
}
