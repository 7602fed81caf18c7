/*
 * Router request under the tag /notebook/saveNoteBookEntity carrying the note to save. It defines
 * no callback type, and the save action never calls one.
 */
package com.jd.app.reader.jdreadernotebook.event;

import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.router.data.DataRequest;

public class SaveNoteBookEvent extends DataRequest {

    private NoteBook noteBook;

    public SaveNoteBookEvent(NoteBook noteBook) {
        this.noteBook = noteBook;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    @Override
    public String getTag() {
        return "/notebook/saveNoteBookEntity";
    }
}
