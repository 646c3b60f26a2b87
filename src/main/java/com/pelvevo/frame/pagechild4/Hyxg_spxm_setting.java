/*
 * Shows a menu screen of three rows, each opening its own child activity and then playing the
 * Child_anim transition; no data is kept or passed between the screens.
 */
package com.pelvevo.frame.pagechild4;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;

public class Hyxg_spxm_setting extends MyGcActivity implements View.OnClickListener {

	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, which is why this
		// call sits between super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_spxm_setting);
		this.title_init();
		findviews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void title_init()
	{
		Child_title.init(this, R.string.TabFragmen4_center_btn_spxm);
	}

	private void findviews()
	{
		layout1 = (LinearLayout) findViewById(R.id.layout_spxx);
		layout2 = (LinearLayout) findViewById(R.id.layout_dl);
		layout3 = (LinearLayout) findViewById(R.id.layout_xl);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent it;
		// Each case builds a fresh Intent with no extras, so the child screens start without any
		// input from here; ids not listed fall through and do nothing.
		switch (v.getId())
		{
			case R.id.layout_spxx:
				it = new Intent(this, Hyxg_spxm_setting_spxx.class);
				startActivity(it);
				Child_anim.start(this);
				break;
			case R.id.layout_dl:
				it = new Intent(this, Hyxg_spxm_setting_spdl.class);
				startActivity(it);
				Child_anim.start(this);
				break;
			case R.id.layout_xl:
				it = new Intent(this, Hyxg_spxm_setting_spxl.class);
				startActivity(it);
				Child_anim.start(this);
				break;
		}
	}

}
