/*
 * Runs the give-one-get-one gifting screen. The user writes a message of at most 140 characters
 * about a book and shares a gift link to Weibo, WeChat or the WeChat timeline. onCreate calls
 * initViews before initData, because initData fills the views that initViews looks up, and
 * initData closes the screen unless the user has a valid token, is not a team user and the intent
 * carries a book id. loadDefaultShareContent then fetches a nickname and a default message. Each
 * share icon runs checkContent, then requestShareLink and, once a usable URL comes back,
 * shareBook. The contentEdited flag, set on first focus, stops the fetched message from
 * overwriting the user's own text.
 */
package com.weltetia.app.reader.bookdetail.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareContentEntity;
import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareUrlEntity;
import com.weltetia.app.reader.bookdetail.event.DefaultShareContentRequestParams;
import com.weltetia.app.reader.bookdetail.event.DefaultShareContentRequestParams.GetByGivingShareContentCallback;
import com.weltetia.app.reader.bookdetail.event.GetByGivingShareUrlRequest;
import com.weltetia.app.reader.bookdetail.event.GetByGivingShareUrlRequest.GetByGivingShareUrlCallback;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareManager;
import com.weltetia.app.reader.jdreadershare.wechat.WeChatShareHelper;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.UrlUtils;

import java.io.File;
import java.util.Locale;

/**
 * 赠一得一 赠送页
 */

public class DetailGetOneByGivingActivity extends BaseActivity {

    private CommonTopBarView topBar;
    private ImageView bookCoverView;
    private TextView bookNameView;
    private TextView bookAuthorView;
    private EditText contentEditText;
    private TextView contentLengthView;
    private ImageView audioIcon;
    private TextView userNameView;
    private EmptyLayout emptyLayout;
    private FrameLayout writeContentLayout;

    private ScrollView scrollView;
    private ImageView weiboIcon;
    private ImageView wechatIcon;
    private ImageView timeLineIcon;

    /**
     * Kept in a field and registered in initViews; it scrolls the write area into view whenever a
     * layout pass happens while the editor has focus, for example when the window is resized.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private ConstraintLayout shareContentLayout;


    /**
     * Required intent extra: initData finishes the activity when it is empty. The share callback
     * parses it as a long for the share log.
     */
    private String bookId;
    /**
     * Controls the audio icon's visibility and the verb in the share sentence (畅听 for audio, 看
     * otherwise).
     */
    private boolean isAudioBook;

    /**
     * Set the first time the editor gains focus and never cleared. While it is false, a default
     * message from the server may replace the editor text.
     */
    private boolean contentEdited = false;
    /**
     * Pattern for the user name label; with a plain %s the name is shown unchanged.
     */
    private String userNameFormat = "%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity_get_one_by_giving_layout);

