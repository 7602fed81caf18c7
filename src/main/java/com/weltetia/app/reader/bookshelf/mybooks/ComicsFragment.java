/*
 * Shows the user's comics as a paged, pull-to-refresh list whose first row is a placeholder item
 * of type 1, with the books after it. loadBooks sends a MyBooksCallback request for searchType,
 * and its callback passes the result to showBooks. showBooks fills or extends the adapter, sends
 * per-category bubble counts to the host activity and decides whether load-more stays open. The
 * first page loads from onActivityCreated or setUserVisibleHint, whichever runs once viewReady is
 * set and the tab is visible, and dataLoaded stops setUserVisibleHint from loading again. Row
 * buttons either add a book to the shelf or open it, and login or matching refresh events reload
 * from page one.
 */
package com.weltetia.app.reader.bookshelf.mybooks;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.BubbleCount;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.MyBooksCallback;
import com.weltetia.app.reader.bookshelf.mybooks.adapter.MyBookListAdapter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.LoadMoreView;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookshelfRefreshEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicsFragment extends MyBookBaseFragment {
    /** The kind of books the tab lists: 8 comics (2 for the net novels tab). */
    protected int searchType = 8;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.fragment_addbook_publish, null);

        // Shown while a book is being opened from a row button; the cancel listener is empty, so
        // cancelling runs no extra code.
        loadingDialog = new LoadingDialog(getActivity(), "加载内容，请稍候...");
        loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tipText.setTextColor(getResources().getColor(R.color.sub_text_color));
        tipText.setText(getString(R.string.my_books_recover_book_prompt_desc_str));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // The retry button on the error view requests the first page again.
                loadFirstPage();
            }
        });
        emptyLayout.setBackgroundColor(BaseApplication.getJDApplication().getResources().getColor(R.color.white));
        adapter = new MyBookListAdapter(getActivity(), dataList);
        LinearLayoutManager layoutMan = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutMan);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        // Change animations are turned off so the notifyDataSetChanged after a shelf add redraws
        // rows without a cross-fade; the cast relies on the RecyclerView's default animator being
        // a SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        initListeners();

        // Set only after every view is bound, because setUserVisibleHint uses emptyLayout and
        // refreshLayout once this flag is true.
        viewReady = true;

        // If the tab was already visible, the earlier setUserVisibleHint call found viewReady
        // false and skipped loading, so the first page is requested here.
        if (getUserVisibleHint()) {
            loadFirstPage();
        }
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadBooks(keyword, true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With no rows there is nothing to page past, so no request is sent and pageIndex
                // is left unchanged.
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    pageIndex++;
                    // The count minus the placeholder is compared with the page size: for a page
                    // size of 10, 21 rows (20 books, a full page boundary) load at once, while 25
                    // rows wait 800 ms before loading.
                    if ((adapter.getData().size() - 1) % ReaderConstants.defaultPageSize == 0) {
                        loadBooks(keyword, false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                        @Override
                            public void run() {
                                loadBooks(keyword, false);
                            }
                        }, 800);
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter data directly, so it counts the placeholder at
                // position 0.
                MyBooksEntity.DataBean.ItemsBean item = (MyBooksEntity.DataBean.ItemsBean) ComicsFragment.this.adapter.getData().get(position);
                showBookOptions(item, false);
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // clickGuard drops taps that it does not allow, so one rapid double tap cannot
                // open the detail page twice.
                if (!clickGuard.isAllowed()) {
                    return;
                }
                MyBooksEntity.DataBean.ItemsBean item = (MyBooksEntity.DataBean.ItemsBean) ComicsFragment.this.adapter.getData().get(position);

                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", item.getEbookId());
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!clickGuard.isAllowed()) {
                    return;
                }
                if (view.getId() == R.id.add_bookshelf_textview) {
                    final MyBooksEntity.DataBean.ItemsBean item = (MyBooksEntity.DataBean.ItemsBean) ComicsFragment.this.adapter.getData().get(position);
                    // A status of 0 sends a join-shelf request; any other status opens the book.
                    if(item.getButtonStatus() == 0) {
                        DataRequest request = new JoinEBookToBookShelfEvent(item.getEbookId());
                        request.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(ComicsFragment.this) {
                            @Override
                            public void onSuccess(Boolean isSuccess) {
                                if (isSuccess) {
                                    // After a successful join the status becomes 1 or 2 depending
                                    // on whether chapter download is allowed, so the next tap on
                                    // the same button opens the book instead.
                                    if(item.isCanChapterDownload()){
                                        item.setButtonStatus(1);
                                    }else{
                                        item.setButtonStatus(2);
                                    }
                                    ComicsFragment.this.adapter.notifyDataSetChanged();
                                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), ComicsFragment.this.getActivity().getString(R.string.res_already_addbookshelf));
                                }
                            }

                            // On failure the status stays 0 and no message is shown, so the user
                            // can tap again.
                            @Override
                            public void onFail(int errId, String errMsg) {

                            }
                        });
                        RequestDispatcher.dispatch(request);
                    } else{
                        DataRequest request = new OpenBookEvent(String.valueOf(item.getEbookId()));
                        request.setCallBack(new OpenBookEvent.OpenBookCallback(ComicsFragment.this) {

                            @Override
                            public void onProgress(RouteTarget target, double current) {
                                // The dialog appears only for progress strictly between 0 and 100;
                                // at 100 or more it is hidden. A progress of 0 leaves it as it is.
                                if (current > 0 && current < 100) {
                                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                                        loadingDialog.show();
                                    }
                                } else if (current >= 100) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.hide();
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(RouteTarget target) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                                // The fragment may have been detached before the open finishes, so
                                // the launch is skipped when there is no activity.
                                if (ComicsFragment.this.getActivity() != null) {
                                    ActivityLauncher.startActivity(ComicsFragment.this.getActivity(), target.getTag(), target.getExtras());
                                }
                            }

                            @Override
                            public void onFail(int errId, String errMsg) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                            }

                        });
                        RequestDispatcher.dispatch(request);
                    }
                }
            }
        });

    }

    private void showEmptyView() {
        // A logged-in user gets the no-data view, with a search-style image when a keyword is set;
        // otherwise the login view with a button to the login page.
        if (UserManager.getInstance().hasValidToken()) {
            if (TextUtils.isEmpty(keyword)) {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.mybooks_nodata_img, "暂无书籍，去书城逛逛吧");
            } else {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无书籍，去书城逛逛吧");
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

    private void showNetworkError() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }

    /**
     * Unlike reload, this does not reset pageIndex itself; loadBooks resets it because reset is
     * true.
     */
    private void loadFirstPage() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadBooks(keyword, true);
    }

    public void reload() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        pageIndex = 1;
        loadBooks(keyword, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dataLoaded is set by any showBooks call, so only the first visit loads automatically,
        // even when that load failed.
        if ((isVisibleToUser && viewReady && !dataLoaded)) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            refreshLayout.setRefreshing(true);
            loadBooks(keyword, true);
        }
    }

    @Override
    protected void loadBooks(final String keyword, final boolean reset) {
        // A reset always restarts at page one, whatever pageIndex the caller left.
        if(reset){
            pageIndex = 1;
        }
        // The offset is the number of books already shown, without the placeholder: with 21 rows
        // the next request starts at offset 20.
        int offset = reset ? 0 : adapter.getData().size() - 1;

        // The same type value is checked by the BookshelfRefreshEvent handler. Both must match
        // for outside refreshes to reach this list.
        DataRequest request = new MyBooksCallback(searchType, keyword, pageIndex, ReaderConstants.defaultPageSize, offset);
        request.setCallBack(new MyBooksCallback.MyBooksResultListener(ComicsFragment.this) {

            @Override
            public void onSuccess(MyBooksEntity myBooksEntity) {
                showBooks(myBooksEntity, reset);
            }

            @Override
            public void onFail(int errId, String errMsg) {
                // A failed append undoes the pageIndex increment from the load-more listener and
                // marks the footer as failed, leaving the rows already shown in place.
                if (!reset && adapter.getData().size() > 0) {
                    pageIndex--;
                    adapter.loadMoreFail();
                    onLoadError();
                    return;
                }
                // A failed first page, or a failure with no rows, goes through showBooks with
                // null, which shows the network error view.
                showBooks((MyBooksEntity) null, reset);
                onLoadError();
            }
        });
        RequestDispatcher.dispatch(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 loginEvent) {
        loadBooks(keyword, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookshelfRefreshEvent refreshEvent) {
        // Refresh events for other book types are ignored; only a type equal to searchType reloads
        // this list.
        if(refreshEvent != null && refreshEvent.getType()==searchType) {
            reload();
        }
    }

    private void showBooks(MyBooksEntity booksInfo, boolean reset) {
        // Marked before checking the result, so a failed response also counts as loaded for
        // setUserVisibleHint.
        dataLoaded = true;
        // Both the load-more footer and the pull-to-refresh spinner are stopped whatever the
        // outcome, so neither keeps spinning after a failure.
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (booksInfo != null && booksInfo.getData() != null ) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            List<MyBooksEntity.DataBean.ItemsBean> items = booksInfo.getData().getItems();
            if(reset) {
                // A missing item list still becomes an empty list so the placeholder can be added
                // and the adapter replaced.
                if (items == null) {
                    items = new ArrayList<>();
                }
                // placeholder item of type 1 at position 0
                MyBooksEntity.DataBean.ItemsBean addBookShelfItem = new MyBooksEntity.DataBean.ItemsBean();
                addBookShelfItem.setType(1);
                items.add(0, addBookShelfItem);
                adapter.setNewData(items);
                //更新各分类提示气泡数量
                BubbleCount bubbleCount = new BubbleCount();
                bubbleCount.publishCount = booksInfo.getData().getPublishTotal();
                bubbleCount.netEbookCount = booksInfo.getData().getNetTotal();
                bubbleCount.audioCount = booksInfo.getData().getAudioTotal();
                bubbleCount.importCount = booksInfo.getData().getImportTotal();
                bubbleCount.comicsCount = booksInfo.getData().getComicTotal();
                // The host activity must be a MyBookActivity for this cast; the counts are only
                // sent on a reset, not on appended pages.
                if (getActivity() != null) {
                    ((MyBookActivity)getActivity()).updateBubbleCounts(bubbleCount);
                }
            }else{//有新数据追加
                if(items != null && items.size()>0) {
                    adapter.addData(items);
                }
            }
            // A single row means only the placeholder is present, so paging ends and the empty or
            // login view is shown.
            if (adapter.getData().size() == 1) {
                adapter.loadMoreEnd(false);
                showEmptyView();
            } else {
                // The placeholder is left out of the count. Load-more stays open only while the
                // books shown are fewer than the reported total.
                if (adapter.getData().size() - 1 < booksInfo.getData().getTotal()) {
                    //未全部onLoadMoreRequested到数据
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        } else {
            // A null entity or null data shows the network error view; the existing rows are not
            // cleared.
            showNetworkError();
        }
    }

}
