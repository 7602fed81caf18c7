/*
 * Shows the signed-in user's books for one category in a paged list with pull-to-refresh and
 * load-more. After a successful refresh, index 0 of the adapter data is a synthetic header item of
 * type 1, so book counts and offsets subtract one. Tapping a row's shelf button acts on its button
 * status: 0 adds the book to the shelf, 1 opens it or re-downloads a missing file, 2, 3, 5 and 6
 * start a download, and 4 retries through DownloadUrlCallback. A download listener registered in
 * onActivityCreated and removed in onDestroy maps task updates to rows and moves their button
 * status. EventBus handlers reload the list or patch download URLs into rows.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.BubbleCount;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.CloudDownloadUrlEvent;
import com.weltetia.app.reader.bookshelf.event.MyBooksCallback;
import com.weltetia.app.reader.bookshelf.mybooks.adapter.MyBookListAdapter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.CommonLoadMoreView;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.event.ebook.HandleEbookFileExceptionEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.DownloadInfoEvent;
import com.weltetia.app.reader.tools.event.LocalBookRefreshEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportBookFragment extends MyBookBaseFragment {

    /**
     * Routes each FileDownloader task update to the row whose download id matches the task id, and
     * drops updates for tasks not on this list.
     */
    private InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {

        @Override
        public void update(BaseDownloadTask task) {
            MyBooksEntity.DataBean.ItemsBean item = findItemByDownloadId(task.getId());
            if (null == item)
                return;

            // Each listed status is forwarded unchanged, and any other status does nothing.
            switch (task.getStatus()) {
                case FileDownloadStatus.error:
                    onDownloadStatusChanged(FileDownloadStatus.error, task, item);
                    break;
                case FileDownloadStatus.pending:
                    onDownloadStatusChanged(FileDownloadStatus.pending, task, item);
                    break;
                case FileDownloadStatus.connected:
                    onDownloadStatusChanged(FileDownloadStatus.connected, task, item);
                    break;
                case FileDownloadStatus.progress:
                    onDownloadStatusChanged(FileDownloadStatus.progress, task, item);
                    break;
                case FileDownloadStatus.started:
                    onDownloadStatusChanged(FileDownloadStatus.started, task, item);
                    break;
                case FileDownloadStatus.paused:
                    onDownloadStatusChanged(FileDownloadStatus.paused, task, item);
                    break;
                case FileDownloadStatus.completed:
                    onDownloadStatusChanged(FileDownloadStatus.completed, task, item);
                    break;
            }
        }

        // Completion is handled through update's completed case, so nothing happens here.
        @Override
        public void blockComplete(BaseDownloadTask task) {

        }
    };

    /**
     * Must run after onActivityCreated has created the adapter and found refreshLayout, because
     * both are used directly.
     */
    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData(keyword, true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Adapter data includes the header row, so size minus one is the number of books
                // loaded. pageIndex is raised before the request, and loadData's failure path
                // lowers it again.
                if (null != adapter.getData() && adapter.getData().size() > 0) {
                    pageIndex++;
                    // When the book count is an exact multiple of the page size, the next page
                    // loads at once; otherwise the load waits 800 ms. With a page size of 20, 21
                    // rows (20 books) load immediately, while 26 rows (25 books) wait.
                    if ((adapter.getData().size() - 1) % ReaderConstants.defaultPageSize == 0) {
                        loadData(keyword, false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData(keyword, false);
                            }
                        }, 800);
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position counts the header row, so it indexes the adapter data
                // directly.
                MyBooksEntity.DataBean.ItemsBean item = (MyBooksEntity.DataBean.ItemsBean) (ImportBookFragment.this.adapter.getData().get(position));
                showBookOptions(item, true);
                return true;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are ignored while checker does not allow them.
                if (!checker.isAllowed())
                    return;

                if (view.getId() == R.id.add_bookshelf_textview) {
                    final MyBooksEntity.DataBean.ItemsBean item = (MyBooksEntity.DataBean.ItemsBean) (ImportBookFragment.this.adapter.getData().get(position));
                    if (item == null) {
                        return;
                    }
                    int buttonStatus = item.getButtonStatus();
                    // Status 0 adds the book to the shelf. If that succeeds, the row becomes 1
                    // when chapter download is allowed or the book's file state is 2, and 2
                    // otherwise.
                    if (buttonStatus == 0) {
                        final JDBook book = MyBooksConverter.toJDBook(item);
                        String pin = UserManager.getInstance().getPin();
                        DataRequest request = new JoinLocalBookToShelfEvent(book, pin);
                        request.setCallBack(new JoinLocalBookToShelfEvent.JoinLocalBookToShelfObserver(ImportBookFragment.this) {
                            @Override
                            public void onSuccess(Boolean result) {
                                if (result) {
                                    if (item.isCanChapterDownload()) {
                                        item.setButtonStatus(1);
                                    } else {
                                        if (book.getFileState() == 2) {
                                            item.setButtonStatus(1);
                                        } else {
                                            item.setButtonStatus(2);
                                        }
                                    }
                                    ImportBookFragment.this.adapter.notifyDataSetChanged();
                                    ToastUtils.showToastThrottled(getActivity().getApplication(), getActivity().getString(R.string.res_already_addbookshelf));
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {

                            }
                        });
                        RequestDispatcher.dispatch(request);
                    } else if (1 == buttonStatus) {
                        // A row with status 1 whose file is gone goes through removeBook, which
                        // clears it and downloads again; otherwise the book is opened through the
                        // route target.
                        if (!FileUtils.isFileExist(item.getFilePath())) {
                            removeBook(item);
                        } else {
                            DataRequest request = new OpenBookEvent(String.valueOf(item.getDocumentId()));
                            request.setCallBack(new OpenBookEvent.OpenBookCallback(ImportBookFragment.this) {
                                @Override
                                public void onSuccess(RouteTarget target) {
                                    if (getActivity() != null) {
                                        ActivityLauncher.startActivity(getActivity(), target.getTag(), target.getExtras());
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMessage) {
                                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "打开失败，请稍后再试！");
                                }
                            });
                            RequestDispatcher.dispatch(request);
                        }
                    } else if (2 == buttonStatus || 3 == buttonStatus || 6 == buttonStatus || 5 == buttonStatus) {
                        if (!canOperate()){
                            return;
                        }
                        // The mobile-data prompt appears only on a mobile connection, for a file
                        // size above 3, and while the app-wide prompt flag is set. Confirming
                        // clears the flag, so later downloads skip the dialog.
                        if (NetWorkUtils.isMobileConnected(BaseApplication.getJDApplication()) && item.getFileSize() > 3 && BaseApplication.isIsShowDownLoadPrompt()) {
                            View downloadDialog = getActivity().getLayoutInflater().inflate(R.layout.common_whether_go_download_when_mobile_network_layout, null);
                            TextView conn = downloadDialog.findViewById(R.id.common_connitune_confirm_txt);
                            TextView cancel = downloadDialog.findViewById(R.id.common_cancel_txt);
                            if (BaseApplication.getAppNightMode()) {
                                downloadDialog.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
                            } else {
                                downloadDialog.findViewById(R.id.gray_night).setVisibility(View.GONE);
                            }

                            conn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BaseApplication.setIsShowDownLoadPrompt(false);
                                    downloadBook(item, false);
                                    dismissDialog();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog();
                                }
                            });
                            // Reuses the shared dialog field, so dismissDialog closes whichever
                            // prompt is showing.
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setContentView(downloadDialog);
                            dialog.show();
                        } else {
                            downloadBook(item, false);
                        }
                    } else if (4 == buttonStatus) {
                        // Status 4 restarts the download with retry set, which keeps the row's
                        // file path and sets its status to 3.
                        if (!canOperate()){
                            return;
                        }
                        downloadBook(item, true);
                    }
                }
            }
        });
    }

    private void showEmptyState() {
        // A signed-in user sees the no-data state, with a different image while a keyword search
        // is active. Otherwise a login prompt is shown, and it opens the login activity.
        if(UserManager.getInstance().hasValidToken()){
            if (TextUtils.isEmpty(keyword)) {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.mybooks_nodata_img, "暂无书籍，去书城逛逛吧");
            } else {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无书籍，去书城逛逛吧");
            }
        }else{
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后查看");
            emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {
                @Override
                public void onLoginClick() {
                    if (getActivity() != null)
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                }
            });
        }
    }

    private void showNetworkError() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }

    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Both reload methods load the first page, because loadData resets pageIndex to 1 whenever
     * refresh is true.
     */
    public void reloadBooks() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        pageIndex = 1;
        loadData(keyword, true);
    }

    public void refreshBooks() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadData(keyword, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views come from rootView, so onCreateView must have inflated it first.
        refreshLayout = rootView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                refreshBooks();
            }
        });
        emptyLayout.setBackgroundColor(BaseApplication.getJDApplication().getResources().getColor(R.color.white));
        adapter = new MyBookListAdapter(getActivity(), category);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        initListeners();
        // Lets setUserVisibleHint know the views exist; the first load happens here only if the
        // fragment is already visible.
        viewCreated = true;
        if (getUserVisibleHint()) {
            refreshBooks();
        }
        // Unregistered in onDestroy, so the listener stays active while the view is torn down.
        FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(downloadStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_addbook_publish, null);
        tipText.setTextColor(getResources().getColor(R.color.tomato));
        tipText.setText(R.string.my_books_delete_book_prompt_desc_str);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloadInitializeUtil.getImpl().unresigerDownloadListerCustom(downloadStatusListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalBookRefreshEvent event) {
        refreshBooks();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only the first time the fragment becomes visible after its views exist;
        // onBooksLoaded sets dataLoaded, which stops repeats.
        if (isVisibleToUser && viewCreated) {
            if (!dataLoaded) {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                refreshLayout.setRefreshing(true);
                loadData(keyword, true);
            }
        }
    }

    private void downloadBook(MyBooksEntity.DataBean.ItemsBean item, boolean retry) {
        DataRequest request = new CloudDownloadUrlEvent(item.getDocumentId());
        // Passes this fragment as both the fragment and the lifecycle owner of the callback.
        request.setCallBack(new DownloadUrlCallback(this, this, item, retry));
        RequestDispatcher.dispatch(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        // A login event reloads the first page for the current keyword.
        loadData(keyword, true);
    }

    private void notifyItemChanged(MyBooksEntity.DataBean.ItemsBean item) {
        // The index counts the header row and becomes -1 for an item not in the data; the item is
        // passed as the change payload.
        final int itemPos = adapter.getData().indexOf(item);
        LogUtils.error(PublishFragment.class.getSimpleName(), "notifyDataItemChangedForList:[" + itemPos + "]");
        adapter.notifyItemChanged(itemPos, item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfoEvent event) {
        // Copies the new URL into every row with a matching ebook id, and the download id into
        // that row's model if it has one. Rows are not redrawn here.
        if(null != adapter && adapter.getData() != null){
            int size = adapter.getData().size();
            for (int i = 0; i < size; i++) {
                MyBooksEntity.DataBean.ItemsBean item = adapter.getItem(i);
                if(item.getEbookId() == event.getEbookId()){
                    item.setFileUrl(event.getFileUrl());
                    JDTheWholeBookStoreModel model = item.getDownloadModel();
                    if (null != model) {
                        // The event's long download id is narrowed to int to match the model.
                        model.setDownloadId((int) event.getDownloadId());
                        model.setFileDownloadUrl(event.getFileUrl());
                    }
                }
            }
        }
    }

    /**
     * Looks in beanByDownloadId first, then scans the adapter rows by their model's download id,
     * and returns null when neither finds a match.
     */
    private MyBooksEntity.DataBean.ItemsBean findItemByDownloadId(long downloadId) {
        MyBooksEntity.DataBean.ItemsBean item = beanByDownloadId.get(downloadId);
        if (null == item) {
            for (MyBooksEntity.DataBean.ItemsBean bean : adapter.getData()) {
                if (bean.getDownloadModel() != null && bean.getDownloadModel().getDownloadId() == downloadId)
                    return bean;
            }
        }
        return item;
    }

    //移除下载或者删除本地后重新下载
    private void removeBook(MyBooksEntity.DataBean.ItemsBean item) {
        if (null == item)
            return;
        // Loads the stored JDBook and dispatches a file-exception event for it. The row is then
        // reset to status 0 with no model, so DownloadUrlCallback treats the download as new and
        // records its info. Nothing happens if the lookup fails.
        DataRequest request = new GetJDBookEvent(item.getDocumentId());
        request.setCallBack(new GetJDBookEvent.GetJDBookObserver(this) {
            @Override
            public void onSuccess(JDBook data) {
                DataRequest request = new HandleEbookFileExceptionEvent(data);
                RequestDispatcher.dispatch(request);
                item.setButtonStatus(0);
                item.setDownloadModel(null);
                downloadBook(item, false);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        });
        RequestDispatcher.dispatch(request);
    }

    @Override
    protected void loadData(String keyword, final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        // For load-more, the offset is the number of books already shown, not counting the header:
        // 21 rows give offset 20.
        int offset = 0;
        if (!refresh) {//加载更多
            offset = adapter.getData().size() - 1;
        }
        DataRequest request = new MyBooksCallback(3, keyword, pageIndex, ReaderConstants.defaultPageSize, offset);
        request.setCallBack(new MyBooksCallback.MyBooksResultListener(this) {

            @Override
            public void onSuccess(MyBooksEntity myBooksEntity) {

                onBooksLoaded(myBooksEntity, refresh);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failed load-more over existing rows undoes the page increment and marks
                // load-more as failed. Any other failure is treated as an empty result, which
                // shows the network error state.
                if (!refresh && adapter.getData().size() > 0) {
                    pageIndex--;
                    adapter.loadMoreFail();
                    canOperate();
                    return;
                }
                onBooksLoaded(null, refresh);
                if (!canOperate())
                    return;
            }
        });
        RequestDispatcher.dispatch(request);
    }

    private void onBooksLoaded(MyBooksEntity myBookEntity, boolean isRefresh) {
        // Also marks the parent ImportBookMainFragment as loaded, so both fragments skip another
        // first-visible load.
        dataLoaded = true;
        //同步刷新父Fragment的状态
        if (null != getParentFragment() && getParentFragment() instanceof ImportBookMainFragment) {
            ((ImportBookMainFragment) getParentFragment()).dataLoaded = true;
        }
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (null != myBookEntity && null != myBookEntity.getData()) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            List<MyBooksEntity.DataBean.ItemsBean> items = myBookEntity.getData().getItems();
            // A refresh replaces all rows with a new header plus the returned items. It also
            // pushes per-category totals to the host, which must be a MyBookActivity for the cast
            // to work.
            if (isRefresh) {//刷新
                if (null == items) {
                    items = new ArrayList<>();
                }
                MyBooksEntity.DataBean.ItemsBean headItem = new MyBooksEntity.DataBean.ItemsBean();
                headItem.setType(1);
                items.add(0, headItem);
                adapter.setNewData(items);
                BubbleCount bubbleCount = new BubbleCount();
                bubbleCount.publishCount = myBookEntity.getData().getPublishTotal();
                bubbleCount.netEbookCount = myBookEntity.getData().getNetTotal();
                bubbleCount.audioCount = myBookEntity.getData().getAudioTotal();
                bubbleCount.importCount = myBookEntity.getData().getImportTotal();
                bubbleCount.comicsCount = myBookEntity.getData().getComicTotal();
                if (null != getActivity()) {
                    ((MyBookActivity) getActivity()).updateBubbleCounts(bubbleCount);
                }
            } else {//加载更多
                // Load-more appends the returned items after the existing rows and adds no header.
                if (null != items && items.size() > 0) {
                    adapter.addData(items);

                }
            }
            int itemCount = adapter.getData().size();
            // A single row means only the header is present, so the empty state is shown.
            // Otherwise load-more ends once the book count reaches the total: with total 45, 46
            // rows end it.
            if (itemCount == 1) {//包含head
                showEmptyState();
                adapter.loadMoreEnd(false);
            } else if (adapter.getData().size() - 1 >= myBookEntity.getData().getTotal()) {
                adapter.loadMoreEnd(false);
            }
        } else {
            // A missing entity or missing data shows the network error state; the existing rows
            // are left as they are.
            showNetworkError();
        }
    }

    private void onDownloadStatusChanged(int status, BaseDownloadTask task, MyBooksEntity.DataBean.ItemsBean item) {
        // The row's model takes the task's state, bytes so far and total bytes before the button
        // status is chosen.
        if (null != item && null != item.getDownloadModel() && null != task) {
            item.getDownloadModel().setFileDownloadState(task.getStatus());
            item.getDownloadModel().setProgress(task.getSmallFileSoFarBytes());
            item.getDownloadModel().setFileSize(task.getSmallFileTotalBytes());
        }
        switch (status) {
            case FileDownloadStatus.error:
                // An error sets status 6, redraws the row and shows a retry toast.
                item.setButtonStatus(6);
                notifyItemChanged(item);
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载错误，请重试");
                break;
            case FileDownloadStatus.pending:
                // Pending, progress and started change the button only when the row has a download model;
                // the row redraws either way.
                if (null != item && null != item.getDownloadModel()) {
                    item.setButtonStatus(5);
                }
                notifyItemChanged(item);
                break;
            case FileDownloadStatus.paused:
                // A pause sets status 3, the same status that a retry tap produces.
                item.setButtonStatus(3);
                notifyItemChanged(item);
                break;
            case FileDownloadStatus.completed:
                // On completion the task's path is saved, but status 1 is set only after
                // updateBookStatus succeeds in storing the new download state.
                item.setFilePath(task.getPath());
                updateBookStatus(item.getDocumentId(), item);
                break;
            case FileDownloadStatus.progress:
            case FileDownloadStatus.started:
                if (null != item && null != item.getDownloadModel()) {
                    item.setButtonStatus(4);
                }
                notifyItemChanged(item);
                break;

        }
    }

    private void updateBookStatus(final long ebookId, final MyBooksEntity.DataBean.ItemsBean item) {
        // Stores download state 2 under the row's document id; only a true result turns the row to
        // status 1 and redraws it.
        DataRequest request = new UpdateDownloadStateEvent(ebookId, 2);
        request.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(ImportBookFragment.this) {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    if (null != item) {
                        item.setButtonStatus(1);
                        notifyItemChanged(item);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        });
        RequestDispatcher.dispatch(request);
    }

}
