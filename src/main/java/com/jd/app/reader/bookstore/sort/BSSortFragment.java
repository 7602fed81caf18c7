/*
 * Shows the category screen as one tab per top-level category in a ViewPager with a
 * SlidingTabLayout, above a header that differs for team users. onCreateView binds views, applies
 * the header state, sets the search hint and starts loadSortData. On a non-empty response,
 * loadSortData stores sortEntity and calls createPageLabel, which builds one BSSortPageFragment
 * per category. Selecting a tab recolours the title, indicator, root background and status bar.
 * EventBus handlers update the cart badge and search hint, and they reload data when the network
 * returns or the login state changes; sortEntity being null is what marks "nothing loaded yet".
 */
package com.jd.app.reader.bookstore.sort;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jd.app.reader.bookstore.event.SortEvent;
import com.jd.app.reader.bookstore.entity.BSOneSortEntity;
import com.jd.app.reader.bookstore.entity.BSSortEntity;
import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.jd.app.reader.bookstore.view.MutipleTouchViewPager;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.page.RouteMarker;
import com.weltetia.app.reader.router.page.RouteCallbackMarker;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.event.RecommendRefreshEvent;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.event.NetworkEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类页Fragment
 */
public class BSSortFragment extends BaseFragment implements RouteMarker, BookstoreMarker, RouteCallbackMarker, View.OnClickListener {

    /**
     * Tab to open first, read from the "tagSortPageIndex" argument; createPageLabel resets it to 0
     * when it is not below the category count.
     */
    private int tagSortPageIndex = 0;

    private SlidingTabLayout slidingTabLayout;
    private MutipleTouchViewPager viewPager;
    /**
     * Stays null until a response with a non-empty category list arrives; onFail and the
     * NetworkEvent handler use null to mean no tabs are shown yet.
     */
    private BSSortEntity sortEntity;
    private EmptyLayout emptyLayout;

    // 搜索框
    private RelativeLayout searchTopBarLayout;
    private TextView shoppingCartNumView;

    /**
     * Set from the "hideSearchBar" argument in applyHeaderState. When true, the status bar and tab
     * strip background are forced to white regardless of the selected tab.
     */
    private boolean hideSearchBar;

    /**
     * Read from arguments only in the team-user branch of applyHeaderState; otherwise it keeps its
     * earlier value, false at first.
     */
    private boolean showSearchBarInMain;

    private ViewStub teamViewStub;
    /**
     * Assigned only when the stub inflates in the team branch; it stays null for a user who was
     * never a team user, hence the null check in the other branch.
     */
    private View teamBarView;
    private LinearLayout searchLayout;
    private TextView searchWordsView;

    private RelativeLayout rootLayout;

    private RoundedImageView teamIconView;

