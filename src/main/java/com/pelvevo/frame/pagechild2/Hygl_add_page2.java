/*
 * Drives the second page of the member form. init binds the contact and identity views and fills
 * defaults: the first ID type and today's date for the birth date. onClick opens an ID-type
 * dialog, a date picker or the Select_ygxx screen. SuInfo copies the fields into the caller's JSON
 * object. The chosen person's number is held in hy_gwbh, which changes only through DefTv and
 * through the "无" reset in SuInfo; DefTv also sets the shown name.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.public0.Select_ygxx;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Hygl_add_page2 implements View.OnClickListener
{
	
	/******* 控件 ********/
	public EditText Edit_sszk,Edit_sjhm,Edit_zjbh,Edit_dzyx,Edit_jsr,Edit_lxdz,Edit_bzxx;
	public TextView Textv_zjlx,Textv_csrq,Textv_hjgw;
	
	
	/******* 变量或常量 ********/
	private Activity context ;
	private View  Page2 ;
	/**
	 * Six ID type labels read from resources in child_init; the dialog lists them and index 0 is
	 * the default.
	 */
	private String[] zjlx = null;
	/** 所选员工的编号 **/
	private String hy_gwbh = "" ;
	
	/*******final 静态变量*****/
	/** 请求码 **/
	public static final int YGReCode = 100 ;

	
	public void init(Activity context , View p)
	{
		this.context = context ;
		this.Page2 = p;
		findviews();
		child_init();
	}
	
	private void findviews()
	{
		Edit_sszk = (EditText) Page2.findViewById(R.id.edt_sszk);
		Edit_sjhm = (EditText) Page2.findViewById(R.id.edt_sjhm);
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
	
	
	@SuppressLint("SimpleDateFormat")
	private void child_init()
	{

		Resources res = context.getResources() ;

		zjlx = new String[]{res.getString(R.string.Hygl_add_hy_t15_l1),
				res.getString(R.string.Hygl_add_hy_t15_l2),
				res.getString(R.string.Hygl_add_hy_t15_l3),
				res.getString(R.string.Hygl_add_hy_t15_l4),
				res.getString(R.string.Hygl_add_hy_t15_l5),
				res.getString(R.string.Hygl_add_hy_t15_l6)};
		
		Textv_zjlx.setText(zjlx[0]);
		Textv_csrq.setText(MyTimeUtil.Date());
	}

	/**
	 * Unlike page 1, no field is checked here: a null info comes back as null, and otherwise every
	 * field is added as typed, empty strings included.
	 */
	public JSONObject SuInfo(JSONObject info)
	{
		String sszk = Edit_sszk.getText().toString().trim();
		String sjhm = Edit_sjhm.getText().toString().trim();
		// This local hides the field of the same name; it holds the shown label only.
		String zjlx = Textv_zjlx.getText().toString().trim();
		String zjbh = Edit_zjbh.getText().toString().trim();
		String csrq = Textv_csrq.getText().toString().trim();
		String hjgw = Textv_hjgw.getText().toString().trim();
		String dzyx = Edit_dzyx.getText().toString().trim();
		String jsr = Edit_jsr.getText().toString().trim();
		String lxdz = Edit_lxdz.getText().toString().trim();
		String bzxx = Edit_bzxx.getText().toString().trim();

		if (info==null)
		{
			info = null ;
		}
		else
		{
			// The value "无" is sent as an empty string. hy_gwbh is a field, so clearing it also
			// holds for later calls.
			if (hjgw.equals("无"))
			{
				hjgw="";
			}
			if (hy_gwbh.equals("无"))
			{
				hy_gwbh="";
			}

			try
			{
				info.put("hy_sj", sszk);
				info.put("hy_dh",sjhm);
				info.put("hy_zjlx",zjlx);
				info.put("hy_zjbh", zjbh);
				info.put("hy_sr",csrq);
				info.put("hy_email", dzyx);
				info.put("hy_jsr", jsr);
				info.put("hy_dz",lxdz);
				info.put("hy_bz",bzxx);
				info.put("hy_gw", hjgw);
				info.put("hy_gwbh", hy_gwbh);
			}
			catch (JSONException e)
			{
				// Errors are only printed, and the partly filled object is still returned.
				e.printStackTrace();
			}
			
		}
		return info ;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		 case R.id.textv_zjlx:
			 AlertDialog.Builder al = new AlertDialog.Builder(context);
			 al.setTitle(R.string.Hygl_add_hy_t15);
			 al.setItems(zjlx,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					Textv_zjlx.setText(zjlx[which]);				
				}
			});			 
			 al.create().show();		 
			 break ;
			 
	 	 case R.id.textv_csrq:
	 		 MyTimeDialog.Dateshow(Textv_csrq ,Calendar.getInstance());
	 		 break ;
	 	 case R.id.textv_hjgw:
	 		 Intent it2 = new Intent(context ,Select_ygxx.class);
	 		 context.startActivityForResult(it2, YGReCode);
	 		Child_anim.start2(context);
	 		 break ;

		default:
			break;
		}
		
	}

	/**
	 * Shows mc in the selector field and stores bh, which SuInfo sends as hy_gwbh.
	 */
	public void DefTv(String bh, String mc) 
	{
		Textv_hjgw.setText(mc);
		hy_gwbh = bh ;
	}
}
