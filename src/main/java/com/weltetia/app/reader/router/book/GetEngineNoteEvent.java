/*
 * Asks for a book's notes by book id, narrowed either by a chapter id or by a note id depending on
 * the constructor used. noteId defaults to -1 and is returned by getStartOffset. The callback is
 * typed on a List of JDBookNote.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetEngineNoteEvent extends DataRequest {
    private long noteId = -1L;
    private boolean hasNote = false;
    private Long bookId;
    private String chapterId;

    public GetEngineNoteEvent(Long bookId) {
        this.bookId = bookId;
    }

    public long getStartOffset() {
        return noteId;
    }

    public Long getBookId() {
        return bookId;
    }

    public boolean isHasNote() {
        return hasNote;
    }

    public String getChapterId() {
        return chapterId;
    }

    public GetEngineNoteEvent(Long bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /**
     * new GetEngineNoteEvent(1L, 42L) picks this constructor because the second argument is a
     * long, storing 42 as noteId; new GetEngineNoteEvent(1L, "c1") picks the chapter constructor.
     */
    public GetEngineNoteEvent(Long bookId, long noteId) {
        this.bookId = bookId;
        this.noteId = noteId;
    }

    @Override
    public String getTag() {
        return "/main/GetEngineNoteEvent";
    }

    public static abstract class GetEngineNoteCallback extends BaseRouterCallback<List<JDBookNote>> {
        public GetEngineNoteCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
