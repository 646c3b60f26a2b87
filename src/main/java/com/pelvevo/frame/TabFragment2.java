/*
 * Shows two inflated pages in a ViewPager under a two-header tab bar. Clicking a header jumps to
 * its page without animation. Any page change, by swipe or click, restyles the headers in
 * onPageSelected. Wiring of each page's content is handed to TabFragment2tab1 and
 * TabFragment2tab2, which get the activity and the permission list passed in the arguments under
 * "key".
 */
package com.pelvevo.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyMain_TabPageraAda;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "InflateParams" })
public class TabFragment2 extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private View context;
	private Activity act;
	private RelativeLayout Rlayout1, Rlayout2;
	private View vtab1, vtab2;
	private TextView tv1, tv2;
	private ViewPager vp;
	private List<View> mTabs = null;
	private MyMain_TabPageraAda myada = null;
	private View Viewpage1, Viewpage2;
	// Stays null when no arguments were given, and is passed on as is to the page helpers.
	private ArrayList<String> Qx_hygl;

	@Override
	public void onAttach(Activity activity) {
		act = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.inflate(R.layout.main_fragment2, container, false);
		GetBundle();
		findviews();
		// GetBundle must run before init so the helpers receive the list, and findviews before
		// init because init uses vp.
		init(inflater);
		return context;
	}

	private void GetBundle() {
		Bundle bun = this.getArguments();
		if (bun != null) {
			Qx_hygl = (ArrayList<String>) bun.getSerializable("key");
		}
	}

	private void findviews() {
		Rlayout1 = (RelativeLayout) context.findViewById(R.id.fragment2_top_rlayout1);
		Rlayout2 = (RelativeLayout) context.findViewById(R.id.fragment2_top_rlayout2);
		tv1 = (TextView) context.findViewById(R.id.fragment2_top_tv1);
		tv2 = (TextView) context.findViewById(R.id.fragment2_top_tv2);
		vtab1 = context.findViewById(R.id.fragment2_top_v1);
		vtab2 = context.findViewById(R.id.fragment2_top_v2);
		vp = (ViewPager) context.findViewById(R.id.fragment2_vp);
		Rlayout1.setOnClickListener(this);
		Rlayout2.setOnClickListener(this);
	}

	private void init(LayoutInflater inflater) {
		mTabs = new ArrayList<View>();
		// Adapter positions follow mTabs order: Viewpage1 is position 0 and Viewpage2 is position
		// 1.
		Viewpage1 = inflater.inflate(R.layout.main_fragment2_frag1, null);
		Viewpage2 = inflater.inflate(R.layout.main_fragment2_frag2, null);
		mTabs.add(Viewpage1);
		mTabs.add(Viewpage2);
		myada = new MyMain_TabPageraAda(mTabs);
		vp.setAdapter(myada);
		vp.setOnPageChangeListener(this);
		vp.setCurrentItem(0);// 设置默认显示第0个页面
		// Attach each page's behaviour after the pages are inflated; each helper receives the
		// activity and its page root.
		new TabFragment2tab1(Qx_hygl).event(act, Viewpage1);
		new TabFragment2tab2(Qx_hygl).event(act, Viewpage2);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The selected page's header shows its underline and is drawn at 16 in the highlight
		// colour, while the other drops to 14 in the normal colour; positions other than 0 and 1
		// change nothing.
		if (arg0 == 0) {
			vtab1.setVisibility(View.VISIBLE);
			vtab2.setVisibility(View.GONE);
			tv1.setTextSize(16);
			tv2.setTextSize(14);
			tv1.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
			tv2.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));
		} else if (arg0 == 1) {
			vtab1.setVisibility(View.GONE);
			vtab2.setVisibility(View.VISIBLE);
			tv2.setTextSize(16);
			tv1.setTextSize(14);
			tv2.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
			tv1.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment2_top_rlayout1:
			// false skips the smooth scroll; the page change still reaches onPageSelected, which
			// restyles the headers.
			vp.setCurrentItem(0, false);
			break;
		case R.id.fragment2_top_rlayout2:
			vp.setCurrentItem(1, false);
			break;
		}
	}
}
