/*
 * Carries one long note id, set in the constructor and not changed afterward, in a DataRequest
 * with a constant tag.
 */
package com.weltetia.app.reader.router.sync;

import com.weltetia.app.reader.router.data.DataRequest;

public class SyncPostBookNoteEvent extends DataRequest {

    private long noteId;


    public SyncPostBookNoteEvent(long noteId) {
        this.noteId = noteId;
    }

    public long getNoteId() {
        return noteId;
    }

    @Override
    public String getTag() {
        return "/main/SyncPostBookNoteEvent";
    }
}
