/*
 * Shows the products of one order, fetched by a token from the intent, and sends the payment
 * request for that order. onCreate builds the views and listeners, reads the token and pay source
 * type, then loads the list. showOrderList refills the orderProducts list that the adapter holds,
 * placing a header row before the products and a footer row after them. The footer's show-all
 * control re-renders the cached entity without a request, while pull-to-refresh and the error
 * retry call loadOrderList again. On a pay URL, paying opens the checkout page and closes this
 * screen.
 */
package com.jd.app.reader.pay.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.pay.R;
import com.jd.app.reader.pay.entity.OrderCommitListEntity;
import com.jd.app.reader.pay.entity.PayDoneEntity;
import com.jd.app.reader.pay.pay.event.CommitPayEvent;
import com.jd.app.reader.pay.pay.event.GetOrderCommitDataEvent;
import com.weltetia.app.reader.res.base.BaseTopBarActivity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.PayFinishEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.NumberUtil;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderCommitActivity extends BaseTopBarActivity implements View.OnClickListener{

    private String token;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView orderCommitTextView;
    private TextView totalPayAmountView;
    private OrderCommitAdapter adapter;
    private OrderCommitListEntity orderListEntity;
    /**
     * The adapter is built on this same list instance, so it is only changed in place and followed
     * by notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<OrderCommitListEntity.DataBean.OrderProductListBean> orderProducts = new ArrayList<>();
    private EmptyLayout emptyLayout;
    private int paySourceType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercommit);
        initTitle();
        initViews();
        bindListeners();
        // Must run before loadOrderList, because the request is built with token.
        readIntent();
        loadOrderList(true);
    }
    private void submitPay() {
        // With no token the click does nothing and shows no message.
        if (!TextUtils.isEmpty(token)) {
            // The pay type comes from a static field on PayActivity, so it is whatever value that
            // field holds at click time.
            DataRequest dataRequest = new CommitPayEvent(token,PayActivity.payType,paySourceType);
            dataRequest.setCallBack(new CommitPayEvent.CommitPayCallback(this) {
                @Override
                public void onSuccess(PayDoneEntity t) {

                    if(t == null || t.getData() == null ){
                        ToastUtils.showToastThrottled(getApplication(),"支付失败，请重试");
                    }else {
                        // A success reply without a pay URL returns silently and leaves this
                        // screen open.
                        if(TextUtils.isEmpty(t.getData().getPayUrl())){
                            return;
                        }
                        // PayFinishEvent is posted before checkout is launched and this activity
                        // finishes.
                        EventBus.getDefault().post(new PayFinishEvent());
                        Bundle bundle = new Bundle();
                        bundle.putString("url",t.getData().getPayUrl());
                        ActivityLauncher.startActivity(OrderCommitActivity.this, ActivityTag.JD_PAY_CHECKOUT_COUNTER_ACTIVITY,bundle);
                        finish();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    if(TextUtils.isEmpty(s)){
                        ToastUtils.showToastThrottled(getApplication(),"支付失败，请重试");
                    }else {
                        ToastUtils.showToastThrottled(getApplication(),s);
                    }

                }
            });
            RequestDispatcher.dispatch(dataRequest);
        }
    }


    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }

    private void bindListeners(){
        orderCommitTextView.setOnClickListener(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int i = view.getId();
                if (i == R.id.show_all) {
                    // Re-renders the last cached entity with showAll true and sends no request.
                    // The flag is not stored, so a later refresh collapses the list to three
                    // products again.
                    showOrderList(orderListEntity,false,true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false so the empty layout's loading state does not cover the list during
                // a swipe; the spinner is stopped in showOrderList or in onFail.
                loadOrderList(false);
            }
        });
    }

    private void initTitle(){
        getTopBar().setTitle("订单详情");
    }

    private void initViews(){
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        orderCommitTextView = (TextView) findViewById(R.id.order_commit_textview);
        totalPayAmountView = (TextView) findViewById(R.id.total_pay_amount);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OrderCommitAdapter(this,orderProducts);
        recyclerView.setAdapter(adapter);
    }

    private void readIntent() {
        if (this.getIntent() != null) {
            token = this.getIntent().getStringExtra("tokenKey");
            // paySourceType falls back to 0 when the extra is missing.
            paySourceType = this.getIntent().getIntExtra("paySourceType",0);
        }
    }

    private void showNetworkError() {

        emptyLayout.setBackgroundResource(R.color.white);
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {

            @Override
            public void onErrorClick() {

                // Retry reloads with the loading state only when a connection exists; otherwise it
                // only shows a toast and keeps the error view.
                if (!NetWorkUtils.isNetworkConnected(OrderCommitActivity.this)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
                } else {
                    loadOrderList(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.order_commit_textview){
            submitPay();
        }
    }

    private void loadOrderList(final boolean showLoading){

        // A swipe refresh skips this step because the refresh spinner already shows progress.
        if(showLoading){
            emptyLayout.setBackgroundResource(R.color.white);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }
        DataRequest dataRequest = new GetOrderCommitDataEvent(token);
        dataRequest.setCallBack(new GetOrderCommitDataEvent.OrderCommitListCallback(this) {
            @Override
            public void onSuccess(OrderCommitListEntity t) {
                showOrderList(t,showLoading,false);
            }

            @Override
            public void onFail(int i, String s) {
                // Stops the swipe spinner before the error view appears, so a failed refresh does
                // not keep spinning.
                if(refreshLayout != null && refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                showNetworkError();
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    private void showOrderList(OrderCommitListEntity entity,boolean showLoading,boolean showAll){

        if(refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }

        if(entity != null && entity.getData() != null){
            // Only a non-null entity is cached, so show_all always works from the last usable
            // reply.
            this.orderListEntity = entity;
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            orderProducts.clear();
            List<OrderCommitListEntity.DataBean.OrderProductListBean> definitebooks = entity.getData().getOrderProductList();
            // The list is collapsed only when showAll is false and there are more than three
            // products. Example: five products with showAll false keep indexes 0 to 2, while three
            // products, or any count with showAll true, are all kept.
            if(showAll || definitebooks == null || definitebooks.size() <= 3){
                if(definitebooks != null){
                    orderProducts.addAll(definitebooks);
                }
            }else{
                orderProducts.add(definitebooks.get(0));
                orderProducts.add(definitebooks.get(1));
                orderProducts.add(definitebooks.get(2));
            }

            // An empty product list is shown with the same no-network view as a failed load.
            if(orderProducts.size() == 0){
                showNetworkError();
            }else{
                // The pay amount is divided by 100 and shown with two decimals; for example, 1990
                // is shown as 19.90元.
                totalPayAmountView.setText(NumberUtil.formatDecimal(entity.getData().getPayAmount()/100f,2)+"元");
                OrderCommitListEntity.DataBean.OrderProductListBean headerBean = new OrderCommitListEntity.DataBean.OrderProductListBean();
                headerBean.setItemType(1);
                // The header counts every product even when only three rows are shown, so five
                // products display 共5件 above three rows. definitebooks is non-null here because
                // orderProducts is not empty.
                headerBean.setTotalCount(definitebooks.size());
                // The header goes at index 0 and the footer is appended, so the adapter sees the
                // header first, then the products, then the footer.
                orderProducts.add(0,headerBean);
                OrderCommitListEntity.DataBean.OrderProductListBean footerBean = new OrderCommitListEntity.DataBean.OrderProductListBean();
                // In the footer, showAll true hides the show-all button. With three or fewer
                // products it is always true because nothing is hidden; otherwise it follows the
                // current expand state.
                if(definitebooks == null || definitebooks.size() > 3){
                    footerBean.setShowAll(showAll);
                }else{
                    footerBean.setShowAll(true);
                }

                footerBean.setItemType(2);
                footerBean.setProductTotalAmount(entity.getData().getProductAmount());
                footerBean.setReturnAmount(entity.getData().getReturnAmount());
                orderProducts.add(footerBean);
                // A full refresh is needed because the list was cleared and rebuilt rather than
                // edited at known positions.
                adapter.notifyDataSetChanged();
            }
        }else{
            showNetworkError();
        }

    }
}
