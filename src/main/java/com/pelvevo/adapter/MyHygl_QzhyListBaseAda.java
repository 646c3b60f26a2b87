/*
 * Binds a list of string maps to ListView rows, one row per map. Each row shows six text fields,
 * and the status field is tinted by comparing it with string resources. Rows are recycled through
 * a private holder stored as the view tag, so the id lookups happen only when a row is first
 * inflated.
 */
package com.pelvevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHygl_QzhyListBaseAda extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> Arrlist;
	Resources res;
	public MyHygl_QzhyListBaseAda(Context ctx,
			ArrayList<HashMap<String, String>> Arrlist) {
		
		super();
		context=ctx;
		this.Arrlist = Arrlist;

		// Resources are fetched once here and reused by every getView call for the status
		// comparisons.
		res=context.getResources();
	}

	@Override
	public int getCount() {
		
		return Arrlist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return Arrlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder=null;
		
		if (convertView==null) {
			holder = new Holder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_hygl_qzhy_xx_item, null);
			
			holder.qzhy_mc = (TextView)convertView.findViewById(R.id.qzhy_mc);
			holder.qzhy_xb = (TextView)convertView.findViewById(R.id.qzhy_xb);
			holder.qzhy_zt = (TextView)convertView.findViewById(R.id.qzhy_zt);
			
			holder.qzhy_dh = (TextView)convertView.findViewById(R.id.qzhy_dh);
			holder.qzhy_gw = (TextView)convertView.findViewById(R.id.qzhy_gw);
			holder.qzhy_bz = (TextView)convertView.findViewById(R.id.qzhy_bz);
			
			convertView.setTag(holder);
		} else {
			holder=(Holder) convertView.getTag();
		}
		HashMap<String, String> map =Arrlist.get(position);
		
		// The key qzhy_xm feeds the view held as qzhy_mc; the other five keys match their view
		// names.
		String qzhy_mc=map.get("qzhy_xm");
		String qzhy_xb=map.get("qzhy_xb");
		String qzhy_zt=map.get("qzhy_zt");
		String qzhy_dh=map.get("qzhy_dh");
		String qzhy_gw=map.get("qzhy_gw");
		String qzhy_bz=map.get("qzhy_bz");
		
		holder.qzhy_mc.setText(qzhy_mc);
		holder.qzhy_xb.setText(qzhy_xb);
		holder.qzhy_zt.setText(qzhy_zt);
		holder.qzhy_dh.setText(qzhy_dh);
		holder.qzhy_gw.setText(qzhy_gw);
		holder.qzhy_bz.setText(qzhy_bz);

		// qzhy_zt must be non-null here. A status that matches none of the three strings keeps
		// whatever colour the recycled row last had.
		if(qzhy_zt.equals(res.getString(R.string.hygl_gjzt_zzgj))){
			holder.qzhy_zt.setTextColor(Color.parseColor("#ff6c00"));
		}else if(qzhy_zt.equals(res.getString(R.string.hygl_gjzt_fqgj))){
			holder.qzhy_zt.setTextColor(Color.parseColor("#838383"));
		}else if(qzhy_zt.equals(res.getString(R.string.hygl_gjzt_zwzs))){
			holder.qzhy_zt.setTextColor(Color.parseColor("#008001"));
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches the six TextViews of one row so getView need not search the layout again.
	 */
	private class Holder{
		private TextView qzhy_mc,qzhy_xb,qzhy_zt,qzhy_dh,qzhy_gw,qzhy_bz;
	}
}
