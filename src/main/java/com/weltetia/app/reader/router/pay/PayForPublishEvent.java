/*
 * Request to pay for one or more publish ids under a book id, which is stored as a boxed Long and
 * may be null. The array is kept by reference, so later changes by the caller show through
 * getPublishIds. The nested lifecycle-bound callback receives a PublishPayEntity.
 */
package com.weltetia.app.reader.router.pay;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.pay.PublishPayEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class PayForPublishEvent extends DataRequest {

    private long[] publishIds;
    private Long ebookId;

    public PayForPublishEvent(long[] publishIds, Long ebookId) {
        this.publishIds = publishIds;
        this.ebookId = ebookId;
    }

    public long[] getPublishIds() {
        return publishIds;
    }

    public Long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/pay/PayForPublishEvent";
    }

    public static abstract class PayForPublishRequest extends BaseRouterCallback<PublishPayEntity> {
        public PayForPublishRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
