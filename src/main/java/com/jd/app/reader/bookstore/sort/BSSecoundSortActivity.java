/*
 * Shows a paged book list for one second-level store category, with a filter header whose form
 * depends on the category's type (0, 1 or 2). The category comes either as a serialized entity in
 * the intent or, when only category ids are given, from the full category tree fetched and matched
 * against those ids. loadList picks one of three request builders by sortType; each reads the
 * shared filter fields and pageNumber and passes a callback that stores a first page in
 * sortListEntity and calls showSortList, or appends later pages. showSortList builds the header
 * and adapter, then attaches a scroll listener that fades in a floating summary bar once the
 * header has scrolled away. Tapping that bar slides down a second copy of the header, and each
 * copy pushes its selection into the other before page 1 is reloaded.
 */
package com.jd.app.reader.bookstore.sort;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.bookstore.entity.BSOneSortEntity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortListInfoEntity;
import com.jd.app.reader.bookstore.entity.BSSortEntity;
import com.jd.app.reader.bookstore.entity.BSThreeSortEntity;
import com.jd.app.reader.bookstore.event.CategoriesAudioBooksEvent;
import com.jd.app.reader.bookstore.event.NetBookSortEvent;
import com.jd.app.reader.bookstore.event.SecoundSortEvent;
import com.jd.app.reader.bookstore.event.SortEvent;
import com.jd.app.reader.bookstore.sort.view.FullSortHeader;
import com.jd.app.reader.bookstore.sort.view.MyTagFlowLayout;
import com.jd.app.reader.bookstore.sort.view.SimpleSortHeader;
import com.jd.app.reader.bookstore.sort.view.SortFilterHeader;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.CommonLoadMoreView;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the floating tip bar and as the top bar listener, where only
 * the left button does anything: it closes the page.
 */
public class BSSecoundSortActivity extends BaseActivity implements View.OnClickListener, CommonTopBarView.TopBarViewListener {

    /**
     * Id and level of the category actually requested; recomputed from selectedSortIndex before
     * every list request, and left unchanged when that index is out of range.
     */
    private int categoryId;
    private int categoryLevel;
    /**
     * Ids from the intent, read by position: [0] is matched against first-level categories, [1]
     * against their second-level children and [2] against the third level, all in matchCategories.
     */
    private int[] categoryInfo;
    /**
     * Chooses header and request: 0 uses SimpleSortHeader with SecoundSortEvent, 1 uses
     * FullSortHeader with NetBookSortEvent, 2 uses SortFilterHeader with
     * CategoriesAudioBooksEvent; any other value loads nothing. Stays 0 until an entity supplies
     * it.
     */
    private int sortType;
    private String title;

    /**
     * Container added to the adapter as its header. It is created once, then detached and re-added
     * whenever the adapter is rebuilt, so the header views and their selections survive a rebuild.
     */
    private RelativeLayout headerLayout;
    /**
     * Overlay above the list that holds the dropdown copies of the header; visible only between a
     * tip tap and the next scroll.
     */
    private RelativeLayout filterLayout;
    /**
     * Floating bar with the filter summary, shown only while the list is scrolled past the header.
     */
    private RelativeLayout tipLayout;

    /**
     * Each header type exists as a pair: the copy inside the list and a dropdown copy in
     * filterLayout, built lazily on the first tip tap. A change in either copy is written into the
     * other, so both always show the same selection.
     */
    private SimpleSortHeader categoryFilterView;
    private SimpleSortHeader categoryFilterDialog;

    private FullSortHeader levelFilterView;
    private FullSortHeader levelFilterDialog;

    private SortFilterHeader typeFilterView;
    private SortFilterHeader typeFilterDialog;

    /**
     * Package-private so the list callbacks can set loading, empty and no-network states directly.
     */
    EmptyLayout emptyLayout;
    /**
     * Footer 300 dp tall used when a first page has no items, so the header stays on screen above
     * the no-data message.
     */
    private EmptyLayout footerEmptyLayout;

    /**
     * Scroll offset of the list in pixels, from computeScrollDistance; drives the tip bar fade and
     * is used to restore the position after a reload into the existing adapter.
     */
    private int scrollDistance = 0;
    /**
     * Measured height of the in-list header; 0 until measured, and while it is 0 the scroll
     * listener does nothing.
     */
    private int headerHeight = 0;
    /**
     * True while the dropdown is sliding in, so a second tap cannot restart the animation.
     */
    private boolean filterAnimating = false;
    private RecyclerView.OnScrollListener tipScrollListener;

