/*
 * Lists system messages in pages and opens each one's target through the app's route launcher.
 * refreshData resets to page 1 and replaces the list, while loadNextPage appends currentPage; both
 * feed showNotifications, which sets the load-more footer by comparing currentPage with totalPage
 * and then advances the page. Tapping an unread message clears its flag and redraws that row. When
 * the screen is destroyed it dispatches a message-count request, so the count can be fetched again
 * after messages were read here.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.graphics.Color;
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
import com.weltetia.app.reader.psersonalcenter.request.NotificationListEvent;
import com.weltetia.app.reader.psersonalcenter.adapter.PersonalCenterNotificationListAdapter;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.event.personalcenter.GetMessageCountEvent;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表   -- 系统消息
 *
 */
public class PersonalCenterNotificationListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backImageView;
    private TextView titleTextView,leftTextView,rightTextView;
    private RecyclerView recyclerView;
    private PersonalCenterNotificationListAdapter notificationAdapter;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    /**
     * totalPage is the page count reported by the last successful first-page response. currentPage
     * is the next page to request.
     */
    private int totalPage;
    private int currentPage = 1, pageSize = 20;
    /**
     * Passed to the adapter at construction. showNotifications appends each page to it, and
     * refreshData clears it when page 1 succeeds.
     */
    private List<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean> notificationList = new ArrayList<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean>();


    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the error placeholder, swipe refresh sends the request without a network
                // check.
                refreshData(true);
            }
        });
    }

    private void initTitle() {
        titleTextView.setText("系统消息");

    }

    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.toolBar_back_iv);
        leftTextView = (TextView) findViewById(R.id.toolBar_left_tv);
        titleTextView = (TextView) findViewById(R.id.toolBar_title_tv);
        rightTextView = (TextView) findViewById(R.id.toolBar_right_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout =findViewById(R.id.swipeRefreshLayout);
        emptyLayout=findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // The connection check runs against the base context. Offline it shows a toast and
                // the no-network state; online it shows LOADING and reloads page 1 without the
                // spinner.
                if(!NetWorkUtils.isNetworkConnected(PersonalCenterNotificationListActivity.this.getBaseContext())){
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),getResources().getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);

                }else{
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                    refreshData(false);
                }
            }
        });
        backImageView.setOnClickListener(this);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        refreshLayout.setColorSchemeColors(Color.BLACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        notificationAdapter = new PersonalCenterNotificationListAdapter(R.layout.item_notification_list_layout, notificationList);
        // The footer's load-more asks for the page held in currentPage.
        notificationAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        notificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PersonalCenterNotificationListResultEntity.DataBean.ItemsBean item=notificationAdapter.getItem(position);
                if(item!=null){
                    // Navigation is delegated entirely to RouteLauncher, using the item's jump
                    // type and parameter.
                    RouteLauncher.dispatchJump(PersonalCenterNotificationListActivity.this, item.getJumpType(), item.getParam());
                    if(item.isNewMsg()){
                        item.setNewMsg(false);
                        // The adapter position passed in excludes the header, so the header count
                        // is added to redraw the correct row. Only the local flag changes here.
                        notificationAdapter.notifyItemChanged(position+notificationAdapter.getHeaderLayoutCount());
                    }
                }
            }
        });
        // Adds a separator header above the messages. This is why the header count is added when
        // rows are refreshed after a click.
        View headLayout = LayoutInflater.from(this).inflate(R.layout.common_separator_layout, null);
        notificationAdapter.addHeaderView(headLayout);
        recyclerView.setAdapter(notificationAdapter);
    }

  //加载下页数据
  private void loadNextPage(){
      // Swipe refresh is disabled while a page loads so that a page-1 reset cannot overlap the
      // append. Both callbacks re-enable it.
      refreshLayout.setEnabled(false);
      // It passes the same trailing 0 as refreshData, with currentPage as the page number.
      DataRequest request=new NotificationListEvent(getCurrentPage(),pageSize,0);
      request.setCallBack(new NotificationListEvent.NotificationListCallback(this) {
          @Override
          public void onSuccess(com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity.DataBean data) {
              if (isActivityDestroyed()) {
                  return;
              }
              refreshLayout.setEnabled(true);
              // A null body becomes a null list. showNotifications then appends nothing but still
              // updates the footer and advances currentPage.
              showNotifications(false,data == null ? null : data.getItems());
          }

          @Override
          public void onFail(int errorCode, String errorMsg) {
              if (isActivityDestroyed()) {
                  return;
              }
              refreshLayout.setEnabled(true);
              // currentPage is left unchanged, so retrying from the footer requests the same page.
              notificationAdapter.loadMoreFail();
          }
      });
      RequestDispatcher.dispatch(request);
}

    public void setCurrentPage(int m) {
        this.currentPage = m;
    }

    public int getTotalPage() {
        return this.totalPage;
    }

    public List<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean> getNotificationList() {
        return this.notificationList;
    }

    public int getCurrentPage(){
        return currentPage;
    }
    @Override
    public void onClick(View v) {
        // Only the back icon does anything here; clicks on the left text view reach an empty
        // branch, and the right text view is not checked at all.
        if(v.getId()==R.id.toolBar_back_iv){
            finish();
        }else if(v.getId()==R.id.toolBar_left_tv){

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_list);

        initViews();
        initPlaceholder();
        initTitle();
        setupRefresh();

        // The first load sends the request only when online, without setting the LOADING
        // placeholder; offline it shows a toast and the no-network state.
        if(NetWorkUtils.isNetworkConnected(this)){
            refreshData(false);

        }else{
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is dispatched after super.onDestroy and with no callback attached, so nothing
        // on this screen reads its reply.
        RequestDispatcher.dispatch(new GetMessageCountEvent());
    }

    private void initPlaceholder(){

    }

    public void setTotalPage(int p) {
        this.totalPage = p;
    }


    /**
     * currentPage is set to 1 before the request, unlike the notes screen, so the page number is
     * already reset even if the request fails.
     */
    private void refreshData(boolean autoRefresh) {
        refreshLayout.setRefreshing(autoRefresh);
        setCurrentPage(1);
        // Load-more is turned off during the reload. Only showNotifications updates the footer
        // after success, and this onFail does not re-enable it.
        notificationAdapter.setEnableLoadMore(false);
        DataRequest request=new NotificationListEvent(getCurrentPage(),pageSize,0);
        request.setCallBack(new NotificationListEvent.NotificationListCallback(this) {
            @Override
            public void onSuccess(com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity.DataBean data) {
                if (isActivityDestroyed()) {
                    return;
                }
                if(getNotificationList()!=null){
                    getNotificationList().clear();
                }
                refreshLayout.setRefreshing(false);
                // The list is shown when items came back or the total is nonzero. Otherwise the
                // no-data placeholder with its message is shown.
                if((data.getItems()!=null&&data.getItems().size()>0)||data.getTotal()>0){
                    setTotalPage(data.getTotalPage());
                    showNotifications(true, data.getItems());
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                }else{
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,R.mipmap.nodata_image_review,"暂时还没有消息");
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (isActivityDestroyed()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // Any failed reload covers the screen with the no-network placeholder, even when
                // messages were already shown.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);

            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * autoRefresh true replaces the adapter data with this page, and false appends. Example with
     * totalPage 2: page 1 leaves 2≠1, so loadMoreComplete runs and currentPage becomes 2; page 2
     * leaves 2==2, so loadMoreEnd runs and currentPage becomes 3.
     */
    private void showNotifications(boolean autoRefresh, List<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean>messageList) {
        int current_count=messageList==null?0:messageList.size();
        if(getNotificationList()!=null&&messageList!=null){
            getNotificationList().addAll(messageList);
        }
        if (autoRefresh) {
            notificationAdapter.setNewData(messageList);
        }else{
            if(current_count>0){

                notificationAdapter.addData(messageList);
            }
        }
        if (getTotalPage() == getCurrentPage()) {
            notificationAdapter.loadMoreEnd(false);
        } else {
            notificationAdapter.loadMoreComplete();
        }
        // The counter advances only after the footer decision, so the check above sees the number
        // of the page just displayed.
        currentPage++;
    }
}
