/*
 * Shows the signed-in user's books of category 4 as a paged, pull-to-refresh list with a blank
 * header row inserted at position 0. onActivityCreated wires the views, adapter and listeners,
 * then loads when the fragment is visible; setUserVisibleHint loads it lazily otherwise. loadBooks
 * dispatches a MyBooksCallback request, and handleBooksResult merges the result, updates the host
 * activity's per-category counts and picks the loading, empty, login or network-error state.
 * Tapping a row opens its detail page and remembers the row, so onResume can re-fetch that one
 * item and redraw it. pageIndex, keyword, dataLoaded and viewCreated come from the base class and
 * are shared by every load path.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.BubbleCount;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.MyBooksCallback;
import com.weltetia.app.reader.bookshelf.event.PublishBookItemEvent;
import com.weltetia.app.reader.bookshelf.mybooks.adapter.MyBookListAdapter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.CustomLoadMoreView;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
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

/**
 * List page for category 4; it also refreshes on BookshelfRefreshEvent and LoginEvent2 bus events.
 */
public class AudioFragment extends MyBookBaseFragment {
    /**
     * Row last opened from the list, kept until syncPendingBook's request finishes so that row can
     * be updated when the user returns.
     */
    private MyBooksEntity.DataBean.ItemsBean selectedItem;

    /**
     * Full reload that also switches the empty layout to its loading view, used when a bookshelf
     * refresh event names category 4.
     */
    public void refreshBooks(){
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        pageIndex = 1;
        loadBooks(keyword,true);
    }

