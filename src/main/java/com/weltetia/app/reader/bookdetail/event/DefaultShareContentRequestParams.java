/*
 * Parameterless request whose only content is its tag. The nested callback receives the
 * share-content entity.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareContentEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * 赠书分享文案参数
 */
public class DefaultShareContentRequestParams extends DataRequest {

    @Override
    public String getTag() {
        return "/bookdetail/GetByGivingShareContentEvent";
    }

    /**
     * Callers subclass this with a LifecycleOwner to receive a GetByGivingShareContentEntity.
     */
    public static abstract class GetByGivingShareContentCallback extends BaseRouterCallback<GetByGivingShareContentEntity>{
        public GetByGivingShareContentCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
