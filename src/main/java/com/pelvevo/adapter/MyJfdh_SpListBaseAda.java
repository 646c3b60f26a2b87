/*
 * Backs a list whose rows are maps holding a name, a unit-value string and an integer quantity,
 * and shows quantity times unit value to one decimal beside a checkbox. Checked state lives in
 * isSelected, keyed by row position with "true"/"false" strings. A checkbox click flips that
 * entry, moves the cmm count and calls ShowDel to restyle and relabel the hosting activity's
 * delete button. DelItem drops checked rows, rebuilds isSelected for the shorter list and redraws.
 * getCount also shows or hides the activity's empty-list text whenever the list asks for its size.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays") 
public class MyJfdh_SpListBaseAda extends BaseAdapter
{
	Activity context;
	/**
	 * Inflates each row from its layout file, created once from the activity passed to the
	 * constructor.
	 */
	LayoutInflater mInflater;// 这个是关联布局文件
	//用于判断CheckBox是否被选择
	public HashMap<Integer, String> isSelected=null;// 这个是CheckBox的集合，这个集合当中有被选中的数据，也有没有被选中的数据，选中的为true，未选中的为false
	//数据集合，因为每个item的数据都是这种样式，因此每一个item代表的都是map里面的
	public ArrayList<HashMap<String, Object>> Dlist=null;
	/**
	 * Raised or lowered by each checkbox click and reset to 0 by DelItem, so it should equal the
	 * number of "true" entries in isSelected.
	 */
	public int cmm=0;//记录选中的个数
	public int ALLmoney=0;//记录所选商品的总金额
	DecimalFormat df;
	@SuppressLint("UseSparseArrays") 
	public MyJfdh_SpListBaseAda(Activity context,ArrayList<HashMap<String, Object>> dinfolist) 
	{
		//设置布局
		this.mInflater = LayoutInflater.from(context);
		//保存数据集合
		this.Dlist = dinfolist;
		//传递信息
		this.context = context;
		//初始化集合，使每个item不被选中
		InitAllselect(Dlist);		
		// One decimal is always printed and at least one integer digit, so 8 shows as "8.0" and
		// 0.5 as "0.5".
		df = new DecimalFormat("######0.0");//保留一位小数
	}
	//CheckBox的初始化
	public void InitAllselect(ArrayList<HashMap<String, Object>> List)
	{
		// Builds a new map with keys 0 to size-1, all "false". Any code that changes Dlist's
		// length must call this before the list redraws, since a missing key makes
		// isSelected.get(...).equals(...) throw.
		isSelected = new HashMap<Integer, String>();
		for (int i = 0; i < List.size(); i++) 
		{
			isSelected.put(i, "false");// 这样，所有的CheckBox都未被选择
		}
	}
	//删除功能
	public void DelItem()
	{
		// Checked rows are removed by position from the end, so positions in isSelected still
		// match Dlist while scanning and an unchecked row equal to a checked one is kept.
		for(int i=Dlist.size()-1;i>=0;i--)
		{
			if(isSelected.get(i).equals("true"))
			{
				//删除被选中的商品
				Dlist.remove(i);
			}
		}
		// After removal every row left is unchecked, so the count starts again at 0 and ShowDel
		// greys the button and drops the number from its label.
		cmm = 0;
		ShowDel(cmm);
		//初始化集合
		InitAllselect(Dlist);
		//刷新界面
		notifyDataSetChanged();		
	}

	@Override
	public int getCount() 
	{
		int s = Dlist.size();
		// The size is also used to toggle the empty-list text, e.g. 0 rows shows it and 3 rows
		// hides it.
		layoutshow(s);
		return s;
	}

	@Override
	public Object getItem(int position) 
	{
		return Dlist.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
			// Copied into a final local so the click listener below refers to the position this
			// row was bound for.
			final int selecti=position;//记录当前item的position
			HyjfdhHolder holder ;
			// Rows are recycled: a new view is inflated and its child views cached in a holder
			// only when no old view is offered; otherwise the holder is read back from the tag.
			if (convertView == null)
			{
				holder=new HyjfdhHolder();
				//将item的布局赋给converView
				convertView = mInflater.inflate(R.layout.list_layout_jfdh_xfsp_item, null);
				holder.spmc = (TextView)convertView.findViewById(R.id.spmc);
				holder.spsl = (TextView)convertView.findViewById(R.id.spsl);
				holder.spjf = (TextView)convertView.findViewById(R.id.spjf);
				holder.cb = (CheckBox)convertView.findViewById(R.id.hyxf_cb);
				convertView.setTag(holder);
			}
			else
			{
				holder=(HyjfdhHolder)convertView.getTag();
			}
			//这里我的Dlist集合中，集合里面是每个item，而每个item中其实是个键值对，很多个键值对属性各自不同，因此需要使用到hashmap
			HashMap<String, Object> map = Dlist.get(position);
			String SPmc= (String) map.get("Cpzl_mc");
			// The unit value must be a numeric String and the quantity an Integer, or these casts
			// and the parse throw.
			double SPjf= Double.parseDouble((String) map.get("cpzl_dhjf")) ;//double型
			int Jsl= (Integer) map.get("Cpzl_sl");
			// The shown total is unit value times quantity, e.g. "2.5" and 3 give 7.5, shown as
			// "7.5".
			SPjf *= Jsl;
			//显示商品名称
			holder.spmc.setText(SPmc);
			//显示商品数量
			holder.spsl.setText(Jsl+"");
			//将商品积分显示---商品积分为单价*数量
			holder.spjf.setText(df.format(SPjf));
			//CheckBox是否被点击
			if(isSelected.get(position).equals("true"))
					{
						// The checkbox is set from isSelected on every bind, so a recycled view
						// never keeps the state of the row it showed before.
						holder.cb.setChecked(true);
					}
				else
					{
						holder.cb.setChecked(false);
					}
			// 为box设置一个监听器
			holder.cb.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
						// Any stored value other than "true" counts as unchecked, so this flips
						// the row's state and moves cmm by one in step with it.
						if(isSelected.get(selecti).equals("true"))
						{
							isSelected.put(selecti, "flase");
							cmm--;
						}
						else
						{
							isSelected.put(selecti, "true");
							cmm++;
						}
						//更新删除按钮状态
						ShowDel(cmm);
						// 千万别忘了告诉控件我数据发生更改了啊
						notifyDataSetChanged();				
				}
			});	

		return convertView;
	}
	//删除商品按钮
	private void ShowDel(int cmm) 
	{		
		// These ids are looked up in the activity's own layout, so that layout must contain the
		// button, its background view and its label.
		View btnDel = context.findViewById(R.id.btn_spdel);
		final View vDel = context.findViewById(R.id.v_spdel);
		final TextView tvDel = (TextView) context.findViewById(R.id.tv_spdel);
    	// With at least one row checked, touching the button shows the pressed look on down and
    	// the normal look on up. Returning false leaves the touch unconsumed, so other click
    	// handling on the button still runs.
    	if((cmm)>=1)
    	{
    		btnDel.setOnTouchListener(new View.OnTouchListener() 
    		{    			
        		@SuppressLint("ClickableViewAccessibility")
				@Override
        		public boolean onTouch(View v, MotionEvent event) 
        		{
        			if (event.getAction() == MotionEvent.ACTION_DOWN) 
        			{
        				vDel.setBackgroundResource(R.drawable.sp_del_on);
        				tvDel.setTextColor(Color.parseColor(context.getString(R.color.btn_delete_pressed2)));
        			}
        			else if(event.getAction() == MotionEvent.ACTION_UP)
        			{
        				vDel.setBackgroundResource(R.drawable.sp_del_y);
        				tvDel.setTextColor(Color.parseColor(context.getString(R.color.btn_delete_normal)));
        			}
        			return false;
        		}
        	});
    		vDel.setBackgroundResource(R.drawable.sp_del_y);
			tvDel.setTextColor(Color.parseColor(context.getString(R.color.btn_delete_normal)));
    	}
    	else
    	{
    		// With nothing checked the touch listener is removed, so the greyed button no longer
    		// changes look when pressed.
    		btnDel.setOnTouchListener(null);
    		vDel.setBackgroundResource(R.drawable.sp_del_n);
    		tvDel.setTextColor(Color.parseColor(context.getString(R.color.Textcolor_gary80)));
    	}
    	// The label gets the count appended once anything is checked, e.g. 3 checked rows give
    	// "删除3".
    	if (cmm==0) 
    	{
    		tvDel.setText("删除");
		}
    	else
    	{
    		tvDel.setText("删除"+cmm);
    	}
	}
	//空值提示
	private void layoutshow(int c)
	{
		// Called from getCount, so the empty-list text follows every change the list redraws.
		if (c==0) 
		{
			context.findViewById(R.id.tv_nonesp).setVisibility(View.VISIBLE);
		}
		else 
		{
			context.findViewById(R.id.tv_nonesp).setVisibility(View.GONE);
		}
	}
	//进行操作的是每个item，只需要将每个item中的控件初始化即可
	public class HyjfdhHolder 
	{  	
		TextView spmc;
		TextView spsl;
		TextView spjf;
		CheckBox cb;
	}
}