    /**
     * Called once from onActivityCreated, after the adapter exists, because every listener here is
     * attached to the adapter or refresh layout.
     */
    private void initListeners() {
        // Pull-to-refresh restarts from the first page; loadBooks with refresh true replaces the
        // list instead of appending.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadBooks(keyword,true);
            }
        });

        // Nothing is fetched until the list holds at least the header row; pageIndex is bumped
        // first and rolled back in onFail if the page fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(adapter.getData() != null && adapter.getData().size() > 0)
                {
                    // Adapter size minus the header is the number of books shown. With a page size
                    // of 10 and 20 books, 20 % 10 == 0, so the next page is requested at once;
                    // with 15 books the last page was short and the request is delayed by 800 ms.
                    pageIndex++;
                    //第一项是插入的头部条目，所以要减1
                    if((adapter.getData().size()-1) % ReaderConstants.defaultPageSize == 0)
                        loadBooks(keyword,false);
                    else
                        //延迟后再请求下一页
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadBooks(keyword,false);
                            }
                        }, 800L);
                }
            }
        });
        // Returning true consumes the long press so it is not also handled as a normal click.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showBookOptions(AudioFragment.this.adapter.getData().get(position), false);
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while offline, so no detail page opens and selectedItem is left
                // unchanged.
                if(!networkHelper.isAvailable())
                    return;

                // Stored so that syncPendingBook can refresh this row when the fragment resumes.
                selectedItem = AudioFragment.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId",AudioFragment.this.adapter.getData().get(position).getEbookId());
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY,bundle);
            }
        });
        // Only the add-to-bookshelf button is handled; its action depends on the row's button
        // status.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view,final int position) {
                if(!networkHelper.isAvailable())
                    return;

                if (view.getId() == R.id.add_bookshelf_textview) {
                    final MyBooksEntity.DataBean.ItemsBean item = AudioFragment.this.adapter.getData().get(position);

                    // Status 0 means the book is not on the shelf yet, so it is added; any other
                    // status opens the book instead.
                    if(item.getButtonStatus() == 0) {
                        DataRequest dataRequest = new JoinEBookToBookShelfEvent(item.getEbookId());
                        // The new status is 1 when chapters can be downloaded and 2 otherwise; a
                        // false result or failure leaves the row unchanged.
                        dataRequest.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(AudioFragment.this){
                            @Override
                            public void onSuccess(Boolean result) {
                                if(result) {
                                    if (item.isCanChapterDownload()) {
                                        item.setButtonStatus(1);
                                    }
                                    else{
                                        item.setButtonStatus(2);
                                     }
                                    // The whole list is redrawn so the button shows the new
                                    // status.
                                    AudioFragment.this.adapter.notifyDataSetChanged();
                                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),getActivity().getString(R.string.res_already_addbookshelf));
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                            }
                        });
                        RequestDispatcher.dispatch(dataRequest);
                    }else {
                        // Opening runs through OpenBookEvent; the book id is sent as a string.
                        DataRequest dataRequest = new OpenBookEvent(String.valueOf(item.getEbookId()));
                        dataRequest.setCallBack(new OpenBookEvent.OpenBookCallback(AudioFragment.this){
                            @Override
                            public void onSuccess(RouteTarget target) {
                                // The loading dialog may have been shown by onProgress, so it is
                                // hidden before the target page launches.
                                if(loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.hide();
                                if(getActivity() != null)
                                    ActivityLauncher.startActivity(getActivity(), target.getTag(), target.getExtras());
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                if(loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.hide();
                            }

                            // Progress above 0 and below 100 shows the dialog if hidden; 100 or
                            // more hides it. A progress of 0 leaves it as it is.
                            @Override
                            public void onProgress(RouteTarget target, double progress) {
                                if(progress >= 100){
                                    if(loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.hide();
                                }else if(progress > 0){
                                    if(loadingDialog != null && !loadingDialog.isShowing())
                                        loadingDialog.show();
                                }
                            }
                        });
                        RequestDispatcher.dispatch(dataRequest);
                    }
                }
            }
        });
    }

    /**
     * A logged-in user sees the no-books view, with a search image when a keyword is set; without
     * a valid token the no-login view is shown with a button that opens login.
     */
    private void showEmptyState()
    {
        if(UserManager.getInstance().hasValidToken()) {
            if (TextUtils.isEmpty(keyword))
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.mybooks_nodata_img, "暂无书籍，去书城逛逛吧");
            else
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无书籍，去书城逛逛吧");
        }else {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后查看");
            emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {
                @Override
                public void onLoginClick() {
                    if(getActivity() != null)
                        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                }
            });
        }
    }

    /**
     * Used by handleBooksResult when a response carries no data.
     */
    private void showNetworkError(){
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }

    /**
     * Retry path for the error view's click, and the first load when the fragment is already
     * visible.
     */
    private void reloadWithLoading(){
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadBooks(keyword,true);
    }

    /**
     * Inflates the layout and builds the loading dialog; the list views are looked up later in
     * onActivityCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_addbook_publish, null);

        // One dialog per view, shown and hidden by the open-book progress callbacks.
        loadingDialog = new LoadingDialog(getActivity(), "加载内容，请稍候...");
        loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        descriptionView.setTextColor(getResources().getColor(R.color.sub_text_color));
        descriptionView.setText(getString(R.string.my_books_recover_book_prompt_desc_str));

        return rootView;
    }

    /**
     * Order matters: the adapter must exist before initListeners, and viewCreated must be set
     * before any load so setUserVisibleHint can tell the views exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                reloadWithLoading();
            }
        });
        emptyLayout.setBackgroundColor(BaseApplication.getJDApplication().getResources().getColor(R.color.white));
        // bookType is passed so the adapter lays out rows for this category.
        adapter = new MyBookListAdapter(getActivity(), bookType);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Load-more runs through the adapter's custom footer view; handleBooksResult ends it with
        // loadMoreEnd.
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //进入页面 显示加载loading效果
        initListeners();
        // Lets setUserVisibleHint load once the views exist; before that flag it must not touch
        // emptyLayout or refreshLayout.
        viewCreated = true;
        // Covers the case where the fragment is already visible when its views are created, so
        // setUserVisibleHint will not fire again.
        if(getUserVisibleHint())
            reloadWithLoading();
    }

    /**
     * Main-thread bus handler; events for other categories are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookshelfRefreshEvent event){
        if(event == null)
            return;

        if(event.getBookType() == 4){
            refreshBooks();
        }
    }

    /**
     * 返回页面后更新最近点击的书籍条目
     */
    public void syncPendingBook(){
        // selectedItem is cleared on success and on failure, so each opened row is synced at most
        // once per resume.
        if(selectedItem != null) {
            DataRequest dataRequest = new PublishBookItemEvent(selectedItem);
            dataRequest.setCallBack(new PublishBookItemEvent.PublishBookItemCallback(AudioFragment.this){

                @Override
                public void onSuccess(MyBooksEntity.DataBean.ItemsBean data) {
                    // Redraws the stored row after the request completes, so its data is expected
                    // to be updated in place on that object.
                    refreshItem(selectedItem);
                    selectedItem = null;
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    selectedItem = null;
                }
            });
            RequestDispatcher.dispatch(dataRequest);
        }
    }

    /**
     * Called when returning from the detail page opened by a row tap, so that row is synced.
     */
    @Override
    public void onResume() {
        super.onResume();

        syncPendingBook();
    }

    /**
     * Lazy first load: it runs only when the fragment becomes visible, its views exist, and no
     * result has arrived yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser && viewCreated && !dataLoaded){
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            refreshLayout.setRefreshing(true);
            loadBooks(keyword,true);
        }
    }

    /**
     * After login the first page is fetched again, replacing the no-login view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event)
    {
        loadBooks(keyword,true);
    }

    /**
     * Partial update of one row, passing the item as the change payload.
     */
    private void refreshItem(MyBooksEntity.DataBean.ItemsBean item){
        int index = adapter.getData().indexOf(item);
        adapter.notifyItemChanged(index,item);
    }

    @Override
    protected void loadBooks(String keyword,final boolean refresh)
    {
        if(refresh)
            pageIndex = 1;

        // The offset counts books already shown, minus the header row; with the header plus 20
        // books the next request starts at offset 20.
        int pageOffset = refresh ? 0:adapter.getData().size() - 1;
        // Category 4 with the current keyword, page number, page size and offset.
        DataRequest dataRequest = new MyBooksCallback(4,keyword,pageIndex,ReaderConstants.defaultPageSize,pageOffset);
        dataRequest.setCallBack(new MyBooksCallback.MyBooksResultListener(AudioFragment.this){

            @Override
            public void onSuccess(MyBooksEntity books) {
                handleBooksResult(books,refresh);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failed load-more keeps the existing rows, undoes the page bump and marks the
                // footer as failed.
                if(!refresh && adapter.getData().size() > 0){
                    pageIndex--;
                    adapter.loadMoreFail();
                    showLoadError();
                    return;
                }
                // A failed refresh goes through the null-result path, which shows the
                // network-error view.
                handleBooksResult((MyBooksEntity) null,refresh);
                showLoadError();
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * Shared by success and refresh failure; a null result means nothing arrived.
     */
    private void handleBooksResult(MyBooksEntity books, boolean refresh){
        // Set even on failure, so setUserVisibleHint will not start another lazy load.
        dataLoaded = true;
        // Stops both the footer spinner and the pull-to-refresh spinner before the list changes.
        if(adapter.isLoading())
            adapter.loadMoreComplete();

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // A response without data counts as a network error, even if the request itself succeeded.
        if(books != null && books.getData() != null)
        {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);

            List<MyBooksEntity.DataBean.ItemsBean> list = books.getData().getItems();
            // On refresh the list is replaced and a blank item of type 1 is put at index 0 as the
            // header row, even when the server returned no items.
            if (refresh)
            {
                if (list == null) {
                    list = new ArrayList<>();
                }
                MyBooksEntity.DataBean.ItemsBean item = new MyBooksEntity.DataBean.ItemsBean();
                item.setType(1);
                list.add(0, item);
                adapter.setNewData(list);
                //更新最新统计
                BubbleCount bubbleCount = new BubbleCount();
                // Totals for every category are sent to the host activity's count bubbles; this
                // cast expects the host to be MyBookActivity.
                bubbleCount.publishCount = books.getData().getPublishTotal();
                bubbleCount.netEbookCount = books.getData().getNetTotal();
                bubbleCount.importCount = books.getData().getImportTotal();
                bubbleCount.audioCount = books.getData().getAudioTotal();
                bubbleCount.comicsCount = books.getData().getComicTotal();

                if(getActivity() != null){
                    ((MyBookActivity)getActivity()).updateBubbleCounts(bubbleCount);
                }
            }
            else if (list  != null && list.size() > 0)
                adapter.addData(list);
            // Size 1 means only the header, so paging ends and the empty state shows; otherwise
            // paging ends once books shown reach the total, e.g. total 25 with header plus 25 rows
            // gives 25 >= 25.
            if(adapter.getData().size() == 1)
            {
                adapter.loadMoreEnd(false);
                //显示无数据
                showEmptyState();
            }
            else if(adapter.getData().size() - 1 >= books.getData().getTotal())
                adapter.loadMoreEnd(false);
        }
        else {
            //网络错误显示
            showNetworkError();
        }
    }

}
