/*
 * Request with no payload; its only behavior is returning a fixed pay route tag.
 */
package com.weltetia.app.reader.router.pay;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetShoppingCartAmountEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/pay/GetShoppingCartAmountEvent";
    }
}
