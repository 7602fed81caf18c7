/*
 * Request tagged for an app version update check that carries a single forceCheck flag, with an
 * abstract observer base typed to receive an AppUpdateInfoEntity.
 */
package com.weltetia.app.reader.router.request.appupdate;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class CheckAppVersionUpdateEvent extends DataRequest {
    /**
     * Package-private, so classes in this package can read it directly as well as through
     * isForceCheck.
     */
    boolean forceCheck;

    public CheckAppVersionUpdateEvent(boolean forceCheck) {
        this.forceCheck = forceCheck;
    }

    public boolean isForceCheck() {
        return forceCheck;
    }

    /**
     * Gives the same result as passing false to the other constructor.
     */
    public CheckAppVersionUpdateEvent() {
        this.forceCheck = false;
    }

    @Override
    public String getTag() {
        return "/main/CheckAppVersionUpdateEvent";
    }

    public abstract static class CheckAppVersionUpdateObserver extends BaseRouterCallback<AppUpdateInfoEntity> {
        public CheckAppVersionUpdateObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
