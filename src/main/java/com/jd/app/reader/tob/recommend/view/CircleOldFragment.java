/*
 * Shows a team's community feed: a header with the star reader, team read time and book count sits
 * above a paged list of book comments that users can refresh, page, like, delete and open.
 * onCreateView builds the views, then loadTeamData binds listeners and calls loadComments(true),
 * which fetches the first comment page and the header data together; later pages use the loaded
 * item count as their offset. Request callbacks feed handleCommentList and bindReadHistory, which
 * switch between the list, no-network and no-data states. EventBus events for login, team,
 * deletion and like changes reload the list or patch single rows. Because the header view takes
 * adapter position 0, every row refresh uses the data index plus one.
 */
package com.jd.app.reader.tob.recommend.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.event.GetCommunityCommentListEvent;
import com.jd.app.reader.tob.recommend.event.GetCommunityReadHistoryInfoEvent;
import com.jd.app.reader.tob.recommend.adapter.BookCommentAdapter;
import com.jd.app.reader.tob.recommend.entity.TobBaseInfoEntity;
import com.jd.app.reader.tob.recommend.entity.TobCommentInfoEntity;
import com.jd.app.reader.tob.recommend.entity.TobCommentListResult;
import com.jd.app.reader.tob.recommend.entity.TobCommunityReadHistoryInfoResult;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.data.entity.bookdetail.ToastEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.request.bookdetail.BookDetailToLikeEvent;
import com.weltetia.app.reader.router.request.bookdetail.DeleteBookCommentEvent;
import com.weltetia.app.reader.tools.ReaderConstants;
import com.weltetia.app.reader.tools.accessibility.NotificationPermissionUtils;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.event.TeamUpdateEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.Waiter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the header areas, the team icon and the write button, so all
 * of these route into onClick.
 */
