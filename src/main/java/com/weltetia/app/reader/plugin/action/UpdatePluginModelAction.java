/*
 * Saves the plugin model carried by the event through JdPluginModelData, does nothing when the
 * event holds no model, and invokes no callback in either case.
 */
package com.weltetia.app.reader.plugin.action;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.manager.JdPluginModelData;
import com.weltetia.app.reader.router.event.plugin.UpdatePluginModelEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class UpdatePluginModelAction extends BaseDataAction<UpdatePluginModelEvent> {
    @Override
    public void doAction(UpdatePluginModelEvent event) {
        JDPluginModel pluginModel = event.pluginModel;
        if (pluginModel != null) {
            JdPluginModelData pluginModelData = new JdPluginModelData(app);
            pluginModelData.updateData(pluginModel);
        }
    }
}
