/*
 * Supplies a ViewPager with fragments from a caller's list: the page count is the list size, and
 * page n is element n of that list.
 */
package com.pelvevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyMain_FragmentPageraAda extends FragmentPagerAdapter
{
		private List<Fragment> TList;
		public MyMain_FragmentPageraAda(FragmentManager fm,List<Fragment>Tlist) 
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
