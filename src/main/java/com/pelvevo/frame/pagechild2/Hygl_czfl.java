/*
 * A menu screen with two rows: the first opens Hygl_cz and the second opens Hygl_czjc, each
 * followed by Child_anim.start. The title is set from TabFragmen2_center_btn4 before the rows are
 * bound.
 */
package com.pelvevo.frame.pagechild2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;

public class Hygl_czfl extends MyGcActivity implements View.OnClickListener {

	private View lin1; // 线下充值
	private View lin2;	// 充值记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hygl_czfl);
		InitTitle();
		findviews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.TabFragmen2_center_btn4);
	}

	private void findviews() {

		lin1 = findViewById(R.id.lin1);
		lin2= findViewById(R.id.lin2);
		
		// Both rows use this activity as their listener, and onClick tells them apart by view id.
		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin1:
			startActivity(new Intent(this, Hygl_cz.class));
			Child_anim.start(this);
			break;
		case R.id.lin2:
			startActivity(new Intent(this, Hygl_czjc.class));
			Child_anim.start(this);
			break;
		default:
			break;
		}
	}

}
