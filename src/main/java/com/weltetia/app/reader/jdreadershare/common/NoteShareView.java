/*
 * Draws a note-share card from an inflated layout, snapshots it into a bitmap, saves that as a
 * JPEG on external storage and opens the share dialog with it. shareNote can first request a QR
 * code for the book. showNoteShare then fills the views and posts a NoteShareTask on the main
 * looper 800 ms later. That task captures rootView, builds an image ShareEntity and logs each
 * share through ShareLogReporter with source 11. The static helpers work without an instance:
 * shareImage watermarks an existing bitmap and shares it with source 10 logging, and
 * saveImageToGallery writes a file under DCIM and asks the media scanner to index it.
 */
package com.weltetia.app.reader.jdreadershare.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.router.event.scanner.GenerateQRCodeEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.share.R;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class NoteShareView {

    /**
     * Bound once by bindViews; showNoteShare writes into them and NoteShareTask snapshots them, so
     * they must be filled before the delayed capture runs.
     */
    TextView bookNameText;
    TextView authorText;
    TextView commentText;
    TextView labelText;
    TextView userName;
    TextView timeText;
    ImageView bookCover;
    ImageView qrCodeImage;
    ImageView userAvatar;

    FragmentActivity activity;

    /**
     * Inflated with no parent and never attached to a window; captureView measures and lays it out
     * by itself.
     */
    View rootView;

    /**
     * Non-static inner class, so run() and its toasts use the enclosing instance's activity field.
     */
    class NoteShareTask implements Runnable {
        final NoteShareView noteShareView;
        final int pageType;
        final long bookId;
        final String bookName;
        final DialogInterface.OnDismissListener listener;

        NoteShareTask(NoteShareView noteShareView, int pageType, long bookId, String bookName, DialogInterface.OnDismissListener listener) {
            this.noteShareView = noteShareView;
            this.pageType = pageType;
            this.bookId = bookId;
            this.bookName = bookName;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Null comes back when the view is null or the bitmap allocation ran out of memory.
            Bitmap bitmap = noteShareView.captureView(noteShareView.rootView);
            if (bitmap == null) {
                ToastUtils.showToastThrottled(activity.getApplication(), "分享失败,请重试");
                return;
            }

            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setShareType(ShareEntity.SHARE_IMAGE);
            // A random UUID name gives each share its own file in the cache folder, so earlier
            // images are not overwritten.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "Librova" + File.separator + "cache" + File.separator + UUID.randomUUID().toString() + ".jpg";
            // If saving fails, the entity keeps a null image URL and the dialog below is still
            // shown.
            if (bitmap != null && BitmapUtil.saveAsJpeg(bitmap, path)) {
                if (path.startsWith("/")) {
                    path = "file://" + path;
                }
                else {
                    path = "file:///" + path;
                }
                shareEntity.setImageUrl(path);
            }

            // The dismiss listener passed to shareNote ends up on this dialog.
            ShareDialogs.showShareDialog(activity, shareEntity, new NoteShareTaskCallback(this), listener);
        }

        class NoteShareTaskCallback extends ShareCallback {
            final NoteShareTask task;

            NoteShareTaskCallback(NoteShareTask task) {
                this.task = task;
            }

            /**
             * Whenever a share helper calls onShare, one log entry is sent with the task's
             * pageType, bookId and bookName as content; the result is always false.
             */
            @Override
            public boolean onShare(int target) {
                // 日志
                ShareLogReporter.ShareLogEntry entry = new ShareLogReporter.ShareLogEntry(task.pageType, 11, task.bookId, task.bookName);
                ShareLogReporter.getInstance().report(entry);

                return false;
            }
        }
    }

    public NoteShareView(FragmentActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.share_note_share_layout,null);
        bindViews(rootView);
    }

    private void bindViews(View rootView){
        userAvatar = ((ImageView) rootView.findViewById(R.id.reader_note_share_user_img));
        userName = (TextView) rootView.findViewById(R.id.reader_note_share_user_name);
        timeText = ((TextView) rootView.findViewById(R.id.reader_note_share_time));
        commentText = ((TextView) rootView.findViewById(R.id.reader_note_share_comment));
        labelText = ((TextView) rootView.findViewById(R.id.reader_note_share_label));
        bookCover = (ImageView) rootView.findViewById(R.id.reader_note_share_book_img);
        bookNameText = ((TextView) rootView.findViewById(R.id.reader_note_share_book_name));
        authorText = ((TextView) rootView.findViewById(R.id.reader_note_share_book_author));
        qrCodeImage = (ImageView) rootView.findViewById(R.id.qr_code_image);
    }
    /**
     * With shareBook set, the card is shown only after the QR request succeeds; on failure nothing
     * is shown and the listener is never attached to a dialog. Without it, the card is shown at
     * once with the layout's own QR image.
     */
    public void shareNote(boolean shareBook, final int pageType, final long bookId, String bookName,
                          String authorName, String imageUrl, String noteTag, String notesContent,
                          long time, final DialogInterface.OnDismissListener listener){

        if (shareBook) {
            // The book detail share URL is filled with the bookId and two empty strings before
            // being turned into a QR code.
            String qrUrl = String.format(ApiUrls.bookDetailShareUrl, bookId, "", "");
            DataRequest request = new GenerateQRCodeEvent(qrUrl, true);
            // Final copies let the anonymous callback below capture the values.
            final String finalBookName = bookName;
            final String finalAuthorName = authorName;
            final String finalBookImageUrl = imageUrl;
            final String finalNoteTag = noteTag;
            final String finalNotesContent = notesContent;
            final long finalTime = time;
            request.setCallBack(new GenerateQRCodeEvent.GenerateQRCodeCallback(activity) {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        // A null QR bitmap leaves whatever image the layout already holds.
                        qrCodeImage.setImageBitmap(bitmap);
                    }
                    showNoteShare(pageType, bookId, finalBookName, finalAuthorName,
                            finalBookImageUrl, finalNoteTag, finalNotesContent, finalTime, listener);
                }

                @Override
                public void onFail(int errorType, String cause) {

                }
            });
            RequestDispatcher.dispatch(request);
        }
        else {
            showNoteShare(pageType, bookId, bookName, authorName, imageUrl, noteTag, notesContent, time, listener);
        }
    }

    public void showNoteShare(final int pageType, final long bookId, final String bookName, String authorName, String imageUrl, String noteTage, String notesContent, long time, final DialogInterface.OnDismissListener listener){
        bookNameText.setText(bookName);
        // An empty or null author is shown as a placeholder name, so the card never has a blank
        // author line.
        if(TextUtils.isEmpty(authorName)){
            authorText.setText("佚名");
        }else{
            authorText.setText(authorName);
        }
        labelText.setText(noteTage);
        // Hiding the comment makes the card shorter, because captureView measures the height
        // unconstrained.
        if(TextUtils.isEmpty(notesContent)){
            commentText.setVisibility(View.GONE);
        }else{
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(notesContent);
        }
        PersonalCenterUserDetailInfoEntity userEntity = UserManager.getInstance().getUserDetail();
        // Without user details, the user name and avatar keep the layout defaults.
        if (userEntity != null) {
            userName.setText(UserManager.getInstance().getDisplayName() + "的笔记");
            ImageLoader.loadImage(userAvatar, userEntity.getFaceImgUrl(), DefaultImages.headPhotoConfig(), null);
        }

        // Image loads may still be running; anything not loaded when the delayed capture runs is
        // missing from the snapshot.
        ImageLoader.loadImage(bookCover, imageUrl, DefaultImages.bookCoverConfig(), null);
        // The time is epoch milliseconds, shown in the device's default time zone and locale, e.g.
        // "2024-03-01 09:05" prefixed by the written-at text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeText.setText("写于" + sdf.format(new Date(time)));

        // Posting to the main looper makes the capture and the dialog run on the UI thread,
        // whichever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(new NoteShareTask(this, pageType, bookId, bookName, listener), 800);
    }

    /**
     * 把布局内容生成图片到内存*
     * */
    final Bitmap captureView(View view) {
        if (view == null) { return null; }
        view.invalidate();
        view.setDrawingCacheEnabled(true);
        // Width is forced to the screen width and height left unspecified, so the view takes its
        // natural height; on a 1080-pixel-wide screen the bitmap is 1080 wide and as tall as the
        // content.
        view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(view.getContext()), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());



        Bitmap bitmap;
        try {
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 × 2000 card needs about 8.6 MB; an
            // OutOfMemoryError there is caught and turns into a null result.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }


    public static void shareImage(final Activity activity, Bitmap bitmap, final String bookId, final String bookName, int type) {
        // The watermark is decoded before the null check, so it is loaded even when the method
        // then returns early.
        Bitmap gravatar = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.res_jd_reader_water_mark);

        if (bitmap == null) {
            ToastUtils.showToastThrottled(activity.getApplication(), "获取图片失败");
            return;
        }
        bitmap = BitmapUtil.addWatermark(bitmap, gravatar);
        String content = "分享了一张图片 @Librova";
        // Text choice: type 0 with both bookId and bookName gives the book title plus a book link;
        // otherwise a non-empty bookName gives the title without a link; with no bookName the
        // generic text stays.
        if (type == 0 && !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookName)) {
            content = String.format("分享了来自《%s》的图片 @Librova http://books.example/ebook/%s.html", bookName, bookId);
        } else if (!TextUtils.isEmpty(bookName)) {
            content = String.format("分享了来自《%s》的图片 @Librova", bookName);
        }

        ShareEntity notesShareEntity = new ShareEntity();
        notesShareEntity.setShareType(ShareEntity.SHARE_IMAGE);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "Librova" + File.separator + "cache" + File.separator + UUID.randomUUID().toString() +
                ".jpg";

        if (bitmap != null && BitmapUtil.saveAsJpeg(bitmap, path)) {
            if (path.startsWith("/")) {
                path = "file://" + path;
            } else {
                path = "file:///" + path;
            }
            notesShareEntity.setImageUrl(path);
        }
        // Only the Weibo content is set; wxContent stays null for the WeChat entries in the
        // dialog.
        notesShareEntity.setWbContent(content);
        ShareDialogs.showDialog(activity, notesShareEntity, new ShareCallback() {
            @Override
            public boolean onShare(int target) {
                // 日志
                if (!TextUtils.isEmpty(bookId)) {
                    // A non-empty bookId must be numeric, or Long.parseLong throws
                    // NumberFormatException inside onShare; it is logged with page type 13 and
                    // source 10.
                    ShareLogReporter.ShareLogEntry entry = new ShareLogReporter.ShareLogEntry(13, 10, Long.parseLong(bookId), bookName);
                    ShareLogReporter.getInstance().report(entry);
                }
                return false;
            }
        });

    }

    public static void saveImageToGallery(final Activity activity, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            ToastUtils.showToastThrottled(activity.getApplication(), "获取图片失败");
            return;
        }

        if (TextUtils.isEmpty(fileName)) {
            // Without a name, the current time in milliseconds becomes the file name, e.g.
            // "1700000000000.png".
            fileName = String.valueOf("" + System.currentTimeMillis());
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "DCIM" + File.separator + "LIBROVA" + File.separator + fileName + ".png";
        File file = new File(path);

        boolean isSaved = false;
        // An existing file counts as saved and is not rewritten, so reusing a fileName keeps the
        // first image.
        if (file.exists()) {
            isSaved = true;
        } else {
            isSaved = BitmapUtil.saveAsJpeg(bitmap, path);
        }

        if (isSaved) {
            // The scan makes the new file show up in the gallery; the toast then shows the full
            // path.
            MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
            String text = activity.getResources().getString(R.string.res_save_image_success_tip) + ": "+path;
            ToastUtils.showToastThrottled(activity.getApplication(), text);
        } else {
            ToastUtils.showToastThrottled(activity.getApplication(), activity.getResources().getString(R.string.res_save_image_fail_tip));
        }
    }
}
