/*
 * Shows book search results for a keyword, with one row of tabs choosing the sort order, one
 * choosing the category, and a paged list. search() schedules a request through a handler that
 * waits until the views exist. loadData builds the request from the current sort, category and
 * page and dispatches it with a SearchCallback, which writes searchResult back and calls
 * showResult or updates the adapter. showResult builds a fresh adapter and binds the tab and item
 * listeners, so the tabs only react after a first non-empty result. Filter changes reset paging,
 * and load-more increments pageIndex until the stored list reaches the total count.
 */
package com.jd.app.reader.bookstore.search;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.LoadMoreView;
import com.weltetia.app.reader.router.event.bookstore.SearchHotKeyEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.Waiter;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

@SuppressLint("ValidFragment")
public class SearchResultFragment extends BaseFragment implements View.OnClickListener {
    private String keyword;
    private View rootView;
    private TextView colligateTv;
    private TextView hotTv;
    private TextView newTv;
    private TextView salesVolumeTv;
    private TextView allTv;
    private TextView vipTv;
    private TextView audioTv;
    private TextView comicsTv;
    /**
     * Package-visible, like emptyLayout, bookListAdapter, searchResult and pageIndex, because
     * SearchCallback and its runnables update them directly.
     */
    RecyclerView bookListView;
    /**
     * Sort key sent with each request; it is the empty string for the default tab and is compared
     * in changeSort to skip repeat taps.
     */
    private String sortType = "";
    private LinearLayout vipLayout;
    /**
     * Category codes; category holds the chosen one, and loadData maps vipCategory to page size 1
     * and the audio and comics codes to a source value.
     */
    private int allCategory = 1;
    private int vipCategory = 2;
    private int audioCategory = 3;
    private int comicsCategory = 20;
    private int category = allCategory;
    /**
     * 1-based page of the next request; filter changes reset it to 1, load-more increments it, and
     * LoadMoreFailRunnable decrements it.
     */
    int pageIndex = 1;
    private int pageSize = 20;
    EmptyLayout emptyLayout;
    SearchResuleBookListAdatper bookListAdapter;
    /**
     * Latest first-page response; further pages are appended into its product list, and it stays
     * null until the first successful first-page response.
     */
    SearchBookListEntity searchResult;

    /**
     * Item taps are ignored while isCancelled() returns false.
     */
    protected Waiter clickGuard = new IntervalTimer();

    private int selectedColor;
    private Drawable selectedBackground;
    private Drawable defaultSelectedBackground;
    private int normalColor;
    /**
     * Set from DeviceUtils.isInkMode(); when false, the background helpers do nothing, so only the
     * text colors change.
     */
    private boolean useHxTheme;

    public SearchResultFragment() { }

