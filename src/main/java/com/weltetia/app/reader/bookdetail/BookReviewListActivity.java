/*
 * Shows the paged review list for one e-book, or only its folded reviews when launched with the
 * spam flag. A refresh reloads page 1 and replaces the list, and the adapter's load-more hook
 * appends later pages. Both build the same request from ebookId, currentPage, pageSize, the loaded
 * row count, sortType and the spam flag, and both pass the result to renderComments, which
 * advances currentPage and decides whether paging has ended. A sort popup switches between hot and
 * time order and reloads. Bus events for likes and deletions patch one row or reload the list, and
 * a floating button slides in and out with scrolling and jumps back to the top.
 */
package com.weltetia.app.reader.bookdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.weltetia.app.reader.bookdetail.business.BookToastDialog;
import com.weltetia.app.reader.bookdetail.event.BookReviewGetListParam;
import com.weltetia.app.reader.bookdetail.comment.BookCommentAdapter;
import com.weltetia.app.reader.bookdetail.comment.helper.CommentItemPresenter;
import com.weltetia.app.reader.bookdetail.comment.callback.DeleteCommentCallback;
import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.data.entity.bookdetail.ToastEntity;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.SlidingPopupWindow;
import com.weltetia.app.reader.res.views.loadmore.CommentLoadMoreView;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookReviewListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    //书籍ID
    private long ebookId;
    /**
     * 书籍状态
     */
    private int ebookStatus;
    /**
     * Next page to request. Each refresh resets it to 1, and renderComments increments it after
     * every successful page, so once page N is shown it holds N+1.
     */
    private int currentPage = 1;
    /**
     * Rows already in the adapter when a request is built: 0 on refresh, the adapter size on
     * load-more. It is sent with the page number.
     */
    private int loadedCount;
    private SwipeRefreshLayout refreshLayout;

    //每页请求数
    private int pageSize = 20;
    //总页数
    private int totalPage;
    /**
     * Owns item and child click handling for the adapter and reports deletions back through the
     * callback given in initViews.
     */
    private CommentItemPresenter commentHelper;
    private TextView replyCountTv;
    // 0:按时间，2:按热度
    private int sortType;
    private TextView sortByHotTv;
    private TextView sortByTimeTv;
    /**
     * Holds the two sort options. It is shown as a dropdown under sortSelectionTv, and its dismiss
     * listener resets the arrow icon.
     */
    private PopupWindow sortPopup;
    private TextView sortSelectionTv;
    /**
     * Flipped both by a tap on the selector and by the popup's dismiss listener. One open followed
     * by one dismiss brings it back to false, so the next tap opens the popup again.
     */
    private boolean sortPopupOpen;
    private EmptyLayout emptyLayout;
    //判断是否为折叠评论
    private boolean reviewSpam;
    private CollapsingToolbarLayout collapsingLayout;
    private RoundedImageView toTopButton;
    /**
     * Whether the to-top button is slid into view, so the scroll listener only starts an animation
     * when that state must change.
     */
    private boolean toTopShown;
    private int lastScrollDy;
    private TextView titleTv;
    private AppBarLayout appBarLayout;

    /**
     * The order matters. readIntentExtras must run first because the later steps read the spam
     * flag and book status. initViews assigns refreshLayout, which initRefresh dereferences. The
     * first load runs last, once the adapter exists. finish() does not return from onCreate, so
     * the remaining setup still runs after an early finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_review_list);
        readIntentExtras();
        initWriteButton();
        initViews();
        initRefresh();
        refreshComments();
    }

    /**
     * In folded-review mode the write action is hidden. Otherwise a tap sends users without a
     * valid token to login first, then either shows a throttled toast or opens the writer with
     * this book's id.
     */
    private void initWriteButton() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        TextView bookReviewWriteTxt = (TextView) toolBar.findViewById(R.id.bookdetail_book_review_list_write_book_review_txt);
        if (isReviewSpam()) {
            bookReviewWriteTxt.setVisibility(View.GONE);
        } else {
            bookReviewWriteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserManager.getInstance().hasValidToken()) {
                        ActivityLauncher.startActivity(BookReviewListActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                        return;
                    }
                    // When canComment() reports true, the unsupported-comments toast is shown and
                    // the writer is not opened.
                    if (UserManager.getInstance().canComment()) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BookReviewListActivity.this.getResources().getString(R.string.unsupported_comments_str));
                    } else {
                        Intent intent = new Intent(BookReviewListActivity.this, BookReviewToWriteActivity.class);
                        intent.putExtra("ebookId", BookReviewListActivity.this.getEbookId());
                        intent.putExtra("FROM_WRITE_BOOK_REVIEW", 2);
                        BookReviewListActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }

    private void initRefresh() {
        // Pull-to-refresh does nothing without a network except stop the spinner. Otherwise it
        // reloads from page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!checkNetwork()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshComments();
            }
        });
    }

    private void initViews() {
        findViewById(R.id.backToolsBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        // Retrying from the error view hides it first, so the refresh spinner and not the error
        // view shows the new attempt.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                refreshComments();
            }
        });
        recyclerView = ((RecyclerView) findViewById(R.id.rv_list));
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeLayout));
        refreshLayout.setColorSchemeColors(0xFF000000);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.book_detail_left_margin);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new BookCommentAdapter(R.layout.item_book_comment, 1);
        adapter.setLoadMoreView(new CommentLoadMoreView());
        replyCountTv = (TextView) findViewById(R.id.book_review_reply_counts_tag);
        sortSelectionTv = (TextView) findViewById(R.id.book_review_list_sort_show_selection_tv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        toTopButton = (RoundedImageView) findViewById(R.id.toTop);
        // The button starts invisible and is pushed below the screen once laid out. The post
        // defers hideToTop until the view has a height to translate by.
        toTopButton.setVisibility(View.INVISIBLE);
        toTopButton.post(new Runnable() {
            @Override
            public void run() {
                hideToTop();
            }
        });
        collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.mRelativeLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app bar is expanded first, and the jump to row 0 waits 100 ms before it runs
                // and hides the button.
                appBarLayout.setExpanded(true, true);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                        hideToTop();
                    }
                }, 100);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = linearLayoutManager.getChildCount();
                int itemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Estimates the last visible row as first visible plus child count. For example,
                // first 6 with 5 children gives 11, so scrolling down there shows the button.
                // Scrolling up while the estimate is under 10 hides it.
                int lastVisibleItem = firstVisibleItemPosition + childCount;
                if (dy > 0 && lastVisibleItem > 10) {
                    //向下滑动 且可见要条目大于10
                    if (!toTopShown) {
                        showToTop();
                    }
                } else if (dy < 0) {
                    //向上滑动
                    if (lastVisibleItem < 10) {
                        //可见项小于10条
                        if (toTopShown)
                            hideToTop();
                    }
                }
                lastScrollDy = dy;
            }
        });
        // After a deletion the screen closes if the list is now empty. The deletion event is
        // posted either way.
        commentHelper = new CommentItemPresenter(adapter, this, new DeleteCommentCallback() {
            @Override
            public void onDeleted(BookDeleteCommentResult.DeleteCommentEntity result) {
                if (adapter.getData() == null || adapter.getData().size() == 0)
                    finish();
                EventBus.getDefault().post(new CommentDeletedEvent());
            }
        });
        // The presenter receives this book's status and a fixed origin value for the actions it
        // performs.
        commentHelper.setDefaultEbookStatus(getEbookStatus());
        commentHelper.setCommentFrom(5);

        // The network check's result is not used here, so the next page is requested whether or
        // not a connection is present.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                checkNetwork();
                requestComments();
            }
        });

        adapter.setOnItemChildClickListener(commentHelper.getItemChildClickListener());
        adapter.setOnItemClickListener(commentHelper.getItemClickListener());
        recyclerView.setAdapter(adapter);

        // The hot option reuses the view whose id names chapter sorting and gets its label set
        // here.
        View view = LayoutInflater.from(this).inflate(R.layout.common_notes_list_sort_layout, null, false);
        sortByHotTv = (TextView) view.findViewById(R.id.sort_type_by_chapter);
        sortByTimeTv = (TextView) view.findViewById(R.id.sort_type_by_time);
        sortByHotTv.setText("按热度");
        sortByTimeTv.setText("按时间");
        // The popup is a fixed dimen_100 wide and as tall as its content.
        sortPopup = new SlidingPopupWindow(getResources().getDimensionPixelSize(R.dimen.dimen_100), ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setContentView(view);
        // 0xFFFFFF has a zero alpha byte, so the background is fully transparent.
        sortPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the selector arrow to point down whenever the popup closes, whether it
                // closed by a choice or by an outside touch.
                sortPopupOpen = !sortPopupOpen;
                Drawable drawable = getResources().getDrawable(R.drawable.res_arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortSelectionTv.setCompoundDrawables(null, null, drawable, null);
            }
        });

        sortByHotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching sort is refused while a load is in progress, so two reloads never run
                // at once.
                if (refreshLayout.isRefreshing()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "获取评论中，请稍后！");
                    return;
                }
                sortType = 2;
                applySortAndReload();
            }
        });
        sortByTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshLayout.isRefreshing()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "获取评论中，请稍后！");
                    return;
                }
                sortType = 0;
                applySortAndReload();
            }
        });
        sortSelectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the popup only if the flag says it is closed, swapping in the up arrow and
                // shifting the dropdown left by dimen_30.
                if (!sortPopupOpen) {
                    Drawable drawable = getResources().getDrawable(R.drawable.res_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sortSelectionTv.setCompoundDrawables(null, null, drawable, null);

                    int offsetX = getResources().getDimensionPixelSize(R.dimen.dimen_30);
                    sortPopup.showAsDropDown(sortSelectionTv, -offsetX, 0);
                }
                sortPopupOpen = !sortPopupOpen;
            }
        });

        // Folded reviews can only be sorted by time: the selector is hidden, sortType is forced to
        // 0 and the title changes. The normal list defaults to hot order (2).
        if (isReviewSpam()) {
            sortSelectionTv.setVisibility(View.GONE);
            sortType = 0;
            titleTv.setText("被折叠的评论");
        } else {
            sortType = 2;
        }
        updateSortUi();
    }

    /*根据滑动状态隐藏toTopButton*/
    private void hideToTop() {
        // Slides the button down by its own height plus its bottom margin, which moves it fully
        // below its resting place.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) toTopButton.getLayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The end action makes the initially invisible button visible once the first hide
            // animation has finished, so it never flashes in its resting spot before moving off
            // screen.
            toTopButton.animate().withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (toTopButton.getVisibility() == View.INVISIBLE) {
                        toTopButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        toTopButton.animate().translationY(toTopButton.getHeight() + params.bottomMargin).setInterpolator(new LinearInterpolator()).start();
        toTopShown = false;
    }

    private void showToTop() {
        // Translation 0 returns the button to its laid-out position.
        toTopButton.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        toTopShown = true;
    }

    private void updateSortUi() {
        // Highlights the active option and makes it unclickable, so tapping the option already in
        // use does not trigger a reload. Values other than 0 and 2 leave the UI unchanged.
        if (sortType == 2) {
            sortSelectionTv.setText("按热度");
            sortByHotTv.setTextColor(getResources().getColor(R.color.tomato));
            sortByHotTv.setClickable(false);
            sortByTimeTv.setTextColor(getResources().getColor(R.color.main_text_color));
            sortByTimeTv.setClickable(true);
        } else if (sortType == 0) {
            sortSelectionTv.setText("按时间");
            sortByTimeTv.setTextColor(getResources().getColor(R.color.tomato));
            sortByTimeTv.setClickable(false);
            sortByHotTv.setTextColor(getResources().getColor(R.color.main_text_color));
            sortByHotTv.setClickable(true);
        }
    }

    /**
     * First visible row to return to after the next refresh, or -1 for none. Set by
     * rememberFirstVisible and cleared in the refresh success callback.
     */
    private int restoreScrollPosition = -1;

    /**
     * The count label is cleared, the chosen order is saved under the note-sort preference key and
     * the list is emptied before reloading, so old-order rows never show beside new ones.
     */
    private void applySortAndReload() {
        replyCountTv.setText("");
        SpUtils.putInt(BaseApplication.getJDApplication(), SpKey.READER_NOTE_SORT, sortType);
        updateSortUi();
        sortPopup.dismiss();
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        refreshComments();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Missing extras give id 0, status -1 and a non-spam list. An id of 0 closes the screen.
        setEbookId(intent.getLongExtra("ebookId", 0));
        setEbookStatus(intent.getIntExtra("ebookStatus", -1));
        setReviewSpam(intent.getBooleanExtra("KEY_IS_REVIEW_SPAM", false));
        if (getEbookId() == 0) {
            finish();
        }
        // Sets a one-second interval on ThrottleHelper.
        ThrottleHelper.setInterval(1000L);
    }


    /**
     * On this event the current scroll position is kept and the list reloaded. When the event's
     * origin is 2, a confirm dialog suggesting notification permission is also shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentDeletedEvent event) {
        rememberFirstVisible();
        if (event.getFrom() == 2)
            new BookToastDialog().showConfirmDialog(this, new ToastEntity("评论发布成功", "开启系统通知权限，就能及时看到书友的回复", "去开启", "不再提醒", "取消"));
    }

    /**
     * Stores the first visible row so the refresh it starts can scroll back to it, which keeps the
     * user near the same place after the list is rebuilt.
     */
    private void rememberFirstVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            restoreScrollPosition = position;
        }
        refreshComments();
    }

    /**
     * Shows a footer link to the folded reviews with their count. If a footer already exists, its
     * first child is reused and made visible again, so repeated calls never stack extra footers.
     */
    private void showSpamFooter(int cnt) {
        Context context = getBaseContext();
        View spamView = null;
        if (adapter.getFooterLayoutCount() > 0) {
            spamView = adapter.getFooterLayout().getChildAt(0);
            if (spamView.getVisibility() == View.GONE) {
                spamView.setVisibility(View.VISIBLE);
            }
        } else {
            spamView = LayoutInflater.from(context).inflate(R.layout.spam_comment_layout, null);
            spamView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The footer opens another instance of this activity with the same book id and
                    // status and the spam flag set.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId", getEbookId());
                    bundle.putInt("ebookStatus", getEbookStatus());
                    bundle.putBoolean("KEY_IS_REVIEW_SPAM", true);
                    intent.setClass(BookReviewListActivity.this, BookReviewListActivity.class);
                    intent.putExtras(bundle);
                    BookReviewListActivity.this.startActivity(intent);
                }
            });
            adapter.addFooterView(spamView);
        }
        TextView gotoSpamCommentTxt = (TextView) spamView.findViewById(R.id.gotoSpamCOmment);
        String divider = getResources().getString(R.string.review_spam_format_str);
        gotoSpamCommentTxt.setText(String.format(divider, cnt));
    }

    private void requestComments() {
        // Swipe refresh is disabled while a next page loads, so a refresh cannot reset currentPage
        // during a load-more. Both callbacks enable it again.
        refreshLayout.setEnabled(false);
        // The adapter's current size is sent as the loaded count for this page.
        setLoadedCount(adapter.getData().size());
        DataRequest request = new BookReviewGetListParam(getEbookId(), getCurrentPage(), pageSize, getLoadedCount(), sortType, isReviewSpam());
        request.setCallBack(new BookReviewGetListParam.CommentListCallback(this) {
            @Override
            public void onSuccess(final EbookCommentResult result) {
                refreshLayout.setEnabled(true);
                renderComments(false, result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                checkNetwork();
                refreshLayout.setEnabled(true);
                adapter.loadMoreFail();
                if (!checkNetwork())
                    return;
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errMsg);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * Resets paging to page 1 with no loaded rows and disables load-more, so the adapter cannot
     * request page 2 before page 1 arrives. Any folded-review footer is hidden until
     * renderComments decides whether to show it again.
     */
    private void refreshComments() {
        refreshLayout.setRefreshing(true);
        setCurrentPage(1);
        setLoadedCount(0);
        adapter.setEnableLoadMore(false);
        if (adapter.getFooterLayoutCount() > 0) {
            View footView = adapter.getFooterLayout().getChildAt(0);
            footView.setVisibility(View.GONE);
        }

        DataRequest request = new BookReviewGetListParam(getEbookId(), getCurrentPage(), pageSize, getLoadedCount(), sortType, isReviewSpam());
        request.setCallBack(new BookReviewGetListParam.CommentListCallback(this) {
            @Override
            public void onSuccess(EbookCommentResult result) {
                // The reply may arrive after the screen is gone, so it is dropped rather than
                // touching released views.
                if (isActivityDestroyed()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // The header count shows the server's total, while totalPage feeds the end-of-list
                // test in renderComments.
                replyCountTv.setText(String.format(getResources().getString(R.string.comments_amount_str), result.getTotal()));
                setTotalPage(result.getTotalPage());
                renderComments(true, result);
                // A saved position is restored once and then cleared, so later refreshes start at
                // the top.
                if (restoreScrollPosition != -1) {
                    recyclerView.scrollToPosition(restoreScrollPosition);
                }
                restoreScrollPosition = -1;
                // The error view is hidden only when at least one page exists. An empty result
                // leaves the no-data state set by renderComments.
                if (result.getTotalPage() > 0) {
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed first page replaces the list area with the no-network view, whose retry
                // calls refreshComments again.
                if (isActivityDestroyed()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                checkNetwork();
            }
        });
        RequestDispatcher.dispatch(request);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setEbookStatus(int ebookStatus) {
        this.ebookStatus = ebookStatus;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getEbookStatus() {
        return ebookStatus;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public boolean isReviewSpam() {
        return reviewSpam;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public void setReviewSpam(boolean reviewSpam) {
        this.reviewSpam = reviewSpam;
    }

    /**
     * 处理AppBarLayout是否能滚动
     *
     * @param locked 为true时禁止滚动
     */
    private void setAppBarScrollable(boolean locked) {
        if (this.collapsingLayout == null) {
            return;
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.collapsingLayout.getLayoutParams();
        if (!locked) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(0);
        }
        this.collapsingLayout.setLayoutParams(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent event) {
        if (event.getType() == 1) {
            // 点赞回复
            if (adapter == null
                    || adapter.getData() == null) return;

            // 通过index判断,index对应的id 不是该条回复
            CommentsEntity comment = (event.getPosition() < 0 || event.getPosition() >= adapter.getData().size()) ? null : (CommentsEntity) adapter.getData().get(event.getPosition());
            // If the search finds nothing, comment ends as the last row, whose id does not match,
            // so the check below skips the update.
            if (comment == null || (comment != null && comment.getId() != event.getCommentId())) {
                int size = adapter.getData().size();
                // index越界或者index对应的id不是event的id，遍历查找该id
                for (int i = 0; i < size; i++) {
                    comment = (CommentsEntity) adapter.getData().get(i);
                    if (comment != null && comment.getId() == event.getCommentId()) {
                        event.setPosition(i);
                        break;
                    }
                }
            }
            if (comment != null && (comment == null || comment.getId() == event.getCommentId())) {
                // Empty like and reply counts leave the stored values unchanged. The liked flag is
                // always copied.
                if (!StringUtil.isEmpty(event.getLikeCount())) {
                    comment.setLikeCount(event.getLikeCount());
                }
                if (!StringUtil.isEmpty(event.getReplyCount())) {
                    comment.setReplyCount(event.getReplyCount());
                }
                comment.setLike(event.getLike());

                adapter.notifyItemChanged(event.getPosition());
            }
        }
    }


    /**
     * With clearList true (a refresh), an empty page locks the app bar, hides the top bar and
     * shows the no-data view, while a non-empty page replaces the list. With clearList false
     * (load-more), rows are appended only if any came back.
     */
    private void renderComments(boolean clearList, EbookCommentResult result) {
        final List<CommentsEntity> data = result.getEbookCommentInfos();
        int size = data == null ? 0 : data.size();

        if (clearList) {
            if (size <= 0) {
                setAppBarScrollable(true);
                findViewById(R.id.book_review_topbar_layout).setVisibility(View.GONE);
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "还没有人写过评论");
            } else {
                setAppBarScrollable(false);
                findViewById(R.id.book_review_topbar_layout).setVisibility(View.VISIBLE);
                adapter.setNewData(data);
            }
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }

        // Paging stops when the page just shown is the last one. For example, with totalPage 3,
        // pages 1 and 2 call loadMoreComplete and page 3 calls loadMoreEnd. If folded reviews
        // exist, the end view is hidden in favour of the spam footer.
        if (getTotalPage() == getCurrentPage()) {
            if (result.getLowCnt() > 0) {
                // 已全部加载 - 被折叠的评论
                adapter.loadMoreEnd(true);
                showSpamFooter(result.getLowCnt());
            } else {
                // 已全部加载
                adapter.loadMoreEnd(false);

            }
        } else {
            adapter.loadMoreComplete();
        }
        // Moves to the next page after every render, including an empty refresh.
        currentPage++;
    }
}
