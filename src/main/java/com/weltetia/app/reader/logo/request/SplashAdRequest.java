package com.weltetia.app.reader.logo.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.logo.entity.SplashImageEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for the splash ad to show now; the callback gets the chosen ad, or null when there is none.
 */
public class SplashAdRequest extends DataRequest {

    @Override
    public String getTag() {
        return "/logo/GetSplashImageEvent";
    }

    public abstract static class SplashAdCallback extends BaseRouterCallback<SplashImageEntity.DataBean.AdvsBean> {
        public SplashAdCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
