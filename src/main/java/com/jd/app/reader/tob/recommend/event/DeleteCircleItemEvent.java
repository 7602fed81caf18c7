/*
 * Carries the id of the circle item to delete and is routed under "/tob/DeleteCircleItemEvent" to
 * DeleteCircleItemAction. The action rejects an empty id, and the nested callback's Boolean
 * payload is the true sent for result code 0.
 */
package com.jd.app.reader.tob.recommend.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DeleteCircleItemEvent extends DataRequest {
    private String itemId;

    public DeleteCircleItemEvent(String circleId) {
        itemId = circleId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public String getTag() {
        return "/tob/DeleteCircleItemEvent";
    }

    public static abstract class DeleteCircleItemCallback extends BaseRouterCallback<Boolean> {

        public DeleteCircleItemCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
