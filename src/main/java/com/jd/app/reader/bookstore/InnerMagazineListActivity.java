/*
 * Shows a paged, pull-to-refresh list of magazine items and lets each row's button add the book to
 * the shelf, open it, or start, resume or restart its download. Pages are requested through
 * RequestDispatcher with a MagazineListEvent, and showResult either replaces or appends adapter
 * data depending on whether the call was a refresh. Download progress arrives through a listener
 * that is registered in onCreate and removed in onDestroy. The listener resolves each task id to
 * its row through a lazily filled id-to-item map, writes progress into the row's download model,
 * and moves the row's button status. That status in turn picks what the next tap does.
 */
package com.jd.app.reader.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jd.app.reader.bookstore.event.MagazineListEvent;
import com.jd.app.reader.bookstore.adapter.InnerMagzzineListAdapter;
import com.jd.app.reader.bookstore.entity.InnerMagazineResultEntity;
import com.jd.app.reader.bookstore.util.ItemToBookConverter;
import com.jd.app.reader.downloader.core.DownloadBookManager;
import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookDownloadInfoEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.event.ebook.HandleEbookFileExceptionEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//杂志列表

public class InnerMagazineListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A single bottom sheet is created in initViews and reused for every mobile-data download
     * prompt; each show replaces its content view.
     */
    protected BottomSheetDialog bottomSheetDialog;
    private ImageView backView;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    /**
     * 1-based page index. It is reset to 1 on refresh, incremented before each load-more request,
     * and decremented again if that request fails, so a failed page is requested again next time.
     */
    private int page;

    private InnerMagzzineListAdapter mAdapter;

    private int moduleId;
    /**
     * Stays 2 from the constructor unless the intent carries a moduleId extra, in which case
     * readIntentExtras overwrites it with the dataType extra, or -1 when that extra is absent.
     */
    private int dataType;

    /**
     * Cache from download task id to row, filled by findItemByDownloadId on its first scan hit and
     * cleared on every refresh because the rows it points to are replaced then.
     */
    public Map<Long, InnerMagazineResultEntity.DataBean.ItemBean> itemsByDownloadId = new HashMap<>();

    /**
     * Sets the default dataType sent with list requests when the intent does not override it.
     */
    public InnerMagazineListActivity() {
        super();
        dataType = 2;
    }

    private List<InnerMagazineResultEntity.DataBean.ItemBean> items = new ArrayList<>();


    /**
     * Receives FileDownloader task callbacks for every download, including tasks not in this list.
     * Tasks whose id matches no row's download model are ignored.
     */
    private InterfFileDownloadStatusListener downloadListener = new InterfFileDownloadStatusListener() {
        @Override
        public void update(BaseDownloadTask task) {
            InnerMagazineResultEntity.DataBean.ItemBean item = findItemByDownloadId(task.getId());
            if (item == null) return;
            long downloadProgress = item.getDownloadModel() != null ? item.getDownloadModel().getProgress() : 0;  //下载进度

            // Only the listed status codes are forwarded to onDownloadStatusChanged, each with the
            // same code; any other status value falls through and changes nothing.
            switch (task.getStatus()) {
                case -3:
                    onDownloadStatusChanged(-3, task, item);
                    break;
                case -2:
                    onDownloadStatusChanged(-2, task, item);
                    break;
                case -1:
                    onDownloadStatusChanged(-1, task, item);
                    break;
                case 1:
                    onDownloadStatusChanged(1, task, item);
                    break;
                case 2:
                    onDownloadStatusChanged(2, task, item);
                    break;
                case 3:
                    onDownloadStatusChanged(3, task, item);
                    break;
                case 6:
                    onDownloadStatusChanged(6, task, item);
                    break;
            }
        }

        @Override
        public void blockComplete(BaseDownloadTask task) {

        }
    };

    /**
     * Pull-to-refresh reloads page 1; without a network the spinner is stopped at once so it does
     * not stay stuck.
     */
    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!checkNetwork()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                loadData(true);
            }
        });
    }


    private void setToolbarTitle() {
        titleText.setText("示例书城");
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.toolBar_back_iv);
        leftText = (TextView) findViewById(R.id.toolBar_left_tv);
        titleText = (TextView) findViewById(R.id.toolBar_title_tv);
        rightText = (TextView) findViewById(R.id.toolBar_right_tv);
        // Change animations are turned off and their duration set to zero just below, so the
        // frequent notifyItemChanged calls made on each progress update redraw a row in place
        // without a cross-fade.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        // Retry from the error view: offline keeps the no-network state and shows a throttled
        // toast; online shows loading and reloads.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                if (!NetWorkUtils.isConnected(getBaseContext())) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                    // Refreshes from page 1 when nothing is loaded yet, otherwise requests the
                    // current page again without resetting it.
                    loadData(mAdapter.getData().size() == 0);
                }
            }
        });
        leftText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        backView.setOnClickListener(this);


        // The adapter starts with the activity's items list; later data comes in through
        // setNewData and addData in showResult.
        mAdapter = new InnerMagzzineListAdapter(items);
        recyclerView.setAdapter(mAdapter);

        bottomSheetDialog = new BottomSheetDialog(this);

    }

    /**
     * Used after a failed refresh: a user with a valid token sees the no-data view, anyone else
     * sees the not-logged-in view with a button that launches the login activity.
     */
    private void showEmptyState() {
        if (UserManager.getInstance().hasValidToken()) {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无书籍，去阅览室逛逛吧");
        } else {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后查看");
            emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {
                @Override
                public void onLoginClick() {
                    ActivityLauncher.startActivity(InnerMagazineListActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                }
            });
        }
    }

    private void showNoNetworkState() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }

    private void dismissBottomSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolBar_back_iv) {
            onBackPressed();
        }
    }

    /**
     * The order matters: views must exist before initListeners attaches listeners to refreshLayout
     * and mAdapter, and the intent extras must be read before the first loadData uses moduleId and
     * dataType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inner_magazine_list);
        // The listener is registered first so that status changes of downloads already running can
        // be mapped to rows once data is loaded.
        FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(downloadListener);
        readIntentExtras();
        initViews();
        setToolbarTitle();
        initListeners();
        // The first page is requested only when connected; otherwise the empty layout shows the
        // no-network view and its retry button starts the load.
        if (NetWorkUtils.isConnected(this)) {
            loadData(true);
        } else {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
        }
    }

    /**
     * Unregistering here stops the shared download initializer from keeping this listener, and
     * with it this activity, alive and calling it after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileDownloadInitializeUtil.getImpl().unresigerDownloadListerCustom(downloadListener);  //移除下载状态监听器
    }

    /**
     * Extras are read only when moduleId is present. A moduleId of 0 calls finish(), but onCreate
     * still continues afterwards.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().hasExtra("moduleId")) {
            moduleId = getIntent().getIntExtra("moduleId", 0);
            if (moduleId == 0) {
                finish();
            }
            // The -1 default applies only here, when moduleId exists but dataType does not.
            dataType = getIntent().getIntExtra("dataType", -1);
            if (moduleId == -1) {

            }
        }
    }

    private void initListeners() {
        setupRefreshListener();

        // Load-more is ignored while the list is empty, so the first page always comes from a
        // refresh load.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    page++;
                    loadData(false);
                }
            }
        });


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are gated by the presenter's click check before any row handling.
                if (!presenter.isClickAllowed()) return;
                if (view.getId() == R.id.add_bookshelf_textview) {
                    final InnerMagazineResultEntity.DataBean.ItemBean item = (InnerMagazineResultEntity.DataBean.ItemBean) mAdapter.getData().get(position);
                    if (item == null) return;
                    int itemStatus = item.getButtonStatus();  //获取item的状态

                    // Status 0 only joins the local book to the shelf for the current user pin; on
                    // success the row moves to status 2 and the list is redrawn.
                    if (itemStatus == 0) {
                        JDBook book = ItemToBookConverter.convert(item);
                        String userPin = UserManager.getInstance().getPin();

                        DataRequest request = new JoinLocalBookToShelfEvent(book, userPin);
                        request.setCallBack(new JoinLocalBookToShelfEvent.JoinLocalBookToShelfObserver(InnerMagazineListActivity.this) {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    item.setButtonStatus(2);
                                    mAdapter.notifyDataSetChanged();
                                    ToastUtils.showToastThrottled(getApplication(), getString(R.string.res_already_addbookshelf));
                                }
                            }

                            @Override
                            public void onFail(int i, String s) {

                            }
                        });
                        RequestDispatcher.dispatch(request);
                    } else {
                        // Status 1 opens the book through OpenBookEvent and launches the route
                        // target it returns. If the saved file is missing, the row is reset and
                        // downloaded again instead.
                        if (1 == itemStatus) {
                            if (!FileUtils.exists(item.getFilePath())) {
                                resetBookStatus(item);
                                return;
                            }
                            DataRequest dataRequest = new OpenBookEvent(String.valueOf(item.getEbookId()));

                            dataRequest.setCallBack(new OpenBookEvent.OpenBookCallback(InnerMagazineListActivity.this) {
                                @Override
                                public void onSuccess(RouteTarget target) {
                                    InnerMagazineListActivity activity = InnerMagazineListActivity.this;
                                    if (activity != null) {
                                        ActivityLauncher.startActivity(activity, target.getTag(), target.getExtras());
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {
                                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "打开失败，请稍后再试！");
                                }
                            });
                            RequestDispatcher.dispatch(dataRequest);


                        } else if (2 == itemStatus || 3 == itemStatus || 6 == itemStatus || 5 == itemStatus) {
                            // Statuses 2, 3, 5 and 6 start a normal download, but only after the
                            // network check passes.
                            if (!checkNetwork()) return;
                            // Status 2 also joins the shelf first, with no callback handling,
                            // before the download starts.
                            if (2 == itemStatus) {
                                addToBookshelf(item);
                            }
                            // The confirmation sheet appears only on mobile data, for a file size
                            // above 3, and while the app-wide prompt flag is still set; in every
                            // other case the download starts directly.
                            if (NetWorkUtils.isMobileNetwork(BaseApplication.getJDApplication())
                                    && (item.getFileSize() > 3) && BaseApplication.isIsShowDownLoadPrompt()) { //如果是流量状态
                                View bookView = InnerMagazineListActivity.this.getLayoutInflater().inflate(R.layout.common_whether_go_download_when_mobile_network_layout, null);
                                TextView common_connitune_confirm_txt = (TextView) bookView.findViewById(R.id.common_connitune_confirm_txt);
                                TextView common_cancel_txt = (TextView) bookView.findViewById(R.id.common_cancel_txt);
                                if (BaseApplication.getAppNightMode()) {
                                    bookView.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
                                } else {
                                    bookView.findViewById(R.id.gray_night).setVisibility(View.GONE);
                                }
                                common_connitune_confirm_txt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming clears the app-wide prompt flag, so later
                                        // downloads on mobile data start without asking again.
                                        BaseApplication.setIsShowDownLoadPrompt(false);
                                        downloadBook(item, false);
                                        dismissBottomSheet();
                                    }
                                });
                                common_cancel_txt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissBottomSheet();
                                    }
                                });
                                // Tapping outside dismisses the sheet without downloading, the
                                // same as cancel.
                                bottomSheetDialog.setCanceledOnTouchOutside(true);
                                bottomSheetDialog.setContentView(bookView);
                                bottomSheetDialog.show();
                            } else {
                                downloadBook(item, false);
                            }

                        } else if (4 == itemStatus) { //暂停
                            if (!checkNetwork()) return;
                            // Status 4 passes true, so downloadBook sets the row to 3 instead of 4
                            // and keeps the stored file path when its request succeeds.
                            downloadBook(item, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理异常 ebook 文件并重新下载
     */
    private void resetBookStatus(final InnerMagazineResultEntity.DataBean.ItemBean item) {
        if (item == null) {
            return;
        }

        // The JDBook record is loaded first because HandleEbookFileExceptionEvent needs it. After
        // that, the row is set to 0 and its download model cleared so downloadBook starts fresh
        // from the item's own file URL.
        DataRequest request = new GetJDBookEvent(item.getEbookId());
        request.setCallBack(new GetJDBookEvent.GetJDBookObserver(this) {
            @Override
            public void onSuccess(JDBook book) {
                RequestDispatcher.dispatch(new HandleEbookFileExceptionEvent(book));
                item.setButtonStatus(0);  //设置重新下载
                item.setDownloadModel(null);
                downloadBook(item, false);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });

        RequestDispatcher.dispatch(request);
    }

    /**
     * Redraws one row by passing the item as payload. The index comes from equals-based indexOf on
     * the adapter's current data.
     */
    private void refreshItem(InnerMagazineResultEntity.DataBean.ItemBean item) {
        int index = mAdapter.getData().indexOf(item);
        mAdapter.notifyItemChanged(index, item);
    }


    /**
     * Same shelf join as the status-0 tap, but the outcome is ignored and the row status is left
     * unchanged.
     */
    private void addToBookshelf(InnerMagazineResultEntity.DataBean.ItemBean item) {
        JDBook book = ItemToBookConverter.convert(item);
        String userPin = UserManager.getInstance().getPin();

        DataRequest request = new JoinLocalBookToShelfEvent(book, userPin);
        request.setCallBack(new JoinLocalBookToShelfEvent.JoinLocalBookToShelfObserver(InnerMagazineListActivity.this) {
            @Override
            public void onSuccess(Boolean success) {

            }

            @Override
            public void onFail(int i, String s) {

            }
        });
        RequestDispatcher.dispatch(request);

    }

    /**
     * Builds download parameters from the row's download model when it has one. Without a model it
     * uses id -1, the item's own file URL, an empty save path and state -10. It then hands the
     * parameters to DownloadBookManager and sets the button status at once, without waiting for
     * the request.
     */
    private void downloadBook(final InnerMagazineResultEntity.DataBean.ItemBean item, final boolean isRedownload) {

        final JDTheWholeBookStoreModel downloadModel = item.getDownloadModel();

        // The model's Long download id is narrowed to int here; onDownloadStatusChanged compares
        // ids the same way.
        final int downloadId = downloadModel != null ? downloadModel.getDownloadId().intValue() : -1;
        String fileDownloadUrl = downloadModel != null ? downloadModel.getFileDownloadUrl() : item.getFileUrl();
        String fileDownloadSavePath = downloadModel != null ? downloadModel.getFileDownloadSavePath() : "";
        int fileDownloadState = downloadModel != null ? downloadModel.getFileDownloadState() : -10;

        // An empty URL aborts only for items whose encrypt flag is 0; any other encrypt value goes
        // ahead with the empty URL.
        if (TextUtils.isEmpty(fileDownloadUrl)) {
            if (item.getEncrypt() == 0) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载地址为空，下载失败！");
                return;
            }
        }


        // Example: encrypt 0 passes 410 as the last parameter, and any other encrypt value passes
        // 420.
        int setDownloadAgain = item.getEncrypt() == 0 ? 410 : 420;
        OnDownloadParametersImpl onDownloadParameters = new OnDownloadParametersImpl(getApplication(), downloadId,
                item.getEbookId(), item.getFormat(),
                UserManager.getInstance().getPin(),
                fileDownloadState,
                fileDownloadUrl,
                fileDownloadSavePath, setDownloadAgain);

        // Failure only shows a toast. The button status set below is not rolled back.
        DownloadBookManager.getImpl().downloadBusinessManager(onDownloadParameters, new IHttpResponseListener() {
            @Override
            public void requestDownloadFailed(IOnDownloadResponseParameters interfOnDownloadResponseParameters) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载失败，请稍后再试！");
            }

            @Override
            public void requestDownloadSuccessed(IOnDownloadResponseParameters interfOnDownloadResponseParameters) {

                // The download info is recorded only when the row had no model, or one with
                // download id 0, before the call. It is stored through
                // UpdateBookDownloadInfoEvent, and the new model is read back by task id so later
                // listener callbacks can find this row.
                if (downloadModel == null || downloadModel.getDownloadId().intValue() == 0) {
                    UpdateBookDownloadInfoEvent updateBookDownloadInfoEvent;
                    long downloadId = interfOnDownloadResponseParameters.getDownloadId();
                    updateBookDownloadInfoEvent = new UpdateBookDownloadInfoEvent(interfOnDownloadResponseParameters.getDownloadBookId(),
                            interfOnDownloadResponseParameters.getDownloadEbookSavePath(),
                            interfOnDownloadResponseParameters.getDownloadBookDownloadUrl(),
                            interfOnDownloadResponseParameters.getDownloadBookRandom(),
                            interfOnDownloadResponseParameters.getDownloadBookKey(),
                            DrmTools.getDeviceId(),
                            interfOnDownloadResponseParameters.getDownloadId(),
                            interfOnDownloadResponseParameters.getDownloadMode() == 0,
                            interfOnDownloadResponseParameters.getDownloadMode(),
                            interfOnDownloadResponseParameters.getServerDownloadTimestamp(),
                            interfOnDownloadResponseParameters.getDownloadEbookType());

                    RequestDispatcher.dispatch(updateBookDownloadInfoEvent);
                    JDTheWholeBookStoreModel model = JDTheWholeBookStoreData.getImpl(BaseApplication.getJDApplication())
                            .getJDTheWholeBookStoreModelByDownloadTaskId(downloadId);
                    if (model != null) {
                        item.setDownloadModel(model);
                    }
                    // On a restart the file path is left as it was; otherwise it takes the save
                    // path returned by the request.
                    if (!isRedownload) {
                        item.setFilePath(interfOnDownloadResponseParameters.getDownloadEbookSavePath());
                    }
                    EventBus.getDefault().post(new BookFileDeletedEvent());

                }
            }
        });


        // Example of the first download of a row at status 2: it becomes 4 here. The listener then
        // moves it to 5 while pending and back to 4 on progress, and on completion
        // updateBookStatusById sets it to 1.
        if (!isRedownload) {
            item.setButtonStatus(4);
        } else {
            item.setButtonStatus(3);
        }
        mAdapter.notifyDataSetChanged();

    }


    /*加载数据*/
    private void loadData(final boolean refresh) {
        // A refresh always starts again from page 1, whatever page was reached before.
        if (refresh) {
            page = 1;
        }
        DataRequest request = new MagazineListEvent(page, ReaderConstants.defaultPageSize, dataType, moduleId);
        request.setCallBack(new MagazineListEvent.MagazineListCallback(this) {
            @Override
            public void onSuccess(InnerMagazineResultEntity result) {
                showResult(result, refresh);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the spinner stops. A failed refresh shows the empty state, while a
                // failed load-more undoes its page increment and tells the adapter the load
                // failed. The network check runs in both cases.
                refreshLayout.setRefreshing(false);
                if (refresh) {
                    showEmptyState();
                } else {
                    page--;
                    mAdapter.loadMoreFail();
                }
                checkNetwork();
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /*显示结果*/
    private void showResult(InnerMagazineResultEntity result, boolean isRefresh) {
        // Both loading indicators are stopped before anything else, so neither stays visible
        // whichever path follows.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreComplete();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // A missing adapter or data list shows the no-network view and skips the result.
        if (mAdapter == null || mAdapter.getData() == null) {
            showNoNetworkState();
            return;
        }
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        List<InnerMagazineResultEntity.DataBean.ItemBean> items = result.getData().getItems();
        // A refresh replaces every row. The id cache is cleared because it still points at the old
        // rows, and the server-provided name, when it is not empty, replaces the default title.
        if (isRefresh) {
            mAdapter.setNewData(items);
            itemsByDownloadId.clear();
            if (!StringUtil.isEmpty(result.getData().getName())) {
                titleText.setText(result.getData().getName());
            }
        } else {
            if (items != null && items.size() > 0) {
                mAdapter.addData(items);
            }
        }
        // Load-more ends once the loaded count reaches the server total. For example, 20 rows
        // loaded against a total of 20 stops further page requests; 19 would allow another
        // request.
        if (mAdapter.getData().size() >= result.getData().getTotal()) {
            mAdapter.loadMoreEnd(false);
        }

    }


    /**
     * Copies the task's state, bytes so far and total bytes into the row's download model, when
     * there is one, and then maps the status to a button status. In FileDownloader, -3 is
     * completed, -2 paused and -1 error.
     */
    private void onDownloadStatusChanged(int status, BaseDownloadTask task, InnerMagazineResultEntity.DataBean.ItemBean item) { //这是下载进度结果回调
        // Progress uses the small-file int counters, which FileDownloader provides for files
        // within int range.
        if (item != null && item.getDownloadModel() != null && task != null) {
            item.getDownloadModel().setFileDownloadState(task.getStatus());
            item.getDownloadModel().setProgress(task.getSmallFileSoFarBytes());
            item.getDownloadModel().setFileSize(task.getSmallFileTotalBytes());
        }
        // Status 1 sets 5, and 3 or 6 set 4, but only for rows that have a model. Status 2 only
        // updates the model fields and does not redraw the row.
        switch (status) {
            case 1: {
                if (item != null && item.getDownloadModel() != null) {
                    item.setButtonStatus(5);
                }
                refreshItem(item);
                break;
            }
            case 6:
            case 3: {
                if (item != null && item.getDownloadModel() != null) {
                    item.setButtonStatus(4);
                }
                refreshItem(item);
                break;
            }
            // Completion stores the task's file path and waits for the persisted state update
            // before the row shows status 1.
            case -3: {
                item.setFilePath(task.getPath());
                updateBookStatusById(item.getEbookId(), item);
                break;
            }
            case -1: {
                item.setButtonStatus(6);
                refreshItem(item);
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "下载错误，请重试");
                break;
            }
            case -2: {
                item.setButtonStatus(3);
                refreshItem(item);
                break;
            }
        }
    }

    /**
     * 根据id更新书籍信息,暂不处理回调错误
     */
    private void updateBookStatusById(long ebookId, final InnerMagazineResultEntity.DataBean.ItemBean item) {
        // Persists state 2 for the ebook. Only a true result moves the row to status 1, and a
        // failure leaves it as it was.
        DataRequest dataRequest = new UpdateDownloadStateEvent(ebookId, 2);
        dataRequest.setCallBack(new UpdateDownloadStateEvent.
                UpdateDownloadStateObserver(this) {

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    if (item != null) {
                        item.setButtonStatus(1);
                        refreshItem(item);
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
            }

        });

        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * Checks the cache first, then scans the loaded rows in order and caches the first one whose
     * model download id matches. Rows without a download model can never match.
     */
    private InnerMagazineResultEntity.DataBean.ItemBean findItemByDownloadId(long downloadId) {
        InnerMagazineResultEntity.DataBean.ItemBean item = itemsByDownloadId.get(downloadId);
        if (item == null) {
            for (InnerMagazineResultEntity.DataBean.ItemBean i : mAdapter.getData()) {
                // The id is compared as the model id's int value against the long task id, so for
                // example task id 42 matches a stored Long of 42.
                if (i.getDownloadModel() != null && i.getDownloadModel().getDownloadId().intValue() == downloadId) {
                    item = i;
                    this.itemsByDownloadId.put(downloadId, i);
                    break;
                }
            }
        }
        return item;
    }
}
