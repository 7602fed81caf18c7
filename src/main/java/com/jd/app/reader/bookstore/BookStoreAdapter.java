/*
 * Feeds a ViewPager one page per channel entry, creating a BSWebChannelPageFragment for each index
 * with its channel, the pager and the shared page listener. Page titles come from each channel's
 * name. Because getItemPosition answers POSITION_NONE for every page, notifyDataSetChanged makes
 * the pager drop and recreate all pages, so changes to the channel list are picked up.
 */
package com.jd.app.reader.bookstore;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.app.reader.bookstore.channel.BSWebChannelPageFragment;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelInfoEntity;

import java.util.List;

public class BookStoreAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so getCount and getItem read whatever the list holds at call time.
     */
    private List<BSChannelInfoEntity> channels;
    private final BSWebChannelPageFragment.PageListener pageListener;
    private final ViewPager viewPager;

    public BookStoreAdapter(FragmentManager fragmentManager, List<BSChannelInfoEntity> channels,
                            ViewPager viewPager,
                            BSWebChannelPageFragment.PageListener pageListener) {
        super(fragmentManager);
        this.channels = channels;
        this.pageListener = pageListener;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Fragment getItem(int index) {

        if (index < 0 || index >= channels.size()) {
            return null;
        }

        BSChannelInfoEntity channel = channels.get(index);

        // A new fragment is built per call; FragmentStatePagerAdapter decides when to call this
        // and restores any saved fragment state into it.
        BSWebChannelPageFragment bSWebChannelPageFragment = new BSWebChannelPageFragment(channel, viewPager);
        bSWebChannelPageFragment.setPageListener(pageListener);
        return bSWebChannelPageFragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {

        BSChannelInfoEntity channel = channels.get(position);

        return channel.getName();

    }

    /**
     * 当有新的数据源进来时，绑定一下
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
