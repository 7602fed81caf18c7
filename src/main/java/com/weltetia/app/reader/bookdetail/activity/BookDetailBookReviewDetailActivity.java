/*
 * Shows one book review with its book, like, delete and share actions, a paged and sortable list
 * of replies, and a reply editor that keeps unsent text as a draft. onCreate runs readIntent,
 * initViews, initSwipeRefresh and loadReviews in that order. loadReviews and loadMoreReplies send
 * the same request with a different offset, and both hand the result to bindResult, which fills
 * the header views and the adapter. Sending a reply goes through showReplyEditor, submitReply,
 * insertLocalReply and resetReplyInput, while the like, reply and delete paths keep commentInfo
 * current so that the EventBus events posted from here carry the latest counts.
 */
package com.weltetia.app.reader.bookdetail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.ThrottleHelper;
import com.weltetia.app.reader.bookdetail.comment.BookCommentAdapter;
import com.weltetia.app.reader.bookdetail.comment.callback.CommentItemCallback;
import com.weltetia.app.reader.bookdetail.comment.helper.CommentItemPresenter;
import com.weltetia.app.reader.bookdetail.business.BookToastDialog;
import com.weltetia.app.reader.bookdetail.entity.BookCommentReplyResultEntity;
import com.weltetia.app.reader.bookdetail.entity.BookReviewDetailAndReplyListResult;
import com.weltetia.app.reader.bookdetail.event.BookCommentSendReplyParam;
import com.weltetia.app.reader.bookdetail.event.BookReviewDetailAndReplyListParam;
import com.weltetia.app.reader.bookdetail.notedraft.TextHelper;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.data.entity.bookdetail.BookReviewShareEntity;
import com.weltetia.app.reader.data.entity.bookdetail.ToastEntity;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.res.views.NodataView;
import com.weltetia.app.reader.res.views.SlidingPopupWindow;
import com.weltetia.app.reader.res.views.loadmore.LoadMoreView;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.request.bookdetail.BookDetailToLikeEvent;
import com.weltetia.app.reader.router.request.bookdetail.DeleteBookCommentEvent;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.event.CommentLikeEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.KeyboardUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Works as its own click listener for most header and reply-panel views, so onClick dispatches on
 * the view id, while the sort popup, the to-top button and list rows use their own listeners.
 * Fields set from the intent (ebookId, commentId, replyId and the others) are read through getters
 * by the request builders, and commentInfo and ebookInfo stay null until the first successful
 * load.
 */
public class BookDetailBookReviewDetailActivity extends BaseActivity implements View.OnClickListener {
    private BaseQuickAdapter adapter;
    /**
     * Scroll target applied once after a refresh succeeds, then reset to NO_POSITION so later
     * refreshes do not jump.
     */
    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private EmptyLayout emptyLayout;
    private RelativeLayout contentLayout;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView backImage;
    private ImageView shareImage;

    private TextView sortSelectionTv;
    private TextView sortByChapterTv;
    private TextView sortByTimeTv;
    private LinearLayout mainInfoLayout;
    private LinearLayout topBarLayout;

    private BookReviewDetailAndReplyListResult.DataBean.EbookInfoBean ebookInfo;
    private BookReviewDetailAndReplyListResult.DataBean.CommentInfoBean commentInfo;

    private RoundedImageView avatarImage;
    private TextView nicknameTv;
    private ImageView vipImage;
    private TextView levelTv;
    private RatingBar ratingBar;
    private TextView contentTv;
    private ImageView coverImage;
    private ImageView bookTypeImage;
    private TextView bookNameTv;
    private TextView authorTv;
    private RelativeLayout bookLayout;
    private TextView beforeDaysTv;
    private TextView deleteTv;
    private LinearLayout reviewCountsLayout;
    private ImageView likeImage;
    private TextView likeTv;
    private LinearLayout likeLayout;
    private TextView replyCountTv;
    private TextView loadAllReviewTv;
    private RelativeLayout loadAllReviewLayout;

    /**
     * what code of the Message that afterTextChanged posts to TextHandler, used to tell it apart
     * from any other message.
     */
    private static final int MSG_TEXT_CHANGED = 10001;
    private long ebookId;
    /**
     * Id of the review shown here, taken from the intent extra TAG_BOOK_COMMENT_ID, where -1 means
     * the extra was missing.
     */
    private long commentId;
    /**
     * Reply to jump to when the screen opens. A value above 0 turns on the scroll-to-reply and
     * "load all" logic in bindResult, and loadReviews sets it to -1 once the server reports that
     * the reply is gone.
     */
    private long replyId;

    /**
     * Reply total from the last response, compared with the adapter size to decide whether paging
     * has ended.
     */
    private int totalCount;
    private int commentPosition;
    /**
     * Offset sent with each request: 0 for a refresh, the current adapter size when loading more.
     */
    private int loadedCount;
    /**
     * Origin code from the intent; the value 5 stops the book area from opening the book detail
     * page.
     */
    private int commentFrom;
    private boolean showReply;
    /**
     * Id of the item being replied to: the review itself or one reply. It is both the target id
     * sent by submitReply and half of the draft storage key.
     */
    private long draftId;

    private CommentItemPresenter replyHelper;
    /**
     * Adapter position of the reply being answered, or -1 when the review itself is answered.
     */
    private int replyIndex;
    private FloatingActionButton toTopButton;
    /**
     * Page size sent with every request, so loadMoreReplies asks for 20 items starting at the
     * current adapter size.
     */
    private int pageSize = 20;

    /**
     * Book status from the intent, default 1. The value 2 greys the share icon and blocks sharing.
     */
    private int ebookStatus;

    private TextView sendToReplyTv;
    private RelativeLayout sendReplyLayout;
    private EditText replyEditText;

    /**
     * Flipped both by the sort label's click handler and by the popup's dismiss listener, so a
     * show followed by its dismiss leaves it false again.
     */
    private boolean sortPopupShown;
    private PopupWindow sortPopup;
    /**
     * 1 stands for the label "按顺序" and 0 for "按倒序". It is sent with every list request and saved
     * by applySort.
     */
    private int sortType;

    private CoordinatorLayout rootLayout;
    /**
     * Makes sure the "load all" bar is shown at most once for a given screen instance.
     */
    private boolean loadAllShown;
    private ConstraintLayout sendToReplyLayout;
    /**
     * Draft id the editor was last opened for; showReplyEditor keeps the typed text only when it
     * matches the new target.
     */
    private long lastCommentId;

