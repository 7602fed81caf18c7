/*
 * Requests the detail of one note by its long id, which is fixed at construction, under a constant
 * path tag. The nested callback delivers a PersonalCenterNoteDetailResultEntity.DataBean.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNoteDetailResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class NoteDetailEvent extends DataRequest {

    /**
     * Stored as given; nothing here rejects zero or negative ids.
     */
    private long noteId;

    public NoteDetailEvent(long noteId) {
        this.noteId = noteId;
    }

    public long getNoteId() {
        return noteId;
    }

    @Override
    public String getTag() {
        return "/personalcenter/getNotesDetail";
    }

    public static abstract class NoteDetailCallback extends BaseRouterCallback<PersonalCenterNoteDetailResultEntity.DataBean> {

        public NoteDetailCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
