/*
 * Pairs a fixed list of fragments with tab categories by index, supplying each tab's page, title
 * and badge count to a PagerSlidingTabStrip.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.weltetia.app.reader.bookshelf.entity.TabCategory;
import com.weltetia.app.reader.bookshelf.widget.PagerSlidingTabStrip;

import java.util.List;

public class MyBookFragmentAdapter extends FragmentPagerAdapter implements
        PagerSlidingTabStrip.TabBadgeProvider {

	private List<Fragment> fragments;
	/**
	 * Read at the same positions as fragments, so it must hold an entry for every fragment
	 * position.
	 */
	private List<TabCategory> tabCategories;

	public MyBookFragmentAdapter(FragmentManager fm, List<Fragment> fragments,
								 List<TabCategory> tabCategories) {
		super(fm);
		this.fragments = fragments;
		this.tabCategories = tabCategories;
	}

	/**
	 * 显示tab的角标数量
	 */
	@Override
	public int getBadgeCount(int position) {
		// The number comes straight from the category at that position.
		return tabCategories.get(position).getNum();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabCategories.get(position).getTitle();
	}
}
