/*
 * Lists products for selection. Each row shows code, name and unit price from a map, plus a
 * checkbox whose state comes from the map's cb_select value. Recycled rows reuse the holder kept
 * in the view tag instead of searching the layout again.
 */
package com.pelvevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HySpselHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 消费项目 设置 消费项目 的选择 Listview 的适配器
 * */
public class MyHyxg_Hyxf_SpxxSelListBaseAda extends BaseAdapter {

	private List<HashMap<String, Object>> Dlist = null;
	private LayoutInflater mInflater;

	@SuppressLint("UseSparseArrays")
	public MyHyxg_Hyxf_SpxxSelListBaseAda(Context context,
			List<HashMap<String, Object>> SPlist) {
		Dlist = SPlist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return Dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return Dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HySpselHolder holder = null;

		if (convertView == null) {
			holder = new HySpselHolder();
			// convertView is always null in this branch, so the inflate call has no parent and
			// returns the inflated row itself.
			convertView = mInflater.inflate(R.layout.list_layout_hyxg_spxm_setting_spxx_hyxf, (ViewGroup) convertView);
			holder.Cpzl_bm = (TextView) convertView
					.findViewById(R.id.Cpzl_bm);
			holder.Cpzl_mc = (TextView) convertView
					.findViewById(R.id.Cpzl_mc);
			holder.Cpzl_dwjg = (TextView) convertView
					.findViewById(R.id.Cpzl_dwjg);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (HySpselHolder) convertView.getTag();
		}

		HashMap<String, Object> map = Dlist
				.get(position);
		
		// Each value is cast to String, so each of these keys must hold a String or be absent.
		String Cpzl_bm = (String) map.get("Cpzl_bm");
		String Cpzl_mc = (String) map.get("Cpzl_mc");
		String Cpzl_dwjg = (String) map.get("Cpzl_dwjg");
		// Every map must hold a non-null Boolean under cb_select, because unboxing null throws. No
		// listener is set on the checkbox here, so it simply mirrors the map each time the row is
		// bound.
		boolean cbsel = (Boolean)map.get("cb_select");
		//item设置
		holder.Cpzl_bm.setText(Cpzl_bm);
		holder.Cpzl_mc.setText(Cpzl_mc);
		holder.Cpzl_dwjg.setText(Cpzl_dwjg);
		holder.cb.setChecked(cbsel);
		
		return convertView;
	}
}
