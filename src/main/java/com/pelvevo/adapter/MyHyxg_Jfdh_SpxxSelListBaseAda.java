/*
 * Lists products for selection. Each row shows code, name and a value read from cpzl_dhjf, plus a
 * checkbox set from the map's cb_select entry. Recycled rows reuse the holder kept in the view
 * tag, so the id lookups happen once per inflated row.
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
import com.pelvevo.entity.HyJfdhSpselHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 积分兑换 商品 的选择 Listview 的适配器
 * */
public class MyHyxg_Jfdh_SpxxSelListBaseAda extends BaseAdapter {

	private List<HashMap<String, Object>> Dlist = null;
	private LayoutInflater mInflater;

	@SuppressLint("UseSparseArrays")
	public MyHyxg_Jfdh_SpxxSelListBaseAda(Context context,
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		HyJfdhSpselHolder holder = null;

		if (convertView == null) {
			holder = new HyJfdhSpselHolder();
			// convertView is always null in this branch, so the layout is inflated without a
			// parent and the returned view is the row itself.
			convertView = mInflater.inflate(R.layout.list_layout_hyxg_spxm_setting_spxx_hyjf_sel, (ViewGroup) convertView);
			holder.Cpzl_bm = (TextView) convertView
					.findViewById(R.id.Cpzl_bm);
			holder.Cpzl_mc = (TextView) convertView
					.findViewById(R.id.Cpzl_mc);
			holder.Cpzl_jf = (TextView) convertView
					.findViewById(R.id.Cpzl_jf);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (HyJfdhSpselHolder) convertView.getTag();
		}

		HashMap<String, Object> map = Dlist
				.get(position);
		
		String Cpzl_bm = (String) map.get("Cpzl_bm");
		String Cpzl_mc = (String) map.get("Cpzl_mc");
		// The key here starts with a lower-case c, unlike the others. Its value is held in a local
		// named Cpzl_dwjg and shown in the view held as Cpzl_jf.
		String Cpzl_dwjg = (String) map.get("cpzl_dhjf");
		// Every map must hold a non-null Boolean under cb_select, because unboxing null throws;
		// the checkbox only mirrors this value on each bind.
		boolean cbsel = (Boolean)map.get("cb_select");
		
		holder.Cpzl_bm.setText(Cpzl_bm);
		holder.Cpzl_mc.setText(Cpzl_mc);
		holder.Cpzl_jf.setText(Cpzl_dwjg);
		holder.cb.setChecked(cbsel);
		
		return convertView;
	}
}
