/*
 * An "About" screen. It shows the title bar set by Child_title and the app's version name prefixed
 * with "V". A share row opens the system chooser with plain-text subject and body strings. A
 * contact row opens Hyxg_about_lxwm with Child_anim's transition.
 */
package com.pelvevo.frame.pagechild4;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;

public class Hyxg_about extends MyGcActivity implements View.OnClickListener
{
	private TextView tv_version;
	private View btn_share;
	private View btn_lswm;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because Android rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		InitTitle();
		findviews();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
	}

	private void findviews()
	{
		tv_version = (TextView) findViewById(R.id.app_version);
		btn_share = findViewById(R.id.layout_share);
		btn_lswm = findViewById(R.id.layout_lxwm);
		btn_share.setOnClickListener(this);
		btn_lswm.setOnClickListener(this);
		tv_version.setText("V"+GetPackageVersion());
	}
	/**
	 * Reads the versionName of this app's own package from PackageManager, so the shown version
	 * follows the installed build.
	 */
	private String GetPackageVersion()
	{
		PackageInfo info = null;
		try
		{
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return info.versionName;
	}
	private void InitTitle()
	{
		Child_title.init(this, R.string.TabFragmen4_center_btn_gy);
		
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout_share:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.setting_abount_share));
			intent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.setting_abount_share_msg));
			// Adds a new-task flag to the share intent before wrapping it in a chooser whose title
			// comes from resources.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent,getString(R.string.setting_abount_share_select)));
				break;
			case R.id.layout_lxwm:
				startActivity(new Intent(this, Hyxg_about_lxwm.class));
				// Plays Child_anim's transition right after the start request for the contact
				// screen.
				Child_anim.start(this);
				break;
		}
	}



}
