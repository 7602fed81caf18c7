/*
 * A deletion request for the recently read list, identified by an ebook id and a note id set at
 * construction, under a constant path tag. The nested callback's result type is BaseEntity.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class RecentlyReadDeleteEvent extends DataRequest {

    private long ebookId;
    private long noteId;

    /**
     * Both ids are longs and ebookId comes first, so a call with the two swapped still compiles
     * and is stored without complaint.
     */
    public RecentlyReadDeleteEvent(long ebookId, long noteId) {
        this.ebookId = ebookId;
        this.noteId = noteId;
    }

    public long getNoteId() {
        return noteId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/personalcenter/RecentlyReadList/delete";
    }

    public static abstract class RecentlyReadDeleteCallback extends BaseRouterCallback<BaseEntity> {

        public RecentlyReadDeleteCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