        // Views must be looked up first, because initData writes intent values into them and may
        // start a request whose callbacks use them.
        initViews();
        initData();
    }

    /**
     * Maps the inner error code of a share-link response to a toast: 1 book withdrawn, 2 invalid
     * pin, 3 log in again, 11 book does not exist, 12 free books excluded, 13 campaign over for
     * this book. Any other code, for example 5, keeps the generic R.string.server_error text.
     */
    private void showGetErrorMessage(int code) {
        String toastMessage = getResources().getString(R.string.server_error);
        switch (code) {
            case 1:
                toastMessage = "此书已经下柜";
                break;
            case 2:
                toastMessage = "pin无效，请重新登录后重试";
                break;
            case 3:
                toastMessage = "请重新登录后重试";
                break;
            case 11:
                toastMessage = "书籍不存在";
                break;
            case 12:
                toastMessage = "免费书不能参加该活动";
                break;
            case 13:
                toastMessage = "这本书的赠一得一活动已结束，看看其他书吧～";
                break;
            default:
                break;
        }
        ToastUtils.showToastThrottled(application, toastMessage);
    }

    /**
     * Validates the trimmed message. Empty text gives a "no message yet" toast and more than 140
     * characters gives a limit toast, and both return false. Because of the trim, a message of
     * spaces only counts as empty, and padding spaces do not count toward the 140.
     */
    private boolean checkContent() {
        String content = contentEditText.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showToastThrottled(application, "您还没有写寄语～");
            return false;
        }
        if (content.length() > 140) {
            ToastUtils.showToastThrottled(application, "不能超过140字");
            return false;
        }
        return true;
    }

    /**
     * Fetches the default nickname and send-word. Without network it returns silently, so the
     * locally set name stays and the editor stays empty.
     */
    private void loadDefaultShareContent() {
        if (!NetWorkUtils.isNetworkConnected(this)) return;
        DataRequest getByGivingShareContentRequest = new DefaultShareContentRequestParams();
        getByGivingShareContentRequest.setCallBack(new GetByGivingShareContentCallback(this) {
            @Override
            public void onSuccess(GetByGivingShareContentEntity dataResult) {
                // Code 0 fills the views. Code 3 shows a please-log-in toast and opens the login
                // page while this screen stays underneath. Code 700 closes the screen. Any other
                // code is ignored.
                int resultcode = dataResult.getResultCode();
                if (resultcode == 0) {
                    GetByGivingShareContentEntity.Data data = dataResult.getData();
                    // A missing data block is only logged, and the screen keeps the local name.
                    if (data == null) {
                        LogUtils.error("alex_", "entity's data is NULL !");
                        return;
                    }
                    if (!TextUtils.isEmpty(data.getNickname())) {
                        userNameView.setText(String.format(userNameFormat, data.getNickname()));
                    }
                    // Skipped once the user has focused the editor, so a late response never
                    // replaces typed text.
                    if (!contentEdited && !TextUtils.isEmpty(data.getSendWord())) {
                        // setText fires the TextWatcher, so the counter updates to the length of
                        // the default message.
                        contentEditText.setText(data.getSendWord());
                    }
                } else if (resultcode == 3){
                    ToastUtils.showToastThrottled(application, "请先登录");
                    ActivityLauncher.startActivity(DetailGetOneByGivingActivity.this, ActivityTag.JD_LOGIN_ACTIVITY, null);
                } else if (resultcode == 700) {
                    // finish runs before the toast. The toast goes through the application
                    // context, so it still shows after the activity closes.
                    finish();
                    ToastUtils.showToastWithInterval(application, "抱歉，该活动已结束", 1);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed fetch is only logged: no toast appears and the screen stays usable with
                // its local values.
                LogUtils.error("alex_", "code:" + code + " msg:" + msg);
            }
        });
        RequestDispatcher.dispatch(getByGivingShareContentRequest);
    }

    /**
     * Checks login state before reading any extra. A missing token or a team user closes the
     * screen before any view is filled.
     */
    private void initData() {
        UserManager userManager = UserManager.getInstance();

        if (userManager.hasValidToken() && !userManager.isTeamUser()) {

            Intent intent = getIntent();

            bookId = intent.getStringExtra("extra_string_book_id");
            if (TextUtils.isEmpty(bookId)) {
                finish();
                return;
            }

            // Cover, name and author are optional. An empty one leaves the layout's default in
            // place.
            String coverURL = intent.getStringExtra("extra_string_book_cover_url");
            if (!TextUtils.isEmpty(coverURL)) {
                ImageLoader.loadImage(bookCoverView, coverURL, DefaultImages.bookCoverConfig(), null);
            }
            String bookName = intent.getStringExtra("extra_string_book_name");
            if (!TextUtils.isEmpty(bookName)) {
                bookNameView.setText(bookName);
            }
            String bookAuthor = intent.getStringExtra("extra_string_book_author");
            if (!TextUtils.isEmpty(bookAuthor)) {
                bookAuthorView.setText(bookAuthor);
            }
            // Defaults to false when the extra is absent, which hides the audio icon.
            isAudioBook = intent.getBooleanExtra("extra_boolean_is_audio", false);
            audioIcon.setVisibility(isAudioBook ? View.VISIBLE : View.GONE);

            // The local display name is shown first; a non-empty server nickname from
            // loadDefaultShareContent replaces it later.
            if (userManager.getUserDetail() != null) {
                userNameView.setText(String.format(userNameFormat,
                        UserManager.getInstance().getDisplayName()));
            }
            // Runs only after the local name is set, so a non-empty server nickname arriving later
            // wins.
            loadDefaultShareContent();
        } else {
            finish();
        }
    }

    /**
     * Looks up the views and wires the character counter, focus handling, auto-scroll, touch
     * handling and keyboard dismissal. It also applies an optional custom font and attaches one
     * click listener to all three share icons. The lint suppression covers the editor's touch
     * listener, which never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        topBar = findViewById(R.id.detail_top_bar);
        topBar.setHeadLineVisibility(View.GONE);
        // Back arrow behaves like the system back key. The right-hand action does nothing on this
        // screen.
        topBar.setTopBarViewListener(new CommonTopBarView.TopBarViewListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        bookCoverView = (ImageView) findViewById(R.id.detail_iv_book_cover);
        bookNameView = (TextView) findViewById(R.id.tv_detail_book_name);
        bookAuthorView = (TextView) findViewById(R.id.tv_detail_book_author);
        contentEditText = (EditText) findViewById(R.id.et_write_share_content);
        contentLengthView = (TextView) findViewById(R.id.tv_detail_content_length);
        audioIcon = findViewById(R.id.ic_audio);
        userNameView = findViewById(R.id.tv_user_name);
        emptyLayout = findViewById(R.id.emptyLayout);
        writeContentLayout = findViewById(R.id.ll_detail_wirte_content_layout);

        topBar.setTitle("赠一得一");
        // Hidden at start. requestShareLink switches it to LOADING while a share-link request
        // runs.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);

        // Starts at 0/140. afterTextChanged rewrites it with the untrimmed length, so spaces count
        // here but not in checkContent.
        contentLengthView.setText(String.format(Locale.CHINESE, "%d/140", 0));
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                contentLengthView.setText(String.format(Locale.CHINESE, "%d/140", length));
                // Turns red from 140 on, while checkContent rejects only more than 140, so
                // exactly 140 shows red yet is accepted.
                if (length >= 140) {
                    contentLengthView.setTextColor(getResources().getColor(R.color.color_ef3c3c));
                } else {
                    contentLengthView.setTextColor(getResources().getColor(R.color.color_93918c));
                }
            }
        });
        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentEdited = true;
                }
                // INVISIBLE rather than GONE keeps the counter's space, so the layout does not
                // shift when focus moves.
                contentLengthView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        weiboIcon = (ImageView) findViewById(R.id.iv_weibo);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        timeLineIcon = (ImageView) findViewById(R.id.iv_timeLine);

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps the guard reports as too rapid are dropped before validation or any
                // request.
                if (RapidClickGuard.isRapidClick()) {
                    return;
                }

                if (!checkContent()) {
                    return;
                }

                // The Weibo icon maps to 0, WeChat to 1 and any other view, here the timeline
                // icon, to 2. shareBook switches on the same numbers.
                int viewId = v.getId();
                int shareType = 2;
                if (viewId == R.id.iv_weibo) {
                    shareType = 0;
                } else if (viewId == R.id.iv_wechat) {
                    shareType = 1;
                }
                // Sends the trimmed text, which is the same value checkContent just validated.
                requestShareLink(contentEditText.getText().toString().trim(), shareType);

            }

        };
        weiboIcon.setOnClickListener(shareClickListener);
        wechatIcon.setOnClickListener(shareClickListener);
        timeLineIcon.setOnClickListener(shareClickListener);

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes while the editor is unfocused do nothing, so typing elsewhere
                // never jumps the page.
                if (contentEditText.isFocused()) {
                    scrollView.smoothScrollTo(0, writeContentLayout.getTop());
                }
            }
        };
        contentEditText.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);


        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent chain, including the ScrollView, not to intercept this gesture,
                // so drags inside the editor scroll its text. Returning false lets the EditText
                // still handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The font is optional. A missing file, or an exception from createFromFile, leaves
        // typeface null, and both views keep their default font.
        Typeface typeface = null;

        try {
            File fontFile = new File(PathManager.getFontFilePath());
            if (fontFile.exists()) {
                typeface = Typeface.createFromFile(fontFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (typeface != null) {
            contentEditText.setTypeface(typeface);
            userNameView.setTypeface(typeface);
        }

        shareContentLayout = findViewById(R.id.detail_share_content_layout);
        // A tap outside the editor hides the keyboard and moves focus to this layout, which is
        // made focusable first so it can take focus. The editor's focus listener then hides the
        // counter.
        shareContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                contentEditText.clearFocus();
                shareContentLayout.setFocusableInTouchMode(true);
                shareContentLayout.setFocusable(true);
                shareContentLayout.requestFocus();
            }
        });
    }

    /**
     * The second parameter carries the share type 0, 1 or 2 from the click listener, not a view
     * id. Without network the method shows a toast and returns before the loader appears.
     */
    private void requestShareLink(String content, final int viewId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastThrottled(application, getResources().getString(R.string.network_connect_error));
            return;
        }

        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);

        DataRequest getByGivingShareUrlRequest = new GetByGivingShareUrlRequest(bookId, content);
        getByGivingShareUrlRequest.setCallBack(new GetByGivingShareUrlCallback(this) {
            @Override
            public void onSuccess(GetByGivingShareUrlEntity dataResult) {
                // Both callbacks hide the loader first, so neither outcome leaves it showing.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);

                int resultCode = dataResult.getResultCode();
                // With outer code 0 the inner data decides. isSuccess false, or an empty result
                // URL, goes to showGetErrorMessage with the inner code. A non-empty URL is passed
                // through UrlUtils.switchApiServer and then shared.
                if (resultCode == 0) {
                    GetByGivingShareUrlEntity.Data data = dataResult.getData();
                    if (data == null) {
                        ToastUtils.showToastThrottled(application, getResources().getString(R.string.server_error));
                        return;
                    }
                    if (!data.isSuccess()) {
                        showGetErrorMessage(data.getResultCode());
                    } else {
                        if (!TextUtils.isEmpty(data.getResult())) {
                            String resultUrl = UrlUtils.switchApiServer(data.getResult());
                            shareBook(resultUrl, viewId);
                        } else {
                            showGetErrorMessage(data.getResultCode());
                        }
                    }
                } else if (resultCode == 3) {
                    ToastUtils.showToastThrottled(application, "请先登录");
                    ActivityLauncher.startActivity(DetailGetOneByGivingActivity.this, ActivityTag.JD_LOGIN_ACTIVITY, null);
                } else if (resultCode == 700) {
                    ToastUtils.showToastWithInterval(application, "抱歉，活动已结束。", 1);
                } else {
                    // Any other code shows the server's message, or the generic server-error text
                    // when that message is empty.
                    String msg = !TextUtils.isEmpty(dataResult.getMessage()) ? dataResult.getMessage() : getResources().getString(R.string.server_error);
                    ToastUtils.showToastThrottled(application, msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
                LogUtils.error("alex_", "code:" + code + " msg:" + msg);
                ToastUtils.showToastThrottled(application, getResources().getString(R.string.server_error));
            }
        });
        RequestDispatcher.dispatch(getByGivingShareUrlRequest);
    }

    /**
     * Builds a ShareEntity holding the link and either the intent's cover URL or the bundled share
     * icon, then sends it to the channel chosen by viewId. A value outside 0 to 2 matches no case
     * and shares nothing.
     */
    private void shareBook(String shareUrl, int viewId) {

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setLinkUrl(shareUrl);

        String coverUrl = getIntent().getStringExtra("extra_string_book_cover_url");
        if (!TextUtils.isEmpty(coverUrl)) {
            shareEntity.setImageUrl(coverUrl);
        } else {
            shareEntity.setShareResourceId(R.mipmap.share_icon);
        }

        // 分享回调
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public boolean onShare(int code) {
                try {
                    // Reports the same log entry for every share result code. A non-numeric bookId
                    // makes Long.parseLong throw, and the catch swallows it so the share flow
                    // carries on.
                    ShareLogReporter.ShareLogEntry shareLogEntry = new ShareLogReporter.ShareLogEntry(0, 1, Long.parseLong(bookId), bookNameView.getText().toString());
                    ShareLogReporter.getInstance().report(shareLogEntry);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return false;
            }
        };

        // For a book named X that is not audio, this gives 《X》送给你，领取后就可免费看此书。. An audio book uses
        // 畅听 instead of 看.
        String shareBookTitle = String.format("《%s》送给你，领取后就可免费%s此书。", bookNameView.getText(), isAudioBook ? "畅听" : "看");

        switch (viewId) {
            case 0:
                // Weibo receives one text made of the sentence with the link appended.
                shareEntity.setWbContent(shareBookTitle + shareUrl);
                WeiboShareManager.getInstance().share(this, shareEntity, shareCallback);
                break;
            case 1:
                // If getDisplayName throws, name stays empty and the title begins directly with
                // 送了一本书给你.
                String name = "";
                try {
                    name = UserManager.getInstance().getDisplayName();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                shareEntity.setWxTitle(name + "送了一本书给你");
                shareEntity.setWxContent(shareBookTitle);
                WeChatShareHelper.getInstance().shareLink(this, shareEntity, shareCallback);
                break;
            case 2:
                // The timeline case puts the whole sentence in the title and sets flag 1. The
                // WeChat case above splits it into a sender title and the sentence as content.
                shareEntity.setWxTitle(shareBookTitle);
                shareEntity.setFlag(1);
                WeChatShareHelper.getInstance().shareLink(this, shareEntity, shareCallback);
                break;
        }

    }

}
