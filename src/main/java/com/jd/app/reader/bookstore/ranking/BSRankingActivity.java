package com.jd.app.reader.bookstore.ranking;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.app.reader.bookstore.entity.BSRankingEntity;
import com.jd.app.reader.bookstore.event.RankingEvent;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页: one tab per ranking type (route extra tagRankingPageIndex picks the first one shown),
 * each a BSRankingFragment with the type's rankings and category filters.
 */
public class BSRankingActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener {

    private CommonTopBarView topBarView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EmptyLayout emptyLayout;
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_activity_ranking);
        topBarView = findViewById(R.id.mTopBarView);
        tabLayout = findViewById(R.id.mTabLayout);
        viewPager = findViewById(R.id.mViewPager);
        emptyLayout = findViewById(R.id.mEmptyLayout);
        topBarView.setTitle(getString(R.string.bookstore_ranking_title));
        topBarView.setTopBarViewListener(this);
        pageIndex = getIntent().getIntExtra("tagRankingPageIndex", 0);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadRankingTypes();
            }
        });
        loadRankingTypes();
    }

    private void loadRankingTypes() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            return;
        }
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        RankingEvent event = new RankingEvent();
        event.setCallBack(new RankingEvent.RankingCallback(this) {
            @Override
            public void onSuccess(BSRankingEntity entity) {
                if (entity.getData() == null || entity.getData().isEmpty()) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NODATA);
                    return;
                }
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                showRankings(entity.getData());
            }

            @Override
            public void onFail(int errorCode, String message) {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    private void showRankings(final List<BSRankingEntity.Data> types) {
        final List<Fragment> fragments = new ArrayList<>();
        for (BSRankingEntity.Data type : types) {
            fragments.add(new BSRankingFragment(type.getType(), type.getRankList(), type.getCategoryList()));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return types.get(position).getName();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        if (pageIndex > 0 && pageIndex < fragments.size()) {
            viewPager.setCurrentItem(pageIndex, false);
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
    }
}
