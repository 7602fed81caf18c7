package com.weltetia.app.reader.logo.request;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Records that the splash ad with this link id was shown (or tapped) once more.
 */
public class RecordSplashAdShowEvent extends DataRequest {
    private final String linkId;

    public RecordSplashAdShowEvent(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkId() {
        return linkId;
    }

    @Override
    public String getTag() {
        return "/logo/RecordSplashAdShowEvent";
    }
}
