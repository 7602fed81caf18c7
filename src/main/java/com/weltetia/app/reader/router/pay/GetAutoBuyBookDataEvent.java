/*
 * Request for auto-buy book data, routed under a personal-center tag although it sits in the pay
 * package. The no-argument constructor leaves autoBuy false. The nested callback is built from an
 * Application and receives a Set of strings.
 */
package com.weltetia.app.reader.router.pay;

import android.app.Application;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.Set;

public class GetAutoBuyBookDataEvent extends DataRequest {

    private boolean autoBuy;

    public GetAutoBuyBookDataEvent() {
    }

    public boolean getAutoBuy() {
        return autoBuy;
    }

    public GetAutoBuyBookDataEvent(boolean autoBuy) {
        this.autoBuy = autoBuy;
    }

    @Override
    public String getTag() {
        return "/personalcenter/GetAutoBuyBookDataEvent";
    }

    public static abstract class GetAutoBuyBookDataRequest extends BaseRouterCallback<Set<String>> {
        public GetAutoBuyBookDataRequest(Application application) {
            super(application);
        }
    }
}
