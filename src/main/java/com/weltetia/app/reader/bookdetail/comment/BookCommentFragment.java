/*
 * Shows the current user's own comments as a paged list with pull-to-refresh, load-more and an
 * empty or error overlay. `onViewCreated` wires the views, adapter, listeners and item presenter,
 * then starts the first load. Every request flows through `loadComments`, which dispatches a paged
 * request whose callback hands the result to `renderComments`. `pageIndex` is the shared cursor:
 * refresh and retry reset it to 1, load-more increments it before requesting, and a failed
 * load-more rolls it back. The total count is re-posted as a "我的评论(n)" title event after each
 * successful page and after each deletion. Like and reply changes made elsewhere arrive as
 * `CommentLikeEvent` and patch the matching row in place.
 */
package com.weltetia.app.reader.bookdetail.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.comment.callback.DeleteCommentCallback;
import com.weltetia.app.reader.bookdetail.comment.helper.CommentItemPresenter;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.data.entity.personalcenter.PersonCenterBookCommentEntity;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.loadmore.LoadMoreView;
import com.weltetia.app.reader.router.event.personalcenter.BookCommentEvent;
import com.weltetia.app.reader.router.event.personalcenter.StringValueEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookCommentFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyLayout emptyLayout;

    private CommentItemPresenter presenter;

    private BookCommentAdapter adapter;
    /**
     * The 1-based page that the next request will ask for.
     */
    private int pageIndex = 1;
    /**
     * Holds the server total from the last successful page and is decremented locally on delete.
     */
    private int totalCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.book_detail_comment_layout, container, false);
    }

    /**
     * EventBus delivers this on the main thread, so it can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent event) {
        // Only type-1 events carry like or reply updates for this list.
        if (event.getType() == 1) {
            if (adapter != null && adapter.getData() != null) {
                CommentsEntity entity = null;
                // Use the event's position first if it is in range, because it usually points at
                // the right row.
                if (event.getPosition() >= 0 && event.getPosition() < adapter.getData().size())
                    entity = adapter.getData().get(event.getPosition());
                // If the position is out of range or holds another comment, fall back to a linear
                // scan by comment id.
                if (entity == null || entity != null && entity.getId() != event.getCommentId()) {
                    int count = adapter.getData().size();
                    for (int i = 0; i < count; i++) {
                        entity = adapter.getData().get(i);
                        if (entity != null && entity.getId() == event.getCommentId()) {
                            // Rewrites the event's position so the row refresh below targets the
                            // index that was actually found.
                            event.setPosition(i);
                            break;
                        } else
                            entity = null;
                    }
                }
                // Nothing is changed when no row has the event's comment id.
                if (entity != null && (entity == null || entity.getId() == event.getCommentId())) {
                    if (!StringUtil.isEmpty(event.getLikeCount()))
                        entity.setLikeCount(event.getLikeCount());
                    if (!StringUtil.isEmpty(event.getReplyCount()))
                        entity.setReplyCount(event.getReplyCount());
                    // The like state is always copied, while counts are copied only when present,
                    // so an empty count in the event keeps the old value.
                    entity.setLike(event.getLike());
                    adapter.notifyItemChanged(event.getPosition());
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.book_comment_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(application));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Style 2 is the "my comments" row style: the first separator is hidden and the second is
        // shown.
        adapter = new BookCommentAdapter(R.layout.item_book_comment, 2);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new LoadMoreView());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from page 1 and replaces the list.
                pageIndex = 1;
                loadComments(true);
            }
        });
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
                // The retry shows the loading state first, then reloads from page 1.
                pageIndex = 1;
                loadComments(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; `onFail` steps it back if the load
                // fails.
                pageIndex++;
                loadComments(false);
            }
        });
        presenter = new CommentItemPresenter(adapter, activity, new DeleteCommentCallback() {
            @Override
            public void onDeleted(BookDeleteCommentResult.DeleteCommentEntity entity) {
                // The check reads the adapter's data when the callback runs; when no rows remain,
                // the page closes instead of showing an empty list.
                if (adapter.getData().size() == 0) {//删除之后已无评论，返回上一页。
                    if (activity != null)
                        activity.finish();
                } else {
                    // The pre-decrement stores and posts the new total, for example 5 becomes
                    // "我的评论(4)".
                    EventBus.getDefault().post(new StringValueEvent("我的评论(" + (--totalCount) + ")"));
                }
            }
        });
        // The presenter handles every child id that the adapter registers, such as delete, like
        // and reply.
        adapter.setOnItemChildClickListener(presenter.getItemChildClickListener());
        adapter.setOnItemClickListener(presenter.getItemClickListener());
        recyclerView.setAdapter(adapter);
        // The first load counts as a refresh, so its result replaces the data.
        loadComments(true);
    }

    /**
     * `isRefresh` chooses between replacing and appending the data and decides how a failure is
     * shown.
     */
    private void loadComments(final boolean isRefresh) {
        DataRequest request = new BookCommentEvent(pageIndex, ReaderConstants.defaultPageSize);
        request.setCallBack(new BookCommentEvent.BookCommentCallback(this) {
            @Override
            public void onSuccess(PersonCenterBookCommentEntity.DataBean commentListEntity) {
                // Results that arrive after the fragment is destroyed are dropped, so detached
                // views are never touched.
                if (!isFragmentDestroyed())
                    renderComments(commentListEntity, isRefresh);
            }

            @Override
            public void onFail(int errorId, String errorMessage) {
                // Undoes the increment from the load-more listener so a retry asks for the same
                // page.
                if (!isRefresh)
                    pageIndex--;
                // A failed load-more keeps the list shown and lets the user try again.
                if (!isRefresh && adapter.getData().size() > 0) {
                    adapter.loadMoreFail();
                    return;
                }
                // A failed refresh, or a failed load-more on an empty list, falls through to the
                // no-network overlay.
                if (!isFragmentDestroyed())
                    renderComments(null, isRefresh);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    private void renderComments(PersonCenterBookCommentEntity.DataBean bean, boolean isRefresh) {
        // Hiding the overlay first clears any earlier no-data or error state before the new result
        // is shown.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        // Both progress indicators are stopped before the null check, so success and failure alike
        // end the spinners.
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
        // A null bean means the request failed.
        if (bean == null) {
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            return;
        }
        // The title count is posted on every page, so it follows the server total.
        totalCount = bean.getTotal();
        EventBus.getDefault().post(new StringValueEvent("我的评论(" + totalCount + ")"));
        if (bean.getItems() != null) {
            // Refresh replaces the list and load-more appends to it; a null item list leaves the
            // current rows unchanged.
            if (isRefresh)
                adapter.setNewData(bean.getItems());
            else
                adapter.addData(bean.getItems());
        }
        // The no-data overlay is decided from the adapter's whole list, not only the page just
        // received.
        if (adapter.getData().size() == 0)
            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "还没写过什么评论");
        // For example, with 3 total pages, loading page 3 turns load-more off; a total of 0 pages
        // turns it off after page 1.
        if (pageIndex >= bean.getTotalPage())
            adapter.setEnableLoadMore(false);//如果没有更多数据则隐藏加载更多
    }

}
