/*
 * Lists the user's deleted books of one recover type page by page, and lets each be restored to
 * the bookshelf or deleted for good. The type comes from the param2 argument; loadBooks dispatches
 * a DeleteBooksEvent request, and handleLoadResult fills the adapter, putting a synthetic type 1
 * item at index 0 on every refresh, so a data size of 1 means no books and load-more offsets
 * subtract one. recoverBook and deleteBook send a BookRecoverRequest whose source type depends on
 * the recover type, the book's sign and its file format, then remove the book from the list on
 * success. Loading starts when the fragment becomes visible, on pull to refresh, on retry, or on a
 * login event.
 */
package com.weltetia.app.reader.bookshelf.recoverbooks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.BookRecoverRequest;
import com.weltetia.app.reader.bookshelf.event.DeleteBooksEvent;
import com.weltetia.app.reader.bookshelf.event.MyBooksCallback;
import com.weltetia.app.reader.bookshelf.recoverbooks.adapter.RecoverBooksListAdapter;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.CustomLoadMoreView;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookshelfRefreshEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.data.account.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonRecoverBooksFragment extends RecoverBooksBaseFragment {

    /**
     * Raw recover type from the param2 argument; onCreate parses it into recoverType.
     */
    private String typeParam;// 恢复类型
    /**
     * Delete confirmation dialog, replaced by a new one on each delete tap.
     */
    private BottomDialog confirmDialog;

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from page 1; loadBooks also resets the page and clears
                // the list.
                pageIndex = 1;
                loadBooks(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skipped while the adapter is empty, so a load-more request before the first
                // refresh does nothing.
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    // pageIndex advances before the load. The list size minus the header item
                    // tells whether every loaded page was full: with a page size of 20, 41 items
                    // give 40 % 20 == 0 and the next page loads at once, while 35 items give 34 %
                    // 20 == 14 and the request waits 600 ms.
                    pageIndex++;
                    // 数据恰好为整页时立即加载，否则延迟加载
                    if ((adapter.getData().size() - 1) % ReaderConstants.defaultPageSize == 0) {
                        loadBooks(false);
                    } else {
                        // The delayed load is posted on a Handler bound to the looper of the
                        // calling thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                loadBooks(false);
                            }
                        }, 600);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both whole-item taps and child-view taps first require presenter.checkNetwork()
                // to pass.
                if (!presenter.checkNetwork()) {
                    return;
                }
                Bundle bookInfoBundle = new Bundle();
                // The tap position indexes the adapter data directly, header item included, and
                // the book's id opens the detail screen.
                bookInfoBundle.putLong("ebookId", ((MyBooksEntity.DataBean.ItemsBean) CommonRecoverBooksFragment.this.adapter.getData().get(position)).getEbookId());
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bookInfoBundle);
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!presenter.checkNetwork()) {
                    return;
                }
                final MyBooksEntity.DataBean.ItemsBean book = (MyBooksEntity.DataBean.ItemsBean) CommonRecoverBooksFragment.this.adapter.getData().get(position);
                if (view.getId() == R.id.add_bookshelf_textview) {
                    // The recovering flag blocks a second request for the same book until
                    // resetRecovering clears it or the book leaves the list.
                    if (!book.isRecovering()) {
                        book.setRecovering(true);
                        recoverBook(book);
                    }
                } else if (view.getId() == R.id.tv_delete_completely) {
                    // Deletion goes through a confirmation dialog; its content colour, 14 size,
                    // left gravity and 7 dp line spacing are applied once it is shown.
                    confirmDialog = new BottomDialog(getActivity(),
                            getString(R.string.do_you_delete_this_book_completely),
                            getString(R.string.complately_delete_tips), getString(R.string.delete_completely), getString(R.string.cancel),
                            new BottomDialogListener() {
                                @Override
                                public void onButtonClick(BottomDialogBase dialog, int which) {
                                    dialog.dismiss();
                                    // Only the positive button deletes; any other button just closes the
                                    // dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        deleteBook(book);
                                    }
                                }
                            });
                    confirmDialog.show();
                    confirmDialog.setContentTextColor(application.getResources()
                            .getColor(R.color.sub_text_color));
                    confirmDialog.setContentTextSize(14.0f);
                    confirmDialog.setContentGravity(Gravity.LEFT);
                    confirmDialog.setContentLineSpacing(ScreenUtils.dpToPx(application, 7.0f), 1f);
                }
            }
        });
    }

    private void showEmptyStatus() {
        // Without a valid token the empty view becomes a login prompt whose button opens the login
        // screen; otherwise it shows the no-deleted-books message, with a search-style image when
        // category is set.
        if (UserManager.getInstance().hasValidToken()) {
            // 搜索为空
            if (TextUtils.isEmpty(category)) {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.mybooks_nodata_img, "暂无已删除书籍");
            } else {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.res_search_no_data, "暂无已删除书籍");
            }
        } else {
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NOLOGIN, R.mipmap.res_no_login_img, "暂未登录，请登录后查看");
            emptyLayout.setLoginClickListener(new EmptyLayout.LoginClickListener() {
                @Override
                public void onLoginClick() {
                    // The activity may already be gone by the time the login button is tapped.
                    if (getActivity() != null) {
                        ActivityLauncher.startActivity(getActivity(),
                                ActivityTag.JD_LOGIN_ACTIVITY);
                    }
                }
            });
        }
    }

    private void showNetworkError() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }

    /**
     * Shows the loading state and starts a full reload; used by the retry button and after a
     * login.
     */
    private void showLoading() {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        loadBooks(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // emptyView holds the root inflated in onCreateView, so these lookups depend on that view
        // existing.
        swipeRefreshLayout = emptyView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = emptyView.findViewById(R.id.recyclerView);
        emptyLayout = emptyView.findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                showLoading();
            }
        });

        emptyLayout.setBackgroundColor(BaseApplication.getJDApplication()
                .getResources().getColor(R.color.white));
        // The adapter is built over the books list held by the base class.
        adapter = new RecoverBooksListAdapter(getActivity(), books);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        CustomLoadMoreView loadMoreView = new CustomLoadMoreView();
        adapter.setLoadMoreView(loadMoreView);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        // 关闭条目刷新动画，防止闪烁。
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        initListeners();
        // loading marks the views as ready; setUserVisibleHint only reloads once it is set, and
        // the first load runs here only if the fragment is already visible.
        loading = true;
        if (getUserVisibleHint()) {
            showLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            typeParam = getArguments().getString("param2");
            // A missing, empty or non-numeric param2 leaves recoverType at whatever value it
            // already held; a parse error is printed, not thrown.
            if (!StringUtil.isEmpty(typeParam)) {
                try {
                    recoverType = Integer.parseInt(typeParam);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and returned again if the view is recreated.
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.fragment_common_recover_books, container, false);
        }
        return emptyView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent2 loginEvent) {
        // Delivered on the main thread; a login reloads the list from page 1.
        showLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when the fragment becomes visible after its views are ready, but only while
        // hasMore is still false; handleLoadResult sets it to true on every response, so later
        // visibility changes skip this.
        if (isVisibleToUser && loading && !hasMore) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
            swipeRefreshLayout.setRefreshing(true);
            loadBooks(true);
        }
    }

    protected void deleteBook(final MyBooksEntity.DataBean.ItemsBean book) {
        // Checked before the book is marked, so an offline tap only shows a toast.
        if (!NetWorkUtils.isNetworkConnected(application)) {
            ToastUtils.showToastThrottled(application, getString(R.string.network_connect_error));
            return;
        }
        book.setDeleting(true);

        // Delete requests pass 2 as the first argument where recoverBook passes 0. Source type:
        // recover type 8 gives 3; with no sign, an mp3 file gives 2 and any other format 0; any
        // sign gives 1.
        BookRecoverRequest bookRecoverRequest = new BookRecoverRequest(2, 0, null, book.getEbookId());
        if (recoverType == 8) {
            bookRecoverRequest.setSourceType(3);
        } else if (TextUtils.isEmpty(book.getSign())) {
            if ("mp3".equals(book.getFileFormat())) {
                bookRecoverRequest.setSourceType(2);
            } else {
                bookRecoverRequest.setSourceType(0);
            }
        } else {
            bookRecoverRequest.setSourceType(1);
        }
        bookRecoverRequest.setCallBack(new BookRecoverRequest.BookRecoverCallback(this) {
            @Override
            public void onSuccess(Boolean isDelete) {
                if (isDelete) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "删除成功");
                    // List changes are skipped if the fragment was destroyed before the response
                    // arrived; the toast still shows.
                    if (!isFragmentDestroyed()) {
                        // After removal, a size of 1 means only the header item remains, so the
                        // empty state is shown before the list redraws.
                        adapter.getData().remove(book);
                        if (adapter.getData() == null || adapter.getData().size() == 1) {
                            showEmptyStatus();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "删除失败");
                    if (!isFragmentDestroyed()) {
                        book.setDeleting(false);
                    }
                }
            }

            @Override
            public void onFail(final int errorCode, final String error) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "删除失败");
                if (!isFragmentDestroyed()) {
                    book.setDeleting(false);
                }
            }
        });
        RequestDispatcher.dispatch(bookRecoverRequest);
    }

    // 恢复书籍到书架
    protected void recoverBook(final MyBooksEntity.DataBean.ItemsBean myBook) {
        // Same source type choice as deleteBook, with 0 as the first argument.
        BookRecoverRequest bookRecoverRequest = new BookRecoverRequest(0, 0, null, myBook.getEbookId());
        if (recoverType == 8) {
            bookRecoverRequest.setSourceType(3);
        } else if (TextUtils.isEmpty(myBook.getSign())) {
            if ("mp3".equals(myBook.getFileFormat())) {
                bookRecoverRequest.setSourceType(2);
            } else {
                bookRecoverRequest.setSourceType(0);
            }
        } else {
            bookRecoverRequest.setSourceType(1);
        }
        bookRecoverRequest.setCallBack(new BookRecoverRequest.BookRecoverCallback(this) {
            @Override
            public void onSuccess(Boolean isRecover) {
                if (isRecover) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "恢复成功");
                    if (!isFragmentDestroyed()) {
                        // A bookshelf refresh event carrying the recover type is posted before the
                        // book is removed from this list.
                        EventBus.getDefault().post(new BookshelfRefreshEvent(recoverType));
                        adapter.getData().remove(myBook);
                        if (adapter.getData() == null || adapter.getData().size() == 1) {
                            showEmptyStatus();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Failure clears the recovering flag so the button can be tapped again.
                    resetRecovering(myBook);
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "恢复失败");
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                resetRecovering(myBook);
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "恢复失败");
            }
        });
        RequestDispatcher.dispatch(bookRecoverRequest);
    }

    /**
     * Stores both strings as arguments; onCreate turns param2 into the recover type.
     */
    public static CommonRecoverBooksFragment newInstance(String param1, String param2) {
        CommonRecoverBooksFragment fragment = new CommonRecoverBooksFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A refresh restarts at page 1 and clears the list first, so its offset is 0; a load-more
     * passes the book count, which is the data size less the header item. Both callbacks go
     * through handleLoadResult, and a failure also runs checkNetwork.
     */
    private void loadBooks(final boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            adapter.getData().clear();
        }
        int offset = isRefresh ? adapter.getData().size() : adapter.getData().size() - 1;
        DataRequest dataRequest = new DeleteBooksEvent(recoverType, pageIndex, ReaderConstants.defaultPageSize, offset);
        dataRequest.setCallBack(new MyBooksCallback.MyBooksResultListener(this) {
            @Override
            public void onSuccess(MyBooksEntity response) {
                handleLoadResult(response, isRefresh);
            }

            @Override
            public void onFail(int errorCode, String message) {
                handleLoadResult(null, isRefresh);
                CommonRecoverBooksFragment.this.checkNetwork();
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    // 处理加载结果
    private void handleLoadResult(MyBooksEntity response, boolean isRefresh) {
        // hasMore is set on every response, success or failure, which stops setUserVisibleHint
        // from reloading again.
        hasMore = true;
        // Any load-more spinner and pull-to-refresh spinner is ended before the result is shown.
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null response or null data, which includes every failure callback, shows the network
        // error view.
        if (response == null || response.getData() == null) {
            // 网络错误
            showNetworkError();
        } else {
            // 网络成功
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            List<MyBooksEntity.DataBean.ItemsBean> fetchedBooks = response.getData()
                    .getItems();
            // A refresh replaces the data with the fetched items behind a new type 1 header item,
            // so even an empty page yields one item; a load-more appends only non-empty pages.
            if (isRefresh) {
                if (fetchedBooks == null) {
                    fetchedBooks = new ArrayList<>();
                }
                MyBooksEntity.DataBean.ItemsBean topEntity = new MyBooksEntity.DataBean.ItemsBean();
                topEntity.setType(1);
                fetchedBooks.add(0, topEntity);
                adapter.setNewData(fetchedBooks);
            } else {
                // load more
                if (fetchedBooks != null && fetchedBooks.size() > 0) {
                    adapter.addData(fetchedBooks);
                }
            }
            // 显示emptyView
            if (adapter.getData().size() == 1) {
                adapter.loadMoreEnd(false);
                showEmptyStatus();
            } else if (adapter.getData().size() - 1 >= response.getData().getTotal()) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    /**
     * Clears the recovering flag unless the fragment has already been destroyed.
     */
    protected void resetRecovering(final MyBooksEntity.DataBean.ItemsBean book) {
        if (!isFragmentDestroyed()) {
            book.setRecovering(false);
        }
    }
}
