/*
 * Shows one record read-only. onCreate hides the window title, inflates the layout and sets the
 * title through Child_title. It then binds twenty-five TextViews and copies each string from the
 * "FileThin" bundle extra into its matching view. findviews has to run before setdata, because
 * setdata writes into the fields that findviews assigns.
 */
package com.pelvevo.frame.pagechild2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_title;

public class Hygl_file_thin extends MyGcActivity {
	
	/**
	 * Each field shares its name with a bundle key read in setdata and a view id looked up in
	 * findviews, so adding a field means touching all three places.
	 */
	private TextView hy_bh;
	private TextView hy_mc;
	private TextView hy_xb;
	private TextView hy_lx;
	private TextView hy_jb;
	private TextView hy_zt;
	private TextView hy_kye;
	private TextView hy_jf;
	private TextView hy_xfje;
	private TextView hy_xfcs;
	private TextView hy_dh;
	private TextView hy_sj;
	private TextView hy_sr;
	private TextView hy_bate;
	private TextView hy_edate;
	private TextView hy_gw;
	private TextView hy_jsr;
	private TextView hy_bz;
	private TextView hy_id;
	private TextView hy_zjlx;
	private TextView hy_zjbh;
	private TextView hy_email;
	private TextView hy_ljcz;
	private TextView hy_name;
	private TextView hy_dz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_file_thin);
		init_title();
		findviews();
		
		setdata();//填充数据
	}
	
	/**
	 * Only passes the change to the superclass; the activity adds no handling of its own.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	private void setdata(){
		//把信息填入界面
		Intent intent = getIntent();
		// The launching screen must put its values inside a Bundle stored under "FileThin"; extras
		// placed directly on the Intent are not read here.
		Bundle bun = intent.getBundleExtra("FileThin");
		// With no bundle, nothing is written and every view keeps the text from the layout.
		if(bun!=null){
			// A key missing from the bundle gives null, and setText(null) shows an empty view
			// rather than failing.
			String hybh = bun.getString("hy_bh");
			String hymc = bun.getString("hy_mc");
			String hyxb = bun.getString("hy_xb");
			String hylx = bun.getString("hy_lx");
			String hyjb = bun.getString("hy_jb");
			String hyzt = bun.getString("hy_zt");
			String hykye = bun.getString("hy_kye");
			String hyjf = bun.getString("hy_jf");
			String hyxfje = bun.getString("hy_xfje");
			String hyxfcs = bun.getString("hy_xfcs");
			String hydh = bun.getString("hy_dh");
			String hysj = bun.getString("hy_sj");
			String hysr = bun.getString("hy_sr");
			String hybate = bun.getString("hy_bate");
			String hyedate = bun.getString("hy_edate");
			String hygw = bun.getString("hy_gw");
			String hyjsr = bun.getString("hy_jsr");
			String hybz = bun.getString("hy_bz");
			String hyid = bun.getString("hy_id");
			String hyzjlx = bun.getString("hy_zjlx");
			String hyzjbh = bun.getString("hy_zjbh");
			String hyemail = bun.getString("hy_email");
			String hyljcz = bun.getString("hy_ljcz");
			String hyname = bun.getString("hy_name");
			String hydz = bun.getString("hy_dz");
			
			hy_bh.setText(hybh);
			hy_mc.setText(hymc);
			hy_xb.setText(hyxb);
			hy_lx.setText(hylx);
			hy_jb.setText(hyjb);
			hy_zt.setText(hyzt);
			hy_kye.setText(hykye);
			hy_jf.setText(hyjf);
			hy_xfje.setText(hyxfje);
			hy_xfcs.setText(hyxfcs);
			hy_dh.setText(hydh);
			hy_sj.setText(hysj);
			hy_bate.setText(hybate);
			hy_sr.setText(hysr);
			hy_edate.setText(hyedate);
			hy_gw.setText(hygw);
			hy_jsr.setText(hyjsr);
			hy_bz.setText(hybz);
			hy_id.setText(hyid);
			hy_zjlx.setText(hyzjlx);
			hy_zjbh.setText(hyzjbh);
			hy_email.setText(hyemail);
			hy_ljcz.setText(hyljcz);
			hy_name.setText(hyname);
			hy_dz.setText(hydz);
			
		}
	}
	
	/**
	 * Each id must exist in activity_hygl_file_thin, or the field stays null and the matching
	 * setText in setdata fails.
	 */
	private void findviews() {		
		hy_bh = (TextView) findViewById(R.id.hy_bh);
		hy_mc = (TextView) findViewById(R.id.hy_mc);
		hy_xb = (TextView) findViewById(R.id.hy_xb);
		hy_lx = (TextView) findViewById(R.id.hy_lx);
		hy_jb = (TextView) findViewById(R.id.hy_jb);
		hy_zt = (TextView) findViewById(R.id.hy_zt);
		hy_kye = (TextView) findViewById(R.id.hy_kye);
		hy_jf = (TextView) findViewById(R.id.hy_jf);
		hy_xfje = (TextView) findViewById(R.id.hy_xfje);
		hy_xfcs = (TextView) findViewById(R.id.hy_xfcs);
		hy_dh = (TextView) findViewById(R.id.hy_dh);
		hy_sj = (TextView) findViewById(R.id.hy_sj);
		hy_sr = (TextView) findViewById(R.id.hy_sr);
		hy_bate = (TextView) findViewById(R.id.hy_bate);
		hy_edate = (TextView) findViewById(R.id.hy_edate);
		hy_gw = (TextView) findViewById(R.id.hy_gw);
		hy_jsr = (TextView) findViewById(R.id.hy_jsr);
		hy_bz = (TextView) findViewById(R.id.hy_bz);
		hy_id = (TextView) findViewById(R.id.hy_id);
		hy_zjlx = (TextView) findViewById(R.id.hy_zjlx);
		hy_zjbh = (TextView) findViewById(R.id.hy_zjbh);
		hy_email = (TextView) findViewById(R.id.hy_email);
		hy_ljcz = (TextView) findViewById(R.id.hy_ljcz);
		hy_name = (TextView) findViewById(R.id.hy_name);
		hy_dz = (TextView) findViewById(R.id.hy_dz);
	}
	
	//标题的初始化
	private void init_title() {
		// Fills the shared title bar with the Hygl_file_thin string resource; it runs before
		// findviews, but the two touch separate views.
		Child_title.init(this, R.string.Hygl_file_thin);			
	}

}
