package com.weltetia.app.reader.tools.event;

/**
 * The shelf reloads. The type is where the change came from (for example a recovered book type).
 */
public class BookshelfRefreshEvent {
    private int type;

    public BookshelfRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getBookType() {
        return type;
    }

    public int getInvokeSource() {
        return type;
    }
}
