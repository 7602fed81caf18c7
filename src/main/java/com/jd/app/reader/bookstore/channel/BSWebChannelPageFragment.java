/*
 * Shows one bookstore channel as a web page inside a pager tab, with pull-to-refresh and an
 * overlay for loading, no-network and error states. The views are built lazily: when the tab
 * becomes visible with an empty root, a handler message runs initWebView, which inflates or
 * reattaches the refresh layout, web view and overlay, wires the listeners, then calls
 * loadWebPage. loadWebPage builds the channel URL from the channel id, the team-user choice and
 * the optional colours, adds the common request parameters and loads it. Event-bus events reload
 * the page or call page script, while pageLoaded and refreshCount decide whether a pull refresh
 * runs the page's own refresh() or a full reload.
 */
package com.jd.app.reader.bookstore.channel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jd.app.reader.webview.InnerWebView;
import com.jd.app.reader.webview.client.WebViewListener;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelInfoEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.EmptyLayout.ShowStatus;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.GoTopEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.event.NetworkEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.UrlUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.net.NetRequestParams;
import com.weltetia.app.reader.tools.network.ApiUrls;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书城频道页
 */
@SuppressLint("ValidFragment")
public class BSWebChannelPageFragment extends BaseFragment {
    /**
     * Counts full loads and in-page refreshes. The first load sets it to 1, so the next four pulls
     * call refresh() and take it to 5. The pull after that sees 5 % 5 == 0, reloads the whole page
     * and sets it to 6.
     */
    private long refreshCount;
    /**
     * Set only in onPageFinished, and only while a network is connected. It is not set back to
     * false here, so once true, NetworkEvent no longer reloads the page.
     */
    private boolean pageLoaded = false;
    /**
     * Holds the last onNetworkChanged value. While true, the refresh layout treats the web view as
     * able to scroll up, so a pull-to-refresh cannot start.
     */
    private boolean disallowIntercept = false;

    public interface PageListener {
    }



    private BSChannelInfoEntity channelInfo;

    /**
     * The host pager, passed in through the constructor. It is given to the web view as its parent
     * and told when to stop intercepting touches.
     */
    private ViewPager viewPager;
    /**
     * Null until initWebView inflates it. loadWebPage returns early while it is null.
     */
    private InnerWebView webView;
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    /**
     * Leaves channelInfo and viewPager null. With no channel, loadWebPage shows the loading state
     * but loads no URL.
     */
    public BSWebChannelPageFragment() {
    }

    public BSWebChannelPageFragment(BSChannelInfoEntity channelInfo, ViewPager viewPager) {
        this.channelInfo = channelInfo;
        this.viewPager = viewPager;
    }

