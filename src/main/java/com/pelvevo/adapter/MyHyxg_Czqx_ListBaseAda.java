/*
 * Binds each string map to a row of four text fields and sets the colour and label of the state
 * field from a Y or N code. A private holder kept in each row's tag saves repeated id lookups when
 * rows are recycled.
 */
package com.pelvevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHyxg_Czqx_ListBaseAda extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public MyHyxg_Czqx_ListBaseAda(Context context,
			ArrayList<HashMap<String, String>> arr) {
		list = arr;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.list_layout_hyxg_czqx_czy_item, null);
			holder.user_bh = (TextView) convertView.findViewById(R.id.bh);
			holder.user_mc = (TextView) convertView.findViewById(R.id.mc);
			holder.user_qxz = (TextView) convertView.findViewById(R.id.qxzmc);
			holder.user_zt = (TextView) convertView.findViewById(R.id.zt);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String, String> map = list.get(position);

		String bh = map.get("user_bh");
		// The key user_xm feeds the view held as user_mc, and user_qxmc feeds the view held as
		// user_qxz.
		String xm = map.get("user_xm");
		String qxzmc = map.get("user_qxmc");
		String zt = map.get("user_zt");

		// Y and N match in either case: Y gives green text and one label, N gives red text and
		// another. user_zt must be non-null, and any other code leaves the colour and text that
		// the recycled row last showed.
		if (zt.equalsIgnoreCase("Y")) {
			holder.user_zt.setTextColor(Color.parseColor(context.getString(R.color.Textcolor_green)));
			holder.user_zt.setText(R.string.Setting_Hyxg_czqx_czy_ky);
		} else if (zt.equalsIgnoreCase("N")) {
			holder.user_zt.setTextColor(Color.parseColor(context.getString(R.color.Textcolor_red)));
			holder.user_zt.setText(R.string.Setting_Hyxg_czqx_czy_ty);
		}
		holder.user_bh.setText(bh);
		holder.user_mc.setText(xm);
		holder.user_qxz.setText(qxzmc);

		return convertView;
	}

	/**
	 * Holds the four TextViews found when the row was first inflated.
	 */
	private class Holder {
		private TextView user_bh, user_mc, user_qxz, user_zt;
	}
}
