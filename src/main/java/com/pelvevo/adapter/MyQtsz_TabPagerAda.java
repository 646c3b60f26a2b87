/*
 * Feeds a tab ViewPager from a caller-supplied fragment list: the page count is the list size, and
 * each position returns the fragment at that index.
 */
package com.pelvevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyQtsz_TabPagerAda extends FragmentPagerAdapter
{
	private List<Fragment> TList;
	public MyQtsz_TabPagerAda(FragmentManager fm,List<Fragment>Tlist) 
	{
		super(fm);
		this.TList = Tlist;
	}
	@Override
	public Fragment getItem(int position) 
	{
		return TList.get(position);
	}
	@Override
	public int getCount() 
	{
		return TList.size();
	}

}
