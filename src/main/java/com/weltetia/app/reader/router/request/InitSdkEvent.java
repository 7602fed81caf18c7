/*
 * Request tagged "/main/InitSdkEvent" that carries no data, plus an abstract observer base whose
 * callback is typed to receive a Boolean result.
 */
package com.weltetia.app.reader.router.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class InitSdkEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/main/InitSdkEvent";
    }

    public abstract static class InitSdkObserver extends BaseRouterCallback<Boolean> {
        public InitSdkObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
