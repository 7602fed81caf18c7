/*
 * Registers the plugin route group by putting three RouteMeta entries into the caller's map, one
 * ACTIVITY and two PROVIDER. Each is keyed by a mixed-case path and stores the lowercased path
 * with group plugin. No state is kept between calls.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.plugin.action.DownLoadPluginAction;
import com.weltetia.app.reader.plugin.action.UpdatePluginModelAction;
import com.weltetia.app.reader.plugin.activity.JdReaderPluginActivity;

import java.util.Map;

public class ARouter_Group_plugin implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // As elsewhere, an Event key points to an Action class with the same stem, so callers look
        // up the key, not the class name.
        atlas.put("/plugin/DownLoadPluginEvent", RouteMeta.build(RouteType.PROVIDER, DownLoadPluginAction.class, "/plugin/downloadpluginevent", "plugin", null, -1, Integer.MIN_VALUE));
        atlas.put("/plugin/JdReaderPluginActivity", RouteMeta.build(RouteType.ACTIVITY, JdReaderPluginActivity.class, "/plugin/jdreaderpluginactivity", "plugin", null, -1, Integer.MIN_VALUE));
        atlas.put("/plugin/UpdatePluginModelEvent", RouteMeta.build(RouteType.PROVIDER, UpdatePluginModelAction.class, "/plugin/updatepluginmodelevent", "plugin", null, -1, Integer.MIN_VALUE));
    }
}
