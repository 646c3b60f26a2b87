/*
 * Controls a collapsible section in which a toggle view and its text show or hide four layouts,
 * layout3 to layout6. The expanded state is saved in the CUSTOMACTION preferences under a key
 * given by the caller. The constructor restores that state without animation, using defisShow when
 * nothing is saved. Each click calls ShowCon, which reads the current label to decide the
 * direction, saves the new state and animates the layouts.
 */
package com.pelvevo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pelvevo.R;

public class Expandview implements View.OnClickListener{
	
	private TextView expand_tv;
	private View[] layouts;
	private View expand_layout;
	private static final long ANIMATION_OFFSET =250; 
	private final String TABNAME = "CUSTOMACTION";//sharePreference文件名
	/**
	 * Each instance takes its own key, so different screens keep separate expanded states in the
	 * same preferences file.
	 */
	String TJL;//显示配置的键名
	
	/**
	 * t1 is the label shown while collapsed and t2 the label shown while expanded; ShowCon uses
	 * the label text as the current state.
	 */
	String t1;
	String t2;
	private SharedPreferences sp;
	
	
	/**
	 * @param act 上下文
	 * @param defisShow 展开or关闭（默认第一次）
	 * @param Tjl 保存展开状态的配置键名
	 * 展开关闭组件
	 */
	public Expandview(Activity act,boolean defisShow,String Tjl) {
		TJL=Tjl;
		View layout3 = act.findViewById(R.id.layout3);
		View layout4 = act.findViewById(R.id.layout4);
		View layout5 = act.findViewById(R.id.layout5);
		View layout6 = act.findViewById(R.id.layout6);
		layouts=new View[]{layout3,layout4,layout5,layout6};
		expand_layout = act.findViewById(R.id.layout_expand);
		expand_tv = (TextView) act.findViewById(R.id.tv_expand);
		expand_layout.setOnClickListener(this);
		expand_tv.setOnClickListener(this);
		t1=act.getString(R.string.Public_xiangqing);
		t2=act.getString(R.string.Public_jianlue);
		//读取配置文件中的相关显示配置
		sp=act.getSharedPreferences(TABNAME, android.content.Context.MODE_PRIVATE);
		boolean cus = sp.getBoolean(TJL, defisShow);
		// When expanded, the label is set to t2 so the next click collapses the section.
		if(cus){
			for (int i = 0; i < layouts.length; i++) {
				layouts[i].setVisibility(View.VISIBLE);
			}
			expand_tv.setText(t2);
		}else{
			for (int i = 0; i < layouts.length; i++) {
				layouts[i].setVisibility(View.GONE);
			}
			expand_tv.setText(t1);
		}
	}



	//根据文本内容作出相应反应
	public void ShowCon(){
		Context con = expand_tv.getContext();
		String curt=expand_tv.getText().toString();
		// If the label matches neither t1 nor t2, for example after it was changed elsewhere, a
		// click does nothing.
		if(curt.equals(t1)){
			sp.edit().putBoolean(TJL, true).commit();  
			expand_tv.setText(t2);
			for (int i = 0; i < layouts.length; i++) {
				Animation anim_show = AnimationUtils.loadAnimation(con, R.anim.tv_show);
				anim_show.setDuration(ANIMATION_OFFSET);
				// Offsets of i × 250 ms stagger the four layouts at 0, 250, 500 and 750 ms.
				anim_show.setStartOffset(i* ANIMATION_OFFSET); 
				layouts[i].setAnimation(anim_show);
				layouts[i].setVisibility(View.VISIBLE);
			}
		}else if(curt.equals(t2)){
			sp.edit().putBoolean(TJL, false).commit();  
			expand_tv.setText(t1);
			for (int i = 0; i < layouts.length; i++) {
				Animation anim_gone = AnimationUtils.loadAnimation(con, R.anim.tv_gone);
				// No start offset is set when hiding, so all four layouts animate out together.
				anim_gone.setDuration(ANIMATION_OFFSET);
				layouts[i].setAnimation(anim_gone); 
				layouts[i].setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both the layout and the label toggle the section the same way.
		switch (v.getId()) {
		case R.id.layout_expand:
			ShowCon();
			break;
		case R.id.tv_expand:
			ShowCon();
			break;
		default:
			break;
		}
	}

}
