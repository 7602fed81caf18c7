/*
 * Lets a signed-in user rate a book and write a review, keeps a draft for each user and book in a
 * cache, and posts the review to the server. onCreate reads the book id, wires the views, loads
 * book info and any saved draft, then builds the dialog offered on leaving. Every text edit
 * rewrites the draft as plain text, while the dialog saves JSON with the rating, so the loader
 * accepts both shapes. Sending saves the draft and then posts the review. On success it removes
 * the draft, posts an event, may open sharing and closes the page, with the publishing flag
 * blocking repeat submits.
 */
package com.weltetia.app.reader.bookdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.bookdetail.event.BookCommentCacheParam;
import com.weltetia.app.reader.bookdetail.event.BookDetailInfoParam;
import com.weltetia.app.reader.bookdetail.event.BookReviewRequestParams;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.entity.bookdetail.BookReviewShareEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.edittext.materialedittext.MaterialEditText;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.CommentDeletedEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************
 *
 * 写书评
 *
 **********************************************************************/

public class BookReviewToWriteActivity extends BaseActivity {
    /**
     * Book that the review and draft belong to; set from the "ebookId" extra and replaced by
     * onNewIntent when a positive id arrives.
     */
    private long bookId;
    /**
     * True when the caller passed TAG_BOOK_FROM; together with a team user it makes the
     * change-book link visible.
     */
    private boolean fromBookDetail;
    private RatingBar ratingBar;
    private MaterialEditText reviewEditText;
    private TextView sendTextView;
    /**
     * Set once validation passes in submitReview and cleared on each publish outcome; while true,
     * a new submit only shows a toast and releases on the share checkbox are swallowed.
     */
    private boolean publishing;
    /**
     * Built at the end of onCreate; onBackPressed relies on it being set.
     */
    private BottomDialog draftDialog;
    private RelativeLayout bookLayout;
    private ImageView coverImageView;
    private ImageView bookTypeImageView;
    private TextView bookNameView;
    private TextView authorView;
    private TextView changeBookView;
    private CheckBox shareCheckBox;
    /**
     * Gets its book fields in loadBookDetail and its writer, rating and text in shareAfterPublish,
     * then goes to the share page; if book info never loads, its book fields stay unset.
     */
    private BookReviewShareEntity shareEntity = new BookReviewShareEntity();
    /**
     * Passed unchanged in the CommentDeletedEvent posted after a successful publish; 0 when the
     * extra is absent.
     */
    private int writeFrom; // 写书评的入口来源
    /**
     * Status from the last successful book info load; 0 until then, and 2 unchecks sharing and
     * blocks checking it again.
     */
    private int bookStatus;


