/*
 * Supplies a ViewPager with fragments from a fixed list, page i being list element i, and the page
 * count is the list size at each call.
 */
package com.pelvevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyHygl_FragmentPageraAda extends FragmentPagerAdapter {

	private List<Fragment> TList;

	public MyHygl_FragmentPageraAda(FragmentManager fm,List<Fragment> Tlist) {
		super(fm);
		TList = Tlist;
	}
	
	@Override
	public Fragment getItem(int arg0) {
		return TList.get(arg0);
	}

	@Override
	public int getCount() {
		return TList.size();
	}

}
