/*
 * Request for an ebook's download information, keyed by ebook id. Its nested callback is typed to
 * BookDownLoadInfo.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDownLoadInfo;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookDownLoadRequestParams extends DataRequest {
    private long ebookId;

    public BookDownLoadRequestParams(long ebookId){
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/GetBookDownLoadInfoEvent";
    }

    /**
     * Abstract so that callers must supply the result handling; the owner is passed through to the
     * base.
     */
    public static abstract class DownloadInfoCallback extends BaseRouterCallback<BookDownLoadInfo>{
        public DownloadInfoCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