    @Override
    public void onBackPressed() {
        // 有内容时提示保存草稿
        Editable editable = reviewEditText.getText();

        // Only text with a non-whitespace character triggers the prompt, so text made only of
        // spaces, or a rating with no text, closes the page at once.
        if (editable.length() > 0 && editable.toString().trim().length() > 0) {
            draftDialog.show();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_review_to_write);
        // Must run before initViews, which reads fromBookDetail; finish() there does not return
        // from onCreate, so views are still set up and loadDraft checks bookId itself.
        readIntent(); // 读取intent参数并验证
        initViews(); // 初始化控件
        // Stays hidden until loadBookDetail succeeds and shows it.
        bookLayout.setVisibility(View.GONE);

        // Runs after initViews because its callbacks write into the rating bar, text field and
        // book card.
        loadDraft(); // 读取草稿
        // The positive button saves text and rating as JSON, and any other button deletes the
        // draft. The page closes only after the cache call succeeds; on failure it stays open and
        // shows a toast.
        draftDialog = new BottomDialog(this, "是否保存草稿？", "保存", "取消", new BottomDialogListener() {
            @Override
            public void onButtonClick(BottomDialogBase dialog, int button) {
                dialog.dismiss();
                DataRequest request;
                // BUTTON_POSITIVE is the 保存 button; mode 0 is used wherever a draft is written and
                // mode 1 wherever it is removed.
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // 保存草稿
                    request = new BookCommentCacheParam(draftCacheKey(), buildDraftJson(), 0);
                } else {
                    // 删除草稿
                    request = new BookCommentCacheParam(draftCacheKey(), "", 1);
                }
                request.setCallBack(new BaseRouterCallback(BookReviewToWriteActivity.this) {
                    @Override
                    public void onSuccess(Object result) {
                        BookReviewToWriteActivity.this.finish();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ToastUtils.showToastThrottled(BookReviewToWriteActivity.this.getBaseApplication(), msg);
                    }
                });
                RequestDispatcher.dispatch(request);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The default of -1 and the check for a positive id leave the current book untouched
            // when the extra is missing, zero or negative.
            long eBookId = intent.getLongExtra("ebookId", -1L);
            if (eBookId > 0) {
                bookId = eBookId;
                loadBookDetail(eBookId);
            }
        }
    }

    /**
     * Builds for example {"KEY_REVIEW_CONTENT":"好书","KEY_REVIEW_RATE":4} from the current text and
     * rating progress; loadDraft recognises this shape by looking for both key names. A
     * JSONException is only printed, and the keys put so far are still returned.
     */
    private String buildDraftJson() {
        JSONObject object = new JSONObject();
        String content = reviewEditText.getText().toString();
        int rate = ratingBar.getProgress();
        try {
            object.put("KEY_REVIEW_CONTENT", content);
            object.put("KEY_REVIEW_RATE", rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Scopes drafts to the signed-in user and the book: a pin of "u1" and bookId 42 give
     * "bookCommentCache_u1_42". Because bookId is read on each call, writes after onNewIntent go
     * to the new book's key.
     */
    private String draftCacheKey() {
        return "bookCommentCache_" + UserManager.getInstance().getPin() + "_" + bookId;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 解析上个页面传来的ebookId
            bookId = intent.getLongExtra("ebookId", 0);
            // A missing or zero extra closes the page, yet the two extras below are still read.
            if (bookId == 0) {
                finish();
            }
            fromBookDetail = intent.getBooleanExtra("TAG_BOOK_FROM",false);
            writeFrom = intent.getIntExtra("FROM_WRITE_BOOK_REVIEW", 0);
        } else {
            finish();
        }
    }

    // 加载草稿
    private void loadDraft() {
        // Without a book there is neither info to load nor a key to read a draft from.
        if (bookId == 0){
            return;
        }

        // 读取书籍信息
        loadBookDetail(bookId);

        // 读取本地草稿
        DataRequest request = new BookCommentCacheParam(draftCacheKey(), "", 2);
        request.setCallBack(new BaseRouterCallback(this) {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    return;
                }
                String content = result.toString();
                // 非JSON格式的草稿直接作为内容显示
                String reviewContent = content;
                int reviewRate = 0;

                // The text watcher stores raw text, so a draft is parsed as JSON only when both
                // key names appear; a plain draft is shown as it is with rating 0. Text that holds
                // both names but is not valid JSON fails to parse, leaving the content null and
                // the rating 0.
                if (content.contains("KEY_REVIEW_RATE") && content.contains("KEY_REVIEW_CONTENT")) {
                    reviewContent = null;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject.has("KEY_REVIEW_CONTENT")) {
                            reviewContent = jsonObject.getString("KEY_REVIEW_CONTENT");
                        }
                        if (jsonObject.has("KEY_REVIEW_RATE")){
                            reviewRate = jsonObject.getInt("KEY_REVIEW_RATE");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reviewEditText.setText(reviewContent);
                // 光标放到最后
                reviewEditText.setSelection(reviewEditText.getText().length());
                // A restored rating of 0 keeps the send button disabled until the user rates.
                ratingBar.setProgress(reviewRate);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
        RequestDispatcher.dispatch(request);
    }

    // 初始化view
    private void initViews() {
        // 后退
        findViewById(R.id.backToolsBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookReviewToWriteActivity.this.onBackPressed();
            }
        });

        // 评分
        ratingBar = (RatingBar) findViewById(R.id.mRatingbar);
        //设置Ratingbar的颜色
        LayerDrawable ratingDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        // Only layer 0 of the rating's progress drawable is tinted gray; the other layers keep
        // their own colours.
        Drawable drawable = ratingDrawable.getDrawable(0);
        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        // 评论
        reviewEditText = (MaterialEditText) findViewById(R.id.mMaterialEditText);
        //设置焦点
        reviewEditText.setFocusable(true);
        reviewEditText.setFocusableInTouchMode(true);
        reviewEditText.requestFocus();

        // 书籍信息
        bookLayout = (RelativeLayout) findViewById(R.id.book_layout);
        coverImageView = (ImageView) findViewById(R.id.books_cover_iv);
        bookTypeImageView = (ImageView) findViewById(R.id.books_type_iv);
        bookNameView = (TextView) findViewById(R.id.books_name_tv);
        authorView = (TextView) findViewById(R.id.author_tv);
        changeBookView = (TextView) findViewById(R.id.change_book_tv);
        shareCheckBox = (CheckBox) findViewById(R.id.toShareAfterPublish);
        shareCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_UP stops the checkbox from toggling, so the share choice is
                // frozen while a publish runs.
                if (event.getAction() == MotionEvent.ACTION_UP && publishing) {
                    return true;
                }
                // 状态2：已下柜
                if (event.getAction() == MotionEvent.ACTION_UP && bookStatus == 2) {
                    // Consuming the release here means a book that loadBookDetail found off shelf
                    // can never be checked for sharing again.
                    ToastUtils.showToastThrottled(getApplication(), "此书已下柜，无法分享");
                    return true;
                }
                return false;
            }
        });
        // Sharing starts checked; loadBookDetail unchecks it for status 2.
        shareCheckBox.setChecked(true);
        // The link appears only for team users who came from book detail; INVISIBLE keeps its
        // layout space otherwise.
        if (UserManager.getInstance().isTeamUser() && fromBookDetail) {
            changeBookView.setVisibility(View.VISIBLE);
            changeBookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!presenter.canProceed()) {// 连续点击
                        return;
                    }
                    selectBook();
                }
            });
        } else {
            changeBookView.setVisibility(View.INVISIBLE);
        }


        sendTextView = (TextView) findViewById(R.id.bookdetail_book_review_send_txt);
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!presenter.canProceed()) {// 连续点击
                    return;
                }
                submitReview();
            }
        });
        // The first matching state wins: an enabled button shows tomato, and a disabled one, which
        // is not checkable, matches the second entry.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_checkable},}, new int[]{
                getResources().
                        getColor(R.color.
                                tomato),
                getResources().
                        getColor(R.color.
                                color_7fe2231a),});
        sendTextView.setTextColor(colorStateList);
        // Stays disabled until updateSendButton finds both a rating and valid text.
        sendTextView.setEnabled(false);

        reviewEditText.setTextCounterInterceptor(
                new MaterialEditText.TextCounterInterceptor() {
                    @Override
                    public int textColor(int maxCount) {
                        return reviewEditText.getErrorColor();
                    }

                    @Override
                    public String overLimitText(boolean rtl,
                                                int length,
                                                int errorCount,
                                                int maxCount) {
                        // With a maxCount of zero or less, the counter shows the plain length.
                        if (maxCount <= 0) {
                            return String.valueOf(length);
                        }
                        // With maxCount 2000 and length 2010, deltaLen is -10 and the text reads
                        // 已经超出10字; within the limit nothing is shown. rtl reverses the whole
                        // string character by character.
                        int deltaLen = maxCount - length;
                        if (deltaLen < 0) {
                            StringBuilder s = new StringBuilder();
                            s.append("已经超出");
                            s.append(Math.abs(deltaLen));
                            s.append("字");
                            return rtl ? s.reverse().toString() : s.toString();
                        }
                        return "";
                    }

                    @Override
                    public String remainingText(boolean rtl,
                                                int length,
                                                int errorCount,
                                                int maxCount) {
                        if (maxCount <= 0) {
                            return String.valueOf(length);
                        }
                        int deltaLen = maxCount - length;
                        // The hint shows only within the last 100 characters: length 1950 of 2000
                        // gives 还能再输入50个字, and length 1000 gives an empty string.
                        if (deltaLen >= 0 && deltaLen < 100) {
                            StringBuilder s = new StringBuilder();
                            s.append("还能再输入");
                            s.append(deltaLen);
                            s.append("个字");
                            return rtl ? s.reverse().toString() : s.toString();
                        }
                        return "";
                    }

                    @Override
                    public String emptyText(boolean rtl,
                                            int length,
                                            int errorCount,
                                            int maxCount) {
                        return "";
                    }
                });

        reviewEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // post runs the check on a later turn of the UI thread, after this listener and
                // the rest of the current change have returned.
                sendTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSendButton();
                    }
                });

                // 保存草稿
                String content = "";
                if (s != null) {
                    content = s.toString();
                }
                // Every edit overwrites the draft with raw text rather than JSON and without a
                // callback; clearing the field stores an empty string.
                RequestDispatcher.dispatch(new BookCommentCacheParam(draftCacheKey(), content, 0));
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBar.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSendButton();
                    }
                });
            }
        });

        showKeyboard();
    }

    // 更新发送按钮状态
    private void updateSendButton() {
        // Missing views or a zero rating disable sending; otherwise the text needs a
        // non-whitespace character and must pass isContentValid.
        if (ratingBar == null || ratingBar.getProgress() == 0 || reviewEditText == null) {
            sendTextView.setEnabled(false);
        } else {
            Editable editable = reviewEditText.getEditableText();
            if (editable == null || StringUtil.isEmpty(editable.toString().trim()) || !reviewEditText.isContentValid() || ratingBar.getProgress() <= 0) {
                sendTextView.setEnabled(false);
            } else {
                sendTextView.setEnabled(true);
            }
        }
    }

    // 显示键盘
    private void showKeyboard() {
        if (reviewEditText == null) {
            return;
        }
        //设置焦点
        reviewEditText.setFocusable(true);
        reviewEditText.setFocusableInTouchMode(true);
        reviewEditText.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) reviewEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(reviewEditText, 0);
    }

    // 选书
    private void selectBook() {
        // The selection page gets the current bookId under the same "ebookId" key that onNewIntent
        // reads.
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", bookId);
        ActivityLauncher.startActivity(this, ActivityTag.JD_TEAM_SELECT_BOOK_FOR_WRITE_COMMENT, bundle);
    }

    // 提交书评
    private void submitReview() {
        // isPublishing() returns the publishing flag, so a second submit during a publish only
        // shows a toast.
        if (isPublishing()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "正在发表评论，请稍后！");
            return;
        }
        // A failed network check returns with no state changed; a missing token opens login
        // instead of sending.
        if (!checkNetwork()) {
            return;
        }

        if (!UserManager.getInstance().hasValidToken()) {
            ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
            return;
        }

        // Captured here so that publishReview posts exactly what was validated, even if the user
        // edits while the draft is being saved.
        final int rate = ratingBar.getProgress();
        final String content = reviewEditText.getText().toString();

        if (!validateReview(rate, content)) {
            return;
        }
        // Set before the asynchronous draft save, so taps during both the save and the publish are
        // refused.
        setPublishing(true);

        // The draft is saved as plain text before posting so the text survives a failed publish; a
        // failed save stops the publish and clears the flag without a toast.
        DataRequest request = new BookCommentCacheParam(draftCacheKey(), content, 0);
        request.setCallBack(new BaseRouterCallback(this) {
            @Override
            public void onSuccess(Object result) {
                try {
                    publishReview(rate, content);
                } catch (Exception e) {
                    e.printStackTrace();
                    setPublishing(false);
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "发送失败，请检查发送内容！");
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                setPublishing(false);
            }
        });
        RequestDispatcher.dispatch(request);

    }

    /**
     * 发表书评
     */
    private void publishReview(int rate, String content) throws Exception {

        // Produces a body such as {"comment_rate":4,"comment":"..."}.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("comment_rate", rate);
        jSONObject.put("comment", content);

        // getBookId() returns bookId, the book the review is posted to.
        DataRequest request = new BookReviewRequestParams(getBookId(), jSONObject);
        request.setCallBack(new BookReviewRequestParams.PublishReviewCallback(this) {
            @Override
            public void onSuccess(Integer status) {
                // The reply can arrive after the page is gone; it then does nothing and leaves the
                // flag unchanged.
                if (isActivityDestroyed()) {
                    return;
                }

                if (status != null) {
                    // Status 0 is success, 1 and 2 show their own toasts, any other non-null value
                    // shows nothing, and null shows the server error; each branch then reaches
                    // setPublishing(false).
                    if (status.intValue() == 0) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "发布成功");

                        // Carries writeFrom to EventBus subscribers.
                        EventBus.getDefault().post(new CommentDeletedEvent(writeFrom));

                        // 移除草稿
                        DataRequest cacheParam = new BookCommentCacheParam(draftCacheKey(), "", 1);
                        // The page closes whether or not the removal succeeds, but sharing opens
                        // only after a successful removal.
                        cacheParam.setCallBack(new BaseRouterCallback(BookReviewToWriteActivity.this) {
                            @Override
                            public void onSuccess(Object result) {
                                // 分享
                                shareAfterPublish();
                                BookReviewToWriteActivity.this.finish();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                BookReviewToWriteActivity.this.finish();
                            }
                        });
                        RequestDispatcher.dispatch(cacheParam);
                    } else if (status.intValue() == 1) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "发布失败");
                    } else if (status.intValue() == 2) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "发送失败，内容过长");
                    }
                } else {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.server_error));
                }

                // Also cleared on success, since the page closes only after the draft removal
                // returns.
                setPublishing(false);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                setPublishing(false);
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), getResources().getString(R.string.server_error));
            }
        });
        RequestDispatcher.dispatch(request);
    }

    // 发布后分享
    private void shareAfterPublish() {
        // Rating and text are read from the widgets, which are still filled because finish comes
        // after this call.
        if (shareCheckBox != null && shareCheckBox.isChecked()) {
            PersonalCenterUserDetailInfoEntity userDetail = UserManager.getInstance().getUserDetail();
            shareEntity.setWriterName(UserManager.getInstance().getDisplayName());
            shareEntity.setWriterAvatar(userDetail == null ? null : userDetail.getFaceImgUrl());
            shareEntity.setStar(ratingBar.getProgress());
            shareEntity.setBookReview(reviewEditText.getText().toString());
            shareEntity.setWriteTime(System.currentTimeMillis());
            shareEntity.setFromStore(true);
            shareEntity.setIsFrom(4);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_BOOK_REVIEW_SHARE_ENTITY", shareEntity);
            ActivityLauncher.startActivity(this, ActivityTag.JD_BOOKREVIEW_TO_SHARE_ACTIVITY, bundle);
        }
    }

    public long getBookId() {
        return bookId;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    // 读取书籍信息
    private void loadBookDetail(final long bookId) {
        DataRequest request = new BookDetailInfoParam(bookId);
        request.setCallBack(new BookDetailInfoParam.BookDetailCallback(this) {
            @Override
            public void onSuccess(BookDetailInfoEntity data) {
                bookStatus = data.getStatus();
                // 状态2：已下柜，不可分享
                if(bookStatus == 2) {
                    shareCheckBox.setChecked(false);
                }
                bookLayout.setVisibility(View.VISIBLE);
                // 设置封面
                String url = data.getImageUrl();
                ImageLoader.display(coverImageView, url, DefaultImages.bookCoverConfig(), null);
                // 设置类型图标
                if ("mp3".equalsIgnoreCase(data.getFormat())) {
                    bookTypeImageView.setVisibility(View.VISIBLE);
                } else {
                    bookTypeImageView.setVisibility(View.GONE);
                }

                bookNameView.setText(data.getName());

                // 作者
                String author = "";
                // Picks one name: the first drawer for comic, the first anchor for mp3, or else
                // the first author. A comic without drawers, or an mp3 without anchors, falls
                // through to the authors, and no match leaves an empty string.
                if ("comic".equalsIgnoreCase(data.getFormat()) && data.getDrawers() != null && data.getDrawers().size() > 0) {
                    author = data.getDrawers().get(0).getName();
                } else if ("mp3".equalsIgnoreCase(data.getFormat()) && data.getAnchors() != null && data.getAnchors().size() > 0) {
                    author = data.getAnchors().get(0).getName();
                } else if (data.getAuthors() != null && data.getAuthors().size() > 0) {
                    author = data.getAuthors().get(0).getName();
                }

                authorView.setText(author);

                // The bookId parameter is stored, matching the request that produced this data.
                shareEntity.setEbookId(bookId);// ebook id
                shareEntity.setBookCover(url);// 书的封面
                shareEntity.setBookName(data.getName()); // 书的名称
                shareEntity.setAuthor(author);// 书的作者
            }

            @Override
            public void onFail(int status, String msg) {
                // On failure the card is hidden, and bookStatus keeps its earlier value, so the
                // share checkbox stays usable.
                bookLayout.setVisibility(View.GONE);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    // 验证
    private boolean validateReview(int rate, String text) {
        // 本地验证评分,评论的非空和合法性
        if (rate == 0) {
            // A zero rating is rejected before the text is checked.
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                    getString(R.string.bookdetail_book_review_write_ratingstar_error_des));
            return false;
        }

        // 评论不可为空，且长度为5-2000
        if (StringUtil.isEmpty(text) || StringUtil.isEmpty(text.trim())) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                    "抱歉，您输入的书评字符不符合要求，书评内容5-2000字");
            return false;
        } else {
            if (!(text.length() >= 5 && text.length() <= 2000)) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                        "抱歉，您输入的书评字符不符合要求，书评内容5-2000字");
                return false;
            }
        }

        return true;
    }
}
