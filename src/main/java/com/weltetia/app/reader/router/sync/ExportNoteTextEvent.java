/*
 * Describes a note export for one book. The constructor fixes the book id and export type, while
 * export path, book name and note list start null and change only through their setters, so their
 * getters return null until then. The nested abstract callback's result is a Map from String to
 * String, and its constructor forwards a LifecycleOwner to BaseRouterCallback.
 */
package com.weltetia.app.reader.router.sync;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;
import java.util.Map;

public class ExportNoteTextEvent extends DataRequest {

    private int exportType = 0;
    private String exportPath;
    private String bookName;
    private int bookId;
    /**
     * setNotes stores the caller's list itself, so later changes to that list show through
     * getNotes.
     */
    private List<JDBookNote> notes;

    public ExportNoteTextEvent(int bookId, int exportType) {
        this.bookId = bookId;
        this.exportType = exportType;
    }

    public String getExportPath() {
        return exportPath;
    }

    public String getBookName() {
        return bookName;
    }

    public List<JDBookNote> getNotes() {
        return notes;
    }

    public int getExportType() {
        return exportType;
    }

    public int getBookId() {
        return bookId;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setNotes(List<JDBookNote> notes) {
        this.notes = notes;
    }

    @Override
    public String getTag() {
        return "/main/ExportNoteTextEvent";
    }

    public static abstract class ExportNoteTextCallback extends BaseRouterCallback<Map<String, String>> {
        public ExportNoteTextCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