    private TextView wordCountTv;

    private TextView sendReplyButton;
    /**
     * Reply index already scrolled to. While it is 0, bindResult still scrolls on a refresh.
     */
    private int scrolledReplyIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must run before initViews, because initViews reads ebookStatus for the share
        // icon. initViews must run before loadReviews, which needs the adapter it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_book_review_detail);
        readIntent();
        initViews();
        initSwipeRefresh();
        loadReviews();
    }

    /**
     * Builds the drop-down with the two sort choices anchored under sortSelectionTv. It must be
     * called after sortSelectionTv is found, which initViews ensures by calling it near its end.
     */
    private void initSortPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_notes_list_sort_layout, null, false);
        sortByChapterTv = contentView.findViewById(R.id.sort_type_by_chapter);
        sortByTimeTv = contentView.findViewById(R.id.sort_type_by_time);
        sortByChapterTv.setText("按顺序");
        sortByTimeTv.setText("按倒序");
        // Width is a fixed dimension resource and height wraps its content.
        sortPopup = new SlidingPopupWindow(getResources().getDimensionPixelSize(R.dimen.dimen_100), ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setTouchable(true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(16777215));
        sortPopup.setContentView(contentView);
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup,
        // which fires the dismiss listener that restores the down arrow.
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The click that opened the popup set the flag to true, so this flip brings it
                // back to false when the popup closes.
                sortPopupShown = !sortPopupShown;
                Drawable drawable = getResources().getDrawable(R.drawable.res_arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortSelectionTv.setCompoundDrawables(null, null, drawable, null);
            }
        });
        sortByChapterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the sort during a pull-to-refresh is refused with a toast, so two full
                // reloads never run at once.
                if (swipeRefreshLayout.isRefreshing()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),"获取评论中，请稍后！");
                    return;
                }
                sortType = 1;
                applySort();
            }
        });
        sortByTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeRefreshLayout.isRefreshing()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),"获取评论中，请稍后！");
                    return;
                }
                sortType = 0;
                applySort();
            }
        });
        this.sortSelectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortPopupShown) {
                    Drawable drawable = getResources().getDrawable(R.drawable.res_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sortSelectionTv.setCompoundDrawables(null, null, drawable, null);
                    // The negative x offset shifts the popup left of the label's left edge by
                    // dimen_30.
                    int oft = getResources().getDimensionPixelSize(R.dimen.dimen_30);
                    sortPopup.showAsDropDown(sortSelectionTv, -oft, 0);
                }
                sortPopupShown = !sortPopupShown;
            }
        });
        // The screen always starts with sortType 1, whatever applySort saved earlier, and
        // updateSortState then paints the labels to match.
        sortType = 1;
        updateSortState();
    }

    /**
     * Looks up every header, list and reply-panel view, wires their listeners, then builds the
     * list and the sort popup and sets the starting visibility. The helpers called at the end rely
     * on the fields assigned above them.
     */
    private void initViews() {
        backImage = findViewById(R.id.backToolsBar);
        shareImage = findViewById(R.id.shareToolsBar);

        Toolbar toolbar = findViewById(R.id.toolBar);
        CollapsingToolbarLayout ctl = findViewById(R.id.toolbar_layout);

        //用户信息开始
        avatarImage = findViewById(R.id.photo_iv);
        nicknameTv = findViewById(R.id.user_nikename_tv);
        vipImage = findViewById(R.id.vip_mark_iv);
        levelTv = findViewById(R.id.level_mark_tv);
        LinearLayout levelAndVipLayout = findViewById(R.id.top_info_layout);
        ratingBar = findViewById(R.id.mRatingbar);
        //用户信息结束

        //评论内容开始
        ConstraintLayout parentLayout = findViewById(R.id.book_review_detail_user_info_layout);
        contentTv = findViewById(R.id.book_review_detail_review_content_tv);
        //评论内容结束

        //评论书籍信息开始
        coverImage = findViewById(R.id.books_cover_iv);
        bookTypeImage = findViewById(R.id.books_type_iv);
        bookNameTv = findViewById(R.id.books_name_tv);
        authorTv = findViewById(R.id.author_tv);
        bookLayout = findViewById(R.id.book_layout);
        //评论书籍信息结束

        //底部区域
        beforeDaysTv = findViewById(R.id.item_bookdetail_book_review_before_days);
        deleteTv = findViewById(R.id.item_bookdetail_book_review_delete_txt);
        ImageView reviewCountImg = findViewById(R.id.item_bookdetail_book_review_reviewCounts_img);
        TextView reviewCountTxt = findViewById(R.id.item_bookdetail_book_review_reviewCounts_txt);
        reviewCountsLayout = findViewById(R.id.item_bookdetail_book_review_reviewCounts_layout);

        likeImage = findViewById(R.id.item_bookdetail_book_review_like_img);
        likeTv = findViewById(R.id.item_bookdetail_book_review_like_txt);
        likeLayout = findViewById(R.id.item_bookdetail_book_review_like_layout);
        //底部区域结束
        //回复内容
        RelativeLayout commentLayout = findViewById(R.id.comment_layout);
        RelativeLayout mainInfoLayout2 = findViewById(R.id.book_review_detail_main_info_layout);
        replyCountTv = findViewById(R.id.book_review_reply_counts_tag);
        sortSelectionTv = findViewById(R.id.book_review_list_sort_show_selection_tv);
        topBarLayout = findViewById(R.id.book_review_topbar_layout);
        loadAllReviewTv = findViewById(R.id.bookdetail_get_all_review_tv);
        loadAllReviewLayout = findViewById(R.id.bookdetail_get_all_review_layout);
        //回复内容结束
        appBarLayout = findViewById(R.id.app_bar);
        recyclerView = findViewById(R.id.rv_list);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Pull-to-refresh spinner travels from 20 px to 200 px below the top, scaled.
        swipeRefreshLayout.setProgressViewOffset(true, 20, 200);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The app bar reports offset 0 only when fully expanded, so refresh is allowed
                // only then. A downward drag inside a collapsed header expands the header instead
                // of starting a reload.
                if (i >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        emptyLayout = findViewById(R.id.emptyLayout);
        contentLayout = findViewById(R.id.mRelativeLayout);
        toTopButton = findViewById(R.id.toTop);
        sendToReplyTv = findViewById(R.id.send_to_reply);
        sendReplyLayout = findViewById(R.id.sendReplyLayout);
        replyEditText = findViewById(R.id.replyContentEt);
        rootLayout = findViewById(R.id.allLayout);
        sendReplyButton = findViewById(R.id.sendReplyBtn);
        // The send button starts unclickable. Its enabled state is then driven by updateWordCount
        // from the text length.
        sendReplyButton.setClickable(false);
        wordCountTv = findViewById(R.id.inputContentWordCountTv);
        addTextWatcher(replyEditText);
        // Sets the counter and button state for an empty box before anything is typed.
        updateWordCount("");
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // The retry control of the error view hides the error view and reloads from offset
                // 0.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                loadReviews();
            }
        });
        toTopButton.hide();
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the header first and scrolls the list 100 ms later, so the two
                // animations do not fight each other.
                appBarLayout.setExpanded(true, true);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                        toTopButton.hide();
                    }
                }, 100);
            }
        });
        sendToReplyLayout = findViewById(R.id.send_to_reply_layout);

        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        ratingBar.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        // This replaces the listener set just above, so taps on the to-top button reach onClick,
        // where the toTop branch is empty.
        toTopButton.setOnClickListener(this);
        sendToReplyTv.setOnClickListener(this);
        sendReplyLayout.setOnClickListener(this);
        loadAllReviewTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        loadAllReviewLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);

        sendReplyButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        reviewCountsLayout.setOnClickListener(this);
        mainInfoLayout = findViewById(R.id.book_review_detail_main_info_linearLayout);
        // Status 2 swaps the share icon for the disabled one. onClick checks the same status and
        // refuses to share.
        if (getEbookStatus() == 2) {
            shareImage.setBackgroundResource(R.mipmap.icon_navbar_share_off);
        }
        // Hides the review body and reply entry until the first load succeeds and loadReviews
        // shows them again.
        setReplyViewsVisible(false);
        initRecyclerView();
        initSortPopup();
        updateReplyPanelVisibility();
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    public void setCommentFrom(int commentFrom) {
        this.commentFrom = commentFrom;
    }

    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
    }

    public void setEbookStatus(int ebookStatus) {
        this.ebookStatus = ebookStatus;
    }

    public void setReplyIndex(int replyIndex) {
        this.replyIndex = replyIndex;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    /**
     * Static, holding the activity only through a WeakReference, so a pending message does not
     * keep a finished activity reachable. A message that arrives after the activity has been
     * collected is ignored.
     */
    private static class TextHandler extends Handler {
        WeakReference<BookDetailBookReviewDetailActivity> activity;

        TextHandler(BookDetailBookReviewDetailActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BookDetailBookReviewDetailActivity act = activity.get();
            if (act != null) {
                if (msg.what == MSG_TEXT_CHANGED) {
                    // The text is a String copied in afterTextChanged, so the counter shows the
                    // content as it was when the message was posted.
                    String value = (String) msg.obj;
                    act.updateWordCount(value);
                }
            }
            super.handleMessage(msg);
        }
    }

    private TextHandler textHandler = new TextHandler(this);

    /**
     * Derives the counter visibility, the send button state and the counter text from the length
     * alone. For example, 135 characters shows "135/140" in the main color with send enabled; 145
     * shows "-5" in tomato with send disabled; an empty string hides the counter and disables send
     * but leaves the counter text unchanged.
     */
    public void updateWordCount(String content) {
        //显示字数统计
        if (content.length() <= 130 && wordCountTv.getVisibility() == View.VISIBLE) {
            wordCountTv.setVisibility(View.GONE);
        } else if (content.length() > 130 && wordCountTv.getVisibility() == View.GONE) {
            wordCountTv.setVisibility(View.VISIBLE);
        }

        //设置按钮状态
        if (content.length() == 0 || content.length() > 140) {
            if (sendReplyButton.isEnabled()) {
                sendReplyButton.setEnabled(false);
            }
        } else if (content.length() > 0 && content.length() <= 140) {
            if (!sendReplyButton.isEnabled()) {
                sendReplyButton.setEnabled(true);
            }
        }
        //设置字数显示颜色
        if (content.length() <= 140 && content.length() > 0) {
            wordCountTv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.main_text_color));
            wordCountTv.setText(String.format("%d/%d", content.length(), 140));
        } else if (content.length() > 0) {
            wordCountTv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.tomato));
            wordCountTv.setText(String.format("%d", 140 - content.length()));
        }
    }

    /**
     * Passes TextHelper.showMessage the same key that saveDraft and restoreDraft use, the user pin
     * combined with the current draftId.
     */
    private void clearDraft() {
        TextHelper.showMessage(TextHelper.concat(UserManager.getInstance().getPin(), getDraftId()));
    }

    /**
     * **save draft
     */
    private void saveDraft() {
        if (replyEditText != null) {
            String note = replyEditText.getText().toString();
            // Empty text is not written, so closing an emptied editor leaves any earlier draft for
            // this target in place.
            if (!StringUtil.isEmpty(note)) {
                TextHelper.savePair(TextHelper.concat(UserManager.getInstance().getPin(), getDraftId()), note);
            }
        }
    }

    /**
     * *restore draft
     */
    private void restoreDraft() {
        // Runs at the end of showReplyEditor, so a stored draft replaces whatever the editor kept
        // or cleared just before.
        String note = TextHelper.readOrEmpty(TextHelper.concat(UserManager.getInstance().getPin(), getDraftId()));
        if (!StringUtil.isEmpty(note)) {
            if (replyEditText != null) {
                replyEditText.setText(note);
                replyEditText.setSelection(note.length());
            }
        }
    }

    /**
     * Colors the active choice tomato and makes it unclickable, so tapping the current order does
     * nothing. Any sortType other than 0 or 1 leaves the labels unchanged.
     */
    private void updateSortState() {
        if (sortType == 1) {
            sortSelectionTv.setText("按顺序");
            sortByChapterTv.setTextColor(getResources().getColor(R.color.tomato));
            sortByChapterTv.setClickable(false);
            sortByTimeTv.setTextColor(getResources().getColor(R.color.main_text_color));
            sortByTimeTv.setClickable(true);
        } else if (sortType == 0) {
            sortSelectionTv.setText("按倒序");
            sortByTimeTv.setTextColor(getResources().getColor(R.color.tomato));
            sortByTimeTv.setClickable(false);
            sortByChapterTv.setTextColor(getResources().getColor(R.color.main_text_color));
            sortByChapterTv.setClickable(true);
        }
    }

    /**
     * Clears the reply count text until the new response fills it again, saves sortType under
     * READER_NOTE_SORT, closes the popup and reloads from offset 0 in the new order.
     */
    private void applySort() {
        replyCountTv.setText("");
        SpUtils.putInt(BaseApplication.getJDApplication(), SpKey.READER_NOTE_SORT, sortType);
        updateSortState();
        sortPopup.dismiss();
        loadReviews();
    }

    /**
     * Shown when the server answers with code 300 during a load. It empties the list, turns off
     * refresh, sharing and replying, shows the "评论已被删除" placeholder, and tells other screens
     * through CommentDeletedEvent.
     */
    private void showDeletedState() {
        contentLayout.setVisibility(View.VISIBLE);
        mainInfoLayout.setVisibility(View.GONE);
        topBarLayout.setVisibility(View.GONE);
        adapter.getData().clear();
        recyclerView.setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(false);
        shareImage.setVisibility(View.INVISIBLE);
        sendToReplyLayout.setVisibility(View.GONE);
        emptyLayout.setStatus(EmptyLayout.ShowStatus.NODATA, R.mipmap.nodata_image_review, "评论已被删除");
        EventBus.getDefault().post(new CommentDeletedEvent());
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backToolsBar) {
            finish();
        } else if (id == R.id.shareToolsBar) {
            // Sharing is refused for status 2, without network, or when ThrottleHelper rejects a
            // repeat click within its interval, set to 1000 ms in readIntent.
            if (getEbookStatus() == 2) {
                ToastUtils.showToastThrottled(getApplication(),"此书已下柜，无法分享");
                return;
            }
            if (!checkNetwork()) {
                return;
            }
            if (!ThrottleHelper.isAllowed()) {
                return;
            }
            share();
        } else if (id == R.id.photo_iv) {
            return;
        } else if (id == R.id.send_to_reply) {
            openReply(-1);
        } else if (id == R.id.book_layout) {
            // Origin 5 leaves the book area inert; any other origin opens the book detail page for
            // the current ebookId.
            if (getCommentFrom() != 5) {
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", getEbookId());
                ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
            }
        } else if (id == R.id.toTop) {

        } else if (id == R.id.sendReplyBtn) {
            // The soft keyboard is hidden before sending. The content is trimmed, so text made
            // only of spaces reaches submitReply as empty and is rejected there.
            if (KeyboardUtils.isSoftInputShown(this)) {
                KeyboardUtils.hideSoftInput(replyEditText, this);
            }
            String content = replyEditText.getText().toString().trim();
            submitReply(getDraftId(), content, getReplyIndex());
        } else if (id == R.id.sendReplyLayout) {
            // A tap on the dimmed reply panel first closes the keyboard. A second tap, with no
            // keyboard, closes the panel, brings back the entry bar and saves the draft.
            if (isKeyboardShown()) {
                KeyboardUtils.hideSoftInput(replyEditText, this);
            } else {
                if (sendReplyLayout.getVisibility() == View.VISIBLE) {
                    sendReplyLayout.setVisibility(View.GONE);
                    sendToReplyLayout.setVisibility(View.VISIBLE);
                    replyEditText.setHint("");
                    saveDraft();
                }
            }
        } else if (id == R.id.item_bookdetail_book_review_like_layout) {
            if (!checkNetwork()) {
                return;
            }
            // The request goes out first. The animation then depends on the like flag held in
            // commentInfo at this moment, and only 0 plays it.
            toggleLike();
            if (commentInfo != null && commentInfo.getLike() == 0) {
                ImageView likeImg = (ImageView) view.findViewById(R.id.item_bookdetail_book_review_like_img);
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.like_anim);
                likeImg.startAnimation(hyperspaceJumpAnimation);
            }
        } else if (id == R.id.bookdetail_get_all_review_tv) {
            loadReviews();
        } else if (id == R.id.item_bookdetail_book_review_reviewCounts_layout) {
            openReply(-1);
        } else if (id == R.id.item_bookdetail_book_review_delete_txt) {
            // Needs commentInfo from a successful load, since the review id is read from it.
            confirmDelete(commentInfo.getId());
        } else if (id == R.id.book_review_list_sort_show_selection_tv) {

        } else if (id == R.id.allLayout) {

        }


    }

    /**
     * Pulls the screen parameters from the intent, using defaults for absent extras: ebookId 0,
     * replyId 0, position 0, origin 0, showReply false, ebookStatus 1. A null intent finishes at
     * once.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        setEbookId(intent.getLongExtra("ebookId", 0L));
        setCommentId(intent.getLongExtra("TAG_BOOK_COMMENT_ID", -1));
        // A missing review id asks the activity to finish, while the remaining extras are still
        // read.
        if (getCommentId() == -1) {
            finish();
        }
        setReplyId(intent.getLongExtra("TAG_BOOK_COMMENT_REPLY_ID", 0));
        setCommentPosition(intent.getIntExtra("TAG_BOOK_COMMENT_POSITION", 0));
        setCommentFrom(intent.getIntExtra("TAG_COMMENT_DETAIL_FROM", 0));
        setShowReply(intent.getBooleanExtra("TAG_BOOK_COMMENT_SHOW_REPLY", false));
        setEbookStatus(intent.getIntExtra("ebookStatus", 1));
        // Sets the shared click throttle to 1000 ms, which then applies to sharing, liking and
        // deleting on this screen.
        ThrottleHelper.setInterval(1000L);
    }

    /**
     * Broadcasts the current reply count, like count, like flag and review id, with the list
     * position from the intent, so the screen that opened this one can update its row. It is
     * called after liking, replying and reply deletion, once commentInfo holds the new values.
     */
    private void postLikeEvent() {
        if (commentInfo != null) {
            EventBus.getDefault().post(new CommentLikeEvent(getCommentPosition(), commentInfo.getReplyCount(), commentInfo.getLikeCount(), 1, commentInfo.getId(), commentInfo.getLike()));
        }
    }

    private void share() {
        // Both beans come only from a successful load, so sharing before that shows "分享失败".
        if (commentInfo != null && ebookInfo != null) {
            if (!UserManager.getInstance().hasValidToken()) {
                ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
                return;
            }
            BookReviewShareEntity bookReviewShareEntity = new BookReviewShareEntity();
            bookReviewShareEntity.setWriterName(commentInfo.getNickname());
            bookReviewShareEntity.setWriterAvatar(commentInfo.getAvatar());
            bookReviewShareEntity.setStar(commentInfo.getCommentRate());
            bookReviewShareEntity.setBookReview(commentInfo.getComment());
            bookReviewShareEntity.setWriteTime(commentInfo.getCreated());

            bookReviewShareEntity.setEbookId(ebookId);
            bookReviewShareEntity.setBookCover(ebookInfo.getImageUrl());
            bookReviewShareEntity.setBookName(ebookInfo.getName());
            bookReviewShareEntity.setAuthor(ebookInfo.getAuthor());
            bookReviewShareEntity.setFromStore(true);
            // Marks the share as coming from this screen: fromStore is true and the origin code is
            // 4.
            bookReviewShareEntity.setIsFrom(4);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_BOOK_REVIEW_SHARE_ENTITY", bookReviewShareEntity);
            ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKREVIEW_TO_SHARE_ACTIVITY, bundle);
        } else {
            ToastUtils.showToastThrottled(getApplication(), "分享失败");
        }
    }

    /**
     * Without a valid token it opens login and sends nothing. A throttled repeat click is dropped.
     */
    private void toggleLike() {
        if (!UserManager.getInstance().hasValidToken()) {
            ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
            return;
        }
        if (!ThrottleHelper.isAllowed()) {
            return;
        }
        DataRequest requestCommand = new BookDetailToLikeEvent(getEbookId(), getCommentId());
        requestCommand.setCallBack(new BookDetailToLikeEvent.BookDetailToLikeObserver(this) {
            @Override
            public void onSuccess(BookDetailCommentLikeResult.DataBean dataBean) {
                if (dataBean != null) {
                    // The server's flag and count go through updateLikeState into commentInfo
                    // before postLikeEvent reads them.
                    updateLikeState(dataBean.getLike(), dataBean.getLikeCount());
                    postLikeEvent();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Codes from 200 up carry a server message that is shown as is. Lower codes get a
                // generic network-failure toast.
                if (errorCode >= 200) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errorMsg);
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
                }
            }
        });
        RequestDispatcher.dispatch(requestCommand);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new BookCommentAdapter(R.layout.item_book_comment, 1);
        ((BookCommentAdapter)adapter).setDetailMode(true);
        adapter.setLoadMoreView(new LoadMoreView());
        // The presenter handles row child clicks. A row's reply action opens the editor aimed at
        // that row, and a successful reply deletion updates the review's reply count and
        // broadcasts it.
        replyHelper = new CommentItemPresenter(adapter, this, new CommentItemCallback() {
            @Override
            public void onPositionClick(int position) {
                openReply(position);
            }

            @Override
            public void onDeleted(BookDeleteCommentResult.DeleteCommentEntity entity) {
                updateReplyCountAndBean(entity.getReplyCount());
                postLikeEvent();
            }
        });
        replyHelper.setEnabled(true);
        adapter.setOnItemChildClickListener(replyHelper.getItemChildClickListener());
        // Paging starts when the list nears its end. loadReviews switches it off while a refresh
        // is running and back on after a successful bind.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreReplies();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network the spinner is stopped at once and no request is sent.
                if (!checkNetwork()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    loadReviews();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the keyboard is up or the reply panel is open, back closes the panel and saves the
        // draft instead of leaving the screen.
        if (!isKeyboardShown() && sendReplyLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            sendReplyLayout.setVisibility(View.GONE);
            sendToReplyLayout.setVisibility(View.VISIBLE);
            replyEditText.setHint("");
            saveDraft();
        }
    }

    /**
     * A login elsewhere reloads everything from offset 0, so the like state and delete button are
     * rebound for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        loadReviews();
    }

    /**
     * Asks for confirmation in a bottom dialog before deleting the review by its id. A success
     * posts CommentDeletedEvent and closes the screen.
     */
    private void confirmDelete(final int commentId) {
        BottomDialog bottomDialog = new BottomDialog(this, getResources().getString(R.string.dialog_bookdetail_delete_book_riview_prompt_str), "删除", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int button) {
                // Only the positive button sends the delete request. Every button, including it,
                // dismisses the dialog.
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    if (!ThrottleHelper.isAllowed()) {
                        return;
                    }
                    DataRequest requestCommand = new DeleteBookCommentEvent(commentId);
                    requestCommand.setCallBack(new DeleteBookCommentEvent.DeleteBookCommentObserver(BookDetailBookReviewDetailActivity.this) {
                        @Override
                        public void onSuccess(BookDeleteCommentResult.DeleteCommentEntity deleteCommentEntity) {
                            EventBus.getDefault().post(new CommentDeletedEvent());
                            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "删除成功!");
                            finish();
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // Code 300 means the review no longer exists, which is handled as
                            // already deleted: the screen closes unless it is already destroyed.
                            // In that destroyed case, the failure toast below is also shown.
                            if(code == 300){
                                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "评论已被删除");
                                if(!isActivityDestroyed()){
                                    finish();
                                    return;
                                }
                            }
                            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "删除失败，请稍后重试");
                        }
                    });
                    RequestDispatcher.dispatch(requestCommand);
                }
                dialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * Checks UserManager.canComment: when it returns true, only the unsupported-reply toast is
     * shown; otherwise the editor opens for the given position, -1 meaning the review itself.
     */
    private void openReply(int position) {
        if (UserManager.getInstance().canComment()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), BaseApplication.getJDApplication().getResources().getString(R.string.unsupported_reply_str));
        } else {
            showReplyEditor(position);
        }
    }

    /**
     * After a reply is posted, offers a dialog that suggests turning on system notifications.
     */
    private void showNotificationPrompt() {
        BookToastDialog bookToastDialog = new BookToastDialog();
        bookToastDialog.showConfirmDialog(this,
                new ToastEntity("回复发布成功", "开启系统通知权限，就能及时看到书友的回复", "去开启", "不再提醒", "取消"));
    }


    /**
     * Points the editor at the review (-1) or at one reply, sets a grey hint such as the label
     * followed by "nickname:", and opens the keyboard. A position outside the adapter data keeps
     * the previous draftId and shows an empty hint.
     */
    private void showReplyEditor(int position) {
        setReplyIndex(position);
        StringBuilder sb = new StringBuilder();
        String replyLabel = getResources().getString(R.string.write_reply_str);
        if (position == -1) {
            setDraftId(getCommentId());
            sb.append(replyLabel);
        } else if (adapter.getData() != null && position < adapter.getData().size()) {
            CommentsEntity entity = (CommentsEntity) adapter.getData().get(position);
            setDraftId(entity.getId());
            sb.append(replyLabel).append(entity.getNickname()).append(":");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        ssb.setSpan(new ForegroundColorSpan(BaseApplication.getBaseApplication().getResources().getColor(R.color.sub_text_color)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        replyEditText.setHint(ssb);
        // Text is kept only when the editor reopens for the same target. Calling setText with its
        // own content fires the text watcher, so the counter catches up after the reset to an
        // empty string below.
        if (lastCommentId != getDraftId()) {
            replyEditText.setText("");
        } else {
            replyEditText.setText(replyEditText.getText());
        }
        sendReplyLayout.setVisibility(View.VISIBLE);
        updateWordCount("");
        replyEditText.requestFocus();
        KeyboardUtils.showSoftInput(replyEditText, this);
        // The editor opens even without a valid token, and the login page is started on top of it.
        if (!UserManager.getInstance().hasValidToken()) {
            ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
        }
        lastCommentId = getDraftId();
        sendToReplyLayout.setVisibility(View.GONE);
        restoreDraft();
    }

    /**
     * Decides the reply entry bar from canComment: when it returns true, both the entry bar and
     * the editor are hidden; otherwise the entry bar shows and the editor stays closed.
     */
    private void updateReplyPanelVisibility() {
        if (UserManager.getInstance().canComment()) {
            sendReplyLayout.setVisibility(View.GONE);
            sendToReplyLayout.setVisibility(View.GONE);
        } else {
            sendReplyLayout.setVisibility(View.GONE);
            sendToReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats the keyboard as shown when the reply panel has been measured with a height that is
     * nonzero and less than the screen height minus the status bar. For example, with a 2000 px
     * screen and a 60 px status bar, an 800 px panel counts as shown, while an unmeasured panel of
     * height 0 does not.
     */
    private boolean isKeyboardShown() {
        int titleBarHeight = ScreenUtils.getStatusBarHeight(BookDetailBookReviewDetailActivity.this);
        int contentViewTop = ScreenUtils.getScreenHeight(BookDetailBookReviewDetailActivity.this) - titleBarHeight;
        int test = sendReplyLayout.getMeasuredHeight();
        return contentViewTop > test && test != 0;
    }

    private void showReplyCount(String replyCount) {
        // Formats an empty count as "0" in the count string resource.
        if (StringUtil.isEmpty(replyCount)) {
            replyCount = "0";
        }
        replyCountTv.setText(String.format(getResources().getString(R.string.bookdetail_review_detail_all_reply_counts_str), replyCount));
    }

    private void updateReplyCountAndBean(String replyCount) {
        showReplyCount(replyCount);
        if (commentInfo != null) {
            // Keeping commentInfo in step lets the next postLikeEvent report the new reply count.
            commentInfo.setReplyCount(replyCount);
        }
    }

    /**
     * false shows only the bare content area, used before the first load and after a failed one.
     * true reveals the review body, the list header and the reply entry bar.
     */
    private void setReplyViewsVisible(boolean show) {
        if (!show) {
            mainInfoLayout.setVisibility(View.GONE);
            topBarLayout.setVisibility(View.GONE);
            sendToReplyTv.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            loadAllReviewLayout.setVisibility(View.GONE);
            sendToReplyLayout.setVisibility(View.GONE);
        } else {
            mainInfoLayout.setVisibility(View.VISIBLE);
            topBarLayout.setVisibility(View.VISIBLE);
            sendToReplyTv.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.requestLayout();
            sendToReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the next page from an offset equal to the number of rows already shown. For
     * example, with 20 rows loaded, it asks for 20 more starting at 20. Refresh is disabled while
     * the request runs, so a pull cannot reset the offset mid-page.
     */
    private void loadMoreReplies() {
        swipeRefreshLayout.setEnabled(false);
        setLoadedCount(adapter.getData().size());
        DataRequest requestCommand = new BookReviewDetailAndReplyListParam(getCommentId(), getReplyId(), sortType, pageSize, getLoadedCount());
        requestCommand.setCallBack(new BookReviewDetailAndReplyListParam.ReviewDetailCallback(this) {
            @Override
            public void onSuccess(BookReviewDetailAndReplyListResult.DataBean dataBean) {
                swipeRefreshLayout.setEnabled(true);
                bindResult(false, dataBean);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if(errorCode == 300){
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "评论已被删除");
                    if(!isActivityDestroyed()){
                        showDeletedState();
                        return;
                    }
                }
                // If the activity is destroyed when code 300 arrives, the code falls through to
                // this generic failure handling. The error message is shown only when the network
                // check passes.
                checkNetwork();
                swipeRefreshLayout.setEnabled(true);
                adapter.loadMoreFail();
                if (checkNetwork()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errorMsg);
                }
            }
        });
        RequestDispatcher.dispatch(requestCommand);
    }

    /**
     * Resets to offset 0 and reloads the review, the book and the first page of replies. It runs
     * at start, on pull-to-refresh, on retry, after a sort change, after login, and from the "load
     * all" bar.
     */
    private void loadReviews() {
        setLoadedCount(0);
        adapter.setEnableLoadMore(false);
        DataRequest requestCommand = new BookReviewDetailAndReplyListParam(getCommentId(), getReplyId(), sortType, pageSize, getLoadedCount());
        requestCommand.setCallBack(new BookReviewDetailAndReplyListParam.ReviewDetailCallback(this) {
            @Override
            public void onSuccess(BookReviewDetailAndReplyListResult.DataBean dataBean) {
                // Callbacks can arrive after the activity is gone, so they stop before touching
                // any view.
                if(isActivityDestroyed()){
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                bindResult(true, dataBean);
                // 进入页面时自动滚动到指定评论
                if (pendingScrollPosition != RecyclerView.NO_POSITION) {
                    recyclerView.scrollToPosition(pendingScrollPosition);
                }
                //进入页面不自动滚动
                pendingScrollPosition = RecyclerView.NO_POSITION;
                setReplyViewsVisible(true);
                updateReplyPanelVisibility();
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setEnableLoadMore(true);
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                // An empty first page turns paging off and installs the no-replies placeholder as
                // the adapter's empty view.
                if (dataBean.getReplyList() == null || dataBean.getReplyList().size() == 0) {
                    adapter.setEnableLoadMore(false);
                    NodataView nodataView = new NodataView(getApplicationContext());
                    nodataView.setImageResource(R.mipmap.nodata_image_review);
                    nodataView.setTextContent("还没有回复内容~");
                    adapter.setEmptyView(nodataView);
                }
                // A requested reply that the server reports at index -1 is treated as deleted.
                // replyId is set to -1, so later refreshes no longer try to scroll to it or show
                // the "load all" bar.
                if (getReplyId() > 0 && dataBean.getReplyIndex() == -1) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "回复已被删除");
                    setReplyId(-1);
                }
                if (isShowReply()) {
                    setShowReply(false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Code 300 switches to the deleted-review state. Any other failure hides the list
                // and shows the no-network view, whose retry calls loadReviews again.
                if(errorCode == 300){
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "评论已被删除");
                    if(isActivityDestroyed()){
                        return;
                    }
                    showDeletedState();
                }else {
                    if(isActivityDestroyed()){
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    setReplyViewsVisible(false);
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                    checkNetwork();
                }
            }
        });
        RequestDispatcher.dispatch(requestCommand);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public long getEbookId() {
        return ebookId;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public int getCommentFrom() {
        return commentFrom;
    }

    public boolean isShowReply() {
        return showReply;
    }

    public long getDraftId() {
        return draftId;
    }

    public int getEbookStatus() {
        return ebookStatus;
    }

    public long getReplyId() {
        return replyId;
    }

    public int getReplyIndex() {
        return replyIndex;
    }

    /**
     * Fills the screen from one response. A refresh rebinds the review and the book, decides the
     * "load all" bar and may jump to the targeted reply. Both a refresh and a page load update the
     * total and the list, and the count header is rewritten last.
     */
    private void bindResult(boolean isRefresh, BookReviewDetailAndReplyListResult.DataBean dataBean) {
        if (isRefresh) {
            bindCommentInfo(dataBean.getCommentInfo());
            bindEbookInfo(dataBean.getEbookInfo());
            // Example: on the first refresh aimed at a reply with index 3 and a non-empty list,
            // the bar appears and loadAllShown becomes true. Tapping the bar reloads; the bar is
            // then visible, so the outer test fails and it is hidden, and loadAllShown keeps it
            // hidden on every later refresh.
            if (getReplyId() > 0 && loadAllReviewLayout.getVisibility() == View.GONE) {
                if (!loadAllShown) {
                    if (dataBean.getReplyList() != null && dataBean.getReplyList().size() > 0) {
                        if (dataBean.getIndex() > 0) {
                            loadAllReviewLayout.setVisibility(View.VISIBLE);
                            loadAllShown = true;
                        }
                    } else {
                        loadAllReviewLayout.setVisibility(View.GONE);
                    }
                } else {
                    loadAllReviewLayout.setVisibility(View.GONE);
                }
            } else {
                loadAllReviewLayout.setVisibility(View.GONE);
            }
            //如果是来自评论帖子，直接弹出回复窗口
        }
        setTotalCount(dataBean.getReplyCount());
        // When the screen was opened to reply and the first page has no replies, the editor opens
        // instead and the list is not rebound from this response.
        if (isRefresh && isShowReply() && (dataBean.getReplyList() == null || dataBean.getReplyList().size() == 0)) {
            openReply(-1);
        } else {
            bindReplyList(isRefresh, dataBean.getReplyList());
            //如果是来自评论帖子，直接滚动到此条帖子位置
            if (getReplyId() > 0 && isRefresh) {
                // Scrolls to the targeted reply only while scrolledReplyIndex is still 0. A target
                // at index 0 leaves it at 0, so it can be scrolled to again.
                if (scrolledReplyIndex == 0) {
                    recyclerView.scrollToPosition(dataBean.getReplyIndex());
                    scrolledReplyIndex = dataBean.getReplyIndex();
                }
            }
            // With a reply targeted and an index above 0, paging is closed, so only the returned
            // slice is shown until the "load all" bar reloads.
            if (dataBean.getIndex() > 0 && getReplyId() > 0) {
                adapter.loadMoreEnd(false);
            }
        }
        showReplyCount("" + dataBean.getReplyCount());
    }

    /**
     * Keeps the bean for later like, share, delete and event calls, then fills the header. Empty
     * nickname or comment text leaves the previous text in place, and the like views are set from
     * the bean's own flag and count.
     */
    private void bindCommentInfo(BookReviewDetailAndReplyListResult.DataBean.CommentInfoBean commentInfo) {
        this.commentInfo = commentInfo;
        ImageLoader.loadImage(avatarImage, commentInfo.getAvatar(), DefaultImages.headPhotoConfig(), null);
        if (!TextUtils.isEmpty(commentInfo.getNickname())) {
            nicknameTv.setText(commentInfo.getNickname());
        }
        if (commentInfo.getCommentRate() > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setProgress(commentInfo.getCommentRate());
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        // The VIP badge and the level tag are hidden in the edition for which isTob returns true.
        // A level of 0 also hides the tag; level 3 shows "LV3".
        if (commentInfo.isVip() && !SoftwareEdition.isTob()) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
        if (!SoftwareEdition.isTob() && commentInfo.getExpLevel() != 0) {
            levelTv.setVisibility(View.VISIBLE);
            levelTv.setText("LV" + commentInfo.getExpLevel());
        } else {
            levelTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(commentInfo.getComment())) {
            contentTv.setText(commentInfo.getComment());
        }
        if (commentInfo.isCanDelete()) {
            deleteTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the delete button's space, so the row layout stays
            // the same for every user.
            deleteTv.setVisibility(View.INVISIBLE);
        }
        beforeDaysTv.setText(DateUtils.formatTimeAgo(System.currentTimeMillis(), commentInfo.getCreated()));
        updateLikeState(commentInfo.getLike(), commentInfo.getLikeCount());
    }

    private void bindEbookInfo(BookReviewDetailAndReplyListResult.DataBean.EbookInfoBean ebookInfo) {
        this.ebookInfo = ebookInfo;
        // The detail and a book's review list open this screen with no book id: the review's book gives it.
        if (getEbookId() <= 0) {
            setEbookId(ebookInfo.getEbookId());
        }
        // The cover uses the avatar default image settings as its placeholder configuration.
        ImageLoader.loadImage(coverImage, ebookInfo.getLargeImageUrl(), DefaultImages.headPhotoConfig(), null);
        // Only the format "mp3", compared without case, shows the book type badge.
        if ("mp3".equalsIgnoreCase(ebookInfo.getFormat())) {
            bookTypeImage.setVisibility(View.VISIBLE);
        } else {
            bookTypeImage.setVisibility(View.GONE);
        }
        authorTv.setText(ebookInfo.getAuthor());
        bookNameTv.setText(ebookInfo.getName());
    }

    /**
     * A refresh replaces the rows and scrolls to the top. A page load appends them, and a null or
     * empty page adds nothing. Paging ends once the adapter holds at least the reported total:
     * with a total of 25, a second page that brings the rows to 25 calls loadMoreEnd.
     */
    private void bindReplyList(boolean isRefresh, List list) {
        int size = (list == null ? 0 : list.size());
        if (isRefresh) {
            adapter.setNewData(list);
            recyclerView.scrollToPosition(0);
        } else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
        if (getTotalCount() <= adapter.getData().size()) {
            adapter.loadMoreEnd(false);
        } else adapter.loadMoreComplete();
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the flag and count into commentInfo first, so postLikeEvent sends them. An empty
     * count or "0" shows the label "赞" instead of a number. A state of 1 is drawn as liked, and
     * any other value as not liked.
     */
    private void updateLikeState(int state, String likeCount) {
        if (commentInfo != null) {
            commentInfo.setLike(state);
            commentInfo.setLikeCount(likeCount);
        }
        if (StringUtil.isEmpty(likeCount) || likeCount.equals("0")) {
            likeTv.setText("赞");
        } else {
            likeTv.setText(likeCount);
        }
        if (state == 1) {
            likeTv.setTextColor(BaseApplication.getBaseApplication().getResources().getColor(R.color.tomato));
            likeImage.setBackgroundResource(R.mipmap.book_review_liked_bg);
        } else {
            likeImage.setBackgroundResource(R.mipmap.book_review_unlike_bg);
            likeTv.setTextColor(BaseApplication.getBaseApplication().getResources().getColor(R.color.main_text_color));
        }
    }

    private void addTextWatcher(final EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The counter update is posted through TextHandler instead of being run inside
                    // the watcher, so it happens after the current text change has finished.
                    Message msg = Message.obtain();
                    msg.what = MSG_TEXT_CHANGED;
                    msg.obj = editable.toString();
                    textHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * commentId here is the draftId, so the reply targets the review or the chosen reply. Empty
     * content is rejected with a toast, and a missing token opens login without sending.
     */
    private void submitReply(long commentId, final String replyContent, final int position) {
        if (StringUtil.isEmpty(replyContent)) {
            ToastUtils.showToastThrottled(getApplication(), "内容不能为空，请重新编辑");
            return;
        }
        if (!UserManager.getInstance().hasValidToken()) {
            ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
            return;
        }
        DataRequest requestCommand = new BookCommentSendReplyParam(commentId, replyContent);
        requestCommand.setCallBack(new BookCommentSendReplyParam.CommentReplyCallback(this) {
            @Override
            public void onSuccess(BookCommentReplyResultEntity.DataBean dataBean) {
                // On success, the new reply is shown locally, the input is reset, the count is
                // broadcast and the notification prompt is offered, without reloading the list.
                insertLocalReply(dataBean, replyContent, position);
                ToastUtils.showToastThrottled(BookDetailBookReviewDetailActivity.this.getBaseApplication(), "回复成功");
                resetReplyInput(dataBean);
                postLikeEvent();
                showNotificationPrompt();
                // After a successful send, the draft stored under the key (user pin plus draftId)
                // is removed (TextHelper.showMessage removes it).
                clearDraft();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.showToastThrottled(BookDetailBookReviewDetailActivity.this.getBaseApplication(), errorMsg);
            }
        });
        RequestDispatcher.dispatch(requestCommand);

    }

    /**
     * Closes the editor, brings back the entry bar and clears the text and hint. The counter is
     * reset at once and the server's new reply count is stored.
     */
    private void resetReplyInput(BookCommentReplyResultEntity.DataBean dataBean) {
        sendReplyLayout.setVisibility(View.GONE);
        sendToReplyLayout.setVisibility(View.VISIBLE);
        replyEditText.setText("");
        replyEditText.setHint("");
        updateWordCount("");
        updateReplyCountAndBean(dataBean.getReplyCount());
    }

    /**
     * Builds a row for the reply just sent from the response id, the sent text and the current
     * user's profile, and inserts it at the top of the list. A position other than -1 must still
     * index the adapter data, since the answered row's nickname is copied from it.
     */
    private void insertLocalReply(BookCommentReplyResultEntity.DataBean dataBean, String content, int position) {
        CommentsEntity commentsEntity = new CommentsEntity();
        commentsEntity.setId(dataBean.getCommentId());
        commentsEntity.setComment(content);
        if (position != -1) {
            commentsEntity.setRepliedNickname(((CommentsEntity) adapter.getData().get(position)).getNickname());
        }
        // The creation time is set to one second before now, and the modified time is copied from
        // it.
        commentsEntity.setCreated(System.currentTimeMillis() - 1000);
        commentsEntity.setModified(commentsEntity.getCreated());
        PersonalCenterUserDetailInfoEntity userDetail = UserManager.getInstance().getUserDetail();
        // A missing user detail leaves the avatar null and the level 0.
        commentsEntity.setAvatar(userDetail == null ? null : userDetail.getFaceImgUrl());
        commentsEntity.setCanDelete(true);
        commentsEntity.setCommentRate(0);
        commentsEntity.setExpLevel(userDetail == null ? 0 : userDetail.getExpLevel());
        commentsEntity.setLike(0);
        commentsEntity.setLikeCount("0");
        commentsEntity.setNickname(UserManager.getInstance().getDisplayName());
        commentsEntity.setVip(UserManager.getInstance().isVip());
        commentsEntity.setReplyCount("0");
        adapter.addData(0,commentsEntity);
        adapter.notifyDataSetChanged();
        showReplyCount(dataBean.getReplyCount());
    }
}
