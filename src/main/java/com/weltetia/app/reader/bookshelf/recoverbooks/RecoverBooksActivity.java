/*
 * Shows the recoverable books screen: a toolbar whose back icon calls onBackPressed, and a
 * ViewPager of CommonRecoverBooksFragment pages, each built from a title and a type code. onCreate
 * fills the fragments list before it attaches TabPagerAdapter, which serves pages and titles from
 * the activity's own fields. Non-team users get four pages linked to a SlidingTabLayout. Team
 * users get a single page, and the tab strip is hidden.
 */
package com.weltetia.app.reader.bookshelf.recoverbooks;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.ArrayList;

public class RecoverBooksActivity extends BaseActivity implements OnTabSelectListener {

    private ViewPager viewPager;
    /**
     * Filled in onCreate and read by TabPagerAdapter. titles and recoverTypes are parallel, so
     * page i shows titles[i] and its fragment receives recoverTypes[i] as a string.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    private final String[] titles = {"出版", "网文", "有声", "漫画"};
    private final int[] recoverTypes = {1, 2, 4, 8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_books);
        ImageView mIvBackIcon = (ImageView) findViewById(R.id.toolBar_back_iv);
        mIvBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView mTvTitle = (TextView) findViewById(R.id.toolBar_title_tv);
        mTvTitle.setText(R.string.had_deleted_books_desc_str);
        viewPager = (ViewPager) findViewById(R.id.books_vp);
        if (!UserManager.getInstance().isTeamUser()) {
            SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
            for (int i = 0; i < titles.length; i++) {
                fragments.add(CommonRecoverBooksFragment.newInstance(titles[i], String.valueOf(recoverTypes[i])));
            }
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps two pages on each side alive, so from the first tab the second and third stay
            // in memory, and from either middle tab all four do.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setViewPager(viewPager);
            // The optional extra picks the starting tab by type: 1, 2, 4 and 8 map to tabs 0 to 3,
            // so 4 opens the third tab; any other value, including the -1 default, leaves the
            // first tab selected.
            if (null != getIntent() && getIntent().hasExtra("tagRecoverTypeKey")) {
                int recoverType = getIntent().getIntExtra("tagRecoverTypeKey", -1);
                if (recoverType == 1) {
                    viewPager.setCurrentItem(0);
                } else if (recoverType == 2) {
                    viewPager.setCurrentItem(1);
                } else if (recoverType == 4) {
                    viewPager.setCurrentItem(2);
                } else if (recoverType == 8) {
                    viewPager.setCurrentItem(3);
                }
            }
        } else {
            SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
            // This branch builds one page with type "1", sets no offscreen limit, and hides the
            // tab strip.
            fragments.add(CommonRecoverBooksFragment.newInstance("我的团队书籍", "1"));
            tabLayout.setVisibility(View.GONE);
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onTabSelect(int i) {
        
    }

    @Override
    public void onTabReselect(int i) {
        
    }

    /**
     * Pages come straight from the activity's fragments list, so that list must be complete before
     * setAdapter; titles are looked up in titles by position.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
