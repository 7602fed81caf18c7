package com.weltetia.app.reader.tools.event;

/**
 * A book joined the shelf (or its state changed) while it was open.
 */
public class BookInfoChangeEvent {
    private boolean inBookshelf;

    public BookInfoChangeEvent(boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
    }

    public boolean isInBookshelf() {
        return inBookshelf;
    }

    public boolean isJoined() {
        return inBookshelf;
    }
}
