/*
 * Shows one bookstore ranking page: a left column of ranking names, filter headers for periods and
 * second-level categories, and a paged book list with pull-to-refresh and load-more. The views are
 * built lazily: setUserVisibleHint posts message 1 to handler, and handler calls initRankingViews
 * once the activity and pageLayout exist. Name clicks and filter changes write the shared
 * selection fields (nameIndex, periodIndex, kind, rankingName, period, currentSort) before calling
 * loadData, which turns them into a RankingBookListEvent. A successful first page replaces
 * bookListEntity and rebuilds the adapter through showRankingList, while later pages are appended
 * to that same list.
 */
package com.jd.app.reader.bookstore.ranking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jd.app.reader.bookstore.entity.BSPeriodsEntity;
import com.jd.app.reader.bookstore.entity.BSRankingBookListEntity;
import com.jd.app.reader.bookstore.entity.BSRankingNameEntity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortEntity;
import com.jd.app.reader.bookstore.event.RankingBookListEvent;
import com.jd.app.reader.bookstore.ranking.view.RankingFilterHeader;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.LoadMoreView;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.util.List;

/**
 * 商城榜单里面的单个榜单
 *
 */
@SuppressLint("ValidFragment")
public class BSRankingFragment extends BaseFragment {
    /**
     * 1-based page number sent with each request. It is reset to 1 on every refresh, ranking
     * switch and filter change, raised by load-more, and stepped back after a failed load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Load-more stops once pageIndex reaches this, so at most 10 pages of pageSize 20 (200 books)
     * are shown.
     */
    private int maxPage = 10;
    /**
     * Position in rankingNames of the ranking whose data is shown; updateSelection reads that
     * ranking's periods through it.
     */
    private int nameIndex = 0;
    /**
     * Last tapped name row. It is -1 until the first tap, so a first tap on row 0 still reloads
     * even though row 0 is already shown.
     */
    private int selectedNameIndex =-1;
    /**
     * Period position chosen in the filter. It is kept when switching rankings, so the same
     * position is tried on the new ranking's periods.
     */
    private int periodIndex;
    private RelativeLayout pageLayout;
    private View rankingView;
    private CollapsingToolbarLayout toolbarLayout;
    private ListView nameListView;
    private RankingNameAdapter nameAdapter;
    private RecyclerView bookRecyclerView;
    private BSRankingBookListAdapter bookAdapter;
    private RankingFilterHeader headFilterView;
    private RelativeLayout filterHeadLayout;
    private RelativeLayout filterLayerLayout;
    private RankingFilterHeader layerFilterView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Current list data. The adapter is built over its getData() list, so appending to that list
     * is how load-more pages reach the screen. It is null while a first-page load is in flight.
     */
    private BSRankingBookListEntity bookListEntity;
    private EmptyLayout emptyLayout;
    private AppBarLayout appBarLayout;
    private int toolbarMaxHeight;
    private ViewGroup tipLayout;
    private TextView tipText;
    private int rankingType;
    private int kind;
    private String rankingName;
    private String period;
    private BSPeriodsEntity currentPeriods;
    private BSSecoundSortEntity currentSort;
    private List<BSRankingNameEntity> rankingNames;
    private List<BSSecoundSortEntity> secondSorts;

    /**
     * Leaves rankingNames and secondSorts null, so initRankingViews shows the no-data state.
     */
    public BSRankingFragment(){

    }

