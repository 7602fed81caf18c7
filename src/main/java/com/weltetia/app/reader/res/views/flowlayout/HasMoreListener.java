package com.weltetia.app.reader.res.views.flowlayout;

/**
 * Told after each measure whether tags overflow the line limit.
 */
public interface HasMoreListener {
    void onHasMore(boolean hasMore);
}
