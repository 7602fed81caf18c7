package com.weltetia.app.reader.data.entity.notebook;

/**
 * Where the notebook list was opened from; from the reader an empty list opens the editor at once.
 */
public enum NoteBookListFromEnum {
    FROM_BOOK_SHELF(0),
    FROM_ENGINE(1);

    private final int from;

    NoteBookListFromEnum(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
