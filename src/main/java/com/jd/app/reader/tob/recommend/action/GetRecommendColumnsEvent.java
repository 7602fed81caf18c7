/*
 * Carries the column id for a recommend-columns request, which the router identifies by the tag
 * "/tob/GetRecommendColumnsEvent". The nested abstract callback fixes the success payload to a
 * list of ColumnsBean.Data, matching what GetRecommendColumnsAction delivers after rejecting empty
 * lists.
 */
package com.jd.app.reader.tob.recommend.action;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.tob.recommend.model.ColumnsBean;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetRecommendColumnsEvent extends DataRequest {
    private long columnId;

    public GetRecommendColumnsEvent(long columnId) {
        this.columnId = columnId;
    }

    public long getColumnId() {
        return columnId;
    }

    @Override
    public String getTag() {
        return "/tob/GetRecommendColumnsEvent";
    }

    public static abstract class GetRecommendColumnsCallback extends BaseRouterCallback<List<ColumnsBean.Data>> {

        public GetRecommendColumnsCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
