/*
 * Request for one JDBook record, identified by an ebook id and optionally a download id, with an
 * abstract observer base typed to receive a JDBook.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetJDBookEvent extends DataRequest {
    /**
     * Stays -1 unless setDownloadId is called.
     */
    private long downloadId = -1;
    private long ebookId;

    public GetJDBookEvent(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * The no-argument form leaves ebookId at 0 and downloadId at -1.
     */
    public GetJDBookEvent() {
    }

    @Override
    public String getTag() {
        return "/main/GetJDBookEvent";
    }

    public abstract static class GetJDBookObserver extends BaseRouterCallback<JDBook> {
        public GetJDBookObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }

}
