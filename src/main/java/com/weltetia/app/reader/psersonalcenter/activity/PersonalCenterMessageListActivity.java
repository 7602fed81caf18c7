/*
 * Shows the user's notification messages in a paged list with pull-to-refresh, load-more, a
 * system-message entry with unread marks and a banner asking the user to enable notifications.
 * loadData always fetches page 1 and, on a full load, replaces the list through appendItems.
 * loadMore fetches the page held in page and appends it. Both share page, totalPage and itemList,
 * and appendItems advances page after each shown page, so a full load has to succeed before
 * load-more asks for the right page. Coming back to the screen reloads only the unread marks and
 * the empty state, without giving the adapter new items or resetting paging.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.request.NotificationListEvent;
import com.weltetia.app.reader.psersonalcenter.adapter.PersonalCenterMessageListAdapter;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.event.personalcenter.GetMessageCountEvent;
import com.weltetia.app.reader.tools.accessibility.NotificationPermissionUtils;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *消息列表界面
 */
public class PersonalCenterMessageListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;

    private TextView leftTv;

    private TextView titleTv;

    private TextView rightTv;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;


    private EmptyLayout emptyLayout;

    /**
     * Page number of the next request. Every reload that shows its result sets it back to 1, and appendItems increments
     * it after each page is shown, so after the first page it is 2.
     */
    private int page=1;

    /**
     * Last page number reported by a full load. It is set only when the full load's result is
     * shown, and appendItems compares it with page to decide whether more pages remain.
     */
    private int totalPage;

    /**
     * Number of items asked for in each request, for both the first page and later pages.
     */
    private int pageSize=20;

    /**
     * Accumulates the items of every shown page and is cleared on each successful full load. The
     * adapter is built on this list, but setNewData later gives the adapter the response list
     * instead.
     */
    private List<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean> itemList=new ArrayList();

    private PersonalCenterMessageListAdapter messageAdapter;

    private RelativeLayout systemMessageLayout;

    private ImageView systemMessageNewMarkIv;

    private TextView systemMessageToOpenMarkTv;

    private RelativeLayout notificationRemindLayout;

    private ImageView notificationRemindCloseIv;

    /**
     * Set when the banner's close icon is tapped. It lives only in this instance, so a recreated
     * activity shows the banner again while notifications stay off.
     */
    private boolean notificationRemindClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
        initData();
        initTitle();
        initListener();

        // Without a network no request is sent, and the empty layout shows its no-network state.
        // Its error click retries later.
        if (NetWorkUtils.isNetworkAvailable(this)){
            loadData(false,false);
        } else {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dispatches a GetMessageCountEvent as the screen goes away.
        RequestDispatcher.dispatch(new GetMessageCountEvent());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads with isBackFromOtherPage true, so only the system-message marks and the empty
        // state are refreshed and paging is left as it is.
        loadData(false,true);
        // Re-checks the permission, so the banner hides if notifications were turned on in the
        // settings screen.
        updateNotificationRemind();
    }

    private void initData() {

    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Full reload with the refresh spinner shown, and paging restarts at page 1.
                loadData(true,false);
            }
        });
    }

    private void initTitle() {
        titleTv.setText("消息");
    }

    private void initView() {
        backIv = findViewById(R.id.toolBar_back_iv);
        leftTv = findViewById(R.id.toolBar_left_tv);
        titleTv = findViewById(R.id.toolBar_title_tv);
        rightTv = findViewById(R.id.toolBar_right_tv);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        systemMessageLayout = findViewById(R.id.systemMessageLayout);
        systemMessageNewMarkIv = findViewById(R.id.systemMessageNewMarkIv);
        systemMessageToOpenMarkTv = findViewById(R.id.systemMessageToOpenMarkTv);
        notificationRemindLayout = findViewById(R.id.notification_status_remind_layout);
        notificationRemindCloseIv = findViewById(R.id.notification_status_remind_close_iv);
        emptyLayout = findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // Retry from the empty layout checks the network again first. It shows the loading
                // state only when a request is actually sent.
                if (!NetWorkUtils.isNetworkAvailable(getBaseContext())) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),getResources().getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);

                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                    loadData(false,false);
                }
            }
        });

        updateNotificationRemind();

        backIv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        systemMessageLayout.setOnClickListener(this);

        swipeRefreshLayout.setColorSchemeColors(Color.BLACK);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The header added below shifts every item's adapter position by one.
        messageAdapter = new PersonalCenterMessageListAdapter(R.layout.item_message_list_layout, itemList);

        messageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the data index, so getItem needs no header offset.
                PersonalCenterNotificationListResultEntity.DataBean.ItemsBean itemsBean = messageAdapter.getItem(position);
                if (itemsBean!=null){
                    int jumpType = itemsBean.getJumpType();
                    String param = itemsBean.getParam();
                    // Opens the target given by the item's jump type and parameter. The read mark
                    // is then cleared locally only, without a request.
                    RouteLauncher.dispatchJump(PersonalCenterMessageListActivity.this,jumpType,param);
                    if (itemsBean.isNewMsg()){
                        itemsBean.setNewMsg(false);
                        // the header view takes adapter position 0
                        messageAdapter.notifyItemChanged(position+1);
                    }

                }
            }
        });

        View headView = LayoutInflater.from(this).inflate(R.layout.common_separator_layout, null);
        messageAdapter.addHeaderView(headView);
        recyclerView.setAdapter(messageAdapter);
    }

    private void loadMore() {
       // Pull refresh stays off while a page loads, because a refresh resets page to 1 in the
       // middle of paging. It is turned back on when the page request ends.
       swipeRefreshLayout.setEnabled(false);
        // Asks for the page held in page, for example 2 right after the first page was shown.
        DataRequest dataRequest = new NotificationListEvent(getPage(),pageSize,1);
        dataRequest.setCallBack(new NotificationListEvent.NotificationListCallback(this){

            @Override
            public void onSuccess(PersonalCenterNotificationListResultEntity.DataBean data) {
               // Callbacks may arrive after the screen is closed, so no view is touched then.
               if(!isActivityDestroyed()){
                   swipeRefreshLayout.setEnabled(true);
                   appendItems(false,data == null ? null : data.getItems());
               }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if(!isActivityDestroyed()){
                    swipeRefreshLayout.setEnabled(true);
                    // Leaves page unchanged, so the next load-more attempt asks for the same page
                    // again.
                    messageAdapter.loadMoreFail();
                }
            }
        });

        RequestDispatcher.dispatch(dataRequest);
    }

    private void updateNotificationRemind() {
        if (notificationRemindLayout != null && notificationRemindCloseIv != null) {
            // The banner shows only while notifications are disabled and the user has not closed
            // it. Its click listeners are set only when it becomes visible.
            if (!NotificationPermissionUtils.isNotificationEnabled(this) && !notificationRemindClosed) {
                notificationRemindLayout.setVisibility(View.VISIBLE);
                notificationRemindLayout.setOnClickListener(this);
                notificationRemindCloseIv.setOnClickListener(this);
            } else {
                notificationRemindLayout.setVisibility(View.GONE);
            }
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean> getItemList() {
        return itemList;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolBar_back_iv) {
            finish();
        }else if(id==R.id.systemMessageLayout){
            ActivityLauncher.startActivity(this, ActivityTag.JD_PERSONALCENTER_NOTIFICATION_ACTIVITY);
        } else if (id == R.id.notification_status_remind_layout) {
            NotificationPermissionUtils.openNotificationSettings(this);
        } else if (id == R.id.notification_status_remind_close_iv) {
            notificationRemindClosed = true;
            notificationRemindLayout.setVisibility(View.GONE);
        }
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @param isPullRefresh
     *            是否是下拉刷新
     */
    private void loadData(boolean isPullRefresh,boolean isBackFromOtherPage) {
        // Passing false for non-pull loads also stops any spinner still running.
        swipeRefreshLayout.setRefreshing(isPullRefresh);
        // Every full load that shows its result restarts paging from the first page.
        if(!isBackFromOtherPage){
            setPage(1);
            // With load-more off, no page request can start while page is reset and page 1 is in
            // flight.
            messageAdapter.setEnableLoadMore(false);
        }
        // A full load always asks for page 1, whatever page holds.
        DataRequest dataRequest = new NotificationListEvent(1,pageSize,1);
        dataRequest.setCallBack(new NotificationListEvent.NotificationListCallback(this){

            @Override
            public void onSuccess(PersonalCenterNotificationListResultEntity.DataBean data) {
                if(!isActivityDestroyed()){
                    if (getItemList() != null) {
                        // Cleared even when isBackFromOtherPage is true, although the adapter is
                        // then given no new items.
                        getItemList().clear();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    if (data!=null){

                        boolean haveNew = data.isHaveNew();
                        if (haveNew){
                            systemMessageNewMarkIv.setVisibility(View.VISIBLE);
                            systemMessageToOpenMarkTv.setVisibility(View.VISIBLE);
                            String newDesc = data.getNewDesc();
                            // An empty description keeps whatever text the mark already showed.
                            if (!StringUtil.isEmpty(newDesc)){
                                systemMessageToOpenMarkTv.setText(newDesc);
                            }
                        }else {
                            systemMessageNewMarkIv.setVisibility(View.GONE);
                            systemMessageToOpenMarkTv.setVisibility(View.GONE);
                        }

                        // The no-data state needs both no items and a total of 0. For example,
                        // empty items with total 5 still go to appendItems with an empty list.
                        if ((data.getItems()==null||data.getItems().size()<=0)&&!(data.getTotal()>0)){
                            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "暂时还没有消息");
                        }else {
                            // Returning from another page skips the list update, so the items and
                            // page already shown stay as they are.
                            if(!isBackFromOtherPage){
                                setTotalPage(data.getTotalPage());
                                appendItems(true,data.getItems());
                                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                            }
                        }

                    }else {
                        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "暂时还没有消息");

                    }


                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if(!isActivityDestroyed()){
                    swipeRefreshLayout.setRefreshing(false);
                    // Any failure of a full load is shown as the no-network state.
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * isRefresh replaces the adapter's data and otherwise appends to it. In both cases it then
     * settles the load-more footer and advances page.
     */
    private void appendItems(boolean isRefresh,List items) {

        int items_size = items == null ? 0 : items.size();
        if (getItemList() != null && items != null) {
            getItemList().addAll(items);
        }
        if (isRefresh) {
            // setNewData gets the response list itself, so later addData calls append to that
            // list.
            messageAdapter.setNewData(items);
        } else {
            if (items_size > 0) {
                messageAdapter.addData(items);
            }
        }
        // Trace with totalPage 3: the first load shows page 1 and completes, so page becomes 2.
        // Load-more of page 2 completes, so page becomes 3. Load-more of page 3 matches and ends
        // with the no-more footer, and page becomes 4.
        if (getTotalPage() == getPage()) {
            messageAdapter.loadMoreEnd(false);
        } else {
            messageAdapter.loadMoreComplete();
        }

        page++   ;
    }

}
