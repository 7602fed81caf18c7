/*
 * Supplies a list of fragments to a view pager, one page per entry, returning the fragment stored
 * at the requested index.
 */
package com.weltetia.app.reader.input.local.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LocalFileInputAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public LocalFileInputAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 获取当前窗体界面数
     */
    @Override
    public int getCount() {
        // A null list reports zero pages; getItem still expects a non-null list and an in-range
        // position.
        return fragments == null ? 0 : fragments.size();
    }
}
