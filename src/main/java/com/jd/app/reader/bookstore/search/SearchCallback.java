/*
 * Receives the outcome of one search request and updates the result fragment it was created for.
 * The fragment's loadData creates one per request, recording whether it asks for a further page
 * and which keyword it used. On success, a first-page response replaces the fragment's stored
 * result and rebuilds the list, while a further page is appended to the stored list. On failure,
 * the keyword is compared with the stored result to choose between a no-data view, a rolled-back
 * page and a retry screen.
 */
package com.jd.app.reader.bookstore.search;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.event.BlankEvent;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.event.bookstore.SearchHotKeyEvent;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

class SearchCallback extends SearchHotKeyEvent.SearchHotKeyCallback{
    final SearchResultFragment fragment;
    final boolean loadMore;
    final String keyword;
    SearchCallback(SearchResultFragment fragment, LifecycleOwner owner, boolean isMore, String keyword) {
        super(owner);
        this.fragment = fragment;
        this.loadMore = isMore;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(SearchBookListEntity searchBookListEntity) {
        // Posted on every success and failure, before any view is updated.
        EventBus.getDefault().post(new BlankEvent());
        if (loadMore) {
            // 加载更多
            if (searchBookListEntity == null) {
                fragment.bookListAdapter.loadMoreComplete();
                return;
            }

            if (searchBookListEntity.getData() == null) {
                fragment.bookListAdapter.loadMoreComplete();
                return;
            }

            // An empty page is treated as the end of results, and ending load-more is delayed 100
            // ms through the list view.
            if (searchBookListEntity.getData().getProductSearchInfos().size() == 0) {
                fragment.bookListView.postDelayed(new LoadMoreEndRunnable(this), 100);
            } else if (fragment.searchResult.getData() == null) {
                fragment.bookListAdapter.loadMoreComplete();
            } else {
                // The adapter was built on this same list in showResult, so loadMoreComplete shows
                // the new rows without a new adapter.
                fragment.searchResult.getData().getProductSearchInfos()
                        .addAll(searchBookListEntity.getData().getProductSearchInfos());
                fragment.bookListAdapter.loadMoreComplete();
            }
        } else {
            fragment.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            fragment.searchResult = searchBookListEntity;
            fragment.showResult();
        }
    }

    @Override
    public void onFail(int code, String msg) {
        EventBus.getDefault().post(new BlankEvent());
        // Only a failure for the keyword already shown keeps the existing results; any other case,
        // including no stored result, shows an error screen with retry.
        if (fragment.searchResult!= null && BookUtils.isEqual(keyword, fragment.searchResult.getSearchKey())) {
            // 加载更多
            if (loadMore) {
                if (fragment.searchResult.getData() != null && fragment.searchResult.getData().getProductSearchInfos() != null &&
                        fragment.searchResult.getData().getProductSearchInfos().size() <= 0) {
                    fragment.bookListView.setVisibility(View.GONE);
                    fragment.emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                            R.mipmap.res_search_no_data, "暂无匹配书籍");
                } else {
                    fragment.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                    fragment.bookListView.postDelayed(new LoadMoreFailRunnable(this), 100);
                }
            } else {
                fragment.bookListView.setVisibility(View.GONE);
                fragment.emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                        R.mipmap.res_search_no_data, "暂无匹配书籍");
            }
        } else {
            fragment.bookListView.setVisibility(View.GONE);
            // No connection or code -1 shows the no-network view; any other failure shows the
            // data-error view.
            if (NetWorkUtils.isNetworkConnected(fragment.getContext()) && code != -1) {
                fragment.emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                        R.mipmap.bookstore_search_data_error_icon, "数据获取失败，点击屏幕重新加载");
            } else {
                fragment.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }

            fragment.emptyLayout.setErrorClickListener(new RetryClickListener(this));
        }
    }
}
