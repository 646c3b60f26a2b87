/*
 * Filters the goods-management list as the search text changes. Each change rescans the full list
 * given at construction and keeps rows whose joined code, name, category and jp fields contain the
 * lowercased query. It binds the hits through a new SimpleAdapter to the same row layout. The
 * master list is never changed, so deleting text widens the result again.
 */
package com.pelvevo.listener;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvevo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品管理文本变化监听器
 */
public class MyTextwhacherSpgl implements TextWatcher {
	
	SimpleAdapter Simada;
	ListView listview;
	ArrayList<HashMap<String, Object>> SPlist;

	public MyTextwhacherSpgl(SimpleAdapter Simada,ListView listview,ArrayList<HashMap<String, Object>> SPlist){
		this.Simada=Simada;
		this.listview=listview;
		this.SPlist=SPlist;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A null adapter at construction turns filtering off. Once set, the field is replaced by
		// each rebuilt adapter.
		if(Simada!=null){//当前的时候
			String tos=s.toString().toLowerCase();
			ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();;
			
			//此时通过SimpleAdapter 无法获得其中的数据数组了。。。
			for(int i=0;i<SPlist.size();i++){
				HashMap<String, Object> map=SPlist.get(i);
				// The match works, ignoring case, on code, name, category name and jp field joined
				// into one string. Any substring hit keeps the row, and empty text keeps all rows.
				String str=((String)map.get("Cpzl_bm")+
							(String)map.get("Cpzl_mc")+
							(String)map.get("cpxl_mc")+
							((String)map.get("Cpzl_jp"))).toLowerCase();
				if(str.indexOf(tos)!=-1){//存在
					list.add(map);	
				}
			}
			
			//重新设置适配器啊
			String[] from = new String[] { "Cpzl_bm", "Cpzl_mc",
					"cpxl_mc", "Cpzl_jjdw", "Cpzl_dwjg",
					"Cpzl_cb","Cpzl_tzgy" };//这几个key的内容当做映射
			Simada=new SimpleAdapter(listview.getContext(), list, R.layout.list_layout_hyxg_spxm_setting_spxx,
					from, new int[] { R.id.Cpzl_bm, R.id.Cpzl_mc,
							R.id.cpxl_mc, R.id.Cpzl_jjdw, 
							R.id.Cpzl_dwjg, R.id.Cpzl_cb,R.id.Cpzl_tzgy });
			// Swapping in a new adapter, rather than updating the old one, is how the filtered
			// rows reach the screen.
			listview.setAdapter(Simada);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
