/*
 * Shows the audio bookstore as a row of channel tabs over a pager of channel pages, with a search
 * bar, a cart badge, a team logo and an entry to the channel editor. loadChannels dispatches a
 * channel request, turns the reply into channelInfoList and a selected channelId, then calls
 * setupContent to build the pager, the tab strip and the colors. channelId is shared by every
 * step: page selection writes it, and it drives the colors, the saved preference and which child
 * page gets the visible hint. Event-bus handlers for login, logout, network and channel changes
 * all rerun loadChannels, while preference filtering rebuilds the pager directly.
 */
package com.jd.app.reader.bookstore.audio;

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

import com.jd.app.reader.bookstore.BookStoreAdapter;
import com.jd.app.reader.bookstore.channel.BSChannelEditorActivity;
import com.jd.app.reader.bookstore.channel.BSWebChannelPageFragment;
import com.jd.app.reader.bookstore.event.PreferenceFilterEvent;
import com.jd.app.reader.bookstore.search.SearchActivity;
import com.jd.app.reader.bookstore.util.BitmapDecoder;
import com.jd.app.reader.bookstore.view.MutipleTouchViewPager;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelInfoEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.book.GetChannelDataEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.router.event.team.GetTeamPageEvent;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.event.ChannelRefreshEvent;
import com.weltetia.app.reader.tools.event.ExitLoginEvent;
import com.weltetia.app.reader.tools.event.RecommendRefreshEvent;
import com.weltetia.app.reader.tools.event.ShoppingCarAmountEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.NetworkEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.Waiter;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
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

/**
 * Acts as the click listener for the search, cart, all-channel and guide views, and as the page
 * listener handed to each BookStoreAdapter.
 */
