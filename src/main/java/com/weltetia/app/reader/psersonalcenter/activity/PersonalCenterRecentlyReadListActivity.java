/*
 * Shows the user's recently read books in a paged, pull-to-refresh list that can be filtered
 * between all read books and finished ones. Tapping a row opens the book's details, and a long
 * press deletes it. loadData resets to page 1 and bumps loadGeneration, while loadMore asks for
 * the next page under the current generation. Both hand their replies to appendItems, which
 * updates the adapter, ends or completes the load-more footer from totalPage, and advances page.
 * The filter popup, swipe refresh, error view and a delete that empties the list all restart
 * through loadData, so readFinished must be set before it runs.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.adapter.PersonalCenterRecentlyReadListAdapter;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterRecentlyReadListResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.RecentlyReadDeleteEvent;
import com.weltetia.app.reader.psersonalcenter.request.RecentlyReadListEvent;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.DataChangedEvent;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 最近阅读
 */
public class PersonalCenterRecentlyReadListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private EmptyLayout emptyLayout;

    private int total;
    private int totalPage;
    /**
     * Next page number to request; loadData sets it back to 1 and appendItems adds one after each
     * reply it handles.
     */
    private int page = 1;

    private int pageSize = 20;

    /**
     * Handed to the adapter's setEditMode when the list is built; resetLoadMoreFlag sets it back
     * to false.
     */
    private boolean loadMoreEnabled = false;
    /**
     * Current filter: true when the second option is chosen; it is sent with every list request
     * and picks the empty-state message.
     */
    private boolean readFinished = false;

    private PersonalCenterRecentlyReadListAdapter adapter;
    /**
     * Returned by getItems; appendItems and loadData touch it only when it is non-null, while the
     * rows shown are driven through the adapter's setNewData and addData.
     */
    private List<PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean> items;

    private LinearLayout filterLayout;
    private TextView filterTypeView;
    private ImageView selectorIcon;

    private ImageView backButton;
    private TextView titleView;

    /**
     * Created on first use by showFilterPopup and reused after that.
     */
    private ListPopupWindow filterPopup;

    /**
     * Incremented by every full load; replies from requests issued under an older value are ignored.
     */
    private int loadGeneration = 0;

    private void resetLoadMoreFlag() {
        loadMoreEnabled = false;
    }

    /**
     * Builds the filter popup only once, anchored under the filter bar; it does not show it, so
     * callers must call show afterwards.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new ListPopupWindow(this);
            filterPopup.setWidth(ScreenUtils.dpToPx(this, 95.0F));
            filterPopup.setModal(true);

            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss the arrow restarts from 180 degrees and turns another 180,
                    // matching the turn made on opening, so an interrupted animation still ends at
                    // the same resting angle.
                    selectorIcon.animate().cancel();
                    selectorIcon.setRotation(180);
                    selectorIcon.animate().rotationBy(180).start();
                }
            });

            filterPopup.setAdapter(new BaseAdapter() {
                String[] filterOptions = new String[]{"读过", "读完"};

                @Override
                public int getCount() {
                    return filterOptions.length;
                }

                @Override
                public Object getItem(int position) {
                    // Positions outside the array yield an empty string instead of indexing past
                    // the end.
                    return position < filterOptions.length && position >= 0 ? filterOptions[position] : "";
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.item_layout_recent_book_filter, parent, false);
                    }
                    final TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
                    View bottomDivider = convertView.findViewById(R.id.v_bottomView);
                    // Only the last row hides its divider; with two options, only the first row
                    // shows one.
                    if (position == getCount() - 1) {
                        bottomDivider.setVisibility(View.GONE);
                    } else {
                        bottomDivider.setVisibility(View.VISIBLE);
                    }
                    String filterType = getItem(position).toString();
                    textView.setText(filterType);
                    // The option whose text matches the current filter label gets the highlight
                    // color, and the other gets the muted color.
                    if (filterType.equals(filterTypeView.getText())) {
                        textView.setTextColor(getResources().getColor(R.color.color_ef3c3c));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.color_93918c));
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CharSequence selectType = textView.getText();
                            filterTypeView.setText(selectType);

                            // The flag comes from the chosen label, e.g. picking the second option
                            // makes readFinished true, so the next request asks for finished books
                            // only.
                            readFinished = "读完".equals(selectType);

                            filterPopup.dismiss();
                            // A filter change always reloads from page 1 with the swipe spinner
                            // showing.
                            loadData(true);
                        }
                    });
                    return convertView;
                }
            });
            filterPopup.setAnchorView(filterLayout);
        }
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped at once so it does not stay on with no
                // request running.
                if (!checkNetwork()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                loadData(true);
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.toolBar_back_iv);
        titleView = (TextView) findViewById(R.id.toolBar_title_tv);
        filterLayout = (LinearLayout) findViewById(R.id.ll_book_filter);
        filterTypeView = (TextView) filterLayout.findViewById(R.id.tv_filterType);
        selectorIcon = (ImageView) filterLayout.findViewById(R.id.iv_selector_icon);
        // The default label is the first option, matching readFinished starting false.
        filterTypeView.setText("读过");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // Retrying from the error view keeps the no-network state while offline; otherwise
                // it shows the loading state and reloads without the swipe spinner.
                if (!NetWorkUtils.isNetworkConnected(getBaseContext())) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                } else {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                    loadData(false);
                }
            }
        });

        backButton.setOnClickListener(this);
        refreshLayout.setColorSchemeColors(Color.BLACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonalCenterRecentlyReadListAdapter(R.layout.item_personal_center_recently_read_layout, items);
        adapter.setEditMode(loadMoreEnabled);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No next-page request is made while offline.
                if (!checkNetwork()) {
                    return;
                }
                loadMore();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Imported books have no details page and only get a toast; other books open the
                // details page, keyed by their ebookId.
                PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean entity = PersonalCenterRecentlyReadListActivity.this.adapter.getData().get(position);
                if (entity != null && entity.isImp()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "自导入书籍没有更多详情哦");
                } else if (entity != null && !entity.isImp()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId", entity.getEbookId());
                    ActivityLauncher.startActivity(PersonalCenterRecentlyReadListActivity.this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press asks for confirmation before the item at this position is deleted.
                confirmDelete(position);
                return true;
            }
        });
        // The separator header is added before the adapter is attached, so it sits above the first
        // book row.
        View headerAnchor = LayoutInflater.from(this).inflate(R.layout.common_separator_layout, null);
        adapter.addHeaderView(headerAnchor);
        recyclerView.setAdapter(adapter);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a refresh runs, so the filter cannot change in the middle
                // of a load.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                showFilterPopup();
                filterPopup.show();

                // Opening turns the arrow from 0 to 180 degrees, and onDismiss turns it the rest
                // of the way.
                selectorIcon.animate().cancel();
                selectorIcon.setRotation(0);
                selectorIcon.animate().rotationBy(180).start();
            }
        });
    }

    /**
     * Fetches the next page and appends it. Swipe refresh is disabled while the request is out and
     * enabled again on either reply. The current row count is sent along with the page number.
     */
    private void loadMore() {
        refreshLayout.setEnabled(false);
        int size = 0;
        if (adapter != null && adapter.getData() != null) {
            size = adapter.getData().size();
        }
        DataRequest event = new RecentlyReadListEvent(getPage(), pageSize, readFinished, size);
        // The generation is captured without incrementing it: if loadData starts a new generation
        // before this reply arrives, the success is dropped, so an old page is not appended to the
        // fresh list.
        final int generation = loadGeneration;

        event.setCallBack(new RecentlyReadListEvent.RecentlyReadListCallback(this) {
            @Override
            public void onSuccess(PersonalCenterRecentlyReadListResultEntity.DataBean response) {
                if (isActivityDestroyed()) {
                    return;
                }
                // Swipe refresh is enabled again before the generation check, so a stale reply
                // still releases it.
                refreshLayout.setEnabled(true);
                if (generation != loadGeneration) {
                    return;
                }
                appendItems(false, response == null ? null : response.getItems());
            }

            @Override
            public void onFail(int errCode, String error) {
                if (isActivityDestroyed()) {
                    return;
                }
                refreshLayout.setEnabled(true);
                // Marks the footer as failed so that loading more can be tried again.
                adapter.loadMoreFail();
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), error);
            }
        });

        RequestDispatcher.dispatch(event);
    }

    private void updateTitleCount() {
        // Negative totals are shown as 0, e.g. a total decremented to -1 by deletions shows 0 in
        // the title.
        titleView.setText(String.format(getResources().getString(R.string.personal_center_recently_read_title_format_str), getTotal() >= 0 ? getTotal() : 0));
    }

    private void showNoDataState() {
        // The empty-state message follows the current filter, so the finished-books filter gets
        // its own text.
        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.personcenter_book_read_no_data, readFinished ? "最近没有读完什么书" : "最近没有读什么书");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolBar_back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_recently_read_list);
        // initViews must run first, because the title, the refresh listener and the first load
        // below all use the views and adapter it binds.
        initViews();
        initTitle();
        resetLoadMoreFlag();
        setupRefreshListener();
        // When the screen opens offline it shows a toast and the no-network view; the user then
        // retries through the error view.
        if (NetWorkUtils.isNetworkConnected(this)) {
            loadData(true);
        } else {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
        }
    }

    private void initTitle() {
        titleView.setText(R.string.personal_center_recently_read_title_str);
    }

    private void confirmDelete(final int position) {
        // The positive button deletes and then dismisses; the negative button only dismisses.
        BottomDialog bottomDialog = new BottomDialog(this, "是否确定删除？", "确定", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase baseDialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        baseDialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteItem(position);
                        baseDialog.dismiss();
                        break;
                }
            }
        });
        bottomDialog.show();

    }

    /**
     * Sends a delete request for the item at position and updates the list and total count when
     * the server confirms.
     */
    private void deleteItem(final int position) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        // The position comes from the earlier long press; if it is no longer inside the list, the
        // user is asked to refresh and nothing is sent.
        if (position < 0 || position >= adapter.getData().size()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "请刷新后重试");
            return;
        }
        PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean entity = adapter.getData().get(position);
        if (entity != null) {
            // imported books are identified by the second id
            long ebookId = entity.isImp() ? 0 : entity.getEbookId();
            long importedBookId = entity.isImp() ? entity.getEbookId() : 0;
            DataRequest event = new RecentlyReadDeleteEvent(ebookId, importedBookId);
            event.setCallBack(new RecentlyReadDeleteEvent.RecentlyReadDeleteCallback(this) {
                @Override
                public void onSuccess(BaseEntity response) {
                    // 书籍删除成功
                    EventBus.getDefault().post(new DataChangedEvent());
                    // The row is found again by id and imported flag rather than by the saved
                    // position, because the list can change while the request is out; if the row
                    // is gone, nothing is removed and total is left alone.
                    int index = indexOfBook(entity.getEbookId(), entity.isImp());
                    if (index >= 0) {
                        adapter.remove(index);
                        // total feeds the title count through updateTitleCount.
                        total--;
                        updateTitleCount();
                    }
                    // If the last shown row was deleted but the total is still above 0, the list
                    // reloads from page 1; when the total has reached 0, the empty state shows.
                    if (adapter.getData().size() == 0) {
                        if (getTotal() > 0) {
                            loadData(true);
                        } else {
                            showNoDataState();
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String error) {
                    // Codes of 200 and above show the server's message; lower codes show a generic
                    // connection message.
                    if (errCode >= 200) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), error);
                    } else {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
                    }
                }
            });
            RequestDispatcher.dispatch(event);
        }
    }

    /**
     * Linear search that matches both id and imported flag, so an imported book and a store book
     * with the same id are told apart; returns -1 when no row matches.
     */
    private int indexOfBook(long bookId, boolean imp) {
        List<PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean item = data.get(i);
            if (item != null && item.isImp() == imp && item.getEbookId() == bookId) {
                return i;
            }
        }
        return -1;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    /**
     * 数据加载
     */
    private void loadData(final boolean isShowLoading) {
        // The swipe spinner is shown only when isShowLoading is true; the error-view retry passes
        // false.
        refreshLayout.setRefreshing(isShowLoading);

        setPage(1);

        // Load more is turned off while the first page is fetched, so no next-page request runs
        // alongside the reload.
        adapter.setEnableLoadMore(false);
        // Each full load gets a new generation, so replies to earlier loadData calls and successes
        // of earlier loadMore calls are ignored.
        final int generation = ++loadGeneration;
        DataRequest event = new RecentlyReadListEvent(getPage(), pageSize, readFinished, 0);
        event.setCallBack(new RecentlyReadListEvent.RecentlyReadListCallback(this) {
            @Override
            public void onSuccess(PersonalCenterRecentlyReadListResultEntity.DataBean response) {
                if (isActivityDestroyed() || generation != loadGeneration) {
                    return;
                }
                if (getItems() != null) {
                    getItems().clear();
                }
                refreshLayout.setRefreshing(false);
                // The list is shown when the page has items or the server reports a positive
                // total; only an empty page with a total of 0 leads to the empty state.
                if ((response.getItems() != null && response.getItems().size() > 0) || response.getTotal() > 0) {
                    setTotalPage(response.getTotalPage());
                    setTotal(response.getTotal());
                    updateTitleCount();
                    appendItems(true, response.getItems());
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                } else {
                    showNoDataState();
                }
            }

            @Override
            public void onFail(int errCode, String error) {
                if (isActivityDestroyed() || generation != loadGeneration) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // The cached list is cleared after a failed first-page load so stale rows are not
                // kept.
                if (getPage() == 1 && getItems() != null) {
                    getItems().clear();
                }

                // Any failed full load shows the no-network view, whatever the error code.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * 追加条目
     */
    private void appendItems(boolean isFromClean, List items) {
        int srcSize = items == null ? 0 : items.size();
        if (getItems() != null) {
            getItems().addAll(items);
        }
        if (isFromClean) {
            adapter.setNewData(items);
        } else if (srcSize > 0) {
            adapter.addData(items);
        }

        // Worked example with totalPage 3: the first load leaves page 1 here, so the footer
        // completes and page becomes 2. Page 2 does the same, and page 3 matches, so loading more
        // ends and page becomes 4.
        if (getTotalPage() == getPage()) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
        // page is advanced after every reply handled here, so the next loadMore asks for the
        // following page.
        page++;
    }

}
