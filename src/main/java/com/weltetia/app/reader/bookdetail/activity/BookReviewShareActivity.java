/*
 * Renders a share card for one book review passed in as a parcelable extra, captures that card as
 * a JPEG, and hands it to Weibo or WeChat sharing. onCreate runs readShareData, which checks the
 * review and the login and finishes if either is missing, then bindViews, bindClickListeners and
 * fillViews, in that order. fillViews fills the card and, for reviews from the store, requests a
 * QR code without waiting for it. Each share tap captures the card as it looks at that moment
 * through createShareEntity. shareListener closes the activity at each share callback and reports
 * a log entry when the share happens.
 */
package com.weltetia.app.reader.bookdetail.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookdetail.BookReviewShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.jdreadershare.common.ShareTarget;
import com.weltetia.app.reader.jdreadershare.weibo.WeiboShareManager;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.router.event.scanner.GenerateQRCodeEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.DataRouter;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.bitmap.ViewBitmapUtil;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class BookReviewShareActivity extends BaseActivity implements ShareTarget, View.OnClickListener {
    //添加按钮点击监听事件
    private void bindClickListeners() {
        // All four buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.weibo_layout).setOnClickListener(this);
        findViewById(R.id.weixin_friend_layout).setOnClickListener(this);
        findViewById(R.id.weixin_layout).setOnClickListener(this);
        findViewById(R.id.close_layout).setOnClickListener(this);
    }

    /**
     * stats is a View visibility constant. Besides showing or hiding the mark, it sets
     * userInfoLayout's top padding to 30dp when visible and 20dp otherwise. bindViews must have
     * run first.
     */
    private void setShareMarkVisibility(int stats) {
        if (shareOtherMarkTv != null) {
            shareOtherMarkTv.setVisibility(stats);
        }
        if (stats == View.VISIBLE) {
            userInfoLayout.setPadding(0, ScreenUtils.dpToPx(BaseApplication.getJDApplication(), 30), 0, 0);
        } else {
            userInfoLayout.setPadding(0, ScreenUtils.dpToPx(BaseApplication.getJDApplication(), 20), 0, 0);
        }
    }

    //截取评论区域图片并生成分享实体
    private ShareEntity createShareEntity() {
        // Captures mainInfoLayout as it is drawn now, so a QR code or avatar that has not finished
        // loading is missing from the image. Each tap overwrites shareBitmap.
        shareBitmap = ViewBitmapUtil.createBitmap(mainInfoLayout);
        //创建新的分享实体。
        ShareEntity shareEntity = new ShareEntity();

        //设置分享类型。
        shareEntity.setShareType(1);

        // Each tap writes a new file with a random UUID name under a cache folder on external
        // storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "JDReader" + File.separator + "cache" + File.separator + UUID.randomUUID().toString() + ".jpg";

        if (shareBitmap != null && BitmapUtil.saveAsJpeg(shareBitmap, path)) {
            if (path.startsWith("/")) {
                shareEntity.setImageUrl("file://" + path);
            } else {
                shareEntity.setImageUrl("file:///" + path);
            }
        }

        return shareEntity;
    }

    //读取评论分享数据并检查登录状态
    private void readShareData() {
        // A missing entity shows a toast and calls finish(), but the login check below still runs.
        // Without a valid token, the login screen opens and this one finishes.
        reviewEntity = (BookReviewShareEntity) getIntent().getParcelableExtra("KEY_BOOK_REVIEW_SHARE_ENTITY");
        if (reviewEntity == null) {
            ToastUtils.showToastThrottled(getApplication(), "分享失败");
            finish();
        }
        if (!UserManager.getInstance().hasValidToken()) {
            ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY);
            finish();
        }
    }

    //绑定视图组件
    private void bindViews() {
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_image);
        ratingBar = (RatingBar) findViewById(R.id.mRatingbar);
        bookCoverImage = (ImageView) findViewById(R.id.books_cover_iv);
        bookNameTv = (TextView) findViewById(R.id.books_name_tv);
        authorTv = (TextView) findViewById(R.id.author_tv);
        commentContentTv = (TextView) findViewById(R.id.book_comment_content_tv);
        userNameTv = (TextView) findViewById(R.id.user_nikename_tv);
        commentDateTv = (TextView) findViewById(R.id.comment_created_date_tv);
        writerAvatarView = (RoundedImageView) findViewById(R.id.photo_iv);
        mainInfoLayout = (RelativeLayout) findViewById(R.id.main_info_layout);
        longPressPromptTv = (TextView) findViewById(R.id.long_press_prompt_tv);
        shareOtherMarkTv = (TextView) findViewById(R.id.shareOtherMarktv);
        userInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
    }

    private void fillViews() {
        //如果页面信息 = = NULL 跳过
        if (reviewEntity == null) {
            return;
        }

        // Store reviews get a QR code for the book detail URL, built from ebookId and two empty
        // strings and generated without waiting for it. A failure leaves the QR image unchanged.
        // Other reviews hide both the QR code and the long-press prompt.
        if (reviewEntity.getFromStore()) {
            String url = String.format(ApiUrls.BookDetailShareUrl, reviewEntity.getEbookId(),"","");
            DataRequest generateQRCodeEvent = new GenerateQRCodeEvent(url, true);
            generateQRCodeEvent.setCallBack(new GenerateQRCodeEvent.GenerateQRCodeCallback(BaseApplication.getBaseApplication()) {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        qrCodeImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // do nothing
                }
            });
            DataRouter.execute(generateQRCodeEvent);
        } else {
            qrCodeImage.setVisibility(View.GONE);
            longPressPromptTv.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the avatar's space in the layout.
        if (!StringUtil.isEmpty(reviewEntity.getWriterAvatar())) {
            ImageLoader.loadImage(writerAvatarView, reviewEntity.getWriterAvatar(), null, null);
        } else {
            writerAvatarView.setVisibility(View.INVISIBLE);
        }
        //睡眠100毫秒
        try {
            // fillViews runs from onCreate, so this blocks the main thread for 100 ms between the
            // avatar and cover loads.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!StringUtil.isEmpty(reviewEntity.getBookCover())) {
            ImageLoader.loadImage(bookCoverImage, reviewEntity.getBookCover(), DefaultImages.headPhotoConfig(), null);
        } else {
            bookCoverImage.setVisibility(View.INVISIBLE);
        }

        String writerName = reviewEntity.getWriterName();

        // The "share other" mark is hidden only when the writer's name equals the current user's
        // display name. For example, writer "A" and user "A" give GONE with 20dp padding; no
        // display name or no writer name gives VISIBLE with 30dp.
        if (!StringUtil.isEmpty(writerName)) {
            userNameTv.setText(writerName + "的评论");

            String displayName = UserManager.getInstance().getDisplayName();

            if (StringUtil.isEmpty(displayName)) {
                setShareMarkVisibility(View.VISIBLE);
            } else if (writerName.equals(displayName)) {
                setShareMarkVisibility(View.GONE);
            } else {
                setShareMarkVisibility(View.VISIBLE);
            }
        } else {
            userNameTv.setVisibility(View.INVISIBLE);
            setShareMarkVisibility(View.VISIBLE);
        }
        // The pattern gives a month without a leading zero and a two-digit day. getWriteTime is
        // passed to Date as milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月dd日");


        commentDateTv.setText("写于" + sdf.format(new Date(reviewEntity.getWriteTime())));

        // The star value goes straight to the bar as progress.
        ratingBar.setProgress(reviewEntity.getStar());
        // An empty review hides the text block entirely.
        if (TextUtils.isEmpty(reviewEntity.getBookReview())) {
            commentContentTv.setVisibility(View.GONE);
        } else {
            commentContentTv.setVisibility(View.VISIBLE);
            commentContentTv.setText(reviewEntity.getBookReview());
        }

        bookNameTv.setText(reviewEntity.getBookName());

        // An empty author shows the placeholder "佚名".
        if (TextUtils.isEmpty(reviewEntity.getAuthor())) {
            authorTv.setText("佚名");
        } else {
            authorTv.setText(reviewEntity.getAuthor());
        }
        new ShareLogReporter.ShareLogEntry(reviewEntity.getIsFrom(), 11, reviewEntity.getEbookId(), reviewEntity.getBookName());
    }


    /**
     * Holds the card image from the latest share tap; createShareEntity replaces it on each tap.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_review_share);
        readShareData();
        bindViews();
        bindClickListeners();
        fillViews();
    }

    @Override
    public void onClick(View v) {
        //如果从分享中获取ID == 微博分享跳转
        if (v.getId() == R.id.weibo_layout) {
            ShareEntity shareEntity = createShareEntity();
            WeiboShareManager.getInstance().share(this, shareEntity, shareListener);
        } else if (v.getId() == R.id.weixin_layout) {
            // Both WeChat buttons use dispatchShare and differ only in the 0 or 1 passed to it;
            // Weibo uses its own manager.
            ShareDialogs.dispatchShare(this, 0, createShareEntity(), shareListener);
        } else if (v.getId() == R.id.weixin_friend_layout) {
            ShareDialogs.dispatchShare(this, 1, createShareEntity(), shareListener);
        } else if (v.getId() == R.id.close_layout) {
            finish();
        }
    }

    /**
     * The activity finishes at each of the three callbacks. onShare also reports a log entry built
     * from the review's source, 11, ebookId and book name, then returns false. The other two
     * return whatever the base callback returns. reviewEntity is read only when onShare runs, not
     * when this field is created.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public boolean onBeforeShare(int type) {
            finish();
            return super.onBeforeShare(type);
        }

        @Override
        public boolean onAfterShare(int type) {
            finish();
            return super.onAfterShare(type);
        }

        @Override
        public boolean onShare(int type) {
            ShareLogReporter.getInstance().report(new ShareLogReporter.ShareLogEntry(reviewEntity.getIsFrom(),
                    11, reviewEntity.getEbookId(), reviewEntity.getBookName()));
            finish();
            return false;
        }
    };

    /**
     * These views are null until bindViews runs in onCreate.
     */
    private RelativeLayout mainInfoLayout;
    private ImageView qrCodeImage;
    private RatingBar ratingBar;
    private RoundedImageView writerAvatarView;
    private ImageView bookCoverImage;
    private TextView bookNameTv;
    private TextView authorTv;
    private TextView userNameTv;
    private TextView commentDateTv;
    private TextView commentContentTv;
    private TextView longPressPromptTv;
    private TextView shareOtherMarkTv;
    private RelativeLayout userInfoLayout;
    /**
     * Read from the intent in readShareData; it can be null if the extra is missing, and fillViews
     * checks for that.
     */
    private BookReviewShareEntity reviewEntity;
}
