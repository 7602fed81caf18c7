/*
 * Requests plugin models, with a single enabled flag that defaults to false and changes only
 * through setEnabled. The callback is typed on a List of JDPluginModel and can be built from an
 * Application or a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetPluginModelEvent extends DataRequest {
    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getTag() {
        return "/main/GetPluginModelEvent";
    }

    public static abstract class GetPluginModelCallback extends BaseRouterCallback<List<JDPluginModel>> {

        public GetPluginModelCallback(Application application) {
            super(application);
        }

        public GetPluginModelCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
