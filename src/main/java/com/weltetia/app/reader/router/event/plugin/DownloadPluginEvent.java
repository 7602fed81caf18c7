/*
 * Identifies a plugin by numeric id for a DataRequest with a fixed tag. The nested abstract
 * callback is typed to JDPluginModel and forwards its LifecycleOwner to BaseRouterCallback.
 */
package com.weltetia.app.reader.router.event.plugin;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DownloadPluginEvent extends DataRequest {
    /**
     * Public field with no getter, so readers access it directly.
     */
    public long pluginId;

    public DownloadPluginEvent(long pluginId) {
        this.pluginId = pluginId;
    }

    @Override
    public String getTag() {
        return "/plugin/DownLoadPluginEvent";
    }

    public static abstract class DownloadPluginCallback extends BaseRouterCallback<JDPluginModel> {
        public DownloadPluginCallback(LifecycleOwner application) {
            super(application);
        }
    }
}