    /**
     * Message 1 means "build the web view". initWebView reposts it every 10 ms until an activity
     * and a root layout both exist.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initWebView();
            }
            super.handleMessage(msg);
        }
    };

    private void loadWebPage() {
        if (webView == null) {
            return;
        }
        // Offline: shows the no-network state and returns without loading, so refreshCount is not
        // incremented.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            emptyLayout.post(new Runnable() {
                @Override
                public void run() {
                    emptyLayout.setShowStatus(ShowStatus.WEBNONETWORK);
                }
            });
            return;
        }

        if (emptyLayout != null) {
            emptyLayout.setShowStatus(ShowStatus.LOADING);
        }
        if (channelInfo != null) {
            // The URL is the base plus the channel id, and team users get the alternate base.
            // Example: background "#FFAA00" and title "#333333" give
            // base+cid+"&backGroundColor=FFAA00&titleColor=333333&topSpace=true", because
            // substring(1) drops the leading '#'.
            String url = ApiUrls.bookStoreUrl
                    + channelInfo.getCid();
            if (UserManager.getInstance().isTeamUser()) {
                url = ApiUrls.bookStoreAltUrl
                        + channelInfo.getCid();
            }
            if (!TextUtils.isEmpty(channelInfo.getBackgroundColor())) {
                String backColor = channelInfo.getBackgroundColor();
                url = url + "&backGroundColor=" + backColor.substring(1);
                // Color.parseColor throws IllegalArgumentException unless the value is in a form
                // like "#RRGGBB" or "#AARRGGBB".
                emptyLayout.setBackgroundColor(Color.parseColor(backColor));
            }
            if (!TextUtils.isEmpty(channelInfo.getTitleColor())) {
                url = url + "&titleColor=" + channelInfo.getTitleColor().substring(1);
            }
            url = url+"&topSpace=true";
            String sendUrl = UrlUtils.appendParams(url, NetRequestParams.getCommonParams(getActivity()));
            webView.loadUrl(sendUrl);
            // Counted only when a URL was actually loaded, which feeds the every-fifth-refresh
            // rule.
            refreshCount ++ ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused when the view is recreated, so the web view children added by
        // initWebView survive.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_fragment_page, container, false);
        }
        return rootLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        // Only the channel whose id is 500 reloads on this event.
        if (channelInfo != null && 500 == channelInfo.getCid()) {
            loadWebPage();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoTopEvent event) {
        if (webView != null) {
            // Runs the page's own goTop script function. Nothing happens before the web view
            // exists.
            webView.loadUrl("javascript:goTop()");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        // Any change of login state reloads the page, whatever the channel.
        loadWebPage();

    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without this, a pending message would keep rescheduling itself every 10 ms, because
        // initWebView retries while getActivity() is null.
        handler.removeMessages(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Schedules a build only while the root has no children. Removing the pending message
            // first keeps just one message queued.
            if (rootLayout == null || (rootLayout != null && rootLayout.getChildCount() <= 0)) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 10L);
            }
        }
    }

    private void setupListeners() {
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                if (disallowIntercept) {
                    return true;
                }
                // Refresh is allowed only when the web view is scrolled to its very top, where
                // scrollY is 0.
                return webView.getScrollY() > 0;
            }

        });
        webView.setIWebView(new WebViewListener() {
            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                super.onReceivedError(errorCode, description, failingUrl);
                // Hides the overlay and shows the error page bundled in the assets instead of the
                // failed URL.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyLayout.setShowStatus(ShowStatus.HIDE);
                        webView.loadUrl("file:///android_asset/error/error.html");
                    }
                });
            }

            @Override
            public void onNetworkChanged(boolean connected) {
                super.onNetworkChanged(connected);
                // When true, the pager stops intercepting touches, and canChildScrollUp blocks the
                // refresh gesture as well.
                disallowIntercept = connected;
                viewPager.requestDisallowInterceptTouchEvent(connected);
            }

            @Override
            public void onPageFinished(String url) {
                // The fragment may already be detached. The network check below needs the
                // activity.
                if (getActivity() == null) {
                    return;
                }
                super.onPageFinished(url);
                // A page that finishes while offline leaves pageLoaded false, so a later
                // NetworkEvent triggers a reload.
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    pageLoaded = true;
                }
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setShowStatus(ShowStatus.HIDE);
                        ViewConfiguration configuration = ViewConfiguration.get(webView.getContext());
                        int width = configuration.getScaledTouchSlop();
                        // Passes the system touch slop, in pixels, to the page's initTouchSlop
                        // script function.
                        webView.loadUrl("javascript:initTouchSlop('"+width+"')");
                    }
                });
            }

            @Override
            public void onResume() {
                super.onResume();
                // The web view's resume callback reloads the page, posted so it runs after the
                // current pass.
                emptyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadWebPage();
                    }
                });
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both branches wait 200 ms before clearing the spinner, so it is visible at least
                // that long.
                refreshLayout.setRefreshing(true);
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                                    getString(R.string.network_connect_error));
                            refreshLayout.setRefreshing(false);
                        }
                    }, 200);
                } else {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            // 每第 5 次刷新时重新加载整个页面，其余时候调用页面内的刷新
                            if (pageLoaded && (refreshCount % 5L !=0)) {
                                webView.loadUrl("javascript:refresh()");
                                // In-page refreshes also count, so the count reaches the next
                                // multiple of 5.
                                refreshCount ++ ;
                            }else {
                                loadWebPage();
                            }
                        }
                    }, 200);
                }
            }
        });
        if (emptyLayout != null) {
            emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
                @Override
                public void onErrorClick() {
                    // Retries only when online. Otherwise it shows a toast, at most once per 3000
                    // ms.
                    if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                        ToastUtils.showToastWithInterval(BaseApplication.getJDApplication(),
                                getString(R.string.network_connect_error), 3000);
                    } else {
                        loadWebPage();
                    }
                }
            });
        }

    }

    private void initWebView() {
        handler.removeMessages(1);
        // Neither the activity nor the root view is ready yet, so it retries after 10 ms.
        if (getActivity() == null || rootLayout == null) {
            handler.sendEmptyMessageDelayed(1, 10L);
            return;
        }
        if (rootLayout.getChildCount() <= 0) {
            //避免重复添加
            if (refreshLayout != null) {
                // The views already exist from an earlier build. Each must be detached from its
                // old parent before adding, or addView throws IllegalStateException.
                ViewGroup parent = (ViewGroup) refreshLayout.getParent();
                if (parent != null) {
                    parent.removeView(refreshLayout);
                }
                rootLayout.addView(refreshLayout);

                RelativeLayout emptyParent = (RelativeLayout) emptyLayout.getParent();
                if (emptyParent != null) {
                    emptyParent.removeView(emptyLayout);
                }
                rootLayout.addView(emptyLayout);
            } else {
                // First build: inflate the channel layout and keep references to its three child
                // views.
                rootLayout.removeAllViews();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_channel_page_web, rootLayout, false);
                refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
                webView = (InnerWebView) view.findViewById(R.id.mJdWebView);
                emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
                rootLayout.addView(view);
                webView.setBackgroundColor(0); //去掉颜色
                // The web view receives the pager as its parent.
                webView.setParent(viewPager);
            }

        }

        // Matches the root background to the channel colour, so no gap shows a different colour
        // while the page loads.
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getBackgroundColor())) {
            rootLayout.setBackgroundColor(Color.parseColor(channelInfo.getBackgroundColor()));
        }
        // Runs on every build, replacing the previous listeners, and then loads the page.
        setupListeners();
        loadWebPage();
        // Offline, the toast is shown on top of the no-network state that loadWebPage set.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToastWithInterval(BaseApplication.getJDApplication(),
                    getString(R.string.network_connect_error), 3000);
        }
    }

    public BSChannelInfoEntity getChannelInfo() {
        return channelInfo;
    }

    @Override
    public String getPageName() {
        // Appends the channel name when a channel is set. Otherwise it is the base name alone.
        String pn = super.getPageName();
        if (channelInfo != null) {
            pn = pn + channelInfo.getName();
        }
        return pn;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent networkEvent) {
        //收到网络连接事件，如果第一次加载没有成功，需要重新加载
        if (channelInfo != null && networkEvent.isConnected() && !pageLoaded) {
            loadWebPage();
        }
    }

    public void setPageListener(PageListener listener) {
    }

}
