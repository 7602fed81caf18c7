/*
 * Decides what a tap on a bookshelf entry does: the book is opened if its file can be opened,
 * fetched again if its file is gone, or downloaded first, and then an open request routes to the
 * reader screen. Download progress callbacks are matched to shelf entries by book id so rows can
 * redraw their progress, and a successful download request stores the new file info and refreshes
 * the shelf. A second flow batches router requests: callers raise pendingOpenIndex and queue
 * requests, and dispatchVisibleBooks sends the books up to that index, then the queued requests
 * after a short delay. The loading dialog, its cancel flag and the mobile-data prompt are shared
 * by these flows.
 */
package com.weltetia.app.reader.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.app.reader.downloader.core.DownloadBookManager;
import com.jd.app.reader.downloader.core.DownloadConstants;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.bookshelf.databinding.BookshelfFolderItemBinding;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.CloudDownloadUrlEvent;
import com.weltetia.app.reader.bookshelf.event.DeleteFolderEvent;
import com.weltetia.app.reader.bookshelf.event.ShelfBooksChangedEvent;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.res.views.customview.MyBottomSheetDialog;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookDownloadInfoEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.event.ebook.HandleEbookFileExceptionEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.TransitionOverlay;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShelfDownloadController {
    private FragmentActivity activity;
    private final LoadingDialog loadingDialog;
    /**
     * Set only by the loading dialog's cancel button. updateDownloadState's success callback reads
     * it to skip opening the book and then clears it; startDownload also clears it whenever it
     * shows the dialog again.
     */
    private boolean cancelLoading;
    private BookshelfFolderAdapter shelfView;
    private MyBottomSheetDialog mobileDataDialog;
    private final TransitionOverlay shelfOperationHelper;

    /**
     * shelfOperationHelper may be null; openBook then launches the reader at once, with no
     * transition animation.
     */
    public ShelfDownloadController(BookshelfFolderAdapter shelfBottomSheetView, FragmentActivity activity, TransitionOverlay shelfOperationHelper) {
        this.shelfView = shelfBottomSheetView;
        this.activity = activity;
        this.shelfOperationHelper = shelfOperationHelper;
        this.mobileDataDialog = new MyBottomSheetDialog(activity);
        this.loadingDialog = new LoadingDialog(activity, "加载内容，请稍候...");
        // The listener only records the cancel in cancelLoading. It does not stop a download
        // request that is already running.
        this.loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading = true;
            }
        });
    }

    /**
     * Checks run in a fixed order. Formats that open at once come first, then a file already
     * marked complete (fileState 2), then a completed download record, and everything else starts
     * a download. Example: an epub with fileState 0 and no record reaches startDownload with no
     * model, so taskStatus is -10 and the loading dialog shows.
     */
    private void checkAndOpenBook(ShelfItem.ShelfItemBook item, BookshelfFolderItemBinding shelfItemView) {
        JDBook book;
        JDTheWholeBookStoreModel model;

        if (item == null || item.getJdBook() == null) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "文件错误，请删除后重新下载！");
            return;
        }

        book = item.getJdBook();
        model = item.getJDTheWholeBookStoreModel();

        // Plain txt with source 0, comic and mp3 books are opened with no file-state or
        // file-existence check.
        if ((book.getFormat().equals("txt") && book.getFrom() == 0) || book.getFormat().equals("comic") || book.getFormat().equals("mp3")) {
            openBook(item, shelfItemView);
        } else if (book.getFileState() == 2) {
            // Source 1 books open without a file check. For other sources, a file that is marked
            // complete but missing on disk is reset and fetched again.
            if (book.getFrom() == 1 || FileUtils.fileExists(book.getBookPath())) {
                openBook(item, shelfItemView);
            } else {
                resetAndDownload(item, shelfItemView);
            }
        } else if (model != null && model.getFileDownloadState() == DownloadConstants.STATE_COMPLETED) {
            if (book.getFrom() == 1 || FileUtils.fileExists(book.getBookPath())) {
                openBook(item, shelfItemView);
            } else {
                resetAndDownload(item, shelfItemView);
            }
        } else {
            // Source 2 books have no usable URL yet, so the download URL is fetched first. The
            // download starts only from the success callback.
            if (book.getFrom() == 2) {
                DataRequest request = new CloudDownloadUrlEvent(book.getBookId());
                request.setCallBack(new CloudDownloadUrlEvent.FetchDownloadUrlCallback(activity) {
                    @Override
                    public void onSuccess(String downloadUrl) {
                        // Storing the URL on the book matters because startDownload reads
                        // book.getDownLoadUrl() for source 2 and ignores the record's URL.
                        book.setDownLoadUrl(downloadUrl);
                        startDownload(model, book, item, shelfItemView);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
                RequestDispatcher.dispatch(request);
            } else {
                startDownload(model, book, item, shelfItemView);
            }
        }
    }

    /**
     * Both view tags must be present and of the expected types, otherwise the click is ignored. A
     * valid click always goes through resetAndDownload, never straight to an open.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShelfItem.ShelfItemBook item;
            BookshelfFolderItemBinding shelfItemView;

            if (v.getTag(R.id.tag_first) != null && v.getTag(R.id.tag_second) != null
                    && v.getTag(R.id.tag_first) instanceof ShelfItem.ShelfItemBook
                    && v.getTag(R.id.tag_second) instanceof BookshelfFolderItemBinding) {

                item = (ShelfItem.ShelfItemBook) v.getTag(R.id.tag_first);
                shelfItemView = (BookshelfFolderItemBinding) v.getTag(R.id.tag_second);

                resetAndDownload(item, shelfItemView);
            }
        }
    };

    /**
     * The fields are cleared right after the request is dispatched. A callback that runs later
     * therefore sees fileState -10 and no download record, so checkAndOpenBook takes the download
     * path, except for the formats that open at once. A false success result stops the flow, while
     * a failure still retries the open-or-download check.
     */
    private void resetAndDownload(ShelfItem.ShelfItemBook item, BookshelfFolderItemBinding shelfItemView) {
        if (item != null && item.getJdBook() != null && shelfItemView != null) {
            JDBook book = item.getJdBook();
            DataRequest request = new HandleEbookFileExceptionEvent(book);
            request.setCallBack(new HandleEbookFileExceptionEvent.HandleEbookFileExceptionCallback(activity) {
                @Override
                public void onSuccess(Boolean data) {
                    if (data) {
                        checkAndOpenBook(item, shelfItemView);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    checkAndOpenBook(item, shelfItemView);
                }
            });
            RequestDispatcher.dispatch(request);

            book.setDownLoadId(-1L);
            book.setFileState(-10);
            book.setBookPath("");
            item.setJDTheWholeBookStoreModel(null);
        }
    }

    /**
     * Highest shelf position whose books the next dispatchVisibleBooks call must send; -1 means
     * nothing is pending.
     */
    private int pendingOpenIndex = -1;
    private int pendingFolderIndex = -1;
    /**
     * Requests held back until the delayed flush in dispatchVisibleBooks, which sends them in
     * insertion order and then empties the list.
     */
    private ArrayList<DataRequest> pendingRouterTasks = new ArrayList<>();

    View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Only ever raises the index. Example: with pendingOpenIndex 5 and arguments 3 and 8, it
     * becomes 8; with arguments 2 and 4 it stays 5.
     */
    void updateMaxIndex(int lastVisibleNormalItemIndex, int lastVisibleApproachingItemIndex) {
        pendingOpenIndex = Math.max(pendingOpenIndex, Math.max(lastVisibleNormalItemIndex, lastVisibleApproachingItemIndex));
    }

    void updateMaxIndices(int newMaxIndex, int newMaxIndexIndex, int newStartIndexIndex) {
        // Both indices only grow, so an older, larger request is never narrowed by a later call.
        pendingOpenIndex = Math.max(newMaxIndex, pendingOpenIndex);
        pendingFolderIndex = Math.max(pendingFolderIndex, Math.max(newMaxIndexIndex, newStartIndexIndex));
    }

    void queueBookOpen(JDBook jdBook, int newMaxIndex, int bookItemIndex, int folderIndex) {
        // The book's own position counts too, so the sync covers at least up to that book even
        // when newMaxIndex is smaller.
        pendingOpenIndex = Math.max(Math.max(pendingOpenIndex, newMaxIndex), bookItemIndex);
        pendingFolderIndex = Math.max(pendingFolderIndex, folderIndex);
        final ArrayList<JDBook> books = new ArrayList<>();
        books.add(jdBook);
        // One book is wrapped in a one-element array and queued as a sync request. It is sent only
        // with the next delayed flush.
        pendingRouterTasks.add(new SyncBookShelfEvent(1, books.toArray(new JDBook[books.size()])));
    }

    void startDownloadWithPrompt(ShelfItem.ShelfItemBook item, BookshelfFolderItemBinding shelfItemView) {
        JDBook book;

        // A missing item or book returns silently, with no toast.
        if (item == null || item.getJdBook() == null) {
            return;
        }

        book = item.getJdBook();

        // A network check is needed only when the file is not marked complete.
        // checkNetworkAvailable shows its own toast on failure.
        if (book.getFileState() != 2 && !checkNetworkAvailable()) {
            return;
        }

        // Bytes to MiB. Example: 5,242,880 bytes gives 5.0, which is above the 3.0 threshold,
        // while 2,097,152 bytes gives 2.0 and skips the prompt.
        float bookSizeInM = book.getSize() / 1024f / 1024f;
        // The prompt shows only on a mobile connection, while the global prompt flag is on, for a
        // book over 3 MiB that still needs a download. In every other case the open-or-download
        // check runs at once.
        if (NetWorkUtils.isMobileConnected(BaseApplication.getJDApplication()) && BaseApplication.isIsShowDownLoadPrompt() && bookSizeInM > 3.0f && book.getFileState() != 2) {
            View tipView = activity.getLayoutInflater().inflate(R.layout.common_whether_go_download_when_mobile_network_layout, null);
            TextView connituneDownloadText = (TextView) tipView.findViewById(R.id.common_connitune_confirm_txt);
            TextView cancelText = (TextView) tipView.findViewById(R.id.common_cancel_txt);

            // The night overlay in the prompt layout follows the app's night mode.
            if (BaseApplication.getAppNightMode()) {
                tipView.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
            } else {
                tipView.findViewById(R.id.gray_night).setVisibility(View.GONE);
            }

            connituneDownloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMobileDialog();
                    //标记移动网络情况下不需要再次弹框提示
                    BaseApplication.setIsShowDownLoadPrompt(false);

                    // Confirming runs the same open-or-download check as the case without a
                    // prompt.
                    checkAndOpenBook(item, shelfItemView);
                }
            });

            // Cancelling only closes the prompt, so nothing is downloaded and the prompt flag
            // stays on.
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMobileDialog();
                }
            });

            // A touch outside closes the prompt the same way as the cancel button. Neither path
            // starts a download.
            mobileDataDialog.setCanceledOnTouchOutside(true);
            mobileDataDialog.setContentView(tipView);
            mobileDataDialog.show();
        } else {
            checkAndOpenBook(item, shelfItemView);
        }
    }

    void extendMaxIndex(int newMaxNormalItemIndex, int newMaxApproachingItemIndex) {
        // Same raise-only rule as updateMaxIndex.
        pendingOpenIndex = Math.max(pendingOpenIndex, Math.max(newMaxNormalItemIndex, newMaxApproachingItemIndex));
    }

    /**
     * 弹窗dismiss
     */
    public void dismissMobileDialog() {
        // Checking isShowing makes repeated calls harmless, such as both prompt buttons or an
        // outside caller dismissing it.
        if (null != mobileDataDialog && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
        }
    }

    /**
     * 书架item下载时，根据下载状态更新书架item信息
     */
    public void onDownloadProgress(BaseDownloadTask task) {
        List<ShelfItem> ary;
        ShelfItem.ShelfItemBook item;
        List<ShelfItem.ShelfItemBook> folderBooks;

        int mode = -1;
        long bookId = -1;

        // The task tag is either "mode" alone or three comma-separated fields, where the first is
        // the mode and the third the book id. Example: "830,x,12345" gives mode 830 and bookId
        // 12345. A plain tag or a two-field tag leaves bookId at -1, so the method returns below.
        try {
            if (task.getTag().toString().contains(",")) {
                String[] splitParam = task.getTag().toString().split(",");
                if (splitParam != null && splitParam.length > 0) {
                    mode = Integer.parseInt(splitParam[0]);
                }
                if (splitParam != null && splitParam.length == 3) {
                    bookId = Long.parseLong(splitParam[2]);
                }
            } else {
                mode = Integer.parseInt(task.getTag().toString());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // Only modes 0, 410, 420 and 830 are handled. These are the values startDownload and
        // updateDownloadMode use.
        if (!(mode == 410 ||
                mode == 420 ||
                mode == 830 ||
                mode == 0)) {
            return;
        }

        if (bookId <= 0) {
            return;
        }

        ary = shelfView.getItems();

        if (ary == null || ary.size() == 0) {
            return;
        }

        // A top-level match refreshes only its own row, with a progress payload, and returns.
        // While the adapter is showing download progress, the scan goes on instead.
        for (int i = 0; i < ary.size(); i++) {
            ShelfItem info = ary.get(i);
            if (!info.isFolder() && info.getShelfItemBook().getJdBook() != null && bookId == info.getShelfItemBook().getJdBook().getBookId()) {
                if (updateBookDownloadState(info.getShelfItemBook(), task)) {
                    if (!shelfView.isShowingDownloadProgress()) {
                        shelfView.refreshItem(i, "payload_update_download_progress");
                        return;
                    }
                }
            } else if (info.isFolder()) {
                folderBooks = info.getShelfItemFolder().getShelfItemBookList();

                if (folderBooks == null || folderBooks.size() == 0) {
                    continue;
                }

                // Every matching book inside a folder is updated. When c() returns non-null,
                // notifyDataSetChanged is called on it instead of refreshing one row, and scanning
                // continues.
                for (int j = 0, size = folderBooks.size(); j < size; j++) {
                    item = folderBooks.get(j);

                    if (item.getJdBook() != null && bookId == item.getJdBook().getBookId()) {
                        if (updateBookDownloadState(item, task)) {
                            if (shelfView.c() != null) {
                                shelfView.c().notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean updateBookDownloadState(ShelfItem.ShelfItemBook item, BaseDownloadTask task) {
        // The download record is loaded lazily from the store, keyed by book id and the current
        // user's pin, and then cached on the item. The method returns false when no record exists,
        // so the caller skips the redraw.
        JDTheWholeBookStoreModel model = item.getJDTheWholeBookStoreModel();
        if (model == null) {
            model = JDTheWholeBookStoreData.getImpl(activity.getApplication()).getJDTheWholeBookStoreModel(item.getJdBook().getBookId(), UserManager.getInstance().getPin());
        }

        if (model != null) {
            item.setJDTheWholeBookStoreModel(model);
            model.setFileDownloadState(task.getStatus());
            // Completion also sets fileState 2, so the next tap opens the book through the
            // fileState-2 branch of checkAndOpenBook.
            if (task.getStatus() == FileDownloadStatus.completed) {
                item.getJdBook().setFileState(2);
            }
            // While the total size is unknown (0 or less), the prepared size is shown instead, so
            // progress still has a denominator.
            model.setFileSize(task.getLargeFileTotalBytes() > 0 ? task.getLargeFileTotalBytes() : model.getPrepareFileSize());
            model.setProgress(task.getLargeFileSoFarBytes());
            return true;
        }
        return false;
    }

    void queueRequest(DataRequest request) {
        // Nothing is sent until dispatchVisibleBooks runs with pendingOpenIndex at 0 or more.
        pendingRouterTasks.add(request);
    }

    void dispatchVisibleBooks(List<ShelfItem> shelfItemList) {
        List<JDBook> books;

        // Returns without flushing when nothing is pending. Queued requests then wait for a later
        // call.
        if (shelfItemList == null || shelfItemList.size() == 0 || pendingOpenIndex < 0) {
            return;
        }

        // The index is clamped to the list. Example: pending 12 with 8 items becomes 7, so items 0
        // to 7 are sent.
        if (pendingOpenIndex >= shelfItemList.size()) {
            pendingOpenIndex = shelfItemList.size() - 1;
        }

        books = new ArrayList();
        // Folders are expanded into all of their books, so the request covers every book at
        // positions 0 to pendingOpenIndex.
        for (int i = 0; i <= pendingOpenIndex; i++) {
            ShelfItem item = shelfItemList.get(i);

            if (!item.isFolder()) {
                books.add(item.getShelfItemBook().getJdBook());
            } else {
                for (ShelfItem.ShelfItemBook shelfItemBook : item.getShelfItemFolder().getShelfItemBookList()) {
                    books.add(shelfItemBook.getJdBook());
                }
            }
        }

        // The index is reset before the dispatch, so the next batch needs a fresh raise from a
        // caller.
        pendingOpenIndex = -1;

        RequestDispatcher.dispatch(new ShelfBooksChangedEvent(books));
        // Queued requests go out 300 ms after the changed-books request. Anything queued before
        // the timer fires joins this flush.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pendingRouterTasks.isEmpty()) {
                    for (DataRequest request : pendingRouterTasks) {
                        RequestDispatcher.dispatch(request);
                    }
                    pendingRouterTasks.clear();
                }
            }
        }, 300);
    }

    /**
     * Bound to the main looper, so the delayed flush runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    void queueDownloadEvent(long bookId) {
        // Queues a DeleteFolderEvent for the given id. It is sent with the next delayed flush, not
        // right away.
        DataRequest request = new DeleteFolderEvent(bookId);
        pendingRouterTasks.add(request);
    }

    private void updateDownloadState(long bookId, ShelfItem.ShelfItemBook item, BookshelfFolderItemBinding shelfItemView) {
        // Stores state 2 for the book through the router. Only a success opens the book, unless
        // the user cancelled the loading dialog; a failure only logs.
        DataRequest request = new UpdateDownloadStateEvent(bookId, 2);
        request.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(activity) {
            @Override
            public void onSuccess(Boolean data) {
                FileDownloadLog.e(this, "UpdateDownloadStateEvent ---------------------------------------->onSuccess");
                if (!cancelLoading) {
                    openBook(item, shelfItemView);
                } else {
                    cancelLoading = false;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                FileDownloadLog.e(this, "UpdateDownloadStateEvent ---------------------------------------->onFail");
            }
        });
        RequestDispatcher.dispatch(request);
    }

    private void updateDownloadMode(long bookId, int downloadMode) {
        List<ShelfItem> shelfList;
        JDTheWholeBookStoreModel downloadBookInfo;

        // Ids of 0 or less are ignored, matching the bookId check in onDownloadProgress.
        if (bookId <= 0) {
            return;
        }

        shelfList = shelfView.getItems();

        if (shelfList != null && shelfList.size() > 0) {
            for (int i = 0; i < shelfList.size(); i++) {
                ShelfItem shelfItem = shelfList.get(i);

                if (shelfItem.isFolder()) {
                    // Modes 0 and 830 attach the stored download record so progress updates have a
                    // model. Mode 1 marks the file complete straight away. The break only leaves
                    // this folder's loop, so the outer scan goes on.
                    for (ShelfItem.ShelfItemBook item : shelfItem.getShelfItemFolder().getShelfItemBookList()) {
                        if (bookId == item.getJdBook().getBookId()) {
                            item.getJdBook().setDownloadMode(downloadMode);
                            if (downloadMode == 0 || downloadMode == 830) {
                                downloadBookInfo = JDTheWholeBookStoreData.getImpl(activity.getApplication()).getJDTheWholeBookStoreModel(bookId, UserManager.getInstance().getPin());
                                if (downloadBookInfo != null) {
                                    item.setJDTheWholeBookStoreModel(downloadBookInfo);
                                    break;
                                }
                            } else if (downloadMode == 1) {
                                item.getJdBook().setFileState(2);
                            }
                        }
                    }
                } else {
                    if (bookId == shelfItem.getShelfItemBook().getJdBook().getBookId()) {
                        shelfItem.getShelfItemBook().getJdBook().setDownloadMode(downloadMode);
                        // A top-level match that finds a stored record ends the whole scan with
                        // return.
                        if (downloadMode == 0 || downloadMode == 830) {
                            downloadBookInfo = JDTheWholeBookStoreData.getImpl(activity.getApplication()).getJDTheWholeBookStoreModel(bookId, UserManager.getInstance().getPin());
                            if (downloadBookInfo != null) {
                                shelfItem.getShelfItemBook().setJDTheWholeBookStoreModel(downloadBookInfo);
                                return;
                            }
                        } else if (downloadMode == 1) {
                            shelfItem.getShelfItemBook().getJdBook().setFileState(2);
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查网络是否已连接
     */
    protected boolean checkNetworkAvailable() {
        FragmentActivity activity = this.activity;
        boolean networkOk = false;

        // With no activity there is no context, so the method returns false without a toast.
        if (activity == null) {
            return false;
        }

        networkOk = NetWorkUtils.isNetworkConnected(activity);
        if (!networkOk) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), activity.getResources().getString(R.string.network_connect_error));
        }

        return networkOk;
    }

    private void startDownload(JDTheWholeBookStoreModel model, final JDBook book, final ShelfItem.ShelfItemBook item, final BookshelfFolderItemBinding shelfItemView) {
        // Without a stored record, the defaults are id -1, empty URL and path, and status -10,
        // which the download manager gets as a fresh request.
        int fileId = model != null ? model.getDownloadId().intValue() : -1;
        String url = model != null ? model.getFileDownloadUrl() : "";
        String saveFilePath = model != null ? model.getFileDownloadSavePath() : "";
        int taskStatus = model != null ? model.getFileDownloadState() : -10;

        int downloadType = book.getDownloadMode();

        OnDownloadParametersImpl onDownloadParameters;

        // Status -10 means no record exists yet. The loading dialog covers the wait for the first
        // response, and any earlier cancel is cleared.
        if (taskStatus == -10) {
            loadingDialog.show();
            cancelLoading = false;
        }

        // Sources 2, 5 and 6 use the URL stored on the book and force modes 830, 410 and 420,
        // which are values onDownloadProgress accepts. Other sources keep the record's URL and the
        // book's own mode.
        if (book.getFrom() == 2) {
            url = book.getDownLoadUrl();
            downloadType = 830;
        }

        if (book.getFrom() == 5) {
            url = book.getDownLoadUrl();
            downloadType = 410;
        }

        if (book.getFrom() == 6) {
            url = book.getDownLoadUrl();
            downloadType = 420;
        }

        onDownloadParameters = new OnDownloadParametersImpl(BaseApplication.getJDApplication(), fileId,
                book.getBookId(), book.getFormat(), UserManager.getInstance().getPin(),
                taskStatus, url, saveFilePath, downloadType);

        DownloadBookManager.getImpl().downloadBusinessManager(onDownloadParameters, new IHttpResponseListener() {
            @Override
            public void requestDownloadSuccessed(IOnDownloadResponseParameters params) {
                loadingDialog.dismiss();

                // The boolean argument is true only for mode 0. The router request saves path,
                // URL, key material, device id and download id for the book.
                UpdateBookDownloadInfoEvent event = new UpdateBookDownloadInfoEvent(params.getDownloadBookId(),
                        params.getDownloadEbookSavePath(),
                        params.getDownloadBookDownloadUrl(),
                        params.getDownloadBookRandom(),
                        params.getDownloadBookKey(), DrmTools.getDeviceUuid(), params.getDownloadId(), (params.getDownloadMode() == 0), params
                        .getDownloadMode(), params.getServerDownloadTimestamp(), params.getDownloadEbookType());
                RequestDispatcher.dispatch(event);

                // The in-memory shelf entries are updated to the new mode too, so later taps and
                // progress callbacks see it without a reload.
                updateDownloadMode(params.getDownloadBookId(), params.getDownloadMode());

                // Mode 1 first stores the completed state and then opens the book. Other modes
                // refresh the shelf after 500 ms, so progress rows appear.
                if (params.getDownloadMode() == 1) {
                    updateDownloadState(params.getDownloadBookId(), item, shelfItemView);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shelfView.refreshShelf();
                        }
                    }, 500);
                }

                // Recording the save path lets later checks in checkAndOpenBook find the file on
                // disk.
                if (!StringUtil.isEmpty(params.getDownloadEbookSavePath())) {
                    book.setBookPath(params.getDownloadEbookSavePath());
                }
            }

            @Override
            public void requestDownloadFailed(IOnDownloadResponseParameters params) {
                loadingDialog.dismiss();

                ToastUtils.showToastThrottled(activity.getApplication(), params.getResultMessage());
                // On result code 101, the book id, a source label and the format are bundled and
                // the pay-publish screen tag is launched, after the failure message has been
                // toasted.
                if (params.getResultCode() == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putLongArray("ids", new long[]{params.getDownloadBookId()});
                    bundle.putString("tagPayFrom", "书架");
                    bundle.putString("tagPayFormat", book.getFormat());

                    ActivityLauncher.startActivity(activity, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
                }
            }
        });
    }

    /**
     * 打开书籍
     */
    void openBook(final ShelfItem.ShelfItemBook item, final BookshelfFolderItemBinding shelfItemView) {
        JDBook book;
        if (item == null) {
            return;
        }
        book = item.getJdBook();
        if (book == null) {
            return;
        }

        // The open request uses the book's local id (getId), not getBookId as the download paths
        // do.
        DataRequest request = new OpenBookEvent(book.getId());
        request.setCallBack(new OpenBookEvent.OpenBookCallback(activity) {
            @Override
            public void onSuccess(final RouteTarget target) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                if (target == null) {
                    return;
                }
                final ActivityTag tag = target.getTag();
                // Without the overlay the reader launches at once. With it, the transition runs
                // from the item's transitionView and the launch waits for onEnd. The exception,
                // media player and comics screens skip the animation. Every launch path notifies
                // the open listener and posts BookshelfPlaceholder.
                if (shelfOperationHelper == null) {
                    ActivityLauncher.startActivity(activity, tag, target.getExtras());
                    shelfView.getBookOpenListener().onBookOpened();
                    EventBus.getDefault().post(new BookshelfPlaceholder());

                } else {
                    if (tag != ActivityTag.JD_BOOKSHELF_OPENBOOK_EXCEPTION_ACTIVITY &&
                            tag != ActivityTag.JD_MEDIAPLAYER_ACTIVITY &&
                            tag != ActivityTag.JD_COMICS_ACTIVITY) {
                        shelfOperationHelper.start(shelfItemView.transitionView, new TransitionOverlay.TransitionCallback() {
                            @Override
                            public void onEnd() {
                                ActivityLauncher.startActivity(activity, tag, target.getExtras());
                                shelfView.getBookOpenListener().onBookOpened();
                                EventBus.getDefault().post(new BookshelfPlaceholder());
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    } else {
                        ActivityLauncher.startActivity(activity, tag, target.getExtras());
                        shelfView.getBookOpenListener().onBookOpened();
                        EventBus.getDefault().post(new BookshelfPlaceholder());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                // Code 911 sets fileState to 0, which skips the fileState-2 branch, and runs the
                // open-or-download check again using the download record. Any other code shows the
                // message, or a default text when the message is empty.
                if (code == 911) {
                    book.setFileState(0);
                    checkAndOpenBook(item, shelfItemView);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), TextUtils.isEmpty(msg) ? "打开书籍失败" : msg);
                }
            }

            @Override
            public void onProgress(RouteTarget target, double progress) {
                // Progress above zero and below 100 brings the loading dialog back if it has been
                // hidden; progress of 100 or more hides it.
                if (progress > 0 && progress < 100) {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else if (progress >= 100) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }
}
