/*
 * Binds an in-memory list of string maps to list rows: getView inflates the row layout only for
 * new views, caches its four TextViews in a Holder kept in the view's tag, and fills them from the
 * map at that position.
 */
package com.pelvevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the operation log. Each row is a String map read under the blog_* keys.
 */
public class MyHyxg_Czrz_ListBaseAda extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, so rows change only after notifyDataSetChanged is
	 * called.
	 */
	private ArrayList<HashMap<String, String>> list;

	public MyHyxg_Czrz_ListBaseAda(Context context,
			ArrayList<HashMap<String, String>> arr) {
		list = arr;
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
		// The position doubles as the row id, so ids shift when rows are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled view already carries its Holder, so only new views pay for inflation and
		// findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_layout_hyxg_czrz_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.blog_date);
			holder.name = (TextView) convertView.findViewById(R.id.blog_name);
			holder.jy = (TextView) convertView.findViewById(R.id.blog_jy);
			holder.content = (TextView) convertView.findViewById(R.id.blog_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// A key missing from the map gives null, which TextView shows as empty text.
		holder.date.setText(map.get("blog_date"));
		holder.name.setText(map.get("blog_name"));
		holder.jy.setText(map.get("blog_jy"));
		holder.content.setText(map.get("blog_content"));
		return convertView;
	}

	private class Holder {
		private TextView date, name, jy, content;
	}
}
