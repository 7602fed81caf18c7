/*
 * Shows a book image full screen with a zoom-from-page animation, drag-down or tap to close, share
 * and save-to-gallery buttons, and an optional download of the original image. Callers construct
 * it with the bitmap and the image's on-page size and position, optionally call setOriginalSource,
 * then call showIfAlive. onCreate lays out a static copy of the image at its page position plus an
 * interactive zoomable view, then starts the enter animation after a short delay. The entered and
 * exiting flags gate the exit animation, which runs before the dialog is dismissed.
 */
package com.jd.read.engine.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.jdreadershare.common.NoteShareView;
import com.weltetia.app.reader.res.base.ImmersiveDialog;
import com.weltetia.app.reader.res.views.scale.ScaleInfo;
import com.weltetia.app.reader.res.views.scale.ScaleUpImageView;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.File;

import okhttp3.Headers;

/**
 * Because onCreate decides whether the original-image button is visible, setOriginalSource has to
 * be called before the dialog is first shown.
 */
public class ImagePreviewDialog extends ImmersiveDialog {

    private EngineReaderActivity activity;
    private Bitmap bitmap;
    private int screenWidth;
    private int screenHeight;
    private ScaleUpImageView imageView;
    private ScaleUpImageView photoView;
    private ViewGroup rootView;
    private View nightLayer;
    private ImageView shareButton;
    private ImageView downloadButton;
    private TextView originalButton;
    private int imageWidth;
    private int imageHeight;
    private int pivotX;
    private int pivotY;
    /**
     * True from the start of the exit animation until its completion callback runs; it stops a
     * second exit from starting meanwhile.
     */
    private boolean exiting;
    /**
     * Set to true only when the enter fade ends; until then the exit animation refuses to run.
     */
    private boolean entered;
    /**
     * Duration in milliseconds shared by the enter and exit fades and the enter zoom.
     */
    private int animDuration = 380;

    private boolean originalAvailable;
    private String fileName;
    private String url;

    public ImagePreviewDialog(EngineReaderActivity activity, Bitmap bitmap, int imageW, int imageH, int pivotX, int pivotY) {
        super(activity, 0);
        this.activity = activity;
        this.bitmap = bitmap;
        this.screenWidth = ScreenUtils.getScreenWidth(activity);
        this.screenHeight = ScreenUtils.getScreenHeight(activity);
        this.imageWidth = imageW;
        this.imageHeight = imageH;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.entered = false;
        this.exiting = false;
    }

