/*
 * Paged request for buy data. Page and pageSize are stored as given, with no range check, so zero
 * or negative values reach the handler unchanged. It routes under a personal-center tag, and its
 * lifecycle-bound nested callback receives an AutoBuyListEntity.
 */
package com.weltetia.app.reader.router.pay;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.pay.AutoBuyListEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class PersonalCenterGetBuyDataEvent extends DataRequest {

    private int page;
    private int pageSize;

    public PersonalCenterGetBuyDataEvent(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getTag() {
        return "/personalcenter/PersonalCenterGetBuyDataEvent";
    }

    public static abstract class PersonalCenterGetBuyDataRequest extends BaseRouterCallback<AutoBuyListEntity> {
        public PersonalCenterGetBuyDataRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
