/*
 * Adds one ACTIVITY route and one PROVIDER route for local file input to a route map supplied by
 * the caller, under the "input" group.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.input.local.activity.LocalFileInputTabActivity;
import com.weltetia.app.reader.input.local.event.SearchLocalFileAction;

import java.util.Map;

/**
 * Routes of the "input" group.
 */
public class ARouter_Group_input implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Keys are plain strings set apart from class names: "LocalFileInputActivity" maps to
        // LocalFileInputTabActivity, so callers must look up the key, not the class name.
        atlas.put("/input/LocalFileInputActivity", RouteMeta.build(RouteType.ACTIVITY, LocalFileInputTabActivity.class, "/input/localfileinputactivity", "input", null, -1, Integer.MIN_VALUE));
        atlas.put("/input/SearchLocalFile", RouteMeta.build(RouteType.PROVIDER, SearchLocalFileAction.class, "/input/searchlocalfile", "input", null, -1, Integer.MIN_VALUE));
    }
}
