/*
 * Hosts two tabs that swap fragments into R.id.fragment_container: the first tab shows a
 * Hygl2_qzhy_xx fragment given key1 as its "key" argument, the second a Hygl2_qzhy_gjjl fragment
 * given key2. Choosing a tab replaces the fragment, highlights that tab through LayoutIndex, and
 * either arms or blanks the right title button. The armed button opens Hygl2_qzhy_hyxx_add with
 * request code 11. onActivityResult passes OK results for codes 11 and 200 to the first-tab
 * fragment held in Fone.
 */
package com.pelvevo.frame.pagechild2;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild2.Hygl_qzhy_fra.Hygl2_qzhy_gjjl;
import com.pelvevo.frame.pagechild2.Hygl_qzhy_fra.Hygl2_qzhy_xx;
import com.pelvevo.util.Child_anim;

public class  Hygl2_qzhy extends MyGcActivity implements OnClickListener{
	private View label1, label2;
	private View label1_v, label2_v;
	private TextView label1_t,label2_t;
	/**
	 * Points at the latest first-tab fragment, because each selection of tab 0 replaces it;
	 * onActivityResult calls into it.
	 */
	private Hygl2_qzhy_xx Fone;
	private Hygl2_qzhy_gjjl Ftwo;
	private FragmentManager fm;
	/**
	 * Public and static, so they can be assigned before this activity starts; they are read each
	 * time a tab fragment is built. onDestroy sets both to null, so a later launch passes a null
	 * "key" unless they are assigned again.
	 */
	public static String key1,key2;				//固定参数
	public TextView Title,Title_left,Title_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_qzhy);
		InitTitle();
		FindViews();
		InitLayout();
	}
	/**
	 * 屏幕变化的方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 初始化标题栏方法
	 */
	private void InitTitle(){
		Title = (TextView)findViewById(R.id.Main_top_tv);
		Title_left = (TextView)findViewById(R.id.Main_left_tv);
		Title_right = (TextView)findViewById(R.id.Main_right_tv);
		Title.setText(R.string.hygl_qzhy);
		Title_left.setText(R.string.Public_return);
		Title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Hygl2_qzhy.this.finish();
				// Called right after finish() so the close uses these animations instead of the
				// default transition.
				overridePendingTransition(R.anim.activity_out_one_b,R.anim.activity_out_one_a);
			}
		});
	}
	/**
	 * 查找控件方法
	 */
	private void FindViews() {
		//选项卡
		label1 = findViewById(R.id.label1);
		label2 = findViewById(R.id.label2);
		//选项卡的线
		label1_v = findViewById(R.id.label1_v);
		label2_v = findViewById(R.id.label2_v);
		//TextView
		label1_t = (TextView)findViewById(R.id.label1_t);
		label2_t = (TextView)findViewById(R.id.label2_t);
		
		label1.setOnClickListener(this);
		label2.setOnClickListener(this);
	}
	
	/**
	 * 初始化frame布局的方法
	 */
	private void InitLayout() {
		// The first tab is built during onCreate, so Fone is already set before any result can
		// reach onActivityResult.
		fm = getSupportFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		Fone = new Hygl2_qzhy_xx();
		Bundle bundle = new Bundle();
		bundle.putString("key", key1);
		Fone.setArguments(bundle);
		ts.replace(R.id.fragment_container,Fone);
		ts.commit();
		//设置标题栏
		QzxxInitTitle(Fone);
		//设置底部
		LayoutIndex(0);
	}

	/**
	 * 选项卡的点击事件，切换显示的fragment
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.label1:
				FragmentTransaction ts = fm.beginTransaction();
				// A new fragment is built on every click, even when that tab is already showing,
				// so tapping the current tab reloads it.
				Fone = new Hygl2_qzhy_xx();
				ts.replace(R.id.fragment_container,Fone);
				Bundle bundle = new Bundle();
				bundle.putString("key", key1);
				Fone.setArguments(bundle);
				ts.commit();
				//设置标题栏
				QzxxInitTitle(Fone);
				//设置底部
				LayoutIndex(0);
				break;
			case R.id.label2:
				FragmentTransaction ts2 = fm.beginTransaction();
				Ftwo = new Hygl2_qzhy_gjjl();
				Bundle bundle2 = new Bundle();
				bundle2.putString("key", key2);
				Ftwo.setArguments(bundle2);
				ts2.replace(R.id.fragment_container,Ftwo);
				ts2.commit();
				//设置标题栏
				QjInitTitle();
				//设置底部
				LayoutIndex(1);
				break;
		}
	}
	
	/**
	 * 第一个选项卡的标题栏初始化操作
	 * 设置标题右边按钮功能
	 * @param fra：需要转入的fragment
	 */
	private void QzxxInitTitle(Fragment fra){
		Title_right.setFocusable(true);
		Title_right.setClickable(true);
		Title_right.setText(R.string.Public_add);
		Title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Hygl2_qzhy.this, Hygl2_qzhy_hyxx_add.class);
				it.putExtra("Add", true);
				// Request code 11 is matched in onActivityResult, where an OK result makes Fone
				// reload its list.
				startActivityForResult(it, 11);
				Child_anim.start(Hygl2_qzhy.this);
			}
		});
	}
	
	/**
	 * 第二个选项卡的标题栏初始化操作
	 * 取消标题右边按钮功能
	 */
	private void QjInitTitle(){
		// setClickable(false) keeps the listener left by QzxxInitTitle from firing while the
		// second tab is shown; QzxxInitTitle makes it clickable again.
		Title_right.setClickable(false);					//设置可以点击与否
		Title_right.setFocusable(false);					//设置获得焦点
		Title_right.setText("");
	}
	/**
	 * 选项卡进行颜色等等的设置
	 * @param index:选项卡的序号
	 */
	private void LayoutIndex(int index){
		// Only 0 and 1 are handled, and any other index changes nothing. The chosen tab gets its
		// underline, 16sp text and the highlight colour, and the other tab gets 14sp text and the
		// plain colour.
		if(index==0){
    		label1_v.setVisibility(View.VISIBLE);
    		label2_v.setVisibility(View.GONE);
    		//选项卡的文字大小
    		label1_t.setTextSize(16);
    		label2_t.setTextSize(14);
    		//选项卡颜色
    		label1_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
    		label2_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));
    	}else if(index==1){
    		label2_v.setVisibility(View.VISIBLE);
    		label1_v.setVisibility(View.GONE);
    		//选项卡的文字大小
    		label2_t.setTextSize(16);
    		label1_t.setTextSize(14);
    		//选项卡颜色
    		label2_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
    		label1_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));
    	}
	}
	
	/**
	 * 返回时刷新 查找的数据的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int rcode, Intent data) {
		// -1 equals Activity.RESULT_OK. The superclass call below still runs for every code, so
		// fragments get their own results.
		if(11==requestCode){
			if(-1==rcode){
				Fone.UpdateList();
			}
		}else if(200==requestCode){
			if(-1==rcode){
				Fone.QzhyZtZZ(data);
			}
		}
		super.onActivityResult(requestCode, rcode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the statics here means they do not carry over into the next launch of this
		// screen.
		key1 = null;
		key2 = null;
		System.gc();
	}
}
