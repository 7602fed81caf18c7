/*
 * Hosts the bookstore's channel tabs: a ViewPager of BSWebChannelPageFragment pages driven by
 * BookStoreAdapter, a MagicIndicator title strip, and a search bar, cart badge and all-channel
 * entry above them. loadChannels dispatches a GetChannelDataEvent whose callback fills
 * channelEntity and channelInfos, picks currentChannelId, then calls setupViewPager.
 * setupViewPager rebuilds the adapter and navigator and colors the screen from the selected
 * channel. The page-change listener keeps currentChannelId in sync and stores it in preferences
 * for non-team users. EventBus handlers for login, logout, network, cart and channel-edit events
 * re-run these steps, and channelInfos is saved and restored with instance state so a recreated
 * view can rebuild the pager before any reload.
 */
package com.jd.app.reader.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jd.app.reader.bookstore.event.PreferenceFilterEvent;
import com.jd.app.reader.bookstore.event.StubHolder;
import com.jd.app.reader.bookstore.util.BitmapDecoder;
import com.jd.app.reader.bookstore.channel.BSWebChannelPageFragment;
import com.jd.app.reader.bookstore.search.SearchActivity;
import com.jd.app.reader.bookstore.view.MutipleTouchViewPager;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelInfoEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.book.GetChannelDataEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.event.ChannelRefreshEvent;
import com.weltetia.app.reader.tools.event.ExitLoginEvent;
import com.weltetia.app.reader.tools.event.RecommendRefreshEvent;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.NetworkEvent;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.Waiter;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.data.account.UserManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookStoreFragment extends BaseFragment implements View.OnClickListener, BSWebChannelPageFragment.PageListener {

    /**
     * Ordered channel list backing the pager. It is cleared and refilled in place, so an adapter
     * built over it keeps seeing the same list object, and it is the list onSaveInstanceState
     * writes out.
     */
    private ArrayList<BSChannelInfoEntity> channelInfos = new ArrayList<BSChannelInfoEntity>();
    /**
     * Passed to setOffscreenPageLimit so up to this many pages on each side of the current one
     * stay alive instead of being destroyed on swipe.
     */
    private int pageLimit = 10;
    private BookStoreAdapter pagerAdapter;
    private ViewStub guideViewStub;
    private MutipleTouchViewPager viewPager;
    private RelativeLayout mainLayout;
    private LinearLayout searchLayout;
    private TextView searchWords;
    private RelativeLayout shoppingCartLayout;
    private TextView shoppingCartNum;
    private EmptyLayout emptyLayout;
    private RoundedImageView teamIcon;
    /**
     * Cid of the selected channel. It starts at 0 and is set to -1 on logout or login change so
     * the next channel response is not dismissed as unchanged; any value at or below zero makes
     * loadChannels fall back to the first user channel.
     */
    private int currentChannelId;
    /**
     * Last channel response, or the edited copy of it. While it is null the screen counts as not
     * loaded, and the hidden-state, network and error-retry paths reload.
     */
    private BSChannelEntity channelEntity;
    private RelativeLayout allChannelLayout;
    private RelativeLayout channelGuideLayout;
    private CommonNavigatorAdapter navigatorAdapter;
    private MagicIndicator magicIndicator;
    /**
     * Kept so bindListeners can remove the previous listener before adding a new one.
     * bindListeners runs from both onCreateView and setupViewPager, and without the removal each
     * rebuild would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View rootView;
    /**
     * Consulted before opening the channel editor; the click goes ahead only when isCancelled
     * reports true.
     */
    protected Waiter clickGuard = new IntervalTimer();
    /**
     * Routes the four clickable areas by view id. The cart opens the cart only with a valid token
     * and otherwise the login screen. The all-channel entry needs a loaded channelEntity, captures
     * the pager as a background image and passes both to the channel editor. The guide overlay
     * writes its preference flag as false so setupViewPager won't inflate it again, then hides
     * itself.
     */
    @Override
    public void onClick(View v) {
        if (R.id.mSearchLayout == v.getId()) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (R.id.mShoppingCartLayout == v.getId()) {
            if (UserManager.getInstance().hasValidToken()) {
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SHOPPINGCART_ACTIVITY);
            } else {
                ActivityLauncher.startActivity(getActivity(),
                        ActivityTag.JD_LOGIN_ACTIVITY);
            }
        } else if (R.id.mAllChannelLayout == v.getId()) {
            if (channelEntity == null) {
                return;
            }
            if (!clickGuard.isCancelled()) {
                return;
            }

            // Stays null if the snapshot fails. Any Exception or OutOfMemoryError from the drawing
            // cache or the conversion is printed, and the editor still opens, only without a
            // background.
            byte[] background = null;
            try {
                // Destroying first forces buildDrawingCache to render the current page rather than
                // reuse an older cache.
                viewPager.destroyDrawingCache();
                viewPager.buildDrawingCache(true);
                Bitmap snapshot = viewPager.getDrawingCache(true);
                background = BitmapDecoder.bitmapToBytes(snapshot);
                // The bitmap is recycled right after conversion; only the byte array goes into the
                // bundle.
                snapshot.recycle();
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("extra_store_type", 0);
            bundle.putSerializable("channelData", channelEntity);
            // The image is attached only when it is under 128 * 1024 = 131072 bytes; a larger
            // snapshot is left out of the bundle.
            if (background != null && background.length * 8 / 8 < 128 * 1024) {
                bundle.putByteArray("channelBG", background);
            }
            ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKSTORE_EDIT_CHANNEL_ACTIVITY, bundle);
        } else if (R.id.mChannelGuideLayout == v.getId()) {
            SpUtils.putBoolean(getActivity(), SpKey.BOOKSTORE_CHANNEL_GUIDE, false);
            channelGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout and builds the title-strip adapter. It then either rebuilds the pager
     * from a restored channel list or starts a channel load. The search hint update and the cart
     * count request run on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bookstore_fragment_main, container, false);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mMainLayout);
        viewPager = (MutipleTouchViewPager) rootView.findViewById(R.id.mViewPager);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magicIndicator);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.mSearchLayout);
        searchWords = (TextView) rootView.findViewById(R.id.searchWords);
        RelativeLayout topSearchLayout = (RelativeLayout) rootView.findViewById(R.id.topSearchLayout);
        shoppingCartLayout = (RelativeLayout) rootView.findViewById(R.id.mShoppingCartLayout);
        shoppingCartNum = (TextView) rootView.findViewById(R.id.mShoppingCartNum);
        allChannelLayout = (RelativeLayout) rootView.findViewById(R.id.mAllChannelLayout);
        guideViewStub = (ViewStub) rootView.findViewById(R.id.mViewStub);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.mEmptyLayout);
        teamIcon = (RoundedImageView) rootView.findViewById(R.id.mTeamIcon);
        // Created once per view and reused by every CommonNavigator that setupViewPager and the
        // channel-edit handler create. Its count reads the pager's current adapter, so it is 0
        // until setupViewPager has installed one.
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // pagerAdapter may still be null or the index out of range. Any failure is printed
                // and the tab is left without text rather than breaking the strip.
                try {
                    colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_272726));
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_FF93918C));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping a title smooth-scrolls to its page, which then fires
                            // onPageSelected to update the channel id and colors.
                            viewPager.setCurrentItem(index, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is 2dp tall and 20dp wide, converted to pixels for this context.
                indicator.setLineHeight(ScreenUtils.dip2px(context, 2));
                indicator.setLineWidth(ScreenUtils.dip2px(context, 20));
                indicator.setMode(2);
                indicator.setColors(context.getResources().getColor(R.color.color_272726));
                return indicator;
            }

        };

        // After recreation the saved list replaces the field's empty list. If the bundle has no
        // such entry this yields null, which the next check treats like an empty list, so channels
        // are loaded instead.
        if (savedInstanceState != null) {
            channelInfos = savedInstanceState.getParcelableArrayList("channelList");
        }
        if (null != channelInfos && channelInfos.size() > 0) {
            setupViewPager();
        } else {
            loadChannels();
        }
        updateSearchHint();
        RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
        bindListeners();
        return rootView;
    }

    /**
     * 搜索推荐词更新
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendRefreshEvent event) {
        // Re-reads the cached recommendation, so the hint follows whatever was last written to the
        // cache.
        updateSearchHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the status bar takes the current channel's background color.
        // A channel list that never loaded, including one restored only from saved state, is
        // fetched.
        if (!hidden) {
            applyBackgroundColor();

            if (channelEntity == null) {
                loadChannels();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("channelList", channelInfos);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint only to the child page whose channel matches
        // currentChannelId, stopping at the first match. Nothing is forwarded before the fragment
        // is added or while it has no child fragments.
        super.setUserVisibleHint(isVisibleToUser);
        if(!isAdded()){
            return;
        }
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list.size() <= 0) {
            return;
        }
        for (Fragment fg : list) {
            if (fg instanceof BSWebChannelPageFragment) {
                BSWebChannelPageFragment fragment = (BSWebChannelPageFragment) fg;
                BSChannelInfoEntity info = fragment.getChannelInfo();
                if (info != null && currentChannelId == info.getCid()) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                    break;
                }
            }
        }
    }

    /**
     * Colors the screen from the selected channel's entry in the channel map. Both colors start as
     * default_bg, and a null entity, a missing channel or an unparsable color string leaves the
     * defaults. For example, a title color of "#FF3B30" with a background of "" sets the title
     * color first; parsing "" then throws, so the background stays default_bg. The navigator
     * lookups are guarded separately because the navigator or the current title view may not exist
     * yet.
     */
    private void updateChannelColors() {
        int bgColor = getResources().getColor(R.color.default_bg);
        int titleColor = getResources().getColor(R.color.default_bg);
        try {
            titleColor = Color.parseColor(channelEntity.getData().getChannelMap().get(currentChannelId).getTitleColor());
            bgColor = Color.parseColor(channelEntity.getData().getChannelMap().get(currentChannelId).getBackgroundColor());
        } catch (Exception e) {

        }

        try {
            CommonNavigator navigator = (CommonNavigator) magicIndicator.getNavigator();
            LinePagerIndicator indicator = (LinePagerIndicator) navigator.getPagerIndicator();
            indicator.setColors(titleColor);

            // Only the current title's selected color changes; other titles keep whatever selected
            // color they last received.
            ColorTransitionPagerTitleView v = (ColorTransitionPagerTitleView) navigator.getPagerTitleView(viewPager.getCurrentItem());
            v.setSelectedColor(titleColor);
        } catch (Throwable e) {

        }

        // The main layout, the empty view and the status bar all share the background color.
        mainLayout.setBackgroundColor(bgColor);
        emptyLayout.setBackgroundColor(bgColor);
        setStatusBarColor(bgColor);
    }

    /**
     * Unlike updateChannelColors, this sets only the status bar color and calls applySystemUi; the
     * layouts are left unchanged.
     */
    private void applyBackgroundColor() {
        final int bgColor = getCurrentBackgroundColor();
        setStatusBarColor(bgColor);
        applySystemUi();
    }

    /**
     * Same lookup as updateChannelColors. It returns default_bg when the entity, the channel or
     * the color string is missing or invalid.
     */
    private int getCurrentBackgroundColor() {
        int bgColor = getResources().getColor(R.color.default_bg);
        try {
            bgColor = Color.parseColor(channelEntity.getData().getChannelMap().get(currentChannelId).getBackgroundColor());
        } catch (Exception e) {
        }

        return bgColor;
    }

    /**
     * Rebuilds the whole pager from channelInfos. Team users get the team icon instead of the cart
     * and all-channel entry, and the search bar margins change to match. Then a new adapter and
     * CommonNavigator are installed, the selection is restored, colors are applied, the one-time
     * guide is considered and listeners are rebound. It uses whatever channelInfos holds at the
     * time, so the logout and login-change handlers call it before loadChannels refills the list.
     */
    private void setupViewPager() {
        RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams)
                searchLayout.getLayoutParams();

        if (UserManager.getInstance().isTeamUser()) {
            shoppingCartLayout.setVisibility(View.GONE);
            allChannelLayout.setVisibility(View.GONE);
            // Team-layout margins are 14dp left and 16dp right, against 14dp left and -2dp right
            // in the regular layout.
            searchLayoutParams.setMargins(ScreenUtils.dip2px(application, 14), 0, ScreenUtils.dip2px(application, 16), 0);

            if(UserManager.getInstance().getTeamInfo() != null) {
                teamIcon.setVisibility(View.VISIBLE);
                // The default logo shows until the square logo bitmap loads; a failed load keeps
                // it.
                teamIcon.setImageResource(R.mipmap.team_default_logo);
                PersonalCenterUserDetailInfoEntity.TeamBean teamBean = UserManager.getInstance().getTeamInfo();
                ImageLoader.loadBitmap(getActivity(), teamBean.getLogoSquare(), new ImageLoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        teamIcon.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed() {
                    }
                });

                teamIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps that RapidClickGuard reports as too rapid, then asks the
                        // router for the experience page target and opens it.
                        if (RapidClickGuard.isRapidClick()) {
                            return;
                        }
                        DataRequest openExperienceEvent = new OpenExperienceEvent();
                        openExperienceEvent.setCallBack(new OpenBookEvent.OpenBookCallback(BookStoreFragment.this) {
                            @Override
                            public void onSuccess(RouteTarget target) {
                                ActivityTag tag = target.getTag();
                                Bundle bundle = target.getExtras();
                                // The four display flags are added only when the target carries
                                // extras; with a null bundle the activity starts without them.
                                if (bundle != null) {
                                    bundle.putInt("toolBarState", 1);
                                    bundle.putInt("url_from", 2);
                                    bundle.putInt("content_type", 0);
                                    bundle.putInt("navBarType", 2);
                                }
                                ActivityLauncher.startActivity(BookStoreFragment.this.getActivity(), tag, bundle);
                            }

                            @Override
                            public void onFail(int code, String message) {

                            }
                        });
                        RequestDispatcher.dispatch(openExperienceEvent);
                    }
                });
            }
        } else {
            teamIcon.setVisibility(View.GONE);
            allChannelLayout.setVisibility(View.VISIBLE);
            shoppingCartLayout.setVisibility(View.VISIBLE);
            searchLayoutParams.setMargins(ScreenUtils.dip2px(application, 14), 0, ScreenUtils.dip2px(application, -2), 0);
        }
        searchLayout.setLayoutParams(searchLayoutParams);

        mainLayout.setVisibility(View.VISIBLE);
        // A fresh adapter over the shared channelInfos list and the child fragment manager.
        pagerAdapter = new BookStoreAdapter(getChildFragmentManager(), channelInfos, viewPager, this);
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator =new CommonNavigator(getContext());
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolls and selections.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Posted so the selection is applied on a later pass of the main loop, after the new
        // adapter has been set. indexOfChannel falls back to index 0 when the id is not in the
        // list.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(indexOfChannel(currentChannelId));

            }
        });


        viewPager.setOffscreenPageLimit(pageLimit);
        updateChannelColors();
        // The guide shows only while its preference is still true, the stub has not been inflated
        // yet (an inflated ViewStub has no parent) and the user is not a team user. Otherwise an
        // already inflated guide is looked up again and hidden for team users.
        if (SpUtils.getBoolean(getActivity(), SpKey.BOOKSTORE_CHANNEL_GUIDE, true) && (null != guideViewStub && null != guideViewStub.getParent()) && !UserManager.getInstance().isTeamUser()) {
            guideViewStub.inflate();
            channelGuideLayout = (RelativeLayout) rootView.findViewById(R.id.mChannelGuideLayout);
            channelGuideLayout.setOnClickListener(this);
            channelGuideLayout.setVisibility(View.VISIBLE);
        } else {
            channelGuideLayout = (RelativeLayout) rootView.findViewById(R.id.mChannelGuideLayout);
            if (channelGuideLayout != null && UserManager.getInstance().isTeamUser()) {
                channelGuideLayout.setVisibility(View.GONE);
            }
        }

        bindListeners();
    }

    /**
     * Attaches this fragment's click handler to the search, cart and all-channel views, replaces
     * the pager's page-change listener and sets the retry action of the empty view.
     */
    private void bindListeners() {
        searchLayout.setOnClickListener(this);
        shoppingCartLayout.setOnClickListener(this);
        allChannelLayout.setOnClickListener(this);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Out-of-range positions are ignored so a stale position never indexes the list.
                if (position < 0 || position >= channelInfos.size())
                    return;
                currentChannelId = channelInfos.get(position).getCid();
                updateChannelColors();
                if(!UserManager.getInstance().isTeamUser()) {
                    // Team users never overwrite the stored channel id.
                    SpUtils.putInt(application, SpKey.STORE_CHANNEL_ID, currentChannelId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // Retry reloads only when a network is available; otherwise a throttled error
                // toast is shown.
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    loadChannels();
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),getString(R.string.network_connect_error));
                }
            }
        });
    }

    /**
     * 加载频道列表数据
     **/
    private void loadChannels() {
        // The loading state appears only on a first load; with data already shown, the refresh
        // runs behind the current pages.
        if (null == channelEntity) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }
        // loadType is 1 when no network is available and 2 otherwise, and is passed to
        // GetChannelDataEvent as is.
        int loadType = 1;
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            loadType = 2;
        }
        DataRequest getChannelDataEvent = new GetChannelDataEvent(loadType);
        getChannelDataEvent.setCallBack(new GetChannelDataEvent.GetChannelDataCallback(BookStoreFragment.this) {
            @Override
            public void onSuccess(BSChannelEntity result) {
                // A response matching the current data is dropped without touching the pager,
                // unless currentChannelId is -1, which the logout and login-change handlers set to
                // force a rebuild.
                if (currentChannelId != -1 && isSameChannelData(result)) {
                    return;
                }

                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                channelEntity = result;
                channelInfos.clear();
                List<Integer> channelIds = channelEntity.getData().getUserChannel();
                // With no user channels in the response, team users fall back to channel 333 and
                // everyone else to 100 through 500 in steps of 100.
                if (null == channelIds || channelIds.size() == 0) {
                    channelIds = new ArrayList<>();
                    if (UserManager.getInstance().isTeamUser()) {
                        channelIds.add(333);
                    } else {
                        channelIds.add(100);
                        channelIds.add(200);
                        channelIds.add(300);
                        channelIds.add(400);
                        channelIds.add(500);
                    }
                }
                // The stored selection from preferences is kept if it appears among the mapped
                // channels. With stored 300 and channels [100, 200, 300], currentChannelId becomes
                // 300. Ids with no map entry are skipped, so channelInfos can be shorter than
                // channelIds.
                final int cid = SpUtils.getInt(application, SpKey.STORE_CHANNEL_ID, -1);
                Map<Integer, BSChannelInfoEntity> channelMap = channelEntity.getData().getChannelMap();
                for (int i = 0;i<channelIds.size();i++) {
                    BSChannelInfoEntity info = channelMap.get(channelIds.get(i));
                    if (null != info) {
                        channelInfos.add(info);
                        if (info.getCid() == cid)
                            currentChannelId = cid;
                    }
                }
                // When currentChannelId is still zero or negative, for example -1 after logout
                // with no matching stored id, the first id in channelIds is chosen.
                if(currentChannelId  <= 0){
                    currentChannelId = channelIds.get(0);
                }

                if(!UserManager.getInstance().isTeamUser()){
                    SpUtils.putInt(application, SpKey.STORE_CHANNEL_ID, currentChannelId);
                }

                setupViewPager();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Error code 3 also opens the login screen. The empty view then shows no-network
                // only if nothing was ever loaded; otherwise it is hidden and the old pages stay.
                if (errorCode == 3) {
                    if (null != activity) {
                        ActivityLauncher.startActivity(activity,
                                ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }
                if (null == channelEntity) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                }
            }
        });
        RequestDispatcher.dispatch(getChannelDataEvent);
    }

    /**
     * 从缓存读取搜索推荐
     **/
    private void updateSearchHint() {
        // Team users always get the default search tip. Others get the name of the first search
        // bar item from the cached recommendation JSON, or the default tip when the entry is
        // empty, parses to null or lists no items.
        if (UserManager.getInstance().isTeamUser()) {
            setSearchHint("");
        } else {
            StringBuilder builder = new StringBuilder();
            String jsonStr = CacheUtils.get("bookstore_search_recommend");
            if (!StringUtil.isEmpty(jsonStr)) {
                SearchRecommendEntity entity = JsonUtils.fromJson(jsonStr, SearchRecommendEntity.class);
                if (entity != null && entity.getData() != null && entity.getData().getSearchBarItem() != null
                        && entity.getData().getSearchBarItem().size() > 0) {
                    builder.append(entity.getData().getSearchBarItem().get(0).getName());
                }
            }
            setSearchHint(builder.toString());
        }
    }

    /**
     * 缓存频道数据
     **/
    private void saveChannelCache() {
        // Serialises channelEntity and stores it under "bookstore_channel_" plus the hash of the
        // user's pin, or under "bookstore_channel" when there is no pin. When offline it also sets
        // the NEED_UPLOAD_LOCAL_CHANNEL flag.
        String jsonString = JsonUtils.toJson(channelEntity);
        if (!TextUtils.isEmpty(jsonString)) {
            if (!NetWorkUtils.isNetworkAvailable(getActivity()))
                SpUtils.putBoolean(getActivity(), SpKey.NEED_UPLOAD_LOCAL_CHANNEL,
                        true);
            String pin = UserManager.getInstance().getPin();
            if (!TextUtils.isEmpty(pin)) {
                CacheUtils.put("bookstore_channel_" + pin.hashCode(), jsonString);
            } else {
                CacheUtils.put("bookstore_channel", jsonString);
            }
        }
    }

    /**
     * 频道编辑界面保存结果刷新操作
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PreferenceFilterEvent event) {
        // Only type 0 events apply, and only once channel data exists. The edited ids replace the
        // user and unselected lists in channelEntity, channelInfos is rebuilt in the new order
        // from the channel map, and a new adapter and navigator are installed.
        super.onEventMainThread(event);
        if (event.getType() != 0)
            return;
        List<Integer> ids = event.getIds();
        List<Integer> excludeId = event.getExcludeIds();
        if (null == channelEntity)
            return;
        channelEntity.getData().setUserChannel(ids);
        channelEntity.getData().setUnselectedChannel(excludeId);
        channelInfos.clear();
        List<Integer> channelIds = channelEntity.getData().getUserChannel();
        Map<Integer, BSChannelInfoEntity> channelMap = channelEntity.getData().getChannelMap();
        // Every id contributes its map entry, in the edited order.
        for (int i = 0; i < channelIds.size(); i++) {
            BSChannelInfoEntity info = channelMap.get(channelIds.get(i));
            channelInfos.add(info);
        }
        pagerAdapter = new BookStoreAdapter(getChildFragmentManager(), channelInfos, viewPager, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pageLimit);
        CommonNavigator commonNavigator =new CommonNavigator(getContext());
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // After 50ms the previous selection is restored. Index 0 covers both a channel that is now
        // first and one that was removed, so currentChannelId is reset to the first user channel
        // before the page and colors are applied.
        magicIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                int channelIndex = indexOfChannel(currentChannelId);
                if (channelIndex == 0) {
                    currentChannelId = channelEntity.getData().getUserChannel().get(0);
                }
                viewPager.setCurrentItem(channelIndex);
                updateChannelColors();

            }
        },50);

        viewPager.setOffscreenPageLimit(pageLimit);
        // The edited layout is written to cache after the pager is rebuilt.
        saveChannelCache();
    }

    /**
     * 比较数据是否相同（最新数据与当前数据）
     **/
    private boolean isSameChannelData(BSChannelEntity newEntity) {
        // Returns true only when every channel id in the current map still exists in the new map
        // and the two user channel lists are equal in order. For example, current [100, 200]
        // against new [200, 100] counts as different. New channels added to the map do not make
        // the data differ, and a null map on either side skips the key check.
        if (channelEntity == null || newEntity == null)
            return false;
        BSChannelEntity.Data data = channelEntity.getData();
        BSChannelEntity.Data newData = newEntity.getData();
        if (data == null || newData == null)
            return false;
        //判断原有频道是否都在新数据中
        Map<Integer, BSChannelInfoEntity> channelMap = data.getChannelMap();
        Map<Integer, BSChannelInfoEntity> newChannelMap = newData.getChannelMap();
        if (channelMap != null && newChannelMap != null) {
            Iterator<Integer> iterator = channelMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer cid = iterator.next();
                if (!newChannelMap.containsKey(cid)) {
                    return false;
                }
            }
        }

        List<Integer> userChannels = data.getUserChannel();
        List<Integer> newUserChannels = newData.getUserChannel();
        if (userChannels == null)
            return false;
        //判断各频道排序是否一致
        return userChannels.equals(newUserChannels);
    }

    /**
     * Linear search for the position of cid in channelInfos. It returns 0 when the id is absent,
     * which callers cannot tell apart from a match at the first position.
     */
    private int indexOfChannel(int cid) {
        for (int i = 0; i < channelInfos.size(); i++) {
            if (channelInfos.get(i).getCid() == cid) {
                return i;
            }
        }

        return 0;
    }

    /**
     * An empty hint shows the default search_tip string; nothing happens before the text view
     * exists.
     */
    private void setSearchHint(String hint) {
        if (searchWords != null) {
            if (StringUtil.isEmpty(hint)) {
                searchWords.setText(getResources().getString(R.string.search_tip));
            } else {
                searchWords.setText(hint);
            }
        }
    }

    /**
     * 购物车数目更新
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShoppingCarAmountEvent event) {

        // Counts above 99 show an ellipsis character, 1 to 99 show the number, and zero or less
        // hides the badge. For example, 120 shows the ellipsis and 42 shows "42".
        int result = event.getCount();
        if (result > 0 && shoppingCartNum != null) {
            shoppingCartNum.setVisibility(View.VISIBLE);
            if (result > 99) {
                shoppingCartNum.setText("\u2026");
            } else {
                shoppingCartNum.setText(result + "");
            }
        } else if (shoppingCartNum != null) {
            shoppingCartNum.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        // currentChannelId is not reset here, so the same-data check in onSuccess can still skip
        // the rebuild.
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent event) {
        // Resetting to -1 makes the next channel response rebuild the pager even if it matches,
        // and lets the stored or first channel be chosen. The pager is first rebuilt from the
        // current list with the layout for the current user state.
        currentChannelId = -1;
        setupViewPager();
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StubHolder holder) {
        holder.getValue();
        // 始终抛出空指针异常
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelRefreshEvent event) {
        // An unchanged response is ignored by loadChannels unless currentChannelId is -1.
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // Only a reconnect while nothing has loaded triggers a reload.
        if(channelEntity == null && event.isConnected()){
            //若果频道列表还是空, 但在重新获得网络连接时, 自动重新加载网络
            loadChannels();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        // Returns early once the fragment is destroyed. Otherwise it does the same reset, rebuild
        // and reload as logout, plus a search hint refresh, since team users get a different hint.
        if(isFragmentDestroyed()){
            return;
        }
        currentChannelId = -1;
        updateSearchHint();
        setupViewPager();
        loadChannels();
    }
}
