package com.weltetia.app.reader.router.event.bookstore;

import com.weltetia.app.reader.router.data.RequestTask;

/**
 * What the channel upload action reads of UpSelectedChannelEvent.
 */
public interface BSUpSelectedChannelEvent extends RequestTask {
    int[] getChannelIds();

    int getPosition();
}
