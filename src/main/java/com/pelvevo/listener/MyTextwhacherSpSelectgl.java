/*
 * Filters the goods-selection list as the search text changes. Each change scans the full list
 * given at construction and keeps rows whose joined fields contain the query, or whose cb_select
 * is true. It then installs a fresh adapter over the kept rows. The master list is never trimmed
 * and the kept rows are the same map objects, so later checkbox changes reach the master list and
 * clearing the text restores every row.
 */
package com.pelvevo.listener;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import com.pelvevo.adapter.MyHyxg_Hyxf_SpxxSelListBaseAda;

import java.util.ArrayList;
import java.util.HashMap;

//商品选择文本框变化监听器
public class MyTextwhacherSpSelectgl implements TextWatcher {
	
	MyHyxg_Hyxf_SpxxSelListBaseAda ada;
	ListView listview;
	ArrayList<HashMap<String, Object>> SPlist;

	public MyTextwhacherSpSelectgl(MyHyxg_Hyxf_SpxxSelListBaseAda ada,ListView listview,ArrayList<HashMap<String, Object>> SPlist){
		this.ada=ada;
		this.listview=listview;
		this.SPlist=SPlist;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s,  int start, int count,
			int after) {
		
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A null adapter at construction turns filtering off for good. After that, the field holds
		// each rebuilt adapter.
		if(ada!=null){//当前的时候
			String tos=s.toString().toLowerCase();
			ArrayList<HashMap<String, Object>> nlist=new ArrayList<HashMap<String,Object>>();;
			for(int i=0;i<SPlist.size();i++){
				HashMap<String, Object> map=SPlist.get(i);
				// The query is matched, ignoring case, as a substring of code, name, category name
				// and jp field. An empty query matches every row.
				String str=((String)map.get("Cpzl_bm")+
							(String)map.get("Cpzl_mc")+
							(String)map.get("cpxl_mc")+
							((String)map.get("Cpzl_jp"))).toLowerCase();
				// Unboxing requires every row to carry a Boolean cb_select value.
				boolean spsel=(boolean)map.get("cb_select");//是否是选择的
				if(str.indexOf(tos)!=-1){//存在
					nlist.add(map);	
				}else{
					// Checked rows stay visible even when they do not match, so a selection is not
					// hidden by a narrower query.
					if(spsel){//被选择的也展示出来
						nlist.add(map);
					}
				}
			}
			
			ada=new MyHyxg_Hyxf_SpxxSelListBaseAda(listview.getContext(), nlist);
			
			listview.setAdapter(ada);
		}
		
	}

}
