/*
 * Carries a position and an int array of channel ids, both fixed at construction, and implements
 * BSUpSelectedChannelEvent. The array is kept by reference, so changes made to it after
 * construction show through getChannelIds.
 */
package com.weltetia.app.reader.router.event.bookstore;

import com.weltetia.app.reader.router.data.DataRequest;

public class UpSelectedChannelEvent extends DataRequest implements BSUpSelectedChannelEvent {
    private int position;
    private int[] channelIds;

    public UpSelectedChannelEvent(int position, int[] channelIds) {
        this.position = position;
        this.channelIds = channelIds;
    }

    public int[] getChannelIds() {
        return channelIds;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSUpSelectedChannelDataEvent";
    }
}