    /**
     * 0 means the category itself and n means subCategory entry n-1. Shared by all three header
     * types.
     */
    private int selectedSortIndex = 0;
    /**
     * Pay-type filter index for types 0 and 2, written only through choosePayType.
     */
    private int sortTypeFilter = 0;
    /**
     * Sort order index for types 0 and 2; type 1 keeps its own in filterFourth.
     */
    private int sortOrder = 0;
    /**
     * 1-based page of the last request; package-private so the callbacks can roll it back after a
     * failed load-more.
     */
    int pageNumber = 1;
    private int pageSize = 20;
    // 联网接口过滤参数
    private Integer filterFlag = null;
    /**
     * Type 1 filters in header order: word count, status, update time, sort. filterSecond also
     * carries the status filter for type 2.
     */
    private int filterFirst = 0;
    private int filterSecond = 0;
    private int filterThird = 0;
    private int filterFourth = 0;


    private TextView tipText;

    private CommonTopBarView topBarView;
    /**
     * Category being shown; taken from the intent or set by matchCategories. Every list request
     * reads it, so it must be non-null before loadList runs.
     */
    private BSSecoundSortEntity sortEntity;

    RecyclerView recyclerView;

    /**
     * Last first-page response. Its totalPage bounds load-more, and its item list is handed to the
     * adapter whenever showSortList rebuilds it.
     */
    BSSecoundSortListEntity sortListEntity;
    BSSecoundSortAdapter sortAdapter;

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onClick(View view) {
        // Tapping the tip bar opens the dropdown copy of the header. The overlay becomes visible
        // at once while the bar is hidden 300 ms later.
        if (R.id.mTipLayout == view.getId()) {
            tipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipLayout.setVisibility(View.GONE);
                }
            }, 300L);
            filterLayout.setVisibility(View.VISIBLE);
            if (sortType == 1) {
                // The dropdown is built on the first tap only; later taps reuse it with the
                // selection it already holds, kept current by the in-list header's listener.
                if (levelFilterDialog == null) {
                    levelFilterDialog = new FullSortHeader(this, filterLayout, sortEntity,
                            false,
                            false, true);
                    // The current filters are put into the new dropdown 100 ms later on the main
                    // thread rather than right after its construction.
                    filterLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            levelFilterDialog.restoreSelection(selectedSortIndex, filterFirst, filterSecond, filterThird, filterFourth);
                        }
                    }, 100L);
                    // A change here stores the new filters, copies them into the in-list header so
                    // both agree, and reloads page 1 with silentRequest true, so the list stays on
                    // screen without a loading overlay.
                    levelFilterDialog.setOnFilterChangeListener(new FullSortHeader.OnFilterChangeListener() {
                        @Override
                        public void onFilterChanged(int threeSortIndex, int wordsIndex, int statusIndex, int updateTimeIndex, int sortIndex) {
                            selectedSortIndex = threeSortIndex;
                            filterFirst = wordsIndex;
                            filterSecond = statusIndex;
                            filterThird = updateTimeIndex;
                            filterFourth = sortIndex;
                            levelFilterView.restoreSelection(selectedSortIndex, filterFirst, filterSecond, filterThird, filterFourth);
                            pageNumber = 1;
                            loadList(false, true);
                        }
                    });
                }
            } else if (sortType == 0) {
                if (categoryFilterDialog == null) {
                    categoryFilterDialog = new SimpleSortHeader(this, filterLayout, sortEntity,
                            false,
                            false, true);
                    filterLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            categoryFilterDialog.restoreSelection(selectedSortIndex, sortTypeFilter, sortOrder);
                        }
                    }, 100L);
                    categoryFilterDialog.setOnFilterChangeListener(new SimpleSortHeader.OnFilterChangeListener() {
                        @Override
                        public void onFilterChanged(int threeSortIndex, int pagTypeIndex, int sequencingIndex) {
                            selectedSortIndex = threeSortIndex;
                            // In this header the act-type choice sits at index 4; choosePayType
                            // turns it into actType instead of a page filter.
                            choosePayType(pagTypeIndex, 4);
                            sortOrder = sequencingIndex;
                            categoryFilterView.restoreSelection(selectedSortIndex, sortTypeFilter, sortOrder);
                            pageNumber = 1;
                            loadList(false, true);
                        }
                    });
                }
            } else if (sortType == 2) {
                if (typeFilterDialog == null) {
                    typeFilterDialog = new SortFilterHeader(this, filterLayout, sortEntity,
                            false,
                            false, true);
                    filterLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            typeFilterDialog.updateSelection(selectedSortIndex, filterSecond, sortTypeFilter, sortOrder);
                        }
                    }, 100L);
                    typeFilterDialog.setOnSortChangedListener(new SortFilterHeader.OnSortChangedListener() {
                        @Override
                        public void onSortChanged(int subCategoryIndex, int statusIndex, int payTypeIndex, int sortIndex) {
                            selectedSortIndex = subCategoryIndex;
                            filterSecond = statusIndex;
                            // In this header the act-type choice sits at index 3.
                            choosePayType(payTypeIndex, 3);
                            sortOrder = sortIndex;
                            typeFilterView.updateSelection(selectedSortIndex, filterSecond, sortTypeFilter, sortOrder);
                            pageNumber = 1;
                            loadList(false, true);
                        }
                    });
                }
            }
            // A synthetic ACTION_CANCEL ends any touch sequence the list is tracking, so a drag in
            // progress stops; any further scroll would close the overlay again through the scroll
            // listener.
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            // Slides the overlay down from above; ignored if a slide is already running.
            toggleFilterLayout(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.weltetia.app.reader.store.R.layout.bookstore_activity_sort_secound);
        // The entity arrives serialized under "data" and the id array is the other way in. At
        // least one is required, otherwise a server error toast is shown and the page closes.
        sortEntity = (BSSecoundSortEntity) getIntent().getSerializableExtra("data");
        categoryInfo = getIntent().getIntArrayExtra("BOOKDETAIL_BOOK_CATEGORY_INFO_KEY");
        if (sortEntity == null && categoryInfo == null) {
            ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), getString(com.weltetia.app.reader.store.R.string.server_error));
            finish();
            return;
        }
        // Without an entity the title falls back to the generic sort string until matchCategories
        // sets the matched category name.
        title = sortEntity == null ? null : sortEntity.getName();
        title = TextUtils.isEmpty(title) ? getString(com.weltetia.app.reader.store.R.string.bookstore_sort) : title;
        if (sortEntity != null) {
            sortType = sortEntity.getType();
        }
        // Views must be bound before loadData, because every request path touches emptyLayout and
        // recyclerView.
        bindViews();
        // Drawn above its sibling views so the list and the filter overlay do not cover the top
        // bar.
        topBarView.bringToFront();
        topBarView.setTitle(title);
        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);
        loadData();
    }

    @Override
    protected void onPause() {
        // Turns off the window transition animation for this page change.
        overridePendingTransition(0,0);
        super.onPause();
    }

    /**
     * The pay-type index actTypeIndex is not a page filter. It is sent as actType 1 with the page
     * filter reset to 0, and any other index clears actType.
     */
    private void choosePayType(int payTypeIndex, int actTypeIndex) {
        // Example: type 0 passes actTypeIndex 4, so picking index 4 sends page filter 0 with
        // actType 1, while picking index 2 sends filter 2 and no actType.
        if (payTypeIndex == actTypeIndex) {
            sortTypeFilter = 0;
            filterFlag = 1;
        } else {
            sortTypeFilter = payTypeIndex;
            filterFlag = null;
        }
    }

    /**
     * Runs after every showSortList. It removes the previous scroll listener so exactly one stays
     * attached, and re-binds click, load-more and header listeners, because the adapter may be
     * new.
     */
    private void setupTipScrollListener(){
        tipLayout.setOnClickListener(this);
        if (tipScrollListener != null) {
            recyclerView.removeOnScrollListener(tipScrollListener);
        }
        tipScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headerHeight == 0) {
                    return;
                }
                scrollDistance = computeScrollDistance();
                // Any scroll closes the dropdown overlay at once, without animation.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    toggleFilterLayout(true);
                }
                // 显示浮窗
                if (scrollDistance >= headerHeight) {
                    tipLayout.setVisibility(View.VISIBLE);
                    // Alpha grows with how far the list is past the header. Example: header 600 px
                    // at distance 900 gives 300/600 = 0.5. A header taller than 1200 px uses half
                    // its height, so 1400 px at 1750 gives 350/700 = 0.5. The result is capped at
                    // 1.
                    float rate = (float) Math.abs(scrollDistance - headerHeight) / headerHeight;
                    if(headerHeight>1200){
                        rate = (float) Math.abs(scrollDistance - headerHeight) / (headerHeight*0.5f);
                    }
                    if (rate > 1.0f) {
                        rate = 1.0f;
                    }
                    tipLayout.setAlpha(rate);
                }else {
                    tipLayout.setVisibility(View.GONE);
                }
            }
        };
        recyclerView.addOnScrollListener(tipScrollListener);
        // Height is measured only once. After 100 ms the in-list header of the current type is
        // watched on each layout pass until it reports a non-zero height, and the layout listener
        // then removes itself.
        if (headerHeight == 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View target = null;
                    if (sortType == 1) {
                        target = levelFilterView.getView();
                    } else if (sortType == 0) {
                        target = categoryFilterView.getView();
                    } else if (sortType == 2) {
                        target = typeFilterView.getContainer();
                    }
                    if (target != null) {
                        final View finalTarget = target;
                        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                headerHeight = finalTarget.getMeasuredHeight();
                                if (headerHeight > 0) {
                                    finalTarget.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
                    }
                }
            }, 100L);
        }

        // Opens the book detail page for the tapped row, passing that row's ebookId.
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position <= sortListEntity.getData().getItems().size()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId", sortListEntity.getData().getItems().get(position).getEbookId());
                    ActivityLauncher.startActivity(BSSecoundSortActivity.this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                }
            }
        });

        // Paging goes on while pageNumber is below totalPage of the stored first-page response.
        // Example: totalPage 3 at page 2 requests page 3; at page 3 the adapter is told there is
        // no more, 100 ms later.
        sortAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                int totalPage = sortListEntity.getData().getTotalPage();
                if (pageNumber < totalPage) {
                    pageNumber++;
                    loadList(true, false);
                }else {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sortAdapter.loadMoreEnd(false);
                        }
                    }, 100L);
                }
            }
        });

        // Only the header built for the current sortType exists; the other two stay null and are
        // skipped. A change stores the filters, mirrors them into the dropdown if it was ever
        // built, and reloads page 1 silently.
        if (categoryFilterView != null) {
            categoryFilterView.setOnFilterChangeListener(new SimpleSortHeader.OnFilterChangeListener() {
                @Override
                public void onFilterChanged(int threeSortIndex, int pagTypeIndex, int sequencingIndex) {
                    selectedSortIndex = threeSortIndex;
                    choosePayType(pagTypeIndex, 4);
                    sortOrder = sequencingIndex;

                    if (categoryFilterDialog != null) {
                        categoryFilterDialog.restoreSelection(selectedSortIndex, sortTypeFilter, sortOrder);
                    }

                    pageNumber = 1;

                    loadList(false, true);
                }
            });

            categoryFilterView.setThreeSortTagLayoutOnMoreCLickListener(new MyTagFlowLayout.OnMoreClickListener() {
                @Override
                public void onMoreClick(boolean isExpanded) {
                    hideTipLayout(isExpanded);
                }
            });

        }

        if (levelFilterView != null) {
            levelFilterView.setOnFilterChangeListener(new FullSortHeader.OnFilterChangeListener() {
                @Override
                public void onFilterChanged(int threeSortIndex, int wordsIndex, int statusIndex, int updateTimeIndex, int sortIndex) {
                    selectedSortIndex = threeSortIndex;
                    filterFirst = wordsIndex;
                    filterSecond = statusIndex;
                    filterThird = updateTimeIndex;
                    filterFourth = sortIndex;

                    if (levelFilterDialog != null) {
                        levelFilterDialog.restoreSelection(selectedSortIndex, filterFirst, filterSecond, filterThird, filterFourth);
                    }
                    pageNumber = 1;
                    loadList(false, true);
                }
            });

            levelFilterView.setThreeSortTagLayoutOnMoreCLickListener(new MyTagFlowLayout.OnMoreClickListener() {
                @Override
                public void onMoreClick(boolean isExpanded) {
                    hideTipLayout(isExpanded);
                }
            });
        }

        if (typeFilterView != null) {
            typeFilterView.setOnSortChangedListener(new SortFilterHeader.OnSortChangedListener() {
                @Override
                public void onSortChanged(int subCategoryIndex, int statusIndex, int payTypeIndex, int sortIndex) {
                    selectedSortIndex = subCategoryIndex;
                    choosePayType(payTypeIndex, 3);
                    filterSecond = statusIndex;
                    sortOrder = sortIndex;
                    if (typeFilterDialog != null) {
                        typeFilterDialog.updateSelection(selectedSortIndex, filterSecond, sortTypeFilter, sortOrder);
                    }

                    pageNumber = 1;

                    loadList(false, true);
                }
            });

            typeFilterView.setThreeSortTagLayoutOnMoreCLickListener(new MyTagFlowLayout.OnMoreClickListener() {
                @Override
                public void onMoreClick(boolean isExpanded) {
                    hideTipLayout(isExpanded);
                }
            });
        }
    }

    private void bindViews() {
        topBarView = (CommonTopBarView) this.findViewById(R.id.mTopBarView);
        recyclerView = (RecyclerView) this.findViewById(R.id.mBookList);
        tipLayout = (RelativeLayout) this.findViewById(R.id.mTipLayout);
        tipText = (TextView) this.findViewById(R.id.mTipText);
        filterLayout = (RelativeLayout) this.findViewById(R.id.mFilterLayout);
        emptyLayout = (EmptyLayout) this.findViewById(R.id.mPageEmptyLayout);
    }

    /**
     *绑定空视图重试动作
     */
    private void bindEmptyRetry() {
        // The old listener is cleared before the new retry is set. The retry runs loadData again,
        // which repeats the category lookup while sortEntity is still null and loads the list
        // otherwise.
        emptyLayout.setErrorClickListener(null);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                if (!NetWorkUtils.isNetworkConnected(BSSecoundSortActivity.this)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                            getString(R.string.network_connect_error));
                    return;
                }
                loadData();
            }
        });
    }

    /**
     * 检测是否需要动态寻址，通过分类IDs映射sortEntity,
     * 满足条件，接口请求书籍列表，反之先请求分类接口
     */
    private void loadData() {
        if (sortEntity != null) {
            loadList(false, false);
        }else {
            loadCategories();
        }
    }

    /**
     * 动态寻址，请求全部分类的接口
     */
    private void loadCategories() {
        // The page-level loading screen covers everything while the full category tree is fetched;
        // the current network state is passed into the request.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        DataRequest request = new SortEvent(NetWorkUtils.isNetworkConnected(BSSecoundSortActivity.this));
        request.setCallBack(new SortEvent.SortCallback(this) {
            @Override
            public void onSuccess(BSSortEntity result) {
                // A missing or empty category list, or ids that match no second-level category,
                // all end in the same no-data state with a retry.
                if (result.getData() != null && result.getData().getCategoryList() != null) {
                    if (result.getData().getCategoryList().size() == 0) {
                        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon, "\u53bb\u770b\u770b\u5176\u5b83\u5206\u7c7b\u5427");
                        bindEmptyRetry();
                    }else {
                        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                        boolean isMatched = matchCategories(result);
                        if (isMatched) {
                            loadList(false, false);
                        }else {
                            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon, "\u53bb\u770b\u770b\u5176\u5b83\u5206\u7c7b\u5427");
                            bindEmptyRetry();
                        }
                    }
                }else {
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon, "\u53bb\u770b\u770b\u5176\u5b83\u5206\u7c7b\u5427");
                    bindEmptyRetry();
                }
            }

            @Override
            public void onFail(int errId, String errMsg) {
                // -1 is the error id shown as no network; any other id shows the no-data string.
                if (-1 == errId) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                }else{
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon,
                            getString(R.string.bookstore_sort_nodata));
                }
                bindEmptyRetry();
            }
        });
        RequestDispatcher.dispatch(request);
        // Also requests the shopping cart amount, independently of the category result.
        RequestDispatcher.dispatch(new GetShoppingCartAmountEvent());
    }

    /**
     * 是否存在自定义分类映射
     */
    private boolean hasCategoryInfo() {
        // True only for exactly three ids. The in-list headers get this as their last constructor
        // argument, while the dropdown copies always get true.
        return categoryInfo != null && categoryInfo.length == 3;
    }

    /**
     * 更新浮窗文案信息
     */
    private void updateTipText() {
        // Reads the summary from the in-list header of the current type, so that header must
        // already exist; showSortList creates it before calling this.
        if (sortType == 1) {
            tipText.setText(levelFilterView.getSummaryText());
        } else if (sortType == 0) {
            tipText.setText(categoryFilterView.getSummaryText());
        } else if (sortType == 2) {
            tipText.setText(typeFilterView.getSelectedDescription());
        }
    }

    /**
     * Type 0 request. An offline first-page load stops here with a no-network screen whose retry
     * repeats loadList with the same silent flag; load-more requests go ahead and fail through the
     * callback.
     */
    private void requestCategoryList(boolean isLoadMore, boolean silentRequest) {
        if (!NetWorkUtils.isNetworkConnected(this) && !isLoadMore) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
                @Override
                public void onErrorClick() {
                    if (!NetWorkUtils.isNetworkConnected(BSSecoundSortActivity.this)) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                                getString(R.string.network_connect_error));
                        return;
                    }
                    loadList(false, silentRequest);
                }
            });
            return;
        }
        emptyLayout.setErrorClickListener(null);

        // Resolves the requested category: index 0 is the entity itself and n is subCategory entry
        // n-1. Example: index 2 requests subCategory.get(1). An out-of-range index keeps the
        // previous id and level.
        if (selectedSortIndex == 0) {
            categoryId = sortEntity.getId();
            categoryLevel = sortEntity.getLevel();
        } else {
            int real = selectedSortIndex - 1;
            if (real >= 0 && real < sortEntity.getSubCategory().size()) {
                categoryId = sortEntity.getSubCategory().get(real).getId();
                categoryLevel = sortEntity.getSubCategory().get(real).getLevel();
            }
        }

        // Only a visible first-page load resets the scroll offset and shows the loading screen;
        // load-more and silent reloads keep the list on screen.
        if (!isLoadMore && !silentRequest) {
            scrollDistance = 0;
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        SecoundSortEvent secoundSortEvent = new SecoundSortEvent();
        secoundSortEvent.setSortId(categoryId);
        // actType is sent only when choosePayType has set it.
        if (filterFlag != null) {
            secoundSortEvent.setActType(filterFlag);
        }
        // 筛选值0映射为-1，2与3对调
        if (sortTypeFilter == 0) {
            // So the act-type choice, which leaves sortTypeFilter at 0, sends page -1 together
            // with actType 1.
            secoundSortEvent.setPage(-1);
        } else if (2 == sortTypeFilter) {
            secoundSortEvent.setPage(3);
        } else if (3 == sortTypeFilter) {
            secoundSortEvent.setPage(2);
        } else {
            secoundSortEvent.setPage(sortTypeFilter);
        }
        secoundSortEvent.setPageSize(pageNumber);
        secoundSortEvent.setStatus(pageSize);
        secoundSortEvent.setSortType(sortOrder);
        secoundSortEvent.setUpdateTime(categoryLevel);
        // The callback carries both flags so it can tell appending from replacing and reuse the
        // silent flag in its retry.
        secoundSortEvent.setCallBack(new FilterListCallback(this,this, isLoadMore, silentRequest));
        RequestDispatcher.dispatch(secoundSortEvent);
    }

    /**
     * Estimates the scrolled distance, treating position 0 as the header and every row as tall as
     * the first visible one. Example: header top at -150 gives 150. A 200 px row at position 3
     * with top -50 gives 200 × 3 + 50 = 650, plus headerHeight. It needs a LinearLayoutManager
     * with a visible item.
     */
    public int computeScrollDistance() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = manager.findFirstVisibleItemPosition();
        View view = manager.findViewByPosition(pos);
        int top = view.getHeight() * pos - view.getTop();
        if (pos == 0) {
            return top;
        }
        return headerHeight + top;
    }

    /**
     * Sends the request for the current sortType; each request attaches its own callback, which
     * renders through showSortList or appends to the adapter.
     */
    final void loadList(boolean isLoadMore, boolean silentRequest) {
        if (sortType == 1) {
            requestLevelList(isLoadMore, silentRequest);
        } else if (sortType == 0) {
            requestCategoryList(isLoadMore, silentRequest);
        } else if (sortType == 2) {
            requestTypeList(isLoadMore, silentRequest);
        }
    }

    /**
     * Type 1 request; the offline check, category resolution and loading state follow the same
     * steps as the type 0 request.
     */
    private void requestLevelList(boolean isLoadMore, boolean silentRequest) {
        if (!NetWorkUtils.isNetworkConnected(this) && !isLoadMore) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
                @Override
                public void onErrorClick() {
                    if (!NetWorkUtils.isNetworkConnected(BSSecoundSortActivity.this)) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                                getString(R.string.network_connect_error));
                        return;
                    }
                    loadList(false, silentRequest);
                }
            });
            return;
        }
        emptyLayout.setErrorClickListener(null);

        if (selectedSortIndex == 0) {
            categoryId = sortEntity.getId();
            categoryLevel = sortEntity.getLevel();
        } else {
            int real = selectedSortIndex - 1;
            if (real >= 0 && real < sortEntity.getSubCategory().size()) {
                categoryId = sortEntity.getSubCategory().get(real).getId();
                categoryLevel = sortEntity.getSubCategory().get(real).getLevel();
            }
        }

        if (!isLoadMore && !silentRequest) {
            scrollDistance = 0;
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        // Update-time index 1 is sent as 2 and 2 as 4; any other value, such as 0 or 3, is sent
        // unchanged.
        int updateTime = filterThird;
        if (filterThird == 1) {
            updateTime = 2;
        } else if (filterThird == 2) {
            updateTime = 4;
        }
        NetBookSortEvent netBookSortEvent = new NetBookSortEvent();
        netBookSortEvent.setCategoryId(categoryId);
        netBookSortEvent.setWordCount(filterFirst);
        netBookSortEvent.setStatus(filterSecond);
        netBookSortEvent.setUpdateTime(updateTime);
        netBookSortEvent.setSortIndex(filterFourth);
        netBookSortEvent.setPage(pageNumber);
        netBookSortEvent.setPageSize(pageSize);
        netBookSortEvent.setCatgLevel(categoryLevel);
        netBookSortEvent.setCallBack(new SubCategoryListCallback(this, this, isLoadMore, silentRequest));
        RequestDispatcher.dispatch(netBookSortEvent);
    }

    /**
     * Renders a first-page result. The callbacks store the response in sortListEntity first, and
     * data is that response's item list. The adapter is rebuilt when none exists or the page is
     * empty; otherwise the data is swapped into the existing adapter.
     */
    void showSortList(List<BSSecoundSortListInfoEntity> data) {
        // Hidden on every new first page; the scroll listener shows it again once the header is
        // passed.
        tipLayout.setVisibility(View.GONE);
        // These guards make sure the size checks below never meet a null entity, data or item
        // list.
        if (sortListEntity == null) {
            sortListEntity = new BSSecoundSortListEntity();
        }
        if (sortListEntity.getData() == null) {
            BSSecoundSortListEntity.Data emptyData = new BSSecoundSortListEntity.Data();
            emptyData.setItems(new ArrayList<BSSecoundSortListInfoEntity>());
            sortListEntity.setData(emptyData);
        }
        if (sortListEntity.getData().getItems() == null) {
            sortListEntity.getData().setItems(new ArrayList<BSSecoundSortListInfoEntity>());
        }
        // A new layout manager is set on every call; in the reuse branch the saved offset is put
        // back with scrollToPositionWithOffset.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVisibility(View.VISIBLE);
        if (sortAdapter == null || sortListEntity.getData().getItems().size() == 0) {

            // The adapter's sort mode is filterFourth for type 1 and sortOrder for the other
            // types.
            int sortFilter = sortType == 1 ? filterFourth : sortOrder;

            // Header views are created once for the page, with the current selection restored.
            // Later rebuilds detach headerLayout from the old adapter and add it to the new one.
            if (headerLayout == null) {
                headerLayout = new RelativeLayout(this);
                if (sortType == 1) {
                    sortFilter = filterFourth;
                    levelFilterView = new FullSortHeader(this, headerLayout,  sortEntity,
                            true,
                            true, hasCategoryInfo());
                    levelFilterView.restoreSelection(selectedSortIndex, filterFirst, filterSecond, filterThird, filterFourth);

                } else if (sortType == 0) {
                    categoryFilterView = new SimpleSortHeader(this, headerLayout, sortEntity,
                            true,
                            true, hasCategoryInfo());
                    categoryFilterView.restoreSelection(selectedSortIndex, sortTypeFilter, sortOrder);
                } else if (sortType == 2) {
                    typeFilterView = new SortFilterHeader(this, headerLayout, sortEntity,
                            true,
                            true, hasCategoryInfo());
                    typeFilterView.updateSelection(selectedSortIndex, filterSecond, sortTypeFilter, sortOrder);
                }
            } else {
                if (sortAdapter != null) {
                    sortAdapter.removeAllHeaderView();
                }
            }

            sortAdapter = new BSSecoundSortAdapter(this, sortListEntity.getData().getItems(),
                    sortType,
                    sortFilter);
            sortAdapter.addHeaderView(headerLayout);

            sortAdapter.openLoadAnimation(1);

            sortAdapter.setLoadMoreView(new CommonLoadMoreView());
            sortAdapter.setEnableLoadMore(true);

            // An empty first page shows the no-data layout as a footer below the header, not as
            // the page-level empty screen.
            if (sortListEntity.getData().getItems().size() == 0) {
                if (footerEmptyLayout == null) {
                    footerEmptyLayout = new EmptyLayout(BSSecoundSortActivity.this);
                    footerEmptyLayout.setLayoutParams(
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ScreenUtils.dpToPx(BSSecoundSortActivity.this, 300.0f)));
                }
                footerEmptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon,
                        "\u53bb\u770b\u770b\u5176\u5b83\u5206\u7c7b\u5427");
                // A footer reused across rebuilds may still sit in the old adapter's footer
                // container; it is removed there first, because a view that still has a parent
                // cannot be added to another.
                LinearLayout parent = (LinearLayout) footerEmptyLayout.getParent();
                if (parent != null) {
                    parent.removeView(footerEmptyLayout);
                }
                sortAdapter.addFooterView(footerEmptyLayout);
            } else {
                if (footerEmptyLayout != null && footerEmptyLayout.getParent() != null) {
                    sortAdapter.removeFooterView(footerEmptyLayout);
                }
            }

            recyclerView.setAdapter(sortAdapter);
        } else {
            // A non-empty page goes into the existing adapter; the list returns to the saved
            // offset only while the dropdown is closed.
            int sortFilter = sortType == 1 ? filterFourth : sortOrder;
            sortAdapter.setSortMode(sortType, sortFilter);
            sortAdapter.setNewData(data);
            if (filterLayout.getVisibility() != View.VISIBLE) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, -scrollDistance);
            }
        }
        // Drops the empty footer once the stored response has items.
        if (sortListEntity.getData().getItems().size() > 0) {
            if (footerEmptyLayout != null && footerEmptyLayout.getParent() != null) {
                sortAdapter.removeFooterView(footerEmptyLayout);
            }
        }

        updateTipText();

        // Re-run after every render because the adapter may be new.
        setupTipScrollListener();
    }

    /**
     * Collapsing a header's tag list hides the tip bar; expanding it leaves the bar as it is.
     */
    private void hideTipLayout(boolean isExpanded){
        if (!isExpanded) {
            if (null!=tipLayout && tipLayout.getVisibility() == View.VISIBLE) {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding is immediate: the flag is cleared and the overlay goes GONE. Showing slides it down
     * from one parent height above over 300 ms, and is ignored while a slide runs; onAnimationEnd
     * clears the flag.
     */
    private void toggleFilterLayout(final boolean hide) {
        if (!hide) {
            if (!filterAnimating) {
                filterAnimating = true;
            } else {
                return;
            }
        } else {
            filterAnimating = false;
            filterLayout.setVisibility(View.GONE);
            return;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, hide ? 0f : -1.0f, Animation.RELATIVE_TO_PARENT, hide ? -1.0f : 0f);
        translateAnimation.setDuration(300L);
        filterLayout.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterAnimating = false;
                if(hide) {
                    filterLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Walks the tree with the intent ids: the first-level entry equal to categoryInfo[0], then its
     * child equal to categoryInfo[1], which becomes sortEntity and sets the title and sortType.
     * Returns true only when that second-level match succeeds.
     */
    private boolean matchCategories(BSSortEntity categories) {
        boolean matchResult = false;
        if (categoryInfo == null || categoryInfo.length == 0 || categories.getData() == null || categories.getData().getCategoryList() == null || categories.getData().getCategoryList().size() == 0) {
            return matchResult;
        }
        BSOneSortEntity match = null;
        for (int i = 0, len = categories.getData().getCategoryList().size(); i < len; i++) {
            BSOneSortEntity oneSort = categories.getData().getCategoryList().get(i);
            if (oneSort == null) {
                continue;
            }

            if (oneSort.getId() == categoryInfo[0]) {
                match = oneSort;
                break;
            }
        }

        //二级候选内搜寻匹配分类,同以上.
        if (match != null) {
            List<BSSecoundSortEntity> secoundList = match.getSubCategory();
            if (secoundList != null && secoundList.size() > 0) {
                for (int i = 0, len = secoundList.size(); i < len; i++) {
                    BSSecoundSortEntity secound = secoundList.get(i);
                    if (secound == null) {
                        continue;
                    }
                    if (secound.getId() == categoryInfo[1]) {
                        sortEntity = secound;
                        topBarView.setTitle(sortEntity.getName());
                        sortType = sortEntity.getType();
                        matchResult = true;
                        break;
                    }
                }
            }
        }

        // Without a second-level entity there is nothing to preselect.
        if (sortEntity == null) {
            return matchResult;
        }
        // With a third id, the matching child is preselected as i + 1, because index 0 stands for
        // the whole category. Example: a match at i = 2 gives selectedSortIndex 3.
        if (categoryInfo != null && categoryInfo.length == 3 && sortEntity.getSubCategory() != null && sortEntity.getSubCategory().size() > 0) {
            for (int i = 0, len = sortEntity.getSubCategory().size(); i < len; i++) {
                BSThreeSortEntity three = sortEntity.getSubCategory().get(i);
                if (three == null) {
                    continue;
                }
                if (three.getId() == categoryInfo[2]) {
                    selectedSortIndex = i + 1;
                    break;
                }
            }
        }

        return matchResult;
    }

    /**
     * Type 2 request; the offline check, category resolution and loading state match the other two
     * requests.
     */
    private void requestTypeList(boolean loadMore,final boolean silentRequest) {
        if (!NetWorkUtils.isNetworkConnected(this) && !loadMore) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
                @Override
                public void onErrorClick() {
                    if (!NetWorkUtils.isNetworkConnected(BSSecoundSortActivity.this)) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                                getString(R.string.network_connect_error));
                        return;
                    }
                    loadList(false, silentRequest);
                }
            });
            return;
        }
        emptyLayout.setErrorClickListener(null);

        if (selectedSortIndex == 0) {
            categoryId = sortEntity.getId();
            categoryLevel = sortEntity.getLevel();
        } else {
            int real = selectedSortIndex - 1;
            if (real >= 0 && real < sortEntity.getSubCategory().size()) {
                categoryId = sortEntity.getSubCategory().get(real).getId();
                categoryLevel = sortEntity.getSubCategory().get(real).getLevel();
            }
        }

        if (!loadMore && !silentRequest) {
            scrollDistance = 0;
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        CategoriesAudioBooksEvent event = new CategoriesAudioBooksEvent();
        event.setAudioId(categoryId);
        // 非0筛选值先加1，2与3对调，之后再恢复
        if (sortTypeFilter == 0) {
            event.setFilter(sortTypeFilter);
        }else {
            // Example: index 1 is sent as 3, 2 as 2, 3 as 4, and 0 stays 0. The field is then put
            // back, so the header keeps its own index.
            sortTypeFilter++;
            if (2 == sortTypeFilter) {
                event.setFilter(3);
            } else if (3 == sortTypeFilter) {
                event.setFilter(2);
            }else {
                event.setFilter(sortTypeFilter);
            }
            sortTypeFilter--;
        }
        // Passed as it is, including null when no act-type choice is active.
        event.setActType(filterFlag);
        event.setStatus(filterSecond);
        event.setPage(pageNumber);
        event.setPageSize(pageSize);
        event.setSortIndex(sortOrder);
        event.setCatLevel(categoryLevel);
        event.setCallBack(new CategoryListCallback(this, this, loadMore, silentRequest));
        RequestDispatcher.dispatch(event);
    }

}
