/*
 * Request for a share URL for an ebook, built from a String ebook id and share text. The nested
 * callback receives the share URL entity.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareUrlEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetByGivingShareUrlRequest extends DataRequest {
    /**
     * The null initializers are always replaced by the constructor arguments, which may themselves
     * be null.
     */
    private String ebookId = null;
    private String shareContent = null;

    public GetByGivingShareUrlRequest(String eook,String content){
        this.ebookId = eook;
        this.shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/GetByGivingShareUrlEvent";
    }

    /**
     * Subclasses receive a GetByGivingShareUrlEntity; the LifecycleOwner is passed through to the
     * base callback.
     */
    public static abstract class GetByGivingShareUrlCallback extends BaseRouterCallback<GetByGivingShareUrlEntity>{
        public GetByGivingShareUrlCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