public class CircleOldFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private RoundedImageView writeCommentButton, teamStarIcon;
    private RelativeLayout teamStarInfoLayout;
    private RoundedImageView teamIcon;
    private LinearLayout headerLayout, searchLayout;
    private TextView teamStarName, teamReadTimeText, teamReadBooksText;
    private RelativeLayout teamReadTimeLayout, teamReadBooksLayout, allReadHistoryLayout;
    private RecyclerView recyclerView;
    private BookCommentAdapter commentAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyLayout emptyLayout;
    /**
     * Start index for the next comment request: 0 on a refresh, otherwise the number of items
     * already in the adapter.
     */
    private int offset;
    /**
     * Data index chosen by the delete icon; the positive button of confirmDialog makes
     * deleteComment read it.
     */
    private int deletePosition;
    /**
     * Built once in initRecyclerView with empty texts and reused for every delete confirmation.
     */
    private BottomDialog confirmDialog;
    private FrameLayout teamIconLayout;
    /**
     * Last state the slide animation was asked for, so scrolling starts a new animation only when
     * the direction flips.
     */
    private boolean buttonVisible = true;

    /**
     * Creates a new instance of this fragment with the given parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CircleOldFragment.
     */
    public static CircleOldFragment newInstance(String param1, String param2) {
        // The framework keeps fragment arguments across recreation, so the values travel in a
        // Bundle rather than in fields.
        CircleOldFragment fragment = new CircleOldFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_circle_old, container, false);
        // initViews must run before loadTeamData, which uses teamIcon, searchLayout,
        // swipeRefreshLayout and commentAdapter created there.
        initViews();
        loadTeamData();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * EventBus delivers on the main thread, so the handler can touch views directly; login and
     * team changes both go through refreshUserState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        refreshUserState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TeamUpdateEvent event) {
        refreshUserState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar is recolored and system UI applied only when the fragment becomes visible
        // again, not when it is hidden.
        if (!hidden) {
            setStatusBarColor(getResources().getColor(R.color.default_bg));
            applySystemUi();
        }
    }

    /**
     * Order matters: writeCommentButton must be found before initHeader, which sets its click
     * listener, and initHeader must build headerLayout before initRecyclerView hands it to the
     * adapter.
     */
    private void initViews() {
        teamIcon = rootView.findViewById(R.id.mTeamIcon);
        searchLayout = rootView.findViewById(R.id.mSearchLayout);
        swipeRefreshLayout = rootView.findViewById(R.id.mSwipeRefreshLayout);
        emptyLayout = rootView.findViewById(R.id.mEmptyLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        writeCommentButton = rootView.findViewById(R.id.writeToComment);

        initHeader();
        initRecyclerView();
        // Retry from the error state does a full reload from offset 0, which also refetches the
        // header data.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadComments(true);
            }
        });

        teamIcon.setOnClickListener(this);
        updateWriteButton();
    }

    /**
     * Non-team users get no update; for team users the write button is re-evaluated and
     * loadTeamData reloads the logo, rebinds listeners and refreshes the list.
     */
    private void refreshUserState() {
        if (UserManager.getInstance().isTeamUser()) {
            updateWriteButton();
            loadTeamData();
        }
    }

    private void updateWriteButton() {
        if (writeCommentButton != null) {
            if (UserManager.getInstance().canComment()) {
                if (writeCommentButton.getVisibility() == View.VISIBLE) {
                    writeCommentButton.setVisibility(View.GONE);
                }
            } else {
                writeCommentButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRecyclerView() {
        commentAdapter = new BookCommentAdapter(R.layout.item_bookcomment);
        // The header becomes adapter position 0, so data index i sits at adapter position i + 1 in
        // every notifyItemChanged call below.
        commentAdapter.setHeaderView(headerLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turning off change animations makes notifyItemChanged after a like redraw the row in
        // place instead of cross-fading it.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        // Adds a 10 dp gap below each row, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(getContext(), 10)));
        recyclerView.setAdapter(commentAdapter);

        // The positive button runs deleteComment before dismissing; the negative button only
        // dismisses.
        confirmDialog = new BottomDialog(getActivity(), "", "", "", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase baseDialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_NEGATIVE:
                        baseDialog.dismiss();
                        break;
                    case Dialog.BUTTON_POSITIVE:
                        deleteComment();
                        baseDialog.dismiss();
                        break;
                }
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
                // A fling produces many positive dy callbacks, but only the first one, while
                // buttonVisible is true, starts the hide animation; the flag then flips, so later
                // callbacks do nothing until dy turns negative.
                if (dy > 0) {
                    // 监听手指向上移动
                    if (buttonVisible) {
                        hideWriteButton();
                        buttonVisible = !buttonVisible;
                    }
                } else if (dy < 0) {
                    // 监听手指向下移动
                    if (!buttonVisible) {
                        showWriteButton();
                        buttonVisible = !buttonVisible;
                    }
                }
            }
        });
    }

    /**
     * Slides the button down by its own height plus its bottom margin so it fully leaves the
     * screen; for example, a button 48 px tall with a 16 px margin moves 64 px. The cast assumes
     * the button sits in a RelativeLayout.
     */
    private void hideWriteButton() {
        if (writeCommentButton != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) writeCommentButton.getLayoutParams();
            writeCommentButton.animate().translationY(writeCommentButton.getHeight() + lp.bottomMargin).setInterpolator(new LinearInterpolator()).start();
        }
    }

    /**
     * translationY 0 returns the button to its laid-out place.
     */
    private void showWriteButton() {
        if (writeCommentButton != null) {
            writeCommentButton.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        }
    }

    /**
     * Reads the item at deletePosition before sending the request; the success callback checks the
     * index again because the list may have been refreshed or paged while the request was pending.
     */
    private void deleteComment() {
        TobBaseInfoEntity commentInfoEntity = commentAdapter.getData().get(deletePosition);
        if (commentInfoEntity != null) {
            DataRequest request = new DeleteBookCommentEvent(commentInfoEntity.getId());
            request.setCallBack(new DeleteBookCommentEvent.DeleteBookCommentObserver(getActivity()) {

                @Override
                public void onSuccess(BookDeleteCommentResult.DeleteCommentEntity data) {
                    if (deletePosition >= 0 && deletePosition < commentAdapter.getData().size()) {
                        // After the row is removed, the button is forced back into view and the
                        // flag is reset to match.
                        commentAdapter.remove(deletePosition);
                        buttonVisible = true;
                        showWriteButton();
                    }
                }

                // A failed delete leaves the list unchanged.
                @Override
                public void onFail(int errorCode, String msg) {
                }

            });
            RequestDispatcher.dispatch(request);
        }
    }

    /**
     * Gate for onClick: clicks are handled only while isCancelled() reports true.
     */
    protected Waiter clickFilter = new IntervalTimer();

    @Override
    public void onClick(View v) {
        if (!clickFilter.isCancelled()) return;

        // Each area maps to a key for openTarget: the star info and team icon layout go to "star",
        // read time to "time", the book count to "book", and the all-history row and top team icon
        // to an empty key. The write button opens the book picker for a new comment.
        int id = v.getId();
        if (id == R.id.writeToComment) {
            ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_TEAM_SELECT_BOOK_FOR_WRITE_COMMENT);
        } else if (id == R.id.teamStarInfoLayout || id == R.id.teamIconLayout) {
            openTarget("star");
        } else if (id == R.id.teamReadTimeLayout) {
            openTarget("time");
        } else if (id == R.id.teamReadBooksQuantityLayout) {
            openTarget("book");
        } else if (id == R.id.getTeamAllReadHistoryLayout) {
            openTarget("");
        } else if (id == R.id.mTeamIcon) {
            openTarget("");
        }
    }

    /**
     * The code treats position as a data index with the header excluded, as the +1 in the
     * notifyItemChanged calls shows; the item is cast to TobCommentInfoEntity before the view id
     * is checked.
     */
    private BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            TobCommentInfoEntity commentInfoEntity = (TobCommentInfoEntity) adapter.getData().get(position);
            // Deleting needs a valid token; without one the login screen opens and nothing else
            // happens. Otherwise the index is stored and the comment is deleted only if the user
            // confirms in the dialog.
            if (id == R.id.comment_delete_tv) {
                if (!UserManager.getInstance().hasValidToken()) {
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    return;
                }
                deletePosition = position;
                confirmDialog.show();
            } else if (id == R.id.book_layout) {
                // Opens book details for the ebook id; rows without ebook info ignore the tap.
                if (commentInfoEntity != null && commentInfoEntity.getEbookInfo() != null) {
                    Bundle bindle = new Bundle();
                    bindle.putLong("ebookId", commentInfoEntity.getEbookInfo().getEbookId());
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bindle);
                }
            } else if (id == R.id.item_book_comments_reviewCounts_layout) {
                // When canComment() is true, a throttled toast from unsupported_reply_str appears
                // instead of the comment detail.
                if (UserManager.getInstance().canComment()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.unsupported_reply_str));
                } else {
                    onCommentClick(position);
                }
            } else if (id == R.id.item_book_comment_like_layout) {
                // The token is checked here and again inside likeComment.
                if (!UserManager.getInstance().hasValidToken()) {
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    return;
                }
                likeComment(position);
            }
        }
    };

    /**
     * Called from loadTeamData, so it runs at start and again on each team refresh; row taps and
     * the reply-count area both end in onCommentClick.
     */
    private void bindListeners() {
        /*
         * 绑定刷新监听
         * */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(true);
            }
        });

        // Load-more calls loadComments(false), which starts from the current item count and
        // appends the result.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadComments(false);
            }
        });

        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onCommentClick(position);
            }
        });

        commentAdapter.setOnItemChildClickListener(childClickListener);
    }

    /**
     * Ignores a stale position after the list shrank, for example when a refresh returned fewer
     * items than the tapped index.
     */
    private void onCommentClick(int position) {
        if (null == commentAdapter.getData()
                || commentAdapter.getData().size() <= position) {
            return;
        }

        openCommentDetail(position);
    }

    private void likeComment(int position) {
        if (!UserManager.getInstance().hasValidToken()) {
            ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
            return;
        }

        if (null == commentAdapter.getData()
                || commentAdapter.getData().size() <= position) {
            return;
        }

        DataRequest request = new BookDetailToLikeEvent(-1L, commentAdapter.getData().get(position).getId());
        request.setCallBack(new BookDetailToLikeEvent.BookDetailToLikeObserver(getActivity()) {

            @Override
            public void onSuccess(BookDetailCommentLikeResult.DataBean dataBean) {
                // The list can be refreshed while the request is pending, so the result is applied
                // only if the same comment id still sits at position; otherwise it is dropped. The
                // server's like count and like flag then overwrite the local item.
                if (null != commentAdapter.getData() && position < commentAdapter.getData().size()
                        && commentAdapter.getData().get(position).getId() == dataBean.getCommentId()) {
                    TobCommentInfoEntity item = commentAdapter.getData().get(position);
                    item.setLikeCount(dataBean.getLikeCount());
                    item.setLike(dataBean.getLike());
                    try {
                        // +1 skips the header row; for example, data index 2 is adapter position
                        // 3.
                        commentAdapter.notifyItemChanged(position + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errcode, String message) {
                // A throttled toast reports the failure and the row keeps its old state.
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * The header is inflated without a parent because the adapter attaches it as its header view
     * in initRecyclerView.
     */
    private void initHeader() {
        headerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tob_top_layout, null);
        teamStarIcon = headerLayout.findViewById(R.id.teamStarIcon);
        teamStarInfoLayout = headerLayout.findViewById(R.id.teamStarInfoLayout);
        teamStarName = headerLayout.findViewById(R.id.teamStartName);

        teamReadTimeText = headerLayout.findViewById(R.id.teamReadTimeTv);
        teamReadTimeLayout = headerLayout.findViewById(R.id.teamReadTimeLayout);

        teamReadBooksText = headerLayout.findViewById(R.id.teamReadBooksQuantityTv);
        teamReadBooksLayout = headerLayout.findViewById(R.id.teamReadBooksQuantityLayout);

        allReadHistoryLayout = headerLayout.findViewById(R.id.getTeamAllReadHistoryLayout);
        teamIconLayout = headerLayout.findViewById(R.id.teamIconLayout);

        // All header areas and the write button route into this fragment's onClick.
        teamIconLayout.setOnClickListener(this);
        teamStarInfoLayout.setOnClickListener(this);
        teamReadTimeLayout.setOnClickListener(this);
        teamReadBooksLayout.setOnClickListener(this);
        allReadHistoryLayout.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * Without team info the icon is left as it is. With team info the default logo shows first and
     * is replaced only if the bitmap loads; a failed load keeps the default. Listeners are then
     * bound and a full reload starts.
     */
    private void loadTeamData() {
        if (UserManager.getInstance().getTeamInfo() != null) {
            teamIcon.setImageResource(R.mipmap.team_default_logo);
            PersonalCenterUserDetailInfoEntity.TeamBean teamBean = UserManager.getInstance().getTeamInfo();
            ImageLoader.loadBitmap(getActivity(), teamBean.getLogoSquare(), new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    teamIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SEARCH_ACTIVITY);
            }
        });
        bindListeners();
        loadComments(true);
    }

    /**
     * The key string selects the destination; on success the returned route's tag and extras open
     * the activity, and failures are ignored.
     */
    private void openTarget(String class_name) {
        OpenExperienceEvent openExperienceEvent = new OpenExperienceEvent();
        openExperienceEvent.setExperience(class_name);
        openExperienceEvent.setCallBack(new OpenBookEvent.OpenBookCallback(this) {
            @Override
            public void onSuccess(RouteTarget routeTarget) {
                ActivityTag activityTag = routeTarget.getTag();
                Bundle bundle = routeTarget.getExtras();
                ActivityLauncher.startActivity(getActivity(), activityTag, bundle);
            }

            @Override
            public void onFail(int errcode, String message) {

            }
        });
        RequestDispatcher.dispatch(openExperienceEvent);

    }

    /**
     * showLoading means a full refresh: offset 0, the list is replaced and the header data
     * reloaded. Otherwise the offset is the current item count; for example, with 20 items loaded
     * the request asks from offset 20 with the default page size and the result is appended.
     */
    private void loadComments(boolean showLoading) {
        if (showLoading) {
            setOffset(0);
        } else {
            if (commentAdapter.getData() != null)
                setOffset(commentAdapter.getData().size());
            else
                setOffset(0);
        }
        final int pageIndex = getOffset();
        // Captured so the callback still knows, when it returns, whether this request was a reset
        // or a page append, whatever later requests do.
        final boolean shouldReset = showLoading;
        DataRequest request = new GetCommunityCommentListEvent(pageIndex, ReaderConstants.GetCommentListDefaultPagesize);
        request.setCallBack(new GetCommunityCommentListEvent.GetCommunityCommentListCallback(getActivity()) {

            @Override
            public void onSuccess(TobCommentListResult.DataBean commentListEntity) {
                // Results that arrive after the fragment is destroyed are dropped so no views are
                // touched.
                if (isFragmentDestroyed()) {
                    return;
                }
                handleCommentList(commentListEntity, shouldReset);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (isFragmentDestroyed()) {
                    return;
                }
                // A failure is passed on as null, so handleCommentList shows no-network on a reset
                // or a load-more failure while paging.
                handleCommentList(null, shouldReset);
            }
        });

        RequestDispatcher.dispatch(request);

        // Header data is fetched only on a full refresh; paging leaves the header as it is.
        if (showLoading) {
            DataRequest readHistoryRequest = new GetCommunityReadHistoryInfoEvent();
            readHistoryRequest.setCallBack(new GetCommunityReadHistoryInfoEvent.GetCommunityReadHistoryInfoCallback(getActivity()) {
                @Override
                public void onSuccess(TobCommunityReadHistoryInfoResult.DataBean commentListEntity) {
                    bindReadHistory(commentListEntity);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    bindReadHistory(null);
                }
            });

            RequestDispatcher.dispatch(readHistoryRequest);
        }
    }

    /**
     * A null result from a failed request hides the whole header. Otherwise it fills the star
     * picture and name, read time in hours through formatDuration, and the book count through
     * formatCount.
     */
    private void bindReadHistory(TobCommunityReadHistoryInfoResult.DataBean readHistoryDataBean) {
        if (readHistoryDataBean == null) {
            headerLayout.setVisibility(View.GONE);
            return;
        } else {
            headerLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadBitmap(getActivity(), readHistoryDataBean.getStarUserPic(), new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    teamStarIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed() {
                }
            });
            teamStarName.setText(readHistoryDataBean.getStarUsername());
            teamReadTimeText.setText(formatDuration(readHistoryDataBean.getTeamReadTime()));
            teamReadBooksText.setText(formatCount(readHistoryDataBean.getTeamReadNum()));
        }
    }

    /**
     * The empty layout is hidden and the refresh spinner stopped first, so each result starts from
     * a clean state. A null result on a reset hides the list and shows no-network, a null result
     * while paging marks load-more as failed and keeps the list, and real data replaces or appends
     * items.
     */
    private void handleCommentList(TobCommentListResult.DataBean entity, boolean shouldReset) {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (entity == null && shouldReset) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            emptyLayout.setPadding(0, 0, 0, 0);
        } else if (entity == null) {
            commentAdapter.loadMoreFail();
        } else {
            // An earlier no-network state left the list INVISIBLE, so a successful result makes it
            // visible again.
            if (recyclerView.getVisibility() == View.INVISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (entity.getItems() != null) {
                if (shouldReset) {
                    commentAdapter.setNewData(entity.getItems());
                } else {
                    commentAdapter.addData(entity.getItems());
                }
            }

            // An empty first page shows the no-data state below the header.
            if (commentAdapter.getData().size() == 0 && shouldReset) {
                //没有数据的情况
                if (headerLayout != null) {
                    // 延迟执行，等头部布局有高度后再设置空布局的上边距
                    headerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "还没有发表任何动态~");
                            emptyLayout.setPadding(0, headerLayout.getHeight(), 0, 0);
                        }
                    }, 200);
                }
            }

            // Once the loaded count reaches the total, load-more ends. With a total of 25, pages
            // of 20 and 5 give 25 ≥ 25 and paging stops; with 20 of 40 loaded, loadMoreComplete
            // allows another page. An empty first page with a total of 0 also ends.
            if (commentAdapter.getData().size() >= entity.getTotal()) {
                commentAdapter.loadMoreEnd(false);
            } else {
                commentAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Every deletion event reloads the list from the start; type 3 also offers the
     * notification-permission dialog, built from a ToastEntity with title and content and empty
     * button texts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentDeletedEvent event) {
        loadComments(true);
        if (event.getType() == 3) {
            showConfirmDialog(getActivity(), new ToastEntity("评论发布成功", "开启系统通知权限，就能及时看到书友的回复", "", "", ""));
        }
    }

    /**
     * Only type 1 events are applied. The event's position is used only if it is in range and
     * holds the same comment id; otherwise the list is searched by id and the event's position is
     * set to the found index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent event) {
        if (event.getType() == 1 && commentAdapter != null && commentAdapter.getData() != null) {
            TobCommentInfoEntity commentEntity = null;
            if (event.getPosition() >= 0 && event.getPosition() < commentAdapter.getData().size()) {
                commentEntity = commentAdapter.getData().get(event.getPosition());
            }
            if (commentEntity == null || (commentEntity != null
                    && commentEntity.getId() != event.getCommentId())) {
                for (int i = 0, size = commentAdapter.getData().size(); i < size; i++) {
                    commentEntity = commentAdapter.getData().get(i);
                    if (commentEntity != null && commentEntity.getId() == event.getCommentId()) {
                        event.setPosition(i);
                        break;
                    }
                }
            }
            // After a failed search, commentEntity holds the last item scanned, whose id differs,
            // so this block runs only when an item with the event's id was found. Empty like or
            // reply counts keep the current values, while the like flag is always copied.
            if (commentEntity != null && (commentEntity == null
                    || commentEntity.getId() == event.getCommentId())) {
                if (!StringUtil.isEmpty(event.getLikeCount())) {
                    commentEntity.setLikeCount(event.getLikeCount());
                }

                if (!StringUtil.isEmpty(event.getReplyCount())) {
                    commentEntity.setReplyCount(event.getReplyCount());
                }

                commentEntity.setLike(event.getLike());

                // +1 skips the header row.
                commentAdapter.notifyItemChanged(event.getPosition() + 1);
            }
        }
    }

    // 跳转书评详情
    private void openCommentDetail(int position) {
        // Opens the review detail list for the comment at this data index, passing the ebook id,
        // the index, the comment id, show-reply false and a source value of 4.
        long ebookId = commentAdapter.getData().get(position).getEbookInfo().getEbookId();
        Bundle bindle = new Bundle();
        bindle.putLong("ebookId", ebookId);
        bindle.putInt("TAG_BOOK_COMMENT_POSITION", position);
        bindle.putBoolean("TAG_BOOK_COMMENT_SHOW_REPLY", false);
        bindle.putLong("TAG_BOOK_COMMENT_ID", commentAdapter.getData().get(position).getId());
        bindle.putBoolean("TAG_BOOK_COMMENT_SHOW_REPLY", false);
        bindle.putInt("TAG_COMMENT_DETAIL_FROM", 4);
        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKREVIEW_DETAIL_LIST_ACTIVITY, bindle);
    }

    /**
     * Gives every item, the header included, the same bottom spacing; the other sides stay zero.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /**
     * Converts seconds to hours text. When the duration is not a multiple of 360 s (0.1 h), 0.1 is
     * added first, so partial tenths round upward. For example, 3700 s gives 1.028 + 0.1 = 1.128,
     * which becomes 1.13 and then "1.1"; 5400 s gives "1.5"; 3600 s gives "1.0", which ends in 0,
     * so only the whole part "1" is returned.
     */
    private static String formatDuration(long duration) {
        String number = "";
        float readTimeHours;// 时长不是0.1小时的整数倍时加0.1
        try {
            readTimeHours = duration / 3600f;
            if (!(duration % 360 <= 0))
                readTimeHours = (float) (readTimeHours + 0.1);
            BigDecimal hoursDecimal = new BigDecimal(readTimeHours);
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // From 100 up to under 10000 hours no decimals are shown; for example, 150.3 h formats
            // as "150" and its whole part is returned.
            if (readTimeHours >= 100f && readTimeHours < 10000f) {
                decimalFormat = new DecimalFormat("0");
            }
            double hours = hoursDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String reedTime = decimalFormat.format(hours);
            // Results ending in 0, such as "2.0", are replaced by the whole part of hours, so "2"
            // is shown.
            if (reedTime.endsWith("0"))
                number += (int) hours;
            else
                number += reedTime;

            if (readTimeHours >= 10000f)
                number += "";
        } catch (Exception e) {
            // On any exception the raw number of seconds is returned as text.
            e.printStackTrace();
            number += duration;
        }
        return number;
    }

    /**
     * Counts under 10000 print as they are; from 10000 the value is divided by 10000 and shown
     * with one decimal below 100000 and none from there on. For example, 9999 gives "9999", 15000
     * gives "1.5", and 123456 gives 12.35, which formats as "12".
     */
    private static String formatCount(long count) {
        String number = "";
        try {
            BigDecimal b = new BigDecimal(count / 10000f);
            DecimalFormat decimalFormat = new DecimalFormat("0");
            double wanOfCount = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (count >= 100000) {
                number += decimalFormat.format(wanOfCount);
                number += "";
            } else if (count >= 10000 && count < 100000) {
                decimalFormat = new DecimalFormat("0.0");
                number += decimalFormat.format(wanOfCount);
                number += "";
            } else
                number = count + "";
        } catch (Exception e) {
            e.printStackTrace();
            number += count;
        }
        return number;
    }

    /**
     * 展示消息通知权限弹框
     */
    public void showConfirmDialog(final Activity activity, ToastEntity entity) {
        // Does nothing if either argument is null.
        if (activity == null || entity == null) {
            return;
        }
        // 系统不支持通知权限或已开启通知权限时，不弹框提示
        if (!NotificationPermissionUtils.isSupported() || NotificationPermissionUtils.isEnabled(activity)) {
            return;
        }
        // This local dialog shadows the delete-confirmation field and is separate from it. The
        // positive button opens the notification settings, and every button dismisses the dialog.
        BottomDialog confirmDialog = new BottomDialog(activity,
                entity.getTitle(),
                entity.getContent(),
                entity.getConfirm(),
                entity.getCancel(),
                entity.getNeutral(),
                new BottomDialogListener() {
                    @Override
                    public void onButtonClick(BottomDialogBase baseDialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE://去设置
                                NotificationPermissionUtils.openSettings(activity);
                                break;
                            // Neutral has no break, so it records the remind state with an empty
                            // key and then falls through to the negative case before dismissal.
                            case Dialog.BUTTON_NEUTRAL:
                                NotificationPermissionUtils.updateRemindState("");
                            case Dialog.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                        baseDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }
}
