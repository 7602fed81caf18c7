/*
 * Binds a book's cover into an ImageView by picking the best available image source and, for
 * non-local books whose image fails to load, requesting a cover download and showing the result.
 * The view is tagged with the book id before loading, so the asynchronous download callback can
 * tell whether the view still belongs to the same book.
 */
package com.weltetia.app.reader.bookshelf.cover;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.reader.bookshelf.event.CoverDownloadRequest;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.data.RouterRequest;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback2;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;

public class BookCoverBinder {
    public static void bindBookCover(ImageView imageView, JDBook book) {
        if (imageView == null || book == null) {
            return;
        }
        // A source value of 0 marks a local book; such books never trigger a server download when
        // their cover fails to load.
        boolean isLocal = book.getFrom() == 0;
        imageView.setTag(com.weltetia.app.reader.bookshelf.R.id.tag_second, book.getId());//防止复用导致显示错误
        String coverKey = "";
        // The big image URL is preferred, then the small one, then the custom URL; the first
        // non-empty one becomes the load key.
        if (!TextUtils.isEmpty(book.getBigImageUrl())) {
            coverKey = book.getBigImageUrl();
        } else if (!TextUtils.isEmpty(book.getSmallImageUrl())) {
            coverKey = book.getSmallImageUrl();
        } else if (!TextUtils.isEmpty(book.getCustomUrl())) {
            coverKey = book.getCustomUrl();
        }
        if (TextUtils.isEmpty(coverKey)) {
            // With no URL at all, falls back to a file URI in the cover directory named by the MD5
            // hex of the book name followed by its id, the same naming form CoverFileResolver
            // uses.
            coverKey = PathManager.getBookCoverDir() + File.separator +
                    Md5Util.md5HexString(book.getBookName() + book.getId());
            coverKey = "file:///" + coverKey;
        }
        ImageLoader.display(imageView, coverKey,
                DefaultImages.bookCoverConfig(), new ImageLoadCallback2() {
                    @Override
                    public boolean onSuccess(Object result) {
                        return false;
                    }

                    @Override
                    public void onFail() {
                        if (isLocal) return;
                        //获取不到封面,尝试从服务拉取
                        FragmentActivity activity = imageView.getContext() instanceof FragmentActivity ? (FragmentActivity) imageView.getContext() : null;
                        RouterRequest request = new CoverDownloadRequest(book.getBookName(), book.getId(), book.getFormat());
                        request.setCallBack(new CoverDownloadRequest.CoverDownloadCallback(activity) {
                            @Override
                            public void onSuccess(File data) {
                                // The view may have been recycled for another book by the time the
                                // download finishes; e.g. if the view now carries id 42 while this
                                // callback belongs to book 7, the downloaded file is not shown.
                                Object tag = imageView.getTag(com.weltetia.app.reader.bookshelf.R.id.tag_second);
                                if (tag != null && tag instanceof Long && tag.equals(book.getId())) {
                                    if (data != null && data.exists()) {
                                        ImageLoader.display(imageView, data, DefaultImages.bookCoverConfig(), null);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errCode, String msg) {
                            }
                        });
                        RequestDispatcher.dispatch(request);
                    }
                });
    }
}
