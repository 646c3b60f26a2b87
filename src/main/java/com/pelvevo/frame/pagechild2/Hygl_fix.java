/*
 * Menu screen for editing a member: each of three text entries starts its own child screen, and
 * Child_anim.start runs right after each startActivity to play the transition.
 */
package com.pelvevo.frame.pagechild2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;

/**
 * Menu for changing a member. Each entry opens its own screen.
 */
public class Hygl_fix extends MyGcActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_fix);
		Child_title.init(this, R.string.Public_fix);
		findViewById(R.id.tv_xgzl).setOnClickListener(this);
		findViewById(R.id.tv_xgmm).setOnClickListener(this);
		findViewById(R.id.tv_zkmm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids without a case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.tv_xgzl:
			startActivity(new Intent(this, Hygl_fix_zl.class));//修改资料
			Child_anim.start(this);
			break;
		case R.id.tv_xgmm:
			startActivity(new Intent(this, Hygl_fix_mm.class));//修改密码
			Child_anim.start(this);
			break;
		case R.id.tv_zkmm:
			startActivity(new Intent(this, Hygl_fix_zkmm.class));//置空密码
			Child_anim.start(this);
			break;
		default:
			break;
		}
	}
}
