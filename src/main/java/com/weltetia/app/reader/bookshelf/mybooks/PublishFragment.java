/*
 * Shows a paged list of the user's published e-books and lets each row be added to the shelf,
 * downloaded, resumed or opened. loadData dispatches a MyBooksCallback request, and showBookList
 * merges the result into the adapter behind a placeholder row at index 0, which is why the row
 * counts below subtract one. Taps on a row's button are routed by its buttonStatus into a
 * shelf-join request, an open request or downloadBook, which asks DownloadBookManager to start a
 * download and then stores the returned download info. Progress arrives through
 * downloadStatusListener, registered in onActivityCreated and removed in onDestroy. That listener
 * maps a task id back to its row and moves buttonStatus along: pending 5, running 4, error 6,
 * paused 3, and completed 1 once the stored state is updated.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jd.app.reader.downloader.core.DownloadBookManager;
import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.BubbleCount;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.MyBooksCallback;
import com.weltetia.app.reader.bookshelf.event.PublishBookItemEvent;
import com.weltetia.app.reader.bookshelf.mybooks.adapter.MyBookListAdapter;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.CustomLoadMoreView;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookDownloadInfoEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.event.ebook.HandleEbookFileExceptionEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.event.BookDownloadInfoEvent;
import com.weltetia.app.reader.tools.event.BookshelfRefreshEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishFragment extends MyBookBaseFragment {
    /**
     * Set to true when the user cancels the loading dialog and reset to false before each download
     * started from statuses 2, 3, 5 or 6. openBookById reads it to skip opening a book the user
     * gave up waiting for.
     */
    private boolean cancelled;

    /**
     * Receives progress for download tasks, finds the list row that owns each task, and hands the
     * seven listed statuses to onDownloadStatusChanged. Any other status is dropped here. A new
     * status therefore needs both a case in this switch and a branch in onDownloadStatusChanged.
     */
    private InterfFileDownloadStatusListener downloadStatusListener = new InterfFileDownloadStatusListener() {
        @Override
        public void update(BaseDownloadTask task) {
            // The task's int id is widened to long for the lookup, which checks taskItems first
            // and then scans the rows.
            MyBooksEntity.DataBean.ItemsBean item =  findItemByTaskId(task.getId());
            // Tasks that belong to no row in this list, such as downloads started from other
            // screens, are ignored.
            if(item==null){
                return;
            }

            switch (task.getStatus()) {
                case FileDownloadStatus.connected:
                    onDownloadStatusChanged(task, item);
                    break;
                case FileDownloadStatus.paused:
                    onDownloadStatusChanged(task, item);
                    break;
                case FileDownloadStatus.progress:
                    onDownloadStatusChanged(task, item);
                    break;
                case FileDownloadStatus.completed:
                    onDownloadStatusChanged(task, item);
                    break;
                case FileDownloadStatus.pending:
                    onDownloadStatusChanged(task, item);
                    break;
                case FileDownloadStatus.error:
                    onDownloadStatusChanged(task, item);
                    break;
                case FileDownloadStatus.started:
                    onDownloadStatusChanged(task, item);
                    break;
            }
        }

        // Nothing is done on block completion; finishing a book is handled through the completed
        // status in update.
        @Override
        public void blockComplete(BaseDownloadTask task) {

        }
    };

    /**
     * Inflates the layout without a parent and creates the loading dialog shown for mode-1
     * downloads. Cancelling that dialog only flips cancelled; it does not stop the download
     * request.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_addbook_publish, null);
        loadingDialog = new LoadingDialog(getActivity(), "加载内容，请稍候...");
        loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
            }
        });
        descriptionView.setTextColor(getResources().getColor(R.color.sub_text_color));
        descriptionView.setText(getString(R.string.my_books_recover_book_prompt_desc_str));

        return rootView;
    }

    /**
     * Binds the views, builds the adapter over bookList, wires listeners and registers the
     * download listener. viewReady is set only after all of this, so setUserVisibleHint cannot
     * touch views that are not yet bound. If the page is already visible, the first load starts
     * here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                reloadWithLoading();
            }
        });
        // The empty layout gets a white background taken from the application resources, so it
        // does not depend on the fragment still being attached.
        emptyLayout.setBackgroundColor(BaseApplication.getJDApplication().getResources().getColor(R.color.white));

        adapter = new MyBookListAdapter(getActivity(), bookList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setEnableLoadMore(true);

        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        setListeners();

        // Must stay paired with the unregistration in onDestroy. Without it, download rows never
        // leave their initial button state.
        FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(downloadStatusListener);

        viewReady = true;

        if (getUserVisibleHint() ) {
            reloadWithLoading();
        }
    }

    /**
     * Wires pull-to-refresh, paging, row taps, long presses and the per-row action button, all
     * working on the adapter's data list with its leading placeholder.
     */
    private void setListeners(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadData(keyword, true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNum is advanced before the request, and loadData's onFail steps it back when
                // a page fails. With a page size of 20, a list of 1 placeholder and 20 books gives
                // (21 - 1) % 20 == 0, so it loads at once. A list with 25 books gives 25 % 20 !=
                // 0, a partial page, so the call is delayed by 800 ms.
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    pageNum++;
                    // 第一条为占位项，计算已加载数量时减去
                    if ((adapter.getData().size() - 1) % ReaderConstants.defaultPageSize == 0) {
                        loadData(keyword, false);
                    }
                    else {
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

        // Opens the detail page for the tapped book, unless requestGate blocks the tap.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!requestGate.isAllowed()){
                    return;
                }
                // Remembered so that onResume, through handlePendingClick, can refresh this row
                // after the user returns from the detail page.
                clickedItem = (MyBooksEntity.DataBean.ItemsBean) PublishFragment.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", ((MyBooksEntity.DataBean.ItemsBean) PublishFragment.this.adapter.getData().get(position)).getEbookId());
                if (getActivity() != null) {
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                }
            }
        });

        // Long press shows the base fragment's options for the row and consumes the event, so no
        // normal click follows.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showBookOptions((MyBooksEntity.DataBean.ItemsBean) PublishFragment.this.adapter.getData().get(position), false);
                return true;
            }
        });

        // Handles taps on child views inside a row. Only the add_bookshelf_textview button does
        // anything, and its behaviour depends on the row's buttonStatus.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(!requestGate.isAllowed()){
                    return;
                }

                LogUtils.error(PublishFragment.class.getSimpleName(), "onItemChildClick:***********************[" + ((MyBooksEntity.DataBean.ItemsBean)PublishFragment.this.adapter.getData().get(position)).getName());
                if (view.getId() == R.id.add_bookshelf_textview) {
                    final MyBooksEntity.DataBean.ItemsBean item = (MyBooksEntity.DataBean.ItemsBean) PublishFragment.this.adapter.getData().get(position);
                    if (item == null) {
                        return;
                    }
                    int buttonStatus = item.getButtonStatus();
                    // Status 0: the book is joined to the shelf. On success the row becomes status
                    // 2, so the next tap starts a download, and its download mode is set to 1 if
                    // chapter download is allowed, otherwise 0.
                    if (buttonStatus == 0) {
                        DataRequest request = new JoinEBookToBookShelfEvent(item.getEbookId());
                        request.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(PublishFragment.this) {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    if (item.isCanChapterDownload()) {
                                        item.setDownloadMode(1);
                                    }
                                    else {
                                        item.setDownloadMode(0);
                                    }
                                    item.setButtonStatus(2);
                                    PublishFragment.this.adapter.notifyDataSetChanged();

                                    Activity activity = PublishFragment.this.getActivity();
                                    if (activity != null) {
                                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), activity.getString(R.string.res_already_addbookshelf));
                                    }
                                }
                            }

                            // A failed join leaves the row unchanged, so the user can tap again.
                            @Override
                            public void onFail(int errCode, String errMsg) {

                            }
                        });
                        RequestDispatcher.dispatch(request);
                    }
                    else if (1 == buttonStatus) {
                        // Status 1: if the file recorded for the book is gone, removeLocalBook
                        // resets the row and downloads it again; otherwise the book is opened.
                        if (!FileUtils.fileExists(item.getFilePath())) {
                            removeLocalBook(item);
                        }
                        else {
                            DataRequest request = new OpenBookEvent(String.valueOf(item.getEbookId()));
                            request.setCallBack(new OpenBookEvent.OpenBookCallback(PublishFragment.this) {
                                @Override
                                public void onSuccess(RouteTarget data) {
                                    if (PublishFragment.this.getActivity() != null) {
                                        ActivityLauncher.startActivity(PublishFragment.this.getActivity(), data.getActivityTag(), data.getBundle());
                                    }
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    // Error code 911 from the open request sends the row back to
                                    // status 2 and starts a fresh, non-retry download; other
                                    // failures are ignored.
                                    if(errCode == 911){
                                        item.setButtonStatus(2);
                                        downloadBook(item, false);
                                    }
                                }
                            });
                            RequestDispatcher.dispatch(request);
                        }
                    }
                    else if (2 == buttonStatus || 3 == buttonStatus || 6 == buttonStatus || 5 == buttonStatus) {
                        // canProceed comes from the base fragment; when it returns false, the tap
                        // is dropped before any download work.
                        if( !canProceed() ){
                            return;
                        }

                        // Cleared so that a dialog cancelled during an earlier download does not
                        // stop this book from opening.
                        cancelled = false;
                        // The confirmation sheet appears only on a mobile network, for files
                        // larger than 3.0 in the size unit of getFileSize, and while the
                        // application-wide prompt flag is on. Otherwise the download starts right
                        // away.
                        if (NetWorkUtils.isMobileNetwork(BaseApplication.getJDApplication()) && item.getFileSize() > 3.0 && BaseApplication.isIsShowDownLoadPrompt()) {

                            View promptView = getActivity().getLayoutInflater().inflate(R.layout.common_whether_go_download_when_mobile_network_layout, null);

                            TextView confirmButton = (TextView) promptView.findViewById(R.id.common_connitune_confirm_txt);
                            TextView cancelButton = (TextView) promptView.findViewById(R.id.common_cancel_txt);
                            if (BaseApplication.getAppNightMode()) {
                                promptView.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
                            }
                            else {
                                promptView.findViewById(R.id.gray_night).setVisibility(View.GONE);
                            }

                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming turns the prompt off for the whole application,
                                    // so later large downloads on mobile data start without
                                    // asking.
                                    BaseApplication.setIsShowDownLoadPrompt(false);
                                    downloadBook(item, false);
                                    dismissPrompt();
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissPrompt();
                                }
                            });

                            promptDialog.setCanceledOnTouchOutside(true);
                            promptDialog.setContentView(promptView);
                            // promptDialog is a shared field reused for each prompt. When the
                            // sheet is dragged hidden, the dialog is dismissed and the behaviour
                            // is reset to collapsed, so the next show is not left in the hidden
                            // state.
                            final BottomSheetBehavior behavior = BottomSheetBehavior.from(promptDialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet));
                            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                                @Override
                                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                        promptDialog.dismiss();
                                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                    }
                                }

                                @Override
                                public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
                            });
                            promptDialog.show();
                        }
                        else {
                            downloadBook(item, false);
                        }
                    }
                    else if (4 == buttonStatus) {
                        // Status 4: the download is requested again with isRetry true, which in
                        // downloadBook leaves the row at status 3 instead of 4.
                        if( !canProceed() ){
                            return;
                        }

                        downloadBook(item, true);
                    }
                }
            }
        });
    }

    /**
     * Finds the row by indexOf and refreshes only that position, passing the item as the change
     * payload so the adapter can rebind it in part.
     */
    private void notifyItemChanged(MyBooksEntity.DataBean.ItemsBean item) {
        int index = adapter.getData().indexOf(item);
        LogUtils.error(PublishFragment.class.getSimpleName(), "notifyDataItemChangedForList:[" + index + "]");
        adapter.notifyItemChanged(index, item);
    }

    /**
     * Copies a newly reported file URL, and the download id and URL, into every row whose ebookId
     * matches. This keeps the download model's id in step, which findItemByTaskId relies on when
     * progress events arrive. The long download id is narrowed to int.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookDownloadInfoEvent event){
        BaseQuickAdapter adapter = this.adapter;
        if(adapter!=null && adapter.getData()!=null){
            int size = this.adapter.getData().size();
            for(int i=0;i<size;i++){
                MyBooksEntity.DataBean.ItemsBean tmpItem = this.adapter.getItem(i);
                if(tmpItem.getEbookId()==event.getEbookId()){
                    tmpItem.setFileUrl(event.getFileUrl());
                    JDTheWholeBookStoreModel jdTheWholeBookStoreModel = tmpItem.getDownloadModel();
                    if (jdTheWholeBookStoreModel != null) {
                        jdTheWholeBookStoreModel.setDownloadId((int) event.getDownloadId());
                        jdTheWholeBookStoreModel.setFileDownloadUrl(event.getFileUrl());
                    }
                }
            }
        }
    }

    /**
     * Row last opened for detail; set on tap and cleared by handlePendingClick once its refresh
     * request finishes, whether it succeeds or fails.
     */
    private MyBooksEntity.DataBean.ItemsBean clickedItem;

    /**
     * Looks in taskItems first, then scans the adapter rows comparing each download model's id as
     * an int. The first match wins, and null is returned when no row matches.
     */
    private MyBooksEntity.DataBean.ItemsBean findItemByTaskId(long downloadId) {
        MyBooksEntity.DataBean.ItemsBean item = taskItems.get(downloadId);
        if (item == null) {
            List<MyBooksEntity.DataBean.ItemsBean> list = adapter.getData();
            for (MyBooksEntity.DataBean.ItemsBean tmpItem : list) {
                if(tmpItem.getDownloadModel()!=null && tmpItem.getDownloadModel().getDownloadId().intValue() == downloadId){
                    item = tmpItem;
                    break;
                }
            }
        }
        return item;
    }
    /**
     * Used when the recorded file is missing. It loads the local book record, dispatches
     * HandleEbookFileExceptionEvent for it, then clears the URL, status and download model.
     * Clearing the model makes downloadBook treat the book as new: id -1 and no saved path.
     */
    private void removeLocalBook(MyBooksEntity.DataBean.ItemsBean item) {
        if (item == null) {
            return;
        }

        DataRequest request = new GetJDBookEvent(item.getEbookId());
        request.setCallBack(new GetJDBookEvent.GetJDBookObserver(this) {
            @Override
            public void onSuccess(JDBook jdBook) {
                RequestDispatcher.dispatch(new HandleEbookFileExceptionEvent(jdBook));

                item.setFileUrl("");
                item.setButtonStatus(0);
                item.setDownloadModel(null);
                downloadBook(item, false);
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });

        RequestDispatcher.dispatch(request);
    }

    /**
     * 下载书籍
     */
    private void downloadBook(final MyBooksEntity.DataBean.ItemsBean item, boolean isRetry) {
        // With no download model, the placeholders are id -1, empty URL and path, and state -10.
        // The manager receives these as a request for a brand-new download.
        final JDTheWholeBookStoreModel jdTheWholeBookStoreModel = item.getDownloadModel();
        final int downloadId = jdTheWholeBookStoreModel != null ? jdTheWholeBookStoreModel.getDownloadId().intValue() : -1;
        final String fileDownloadUrl = jdTheWholeBookStoreModel != null ? jdTheWholeBookStoreModel.getFileDownloadUrl() : "";
        final String fileDownloadSavePath = jdTheWholeBookStoreModel != null ? jdTheWholeBookStoreModel.getFileDownloadSavePath() : "";
        final int fileDownloadState = jdTheWholeBookStoreModel != null?jdTheWholeBookStoreModel.getFileDownloadState():-10;
        final int downloadMode = item.getDownloadMode();
        // Mode 1 shows the loading dialog; both response callbacks dismiss it.
        if(downloadMode==1){
            loadingDialog.show();
        }
        OnDownloadParametersImpl onDownloadParameters = new OnDownloadParametersImpl(getContext(), downloadId, item.getEbookId(), item.getFileFormat(), UserManager.getInstance().getPin(), fileDownloadState, fileDownloadUrl, fileDownloadSavePath, downloadMode);
        DownloadBookManager.getImpl().downloadBusinessManager(onDownloadParameters, new IHttpResponseListener() {
            @Override
            public void requestDownloadSuccessed(IOnDownloadResponseParameters response) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }

                // Download info is recorded only when there was no model or its id was 0. The info
                // is stored through UpdateBookDownloadInfoEvent, the row takes the mode the server
                // returned, and the row then reloads its model from the store by task id so
                // progress events can find it. The local variable declared inside this block hides
                // the outer final one.
                if(jdTheWholeBookStoreModel == null || jdTheWholeBookStoreModel.getDownloadId().intValue() == 0) {
                    long downloadTaskId = response.getDownloadId();
                    UpdateBookDownloadInfoEvent event = new UpdateBookDownloadInfoEvent(response.getDownloadBookId()
                            , response.getDownloadEbookSavePath()
                            , response.getDownloadBookDownloadUrl()
                            , response.getDownloadBookRandom()
                            , response.getDownloadBookKey()
                            , DrmTools.getDeviceUuid()
                            , response.getDownloadId()
                            , 0 == response.getDownloadMode()
                            , response.getDownloadMode()
                            , response.getServerDownloadTimestamp()
                            , response.getDownloadEbookType());

                    item.setDownloadMode(response.getDownloadMode());
                    item.setCanChapterDownload(response.getDownloadMode() == 1);

                    RequestDispatcher.dispatch(event);

                    JDTheWholeBookStoreModel jdTheWholeBookStoreModel = JDTheWholeBookStoreData.getImpl(BaseApplication.getJDApplication()).getJDTheWholeBookStoreModelByDownloadTaskId(downloadTaskId);
                    if (jdTheWholeBookStoreModel != null) {
                        item.setDownloadModel(jdTheWholeBookStoreModel);
                    }
                }

                // In mode 1 the book is opened right away through openBookById, which still
                // honours cancelled.
                if(1 == item.getDownloadMode()){
                    openBookById(item.getEbookId());
                }

                // Modes 0 and 830 set status 4 for a new download or 3 for a retry; progress
                // events then move the row through 5, 4 and finally 1. Mode 1 without retry goes
                // straight to status 1 with the returned save path.
                if (item.getDownloadMode() == 0 || 830 == item.getDownloadMode()) {
                    if(!isRetry) {
                        item.setButtonStatus(4);
                    }else{
                        item.setButtonStatus(3);
                    }
                    EventBus.getDefault().post(new BookFileDeletedEvent());
                }
                else if (1 == item.getDownloadMode() && !isRetry) {
                    item.setButtonStatus(1);
                    item.setFilePath(response.getDownloadEbookSavePath());
                }

                // The whole list is refreshed because status, mode and model may all have changed
                // on this row.
                adapter.notifyDataSetChanged();
            }

            // Each failure shows the server's message. Result code 101 opens the publish payment
            // page with this book's id and format; other codes only show the toast.
            @Override
            public void requestDownloadFailed(IOnDownloadResponseParameters response) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), response.getResultMessage());
                if (response.getResultCode() == 101) {
                    // 跳转支付页
                    Bundle bundle = new Bundle();
                    bundle.putLongArray("ids", new long[]{response.getDownloadBookId()});
                    if (getActivity() != null) {
                        bundle.putString("tagPayFrom", "我的书籍");
                        bundle.putString("tagPayFormat", item.getFileFormat());
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
                    }
                }

            }
        });
    }

    /**
     * After a login, the first page is reloaded so the list reflects the new account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        loadData(keyword, true);
    }

    /**
     * Removes the download listener registered in onActivityCreated before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        FileDownloadInitializeUtil.getImpl().unresigerDownloadListerCustom(downloadStatusListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the row opened for detail, since its state may have changed while that page
        // was shown.
        handlePendingClick();
    }

    /**
     * Does nothing unless a row was tapped. The success path refreshes clickedItem itself rather
     * than the returned item. Both paths clear clickedItem, so each tap leads to at most one
     * refresh.
     */
    public void handlePendingClick(){
        if(clickedItem!=null){
            DataRequest fc_event = new PublishBookItemEvent(clickedItem);
            fc_event.setCallBack(new PublishBookItemEvent.PublishBookItemCallback(this) {
                @Override
                public void onSuccess(MyBooksEntity.DataBean.ItemsBean item) {
                    notifyItemChanged(clickedItem);
                    clickedItem = null;
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    clickedItem = null;
                }
            });
            RequestDispatcher.dispatch(fc_event);
        }
    }

    /**
     * Loads lazily the first time the page becomes visible after its views exist. If it becomes
     * visible earlier, onActivityCreated starts the load instead. dataLoaded stops repeat loads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && viewReady && !dataLoaded) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            refreshLayout.setRefreshing(true);
            loadData(this.keyword, true);
        }
    }

    /**
     * Only refresh events whose invoke source is 1 reload this list; all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookshelfRefreshEvent event) {
        if (event == null) {
            return;
        }
        if (event.getInvokeSource() == 1) {
            refresh();
        }
    }

    /**
     * emptyLayout is null-checked because the refresh event can arrive before the views are bound.
     */
    public void refresh() {
        if( emptyLayout!=null ){
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        pageNum = 1;
        loadData(this.keyword, true);
    }

    /**
     * Assumes the views are bound; it is called only from onActivityCreated and the error-layout
     * click.
     */
    private void reloadWithLoading(){
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadData(this.keyword, true);
    }




    /**
     * The index sent with the request is 0 for a refresh, or otherwise the number of books already
     * shown, which excludes the placeholder. For example, 1 placeholder and 20 books gives 20.
     */
    @Override
    protected void loadData(String keyword, boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        final int index = isRefresh ? 0 : adapter.getData().size() -1;
        DataRequest fc_event = new MyBooksCallback(1, keyword, pageNum, ReaderConstants.defaultPageSize, index);
        fc_event.setCallBack(new MyBooksCallback.MyBooksResultListener(PublishFragment.this) {
            @Override
            public void onSuccess(MyBooksEntity bookList) {
                showBookList(bookList, isRefresh);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // If loading a later page fails while rows are shown, pageNum is stepped back and
                // the adapter shows its load-more failure, keeping the list. Every other failure
                // goes through showBookList with null, which shows the network-error view.
                if (!isRefresh && adapter.getData().size() > 0) {
                    pageNum--;
                    adapter.loadMoreFail();
                    canProceed();
                    return;
                }
                showBookList((MyBooksEntity) null, isRefresh);
                canProceed();
            }
        });
        RequestDispatcher.dispatch(fc_event);
    }

    /**
     * Marks the book's download state as 2 and announces the change with BookFileDeletedEvent. It
     * then opens the book unless the loading dialog was cancelled. The book is opened whether or
     * not the state update changed anything.
     */
    private void openBookById(final long ebookId) {
        DataRequest fc_event = new UpdateDownloadStateEvent(ebookId, 2);
        fc_event.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(this) {
            @Override
            public void onSuccess(Boolean hasUpdated) {
                EventBus.getDefault().post(new BookFileDeletedEvent());
                if (!cancelled) {
                    DataRequest request = new OpenBookEvent(String.valueOf(ebookId));
                    request.setCallBack(new OpenBookEvent.OpenBookCallback(PublishFragment.this) {
                        @Override
                        public void onSuccess(RouteTarget data) {
                            if (PublishFragment.this.getActivity() != null) {
                                ActivityLauncher.startActivity(PublishFragment.this.getActivity(), data.getActivityTag(), data.getBundle());
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {

                        }
                    });
                    RequestDispatcher.dispatch(request);
                }

            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
        RequestDispatcher.dispatch(fc_event);
    }

    /**
     * Guards against dismissing a dialog that was never created or is already closed.
     */
    private void dismissPrompt() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }

    /**
     * Logged-in users see a no-data view, with a search image when a keyword is set. Logged-out
     * users see a login prompt whose button opens the login page.
     */
    private void showEmptyState() {
        if( UserManager.getInstance().hasValidToken() ) {
            if( TextUtils.isEmpty(keyword) ){
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.mybooks_nodata_img, "暂无书籍，去书城逛逛吧");
            }
            else {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无书籍，去书城逛逛吧");
            }
        }
        else{
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后查看");
            emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {
                @Override
                public void onLoginClick() {
                    if( getActivity()!=null ){
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }
            });
        }
    }

    private void showNetworkError() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }

    /**
     * Sets dataLoaded even when the result is null, so a failed first load is not started again by
     * setUserVisibleHint. It then ends any load-more or refresh spinner before applying the data.
     */
    private void showBookList(MyBooksEntity bookList, boolean isRefresh) {
        dataLoaded = true;

        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (bookList != null && bookList.getData() != null) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            List<MyBooksEntity.DataBean.ItemsBean> itemsBeanList = bookList.getData().getItems();
            // On refresh, a type-1 placeholder is put at index 0 and replaces all data. The
            // category totals are then pushed to the hosting MyBookActivity, which the cast here
            // requires the host to be.
            if (isRefresh) {
                if (itemsBeanList == null) {
                    itemsBeanList = new ArrayList<>();
                }
                MyBooksEntity.DataBean.ItemsBean stub = new MyBooksEntity.DataBean.ItemsBean();
                stub.setType(1);
                itemsBeanList.add(0, stub);
                adapter.setNewData(itemsBeanList);



                // 各分类书籍数量
                BubbleCount bubbleCount = new BubbleCount();
                bubbleCount.publishCount = bookList.getData().getPublishTotal();
                bubbleCount.netEbookCount = bookList.getData().getNetTotal();
                bubbleCount.audioCount = bookList.getData().getAudioTotal();
                bubbleCount.importCount = bookList.getData().getImportTotal();
                bubbleCount.comicsCount = bookList.getData().getComicTotal();

                if( getActivity()!=null ){
                    ((MyBookActivity)getActivity()).updateBubbleCounts(bubbleCount);
                }
            }
            else {
                // On load more, the page's items are appended; an empty page adds nothing.
                if (itemsBeanList != null && itemsBeanList.size() > 0) {
                    adapter.addData(itemsBeanList);
                }
            }

            // A size of 1 means only the placeholder is left, so paging ends and the empty state
            // is shown. Otherwise paging ends once the books shown reach the total. With a total
            // of 45, a size of 46 gives 45 >= 45.
            if (adapter.getData().size() == 1) {
                adapter.loadMoreEnd(false);
                showEmptyState();
            }
            else if (adapter.getData().size() - 1 >= bookList.getData().getTotal()) {
                adapter.loadMoreEnd(false);
            }
        }
        else {
            // A null result or null data shows the network-error view, which replaces the list.
            showNetworkError();
        }
    }


    /**
     * Copies the task's state, bytes so far and total bytes into the row's download model, then
     * maps the status to a button state. Pending gives 5, started, connected or progress give 4,
     * error gives 6 and paused gives 3. Completion stores the file path and waits for
     * markBookDownloaded before showing 1.
     */
    private void onDownloadStatusChanged(BaseDownloadTask task, MyBooksEntity.DataBean.ItemsBean item) {
        byte status = task.getStatus();
        if(item!=null && item.getDownloadModel()!=null && task!=null){
            item.getDownloadModel().setFileDownloadState(task.getStatus());
            item.getDownloadModel().setProgress(task.getSmallFileSoFarBytes());
            item.getDownloadModel().setFileSize(task.getSmallFileTotalBytes());
        }
        if (status == FileDownloadStatus.pending) {
            if (item != null && item.getDownloadModel() != null) {
                item.setButtonStatus(5);
            }
            notifyItemChanged(item);
        }
        else if (status == FileDownloadStatus.started || status == FileDownloadStatus.connected || status == FileDownloadStatus.progress) {
            if (item != null && item.getDownloadModel() != null) {
                item.setButtonStatus(4);
            }
            notifyItemChanged(item);
        }
        else if (status == FileDownloadStatus.completed) {
            item.setFilePath(task.getPath());
            markBookDownloaded(item.getEbookId(), item);
        }
        else if (status == FileDownloadStatus.error) {
            item.setButtonStatus(6);
            notifyItemChanged(item);
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载错误，请重试");
        }
        else if (status == FileDownloadStatus.paused) {
            item.setButtonStatus(3);
            notifyItemChanged(item);
        }
    }

    /**
     * Sets the stored download state to 2. Only if that update reports a change does the row move
     * to status 1, the state that lets a tap open the book.
     */
    private void markBookDownloaded(final long ebookId, final MyBooksEntity.DataBean.ItemsBean item) {
        DataRequest fc_event = new UpdateDownloadStateEvent(ebookId, 2);
        fc_event.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(PublishFragment.this) {
            @Override
            public void onSuccess(Boolean hasUpdated) {
                if (hasUpdated) {
                    if(item!=null) {
                        item.setButtonStatus(1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
        RequestDispatcher.dispatch(fc_event);
    }
}
