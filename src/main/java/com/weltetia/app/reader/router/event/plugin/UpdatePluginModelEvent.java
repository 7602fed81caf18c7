/*
 * Carries a JDPluginModel in a public field, set by the constructor, with getTag returning a
 * constant string; the field keeps the same reference the caller passed in.
 */
package com.weltetia.app.reader.router.event.plugin;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.router.data.DataRequest;

public class UpdatePluginModelEvent extends DataRequest {

    public JDPluginModel pluginModel;

    public UpdatePluginModelEvent(JDPluginModel pluginModel) {
        this.pluginModel = pluginModel;
    }

    @Override
    public String getTag() {
        return "/plugin/UpdatePluginModelEvent";
    }
}
