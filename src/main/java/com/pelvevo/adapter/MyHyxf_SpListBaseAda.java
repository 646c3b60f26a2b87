/*
 * Shows product maps with a checkbox per row and computes each row's amount from quantity and unit
 * price. It also drives a delete button and an empty-list hint that must exist in the host
 * Activity's layout. Check state lives in isSelected by position, and cmm counts checked rows. The
 * click handler in getView updates both, ShowDel restyles the button, and DelItem removes checked
 * rows and rebuilds the state.
 */
package com.pelvevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HyHyxfHolder;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class MyHyxf_SpListBaseAda extends BaseAdapter {

	LayoutInflater mInflater; //得到一个LayoutInfalter对象用来导入布局
	/**
	 * Maps each position to "true" or another value, and only "true" counts as checked. Every
	 * position in Dlist needs an entry, so whoever resizes Dlist must call InitAllselect
	 * afterwards.
	 */
	public HashMap<Integer,String> isSelected =null;
	public ArrayList<HashMap<String, Object>> Dlist = null;
	public int cmm=0;//选择的数量
	public int ALLmoney =0;
	Activity context;
	
	@SuppressLint("UseSparseArrays")
	public MyHyxf_SpListBaseAda(Activity ctx,ArrayList<HashMap<String, Object>> dinfolist) {
		// 根据context上下文加载布局，这里的是本身，即this
		mInflater = LayoutInflater.from(ctx);
		Dlist = dinfolist;
		context = ctx;
		InitAllselect(Dlist);
	}
	@SuppressLint("UseSparseArrays")
	public void InitAllselect(ArrayList<HashMap<String, Object>> List){
		isSelected=new HashMap<Integer, String>();
		for (int i = 0; i < List.size(); i++) {
			isSelected.put(i, "false");
		}
	}
	
	/**
	 * Removes the checked rows by position, so an unchecked row equal to a checked one is kept.
	 */
	public void DelItem() {
		// Walking from the end means each remove only shifts rows already visited, so the indices
		// still to be checked keep lining up with isSelected.
		for(int i = Dlist.size() - 1 ; i >= 0 ; i--) {
			if(isSelected.get(i).equals("true")) {
				Dlist.remove(i);
			}
		}
		cmm=0;
		ShowDel(cmm);
		// Removal has shifted positions, so the old selection map no longer matches and is rebuilt
		// with every row unchecked.
		InitAllselect(Dlist);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = Dlist.size();
		// Every count query also shows the empty hint when there are no rows and hides it
		// otherwise.
		layoutshow(count);
		return count;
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
		final int selecti = position;
		HyHyxfHolder holder=null;
		if (convertView == null) {
			
			holder=new HyHyxfHolder();  
			convertView = mInflater.inflate(R.layout.list_layout_hyxf_xfsp_item, null);
			holder.spmc=(TextView)convertView.findViewById(R.id.spmc);
			holder.spsl=(TextView)convertView.findViewById(R.id.spsl);
			holder.spdj=(TextView)convertView.findViewById(R.id.spdj);
			holder.spje=(TextView)convertView.findViewById(R.id.spje);
			holder.cb=(CheckBox)convertView.findViewById(R.id.hyxf_cb);
			convertView.setTag(holder);
			
		} else {
			holder = (HyHyxfHolder)convertView.getTag();
		}
		
		HashMap<String, Object> map =Dlist.get(position); 
		String SPmc=(String) map.get("Cpzl_mc");
		String SPjg=(String) map.get("Cpzl_dwjg");
		int Jsl=(Integer)map.get("Cpzl_sl");
		// Cpzl_sl must be an Integer and Cpzl_dwjg a numeric string. For example, 3 times "2.5"
		// gives 7.5, which is written back into the map as "7.5" under Cpzl_spje.
		double SPje=Jsl*Double.parseDouble(SPjg);

		map.put("Cpzl_spje", String.valueOf(SPje));

		holder.spmc.setText(SPmc);
		holder.spsl.setText(Jsl+"");
		holder.spdj.setText(SPjg);
		holder.spje.setText(SPje+"");
		
		if(isSelected.get(position).equals("true")){
			holder.cb.setChecked(true);
		}else{
			holder.cb.setChecked(false);
		}
		
		
		// A listener is set on every bind so that it captures the current position; setting it
		// replaces the previous one rather than adding another.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isSelected.get(selecti).equals("true")) {
					 isSelected.put(selecti, "flase");
					 cmm--;
				} else {
					 isSelected.put(selecti, "true");
					 cmm++;
				}
				ShowDel(cmm);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	private void ShowDel(int cmm){
		View btnDel = context.findViewById(R.id.btn_spdel);
		final View vDel = context.findViewById(R.id.v_spdel);
		final TextView tvDel = (TextView) context.findViewById(R.id.tv_spdel);
		if (cmm>=1) {
			// Returning false lets the button's own click handling still run after the pressed and
			// released styling.
			btnDel.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						vDel.setBackgroundResource(R.drawable.sp_del_on);
						tvDel.setTextColor(Color
								.parseColor(context.getString(R.color.btn_delete_pressed2)));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						vDel.setBackgroundResource(R.drawable.sp_del_y);
						tvDel.setTextColor(Color
								.parseColor(context.getString(R.color.btn_delete_normal)));
					}
					return false;
				}
			});

			vDel.setBackgroundResource(R.drawable.sp_del_y);
			tvDel.setTextColor(Color
					.parseColor(context.getString(R.color.btn_delete_normal)));
		}else{
			btnDel.setOnTouchListener(null);
			vDel.setBackgroundResource(R.drawable.sp_del_n);
			tvDel.setTextColor(Color
					.parseColor(context.getString(R.color.Textcolor_gary80)));
		}
		
		// The count follows the word, for example "删除2" when two rows are checked.
		if(cmm==0)
			tvDel.setText("删除");
		else
			tvDel.setText("删除"+cmm);
	}
	
	private void layoutshow(int count){
		View v = context.findViewById(R.id.tv_nonesp);
		if (count == 0) {
			v.setVisibility(View.VISIBLE);
		} else
			v.setVisibility(View.GONE);
	}
}
