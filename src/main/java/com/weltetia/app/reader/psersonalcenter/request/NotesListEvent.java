/*
 * A notes list request keyed by an ebook id and the id of the last note already loaded, tagged
 * with a constant path. The callback delivers a PersonalCenterNotesListResultEntity.DataBean.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class NotesListEvent extends DataRequest {

    private long ebookId;
    private long noteId;

    /**
     * The lastnoteId argument is stored in the noteId field, so getNoteId returns the value passed
     * here as lastnoteId.
     */
    public NotesListEvent(int filterType, int sortType, long ebookId, long lastnoteId, int count) {
        this.ebookId = ebookId;
        this.noteId = lastnoteId;
    }

    public long getNoteId() {
        return noteId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/personalcenter/getNotesList";
    }

    public static abstract class NotesListCallback extends BaseRouterCallback<PersonalCenterNotesListResultEntity.DataBean> {

        public NotesListCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