public class BookAudioFragment extends BaseFragment implements View.OnClickListener, BSWebChannelPageFragment.PageListener {
    private View contentView;
    private RelativeLayout mainLayout;
    private MutipleTouchViewPager viewPager;
    private MagicIndicator magicIndicator;
    private LinearLayout searchLayout;
    private TextView searchWordsText;
    private RelativeLayout shoppingCartLayout;
    private TextView shoppingCartNumText;
    private RelativeLayout allChannelLayout;
    private BookStoreAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
    private EmptyLayout emptyLayout;
    private RoundedImageView teamIcon;
    /**
     * Cid of the selected channel, not a pager index. A value of zero or less means no channel has
     * been chosen yet, and loadChannels then picks one.
     */
    private int channelId;
    /**
     * Last channel reply that was accepted. Null means nothing has loaded, which is what gates the
     * loading spinner, the no-network state, reloads on show or reconnect, and the editor entry.
     */
    private BSChannelEntity channelEntity;
    /**
     * The same list object is handed to every BookStoreAdapter built here. It is cleared and
     * refilled in place rather than replaced, except when restored from saved state.
     */
    private ArrayList<BSChannelInfoEntity> channelInfoList = new ArrayList<>();
    private int pageLimit = 10;
    /**
     * Kept so bindListeners can remove the previous listener before adding a new one.
     * bindListeners runs from onCreateView and again from setupContent, so without this each
     * reload would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.bookstore_fragment_main, container, false);
        mainLayout = contentView.findViewById(R.id.mMainLayout);
        viewPager = (MutipleTouchViewPager) contentView.findViewById(R.id.mViewPager);
        magicIndicator = (MagicIndicator) contentView.findViewById(R.id.magicIndicator);
        searchLayout = (LinearLayout) contentView.findViewById(R.id.mSearchLayout);
        searchWordsText = (TextView) contentView.findViewById(R.id.searchWords);
        RelativeLayout topSearchLayout = contentView.findViewById(R.id.topSearchLayout);
        shoppingCartLayout = (RelativeLayout) contentView.findViewById(R.id.mShoppingCartLayout);
        shoppingCartNumText = (TextView) contentView.findViewById(R.id.mShoppingCartNum);
        allChannelLayout = (RelativeLayout) contentView.findViewById(R.id.mAllChannelLayout);
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.mViewStub);
        emptyLayout = contentView.findViewById(R.id.mEmptyLayout);
        teamIcon = contentView.findViewById(R.id.mTeamIcon);

        // The all-channel entry starts hidden. Only the non-team branch of setupContent makes it
        // visible.
        contentView.findViewById(R.id.mAllChannelLayout).setVisibility(View.GONE);

        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the pager's adapter, so the strip stays empty until
                // setupContent sets one.
                return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            }

            // Each tab takes its title from pagerAdapter. A click moves the pager with a smooth
            // scroll to the position captured when the tab was built.
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                try {
                    colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(position));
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
                            viewPager.setCurrentItem(position, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineHeight(ScreenUtils.dp2px(context, 2));
                linePagerIndicator.setLineWidth(ScreenUtils.dp2px(context, 20));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(context.getResources().getColor(R.color.color_272726));
                return linePagerIndicator;
            }
        };
        // Restores the list written by onSaveInstanceState. channelEntity is not restored, so it
        // stays null and the next onHiddenChanged(false) still reloads.
        if (savedInstanceState != null) {
            channelInfoList = savedInstanceState.getParcelableArrayList("channelListData");
        }
        // A non-empty restored list is shown at once. A missing or empty one falls back to a
        // network load.
        if (channelInfoList != null && channelInfoList.size() > 0) {
            setupContent();
        } else {
            loadChannels();
        }
        updateSearchHint();

        // Only asks for the cart count. The badge itself changes only in the
        // ShoppingCarAmountEvent handler below.
        RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
        // Bound before any content exists, so search, cart and the retry button work while loading
        // or after a failure.
        bindListeners();
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendRefreshEvent event) {
        updateSearchHint();
    }


    /**
     * When the fragment is shown again, the status bar is recolored for the current channel and a
     * load is retried if none has succeeded yet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyBackgroundColor();
            if (channelEntity == null) {
                loadChannels();
            }
        }
    }

    /**
     * Forwards visibility only to the child page whose channel cid equals channelId, and stops at
     * the first match. The isAdded check comes first because the child fragment manager can only
     * be used while attached.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (!isAdded()) {
            return;
        }

        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list.size() <= 0) {
            return;
        }
        for (Fragment f : list) {
            if(!(f instanceof BSWebChannelPageFragment)) {
                continue;
            }
            BSWebChannelPageFragment page = (BSWebChannelPageFragment) f;
            BSChannelInfoEntity channel = page.getChannelInfo();
            if(channel == null) {
                continue;
            }

            if(channelId == channel.getCid()) {
                page.setUserVisibleHint(visible);
                break;
            }
        }
    }

    /**
     * Starts from default_bg for both colors, then parses the selected channel's title and
     * background colors. A null entity, missing map entry or bad color string stops the try early
     * and keeps the defaults. If the title parses but the background fails, the title color still
     * applies.
     */
    private void applyChannelColors() {
        int titleColor = getResources().getColor(R.color.default_bg);
        int backgroundColor = getResources().getColor(R.color.default_bg);
        try {
            titleColor = Color.parseColor(channelEntity.getData().getChannelMap().get(channelId).getTitleColor());
            backgroundColor = Color.parseColor(channelEntity.getData().getChannelMap().get(channelId).getBackgroundColor());
        } catch (Exception e) {
            //ignore
        }
        try {
            // Only the indicator line and the currently selected tab get the channel's title
            // color. The casts assume the navigator built in setupContent, and any failure is
            // swallowed.
            CommonNavigator commonNavigator = (CommonNavigator) magicIndicator.getNavigator();
            LinePagerIndicator indicator = (LinePagerIndicator) commonNavigator.getPagerIndicator();
            indicator.setColors(titleColor);
            ColorTransitionPagerTitleView title = (ColorTransitionPagerTitleView) commonNavigator.getPagerTitleView(viewPager.getCurrentItem());
            title.setSelectedColor(titleColor);
        } catch (Throwable e) {
            //ignore
        }

        mainLayout.setBackgroundColor(backgroundColor);
        emptyLayout.setBackgroundColor(backgroundColor);
        setStatusBarColor(backgroundColor);
    }

    /**
     * A lighter version of applyChannelColors used when the fragment is shown again. It recolors
     * the status bar and reapplies system UI, but leaves the layouts and tabs untouched.
     */
    private void applyBackgroundColor() {
        int backgroundColor = getResources().getColor(R.color.default_bg);
        try {
            backgroundColor = Color.parseColor(channelEntity.getData().getChannelMap().get(channelId).getBackgroundColor());
        } catch (Exception e) {
        }

        setStatusBarColor(backgroundColor);
        applySystemUi();
    }

