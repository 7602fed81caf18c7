/*
 * This activity lists books for the user to pick one to review, fetching pages of 20 through a
 * GetSelectBooksListEvent handed to RequestDispatcher. The first load, the search box,
 * pull-to-refresh, the error-retry tap and the adapter's load-more all call loadBooks. They share
 * pageIndex, keyword and reloadMode, and reloadMode decides whether a result replaces the list or
 * is appended to it. onCreate reads ebookId, builds the views and adapter, then starts the first
 * load. Tapping a book other than the one already being reviewed opens the write-review page with
 * that book's id and closes this screen.
 */
package com.jd.app.reader.tob.recommend.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.event.GetSelectBooksListEvent;
import com.jd.app.reader.tob.recommend.adapter.SelectBookListAdatper;
import com.jd.app.reader.tob.recommend.entity.TobSelectBookListResult;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class SelectBookForWriteCommentActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton, clearButton;
    private RecyclerView recyclerView;
    private SelectBookListAdatper bookAdapter;
    /**
     * One-based page number sent with the next request. showBooks advances it after each non-empty
     * page, and search, refresh and retry reset it to 1.
     */
    private int pageIndex = 1;
    private TextView headerTitleView;
    private EditText searchInput;
    /**
     * Stays null until a search is submitted, so the first load sends no keyword. The clear button
     * empties the input but not this field, so a later refresh or retry repeats the last search.
     */
    private String keyword;
    private EmptyLayout emptyLayout;
    /**
     * True means the next result replaces the list and a failure uses the full-screen empty state.
     * False means the result is appended and a failure is reported as a failed load-more.
     */
    private boolean reloadMode = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Comes from the intent, with 0 when absent. It is passed to the adapter and blocks picking
     * the same book again.
     */
    private long ebookId;

    /**
     * Wires the toolbar, search box, clear button and retry tap, then builds the list. It must run
     * after readIntentExtras, because initRecyclerView creates the adapter with ebookId.
     */
    private void initViews() {
        backButton = findViewById(R.id.toolBar_back_iv);
        TextView closeButton = findViewById(R.id.toolBar_left_tv);
        titleView = findViewById(R.id.toolBar_title_tv);
        titleView.setText("选择书籍");
        TextView okayButton = findViewById(R.id.toolBar_right_tv);
        searchInput = findViewById(R.id.searchKeyInput);
        clearButton = findViewById(R.id.clearInputImg);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        emptyLayout = findViewById(R.id.emptyLayout);

        backButton.setOnClickListener(this);
        // Makes the keyboard show a search action, which the listener below turns into a fresh
        // first-page load.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query only shows a toast. The current list, keyword and paging
                    // state stay as they were.
                    if (v.getText() == null || StringUtil.isEmpty(v.getText().toString())) {
                        ToastUtils.showToast(SelectBookForWriteCommentActivity.this.getApplication(), "搜索关键字不能为空，请输入后搜索");
                    } else {
                        keyword = v.getText().toString();
                        reloadMode = true;
                        pageIndex = 1;
                        loadBooks();
                    }
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling still runs after the load starts.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Posted so the check runs after the current text-change dispatch. The button is
                // toggled only on a real state change: non-empty text with a hidden button shows
                // it, and empty text with a visible button hides it.
                searchInput.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s != null && !StringUtil.isEmpty(s.toString()) && clearButton.getVisibility() == View.GONE) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else if (s != null && StringUtil.isEmpty(s.toString()) && clearButton.getVisibility() == View.VISIBLE) {
                            clearButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // Retrying from the error or empty state always restarts at page 1 in replace
                // mode.
                pageIndex = 1;
                reloadMode = true;
                loadBooks();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button directly takes effect at once. The posted check from
                // afterTextChanged then finds it already hidden and does nothing.
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
        initRecyclerView();
    }

    private void loadBooks() {
        // Pull-to-refresh is disabled while a request is in flight. onSuccess and onFail enable it
        // again.
        refreshLayout.setEnabled(false);
        // The page size is fixed at 20, and keyword may be null or the last searched text.
        DataRequest event = new GetSelectBooksListEvent(pageIndex, 20, keyword);
        event.setCallBack(new GetSelectBooksListEvent.GetSelectBooksListCallback(this) {
            @Override
            public void onSuccess(TobSelectBookListResult.DataBean dataBean) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // getItems is null-checked, but dataBean itself is used without a check.
                if (dataBean.getItems() != null && dataBean.getItems().size() != 0) {
                    // With no keyword, results are titled as recent reading, and the first page
                    // sets reloadMode true before showBooks runs.
                    if (StringUtil.isEmpty(keyword)) {
                        headerTitleView.setText("最近阅读");
                        if (pageIndex == 1) {
                            reloadMode = true;
                        }
                    } else {
                        headerTitleView.setText("搜索结果");
                    }
                    showBooks(dataBean);
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                } else if (!reloadMode) {
                    // An empty load-more page ends load-more and keeps the items already shown.
                    bookAdapter.loadMoreEnd(false);
                } else {
                    // An empty or missing item list shows the no-data state and clears the list.
                    headerTitleView.setText("搜索结果");
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无匹配书籍");
                    bookAdapter.getData().clear();
                    bookAdapter.notifyDataSetChanged();
                }
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onFail(int errId, String errorMessage) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // In replace mode the old list is cleared, and the empty layout tells a missing
                // network apart from any other failure. A failed load-more keeps pageIndex, so the
                // adapter's retry asks for the same page again.
                if (reloadMode) {
                    if (bookAdapter.getData() != null && bookAdapter.getData().size() > 0) {
                        bookAdapter.getData().clear();
                        bookAdapter.notifyDataSetChanged();
                    }
                    if (!NetWorkUtils.isNetworkAvailable(getApplication())) {
                        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                    } else {
                        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_search_data_error_icon, "数据获取失败，点击屏幕重新加载");
                    }
                } else {
                    bookAdapter.loadMoreFail();
                }
                refreshLayout.setEnabled(true);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    private void initRecyclerView() {
        // The adapter gets ebookId so it can treat the book being reviewed differently from the
        // other items.
        bookAdapter = new SelectBookListAdatper(ebookId, R.layout.item_select_tob_book_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                reloadMode = true;
                loadBooks();
            }
        });
        // Load-more changes neither pageIndex nor reloadMode. It relies on showBooks having
        // already advanced the page and switched to append mode.
        bookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadBooks();
            }
        });
        // The header is inflated with no parent and added to the adapter. onSuccess writes its
        // title through headerTitleView, so the header must exist before any request finishes.
        View headerView = getLayoutInflater().inflate(R.layout.select_book_header, null);
        headerTitleView = headerView.findViewById(R.id.select_book_title_tv);
        bookAdapter.addHeaderView(headerView);

        recyclerView.setAdapter(bookAdapter);
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rejects positions that fall outside the adapter's data list before indexing into
                // it.
                if (position >= bookAdapter.getData().size() || position <= -1) {
                    return;
                }
                // The book currently being reviewed cannot be picked again
                if (bookAdapter.getData().get(position).getEbookId() == ebookId) {
                    return;
                }
                // The chosen id and the two source flags are the extras the write-review page
                // receives. finish() removes this picker, so going back from that page skips it.
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", bookAdapter.getData().get(position).getEbookId());
                bundle.putBoolean("TAG_BOOK_FROM", true);
                bundle.putInt("FROM_WRITE_BOOK_REVIEW", 3);
                ActivityLauncher.startActivity(SelectBookForWriteCommentActivity.this, ActivityTag.JD_BOOKREVIEW_TO_WRITE_ACTIVITY, bundle);
                SelectBookForWriteCommentActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back icon registers this listener, so other ids never reach here.
        if (view.getId() == R.id.toolBar_back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_book_for_write_comment);
        // Reads ebookId from the intent. This has to happen before initViews creates the
        // adapter with it.
        readIntentExtras();
        initViews();
        loadBooks();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            ebookId = getIntent().getLongExtra("ebookId", 0L);
        }
    }

    /**
     * Replaces or appends the page, then ends load-more once the list holds at least the reported
     * total. Example: total 45 with pages of 20 gives sizes 20, then 40, which allow more pages,
     * then 45, which ends load-more with pageIndex at 4.
     */
    private void showBooks(TobSelectBookListResult.DataBean dataBean) {
        if (reloadMode) {
            bookAdapter.setNewData(dataBean.getItems());
        } else {
            bookAdapter.addData(dataBean.getItems());
        }
        if (bookAdapter.getData().size() >= dataBean.getTotal()) {
            bookAdapter.loadMoreEnd(false);
        } else {
            bookAdapter.loadMoreComplete();
        }
        pageIndex++;
        // pageIndex is at least 1 before the increment, so this check always passes and every
        // shown page switches to append mode.
        if (pageIndex > 1) {
            reloadMode = false;
        }
    }
}
