/*
 * Lists the user's orders as related books, page by page, with pull-to-refresh and load-more.
 * Tapping an order opens a chat page for that order or product, and the skip button opens a
 * general chat page. loadOrders requests the current page and hands the reply, or null on failure,
 * to showOrders. showOrders stops the indicators, replaces or appends the adapter data, and picks
 * the error, empty or list state. Every page is opened through openUrl, which sends the address
 * through a login route request and launches the web view with the address that comes back.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.adapter.PersonalCenterDongDongAdapter;
import com.weltetia.app.reader.psersonalcenter.entity.DongDongOrderEntity;
import com.weltetia.app.reader.psersonalcenter.request.DongDongListEvent;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.CustomLoadMoreView;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.LoginRouteRequest;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonalDongDongActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private PersonalCenterDongDongAdapter adapter;

    /**
     * The list given to the adapter when it is built; a refresh clears it before reloading.
     */
    private List<DongDongOrderEntity.DataBean.ItemsBean> orders = new ArrayList<>();

    private ImageView backButton;
    private TextView titleView;
    private TextView skipView;
    /**
     * Current page: raised before a load-more request and lowered again if that request fails.
     */
    private int page = 1;

    private void initListeners() {
        backButton.setOnClickListener(this);
        skipView.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DongDongOrderEntity.DataBean.ItemsBean item = (DongDongOrderEntity.DataBean.ItemsBean) PersonalDongDongActivity.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                String url;
                // Orders of type 0 are linked to the chat by order id; all other types are linked
                // by product id.
                if (item.getOrderType() == 0) {
                    url = "https://chat.bookstore.example/chat/index.action?venderId=1&entry=reader_self"
                            + "&orderId=" + item.getOrderId();
                } else {
                    url = "https://chat.bookstore.example/chat/index.action?venderId=1&entry=reader_self"
                            + "&pid=" + item.getProductId();
                }
                openUrl(url);

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so the call asks for the next page.
                page++;
                loadOrders(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh returns to page 1 and loads with isClean, so the reply replaces the
                // rows shown.
                page = 1;
                orders.clear();
                loadOrders(true);
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.toolBar_back_iv);
        titleView = (TextView) findViewById(R.id.toolBar_title_tv);
        titleView.setText("选择相关书籍");
        skipView = (TextView) findViewById(R.id.skip_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);

        adapter = new PersonalCenterDongDongAdapter(R.layout.item_dongdong_layout, orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View headerAnchor = LayoutInflater.from(this).inflate(R.layout.common_separator_layout, null);
        adapter.addHeaderView(headerAnchor);
        // The custom load-more footer is set before the adapter is attached to the list.
        CustomLoadMoreView row = new CustomLoadMoreView();
        adapter.setLoadMoreView(row);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolBar_back_iv) {
            finish();
        } else if (v.getId() == R.id.skip_tv) {
            String url = "https://chat.bookstore.example/chat/index.action?venderId=1&entry=reader_self";
            openUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_dongdong);
        initViews();
        initListeners();

        // The loading state shows until the first reply reaches showOrders.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadOrders(true);
    }

    /**
     * Passes the address through a login route request; on success, the string it returns, not the
     * original address, is opened in the web view. On failure nothing is opened.
     */
    private void openUrl(final String url) {
        DataRequest dr = new LoginRouteRequest(url);
        dr.setCallBack(new LoginRouteRequest.LoginRouteCallback(this) {
            @Override
            public void onSuccess(String response) {
                Bundle bundle = new Bundle();
                bundle.putString("url", response);
                ActivityLauncher.startActivity(PersonalDongDongActivity.this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
            }

            @Override
            public void onFail(int errCode, String error) {

            }
        });
        RequestDispatcher.dispatch(dr);
    }

    private void loadOrders(final boolean isClean) {
        DataRequest dr = new DongDongListEvent(page, ReaderConstants.defaultPageSize);
        dr.setCallBack(new DongDongListEvent.DongDongListCallback(this) {
            @Override
            public void onSuccess(DongDongOrderEntity.DataBean response) {
                showOrders(response, isClean);
            }

            @Override
            public void onFail(int errCode, String error) {
                // Only load-more failures undo the page increment; a failed refresh stays on page
                // 1.
                if (!isClean) {
                    page--;
                }
                showOrders(null, isClean);
            }
        });
        RequestDispatcher.dispatch(dr);
    }

    private void showOrders(DongDongOrderEntity.DataBean dataBean, boolean isClean) {
        // Both indicators are stopped on every reply, success or failure.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
        // A failure shows the no-network view even when rows from earlier pages are already
        // loaded.
        if (dataBean == null) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            return;
        }

        if (isClean) {
            adapter.setNewData(dataBean.getItems());
        } else {
            adapter.addData(dataBean.getItems());
        }
        // The empty check looks at all adapter data after the update, so an empty appended page
        // after earlier rows keeps the list visible.
        if (adapter.getData().size() == 0) {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.dongdong_nodata_img, "还没有相关书籍");
        } else {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        }
        // Loading more ends once page reaches the value from getPageSize, e.g. with a value of 3,
        // the footer stops after page 3 has been shown.
        if (page >= dataBean.getPageSize()) {
            adapter.loadMoreEnd(false);
        }
    }
}
