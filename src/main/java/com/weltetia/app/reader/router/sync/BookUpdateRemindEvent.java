/*
 * Names a book and a remind type for a DataRequest with a fixed tag, plus a remind flag that only
 * setRemind changes after construction. The nested abstract callback delivers a Boolean and
 * forwards a LifecycleOwner to BaseRouterCallback.
 */
package com.weltetia.app.reader.router.sync;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookUpdateRemindEvent extends DataRequest {
    /**
     * The 0 initializer is always replaced, because the only constructor assigns remindType.
     */
    private int remindType = 0;
    private String ebookId;
    /**
     * Defaults to false, so isRemind reports false unless setRemind(true) was called.
     */
    private boolean remind = false;

    public BookUpdateRemindEvent(int remindType, String ebookId) {
        this.remindType = remindType;
        this.ebookId = ebookId;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isRemind() {
        return remind;
    }

    public String getEbookId() {
        return ebookId;
    }

    public int getRemindType() {
        return remindType;
    }

    @Override
    public String getTag() {
        return "/main/BookUpdateRemindEvent";
    }

    public static abstract class BookUpdateRemindCallback extends BaseRouterCallback<Boolean> {
        public BookUpdateRemindCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
