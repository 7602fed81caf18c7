/*
 * Request to set the auto-buy flag on or off for one book. Both values are fixed at construction
 * and can only be read afterward. It routes under a personal-center tag, and its lifecycle-bound
 * nested callback is typed Void, so completion carries no value.
 */
package com.weltetia.app.reader.router.pay;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class PersonalCenterSetAutoBuyDataEvent extends DataRequest {
    private long ebookId;
    private boolean autoBuy;

    public PersonalCenterSetAutoBuyDataEvent(long ebookId, boolean autoBuy) {
        this.ebookId = ebookId;
        this.autoBuy = autoBuy;
    }

    public boolean getAutoBuy() {
        return autoBuy;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/personalcenter/PersonalCenterSetAutoBuyDataEvent";
    }

    public static abstract class PersonalCenterSetAutoBuyDataRequest extends BaseRouterCallback<Void> {
        public PersonalCenterSetAutoBuyDataRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
