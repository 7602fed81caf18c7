package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
import com.weltetia.app.reader.plugin.action.DownLoadPluginAction;
import com.weltetia.app.reader.plugin.action.UpdatePluginModelAction;
import com.weltetia.app.reader.plugin.activity.JdReaderPluginActivity;

import java.util.Map;

/**
 * Registers the plugin group: two PROVIDER entries whose keys end in Event, and one ACTIVITY. Each
 * third argument is the key lowercased, e.g. "/plugin/downloadpluginevent".
 */
public class ARouter_Group_plugin implements e {
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        atlas.put("/plugin/DownLoadPluginEvent", a_2.a(RouteType.PROVIDER, DownLoadPluginAction.class, "/plugin/downloadpluginevent", "plugin", null, -1, Integer.MIN_VALUE));
        atlas.put("/plugin/JdReaderPluginActivity", a_2.a(RouteType.ACTIVITY, JdReaderPluginActivity.class, "/plugin/jdreaderpluginactivity", "plugin", null, -1, Integer.MIN_VALUE));
        atlas.put("/plugin/UpdatePluginModelEvent", a_2.a(RouteType.PROVIDER, UpdatePluginModelAction.class, "/plugin/updatepluginmodelevent", "plugin", null, -1, Integer.MIN_VALUE));
    }
}
