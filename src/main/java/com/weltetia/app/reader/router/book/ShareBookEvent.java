/*
 * Request to share a book, built either from a boxed book id or from a JDBook object. Each
 * constructor leaves the other field null, so a handler must check which one is present. Optional
 * share text is set separately, and the nested callback carries an untyped Object result.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class ShareBookEvent extends DataRequest {
    public Long ebookId;
    public JDBook book;
    private String shareText;

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public ShareBookEvent(Long ebookId) {
        this.ebookId = ebookId;
    }

    public ShareBookEvent(JDBook book) {
        this.book = book;
    }

    @Override
    public String getTag() {
        return "/main/ShareBookEvent";
    }

    public static abstract class ShareBookRequest extends BaseRouterCallback<Object> {
        public ShareBookRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
