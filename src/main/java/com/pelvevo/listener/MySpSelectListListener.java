/*
 * Toggles a consumer-goods row's checkbox on each list click, stores the state in the row map
 * under cb_select, and counts checked rows. The count enables or disables the add-goods button and
 * shows in its label.
 */
package com.pelvevo.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyxg_Hyxf_SpxxSelListBaseAda;
import com.pelvevo.entity.HySpselHolder;

import java.util.HashMap;

//商品选择时候的监听器,商品列表的监听器
public class MySpSelectListListener implements AdapterView.OnItemClickListener {
	Activity act=null;
	int checkNum=0;//选择了多少个
	public MySpSelectListListener(Activity act){
		this.act=act;
	};
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Assumes the list's adapter is this goods-selection adapter. Any other adapter throws
		// ClassCastException at this cast.
		MyHyxg_Hyxf_SpxxSelListBaseAda MyAdapter=(MyHyxg_Hyxf_SpxxSelListBaseAda)parent.getAdapter();
		HashMap<String, Object> imap = (HashMap<String, Object>) MyAdapter.getItem(position);//获得当前的图
		HySpselHolder holder=(HySpselHolder)view.getTag();
		holder.cb.toggle();
		
		if(holder.cb.isChecked()){
			imap.put("cb_select", true);
			checkNum++;
		}else{
			imap.put("cb_select", false);
			checkNum--;
		}
		//更新下面的添加物品按钮
		TextView addtv=(TextView)act.findViewById(R.id.tv_spadd);
		// With zero rows checked, the button is disabled and shown in the pressed color. Checking
		// three rows shows the label with (3).
		if(checkNum>=1){
			addtv.setEnabled(true);
			addtv.setClickable(true);
			addtv.setBackgroundResource(R.drawable.btn_chongzhi);
		}else{
			addtv.setEnabled(false);
			addtv.setClickable(false);
			addtv.setBackgroundResource(R.color.btn_chongzhi_pressed);
		}
		addtv.setText("添加商品("+checkNum+")");
		MyAdapter.notifyDataSetChanged();
	}
}
