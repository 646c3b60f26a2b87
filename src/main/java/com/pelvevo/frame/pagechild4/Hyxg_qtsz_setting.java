/*
 * Shows a two-page ViewPager whose pages are a BlueToothSetting and a BlueToothPrintSetting
 * fragment, with two label views acting as tabs above it. onCreate sets the layout, then the
 * title, then FindViews, then InitView. That order matters because InitView uses the pager that
 * FindViews looks up. Clicking a label jumps to its page, and the pager's page-selected callback
 * then restyles both labels, so taps and swipes share one styling path.
 */
package com.pelvevo.frame.pagechild4;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyQtsz_TabPagerAda;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_fra.BlueToothPrintSetting;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_fra.BlueToothSetting;
import com.pelvevo.util.Child_title;

import java.util.ArrayList;
import java.util.List;

public class Hyxg_qtsz_setting extends MyGcActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager MainVp;
	private MyQtsz_TabPagerAda MyVpAda;
	/**
	 * Page index equals list position: InitView adds Fone first and Ftwo second, so page 0 is Fone
	 * and page 1 is Ftwo, matching the 0 and 1 used in onClick and onPageSelected.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private BlueToothSetting Fone;
	private BlueToothPrintSetting Ftwo;
	private TextView label1_t;
	private TextView label2_t;
	private View label1_v;
	private View label2_v;
	private View label1;
	private View label2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyxg_qtsz_setting);
		InitTitle();
		FindViews();
		InitView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle()
	{
		Child_title.init(this, R.string.TabFragmen4_center_btn_qt);
	}

	private void FindViews()
	{
		MainVp = (ViewPager) findViewById(R.id.viewpager);
		label1 = findViewById(R.id.label1);
		label2 = findViewById(R.id.label2);
		label1_v = findViewById(R.id.label1_v);
		label2_v = findViewById(R.id.label2_v);
		label1_t = (TextView) findViewById(R.id.label1_t);
		label2_t = (TextView) findViewById(R.id.label2_t);
		label1.setOnClickListener(this);
		label2.setOnClickListener(this);
	}

	private void InitView()
	{
		Fone = new BlueToothSetting();
		Ftwo = new BlueToothPrintSetting();
		mTabs.add(Fone);
		mTabs.add(Ftwo);
		MyVpAda = new MyQtsz_TabPagerAda(getSupportFragmentManager(), mTabs);
		MainVp.setAdapter(MyVpAda);
		MainVp.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.label1:
				// The false argument switches without the scroll animation; if the page actually
				// changes, onPageSelected still fires and updates the label styles.
				MainVp.setCurrentItem(0, false);
				break;
			case R.id.label2:
				MainVp.setCurrentItem(1, false);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int arg0)
	{
		// Restyling happens only here, and nothing selects a page at start-up, so the labels keep
		// their initial look until the first switch.
		switch (arg0)
		{
			case 0:
				label1_v.setVisibility(View.VISIBLE);
				label2_v.setVisibility(View.GONE);
				label1_t.setTextSize(16.0F);
				label2_t.setTextSize(14.0F);
				// The color resources are read as strings and parsed, so each must be in a form
				// Color.parseColor accepts or this call throws.
				label1_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
				label2_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));
				break;
			case 1:
				label2_v.setVisibility(View.VISIBLE);
				label1_v.setVisibility(View.GONE);
				label2_t.setTextSize(16.0F);
				label1_t.setTextSize(14.0F);
				label2_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
				label1_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));
				break;
		}
	}

}
