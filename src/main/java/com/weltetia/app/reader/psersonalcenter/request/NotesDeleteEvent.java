/*
 * A delete request carrying an ebook id, a single note id and a list of note ids, all set once in
 * the constructor. The tag is a constant path, and the callback's result type is Object.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class NotesDeleteEvent extends DataRequest {

    private long ebookId;
    private long noteId;

    /**
     * The list is assigned by reference, not copied, so later changes the caller makes to it show
     * through getNoteIds. A null list is accepted as is.
     */
    public NotesDeleteEvent(long ebookId, long noteId, List<Long> noteIds) {
        this.ebookId = ebookId;
        this.noteId = noteId;
        this.noteIds = noteIds;
    }

    public long getNoteId() {
        return noteId;
    }

    private List<Long> noteIds;

    public List<Long> getNoteIds() {
        return noteIds;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/personalcenter/notesDelete";
    }

    public static abstract class NotesDeleteCallback extends BaseRouterCallback<Object> {

        public NotesDeleteCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
