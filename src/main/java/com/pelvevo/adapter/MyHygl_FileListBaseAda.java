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
import com.pelvevo.entity.HyFileHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the member file list. Each row is a HashMap whose values under the hy_* keys must be
 * Strings, since getView casts them directly.
 */
public class MyHygl_FileListBaseAda extends BaseAdapter{

	LayoutInflater mInflater; //得到一个LayoutInfalter对象用来导入布局
	List<HashMap<String, Object>> Dlist = null;
	Context context;
	
	public MyHygl_FileListBaseAda(Context ctx,List<HashMap<String, Object>> dinfolist) {
		// 根据context上下文加载布局
		mInflater = LayoutInflater.from(ctx);
		Dlist = dinfolist;
		context = ctx;
	}

	@Override
	public int getCount() {
		// How many items are in the data set represented by this Adapter.
		//在此适配器中所代表的数据集中的条目数
		return Dlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Get the data item associated with the specified position in the data set.
		//获取数据集中与指定索引对应的数据项
		return Dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Get the row id associated with the specified position in the list.
		//获取在列表中与指定索引对应的行id
		return 0;
	}

	//Get a View that displays the data at the specified position in the data set.
    //获取一个在数据集中指定索引的视图来显示数据
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HyFileHolder holder=null;
		// Row views are inflated and looked up only when no recycled row is offered. The holder
		// kept as the tag saves the findViewById calls on reuse.
		if (convertView == null) {
			
			holder=new HyFileHolder();  
            
			convertView = mInflater.inflate(R.layout.list_layout_hygl_file_item, null);
			holder.hymc=(TextView)convertView.findViewById(R.id.tv_hymc);
			holder.hybh=(TextView)convertView.findViewById(R.id.tv_hybh);
			holder.hylx=(TextView)convertView.findViewById(R.id.tv_hylx);
			holder.hyjb=(TextView)convertView.findViewById(R.id.tv_hyjb);
			holder.ye=(TextView)convertView.findViewById(R.id.tv_ye);
			holder.kye=(TextView)convertView.findViewById(R.id.tv_kye);
			holder.xb=(TextView)convertView.findViewById(R.id.tv_xb);
			holder.zt=(TextView)convertView.findViewById(R.id.tv_zt);
			convertView.setTag(holder);
		} else {
			holder = (HyFileHolder)convertView.getTag();
		}
		HashMap<String, Object> map =Dlist.get(position);
		String hymc=(String) map.get("hy_mc");
		String hybh=(String) map.get("hy_bh");
		String hylx=(String) map.get("hy_lx");
		String hyjb=(String) map.get("hy_jb");
		
		String kye=(String) map.get("hy_kye");
		String xb=(String) map.get("hy_xb");
		String zt=(String) map.get("hy_zt");
		holder.hymc.setText(hymc);
		holder.hybh.setText(hybh);
		holder.hylx.setText(hylx);
		holder.hyjb.setText(hyjb);
		holder.kye.setText(kye);
		holder.zt.setText(zt);
		holder.xb.setText(xb);
		
		// hylx and zt must not be null, as equals is called on them. For this card type the
		// balance label and value are hidden but keep their space, being INVISIBLE rather than
		// GONE.
		if(hylx.equals("折扣卡")){
			holder.ye.setVisibility(View.INVISIBLE);
			holder.kye.setVisibility(View.INVISIBLE);
		}else{
			holder.ye.setVisibility(View.VISIBLE);
			holder.kye.setVisibility(View.VISIBLE);
		}
		 //0x008001
		if(zt.equals("正常")){
			holder.zt.setTextColor(Color.parseColor("#008001"));
		//0xff0204
		}else if(zt.equals("挂失")){
			holder.zt.setTextColor(Color.parseColor("#ff0204"));
		//0xff8041
		}else if(zt.equals("停用")){
			holder.zt.setTextColor(Color.parseColor("#ff8041"));
		}

		return convertView;
	}

}
