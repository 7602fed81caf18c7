/*
 * Shows a team reading-circle feed as a pull-to-refresh, load-more list of circle items. Above the
 * list sit a reading-rank card and, when the user has reading time, a second card comparing them
 * with a neighbouring reader. Creation binds the views and builds the adapter and delete dialog;
 * then setupHeader wires the listeners and calls loadData, whose async result goes to renderData
 * to update the header cards, the list and the empty state. Row and child taps open comment, book
 * or achievement pages, start likes, or ask to delete through one shared dialog that reads
 * clickedPosition. EventBus events for likes, deletions, team and login changes, and period
 * changes noticed on resume or visibility, all feed back through the same load path.
 */
package com.jd.app.reader.tob.recommend.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.adapter.CircleCommonAdapter;
import com.jd.app.reader.tob.recommend.entity.ReadInfoBean;
import com.jd.app.reader.tob.recommend.entity.TobBaseInfoEntity;
import com.jd.app.reader.tob.recommend.entity.TobCircleNewResult;
import com.jd.app.reader.tob.recommend.entity.TobCommonInfoEntity;
import com.jd.app.reader.tob.recommend.event.DeleteCircleItemEvent;
import com.jd.app.reader.tob.recommend.event.GetNewCircleInfoEvent;
import com.jd.app.reader.tob.recommend.util.ReadTimeFormatter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.data.entity.bookdetail.ToastEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.request.bookdetail.BookDetailToLikeEvent;
import com.weltetia.app.reader.router.request.bookdetail.DeleteBookCommentEvent;
import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.accessibility.NotificationPermissionUtils;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.event.TeamUpdateEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.Waiter;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener only for the team icon; list taps go through the adapter
 * listeners instead.
 */
public class CircleNewFragment extends BaseFragment implements View.OnClickListener {
    private RoundedImageView teamIconView;
    private LinearLayout searchLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<TobCommonInfoEntity, BaseViewHolder> adapter;
    /**
     * Offset sent with each feed request: 0 on refresh, otherwise the number of items already
     * loaded, so with 20 rows loaded the next request asks from 20.
     */
    private int page;
    private View rootView;
    private BottomDialog deleteDialog;
    /**
     * Data index of the row whose delete control was tapped; it is set before the dialog shows and
     * read again by deleteComment and by its success callback.
     */
    private int clickedPosition;
    /**
     * Rank card, inflated once by createHeaderView and rebound on every refresh; it is child 0 of
     * the adapter's header layout.
     */
    private View headerView;
    /**
     * Period value sent with feed requests; 0 is treated as not yet known by onResume and
     * setUserVisibleHint.
     */
    private int userRole;
    /**
     * onClick proceeds only while isCancelled() returns true, so taps it does not allow are
     * dropped.
     */
    protected Waiter clickGuard = new IntervalTimer();
    /**
     * Comparison card, inflated once by createLastCard and added as the second header view, not as
     * an adapter footer.
     */
    private View footerView;