    public SearchResultFragment(int index) {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found before initTheme, because initTheme ends in resetFilters, which styles
        // these tabs.
        rootView = inflater.inflate(R.layout.bookstore_fragment_search_result, container, false);
        initViews();
        initTheme();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews() {
        colligateTv = rootView.findViewById(R.id.mColligateTv);
        hotTv = rootView.findViewById(R.id.mHotTv);
        newTv = rootView.findViewById(R.id.mNewTv);
        salesVolumeTv = rootView.findViewById(R.id.mSalesVolumeTv);
        allTv = rootView.findViewById(R.id.mAllTv);
        vipTv = rootView.findViewById(R.id.mVipTv);
        audioTv = rootView.findViewById(R.id.mAudioTv);
        comicsTv = rootView.findViewById(R.id.mComicsTv);
        bookListView = rootView.findViewById(R.id.mSearchBookListView);
        emptyLayout = rootView.findViewById(R.id.mEmptyLayout);
        vipLayout = rootView.findViewById(R.id.mVipLayout);

        // Team users get no vip category row and no sales sort tab.
        if (UserManager.getInstance().isTeamUser()) {
            vipLayout.setVisibility(View.GONE);
            salesVolumeTv.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            salesVolumeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both helpers skip null views and missing drawables, and act only when useHxTheme is set.
     */
    private void applyDefaultBackground(View view) {
        if(!useHxTheme || view == null)return;
        if(defaultSelectedBackground == null) return;
        view.setBackground(defaultSelectedBackground);
    }

    private void applySelectedBackground(View view) {
        if(!useHxTheme || view == null)return;
        if(selectedBackground == null) return;
        view.setBackground(selectedBackground);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Sort tabs pass their server sort key to changeSort; category tabs pass the codes held in
        // the category fields.
        if (id == R.id.mColligateTv) {
            //综合
            changeSort(id, "");
        } else if (id == R.id.mHotTv) {
            //热度
            changeSort(id, "read_num");
        } else if (id == R.id.mNewTv) {
            //最新
            changeSort(id, "created");
        } else if (id == R.id.mSalesVolumeTv) {
            //销量
            changeSort(id, "sale_num");
        } else if (id == R.id.mAllTv) {
            changeCategory(id, allCategory);
        } else if (id == R.id.mVipTv) {
            changeCategory(id, vipCategory);
        } else if (id == R.id.mAudioTv) {
            changeCategory(id, audioCategory);
        } else if (id == R.id.mComicsTv) {
            changeCategory(id, comicsCategory);
        }
    }

    private void changeSort(int mid, String sortType) {
        // With no connection the selection is left unchanged and only a toast is shown.
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
            return;
        }
        // Tapping the sort that is already selected does nothing, so no duplicate request is sent.
        if (sortType.equals(this.sortType)) {
            return;
        }
        this.sortType = sortType;

        // All four tabs are reset first and the tapped one is then highlighted, so only the tapped
        // one looks selected.
        colligateTv.setTextColor(normalColor);
        hotTv.setTextColor(normalColor);
        newTv.setTextColor(normalColor);
        salesVolumeTv.setTextColor(normalColor);
        applyDefaultBackground(colligateTv);
        applyDefaultBackground(hotTv);
        applyDefaultBackground(newTv);
        applyDefaultBackground(salesVolumeTv);
        if (mid == R.id.mColligateTv) {
            colligateTv.setTextColor(selectedColor);
            applySelectedBackground(colligateTv);
        } else if (mid == R.id.mHotTv) {
            hotTv.setTextColor(selectedColor);
            applySelectedBackground(hotTv);
        } else if (mid == R.id.mNewTv) { 
            newTv.setTextColor(selectedColor);
            applySelectedBackground(newTv);
        } else if (mid == R.id.mSalesVolumeTv) {
            salesVolumeTv.setTextColor(selectedColor);
            applySelectedBackground(salesVolumeTv);
        }

        // Paging restarts because the result set changes, and loadData with false replaces the
        // list instead of appending to it.
        pageIndex = 1;
        loadData(keyword, false);
    }


    private void changeCategory(int mid, int category) {
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getString(R.string.network_connect_error));
            return;
        }
        // Same guard as in changeSort: reselecting the current category sends no request.
        if (this.category == category) {
            return;
        }
        this.category = category;
        allTv.setTextColor(normalColor);
        vipTv.setTextColor(normalColor);
        audioTv.setTextColor(normalColor);
        comicsTv.setTextColor(normalColor);
        applyDefaultBackground(allTv);
        applyDefaultBackground(vipTv);
        applyDefaultBackground(audioTv);
        applyDefaultBackground(comicsTv);
        if (mid == R.id.mAllTv) {
            allTv.setTextColor(selectedColor);
            applySelectedBackground(allTv);
        } else if (mid == R.id.mVipTv) {
            vipTv.setTextColor(selectedColor);
            applySelectedBackground(vipTv);
        } else if (mid == R.id.mAudioTv) {
            audioTv.setTextColor(selectedColor);
            applySelectedBackground(audioTv);
        } else if (mid == R.id.mComicsTv) {
            comicsTv.setTextColor(selectedColor);
            applySelectedBackground(comicsTv);
        }

        pageIndex = 1;
        loadData(keyword, false);
    }

