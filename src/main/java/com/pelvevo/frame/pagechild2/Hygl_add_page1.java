/*
 * Drives the first page of a member-adding form: it binds the page's views, fills defaults
 * (gender, saved member type, status, today's date and a date one year later), and answers taps
 * with choice dialogs, date pickers, a scanner launch and password show/hide toggles. init must
 * run first, because every other method uses the context and views it stores. Edefault must then
 * load the level lists before the level dialog can work. SuInfo validates the fields and copies
 * them into a JSON object, taking the type code and level code from state the dialogs have set.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.scan.ScanCaptureAct;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.TextIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_add_page1 implements View.OnClickListener
{
	/******* 控件 *******/	
	private ImageView Imagev_knmm ,Imagev_qrmm;
	public Button btn_sc ;	
	public EditText Edit_hybh,Edit_hymc,Edit_knm,Edit_knmm,Edit_qrmm,Edit_hyjf ;
	public TextView Textv_xb,Textv_hyjb,Textv_hyzt,Textv_kkrq,Textv_sxrq;
	/**
	 * Static, so the type label is reachable without an instance; each call to findviews replaces
	 * it with the view of the page being bound.
	 */
	public static TextView Textv_hylx;
	
	
	/** finl静态变量 **/
	private static final String hylx_zkkbh="01";//第一种会员类型的编号
	private static final String hylx_czkbh="02";//第二种会员类型的编号
	
	
	/** 变量或常量 **/
	private boolean isHidden0 = true,isHidden1 = true;//控制可见性
	private Activity context;
	private View page1;
	/**
	 * Parallel arrays filled by Edefault: index i holds the level code, level name and default
	 * points of the same list entry. The level dialog shows jbmcs and reads the other two arrays
	 * at the chosen index; all three stay null until Edefault runs.
	 */
	private String[] hyjbs =null;
	private String[] jbmcs = null;
	private String[] hyjfs = null;
	/** 会员等级编号 **/
	private String hyjb = "" ;
	/** 会员类型编号 **/
	public String Str_hylxbh  = "01";
	/** 卡卡办理时间 **/
	private String startdate="";
	/** 请求码 **/
	public final int SCrequestCode = 30 ;
	
	/******* sp相关 **********/
	SharedPreferences lxsp ;
	/**
	 * Key under which the chosen type is stored in lxsp; the stored value is the display label,
	 * not the code.
	 */
	final String lxspkey = "hylx" ;
	/************************/



	public void init(Activity con,View page1)
	{
		// context and page1 must be set before findviews, which looks up every view inside page1.
		context = con;
		this.page1 = page1 ;
		findviews();
		child_init();		
	}
	

	
	
	@SuppressLint("SimpleDateFormat")
	private void child_init()
	{
		// The opening date is kept in startdate, which SuInfo sends as hy_gzdw even if the user
		// later picks another date in Textv_kkrq.
		startdate = MyTimeUtil.Date();
		Textv_xb.setText(R.string.Hygl_add_hy_t3_n1);
		Textv_hylx.setText(hylx());
		Textv_hyjb.setText("");
		Textv_hyzt.setText(R.string.Hygl_add_hy_t6_n1);
		Textv_kkrq.setText(startdate);
		
		
		//获取一年后的日期
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, 1);
		// java.util.Date counts years from 1900, so 1900 is subtracted; Calendar and Date both
		// number months from 0, so month passes through unchanged. With the Calendar moved one
		// year ahead, the default expiry is today's month and day in the next year.
		int year = cal.get(Calendar.YEAR) - 1900;
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);

		// 格式化该日期
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
		Date da = new Date(year,month,day);
		Textv_sxrq.setText(simpledate.format(da)+"");
		
	}
	
	/** 获取保存的会员类型并显示 **/
	private String hylx()
	{
		
		// The preferences file is named after this class and opened in mode 0 (private). The type
		// dialog reuses this lxsp to save the choice, so hylx must run before that dialog is used.
		lxsp = context.getSharedPreferences(getClass().getName() ,0);
		String hylx = lxsp.getString(lxspkey , context.getString(R.string.Hygl_add_hy_t4_n1));
		
		// Only an exact match with the first type label gives code 01; any other stored string
		// gives 02.
		if (hylx.equals(context.getString(R.string.Hygl_add_hy_t4_n1)))
		{
			Str_hylxbh = hylx_zkkbh;//在json里发送的编号
		}
		else
		{
			Str_hylxbh  = hylx_czkbh ;
		}
		return hylx;
	}


	/**
	 * Reads String values under hyjb, jbmc and hyjf from each map and preselects the first level.
	 * The list needs at least one entry, because index 0 supplies the default code, name and
	 * points.
	 */
	public void Edefault(List<HashMap<String, Object>> list) 
	{//默认的等级
		hyjbs = new String[list.size()];
		jbmcs = new String[list.size()];
		hyjfs = new String[list.size()];
		for (int i=0;i<list.size();i++)
		{
			HashMap<String, Object> dinfo = list.get(i);
			hyjbs[i] = (String) dinfo.get("hyjb");
			jbmcs[i] = (String) dinfo.get("jbmc");
			hyjfs[i] = (String) dinfo.get("hyjf");
		}
		hyjb = hyjbs[0];
		Textv_hyjb.setText(jbmcs[0]);
		Edit_hyjf.setText(hyjfs[0]);
	}



	
	private void findviews()
	{
		Edit_hybh = (EditText) page1.findViewById(R.id.edit_hybh);
		btn_sc = (Button) page1.findViewById(R.id.btn_sc);
		Edit_hymc = (EditText) page1.findViewById(R.id.edit_hymc);
		Textv_xb = (TextView) page1.findViewById(R.id.textv_xb);
		Textv_hylx= (TextView) page1.findViewById(R.id.textv_hylx);
		Textv_hyjb = (TextView) page1.findViewById(R.id.textv_hyjb);
		Textv_hyzt = (TextView) page1.findViewById(R.id.textv_dqzt);
		Edit_knm = (EditText) page1.findViewById(R.id.edit_knm);
		Textv_kkrq = (TextView) page1.findViewById(R.id.textv_kkrq);
		Textv_sxrq = (TextView) page1.findViewById(R.id.textv_sxrq);
		Edit_knmm = (EditText) page1.findViewById(R.id.edit_knmm);
		Edit_qrmm = (EditText) page1.findViewById(R.id.edit_qrmm);
		Edit_hyjf = (EditText) page1.findViewById(R.id.edit_hyjf);
		Imagev_knmm = (ImageView) page1.findViewById(R.id.imgv_knmm);
		Imagev_qrmm = (ImageView) page1.findViewById(R.id.imgv_qrmm);

		
		btn_sc.setOnClickListener(this);
		Imagev_knmm.setOnClickListener(this);
		Imagev_qrmm.setOnClickListener(this);
		Textv_xb.setOnClickListener(this);
		Textv_hylx.setOnClickListener(this);
		Textv_hyjb.setOnClickListener(this);
		Textv_hyzt.setOnClickListener(this);
		Textv_kkrq.setOnClickListener(this);
		Textv_sxrq.setOnClickListener(this);
	}


	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public void onClick(View v)
	{
		final Resources res = context.getResources() ;
		Intent intent2;
		switch (v.getId())
		{
		case R.id.btn_sc:

			try
			{
				// Started through the Activity, so the scan result returns to that Activity's
				// onActivityResult under SCrequestCode (30). Any exception while starting it shows
				// the camera-failure toast instead.
				intent2 = new Intent();
				intent2.setClass(context, ScanCaptureAct.class);
				context.startActivityForResult(intent2, SCrequestCode);
				Child_anim.start2(context);
			}
			catch (Exception e)
			{
				MyBottomToast.show(context, R.string.Public_camera_false);
			}
			break ;

		 case R.id.textv_xb:
			 AlertDialog.Builder al = new AlertDialog.Builder(context);
			 al.setTitle(R.string.Hygl_add_hy_t3);
			 al.setItems(new String[]
					 {res.getString(R.string.Hygl_add_hy_t3_n1),
		    	  res.getString(R.string.Hygl_add_hy_t3_n2)},new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					switch (which)
					{
					case 0:
						Textv_xb.setText(R.string.Hygl_add_hy_t3_n1);
						break;
					case 1:
						Textv_xb.setText(R.string.Hygl_add_hy_t3_n2);
						break;
					default:
						break;
					}					
				}
			});			 
			 al.create().show();		 
			 break ;
			 
 		 case R.id.textv_hylx:
			 AlertDialog.Builder al2 = new AlertDialog.Builder(context);
			 al2.setTitle(R.string.Hygl_add_hy_t4);
			 al2.setItems(new String[]
					 {res.getString(R.string.Hygl_add_hy_t4_n1),
		    	  res.getString(R.string.Hygl_add_hy_t4_n2)},new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					  // The editor is created before the switch and committed after it, so the
					  // chosen label is written synchronously; an index other than 0 or 1 commits
					  // an editor with no changes.
					  SharedPreferences.Editor editlx = lxsp.edit();
					switch (which)
					{
					case 0:
						 editlx.putString(lxspkey, 
								 context.getString(R.string.Hygl_add_hy_t4_n1));
						Textv_hylx.setText(R.string.Hygl_add_hy_t4_n1);
						// Only the first type also resets the static views of Hygl_add_page3,
						// which must already be bound; choosing the second type leaves them as
						// they are.
						Str_hylxbh  = "01" ;//将编号传回服务器
						//清空page3的套餐和消费金额
						Hygl_add_page3.TVcktc.setText(""); 
						Hygl_add_page3.TVxfje.setText("0.00"); 
						Hygl_add_page3.ListVcktc.setAdapter(new ArrayAdapter<String>(context, 0));
						break;
						
					case 1:
						editlx.putString(lxspkey,
								 context.getString(R.string.Hygl_add_hy_t4_n2));
						Textv_hylx.setText(R.string.Hygl_add_hy_t4_n2);
						Str_hylxbh  = "02" ;
						break;
					default:
						break;
					}
					
					editlx.commit();//保存所选的会员类型
				}
			});			 
			 al2.create().show();		 
			 break ;
			 
 		 case R.id.textv_hyjb:
			 AlertDialog.Builder al6 = new AlertDialog.Builder(context);
			 al6.setTitle(R.string.Hygl_add_hy_t5);
			 // which indexes all three parallel arrays, so this dialog relies on Edefault having
			 // filled them.
			 al6.setItems(jbmcs,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					hyjb = hyjbs[which];
					Textv_hyjb.setText(jbmcs[which]);
					Edit_hyjf.setText(hyjfs[which]);		
				}
			});			 
			 al6.create().show();	 
			 break ;

 		 case R.id.textv_dqzt:
			 AlertDialog.Builder al3 = new AlertDialog.Builder(context);
			 al3.setTitle(R.string.Hygl_add_hy_t6);
			 al3.setItems(new String[]{res.getString(R.string.Hygl_add_hy_t6_n1),
					 res.getString(R.string.Hygl_add_hy_t6_n2),
					 res.getString(R.string.Hygl_add_hy_t6_n3)
		     },new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case 0:
						Textv_hyzt.setText(R.string.Hygl_add_hy_t6_n1);
						break;
					case 1:
						Textv_hyzt.setText(R.string.Hygl_add_hy_t6_n2);
						break;
						
					case 2:
						Textv_hyzt.setText(R.string.Hygl_add_hy_t6_n3);
					break;
						
					default:
						break;
					}	
				}
			});			 
			 al3.create().show();	 
			 break ;
			 
 		 case R.id.textv_kkrq:
 			 
 			 MyTimeDialog.Dateshow(Textv_kkrq ,Calendar.getInstance());
 			 break ;
 		 case R.id.textv_sxrq:
 			 Calendar cal = Calendar.getInstance();
 			cal.add(Calendar.YEAR, 1);
 			 MyTimeDialog.Dateshow(Textv_sxrq ,cal);
 			 break ;

		 case R.id.imgv_knmm:

			 if (isHidden0){

				 Edit_knmm.setTransformationMethod(HideReturnsTransformationMethod .getInstance());//显示密码

				 Imagev_knmm.setImageResource(R.drawable.child_see_pwd1);
			 }else{

				 Edit_knmm.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码

				 Imagev_knmm.setImageResource(R.drawable.child_see_pwd0);
			 }


			 isHidden0 = !isHidden0;
			 Edit_knmm.postInvalidate();

			 // After the mask changes, the cursor is moved to the end of the text so typing
			 // continues after the last character.
			 CharSequence charSequence = Edit_knmm.getText();
			 if (charSequence instanceof Spannable) {
				 Spannable spanText = (Spannable)charSequence;
				 Selection.setSelection(spanText, charSequence.length());
			 }

			

			break ;
		
 		 case R.id.imgv_qrmm:
 			
 			if (isHidden1){

				 Edit_qrmm.setTransformationMethod(HideReturnsTransformationMethod .getInstance());//显示密码

				 Imagev_qrmm.setImageResource(R.drawable.child_see_pwd1);
			 }else{

				 Edit_qrmm.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码

				 Imagev_qrmm.setImageResource(R.drawable.child_see_pwd0);
			 }


			 isHidden1 = !isHidden1;
			 Edit_qrmm.postInvalidate();

			CharSequence charSequence2 = Edit_qrmm.getText();
			 if (charSequence2 instanceof Spannable) {
				 Spannable spanText = (Spannable)charSequence2;
				 Selection.setSelection(spanText, charSequence2.length());
			 }
 			break ;
		default:
			break;
		}

	}

	/**
	 * Returns the given object filled with this page's fields, or null when a check fails or info
	 * is null, so a caller can stop on null. Checks run in order: member number, name, level name,
	 * then password equality. Only the first failing check shows its toast, for 2000 ms.
	 */
	public JSONObject SuInfo(JSONObject info)
	{
		String hybh = Edit_hybh.getText().toString().trim();
		String hymc = Edit_hymc.getText().toString().trim();
		String hyxb = Textv_xb.getText().toString().trim();
		String hylx = Textv_hylx.getText().toString().trim();
		String hyjbmc = Textv_hyjb.getText().toString().trim();
		String hyzt = Textv_hyzt.getText().toString().trim();
		String knm = Edit_knm.getText().toString().trim();
		String kkrq = Textv_kkrq.getText().toString().trim();
		String sxrq = Textv_sxrq.getText().toString().trim();
		String knmm = Edit_knmm.getText().toString().trim() ; 
		String qemm = Edit_qrmm.getText().toString().trim() ;
		String hyjf = Edit_hyjf.getText().toString().trim() ;
		
	
		if (TextUtils.isEmpty(hybh))
		{
			MyBottomToast.show(context, R.string.Hygl_add_hy_toast1 , 2000);
			info = null ;
		}
		
		else if (TextUtils.isEmpty(hymc))
		{
			MyBottomToast.show(context, R.string.Hygl_add_hy_toast2 , 2000);
			info = null ;
		}
		else if (TextUtils.isEmpty(hyjbmc))
		{
			MyBottomToast.show(context, R.string.Hygl_add_hy_toast4 , 2000);
			info = null ;
		}

		else if (!knmm.equals(qemm))
		{
			 MyBottomToast.show(context, R.string.Hygl_add_hy_toast3 ,
					 2000);
			 info = null ;
		
		}
		else if (info==null)
		{
			info = null ;
		}
		else
		{
			// Blank points are sent as "0"; for example, a cleared points field yields hy_jf "0".
			if (TextUtils.isEmpty(hyjf))
			{
				hyjf = "0" ;
			}

				try
				{
					info.put("hy_bh", hybh);
					info.put("hy_mc",hymc);
					info.put("hy_xb",hyxb);
					info.put("hy_lx", hylx);
					// hy_lxbh carries the code set by hylx or the type dialog, while hy_lx carries
					// the shown label.
					info.put("hy_lxbh",Str_hylxbh);
					info.put("hy_jb", hyjbmc);
					info.put("hy_jbbh", hyjb);
					info.put("hy_zt",hyzt);
					info.put("hy_id", knm);
					info.put("hy_bate",kkrq);
					info.put("hy_edate", sxrq);
					// The confirmation text is sent as the password; at this point it equals knmm.
					info.put("hy_mm", qemm);
					info.put("hy_jf", hyjf);
					info.put("hy_jp", TextIn.toJP(hymc));
					info.put("hy_gzdw", startdate);//办卡时间
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		return info ;
		
	}
}
