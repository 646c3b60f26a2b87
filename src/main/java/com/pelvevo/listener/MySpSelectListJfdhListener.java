/*
 * Toggles a goods row's checkbox on each list click and records the choice in that row's backing
 * map under cb_select. It also keeps a running count of checked rows, and that count sets the
 * add-goods button's enabled state, background and label. The count lives in this listener, so one
 * instance must serve the list for the whole selection.
 */
package com.pelvevo.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyxg_Jfdh_SpxxSelListBaseAda;
import com.pelvevo.entity.HyJfdhSpselHolder;

import java.util.HashMap;

//积分兑换商品选择时候的监听器,商品列表的监听器
public class MySpSelectListJfdhListener implements AdapterView.OnItemClickListener {
	Activity act=null;
	int checkNum=0;//选择了多少个
	public MySpSelectListJfdhListener(Activity act){
		this.act=act;
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The "no exchangeable goods" row of an empty result is not a goods row.
		if(!(parent.getAdapter() instanceof MyHyxg_Jfdh_SpxxSelListBaseAda)) return;
		MyHyxg_Jfdh_SpxxSelListBaseAda MyAdapter=(MyHyxg_Jfdh_SpxxSelListBaseAda)parent.getAdapter();
		HashMap<String, Object> imap = (HashMap<String, Object>) MyAdapter.getItem(position);//获得当前的图
		HyJfdhSpselHolder holder=(HyJfdhSpselHolder)view.getTag();
		holder.cb.toggle();
		
		if(holder.cb.isChecked()){
			imap.put("cb_select", true);
			// The count moves by exactly one per click, so it mirrors the rows toggled through
			// this listener. For example, checking two rows and then unchecking one leaves 1.
			checkNum++;
		}else{
			imap.put("cb_select", false);
			checkNum--;
		}
		//更新下面的添加物品按钮
		TextView addtv=(TextView)act.findViewById(R.id.tv_spadd);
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
		// Redraws the rows so they reflect the updated maps.
		MyAdapter.notifyDataSetChanged();
	}

}
