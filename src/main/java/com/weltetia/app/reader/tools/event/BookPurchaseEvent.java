package com.weltetia.app.reader.tools.event;

import java.util.List;

/**
 * Books were bought or left the cart; pages of those books reload.
 */
public class BookPurchaseEvent {
    private String[] ebookIds;


    public String[] getEbookIds() {
        return ebookIds;
    }

    public BookPurchaseEvent(Object[] ids) {
        ebookIds = new String[ids == null ? 0 : ids.length];
        for (int i = 0; i < ebookIds.length; i++) {
            ebookIds[i] = String.valueOf(ids[i]);
        }
    }

    public BookPurchaseEvent(List<String> ids) {
        this(ids == null ? null : ids.toArray());
    }

    public String[] getBookIds() {
        return ebookIds;
    }
}