    /**
     * Set in onPause and never cleared, so onResume skips its period check only until the first
     * pause.
     */
    private boolean paused = false;
    /**
     * Dispatches taps on views inside a row by view id; the row entity is read before branching,
     * so position must be a valid data index.
     */
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            TobCommonInfoEntity infoEntity = (TobCommonInfoEntity) adapter.getData().get(position);
            // Guests are sent to login; otherwise the position is remembered and the confirmation
            // dialog decides whether deleteComment runs.
            if (id == R.id.comment_delete_tv) {
                if (!UserManager.getInstance().hasValidToken()) {
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    return;
                }
                clickedPosition = position;
                deleteDialog.show();
            } else if (id == R.id.bookLayout) {
                if (infoEntity != null && infoEntity.getEbookInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ebookId", infoEntity.getEbookInfo().getEbookId());
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
                }
            } else if (id == R.id.item_book_comments_reviewCounts_layout) {//评论
                if (UserManager.getInstance().canComment()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                            getResources().getString(R.string.unsupported_reply_str));
                } else {
                    onItemClicked(position);
                }
            } else if (id == R.id.item_book_comment_like_layout) {//赞
                if (!UserManager.getInstance().hasValidToken()) {
                    ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
                    return;
                }
                likeComment(position);
            }
        }
    };

    /**
     * Maps content type to a page: 1 opens comment detail, 2 and 4 open book detail, 3 opens the
     * achievement web page, and any other type does nothing.
     */
    private void openItemByType(int position) {
        TobCommonInfoEntity info = adapter.getData().get(position);
        int type = info.getContentType();
        if (type == 1) {//评论
            openCommentDetail(position);
        } else if (type == 2) {
            openBookDetail(info);
        } else if (type == 4) {
            openBookDetail(info);
        } else if (type == 3) {//成就
            openAchievementPage(info);
        }
    }

    /**
     * Shared failure handler for both delete request paths.
     */
    private void showErrorToast() {
        ToastUtils.showToast("");
    }

    /**
     * Shows the bundled team logo at once and swaps in the downloaded square logo when it arrives;
     * on load failure the default stays. Each call also reattaches the list listeners and starts a
     * first-page load, so a later call from refreshIfLoggedIn reloads the feed.
     */
    private void setupHeader() {
        if (UserManager.getInstance().getTeamInfo() != null) {
            teamIconView.setImageResource(R.mipmap.team_default_logo);
            PersonalCenterUserDetailInfoEntity.TeamBean teamInfo = UserManager.getInstance().getTeamInfo();
            ImageLoader.loadBitmap(getActivity(), teamInfo.getLogoSquare(), new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    teamIconView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_SEARCH_ACTIVITY);
            }
        });
        setupListeners();
        loadData(true);
    }

    /**
     * Swipe refresh asks for the first page, and load-more asks from the current offset. Plain row
     * clicks go to onItemClicked; child clicks go to the shared child listener.
     */
    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClicked(position);
            }
        });
        adapter.setOnItemChildClickListener(itemChildClickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //空闲状态下恢复加载图片
                    if (getActivity() != null) {
                        ImageLoader.resumeRequests(getActivity());
                    }
                } else {
                    //滑动的时候停止加载图片
                    if (getActivity() != null) {
                        ImageLoader.pauseRequests(getActivity());
                    }
                }
            }
        });
    }

    /**
     * The adapter starts with no data, so no row or header exists until renderData fills it.
     */
    private void setupRecycler() {
        adapter = new CircleCommonAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The cast expects the default item animator; turning off change animations lets
        // notifyItemChanged rebind a liked row in place rather than cross-fading it.
        final SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        //分割线
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(getContext(), 10.0F)));
        recyclerView.setAdapter(adapter);
        // Button code -2 only closes the dialog; -1 starts the delete for clickedPosition and then
        // closes it; any other code leaves the dialog open.
        deleteDialog = new BottomDialog(getActivity(), "", "", "", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int position) {
                if (position == -2) {
                    dialog.dismiss();
                } else if (position == -1) {
                    deleteComment();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Must run after the layout is inflated and before setupHeader, which uses these views and the
     * adapter that setupRecycler creates.
     */
    private void bindViews() {
        teamIconView = (RoundedImageView) rootView.findViewById(R.id.mTeamIcon);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.mSearchLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.mEmptyLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        setupRecycler();

        // Retry from the full-screen error state reloads from the first page.
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadData(true);
            }
        });
        teamIconView.setOnClickListener(this);
    }

    /**
     * Runs before bindViews and setupHeader so the first feed request already carries the current
     * period.
     */
    private void loadUserRole() {
        userRole = UserManager.getInstance().getCurrentPeriod();
    }

    /**
     * Acts only for team users; for anyone else the header and feed stay as they are.
     */
    private void refreshIfLoggedIn() {
        if (UserManager.getInstance().isTeamUser()) {
            setupHeader();
        }
    }

    /**
     * Content type 1 is deleted as a book comment by id; every other type goes through the
     * circle-item delete by item id. On success the row at clickedPosition is removed, and
     * removeItem bounds-checks it because the list may change while the request is pending.
     */
    private void deleteComment() {
        TobCommonInfoEntity info = adapter.getData().get(clickedPosition);
        if (info != null) {
            if (info.getContentType() == 1) {//评论
                DataRequest request = new DeleteBookCommentEvent(info.getId());
                request.setCallBack(new DeleteBookCommentEvent.DeleteBookCommentObserver(getActivity()) {
                    @Override
                    public void onSuccess(BookDeleteCommentResult.DeleteCommentEntity entity) {
                        removeItem(clickedPosition);
                    }

                    @Override
                    public void onFail(int errorType, String message) {
                        showErrorToast();
                    }
                });
                RequestDispatcher.dispatch(request);
            } else {
                DeleteCircleItemEvent deleteCircleItemEvent = new DeleteCircleItemEvent(info.getItemId());
                deleteCircleItemEvent.setCallBack(new DeleteCircleItemEvent.DeleteCircleItemCallback(getActivity()) {
                    @Override
                    public void onSuccess(Boolean entity) {
                        removeItem(clickedPosition);
                    }

                    @Override
                    public void onFail(int ret, String msg) {
                        showErrorToast();
                    }
                });
                RequestDispatcher.dispatch(deleteCircleItemEvent);
            }
        }
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The team icon is the only view routed here; taps are dropped unless clickGuard.isCancelled()
     * is true.
     */
    @Override
    public void onClick(View v) {
        if (!clickGuard.isCancelled()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mTeamIcon) {
            openRouterUrl("");
        }
    }

    /**
     * Reads the two string arguments stored under the keys that newInstance writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Order matters here: userRole is read first for the request, then the views and adapter are
     * bound, then setupHeader wires the listeners and fires the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_circle_new, container, false);
        loadUserRole();
        bindViews();
        setupHeader();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Team changes rerun the header setup, and with it a feed reload, through refreshIfLoggedIn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TeamUpdateEvent event) {
        refreshIfLoggedIn();
    }

    /**
     * Reapplies the status bar color and system UI each time the fragment is shown again after
     * being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setStatusBarColor(getResources().getColor(R.color.default_bg));
            applySystemUi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * After at least one pause, a changed period reloads from the first page, while a userRole
     * still at 0 is only filled in. For example, a stored 2 with a current period of 3 stores 3
     * and refreshes, while a stored 0 just becomes 3 with no reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            //周期变化时重新加载
            if (userRole == 0) {
                userRole = UserManager.getInstance().getCurrentPeriod();
            } else if (userRole != UserManager.getInstance().getCurrentPeriod()) {
                userRole = UserManager.getInstance().getCurrentPeriod();
                loadData(true);
            }
        }
    }

    /**
     * Same period check as onResume, run whenever the fragment is marked visible; it does not
     * depend on paused.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //周期变化时重新加载
            if (userRole == 0) {
                userRole = UserManager.getInstance().getCurrentPeriod();
            } else if (userRole != UserManager.getInstance().getCurrentPeriod()) {
                userRole = UserManager.getInstance().getCurrentPeriod();
                loadData(true);
            }
        }
    }

    /**
     * The bounds check guards against stale positions, since openItemByType and the pages it opens
     * do not check.
     */
    private void onItemClicked(int position) {
        if (adapter.getData() != null && position < adapter.getData().size()) {
            openItemByType(position);
        }
    }

    /**
     * 给评论点赞
     */
    private void likeComment(final int position) {
        if (!UserManager.getInstance().hasValidToken()) {
            ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
            return;
        }
        // Sends the like request with -1 as the first argument and the row's comment id; nothing
        // is sent for an out-of-range position.
        if (adapter.getData() != null && position < adapter.getData().size()) {
            DataRequest request = new BookDetailToLikeEvent
                    (-1L, adapter.getData().get(position).getId());
            request.setCallBack(new BookDetailToLikeEvent
                    .BookDetailToLikeObserver
                    (getActivity()) {

                @Override
                public void onSuccess(BookDetailCommentLikeResult.DataBean dataBean) {
                    // The list may be refreshed or trimmed before the reply arrives, so the row is
                    // updated only if the same index still holds the comment the server answered
                    // for. Count and like state come from the server rather than being toggled
                    // locally.
                    if (adapter.getData() != null && position < adapter.getData().size()
                            && adapter.getData().get(position).getId() == dataBean.getCommentId()) {
                        TobBaseInfoEntity info = adapter.getData().get(position);
                        info.setLikeCount(dataBean.getLikeCount());
                        info.setLike(dataBean.getLike());

                        try {
                            // The adapter position is the data index plus one, stepping over the
                            // header layout row that renderData places ahead of the items.
                            adapter.notifyItemChanged(position + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(int errorType, String message) {
                    // Failure shows only a throttled cannot-connect message, and the row stays
                    // unchanged.
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                            "网络连接不上，请稍后再试");
                }
            });
            RequestDispatcher.dispatch(request);
        }
    }


    /**
     * Login changes go through the same team-user check as team updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        refreshIfLoggedIn();
    }

    /**
     * Precondition: the entity must carry ebook info, because its id is read without a check.
     */
    private void openBookDetail(TobCommonInfoEntity info) {
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", info.getEbookInfo().getEbookId());
        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
    }

    /**
     * Fills the comparison card with the neighbouring reader's photo, name and rank, a
     * minutes-needed message with the number highlighted, and that reader's reading time split
     * into a number and a unit label.
     */
    private void bindLastRankItem(View view, ReadInfoBean data) {
        if (view != null && data != null) {
            ImageLoader.displayImage((ImageView) view.findViewById(R.id.photo_iv), data.getLastImageUrl(),
                    DefaultImages.headPhotoConfig(), null);
            TextView lastNameTv = view.findViewById(R.id.lastNameTv);
            lastNameTv.setText(data.getLastName());
            TextView rankTv = view.findViewById(R.id.rankingNumberTv);
            rankTv.setText(String.valueOf(data.getLastRank()));
            // differ is divided by 60 into whole minutes with a floor of one, so a differ of 150
            // shows 2 and a differ of 30 shows 1 rather than 0.
            int minute = data.getDiffer() / 60;
            minute = minute > 0 ? minute : 1;

            String strFormat;
            // Rank 1 uses the wording that the other reader needs N more minutes to pass you; any
            // other rank says you need N more minutes to pass them.
            if (data.getRank() == 1) {
                strFormat = "TA再读%d分钟就可以超过你了";
            } else {
                strFormat = "再读%d分钟就可以超过TA了";
            }
            String needStr = String.format(strFormat,minute);
            SpannableString spanString = new SpannableString(needStr);

            // Neither template has digits before %d, so indexOf lands on the inserted number and
            // the span covers exactly its digits.
            int start = needStr.indexOf(String.valueOf(minute));
            int end = start + String.valueOf(minute).length();
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
            spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView needTextTv = view.findViewById(R.id.needTimeTv);
            needTextTv.setText(spanString);

            // lastLength is split into whole minutes, then into hours and leftover minutes. 1500
            // gives needMin 25, hour 0 and min 25, so 25 is shown. 30 gives needMin 0, so the
            // second branch shows 1. 4000 gives needMin 66 and hour 1, and a length of 0 matches
            // neither earlier branch; both of these fall through to ReadTimeFormatter.
            long needMin = data.getLastLength() / 60;
            long hour = needMin / 60;
            long min = needMin % 60;
            String readingTime = "";
            StringBuilder markStr = new StringBuilder("");
            if (hour == 0 && min > 0) {
                readingTime = String.valueOf(min);
                markStr.append("");
            } else if (data.getLastLength()>0 && needMin ==0 && hour == 0){
                readingTime = "1";
                markStr.append("");
            } else {
                readingTime = ReadTimeFormatter.format(data.getLastLength());
                if (readingTime.endsWith("")){
                    readingTime = readingTime.replace("","");
                    markStr.append("");
                }
                markStr.append("");
            }
            // The mark text always ends with a closing parenthesis after whichever unit label was
            // appended.
            markStr.append(")");
            TextView readingTimeTv = view.findViewById(R.id.readingTimeTv);
            readingTimeTv.setText(readingTime);

            TextView readingMarkTimeTv = view.findViewById(R.id.readingTimeMarkTv);
            readingMarkTimeTv.setText(markStr.toString());
        }
    }

    /**
     * Passes the row's ebook id, data position and comment id to the review detail list page with
     * replies hidden; the row must carry ebook info.
     */
    private void openCommentDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", adapter.getData().get(position).getEbookInfo().getEbookId());
        //            存放position
        bundle.putInt("TAG_BOOK_COMMENT_POSITION", position);
        bundle.putBoolean("TAG_BOOK_COMMENT_SHOW_REPLY", false);
        bundle.putLong("TAG_BOOK_COMMENT_ID", adapter.getData().get(position).getId());
        bundle.putBoolean("TAG_BOOK_COMMENT_SHOW_REPLY", false);
        bundle.putInt("TAG_COMMENT_DETAIL_FROM", 4);
        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_BOOKREVIEW_DETAIL_LIST_ACTIVITY, bundle);
    }

    /**
     * 点赞数消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent event) {
        // Only type 1 events are applied; all other types are ignored.
        if (event.getType() == 1) {
            if (adapter != null && adapter.getData() != null) {
                TobBaseInfoEntity result = null;
                // The event's position is trusted only if that row still has the event's comment
                // id. Otherwise the list is scanned, and the event position is rewritten to the
                // first row with that id, so later rows sharing the id are never touched.
                if (event.getPosition() >= 0 && event.getPosition() < adapter.getData().size()) {
                    result = adapter.getData().get(event.getPosition());
                }
                if (result == null || result != null &&
                        result.getId() != event.getCommentId()) {//位置变化后匹配id重新定位
                    int resultSize = adapter.getData().size();
                    for (int i = 0; i < resultSize; i++) {
                        TobCommonInfoEntity bookReviewInfo = adapter.getData().get(i);
                        if (bookReviewInfo != null) {
                            if (bookReviewInfo.getId() == event.getCommentId()) {
                                event.setPosition(i);
                                result = adapter.getData().get(event.getPosition());
                                break;
                            }
                        }
                    }
                }

                // Applies only when a row with the matching id was found. Like and reply counts
                // are copied only when non-empty, the like flag is always taken from the event,
                // and the notify index adds one for the header row.
                if (result != null && (result == null || result.getId() == event.getCommentId())) {
                    if (!StringUtil.isEmpty(event.getLikeCount()))
                        result.setLikeCount(event.getLikeCount());
                    if (!StringUtil.isEmpty(event.getReplyCount()))
                        result.setReplyCount(event.getReplyCount());
                    result.setLike(event.isLike());
                    adapter.notifyItemChanged(event.getPosition() + 1);
                }
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CircleNewFragment.
     */
    public static CircleNewFragment newInstance(String param1, String param2) {
        // Stores both parameters under the keys that onCreate reads back.
        CircleNewFragment fragment = new CircleNewFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * rise 0 hides the arrow, 1 shows up, 2 shows down and 3 shows level; any other value leaves
     * the icon visible with whatever background it already had.
     */
    private void setRiseIcon(View view, ReadInfoBean data) {
        int rise = data.getRise();
        ImageView sortStatusIv = view.findViewById(R.id.sortStatusIv);
        sortStatusIv.setVisibility(View.VISIBLE);
        if (rise == 0) {
            sortStatusIv.setVisibility(View.GONE);
        } else if (rise == 1) {//升
            sortStatusIv.setBackgroundResource(R.mipmap.icon_ranking_status_up);
        } else if (rise == 2) {//降
            sortStatusIv.setBackgroundResource(R.mipmap.icon_ranking_status_down);
        } else if (rise == 3) {//平
            sortStatusIv.setBackgroundResource(R.mipmap.icon_ranking_status_equality);
        }
    }

    /**
     * Builds the achievements URL with the entity's encrypted pin as the encpin query value,
     * appended as is. It opens the URL in the immersive web page with a dark status-bar mode and
     * an immersion alpha height of 62.
     */
    private void openAchievementPage(TobCommonInfoEntity info) {
        //成就秀
        StringBuilder builder = new StringBuilder(ApiUrls.achievementsListUrl)
                .append("?")
                .append("encpin=")
                .append(info.getEncryptPin());
        Bundle bundle = new Bundle();
        bundle.putString("url", builder.toString());
        bundle.putBoolean("isImmersionMode", true);
        bundle.putString("immersionStatusColorMode", "dark");
        bundle.putInt("immersionAlphaHeight", 62);
        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_WEBVIEW_ACHIEVEMENT_ACTIVITY, bundle);
    }

    /**
     * Inflates the card once and reuses it, so a refresh rebinds the same view; the caller must
     * still add the returned view to the adapter.
     */
    private View createLastCard(ReadInfoBean data) {
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.circle_card_last_layout, null, false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrlPage("");
                }
            });
        }
        bindLastRankItem(footerView, data);
        return footerView;
    }

    /**
     * Resolves the address through an OpenExperienceEvent and launches the activity tag with the
     * extras the router returns; failures are ignored.
     */
    private void openUrlPage(String url) {
        OpenExperienceEvent openBookEvent = new OpenExperienceEvent();
        openBookEvent.setExperience(url);
        openBookEvent.setCallBack(new OpenBookEvent.OpenBookCallback(this) {

            @Override
            public void onSuccess(RouteTarget result) {
                ActivityTag tag = result.getTag();
                Bundle bundle = result.getExtras();
                ActivityLauncher.startActivity(getActivity(), tag, bundle);
            }

            @Override
            public void onFail(int errorType, String msg) {
            }
        });
        RequestDispatcher.dispatch(openBookEvent);
    }

    /**
     * Any deleted-comment event reloads the first page; type 3 also offers the
     * notification-permission prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentDeletedEvent event) {
        loadData(true);
        if (event.getType() == 3) {
            showToastDialog(getActivity(), new ToastEntity("评论发布成功", "开启系统通知权限，就能及时看到书友的回复", "", "", ""));
        }
    }

    /**
     * @param isRefresh true为下拉刷新,false为加载更多
     */
    private void loadData(boolean isRefresh) {
        // Refresh asks for offset 0; load-more uses the current data size, or 0 if the adapter has
        // no list. Success and failure both go to renderData, failure with null, and both are
        // dropped once the fragment is destroyed.
        if (isRefresh) {
            setPage(0);
        } else {
            if (adapter.getData() != null) {
                setPage(adapter.getData().size());
            } else {
                setPage(0);
            }
        }
        DataRequest request = new GetNewCircleInfoEvent(getPage(),userRole);
        request.setCallBack(new GetNewCircleInfoEvent.GetNewCircleInfoCallback(getActivity()) {

            @Override
            public void onSuccess(TobCircleNewResult.DataBean entity) {
                if (!isFragmentDestroyed()) {
                    renderData(entity, isRefresh);
                }
            }

            @Override
            public void onFail(int errorType, String message) {
                if (!isFragmentDestroyed()) {
                    renderData(null, isRefresh);
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * The full-screen status is hidden and the refresh spinner stopped before anything else, so
     * every outcome clears them.
     */
    private void renderData(TobCircleNewResult.DataBean entity, boolean isRefresh) {
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null result on refresh hides the list and shows the no-network state; a null result on
        // load-more marks that load as failed so the adapter can retry it.
        if (entity == null && isRefresh) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            emptyLayout.setPadding(0, 0, 0, 0);
            return;
        } else if (entity == null) {
            adapter.loadMoreFail();
            return;
        }

        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Header cards are rebuilt only on refresh with readInfo. Inside the adapter's header
        // layout, child 0 is the rank card and child 1 the comparison card.
        if (isRefresh && entity.getReadInfo() != null) {
            // With no reading length only the rank card stays: it is created on the first refresh,
            // and on later ones it is rebound and any second child is removed.
            if (entity.getReadInfo().getLength() == 0) {
                //只保留排名卡，移除"最后一次"卡
                if (adapter.getHeaderLayoutCount() == 0) {
                    adapter.setHeaderView(createHeaderView(entity.getReadInfo()));
                } else {
                    bindRankItem(headerView, entity.getReadInfo());
                    if (adapter.getHeaderLayout() != null && adapter.getHeaderLayout().getChildCount() > 1) {
                        adapter.getHeaderLayout().removeViewAt(1);
                    }
                }
            } else {
                // A single child means the comparison card was removed earlier, so footerView is
                // rebound by createLastCard and added back. Otherwise each card is created on
                // first use or rebound in place.
                if (adapter.getHeaderLayout() != null && adapter.getHeaderLayout().getChildCount() == 1) {
                    bindRankItem(headerView, entity.getReadInfo());
                    adapter.addHeaderView(createLastCard(entity.getReadInfo()));
                } else {
                    if (headerView == null) {
                        adapter.setHeaderView(createHeaderView(entity.getReadInfo()));
                    } else {
                        bindRankItem(headerView, entity.getReadInfo());
                    }
                    if (footerView == null) {
                        adapter.addHeaderView(createLastCard(entity.getReadInfo()));
                    } else {
                        bindLastRankItem(footerView, entity.getReadInfo());
                    }
                }
            }
        }
        // Refresh replaces the list and load-more appends; a missing item list leaves the data as
        // it is.
        if (entity.getCircleInfo() != null && entity.getCircleInfo().getItems() != null) {
            if (isRefresh) {
                adapter.setNewData(entity.getCircleInfo().getItems());
            } else {
                adapter.addData(entity.getCircleInfo().getItems());
            }
        }
        if (adapter.getData().size() == 0 && isRefresh) {
            // When the header layout has children, the empty view goes inside the adapter with
            // header-and-empty enabled so the cards remain above it; without them the
            // fragment-level empty layout is used.
            if (adapter.getHeaderLayout() != null && adapter.getHeaderLayout().getChildCount() > 0 && getActivity() != null) {
                //有头部时空视图交给适配器显示
                EmptyLayout emptyLayout = new EmptyLayout(getActivity());
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "还没有发表任何动态~");
                adapter.setHeaderAndEmpty(true);
                adapter.setEmptyView(emptyLayout);
            } else {
                emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "还没有发表任何动态~");
            }
        }
        // Paging ends when there is no circle info or the loaded rows reach the reported total.
        // With a total of 25, 25 rows end loading, while 20 rows only complete this page and allow
        // another request.
        if (entity.getCircleInfo() == null || adapter.getData().size() >= entity.getCircleInfo().getTotal()) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Out-of-range positions are ignored.
     */
    private void removeItem(int position) {
        if (position >= 0 && position < adapter.getData().size()) {
            adapter.remove(position);
        }
    }

    /**
     * Inflates the rank card once, reuses it afterwards and rebinds it with the latest data on
     * every call.
     */
    private View createHeaderView(ReadInfoBean data) {
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.circle_card_header_layout, null, false);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrlPage("");
                }
            });
        }
        bindRankItem(headerView, data);
        return headerView;
    }

    /**
     * The rank arrow and number appear only when there is reading length. The seven-day time is
     * formatted with userRole, and ranks 1 to 3 get their crown image while other ranks hide it.
     */
    private void bindRankItem(View view, ReadInfoBean data) {
        if (view == null || data == null) {
            return;
        }
        if (data.getLength() > 0) {
            setSortVisibility(view, View.VISIBLE);
            setRiseIcon(view, data);
        } else {
            setSortVisibility(view, View.GONE);
        }
        ImageLoader.displayImage((ImageView) view.findViewById(R.id.photo_iv), data.getImageUrl(),
                DefaultImages.headPhotoConfig(), null);
        TextView nameTv = view.findViewById(R.id.nameTv);
        nameTv.setText(data.getName());
        TextView readTimeForLastSevenTv = view.findViewById(R.id.readingTimeForLastSevenDayTv);
        readTimeForLastSevenTv.setText(ReadTimeFormatter.format(userRole, data.getLength()));
        TextView sortNumTv = view.findViewById(R.id.sortNumberTv);
        sortNumTv.setText(String.valueOf(data.getRank()));
        ImageView crownIv = view.findViewById(R.id.crownIv);
        crownIv.setVisibility(View.VISIBLE);
        if (data.getRank() == 1) {
            crownIv.setBackgroundResource(R.mipmap.icon_crown);
        } else if (data.getRank() == 2) {
            crownIv.setBackgroundResource(R.mipmap.icon_crown2);
        } else if (data.getRank() == 3) {
            crownIv.setBackgroundResource(R.mipmap.icon_crown3);
        } else {
            crownIv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the arrow, the rank label and the rank number together.
     */
    private void setSortVisibility(View view, int visible) {
        if (view == null) return;
        view.findViewById(R.id.sortStatusIv).setVisibility(visible);
        view.findViewById(R.id.sortNumberMarkTv).setVisibility(visible);
        view.findViewById(R.id.sortNumberTv).setVisibility(visible);
    }

    /**
     * Same routing as openUrlPage; used by the team icon.
     */
    private void openRouterUrl(String url) {
        OpenExperienceEvent openBookEvent = new OpenExperienceEvent();
        openBookEvent.setExperience(url);
        openBookEvent.setCallBack(new OpenBookEvent.OpenBookCallback(this) {

            @Override
            public void onSuccess(RouteTarget result) {
                ActivityTag tag = result.getTag();
                Bundle bundle = result.getExtras();
                ActivityLauncher.startActivity(getActivity(), tag, bundle);
            }

            @Override
            public void onFail(int resultCode, String msg) {
            }
        });
        RequestDispatcher.dispatch(openBookEvent);
    }

    /**
     * Shows the prompt only if both arguments are non-null, the permission check applies and
     * notifications are off. Button -1 opens notification settings, -3 reports an event, and every
     * button dismisses the dialog.
     */
    public void showToastDialog(final Activity fragmentActivity, ToastEntity toastEntity) {
        if (fragmentActivity != null && toastEntity != null
                && NotificationPermissionUtils.shouldCheckPermission()
                && !NotificationPermissionUtils.isNotificationEnabled(fragmentActivity)) {
            BottomDialog bottomDialog = new BottomDialog(fragmentActivity
                    , toastEntity.getTitle(), toastEntity.getContent()
                    , toastEntity.getConfirm(), toastEntity.getCancel()
                    , toastEntity.getNeutral(), new BottomDialogListener() {

                @Override
                public void onButtonClick(BottomDialogBase dialog, int position) {
                    if (position == -1) {
                        NotificationPermissionUtils.openNotificationSettings(fragmentActivity);
                    } else if (position == -3) {
                        NotificationPermissionUtils.reportPermissionEvent("");
                    }
                    dialog.dismiss();
                }
            });
            bottomDialog.show();
        }
    }

    /**
     * Adds the given pixel gap below each child, header cards included; setupRecycler passes 10dp
     * converted to pixels.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