    /**
     * Recycles the bitmap after the window is closed. If an original-image url was set, any
     * download whose entry contains the file name is cancelled.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!TextUtils.isEmpty(url)) {
            DownloadClient.getInstance(activity.getBaseApplication()).cancelContaining(fileName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.reader_show_image_layout);
        imageView = (ScaleUpImageView) findViewById(R.id.show_image_view);
        photoView = (ScaleUpImageView) findViewById(R.id.show_image_photo_view);
        rootView = (ViewGroup) findViewById(R.id.show_image_root_view_layout);
        originalButton = (TextView) findViewById(R.id.show_image_original);

        nightLayer = findViewById(R.id.show_image_layout_night);

        boolean isNight = SpUtils.getBoolean(activity, SpKey.APP_NIGHT_MODE, false);

        ViewUtils.setVisible(nightLayer, isNight);


        // imageView sits at the image's page size and position as a disabled static copy;
        // photoView is the enabled zoomable view. The root starts fully transparent until the
        // enter fade runs.
        final ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        rootView.setAlpha(0);
        imageView.disable();
        photoView.enable();
        imageView.setImageBitmap(bitmap);
        photoView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.setMargins(pivotX, pivotY, 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setPivotX(pivotX);
        imageView.setPivotY(pivotY);
        imageView.setScaleType(scaleType);
        shareButton = (ImageView) findViewById(R.id.show_image_share);
        downloadButton = (ImageView) findViewById(R.id.show_image_download);
        // Original-image downloads are written into the folder derived from the book's file path.
        final String imageDir = ZipUtils.getFolderPath(new File(activity.getBookPath()));
        // The original button appears only when both the file name and the url are non-empty and
        // the original was marked available.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
            ViewUtils.setVisible(originalButton, false);
        } else {
            ViewUtils.setVisible(originalButton, originalAvailable);
        }
        // The enter animation is posted 150 ms later on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startEnterAnimation();
            }
        }, 150);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExitAnimation();
            }
        });
        photoView.enableDropDownClose(new ScaleUpImageView.DropDownListener() {
            @Override
            public void onDrag(float progress) {
                // Drag progress sets the background alpha, so progress 0.4 gives alpha 102.
                // Cancelling the drag restores full opacity.
                rootView.getBackground().mutate().setAlpha(((int) (progress * 255)));
            }

            @Override
            public void onClose() {
                startExitAnimation();
            }

            @Override
            public void onDragCancel() {
                rootView.getBackground().mutate().setAlpha(255);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteShareView.shareImage(activity, bitmap, activity.getBookServerId(), activity.getBookName(), activity.getBookFrom());
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a known file name, the saved name is the server id followed by the
                // current time in milliseconds. Otherwise it is the server id followed by the
                // original file's extension.
                String shareFileName = TextUtils.isEmpty(fileName) ? (activity.getBookServerId() + System.currentTimeMillis()) : (activity.getBookServerId() + FileUtils.getExtension(fileName));
                NoteShareView.saveImageToGallery(activity, bitmap, shareFileName);
            }
        });

        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToastThrottled(activity.getBaseApplication(), activity.getResources().getString(R.string.network_connect_error));
                    return;
                }
                // The button text shows download progress, is hidden after a successful download
                // and is reset if the download fails.
                originalButton.setText("下载中 0%");
                final String loadFilePath = imageDir + fileName;
                DownloadClient.getInstance(activity.getBaseApplication()).download(url, fileName, new DownloadClient.DownloadCallback(loadFilePath) {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, final File file) {
                        // Callbacks that arrive after the activity is destroyed are dropped. UI
                        // changes are posted with runOnUiThread because the download callbacks may
                        // run off the main thread.
                        if (activity == null || activity.isActivityDestroyed()) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The downloaded file is decoded scaled to the screen size and
                                // replaces the bitmap field, so later sharing, saving and
                                // recycling in dismiss use the original image.
                                bitmap = BitmapUtil.decodeFileScaled(file.getAbsolutePath(), screenWidth, screenHeight);
                                photoView.setImageBitmap(bitmap);
                                ViewUtils.setVisible(originalButton, false);
                                ToastUtils.showToastThrottled(activity.getBaseApplication(), "下载完成");
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable error) {
                        if (activity == null || activity.isActivityDestroyed()) {
                            return;
                        }
                        ToastUtils.showToastThrottled(activity.getBaseApplication(), "下载失败请重试");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                originalButton.setText("查看原图");
                            }
                        });
                    }

                    @Override
                    public void onProgress(long downloadSize, long totalSize) {
                        super.onProgress(downloadSize, totalSize);
                        // The percentage uses integer division, so 512000 of 2048000 bytes shows
                        // 25%.
                        final int percent = (int) (downloadSize * 100L / totalSize);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                originalButton.setText("下载中 " + percent + "%");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed while showing and routed to the exit animation, because setupWindow
        // makes the dialog non-cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            startExitAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The static copy is hidden and photoView is animated from the copy's geometry, but only in
     * portrait (height greater than width). The alpha fade runs in both orientations, and entered
     * is set when it ends.
     */
    private void startEnterAnimation() {
        imageView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        imageInfo = imageView.getInfo();
        if (screenHeight > screenWidth) {
            photoView.setAnimaDuring(animDuration);
            photoView.animateFrom(imageInfo);
        }
        ObjectAnimator rootViewScale = ObjectAnimator.ofFloat(rootView, "alpha", 0.0f, 1.0f);
        rootViewScale.setDuration(animDuration);
        rootViewScale.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                entered = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                entered = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rootViewScale.start();
    }

    /**
     * The window fills the screen with no background. The dim flag is set but the dim amount is 0.
     * Outside taps and default cancel are disabled, so closing goes through the exit animation.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
            window.setGravity(Gravity.CENTER);

            window.setBackgroundDrawable(null);
            window.setDimAmount(0);
        }

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * The fade starts and exiting is set at once. photoView animates back to the captured page
     * geometry, and its completion callback clears exiting and dismisses.
     */
    private void startExitAnimation() {
        if (!entered || exiting) {
            return;
        }

        ObjectAnimator rootViewScale = ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 0.0f);
        rootViewScale.setDuration(animDuration);
        rootViewScale.start();
        exiting = true;

        // If no geometry was captured, it is rebuilt from the constructor's pivot and image size.
        if (null == imageInfo) {
            imageInfo = imageView.buildInfo(pivotX, pivotY, imageWidth, imageHeight);
        }
        photoView.animateTo(imageInfo, new Runnable() {
            @Override
            public void run() {
                exiting = false;
                dismiss();
            }
        });
    }

    /**
     * Geometry of the static page-position copy, captured at enter and reused as the exit target.
     */
    ScaleInfo imageInfo;

    public void setOriginalSource(boolean isOriginalAvailable, String fileName, String url) {
        this.originalAvailable = isOriginalAvailable;
        this.fileName = fileName;
        this.url = url;
    }

    /**
     * Does nothing if the dialog is already showing or the activity is gone or destroyed.
     * Exceptions thrown by show are logged rather than passed to the caller.
     */
    public void showIfAlive() {
        if (isShowing()) {
            return;
        }
        if (activity == null || activity.isActivityDestroyed()) {
            return;
        }
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
