/*
 * Lists the user's books page by page in a RecyclerView and lets each row be added to the shelf,
 * downloaded, resumed or opened. Loading goes through loadBooks, which dispatches a
 * MyBooksCallback request and passes the result to onBooksLoaded. Each successful refresh puts a
 * placeholder row of type 1 at index 0, so many size checks subtract one. The action button of
 * each row is driven by an integer button status. The click handler reads that status, and
 * startDownload, updateDownloadState and checkDownloadedFile write it. Download progress arrives
 * through downloadListener, which is registered in onActivityCreated, removed in onDestroy, and
 * matched back to rows by task id.
 */
package com.weltetia.app.reader.bookshelf.mybooks.tob;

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
import com.weltetia.app.reader.bookshelf.mybooks.MyBookBaseFragment;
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
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookDownloadInfoEvent;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.event.BookshelfRefreshEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTeamBooksFragment extends MyBookBaseFragment {
    /**
     * Row last opened with a normal click; onResume hands it to syncSelectedBook, which redraws
     * that row and clears the field.
     */
    private MyBooksEntity.DataBean.ItemsBean selectedBook;
    /**
     * Set when the user cancels loadingDialog and cleared before each tap-started download;
     * loadBookInfo checks it so that a cancelled load does not open the reader once the request
     * finishes.
     */
    private boolean loadCancelled;

    /**
     * promptDialog is inherited; it is dismissed only when it exists and is showing, so both
     * buttons of the mobile-network prompt can call this without a check.
     */
    private void dismissDialog() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }

    /**
     * Shows the loading state and reloads from page one; it is the retry action of the error view
     * and the first load when the fragment is already visible.
     */
    private void loadFirstPage() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadBooks(keyword, true);
    }

    /**
     * Finds the views in the inflated layout, wires the adapter and listeners, and registers
     * downloadListener with the download library. viewCreated is set before the visibility check,
     * so setUserVisibleHint can start the first load if the fragment only becomes visible later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadFirstPage();
            }
        });
        emptyLayout.setBackgroundColor(BaseApplication.getJDApplication().getResources().getColor(R.color.white));
        // bookList is inherited and handed to the adapter; the rest of the class reads and edits
        // rows through adapter.getData() rather than through bookList.
        adapter = new MyBookListAdapter(getActivity(), bookList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        setupListeners();
        // Paired with the unregister call in onDestroy.
        FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(downloadListener);
        viewCreated = true;
        if (getUserVisibleHint()) {
            loadFirstPage();
        }
    }

    /**
     * Receives status changes for download tasks. update resolves the task to a row through
     * findBookByTaskId and returns early when no row matches. Only the seven statuses listed are
     * forwarded to updateDownloadState; any other status leaves the row untouched.
     */
    private InterfFileDownloadStatusListener downloadListener = new InterfFileDownloadStatusListener() {

        @Override
        public void update(BaseDownloadTask task) {
            MyBooksEntity.DataBean.ItemsBean book = findBookByTaskId(task.getId());
            if (book == null) return;
            byte status = task.getStatus();
            switch (status) {

                case FileDownloadStatus.error:
                    updateDownloadState(task, book);
                    break;

                case FileDownloadStatus.completed:
                    updateDownloadState(task, book);
                    break;

                case FileDownloadStatus.paused:
                    updateDownloadState(task, book);
                    break;

                case FileDownloadStatus.progress:
                    updateDownloadState(task, book);
                    break;

                case FileDownloadStatus.connected:
                    updateDownloadState(task, book);
                    break;

                case FileDownloadStatus.started:
                    updateDownloadState(task, book);
                    break;

                case FileDownloadStatus.pending:
                    updateDownloadState(task, book);
                    break;
            }
        }

        // Nothing happens on this callback; completion is handled through the completed status in
        // update.
        @Override
        public void blockComplete(BaseDownloadTask task) {
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_addbook_publish, null);
        // Shown only for mode-1 downloads in startDownload. Its cancel button only sets
        // loadCancelled and does not stop the request that is already running.
        loadingDialog = new LoadingDialog(getActivity(), "加载内容，请稍候...");
        loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCancelled = true;
            }
        });
        descriptionView.setTextColor(getResources().getColor(R.color.sub_text_color));
        descriptionView.setText(getString(R.string.my_books_recover_book_prompt_desc_str));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no further download callbacks reach this
        // fragment.
        FileDownloadInitializeUtil.getImpl().unresigerDownloadListerCustom(downloadListener);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        // A login change reloads from page one through the refresh path, which also clears the
        // rows shown so far.
        loadBooks(keyword, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the book detail page that a row click
        // opens.
        syncSelectedBook();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles the first load when the fragment becomes visible after its views exist.
        // dataLoaded, which onBooksLoaded sets, stops this from reloading on later visibility
        // changes. The swipe spinner turned on here is turned off again in onBooksLoaded.
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            //首次加载
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            swipeRefreshLayout.setRefreshing(true);
            loadBooks(keyword, true);
        }
    }

    /**
     * Connects pull-to-refresh, load-more paging, row clicks, long clicks and the action button
     * inside each row.
     */
    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadBooks resets the page counter on refresh as well.
                pageIndex = 1;
                loadBooks(keyword, true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With no rows there is nothing to page after, so the request is dropped and the
                // counter stays as it was.
                if (adapter.getData() == null || adapter.getData().size() <= 0) {
                    return;
                }
                // The counter is advanced before the request is sent; the failure callback in
                // loadBooks decrements it again, so the same page is asked for on the next
                // attempt.
                pageIndex++;
                //多一个extra item
                int loadedSize = adapter.getData().size() - 1;
                // Worked example with a page size of 20: 41 adapter items hold 40 books, 40 % 20
                // is 0, so the next page is requested at once. With 35 books the last page was
                // short, and the request is sent after an 800 ms delay instead.
                if (loadedSize % ReaderConstants.defaultPageSize == 0) {
                    loadBooks(keyword, false);
                } else {
                    // The Handler is bound to the looper of the calling thread, so the delayed
                    // request runs later on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadBooks(keyword, false);
                        }
                    }, 800);
                }
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // clickGuard is inherited; it drops rapid repeated taps, so one tap opens one
                // detail page.
                if (!clickGuard.canClick()) {
                    return;
                }

                // Remembered so that onResume can pass this row to syncSelectedBook once the
                // detail page closes.
                selectedBook = (MyBooksEntity.DataBean.ItemsBean) MyTeamBooksFragment.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The detail page receives only the ebook id, under the ebookId key.
                bundle.putLong("ebookId", ((MyBooksEntity.DataBean.ItemsBean) (MyTeamBooksFragment.this.adapter.getData().get(position))).getEbookId());
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press opens the inherited option sheet for the row. Returning true
                // consumes the event, so no normal click follows it.
                MyBooksEntity.DataBean.ItemsBean book = (MyBooksEntity.DataBean.ItemsBean) MyTeamBooksFragment.this.adapter.getData().get(position);
                showBookOptions(book, false);
                return true;
            }
        });

        // Only the add_bookshelf_textview button is handled, and what it does depends on the row's
        // button status. Joining the shelf sets that status to 2. updateDownloadState sets 5 for
        // pending, 4 for started, connected and progress, 3 for paused and 6 for error.
        // checkDownloadedFile sets 1 after a file completes.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!clickGuard.canClick())
                    return;
                LogUtils.debug(MyTeamBooksFragment.class.getSimpleName(), "onItemChildClick:***********************[" + ((MyBooksEntity.DataBean.ItemsBean) (MyTeamBooksFragment.this.adapter.getData().get(position))).getName());
                int id = view.getId();
                if (id == R.id.add_bookshelf_textview) {
                    final MyBooksEntity.DataBean.ItemsBean book = (MyBooksEntity.DataBean.ItemsBean) MyTeamBooksFragment.this.adapter.getData().get(position);
                    if (null == book) {
                        return;
                    }

                    switch (book.getButtonStatus()) {
                        // 未加入书架
                        case 0:
                            // Joining the shelf goes through the router. On success the download
                            // mode is taken from isCanChapterDownload: 1 when chapters can be
                            // downloaded, otherwise 0. The button then moves to status 2, so the
                            // next tap starts a download.
                            DataRequest event = new JoinEBookToBookShelfEvent(book.getEbookId());
                            event.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(MyTeamBooksFragment.this) {
                                @Override
                                public void onSuccess(Boolean isSuccess) {
                                    if (isSuccess) {
                                        if (book.isCanChapterDownload()) {
                                            book.setDownloadMode(1);
                                        } else {
                                            book.setDownloadMode(0);
                                        }
                                        book.setButtonStatus(2);
                                        MyTeamBooksFragment.this.adapter.notifyDataSetChanged();
                                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getActivity().getString(R.string.res_already_addbookshelf));
                                    }
                                }

                                @Override
                                public void onFail(int errId, String errMsg) {

                                }
                            });
                            // The request runs asynchronously. The row changes only inside
                            // onSuccess; a failure, or a false result, leaves it as it was.
                            RequestDispatcher.dispatch(event);
                            break;
                        // 已下载可阅读
                        case 1:
                            // When the recorded file is gone, removeBook resets the row and
                            // downloads the book again instead of trying to open it.
                            if (!FileUtils.fileExists(book.getFilePath())) {
                                //打开阅读页，获取电子书，可能需要重新下载
                                removeBook(book);
                            } else {
                                //打开阅读页
                                DataRequest event1 = new OpenBookEvent(String.valueOf(book.getEbookId()));
                                event1.setCallBack(new OpenBookEvent.OpenBookCallback(MyTeamBooksFragment.this) {
                                    @Override
                                    public void onSuccess(RouteTarget result) {
                                        if (getActivity() != null) {
                                            ActivityLauncher.startActivity(getActivity(), result.getActivityTag(), result.getBundle());
                                        }
                                    }

                                    @Override
                                    public void onFail(int errId, String errMsg) {
                                        // Error code 911 from the open request leads to a
                                        // download: the row goes to status 2 and startDownload
                                        // runs without appending. Every other error code is
                                        // ignored.
                                        if (errId == 911) {
                                            //启动下载
                                            book.setButtonStatus(2);
                                            startDownload(book, false);
                                        }
                                    }
                                });
                                RequestDispatcher.dispatch(event1);
                            }
                            break;
                        // Statuses 2, 3, 5 and 6 all start or restart the download through
                        // startDownload with appending set to false. checkNetwork is expected to
                        // block the tap when the device is offline.
                        case 2:
                        case 3:
                        case 6:
                        case 5:
                            //启动下载
                            if (!checkNetwork()) {
                                return;
                            }
                            // Cleared here so that a cancel from an earlier load does not stop the
                            // reader from opening after this download.
                            loadCancelled = false;
                            // The confirmation sheet appears only on a mobile network, for a file
                            // size above 3.0, and while the app-wide prompt flag is on; in every
                            // other case the download starts at once. Confirming clears the flag,
                            // so later downloads skip the sheet.
                            if (NetWorkUtils.isMobileNetwork(BaseApplication.getJDApplication()) && book.getFileSize() > 3.0 && BaseApplication.isIsShowDownLoadPrompt()) {
                                View view2 = getActivity().getLayoutInflater().inflate(R.layout.common_whether_go_download_when_mobile_network_layout, null);
                                TextView common_connitune_confirm_txt = (TextView) view2.findViewById(R.id.common_connitune_confirm_txt);
                                TextView common_cancel_txt = (TextView) view2.findViewById(R.id.common_cancel_txt);
                                // The gray_night overlay follows the app's night mode setting.
                                if (BaseApplication.getAppNightMode())
                                    view2.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
                                else
                                    view2.findViewById(R.id.gray_night).setVisibility(View.GONE);
                                common_connitune_confirm_txt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseApplication.setIsShowDownLoadPrompt(false);
                                        startDownload(book, false);
                                        dismissDialog();
                                    }
                                });
                                common_cancel_txt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                    }
                                });
                                // promptDialog is reused for each prompt; setContentView replaces
                                // whatever content it held before.
                                promptDialog.setCanceledOnTouchOutside(true);
                                promptDialog.setContentView(view2);

                                BottomSheetBehavior behavior = BottomSheetBehavior.from(promptDialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet));
                                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                                    @Override
                                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                        // When the user swipes the sheet away, the dialog is
                                        // dismissed and the behavior is set back to collapsed, so
                                        // the sheet does not stay hidden for the next show.
                                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                            promptDialog.dismiss();
                                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    }

                                    @Override
                                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                                    }
                                });

                                promptDialog.show();
                            } else {
                                startDownload(book, false);
                            }
                            break;
                        // Status 4 is the one a running task shows. A tap here calls startDownload
                        // with appending set to true, and a mode-0 success then sets status 3
                        // instead of 4.
                        case 4:
                            if (!checkNetwork()) {
                                return;
                            }
                            startDownload(book, true);
                            break;
                    }
                }
            }
        });
    }

    /**
     * A signed-in user sees the no-data view. Its image depends on whether a search keyword is
     * set, and its text on isTeamUser. A signed-out user sees the login view, whose button opens
     * the login activity only while the fragment is attached.
     */
    private void showEmptyState() {
        if (UserManager.getInstance().hasValidToken()) {
            String emptyMessage = getString(UserManager.getInstance().isTeamUser() ? R.string.common_no_book_go_to_library_desc : R.string.common_no_book_go_to_book_store_desc);
            if (TextUtils.isEmpty(keyword)) {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.mybooks_nodata_img, emptyMessage);
            } else {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, emptyMessage);
            }
        } else {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后查看");
            emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {
                @Override
                public void onLoginClick() {
                    if (getActivity() != null) {
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }
            });
        }
    }

    private void showNoNetwork() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }


    /**
     * Sends the row last opened from the list through PublishBookItemEvent, and on success redraws
     * only that row. The field is cleared on both success and failure, so each click syncs once,
     * and a resume with no click before it does nothing.
     */
    public void syncSelectedBook() {
        if (selectedBook != null) {
            DataRequest event = new PublishBookItemEvent(selectedBook);
            event.setCallBack(new PublishBookItemEvent.PublishBookItemObserver(this) {
                @Override
                public void onSuccess(MyBooksEntity.DataBean.ItemsBean itemsBean) {
                    notifyItemChanged(selectedBook);
                    selectedBook = null;
                }

                @Override
                public void onFail(int errId, String errMsg) {
                    selectedBook = null;
                }
            });
            RequestDispatcher.dispatch(event);
        }
    }

    /**
     * Public entry point for a full reload from page one with the loading view shown; the
     * BookshelfRefreshEvent handler uses it as well.
     */
    public void refreshList() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        pageIndex = 1;
        loadBooks(keyword, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookshelfRefreshEvent event) {
        // Only refresh events of type 1 reload this list; a null event or any other type is
        // ignored.
        if (event != null && event.getType() == 1) {
            refreshList();
        }
    }

    /**
     * 开始下载电子书
     */
    private void startDownload(final MyBooksEntity.DataBean.ItemsBean book, boolean appending) {
        // When the row has no download model, the request is built from defaults: id -1, an empty
        // url and save path, and state -10. Otherwise the model's stored id, url, save path and
        // state are passed on.
        final JDTheWholeBookStoreModel downloadModel = book.getDownloadModel();
        int downloadId = null != downloadModel ? downloadModel.getDownloadId() : -1;
        String downloadUrl = null != downloadModel ? downloadModel.getFileDownloadUrl() : "";
        String downloadSavePath = null != downloadModel ? downloadModel.getFileDownloadSavePath() : "";
        int downloadState = null != downloadModel ? downloadModel.getFileDownloadState() : -10;
        int downloadMode = book.getDownloadMode();
        // Mode 1 shows the blocking loading dialog because a successful mode-1 request goes on to
        // open the reader through loadBookInfo. Both the success and the failure callback dismiss
        // it.
        if (downloadMode == 1) {
            loadingDialog.show();
        }
        OnDownloadParametersImpl downloadParameters = new OnDownloadParametersImpl(
                getContext(),
                downloadId,
                book.getEbookId(),
                book.getFileFormat(),
                UserManager.getInstance().getPin(),
                downloadState,
                downloadUrl,
                downloadSavePath, downloadMode);
        DownloadBookManager.getImpl().downloadBusinessManager(downloadParameters, new IHttpResponseListener() {
            @Override
            public void requestDownloadSuccessed(IOnDownloadResponseParameters iParameters) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A row with no model, or with a model whose id is 0, is treated as new. The
                // returned parameters are written back through UpdateBookDownloadInfoEvent, and
                // the row's mode and chapter flag follow the mode that came back. The store model
                // is then read back by the new task id, so later status callbacks can find this
                // row in findBookByTaskId.
                if (downloadModel == null || downloadModel.getDownloadId() == 0) {
                    //新缓存的更新数据库信息

                    long downTaskId = iParameters.getDownloadId();
                    UpdateBookDownloadInfoEvent updateBookDownloadInfoEvent = new UpdateBookDownloadInfoEvent(
                            iParameters.getDownloadBookId(),
                            iParameters.getDownloadEbookSavePath(),
                            iParameters.getDownloadBookDownloadUrl(),
                            iParameters.getDownloadBookRandom(),
                            iParameters.getDownloadBookKey(),
                            DrmTools.getUuid(),
                            iParameters.getDownloadId(),
                            iParameters.getDownloadMode() == 0,
                            iParameters.getDownloadMode(),
                            iParameters.getServerDownloadTimestamp(),
                            iParameters.getDownloadEbookType());
                    book.setDownloadMode(iParameters.getDownloadMode());
                    book.setCanChapterDownload(iParameters.getDownloadMode() == 1);
                    RequestDispatcher.dispatch(updateBookDownloadInfoEvent);

                    //更新到新的下载器的下载项
                    JDTheWholeBookStoreModel jdTheWholeBookStoreModel = JDTheWholeBookStoreData.getImpl(
                            BaseApplication.getJDApplication()).
                            getJDTheWholeBookStoreModelByDownloadTaskId(downTaskId);
                    if (jdTheWholeBookStoreModel != null) {
                        book.setDownloadModel(jdTheWholeBookStoreModel);
                    }
                }

                // Mode 1 goes straight on to loadBookInfo, which marks the download state and
                // opens the reader unless the loading dialog was cancelled.
                if (1 == book.getDownloadMode()) {
                    loadBookInfo(book.getEbookId());
                }

                // Worked cases: mode 0 with appending false sets status 4, and with appending true
                // sets 3. Mode 830 takes the same branch, and BookFileDeletedEvent is posted only
                // here. Mode 1 without appending sets status 1 and stores the save path, so a
                // later tap on status 1 can check that the file exists. Mode 1 with appending
                // leaves the status unchanged.
                if (book.getDownloadMode() == 0 || 830 == book.getDownloadMode()) {
                    if (!appending) {
                        book.setButtonStatus(4);
                    } else {
                        book.setButtonStatus(3);
                    }
                    EventBus.getDefault().post(new BookFileDeletedEvent());
                } else if (1 == book.getDownloadMode()) {
                    if (!appending) {
                        book.setButtonStatus(1);
                        book.setFilePath(iParameters.getDownloadEbookSavePath());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestDownloadFailed(IOnDownloadResponseParameters iParameters) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), iParameters.getResultMessage());
                // Every failure shows the result message as a toast. Result code 101 also opens
                // the purchase page with a one-element id array holding the returned book id, the
                // source tag and the row's file format.
                if (iParameters.getResultCode() == 101) {
                    Bundle bundle = new Bundle();
                    long ids[] = new long[1];
                    ids[0] = iParameters.getDownloadBookId();
                    bundle.putLongArray("ids", ids);
                    bundle.putString("tagPayFrom", "我的书籍");
                    bundle.putString("tagPayFormat", book.getFileFormat());
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
                }
            }
        });
    }

    /**
     * Keeps rows in step with download info published elsewhere. Each row with the same ebook id
     * gets the new url, and its model, when present, gets the new url and the task id narrowed to
     * int. No redraw is requested here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookDownloadInfoEvent event){
        if(adapter != null && adapter.getData() != null){
            int size = adapter.getData().size();
            for(int i = 0; i < size; i++){
                final MyBooksEntity.DataBean.ItemsBean book = adapter.getItem(i);
                if(book.getEbookId() == event.getEbookId()){
                    book.setFileUrl(event.getDownloadUrl());
                    JDTheWholeBookStoreModel model = book.getDownloadModel();
                    if (model != null) {
                        model.setDownloadId((int) event.getDownloadId());
                        model.setFileDownloadUrl(event.getDownloadUrl());
                    }
                }
            }
        }
    }

    /**
     * Finds the row with indexOf, which compares by equals. The entity is passed as the change
     * payload, so the adapter can do a partial bind instead of a full rebind.
     */
    private void notifyItemChanged(MyBooksEntity.DataBean.ItemsBean entity) {
        List<MyBooksEntity.DataBean.ItemsBean> list = adapter.getData();
        int position = list.indexOf(entity);
        LogUtils.debug(MyTeamBooksFragment.class.getSimpleName(), "notifyDataItemChangedForList:[" + position + "]");
        adapter.notifyItemChanged(position, entity);
    }

    /**
     * A null book is ignored. Loads the stored JDBook and dispatches HandleEbookFileExceptionEvent
     * for it. It then resets the row to status 0 with no url and no download model before calling
     * startDownload, which therefore builds its request from the defaults and records the new
     * download info. If the JDBook lookup fails, nothing happens.
     */
    private void removeBook(final MyBooksEntity.DataBean.ItemsBean book) {
        if (book == null) {
            return;
        }

        DataRequest event = new GetJDBookEvent(book.getEbookId());
        event.setCallBack(new GetJDBookEvent.GetJDBookObserver(this) {
            @Override
            public void onSuccess(JDBook jdBook) {
                RequestDispatcher.dispatch(new HandleEbookFileExceptionEvent(jdBook));
                book.setFileUrl("");
                book.setButtonStatus(0);
                book.setDownloadModel(null);
                startDownload(book, false);
            }

            @Override
            public void onFail(int errId, String errMsg) {

            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Checks the inherited taskBookMap first, then falls back to a linear scan that compares each
     * row's model download id with the task id. Returns null when neither finds a row.
     */
    private MyBooksEntity.DataBean.ItemsBean findBookByTaskId(long taskId) {
        MyBooksEntity.DataBean.ItemsBean book = taskBookMap.get(taskId);
        if (book == null) {
            for (MyBooksEntity.DataBean.ItemsBean item : adapter.getData()) {
                if (item.getDownloadModel() != null && item.getDownloadModel().getDownloadId() == taskId) {
                    book = item;
                    break;
                }
            }
        }
        return book;
    }

    @Override
    protected void loadBooks(String keyword, final boolean refresh) {
        // On refresh the page counter returns to 1 and the rows are cleared before the request is
        // sent, so loadedSize is 0. On load-more it is the row count minus the placeholder; for
        // example, 41 rows give a loadedSize of 40.
        if (refresh) {
            pageIndex = 1;
            adapter.getData().clear();
        }
        //多一个extra item
        int loadedSize = refresh ? adapter.getData().size() : adapter.getData().size() - 1;

        final MyBooksCallback event = new MyBooksCallback(1, keyword, pageIndex, ReaderConstants.defaultPageSize, loadedSize);
        event.setCallBack(new MyBooksCallback.MyBooksResultListener(this) {
            @Override
            public void onSuccess(MyBooksEntity books) {
                onBooksLoaded(books, refresh);
            }

            @Override
            public void onFail(int errId, String errMsg) {
                // A failed load-more with rows on screen keeps those rows, rolls back the page
                // counter that the load-more listener advanced, and marks the footer as failed so
                // the load can be retried. Any other failure reaches onBooksLoaded with null,
                // which shows the no-network or the signed-out view. checkNetwork runs in both
                // cases.
                if (!refresh && adapter.getData().size() > 0) {
                    pageIndex--;
                    adapter.loadMoreFail();
                    MyTeamBooksFragment.this.checkNetwork();
                    return;
                }
                onBooksLoaded(null, refresh);
                MyTeamBooksFragment.this.checkNetwork();
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Sets download state 2 for the book through UpdateDownloadStateEvent and posts
     * BookFileDeletedEvent. It then opens the reader unless the user has cancelled the loading
     * dialog in the meantime. A failure of either request is ignored.
     */
    private void loadBookInfo(final long ebookId) {
        UpdateDownloadStateEvent event = new UpdateDownloadStateEvent(ebookId, 2);
        event.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(this) {
            @Override
            public void onSuccess(Boolean aBoolean) {
                EventBus.getDefault().post(new BookFileDeletedEvent());
                if (!loadCancelled) {
                    //打开阅读页
                    DataRequest event1 = new OpenBookEvent(String.valueOf(ebookId));
                    event1.setCallBack(new OpenBookEvent.OpenBookCallback(MyTeamBooksFragment.this) {
                        @Override
                        public void onSuccess(RouteTarget routeTarget) {
                            if (getActivity() != null) {
                                ActivityLauncher.startActivity(getActivity(), routeTarget.getActivityTag(), routeTarget.getBundle());
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {

                        }
                    });
                    RequestDispatcher.dispatch(event1);
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Marks the first load as done and closes the load-more footer and the swipe spinner. It then
     * either shows an error or empty view, or fills the adapter.
     */
    private void onBooksLoaded(MyBooksEntity bookEntity, boolean refresh) {
        dataLoaded = true;
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // A missing result comes from a failed request. Signed-in users see the no-network view,
        // and signed-out users see the login prompt from showEmptyState.
        if (bookEntity == null || bookEntity.getData() == null) {
            if (UserManager.getInstance().hasValidToken()) {
                showNoNetwork();
            } else {
                //没有登录数据显示空数据
                showEmptyState();
            }
            return;
        }

        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        List<MyBooksEntity.DataBean.ItemsBean> books = bookEntity.getData().getItems();

        // A refresh replaces the data with the server list plus a new type-1 placeholder at index
        // 0, so a null or empty list still gives one placeholder row. A load-more appends only
        // non-empty pages.
        if (refresh) {
            if (books == null) {
                books = new ArrayList<>();
            }
            MyBooksEntity.DataBean.ItemsBean extra = new MyBooksEntity.DataBean.ItemsBean();
            extra.setType(1);
            books.add(0, extra);
            adapter.setNewData(books);
            BubbleCount bubbleCount = new BubbleCount();
            bubbleCount.publishCount = bookEntity.getData().getPublishTotal();
            bubbleCount.netEbookCount = bookEntity.getData().getNetTotal();
            bubbleCount.importCount = bookEntity.getData().getImportTotal();
        } else {
            if (books != null && books.size() > 0)
                adapter.addData(books);
        }

        // A size of 1 means only the placeholder is present, so paging stops and the empty view
        // replaces the list.
        if (adapter.getData().size() == 1) {
            adapter.loadMoreEnd(false);
            //没有数据显示空数据
            showEmptyState();
        } else {
            // Loading more stops once the adapter holds, besides the extra item, at least as many
            // books as the total reported by the server.
            if (adapter.getData().size() - 1 >= bookEntity.getData().getTotal()) {
                // Worked example: with a total of 45, 46 rows hold 45 books and paging ends, while
                // 41 rows hold 40 books and paging continues.
                adapter.loadMoreEnd(false);
            }
        }
    }

    /**
     * Copies the task's status, bytes so far and total bytes into the row's model when both exist,
     * then maps the status to a button status. Pending and running updates change the status only
     * when the row has a model, but they redraw the row either way. Error also shows a toast.
     * Completed stores the task path and leaves the button change to checkDownloadedFile.
     */
    private void updateDownloadState(BaseDownloadTask task, MyBooksEntity.DataBean.ItemsBean book) {
        byte status = task.getStatus();
        if (book != null && book.getDownloadModel() != null && task != null) {
            book.getDownloadModel().setFileDownloadState(task.getStatus());
            book.getDownloadModel().setProgress(task.getSmallFileSoFarBytes());
            book.getDownloadModel().setFileSize(task.getSmallFileTotalBytes());
        }
        if (status == FileDownloadStatus.pending) {
            if (book != null && book.getDownloadModel() != null) {
                book.setButtonStatus(5);
            }
            notifyItemChanged(book);
        } else if (status == FileDownloadStatus.started || status == FileDownloadStatus.connected || status == FileDownloadStatus.progress) {
            if (book != null && book.getDownloadModel() != null) {
                book.setButtonStatus(4);
            }
            notifyItemChanged(book);
        } else if (status == FileDownloadStatus.completed) {
            book.setFilePath(task.getPath());
            checkDownloadedFile(book.getEbookId(), book);
        } else if (status == FileDownloadStatus.error) {
            book.setButtonStatus(6);
            notifyItemChanged(book);
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载错误，请重试");
        } else if (status == FileDownloadStatus.paused) {
            book.setButtonStatus(3);
            notifyItemChanged(book);
        }
    }

    /**
     * Runs after a task completes and marks the book's download state as 2 through
     * UpdateDownloadStateEvent. Only a true result moves the row to status 1 and redraws the list;
     * a false result or a failed request leaves the button as it was.
     */
    private void checkDownloadedFile(final long ebookId, final MyBooksEntity.DataBean.ItemsBean bean) {
        UpdateDownloadStateEvent updateDownloadStateEvent = new UpdateDownloadStateEvent(ebookId, 2);
        updateDownloadStateEvent.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(this) {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    if (bean != null) {
                        bean.setButtonStatus(1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
        RequestDispatcher.dispatch(updateDownloadStateEvent);
    }
}
