/*
 * Handles the NetBookSortEvent list response for BSSecoundSortActivity, writing straight into its
 * package-private fields. A first page replaces sortListEntity and is rendered through
 * showSortList; a later page is appended, and loadMoreComplete is called only when that page has
 * items. Failures follow the same split as the other list callbacks: roll back the page while a
 * list exists, otherwise show no-network with retry or no-data.
 */
package com.jd.app.reader.bookstore.sort;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortListInfoEntity;
import com.jd.app.reader.bookstore.event.NetBookSortEvent;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.List;

/**
 * 类型1分类列表请求回调
 */
class SubCategoryListCallback extends NetBookSortEvent.NetBookSortCallback {
    /**
     * Flags of the request that created this callback; silent is passed on to the retry.
     */
    final BSSecoundSortActivity activity;
    final boolean loadMore;
    final boolean silent;

    SubCategoryListCallback(BSSecoundSortActivity activity,
                            LifecycleOwner owner,
                            boolean loadMore,
                            boolean silent){
       super(owner);
        this.activity = activity;
        this.loadMore = loadMore;
        this.silent = silent;
    }

    @Override
    public void onSuccess(BSSecoundSortListEntity result) {
        // The response is used as it is, without a null check on its data.
        if (!loadMore) {
            activity.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            activity.sortListEntity = result;
            activity.showSortList(result.getData().getItems());
        } else {
            List<BSSecoundSortListInfoEntity> items = result.getData().getItems();
            if (items.size() > 0) {
                // The load-more state is completed only when the page brought items.
                activity.sortAdapter.loadMoreComplete();
                activity.sortAdapter.addData(items);
            }
            // Reads totalPage from the stored first page. Example: total 5 at pageNumber 5 marks
            // the end after 100 ms.
            int total = activity.sortListEntity.getData().getTotalPage();
            if (activity.pageNumber >= total) {
                activity.recyclerView.postDelayed(new LoadMoreEndTask(this), 100L);
            }

        }
    }

    @Override
    public void onFail(int errId, String errMsg) {
        // With a list on screen, the failure hides the empty layout and rolls the page back after
        // 100 ms.
        if (loadMore || activity.sortListEntity != null) {
            activity.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            activity.recyclerView.postDelayed(new LoadMoreFailTask(this), 100L);
        } else {
            // -1 shows no network with a retry; other ids show the no-data message.
            if (errId == -1) {
                activity.recyclerView.setVisibility(View.GONE);
                activity.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                activity.emptyLayout.setErrorClickListener(new RetryClickListener(this));
            } else {
                activity.emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                        R.mipmap.bookstore_sort_nodata_icon,
                        "\u53bb\u770b\u770b\u5176\u5b83\u5206\u7c7b\u5427");
            }
        }
    }

    static class RetryClickListener implements EmptyLayout.ErrorClickListener {
        final SubCategoryListCallback callback;

        RetryClickListener(SubCategoryListCallback callback){
            this.callback = callback;
        }

        @Override
        public void onErrorClick() {
            // Offline: a throttled toast instead of a new request.
            if (!NetWorkUtils.isNetworkConnected(callback.activity)) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                        callback.activity.getString(R.string.network_connect_error));
                return;
            }
            callback.activity.loadList(false, callback.silent);
        }
    }

    static class LoadMoreEndTask implements Runnable {
        final SubCategoryListCallback callback;

        LoadMoreEndTask(SubCategoryListCallback callback){
            this.callback = callback;
        }

        @Override
        public void run() {
            // false leaves the end-of-list footer visible.
            callback.activity.sortAdapter.loadMoreEnd(false);
        }
    }

    static class LoadMoreFailTask implements Runnable {
        final SubCategoryListCallback callback;

        LoadMoreFailTask(SubCategoryListCallback callback){
            this.callback = callback;
        }

        @Override
        public void run() {
            // Reverts the page advanced by the load-more listener, never below 1. Example: a
            // failed page 4 leaves pageNumber 3.
            callback.activity.pageNumber--;
            if (callback.activity.pageNumber < 1) {
                callback.activity.pageNumber = 1;
            }

            callback.activity.sortAdapter.loadMoreFail();
        }
    }
}
