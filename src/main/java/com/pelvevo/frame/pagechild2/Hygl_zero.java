/*
 * Menu screen whose four text entries each start one of the Hygl_zero_* screens and then play the
 * Child_anim transition.
 */
package com.pelvevo.frame.pagechild2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;

public class Hygl_zero extends MyGcActivity implements View.OnClickListener {

	private TextView tvxgjf, tvjfql1, tvjfql2, tvjfql3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_zero);
		// The title feature has to be removed before setContentView.
		InitTitle();
		findviews();
	}
	//子类标题
	private void InitTitle() {
		Child_title.init(this, R.string.Hygl_zero_t1);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	private void findviews() {
		tvxgjf = (TextView) findViewById(R.id.tv_xgjf);
		tvjfql1 = (TextView) findViewById(R.id.tv_jfql1);
		tvjfql2 = (TextView) findViewById(R.id.tv_jfql2);
		tvjfql3 = (TextView) findViewById(R.id.tv_jfql3);
		tvxgjf.setOnClickListener(this);
		tvjfql1.setOnClickListener(this);
		tvjfql2.setOnClickListener(this);
		tvjfql3.setOnClickListener(this);

	}
	/**
	 * The transition call follows startActivity in each case; clicks on any other view fall
	 * through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		/** 组成选择事件判断 **/
		switch (v.getId()) {
		case R.id.tv_xgjf:
			startActivity(new Intent(this,Hygl_zero_fix.class));//修改积分
			Child_anim.start(this);
			break;
		case R.id.tv_jfql1:
			startActivity(new Intent(this,Hygl_zero_zd.class));//指定会员积分清零
			Child_anim.start(this);
			break;
		case R.id.tv_jfql2:
			startActivity(new Intent(this,Hygl_zero_ajb.class));//按级别会员积分清零
			Child_anim.start(this);
			break;
		case R.id.tv_jfql3:
			startActivity(new Intent(this,Hygl_zero_arq.class));//按日期会员积分清零
			Child_anim.start(this);
			break;
		default:
			break;
		}

	}


}
