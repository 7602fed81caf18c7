/*
 * Request carrying a single payload string, stored unchanged and unchecked (including null), and
 * routed under a fixed pay tag.
 */
package com.weltetia.app.reader.router.pay;

import com.weltetia.app.reader.router.data.DataRequest;

public class WXPayEvent extends DataRequest {
    private String payload;

    public WXPayEvent(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String getTag() {
        return "/pay/WXPayEvent";
    }
}
