/*
 * A request with no parameters, tagged with a fixed path string. Its nested abstract callback
 * fixes the result type to Integer, passes the LifecycleOwner to BaseRouterCallback and leaves the
 * handling to subclasses.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DeviceCountEvent extends DataRequest {

    @Override
    public String getTag() {
        return "/personalcenter/PersonalCenterGetDeviceCountEvent";
    }

    public static abstract class DeviceCountCallback extends BaseRouterCallback<Integer> {

        public DeviceCountCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
