/*
 * A parameterless request for the team read-history summary, routed by the tag
 * "/tob/GetCommunityReadHistoryInfoEvent". Because it carries no fields,
 * GetCommunityReadHistoryInfoAction sends teamSummaryUrl with nothing added, and the nested
 * callback receives a TobCommunityReadHistoryInfoResult.DataBean.
 */
package com.jd.app.reader.tob.recommend.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.tob.recommend.entity.TobCommunityReadHistoryInfoResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetCommunityReadHistoryInfoEvent extends DataRequest {

    public GetCommunityReadHistoryInfoEvent() {
    }

    @Override
    public String getTag() {
        return "/tob/GetCommunityReadHistoryInfoEvent";
    }

    public static abstract class GetCommunityReadHistoryInfoCallback extends BaseRouterCallback<TobCommunityReadHistoryInfoResult.DataBean> {

        public GetCommunityReadHistoryInfoCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