    /**
     * Restores the all category, the default sort and page 1 without requesting data; it returns
     * early if the fragment is destroyed or its views are not yet created.
     */
    public void resetFilters() {
        if(isFragmentDestroyed()) return;
        if(allTv == null || colligateTv == null) return;
        category = allCategory;
        allTv.setTextColor(selectedColor);
        vipTv.setTextColor(normalColor);
        audioTv.setTextColor(normalColor);
        comicsTv.setTextColor(normalColor);
        applySelectedBackground(allTv);
        applyDefaultBackground(vipTv);
        vipTv.invalidateDrawable(selectedBackground);
        applyDefaultBackground(audioTv);
        applyDefaultBackground(comicsTv);

        sortType = "";
        colligateTv.setTextColor(selectedColor);
        hotTv.setTextColor(normalColor);
        newTv.setTextColor(normalColor);
        salesVolumeTv.setTextColor(normalColor);
        applySelectedBackground(colligateTv);
        applyDefaultBackground(hotTv);
        applyDefaultBackground(newTv);
        applyDefaultBackground(salesVolumeTv);

        // Nothing is fetched here; a later search or loadData call uses these values.
        pageIndex = 1;
    }

    /**
     * Requests are coalesced: any pending message 1 is dropped and a new one is posted 10 ms
     * later, so rapid calls run loadData once with the last keyword.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * Handler bound to the thread that creates the fragment; message 1 runs the delayed search.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                handler.removeMessages(1);
                // Views not created yet: retry shortly
                if (bookListView == null) {
                    handler.sendEmptyMessageDelayed(1, 10);
                    return;
                }
                // Uses the keyword field, so the latest value passed to search wins.
                loadData(keyword, false);
            }
            super.handleMessage(msg);
        }
    };

    public void loadData(String keyword, boolean isMore) {
        this.keyword = keyword;
        // The retry listener is cleared so a tap on the error view cannot start a second request
        // while this one runs; SearchCallback sets it again on failure.
        emptyLayout.setErrorClickListener(null);

        // A load-more keeps the list visible; only a first-page request shows the loading view.
        if (!isMore) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        }

        SearchHotKeyEvent event = new SearchHotKeyEvent();
        event.setKeyword(keyword);
        event.setSortOrder(sortType);

        // At most one of these branches applies; the all category sets neither page size nor
        // source.
        if (category == vipCategory) {
            event.setPageSize(1);
        } else if (category == audioCategory) {
            event.setSource("au");
        } else if (category == comicsCategory) {
            event.setSource("co");
        }
        event.setPageIndex(pageIndex);
        event.setLimit(pageSize);
        // The fragment is passed both as the target to update and as the lifecycle owner of the
        // callback.
        event.setCallBack(new SearchCallback(this,this,isMore, keyword));
        RequestDispatcher.dispatch(event);
    }

    final void showResult() {
        // A null result, missing data, a null list and an empty list all end in the same no-data
        // view.
        if (searchResult == null) {
            bookListView.setVisibility(View.GONE);
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                    R.mipmap.res_search_no_data, "暂无匹配书籍");
            return;
        }

        if (searchResult.getData() == null) {
            bookListView.setVisibility(View.GONE);
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                    R.mipmap.res_search_no_data, "暂无匹配书籍");
            return;
        }

        if (searchResult.getData().getProductSearchInfos() == null) {
            bookListView.setVisibility(View.GONE);
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                    R.mipmap.res_search_no_data, "暂无匹配书籍");
            return;
        }

        if (searchResult.getData().getProductSearchInfos().size() == 0) {
            bookListView.setVisibility(View.GONE);
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA,
                    R.mipmap.res_search_no_data, "暂无匹配书籍");
            return;
        }
        // A new layout manager and adapter are built on every first-page result, so the adapter's
        // rows are the same list that later pages are appended to.
        bookListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // sortType is passed to the adapter when it is built; a later sort change arrives with a
        // new result and a new adapter.
        bookListAdapter = new SearchResuleBookListAdatper(getActivity(), searchResult.getData().getProductSearchInfos(), sortType);
        bookListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        bookListAdapter.setLoadMoreView(new LoadMoreView());
        bookListAdapter.setEnableLoadMore(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bookstore_fragment_search_head_line, null);
        bookListAdapter.addHeaderView(view);
        bookListView.setAdapter(bookListAdapter);
        bookListView.setVisibility(View.VISIBLE);

        // Listeners are bound here rather than in initViews, so the filter tabs stay inert until a
        // non-empty result has been shown; each rebuild binds them again.
        bindListeners();
    }

    private void bindListeners() {
        colligateTv.setOnClickListener(this);
        hotTv.setOnClickListener(this);
        newTv.setOnClickListener(this);
        salesVolumeTv.setOnClickListener(this);
        allTv.setOnClickListener(this);
        vipTv.setOnClickListener(this);
        audioTv.setOnClickListener(this);
        comicsTv.setOnClickListener(this);

        bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (searchResult == null) {
                    return;
                }

                if (searchResult.getData() == null) {
                    return;
                }

                if (searchResult.getData().getProductSearchInfos() == null) {
                    return;
                }

                if (position < 0 || position > searchResult.getData().getProductSearchInfos().size()) {
                    return;
                }

                // clickGuard decides whether the tap is accepted; a rejected tap opens nothing and
                // logs nothing.
                if (!clickGuard.isCancelled()) {
                    return;
                }

                // Only the product id is handed to the detail screen, under the key ebookId.
                long bookId = searchResult.getData().getProductSearchInfos().get(position).getProductId();
                String bookName = searchResult.getData().getProductSearchInfos().get(position).getProductName();
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", bookId);
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY,
                        bundle, -1, R.anim.slide_in_left,
                        R.anim.slide_out_left, null);

                // 书籍点击
                ProductClickLog productClickLog = new ProductClickLog();
                // The log fields are fixed codes except time, position and product; itemIndex is
                // 1-based, so position 0 logs 1.
                productClickLog.setLogType(2);
                productClickLog.setTime(System.currentTimeMillis());
                productClickLog.setSourceId(1L);
                productClickLog.setModule(6);
                productClickLog.setChannel(20);
                productClickLog.setItemIndex(position+1);
                productClickLog.setProductId(bookId);
                productClickLog.setState(1);
                productClickLog.setProductName(bookName);
                RequestDispatcher.dispatch(productClickLog);
            }
        });

        bookListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (searchResult == null) {
                    return;
                }

                if (searchResult.getData() == null) {
                    return;
                }

                if (searchResult.getData().getProductSearchInfos() == null) {
                    return;
                }

                // Once the stored list holds totalCount items, load-more ends after 100 ms; for
                // example, 40 items with a total of 40 ends, while 20 of 40 requests page 2.
                if (searchResult.getData().getProductSearchInfos().size() >= searchResult.getData().getTotalCount()) {
                    bookListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bookListAdapter.loadMoreEnd(false);
                        }
                    }, 100);
                } else {
                    // pageIndex is raised before the request, and LoadMoreFailRunnable lowers it
                    // again if the request fails.
                    pageIndex++;
                    loadData(keyword, true);
                }
            }
        });
    }

    private void initTheme() {
        useHxTheme= DeviceUtils.isInkMode();

        // In ink mode the selected tab gets white text and its own drawable; otherwise selection
        // is shown by text color alone.
        if (useHxTheme) {
            selectedColor = getResources().getColor(R.color.white); // 选中
            normalColor = getResources().getColor(R.color.main_text_color);
            selectedBackground = getResources().getDrawable(R.drawable.tag_view_checked_bg_for_hx);
            defaultSelectedBackground = getResources().getDrawable(R.drawable.tag_view_checked_bg);

        } else {
            selectedColor = getResources().getColor(R.color.tomato);
            normalColor = getResources().getColor(R.color.color_93918c);
            selectedBackground = getResources().getDrawable(R.drawable.tag_view_checked_bg);
            defaultSelectedBackground = getResources().getDrawable(R.drawable.tag_view_checked_bg);
        }
        // Applies the colors just loaded to the tabs, selecting the all category and the default
        // sort.
        resetFilters();
    }
}