    private void setupContent() {
        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Team users get no cart and a 16dp right margin on the search bar. Other users get the
        // cart, the all-channel entry and a -2dp right margin. The team branch leaves the
        // all-channel entry as it was.
        if (UserManager.getInstance().isTeamUser()) {
            shoppingCartLayout.setVisibility(View.GONE);
            searchParams.setMargins(ScreenUtils.dp2px(application, 14), 0, ScreenUtils.dp2px(application, 16), 0);
            if (UserManager.getInstance().getTeamInfo() != null) {
                // The logo is INVISIBLE rather than GONE while loading, so it keeps its space. It
                // becomes visible with either the loaded bitmap or the default team logo.
                teamIcon.setVisibility(View.INVISIBLE);
                PersonalCenterUserDetailInfoEntity.TeamBean teamBean = UserManager.getInstance().getTeamInfo();
                ImageLoader.loadBitmap(getActivity(), teamBean.getLogoSquare(), new ImageLoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap bitmap) {
                        teamIcon.setVisibility(View.VISIBLE);
                        teamIcon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed() {
                        teamIcon.setVisibility(View.VISIBLE);
                        teamIcon.setImageResource(R.mipmap.team_default_logo);
                    }
                });

                teamIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores rapid repeat taps, then requests the team page route. Four fixed
                        // display flags are added to the route's extras, when there are any,
                        // before launching.
                        if (RapidClickGuard.isFastClick()) {
                            return;
                        }
                        DataRequest teamV2Event = new GetTeamPageEvent();
                        teamV2Event.setCallBack(new OpenBookEvent.OpenBookCallback(BookAudioFragment.this) {
                            @Override
                            public void onSuccess(RouteTarget routeTarget) {
                                ActivityTag tag = routeTarget.getTag();
                                Bundle bundle = routeTarget.getExtras();
                                if (bundle != null) {
                                    bundle.putInt("toolBarState", 1);
                                    bundle.putInt("url_from", 2);
                                    bundle.putInt("content_type", 0);
                                    bundle.putInt("navBarType", 2);
                                }
                                ActivityLauncher.startActivity(BookAudioFragment.this.getActivity(), tag, bundle);
                            }

                            @Override
                            public void onFail(int errorId, String errorMessage) {
                            }
                        });
                        RequestDispatcher.dispatch(teamV2Event);
                    }
                });
            }
        } else {
            teamIcon.setVisibility(View.GONE);
            allChannelLayout.setVisibility(View.VISIBLE);
            shoppingCartLayout.setVisibility(View.VISIBLE);

            searchParams.setMargins(ScreenUtils.dp2px(application, 14), 0, ScreenUtils.dp2px(application, -2), 0);
        }
        searchLayout.setLayoutParams(searchParams);

        mainLayout.setVisibility(View.VISIBLE);
        // A new adapter and navigator are built on every call over the shared channelInfoList. The
        // tab strip is bound to the pager so they scroll together.
        pagerAdapter = new BookStoreAdapter(getChildFragmentManager(), channelInfoList, viewPager, this);
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Selection is posted so it runs after the new adapter is attached. indexOfChannel returns
        // 0 for an unknown id, so that case lands on the first tab.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(indexOfChannel(channelId));
            }
        });
        viewPager.setOffscreenPageLimit(pageLimit);
        // Colors are applied right away using channelId. The posted selection, once it changes the
        // page, fires onPageSelected and applies them again.
        applyChannelColors();
        bindListeners();
    }

    private void bindListeners() {
        searchLayout.setOnClickListener(this);
        shoppingCartLayout.setOnClickListener(this);
        allChannelLayout.setOnClickListener(this);
        // Drops the listener from the previous call before creating a new one, so each selection
        // is handled once.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check guards against positions outside the current list. Only
                // non-team users persist the choice under STORE_AUDIO_CHANNEL_ID, which the next
                // loadChannels reads back to reopen that channel.
                if (position >= 0 && position < channelInfoList.size()) {
                    channelId = channelInfoList.get(position).getCid();
                    applyChannelColors();
                    if (!UserManager.getInstance().isTeamUser())
                        SpUtils.putInt(application, SpKey.STORE_AUDIO_CHANNEL_ID, channelId);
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
                // Retrying without a connection only shows a toast. The request is sent only when
                // a connection exists.
                if (!NetWorkUtils.isConnected(getActivity())) {
                    ToastUtils.showToast(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
                } else {
                    loadChannels();
                }
            }
        });
    }

    /**
     * The spinner appears only on the first load. A refresh with data already present keeps the
     * current pages on screen.
     */
    private void loadChannels() {
        if (channelEntity == null) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        // The event is built with 1 when there is no connection and 2 otherwise, and is flagged as
        // an audio request.
        int actual_version_type = !NetWorkUtils.isConnected(getActivity()) ? 1 : 2;
        GetChannelDataEvent getChannelDataEvent = new GetChannelDataEvent(actual_version_type);
        getChannelDataEvent.setAudio(true);
        getChannelDataEvent.setCallBack(new GetChannelDataEvent.GetChannelDataCallback(this) {
            @Override
            public void onSuccess(final BSChannelEntity entity) {
                // When the reply matches what is shown, the pager is left as is. The only change
                // is to fill an unset channelId from the current page, as after
                // LoginStateChangedEvent resets it to -1.
                if (isSameChannelData(entity)) {
                    if (channelId <= 0 && viewPager.getCurrentItem() < channelInfoList.size()) {
                        channelId = channelInfoList.get(viewPager.getCurrentItem()).getCid();
                    }
                    return;
                }
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                channelEntity = entity;
                // The list is cleared before the reply is checked. An empty user-channel list or
                // map therefore returns with an empty list and without calling setupContent.
                channelInfoList.clear();
                List<Integer> channelIds = entity.getData().getUserChannel();
                if (channelIds == null || channelIds.size() == 0) {
                    return;
                }

                Map<Integer, BSChannelInfoEntity> channelMap = entity.getData().getChannelMap();
                if (channelMap == null || channelMap.size() == 0) {
                    return;
                }

                // Builds the list in userChannel order and skips ids missing from the map. It
                // reselects the stored channel only if it is still present. Example: userChannel
                // [3,7,9], map lacking 7, stored id 9 gives list [3,9] and channelId 9.
                int lastId = SpUtils.getInt(application, SpKey.STORE_AUDIO_CHANNEL_ID, -1);
                for (int i = 0; i < channelIds.size(); i++) {
                    BSChannelInfoEntity channelInfo = channelMap.get(channelIds.get(i));
                    if (channelInfo == null) {
                        continue;
                    }
                    channelInfoList.add(channelInfo);
                    if(channelInfo.getCid() == lastId) {
                        channelId = lastId;
                    }
                }

                // With no stored or earlier choice, the first id of userChannel is used. Example:
                // [3,7,9] with stored id -1 gives 3.
                if (channelId <= 0) {
                    channelId = channelIds.get(0);
                }
                if (!UserManager.getInstance().isTeamUser()) {
                    SpUtils.putInt(application, SpKey.STORE_AUDIO_CHANNEL_ID, channelId);
                }
                setupContent();
            }

            @Override
            public void onFail(int errorId, String errorMessage) {
                // A failure with nothing loaded shows the no-network state. Otherwise the old
                // content stays and the spinner state is cleared.
                if (channelEntity == null) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                }
            }
        });
        RequestDispatcher.dispatch(getChannelDataEvent);
    }

    private void updateSearchHint() {
        // Team users always get the default tip. Others get the name of the first search-bar item
        // from the cached JSON under "bookstore_search_recommend", and any missing piece along the
        // way leaves an empty string, which setSearchHint also turns into the default tip.
        if (UserManager.getInstance().isTeamUser()) {
            setSearchHint("");
        } else {
            StringBuilder builder = new StringBuilder();
            String book_recommend = CacheUtils.get("bookstore_search_recommend");
            if (!StringUtil.isEmpty(book_recommend)) {
                SearchRecommendEntity searchRecommendEntity = JsonUtils.fromJson(book_recommend, SearchRecommendEntity.class);
                if (searchRecommendEntity != null && searchRecommendEntity.getData() != null) {
                    if (searchRecommendEntity.getData().getSearchBarItem() != null &&
                            searchRecommendEntity.getData().getSearchBarItem().size() > 0) {
                        builder.append(searchRecommendEntity.getData().getSearchBarItem().get(0).getName());
                    }
                }
            }
            setSearchHint(builder.toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id. The cart opens the cart page when logged in and the login
        // page otherwise.
        if (R.id.mSearchLayout == view.getId()) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        } else if (R.id.mShoppingCartLayout == view.getId()) {
            if (UserManager.getInstance().isLoggedIn()) {
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SHOPPINGCART_ACTIVITY);
            } else {
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
            }
        } else if (R.id.mAllChannelLayout == view.getId()) {
            // The editor needs the loaded channel data, which goes along as "channelData" together
            // with store type 1. OpenBookEvent.canOpen() can also block the launch.
            if (channelEntity == null) {
                return;
            }
            if (!OpenBookEvent.canOpen()) {
                return;
            }

            Bundle extras = new Bundle();
            extras.putInt("extra_store_type", 1);
            extras.putSerializable("channelData", channelEntity);
            try {
                // A snapshot of the pager goes to the editor as its background. The byte budget
                // passed is 200 * 1024 = 204800, which keeps the extra small for the intent. The
                // scaled bitmap is recycled after encoding and the cache is released. Any failure
                // just opens the editor without a background.
                viewPager.setDrawingCacheEnabled(true);
                Bitmap bitmap = viewPager.getDrawingCache(true);
                if (bitmap != null) {
                    Bitmap scaledBitmap = BitmapUtil.scaleToByteCount(bitmap, 200 * 1024L);
                    byte[] buf = BitmapDecoder.toByteArray(scaledBitmap);
                    extras.putByteArray("channelBG", buf);
                    scaledBitmap.recycle();
                }
                viewPager.setDrawingCacheEnabled(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getActivity(), BSChannelEditorActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
        } else if (R.id.mChannelGuideLayout == view.getId()) {
            // Tapping the guide stores false under BOOKSTORE_CHANNEL_GUIDE.
            SpUtils.putBoolean(getActivity(), SpKey.BOOKSTORE_CHANNEL_GUIDE, false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab list so onCreateView can rebuild the pager without a request.
        outState.putParcelableArrayList("channelListData", channelInfoList);
    }

    // True when every known channel is still present and the user's channel list is unchanged.
    private boolean isSameChannelData(BSChannelEntity data) {
        // A missing entity or data object on either side always counts as changed.
        if (channelEntity == null || data == null) {
            return false;
        }

        BSChannelEntity.Data oldData = channelEntity.getData();
        BSChannelEntity.Data newData = data.getData();
        if (oldData == null || newData == null) {
            return false;
        }

        Map<Integer, BSChannelInfoEntity> channelMap = oldData.getChannelMap();
        Map<Integer, BSChannelInfoEntity> newChannelMap = newData.getChannelMap();
        // If either map is null, the key check is skipped. The new map may hold extra channels,
        // but every old key must appear in it.
        if (channelMap != null && newChannelMap != null) {
            Iterator<Integer> iterator = channelMap.keySet().iterator();
            while (iterator.hasNext()) {
                if (!newChannelMap.containsKey(iterator.next())) {
                    return false;
                }
            }
        }

        List<Integer> userChannels = oldData.getUserChannel();
        List<Integer> newUserChannels = newData.getUserChannel();
        // List.equals compares in order, so a reorder counts as changed and forces a rebuild.
        // Example: [1,2] against [2,1] returns false.
        if (userChannels == null || !userChannels.equals(newUserChannels)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the list position of the given cid, or 0 when the list is null or the cid is absent.
     * A result of 0 cannot tell the first tab from not found.
     */
    private int indexOfChannel(int channelId) {
        if (channelInfoList == null) {
            return 0;
        }
        for (int i = 0; i < channelInfoList.size(); i++) {
            BSChannelInfoEntity entity = channelInfoList.get(i);
            if (entity != null && entity.getCid() == channelId) {
                return i;
            }
        }
        return 0;
    }

    protected Waiter loader = new IntervalTimer();

    /**
     * Serializes channelEntity into the cache. When offline, it also sets
     * NEED_UPLOAD_AUDIO_LOCAL_CHANNEL. The key gets the hash of the user pin as a suffix, and uses
     * the bare "audiobookstore_channel" when there is no pin.
     */
    private void saveChannelCache() {
        String channelListJson = JsonUtils.toJson(channelEntity);
        if (!TextUtils.isEmpty(channelListJson)) {
            if (!NetWorkUtils.isConnected(getActivity())) {
                SpUtils.putBoolean(getActivity(), SpKey.NEED_UPLOAD_AUDIO_LOCAL_CHANNEL,
                        true);
            }
            String pin = UserManager.getInstance().getPin();
            if (!TextUtils.isEmpty(pin)) {
                CacheUtils.put("audiobookstore_channel_" + pin.hashCode(), channelListJson);
            } else {
                CacheUtils.put("audiobookstore_channel", channelListJson);
            }
        }
    }

    /**
     * Login, logout and channel refresh events all just rerun loadChannels. An unchanged reply
     * keeps the current pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 e) {
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent e) {
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelRefreshEvent loggedEvent) {
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        // Only reacts to a reconnect when nothing has loaded yet. Loaded content is not refreshed
        // on network changes.
        if(channelEntity == null) {
            if (event.isConnected()) {
                loadChannels();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        // Clearing channelId makes the next load choose again, from the stored id, the first user
        // channel, or the current page if the data is unchanged.
        channelId = -1;
        updateSearchHint();
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShoppingCarAmountEvent event) {
        int shoppingCartNum = event.getAmount();
        if (shoppingCartNum > 0 && shoppingCartNumText != null) {
            shoppingCartNumText.setVisibility(View.VISIBLE);
            // Counts above 99 show an ellipsis instead of the number. Zero or negative counts hide
            // the badge.
            if (shoppingCartNum > 99) {
                shoppingCartNumText.setText("…");
            } else {
                shoppingCartNumText.setText(String.valueOf(shoppingCartNum));
            }
        } else {
            shoppingCartNumText.setVisibility(View.GONE);
        }
    }

    private void setSearchHint(String hint) {
        if (searchWordsText != null) {
            // An empty or null hint falls back to the search_tip string. Nothing happens before
            // the text view exists.
            if (StringUtil.isEmpty(hint)) {
                searchWordsText.setText(getResources().getString(R.string.search_tip));
            } else {
                searchWordsText.setText(hint);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PreferenceFilterEvent event) {
        super.onEventMainThread(event);
        // Only type 1 filters apply here. The user and unselected channel lists in channelEntity
        // are replaced, and the tabs are rebuilt in the new order.
        if (event.getType() != 1) {
            return;
        }

        List<Integer> ids = event.getIds();
        List<Integer> excludeIds = event.getExcludeIds();
        if (channelEntity == null) {
            return;
        }
        channelEntity.getData().setUserChannel(ids);
        channelEntity.getData().setUnselectedChannel(excludeIds);

        channelInfoList.clear();
        List<Integer> channelIds = channelEntity.getData().getUserChannel();
        Map<Integer, BSChannelInfoEntity> channelMap = channelEntity.getData().getChannelMap();
        for (int i = 0; i < channelIds.size(); i++) {
            BSChannelInfoEntity entity = channelMap.get(channelIds.get(i));
            channelInfoList.add(entity);
        }

        // Rebuilds the adapter and navigator the same way setupContent does, so the tab strip
        // picks up the new count and titles.
        pagerAdapter = new BookStoreAdapter(getChildFragmentManager(), channelInfoList, viewPager, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pageLimit);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Selection waits 50ms. Since indexOfChannel returns 0 both for the first tab and for a
        // removed channel, index 0 resets channelId to the first user channel so the colors and
        // later lookups match the page shown.
        magicIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                int channelIndex = indexOfChannel(channelId);
                if (channelIndex == 0) {
                    channelId = channelEntity.getData().getUserChannel().get(0);
                }
                viewPager.setCurrentItem(channelIndex);
                applyChannelColors();
            }
        }, 50);
        viewPager.setOffscreenPageLimit(pageLimit);
        // The edited channel order is written to the cache under the current user's key.
        saveChannelCache();
    }
}