    /**
     * Keeps the given lists by reference and inserts an entry named "全部" at the front of
     * secondSorts. The caller's list changes too, and index 0 of the category filter is that
     * entry.
     */
    public BSRankingFragment(int type, List<BSRankingNameEntity> rankingNames,List<BSSecoundSortEntity> secondSorts){
        this.rankingType = type;
        this.rankingNames = rankingNames;
        this.secondSorts = secondSorts;
        if(this.secondSorts != null) {
            BSSecoundSortEntity sortEntity = new BSSecoundSortEntity();
            sortEntity.setName("全部");
            this.secondSorts.add(0, sortEntity);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only an empty container is inflated here; initRankingViews adds the ranking layout
        // later.
        pageLayout = (RelativeLayout) inflater.inflate(R.layout.bookstore_fragment_page,container,false);
        return pageLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops a pending deferred init so it cannot run after the fragment leaves its activity.
        handler.removeMessages(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Init is requested only when the page becomes visible with no content yet. Any earlier
        // pending message is removed first, so repeated visibility changes schedule a single init.
        if(isVisibleToUser && (pageLayout == null || (pageLayout != null && pageLayout.getChildCount() <= 0))){
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1,50);
        }
    }

    /**
     * Message 1 means build the ranking views; it is skipped when the host CoreActivity is already
     * destroyed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                FragmentActivity activity = getActivity();
                if (activity instanceof CoreActivity){
                    if (((CoreActivity) activity).isActivityDestroyed()){
                        return true;
                    }
                }
                initRankingViews();
            }
            return true;
        }
    });

    private void initRankingViews() {
        // Clears other queued init messages. When the activity or container is not ready yet, init
        // is retried every 50 ms.
        handler.removeMessages(1);
        if(getActivity() == null || pageLayout == null){
            handler.sendEmptyMessageDelayed(1,50);
            return;
        }
        // The ranking view is inflated and its children looked up only on the first run. Later
        // runs detach the existing rankingView from its old parent so it can be added again,
        // because a view can have only one parent.
        if(pageLayout.getChildCount() <= 0){
            rankingView = LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_fragment_ranking,pageLayout,false);
            nameListView = rankingView.findViewById(R.id.mRankingNameList);
            bookRecyclerView = rankingView.findViewById(R.id.mRankingBookList);
            refreshLayout = rankingView.findViewById(R.id.mSwipeRefreshLayout);
            emptyLayout = rankingView.findViewById(R.id.mEmptyLayout);
            toolbarLayout = rankingView.findViewById(R.id.toolbar_layout);
            appBarLayout = rankingView.findViewById(R.id.app_bar);
            CoordinatorLayout mCoordinatorLayout = rankingView.findViewById(R.id.mCoordinatorLayout);
            filterHeadLayout = (RelativeLayout) rankingView.findViewById(R.id.mFilterHeadLayout);
            filterLayerLayout = (RelativeLayout) rankingView.findViewById(R.id.mFilterLayoutFayer);
            tipLayout = (ViewGroup) rankingView.findViewById(R.id.mTipLayout);
            tipText = rankingView.findViewById(R.id.mTipText);
        }else{
            RelativeLayout parent = (RelativeLayout) rankingView.getParent();
            if(parent != null)
                parent.removeView(rankingView);
        }
        pageLayout.removeAllViews();
        pageLayout.addView(rankingView);
        // Change animations are turned off so item change updates redraw without a cross-fade. The
        // cast relies on the list's animator being a SimpleItemAnimator.
        final RecyclerView.ItemAnimator itemAnimator = bookRecyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        // With no rankings or no categories, the page stays in the no-data state and no listeners
        // are bound. Because the constructor adds the "全部" entry, secondSorts can only be empty
        // here when it is null.
        if(rankingNames == null || (rankingNames != null && rankingNames.size() <= 0) || (secondSorts == null || (secondSorts != null && secondSorts.size() == 0))){
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.bookstore_sort_nodata_icon,"去看看其它排行榜吧");
            return;
        }
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);

        // Two filter headers over the same data both start on period 0 and category 0: one in
        // filterHeadLayout, and one in filterLayerLayout, the overlay that the tip bar opens.
        headFilterView = new RankingFilterHeader(getContext(),filterHeadLayout, rankingNames.get(0).getPeriods(), secondSorts, true, false, true);
        headFilterView.selectFilters(0, 0);
        layerFilterView = new RankingFilterHeader(getContext(),filterLayerLayout, rankingNames.get(0).getPeriods(), secondSorts, false, true, false);
        layerFilterView.selectFilters(0, 0);

        // Null when the first ranking has no period.
        currentPeriods = rankingNames.get(0).getPeriods().size() > 0 ? rankingNames.get(0).getPeriods().get(0) : null;
        // Index 0 is the "全部" entry added by the constructor.
        currentSort = secondSorts.get(0);

        // The first request is for ranking 0, which matches the name adapter's initial highlight.
        kind = rankingNames.get(0).getKind();
        rankingName = rankingNames.get(0).getName();
        String curPeriod = "";
        // Every ranking's curPeriod starts at its own first period, or at "" when it has none.
        // Only ranking 0's period is used for the first request.
        for(int i = 0;i < rankingNames.size();i++){
            curPeriod = rankingNames.get(i).getPeriods().size() > 0 ? rankingNames.get(i).getPeriods().get(0).getPeriod() : "";
            rankingNames.get(i).setCurPeriod(curPeriod);
            if(i==0)
                period = curPeriod;
        }
        // The name column takes 23% of the screen width, truncated: a 1080 px screen gives 248 px.
        int nameWidth = (int)(ScreenUtils.getScreenWidth(getActivity())*0.23);
        RelativeLayout.LayoutParams cpmLayoutParams = new RelativeLayout.LayoutParams(nameWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        nameListView.setLayoutParams(cpmLayoutParams);
        nameAdapter = new RankingNameAdapter(getActivity(),rankingNames);
        nameListView.setAdapter(nameAdapter);
        // The first page is requested before the click and refresh listeners are attached.
        loadData(false);
        nameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(selectedNameIndex != -1 && selectedNameIndex == position)//重复点击同一项时不处理
                    return;
                selectedNameIndex = position;
                nameAdapter.setSelectedIndex(position);
                nameAdapter.notifyDataSetChanged();
                // The scroll is posted so it runs after the list redraws with the new selection,
                // bringing the tapped row to the top.
                nameListView.post(new Runnable() {
                    @Override
                    public void run() {
                        nameListView.smoothScrollToPositionFromTop(position,0);
                    }
                });
                if(rankingNames == null)
                    return;
                if(position < 0 || position >= rankingNames.size())
                    return;
                // Switching ranking restarts at page 1. It keeps the period position when the new
                // ranking has that many periods; otherwise it falls back to the first period, or
                // to "" when there are none. Example: periodIndex 2 with a ranking of two periods
                // gives period index 0.
                pageIndex = 1;
                nameIndex = position;
                kind = rankingNames.get(position).getKind();
                rankingName = rankingNames.get(position).getName();
                int periods = rankingNames.get(position).getPeriods().size();
                if(periodIndex < periods ){
                    period = rankingNames.get(position).getPeriods().get(periodIndex).getPeriod();
                }else if(periods > 0){
                    period = rankingNames.get(position).getPeriods().get(0).getPeriod();
                }else{
                    period = "";
                }
                // Both filter headers get the new ranking's periods so their period choices match
                // it.
                headFilterView.setPeriods(rankingNames.get(position).getPeriods());
                layerFilterView.setPeriods(rankingNames.get(position).getPeriods());
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
                updateTipText();
                if(!StringUtil.isEmpty(rankingName) && rankingName.equals("飙升榜")){//飙升榜隐藏二级分类
                    if(params.height != 0){
                        // A height of 0 collapses the toolbar area; WRAP_CONTENT restores it when
                        // another ranking is chosen.
                        params.height = 0;
                        toolbarLayout.setLayoutParams(params);
                    }
                }else{
                    if(params.height == 0){
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        toolbarLayout.setLayoutParams(params);
                    }
                }
                hideTipLayout();
                loadData(false);
            }
        });

        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip bar opens the filter overlay; dragging the book list or choosing
                // a filter closes it again.
                if(filterLayerLayout.getVisibility() == View.GONE)
                filterLayerLayout.setVisibility(View.VISIBLE);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with the current selection.
                pageIndex = 1;
                loadData(false);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {//监听appbar的滑动
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the app bar is fully expanded, so the tip bar is hidden; while
                // collapsing, offsets are negative.
                if(verticalOffset == 0){
                    if(tipLayout.getVisibility() == View.VISIBLE)
                        tipLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                LogUtils.error(BSRankingFragment.class.getSimpleName(),"verticalOffset:["+verticalOffset+"]");
                int tipLayoutHeight = tipLayout.getMeasuredHeight();
                // The tip bar appears once the visible part of the toolbar (its height plus the
                // negative offset) is no taller than the tip bar. Its alpha is capped at 1.
                if(toolbarLayout.getHeight() + verticalOffset <= tipLayoutHeight ){
                    if(tipLayout.getVisibility() == View.INVISIBLE)
                        tipLayout.setVisibility(View.VISIBLE);
                    float alpha = Math.abs(toolbarMaxHeight-toolbarLayout.getHeight()) / (float)toolbarLayout.getHeight();
                    alpha = alpha > 1 ? 1.0f : alpha;
                    tipLayout.setAlpha(alpha);
                }else
                    tipLayout.setVisibility(View.INVISIBLE);
            }
        });

        bookRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the book list closes the filter overlay.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideFilterLayer();
                }
            }
        });

        // A choice in either header is copied to the other header and then handled once. fromLayer
        // is true only for the overlay header, so only that choice also hides the tip bar.
        headFilterView.setOnFilterChangeListener(new RankingFilterHeader.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(int firstIndex, int secondIndex) {
                if(layerFilterView != null) {
                    layerFilterView.selectFilters(firstIndex, secondIndex);
                    BSRankingFragment.this.onFilterChanged(firstIndex, secondIndex, false);
                }
            }
        });

        layerFilterView.setOnFilterChangeListener(new RankingFilterHeader.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(int firstIndex, int secondIndex) {
                if(headFilterView != null) {
                    headFilterView.selectFilters(firstIndex, secondIndex);
                    BSRankingFragment.this.onFilterChanged(firstIndex, secondIndex, true);
                }
            }
        });
        // Tip text starts with the name of the initial selection.
        updateTipText();
    }

    /**
     * 隐藏提示栏并展开标题栏
     */
    private void hideTipLayout() {
        if(tipLayout.getVisibility() == View.VISIBLE){
            tipLayout.setVisibility(View.GONE);
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * 更新分类文字
     */
    private void updateTipText() {
        // The text is read from headFilterView, which the filter listeners keep in step with the
        // overlay header.
        String selectedName = headFilterView.getSelectedName();
        tipText.setText(selectedName);
    }

    /**
     * 当分类变化时，取周期，二级分类的值,请求数据
     * @param firstIndex 周期
     * @param secondIndex 分类
     */
    private void onFilterChanged(int firstIndex, int secondIndex, boolean fromLayer) {
        // Any filter change returns to page 1 and requests fresh data.
        updateTipText();
        updateSelection(firstIndex,secondIndex);
        hideFilterLayer();
        if(fromLayer)
            hideTipLayout();
        pageIndex = 1;
        loadData(false);
    }

    /**
     * 更新参数
     * @param periodsIndex 周期索引
     * @param secondIndex 二级分类索引
     */
    private void updateSelection(int periodsIndex,int secondIndex){
        // The period is looked up among the currently shown ranking's periods. periodIndex is
        // stored so a later ranking switch can reuse the position.
        if(rankingNames != null && nameIndex < rankingNames.size()) {
            currentPeriods = rankingNames.get(nameIndex).getPeriods().get(periodsIndex);
            period = currentPeriods.getPeriod();
            periodIndex = periodsIndex;
        }
        // The category index is checked against secondSorts before use.
        if(secondSorts != null && secondIndex < secondSorts.size())
            currentSort = secondSorts.get(secondIndex);
    }

    /**
     * 隐藏过滤窗口
     */
    private void hideFilterLayer() {
        // Does nothing before init has found the overlay.
        if (filterLayerLayout == null)
            return;
        if (filterLayerLayout.getVisibility() == View.VISIBLE) {
            filterLayerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 负责请求数据
     * @param isLoadMore 是否为加载更多
     */
    private void loadData(final boolean isLoadMore){
        // Only a first-page load is blocked when offline. It shows the no-network state and a
        // throttled toast, plus a retry that shows loading and reloads after 500 ms. Load-more
        // requests still go out.
        if(!NetWorkUtils.isNetworkConnected(getActivity())&& !isLoadMore){//网络不好,加载失败
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getInstance().getString(R.string.network_connect_error));
            emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
                @Override
                public void onErrorClick() {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                    emptyLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(false);
                        }
                    }, 500);
                }
            });
            return;
        }
        // The retry handler is cleared once a request is actually sent.
        emptyLayout.setErrorClickListener(null);
        // A first-page load drops the old data and shows the spinner. setRefreshing is posted so
        // it runs on the view's message queue.
        if(!isLoadMore){
            bookListEntity = null;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        RankingBookListEvent event = new RankingBookListEvent();
        event.setType(rankingType);
        event.setKind(kind);
        event.setPeriod(period);
        event.setPage(pageIndex);
        event.setPageSize(pageSize);
        // The category id is sent only when a ranking name is set and it is not "飙升榜", the ranking
        // whose category bar is hidden.
        if(currentSort != null && (!StringUtil.isEmpty(rankingName) && !rankingName.equals("飙升榜"))){
            event.setCatId(currentSort.getId());
        }
        event.setCallBack(new RankingBookListEvent.RankingBookListCallback(this) {
            @Override
            public void onSuccess(BSRankingBookListEntity pageEntity) {
                // An empty page ends load-more. Otherwise the rows are appended to the list the
                // adapter already holds; a null page completes load-more without appending.
                if(isLoadMore){
                    if(pageEntity.getData() != null && pageEntity.getData().size() == 0){
                        bookRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bookAdapter.loadMoreEnd(false);
                            }
                        }, 100);
                    }else{
                        if(bookListEntity != null) {
                            if(pageEntity.getData() != null) {
                                bookListEntity.getData().addAll(pageEntity.getData());
                                bookAdapter.notifyDataSetChanged();
                            }
                            bookAdapter.loadMoreComplete();
                        }
                    }
                }else {
                    // A first page replaces the data and rebuilds the list; showRankingList shows
                    // the no-data state instead when the page is empty.
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                    refreshLayout.setRefreshing(false);
                    bookListEntity = pageEntity;
                    refreshLayout.setVisibility(View.VISIBLE);
                    showRankingList();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failed first page shows the no-data state. A failed load-more steps pageIndex
                // back (not below 1), so the next load-more asks for the same page again.
                if(!isLoadMore){
                    refreshLayout.setRefreshing(false);
                    emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,R.mipmap.bookstore_sort_nodata_icon, "去看看其它排行榜吧");
                }else{
                    bookRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex--;
                            if(pageIndex < 1 )
                                pageIndex = 1;
                            bookAdapter.loadMoreFail();
                        }
                    }, 100);
                }
            }
        });
        RequestDispatcher.execute(event);
    }

    /**
     * 显示榜单
     */
    private void showRankingList(){
        // Missing or empty data shows the no-data state without touching the current adapter.
        if(bookListEntity == null || (bookListEntity != null && (bookListEntity.getData() == null || bookListEntity.getData().size() == 0))){
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,R.mipmap.bookstore_sort_nodata_icon, "去看看其它排行榜吧");
            return;
        }

        // A new layout manager and adapter are created on every successful first-page load, and
        // their listeners are bound again.
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bookAdapter = new BSRankingBookListAdapter(getActivity(),bookListEntity.getData());
        //设置条目加载动画
        bookAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        //设置默认加载更多Item
        bookAdapter.setLoadMoreView(new LoadMoreView());
        bookAdapter.setEnableLoadMore(true);
        bookRecyclerView.setAdapter(bookAdapter);
        bindListListeners();
    }

    /**
     * 榜单item点击及加载更多监听
     */
    private void bindListListeners() {
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(bookListEntity == null)
                    return;
                if(bookListEntity.getData() == null)
                    return;
                // Positions outside the data are ignored; otherwise the book detail page opens
                // with the tapped book's ebookId.
                if(position < 0 || position >= bookListEntity.getData().size())
                    return;
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", bookListEntity.getData().get(position).getEbookId());
                ActivityLauncher.startActivity(BSRankingFragment.this.getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
            }
        });
        bookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Another page is requested only below maxPage and when some data is present;
                // otherwise load-more is marked ended after 100 ms. Example: at pageIndex 9, page
                // 10 is requested; at 10, load-more ends.
                if(pageIndex < maxPage && bookListEntity != null &&bookListEntity.getData().size() > 0) {
                    pageIndex++;
                    loadData(true);
                }else{
                    bookRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bookAdapter.loadMoreEnd(false);
                        }
                    },100);
                }
            }
        });
    }
}
