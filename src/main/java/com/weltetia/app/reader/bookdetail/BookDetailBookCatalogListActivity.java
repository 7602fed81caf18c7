/*
 * Lists the chapter catalog of one book. onCreate reads the book id, name and chapter-divisions
 * flag from the intent, then builds the views, with an adapter that shares the chapters list and
 * shows lock tags according to that flag. It sets the title and loads the catalog through
 * RequestDispatcher. A successful response with chapters clears and refills the shared list in
 * place. A BookCatalogUpdateEvent naming this book reloads the catalog without the loading state.
 */
package com.weltetia.app.reader.bookdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.adapter.BookDetailBookCatalogListAdapter;
import com.weltetia.app.reader.bookdetail.entity.BookDetailPublishBookCatalogResultEntity;
import com.weltetia.app.reader.bookdetail.event.BookCatalogRequest;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailBookCatalogListActivity extends BaseActivity implements View.OnClickListener {
    private long ebookId;
    private String ebookName;
    private ImageView backButton;
    private boolean cancelled;
    /**
     * Created once in the constructor and handed to the adapter, so it is cleared and filled in
     * place. Assigning a new list would leave the adapter showing the old one.
     */
    private List<BookDetailPublishBookCatalogResultEntity.DataBean.ChapterInfoBean> chapters;
    private BookDetailBookCatalogListAdapter adapter;
    private RecyclerView catalogList;
    private EmptyLayout emptyLayout;
    private LoadingDialog loadingDialog;
    private TextView rightTextView;
    private TextView titleView;
    private String format;
    /**
     * Read once when the adapter is built, so loadIntentData must set it before initViews runs.
     */
    private boolean chapterDivisions;

    public BookDetailBookCatalogListActivity() {
        this.chapters = new ArrayList<>();
    }

    /**
     * A missing id (-1) or an empty name calls finish() while the rest of the extras are still
     * read. Any exception while reading them is printed and swallowed.
     */
    private void loadIntentData() {
        try {
            if (getIntent() != null) {
                setEbookId(getIntent().getLongExtra("ebookId", -1));
                if (getEbookId() == -1) {
                    finish();
                }
                setEbookName(getIntent().getStringExtra("ebookName"));
                if (TextUtils.isEmpty(getEbookName())) {
                    finish();
                }
                setChapterDivisions(getIntent().getBooleanExtra("ebookChapterDivisions", false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs initViews first. INVISIBLE hides the right-hand text but keeps its space in the
     * toolbar layout.
     */
    private void updateTitle() {
        titleView.setText(getEbookName());
        rightTextView.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        backButton = findViewById(R.id.toolbar_back_iv);
        titleView = findViewById(R.id.toolbar_title_tv);
        rightTextView = findViewById(R.id.toolbar_right_tv);
        catalogList = (RecyclerView) findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadCatalog(true);
            }
        });
        backButton.setOnClickListener(this);
        catalogList.setLayoutManager(new LinearLayoutManager(BookDetailBookCatalogListActivity.this));
        adapter = new BookDetailBookCatalogListAdapter(R.layout.item_publish_book_catalog_list, chapters);
        // Lock tags appear only when the intent asked for chapter divisions; the flag defaults to
        // false.
        adapter.setShowLockTag(chapterDivisions);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        });
        catalogList.setAdapter(adapter);

        backButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this, "加载内容，请稍候...");
        loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping cancel on the loading dialog only raises this flag.
                cancelled = true;
            }
        });
    }

    private void onLoadMore() {
    }

    public void onCatalogResult(BookDetailPublishBookCatalogResultEntity.DataBean result) {
    }

    public List<BookDetailPublishBookCatalogResultEntity.DataBean.ChapterInfoBean> getChapters() {
        return chapters;
    }

    public String getEbookName() {
        return ebookName;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_iv) {
            finish();
        }
    }

    /**
     * The order matters: intent data feeds the adapter in initViews, and updateTitle needs the
     * views that initViews finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_catalog_list);
        loadIntentData();
        initViews();
        updateTitle();
        if (NetWorkUtils.isNetworkConnected(this)) {
            loadCatalog(true);
        } else {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.network_connect_error));
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event) {
        // Each Long id is unboxed for the comparison, so ids match by value. The first match
        // triggers a single silent reload, and the loop stops there.
        if (event.getEbookIds() != null && event.getEbookIds().size() > 0) {
            for (int i = 0, len = event.getEbookIds().size(); i < len; i++) {
                Long bookId = event.getEbookIds().get(i);
                if (bookId != getEbookId()) {
                    continue;
                }
                loadCatalog(false);
                break;
            }
        }
    }

    /**
     * Only a loading call shows the spinner. Load-more is switched off before each request, and
     * appendChapters ends it again after a successful fill.
     */
    private void loadCatalog(final boolean loading) {
        if (loading)
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        adapter.setEnableLoadMore(false);
        BookCatalogRequest event = new BookCatalogRequest(ebookId);
        event.setCallBack(new BookCatalogRequest.BookCatalogCallback(this) {
            @Override
            public void onSuccess(BookDetailPublishBookCatalogResultEntity.DataBean result) {
                // Callbacks that arrive after the activity is destroyed are ignored, so no views
                // are touched.
                if (isActivityDestroyed())
                    return;
                // The list is cleared before appending, so a reload replaces the chapters instead
                // of doubling them. The format is kept only from non-empty results.
                if (result.getChapterInfo() != null && result.getChapterInfo().size() > 0) {
                    format = result.getFormat();
                    getChapters().clear();
                    onCatalogResult(result);
                    appendChapters(result.getChapterInfo());
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                } else {
                    // A null or empty chapter list shows the no-data image with a message, and the
                    // previous chapters stay in the list.
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "暂无目录信息");
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (isActivityDestroyed())
                    return;
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(event);
    }

    /**
     * Appends to the shared list, redraws the whole adapter, and marks that no further pages
     * exist. A null argument leaves both the list and the adapter unchanged.
     */
    private void appendChapters(List<BookDetailPublishBookCatalogResultEntity.DataBean.ChapterInfoBean> chapters) {
        if (chapters != null) {
            if (getChapters() != null && chapters != null)
                getChapters().addAll(chapters);
            adapter.notifyDataSetChanged();
            adapter.loadMoreEnd();
        }
    }

    public void setEbookName(String bookName) {
        this.ebookName = bookName;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public void setChapterDivisions(boolean divisions) {
        this.chapterDivisions = divisions;
    }
}
