/*
 * Home page of the member section: it inflates a set of entry views and opens the matching
 * activity when one is clicked, then plays the Child_anim transition. Each entry is enabled from a
 * permission list passed in the arguments under "key". The hyxf_th entry opens the same activity
 * as hyxf_xf, with the HYTH extra set to true.
 */
package com.pelvevo.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild1.Hyxf_jfdh;
import com.pelvevo.frame.pagechild1.Hyxf_xf;
import com.pelvevo.frame.pagechild1.Hyxf_zjxf;
import com.pelvevo.frame.pagechild2.Hygl_add;
import com.pelvevo.frame.pagechild2.Hygl_cz;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.util.Child_anim;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "InflateParams" })
public class TabFragment1 extends Fragment implements View.OnClickListener{
	// Despite its name, this holds the inflated root view, not a Context.
	private View context;
	private Activity act;
	private View hyth,hycz,hyxf,query_hy,hyadd,hyjfdh,hyzjxf;//会员和消费首页
	private ArrayList<String> Qx_rccz;
	public static final String HYTH = "HYTH";
	
	@Override
	public void onAttach(Activity activity) {
		this.act=activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=inflater.inflate(R.layout.main_fragment1, container,false);
		// GetBundle must run before findviews, because IsEnabled reads Qx_rccz.
		GetBundle();
		findviews();
		return context;
	}


	private void GetBundle() {
		Bundle bun=this.getArguments();
		if (bun!=null) {
			Qx_rccz=(ArrayList<String>) bun.getSerializable("key");
		}
	}

	private void findviews() {
		query_hy=context.findViewById(R.id.query_hy);
		hyxf=context.findViewById(R.id.hyxf_xf);
		hyth=context.findViewById(R.id.hyxf_th);
		hycz=context.findViewById(R.id.hyxf_cz);
		hyadd=context.findViewById(R.id.hyxf_add);
		hyjfdh=context.findViewById(R.id.hyxf_jfdh);
		hyzjxf=context.findViewById(R.id.hyxf_zjxf);
		query_hy.setOnClickListener(this);
		hyxf.setOnClickListener(this);
		hyth.setOnClickListener(this);
		hycz.setOnClickListener(this);
		hyadd.setOnClickListener(this);
		hyjfdh.setOnClickListener(this);
		hyzjxf.setOnClickListener(this);
		// Index into the permission list: 0 query_hy, 1 both hyxf and hyzjxf, 2 hyjfdh, 3 hyth, 4
		// hyadd, 5 hycz, so the list needs at least six entries.
		IsEnabled(0, query_hy);
		IsEnabled(1, hyxf);
		IsEnabled(1, hyzjxf);
		IsEnabled(2, hyjfdh);
		IsEnabled(3, hyth);
		IsEnabled(4, hyadd);
		IsEnabled(5, hycz);
	}
	
	// "2" enables the view, any other value disables it, and a null entry enables it. For example,
	// with ["2","0",null,...], query_hy is enabled, hyxf and hyzjxf are disabled and hyjfdh is
	// enabled. Qx_rccz must be non-null.
	private void IsEnabled(int qx,View view)
	{
		if (Qx_rccz.get(qx)!=null) {
			if (Qx_rccz.get(qx).equals("2")) {
				view.setEnabled(true);
			}else {
				view.setEnabled(false);
			}
		} else {
			view.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it=null;
		switch (v.getId()) {
		case R.id.query_hy:
			it=new Intent(act, Hygl_file.class);
			startActivity(it);
			break;
		case R.id.hyxf_xf:
			it=new Intent(act, Hyxf_xf.class);
			startActivity(it);
			break;
		case R.id.hyxf_zjxf:
			it=new Intent(act, Hyxf_zjxf.class);
			startActivity(it);
			break;
		case R.id.hyxf_jfdh:
			it=new Intent(act, Hyxf_jfdh.class);
			startActivity(it);
			break;
		case R.id.hyxf_th:
			it=new Intent(act, Hyxf_xf.class);
			// The same activity as hyxf_xf, distinguished only by this extra.
			it.putExtra(HYTH, true);
			startActivity(it);
			break;
		case R.id.hyxf_cz:
			it=new Intent(act, Hygl_cz.class);
			startActivity(it);
			break;
		case R.id.hyxf_add:
			it=new Intent(act, Hygl_add.class);
			startActivity(it);
			break;
		}
		// Runs after every click, including an id that matched no case.
		Child_anim.start(act);
	}
}
