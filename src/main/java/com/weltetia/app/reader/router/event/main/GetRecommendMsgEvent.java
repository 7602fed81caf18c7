/*
 * Carries a recommendation key and a refresh flag, both set in the constructor, as a DataRequest
 * whose getTag returns one fixed string.
 */
package com.weltetia.app.reader.router.event.main;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetRecommendMsgEvent extends DataRequest {
    private boolean refresh;
    /**
     * Public and non-final, so callers can reassign it after construction; refresh has no setter.
     */
    public String recommendKey;

    public String getRecommendKey() {
        return recommendKey;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public GetRecommendMsgEvent(String recommendKey, boolean refresh) {
        this.recommendKey = recommendKey;
        this.refresh = refresh;
    }

    @Override
    public String getTag() {
        return "/main/GetRecommendMsgEvent";
    }
}