    // 标签栏外层布局
    private RelativeLayout tabParentLayout;
    /**
     * Kept so that the next createPageLabel can remove it before adding a fresh one; otherwise
     * each reload would stack another listener on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 创建标签对应的分类页面
     */
    private void createPageLabel() {
        // The search bar is shown only for non-team users and only when the hideSearchBar argument
        // is false.
        if (!hideSearchBar) {
            if (!UserManager.getInstance().isTeamUser()) {
                searchTopBarLayout.setVisibility(View.VISIBLE);
            }
        }
        List<Fragment> fragments = new ArrayList<Fragment>();
        String[] labelNames = BaseApplication.getInstance().getResources().getStringArray(R.array.the_primary_classification);
        List<BSOneSortEntity> categoryList = sortEntity.getData().getCategoryList();

        // Category names are overwritten by index from a local string array. For example, with 3
        // categories and 2 labels, the first two are renamed and the third keeps its server name.
        for (int i = 0; i < categoryList.size(); i++) {
            BSOneSortEntity category = categoryList.get(i);
            if (i < labelNames.length) {
                category.setName(labelNames[i]);
            }

            fragments.add(new BSSortPageFragment(category));
        }
        // A single category hides the tab strip, leaving only the page.
        if (fragments.size() == 1) {
            slidingTabLayout.setVisibility(View.GONE);
        } else {
            slidingTabLayout.setVisibility(View.VISIBLE);
        }

        viewPager.setAdapter(new SortAdapter(getChildFragmentManager(), fragments, categoryList));

        // Clamps a requested index that is beyond the loaded categories, for example 3 with 2
        // categories, back to the first tab.
        if (tagSortPageIndex >= categoryList.size()) {
            tagSortPageIndex = 0;
        }

        // The tab strip is attached first and the page selected next, so that updateTabColors can
        // find the title view for the starting index.
        slidingTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(tagSortPageIndex);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        updateTabColors(tagSortPageIndex);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * Pager adapter over the prebuilt fragment list. The categories list only supplies titles,
     * with an empty title for an index beyond it.
     */
    public class SortAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<BSOneSortEntity> categories;

        public SortAdapter(FragmentManager fm, List<Fragment> fragments, List<BSOneSortEntity> categories) {
            super(fm);
            this.fragments = fragments;
            this.categories = categories;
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
            if (categories.size() > position) {
                return categories.get(position).getName();
            } else {
                return "";
            }
        }

        /**
         * Returning POSITION_NONE makes the pager drop and re-request every page when its data
         * changes, instead of keeping stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Chooses the header layout and status bar colour from the team-user flag and the arguments.
     * It runs from onCreateView and again after a login change, so every branch must handle views
     * that an earlier call already changed. getArguments() must be non-null here.
     */
    private void applyHeaderState() {
        //判断是否为团队
        if (UserManager.getInstance().isTeamUser()) {
            //团队用户，不显示搜索框
            searchTopBarLayout.setVisibility(View.GONE);
            setStatusBarColor(getResources().getColor(R.color.default_bg));
            // A ViewStub can be inflated only once; on a later call it throws, and the catch keeps
            // teamBarView from the first inflation.
            try {
                teamBarView = teamViewStub.inflate();
            } catch (Exception e) {
                teamViewStub.setVisibility(View.VISIBLE);
            }
            showSearchBarInMain = getArguments().getBoolean("SHOW_SEARCHBAR_IN_MAIN", false);
            // For team users, showSearchBarInMain takes precedence over hideSearchBar: it shows
            // the search bar and hides the team bar and cart count.
            hideSearchBar = getArguments().getBoolean("hideSearchBar", false);
            //团队用户切换到首页时展示
            if (showSearchBarInMain) {
                searchTopBarLayout.setVisibility(View.VISIBLE);
                teamBarView.setVisibility(View.GONE);
                setStatusBarColor(getResources().getColor(R.color.default_bg));
                shoppingCartNumView.setVisibility(View.GONE);
            } else if (hideSearchBar) {
                teamBarView.setVisibility(View.GONE);
                setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                teamBarView.setVisibility(View.VISIBLE);
                setStatusBarColor(getResources().getColor(R.color.default_bg));
            }
        } else {
            // A non-team user hides a team bar left over from an earlier team session.
            if (teamBarView != null) {
                teamBarView.setVisibility(View.GONE);
            }
            hideSearchBar = getArguments().getBoolean("hideSearchBar", false);
            if (hideSearchBar) {
                if (searchTopBarLayout != null) {
                    searchTopBarLayout.setVisibility(View.GONE);
                }
                setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                setStatusBarColor(getResources().getColor(R.color.default_bg));
            }
        }
        // Gives the empty/loading view a 120 dp bottom margin so that it sits above the bottom of
        // the page.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(getActivity(), 120));
        if (emptyLayout != null)
            emptyLayout.setLayoutParams(mLayoutParams);

        // Shows the default team logo first and swaps in the loaded bitmap; on failure the default
        // remains. This also replaces the fragment's own search click handler, so in this mode
        // search opens without the searchType extra.
        if (showSearchBarInMain) {
            if (UserManager.getInstance().getTeamInfo() != null) {
                teamIconView.setVisibility(View.VISIBLE);
                teamIconView.setImageResource(R.mipmap.team_default_logo);
                PersonalCenterUserDetailInfoEntity.TeamBean team = UserManager.getInstance().getTeamInfo();
                ImageLoader.displayWithCallback(getActivity(), team.getLogoSquare(), new ImageLoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        teamIconView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed() {
                    }
                });
                searchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SEARCH_ACTIVITY);
                    }
                });
            }

        }
    }

    /**
     * Shows the loading state and dispatches a SortEvent carrying the current connectivity flag,
     * then separately requests the cart amount.
     */
    private void loadSortData() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        DataRequest request = new SortEvent(NetWorkUtils.isNetworkConnected(getActivity()));
        request.setCallBack(new SortEvent.SortCallback(this) {
            @Override
            public void onSuccess(BSSortEntity data) {
                // A null data object, a null list or an empty list all show the no-data state and
                // leave sortEntity as it was.
                if (data.getData() == null) {
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon, getString(R.string.bookstore_sort_nodata));
                    return;
                }
                if (data.getData().getCategoryList() == null) {
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon, getString(R.string.bookstore_sort_nodata));
                    return;
                }
                if (data.getData().getCategoryList().size() == 0) {
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon, getString(R.string.bookstore_sort_nodata));
                    return;
                }
                // sortEntity must be assigned before createPageLabel, which reads the category
                // list from it.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                sortEntity = data;
                createPageLabel();
            }

            @Override
            public void onFail(int errorId, String errorMessage) {
                // An error state replaces the content only when nothing was loaded before; with
                // tabs already shown, a failed reload leaves them in place. An errorId of -1 shows
                // the no-network view, and any other error shows no-data.
                if (sortEntity == null) {
                    if (-1 == errorId) {
                        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                    } else {
                        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon, getString(R.string.bookstore_sort_nodata));
                    }
                }
            }
        });
        RequestDispatcher.dispatch(request);
        //请求购物车数量的接口
        RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
    }

    /**
     * 更新搜索词
     */
    private void updateSearchHint() {
        // Team users always get the default hint.
        if (UserManager.getInstance().isTeamUser()) {
            setSearchWords("");
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Uses the name of the first search-bar item from the cached recommendation JSON. A
        // missing cache, failed parse or empty item list leaves the builder empty, and
        // setSearchWords then shows the default tip.
        String fromJson = CacheUtils.get("bookstore_search_recommend");
        if (!StringUtil.isEmpty(fromJson)) {
            SearchRecommendEntity entity = JsonUtils.fromJson(fromJson, SearchRecommendEntity.class);
            if (entity != null && entity.getData() != null && entity.getData().getSearchBarItem() != null && entity.getData().getSearchBarItem().size() > 0) {
                SearchRecommendEntity.DataBean.SearchBarItemBean barItemBean = entity.getData().getSearchBarItem().get(0);
                builder.append(barItemBean.getName());
            }
        }
        setSearchWords(builder.toString());
    }

    @Override
    public void onClick(View v) {
        // Search opens with searchType 3. The cart requires a valid token and otherwise opens
        // login. The team icon dispatches an OpenExperienceEvent and starts the returned target.
        if (R.id.mSearchLayout == v.getId()) {
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 3);
            ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SEARCH_ACTIVITY, bundle);
        } else if (R.id.mShoppingCartLayout == v.getId()) {
            if (UserManager.getInstance().hasValidToken()) {
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SHOPPINGCART_ACTIVITY);
            } else {
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
            }
        } else if (v.getId() == R.id.mTeamIcon) {
            DataRequest event = new OpenExperienceEvent();
            event.setCallBack(new OpenBookEvent.OpenBookCallback(this) {
                @Override
                public void onSuccess(RouteTarget data) {
                    ActivityTag tag = data.getTag();
                    Bundle bundle = data.getExtras();
                    // The extra display flags are added only when the target carries a Bundle; a
                    // null Bundle is passed through as is.
                    if (bundle != null) {
                        bundle.putInt("toolBarState", 1);
                        bundle.putInt("url_from", 2);
                        bundle.putInt("content_type", 0);
                        bundle.putInt("navBarType", 2);
                    }
                    ActivityLauncher.startActivity(getActivity(), tag, bundle);
                }

                @Override
                public void onFail(int errorId, String errorMessage) {
                }
            });
            RequestDispatcher.dispatch(event);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null, since the starting tab index is read from it below.
        View view = inflater.inflate(R.layout.bookstore_fragmet_sort_page, container, false);
        teamIconView = (RoundedImageView) view.findViewById(R.id.mTeamIcon);
        // 标签对应的分类页面
        tagSortPageIndex = getArguments().getInt("tagSortPageIndex", 0);
        // 搜索框
        searchTopBarLayout = (RelativeLayout) view.findViewById(R.id.mSearchTopBarView);
        tabParentLayout = (RelativeLayout) view.findViewById(R.id.mSlidingTabParentLayout);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.mSlidingTabLayout);
        viewPager = (MutipleTouchViewPager) view.findViewById(R.id.mViewPager);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        shoppingCartNumView = (TextView) view.findViewById(R.id.mShoppingCartNum);
        teamViewStub = (ViewStub) view.findViewById(R.id.tob_topbar_viewstub);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);

        searchLayout = (LinearLayout) view.findViewById(R.id.mSearchLayout);
        searchWordsView = (TextView) view.findViewById(R.id.searchWords);
        RelativeLayout shoppingCartLayout = (RelativeLayout) view.findViewById(R.id.mShoppingCartLayout);
        // Team users have no cart button, so the search box gets a 16 dp right margin; others get
        // -2 dp next to the cart.
        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        if (UserManager.getInstance().isTeamUser()) {
            shoppingCartLayout.setVisibility(View.GONE);
            searchParams.setMargins(ScreenUtils.dpToPx(getActivity(), 14), 0,
                    ScreenUtils.dpToPx(getActivity(), 16), 0);
        } else {
            searchParams.setMargins(ScreenUtils.dpToPx(getActivity(), 14), 0,
                    ScreenUtils.dpToPx(getActivity(), -2), 0);
        }
        searchLayout.setLayoutParams(searchParams);
        searchLayout.setOnClickListener(this);
        shoppingCartLayout.setOnClickListener(this);
        teamIconView.setOnClickListener(this);
        // Runs after every view above is found, because applyHeaderState changes the visibility of
        // the search bar, team stub and cart count.
        applyHeaderState();
        applySystemUi();
        // Retry reloads only when a network is available; otherwise it shows a throttled toast and
        // keeps the error view.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
                } else {
                    loadSortData();
                }
            }
        });
        // The hint comes from the cache and is set before the network request, so it appears
        // without waiting for the categories.
        updateSearchHint();
        loadSortData();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShoppingCarAmountEvent event) {
        int amount = event.getAmount();
        // The badge shows counts from 1 to 99 as digits and anything above 99 as the ellipsis
        // U+2026. For example, 5 shows "5", 120 shows "…", and 0 hides the badge.
        if (amount > 0 && shoppingCartNumView != null) {
            shoppingCartNumView.setVisibility(View.VISIBLE);
            if (amount > 99) {
                shoppingCartNumView.setText("\u2026");
            } else {
                shoppingCartNumView.setText(String.valueOf(amount));
            }
        } else {
            shoppingCartNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again, the status bar is white only when the search bar
            // is hidden and the user is not a team user; otherwise it uses the default background.
            if (hideSearchBar) {
                if (UserManager.getInstance().isTeamUser()) {
                    setStatusBarColor(getResources().getColor(R.color.default_bg));
                } else {
                    setStatusBarColor(getResources().getColor(R.color.white));
                }
            } else {
                setStatusBarColor(getResources().getColor(R.color.default_bg));
            }
            applySystemUi();
        }
    }

    /**
     * Tab 1 uses the man theme, tab 2 the woman theme and every other index the default colours.
     * The highlight goes to the selected title and indicator and the background to the root
     * layout. Only the selected title is recoloured here.
     */
    private void updateTabColors(int index) {
        int mainColor;
        int color;
        if (index == 1) {
            mainColor = BaseApplication.getJDApplication().getResources().getColor(R.color.man_theme_bg);
            color = BaseApplication.getJDApplication().getResources().getColor(R.color.man_theme_highlight);
        } else if (index == 2) {
            mainColor = BaseApplication.getJDApplication().getResources().getColor(R.color.woman_theme_bg);
            color = BaseApplication.getJDApplication().getResources().getColor(R.color.woman_theme_highlight);
        } else {
            mainColor = BaseApplication.getJDApplication().getResources().getColor(R.color.default_bg);
            color = BaseApplication.getJDApplication().getResources().getColor(R.color.main_text_color);
        }

        // getTitleView may throw for an index without a tab; the exception is printed so that the
        // indicator and background are still updated.
        try {
            slidingTabLayout.getTitleView(index).setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingTabLayout.setIndicatorColor(color);
        rootLayout.setBackgroundColor(mainColor);
        // With the search bar hidden, the status bar and tab strip stay white; otherwise the
        // status bar follows the selected tab's background.
        if (hideSearchBar) {
            setStatusBarColor(getResources().getColor(R.color.white));
            tabParentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            setStatusBarColor(mainColor);
        }
    }

    /**
     * An empty word falls back to the search_tip string; nothing happens if the view is not bound
     * yet.
     */
    private void setSearchWords(String word) {
        if (searchWordsView != null) {
            if (StringUtil.isEmpty(word)) {
                searchWordsView.setText(getResources().getString(R.string.search_tip));
            } else {
                searchWordsView.setText(word);
            }
        }
    }

    /**
     * 监听推荐热词改变的事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendRefreshEvent event) {
        updateSearchHint();
    }

    /**
     * 网络状态改变事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // Reloads only when nothing was shown before and the network is back, so a connectivity
        // change does not rebuild tabs that are already loaded.
        if (sortEntity == null && event.isConnected()) {
            loadSortData();
        }
    }

    /**
     * 监听用户登录、退出、更新通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        // Skips the event when the fragment is detached; otherwise it refreshes the hint, the
        // category list and the header, since the team status may have changed with the login.
        if (getActivity() != null && isAdded()) {
            updateSearchHint();
            loadSortData();
            applyHeaderState();
        }
    }
}
