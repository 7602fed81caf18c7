package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Deletes (delete flag 2) or retrieves (0) a book of the user's cloud shelf; the answer is true on
 * success.
 */
public class BookRecoverRequest extends DataRequest {
    private final int deleteFlag;
    private final int importFlag;
    private final String sign;
    private final long ebookId;
    /** The book's source, sent as ebook_type: 0 e-book, 1 signed import, 2 audio, 3 comics. */
    private int ebookType;

    public BookRecoverRequest(int deleteFlag, int importFlag, String sign, long ebookId) {
        this.deleteFlag = deleteFlag;
        this.importFlag = importFlag;
        this.sign = sign;
        this.ebookId = ebookId;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getImportFlag() {
        return importFlag;
    }

    public String getSign() {
        return sign;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getEbookType() {
        return ebookType;
    }

    public void setSourceType(int sourceType) {
        this.ebookType = sourceType;
    }

    @Override
    public String getTag() {
        return "/bookshelf/DeleteOrRetrieveBook";
    }

    public static abstract class BookRecoverCallback extends BaseRouterCallback<Boolean> {
        public BookRecoverCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
