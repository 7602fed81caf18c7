package com.weltetia.app.reader.tools.event;

/**
 * The audio catalog changed: 0 loaded, 1 bought, 2 updated, 3 failed.
 */
public class CatalogEvent {
    private int type;

    public CatalogEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
