/*
 * Shows the books imported from local files as a list in one bookshelf tab, and lets the user
 * upload or pause each book and delete one by long press. loadBooks fetches the list through
 * RequestDispatcher and hands it to showBooks, which replaces the adapter data and rebuilds
 * bookMapById, an index from book id to row entity. Upload progress arrives as UploadProgressEvent
 * on the main thread, is written into the matching entity through that index, and only that row is
 * redrawn. Loading is lazy: the first request waits until the view exists and the tab is visible,
 * and the inherited dataLoaded flag stops repeat loads until something clears it.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.ImportBookEntity;
import com.weltetia.app.reader.bookshelf.event.ImportLocalBooksEvent;
import com.weltetia.app.reader.bookshelf.mybooks.adapter.ImportLocalBookListAdapter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.input.s3.S3UploadManager;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.request.bookshelf.DeleteBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.UploadImportBookEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.LocalBookRefreshEvent;
import com.weltetia.app.reader.tools.event.UploadProgressEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地书籍列表Fragment
 */
public class LocalBookFragment extends MyBookBaseFragment {
    /**
     * Bound to bookList at creation, but showBooks later replaces the adapter's data, so rows are
     * read through getData() rather than through bookList.
     */
    private ImportLocalBookListAdapter bookListAdapter;
    private List<ImportBookEntity> bookList = new ArrayList<>();
    /**
     * Keyed by the id of each entity's getJdBook(), and cleared and refilled on every successful
     * load, so progress events only find rows currently shown; two entries with the same id leave
     * the later one in the map.
     */
    private Map<Long, ImportBookEntity> bookMapById = new HashMap<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inherited views are bound here, before anything uses them; reloadBooks and
        // setUserVisibleHint both touch emptyLayout.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // The error view's retry runs the same path as any other forced reload.
                reloadBooks();
            }
        });

        // 设置空状态背景颜色
        emptyLayout.setBackgroundColor(BaseApplication.getJDApplication().getResources().getColor(R.color.white));

        bookListAdapter = new ImportLocalBookListAdapter(getActivity(), bookList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        bookListAdapter.setEnableLoadMore(false);
        recyclerView.setAdapter(bookListAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        initListeners();

        // viewCreated is set only after views and adapter exist, so a setUserVisibleHint call that
        // comes earlier skips loading; this check then covers a tab that was already visible at
        // that point.
        viewCreated = true;
        if (getUserVisibleHint()) {
            reloadBooks();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_addbook_publish, container, false);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadProgressEvent progressEvent) {
        // An event for a book id that is not in the current list finds no entity in the map and is
        // ignored.
        long bookId = progressEvent.getBookId();
        if (bookMapById != null) {
            ImportBookEntity importBookEntity = bookMapById.get(bookId);
            if (importBookEntity != null) {
                // The position is looked up in the adapter's current data using the same entity
                // object held in the map.
                int position = bookListAdapter.getData().indexOf(importBookEntity);
                // State, progress and upload id are copied onto the entity, so the adapter renders
                // them and the click handler later reads the state and id from it.
                importBookEntity.setUploadState(progressEvent.getState());
                importBookEntity.setUploadProgress(progressEvent.getProgress());
                importBookEntity.setUploadId(progressEvent.getUploadId());
                bookListAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图已创建、对用户可见且尚未加载过数据时，请求数据
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            // 显示加载中的状态
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            // Both the empty layout and the pull-to-refresh spinner show loading; showBooks stops
            // the spinner when the result arrives.
            swipeRefreshLayout.setRefreshing(true);
            loadBooks(keyword, true);
        }
    }

    /**
     * 重新加载书籍列表
     */
    public void reloadBooks() {
        // Unlike setUserVisibleHint this ignores dataLoaded and always requests; it shows only the
        // empty-layout loading state, not the spinner. The retry, delete success and
        // LocalBookRefreshEvent all come through here.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadBooks(keyword, true);
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the inherited page field to 1; the request itself fetches the whole list
                // at once.
                page = 1;
                loadBooks(keyword, true);
            }
        });

        bookListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 防抖动检查
                if (!requestLimiter.isAllowed()) {
                    // Clicks the inherited requestLimiter rejects are dropped without feedback.
                    return;
                }

                // Checks run in order: row present, network connected, valid login token. Each
                // failure stops the click; the last two show a toast, and a missing token also
                // opens the login activity.
                if (view.getId() == R.id.upload_btn) {
                    // 上传
                    ImportBookEntity importBookEntity = ((List<ImportBookEntity>) adapter.getData()).get(position);
                    if (importBookEntity == null) {
                        return;
                    }

                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToastThrottled(context, context.getResources().getString(R.string.network_connect_error));
                        return;
                    }

                    if (!UserManager.getInstance().hasValidToken()) {
                        ToastUtils.showToastThrottled(context, "暂未登录，请登录后上传");
                        if (getActivity() != null) {
                            ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                        }
                        return;
                    }

                    // State 0 or 4 starts an upload by dispatching UploadImportBookEvent with the
                    // book id, state 1 or 2 pauses, and any other state does nothing on tap.
                    if (importBookEntity.getUploadState() == 0
                            || importBookEntity.getUploadState() == 4) {
                        if (importBookEntity.getJdBook() != null) {
                            DataRequest uploadRequest = new UploadImportBookEvent(importBookEntity.getJdBook().getId());

                            RequestDispatcher.dispatch(uploadRequest);
                        }
                    } else if (importBookEntity.getUploadState() == 1
                            || importBookEntity.getUploadState() == 2) {
                        // Pausing needs a positive upload id, which the progress events store on
                        // the entity.
                        if (importBookEntity.getUploadId() > 0) {
                            S3UploadManager.getInstance(context).pauseUpload(importBookEntity.getUploadId());
                            UploadProgressEvent progressEvent = new UploadProgressEvent(importBookEntity.getUploadId(), importBookEntity.getJdBook().getId(),
                                    0, -1);
                            // Posting a progress event for the paused upload lets this fragment's
                            // own subscriber update the row by the same path as real progress.
                            EventBus.getDefault().post(progressEvent);
                        }
                    }
                }
            }
        });

        bookListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The entity is captured as final, and the delete button's listener is replaced on
                // each long press, so the dialog always deletes the row pressed most recently.
                final ImportBookEntity bookEntity = bookListAdapter.getData().get(position);

                // The inherited more button and bottom bar are hidden while the confirm dialog is
                // up.
                moreButton.setClickable(false);
                moreButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                // 删除按钮点击事件
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the delete request is sent.
                        confirmDialog.dismiss();
                        deleteBook(bookEntity);
                    }
                });

                confirmDialog.show();

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    private void deleteBook(ImportBookEntity bookEntity){
        // Deletes the single book by its id; the list reloads only on success, and a failure
        // leaves the list as it was with no message.
        DataRequest deleteBookRequest = new DeleteBookEvent(CollectionUtil.listOf(new Long[]{bookEntity.getJdBook().getId()}), true);
        deleteBookRequest.setCallBack(new DeleteBookEvent.DeleteBookObserver(this) {
            @Override
            public void onSuccess(Void data) {

                // 重新刷新数据
                reloadBooks();
            }

            @Override
            public void onFail(int code, String message) {

            }
        });

        RequestDispatcher.dispatch(deleteBookRequest);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalBookRefreshEvent event) {
        // Any LocalBookRefreshEvent forces a full reload regardless of dataLoaded.
        reloadBooks();
    }

    /**
     * 展示空状态提示
     */
    private void showEmptyHint() {
        // With no keyword the bookshelf empty image is shown, otherwise the search-no-result
        // image; the text is the same in both cases.
        if (TextUtils.isEmpty(keyword)) {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                    R.mipmap.mybooks_nodata_img, "暂无书籍，去书城逛逛吧");
        } else {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                    R.mipmap.res_search_no_data, "暂无书籍，去书城逛逛吧");
        }
    }

    /**
     * 展示网络错误提示
     */
    private void showNetworkError() {
        // Reached when the load result is null, which is how loadBooks reports a failed request.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }

    /**
     * 展示书籍列表数据
     */
    private void showBooks(List<ImportBookEntity> bookEntityList, boolean isRefresh) {
        // Set even on failure, so a failed load is not retried by the visibility hint; the user
        // retries through the error view or pull to refresh.
        dataLoaded = true;

        // Both loading indicators are stopped first, whatever the outcome.
        if (bookListAdapter.isLoading()) {
            bookListAdapter.loadMoreComplete();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (bookEntityList == null) {
            showNetworkError();
        } else {
            // Hidden first and then switched back to the empty hint just below if the new data has
            // no rows.
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);

            // 刷新数据
            bookListAdapter.setNewData(bookEntityList);

            if (bookListAdapter.getData().size() == 0) {
                showEmptyHint();
            }

            // 一次性加载全部数据，没有更多数据可加载
            bookListAdapter.loadMoreEnd(false);

            // Rebuilt from the new list so progress events match the rows now shown; on failure
            // this is never reached and the old map stays.
            bookMapById.clear();
            for (int i = 0; i < bookEntityList.size(); i++) {
                bookMapById.put(bookEntityList.get(i).getJdBook().getId(), bookEntityList.get(i));
            }
        }
    }

    @Override
    protected void loadBooks(String keyword, final boolean isRefresh) {
        // The request carries neither the keyword nor a page, and its callback receives the
        // complete list.
        DataRequest importLocalBooksEvent = new ImportLocalBooksEvent();
        importLocalBooksEvent.setCallBack(new ImportLocalBooksEvent.Callback(this) {
            @Override
            public void onSuccess(List<ImportBookEntity> data) {
                // 展示书籍列表
                showBooks(data, isRefresh);
            }

            @Override
            public void onFail(int code, String message) {
                // Failure goes through showBooks with null, which gives the network-error state,
                // then calls the inherited onLoadFailed.
                showBooks(null, isRefresh);
                onLoadFailed();
            }
        });
        RequestDispatcher.dispatch(importLocalBooksEvent);
    }
}
