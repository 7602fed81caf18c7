/*
 * Adds the epub group's two reader-screen entries to a route map supplied by the caller, each as
 * an ACTIVITY route built with the same trailing arguments used by the other route groups.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.read.engine.activity.DictionarySearchActivity;
import com.jd.read.engine.activity.EngineReaderActivity;

import java.util.Map;

/**
 * Routes of the "epub" group.
 */
public class ARouter_Group_epub implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Here the key's first segment already matches the group name in case, so only the
        // class-name part differs from the lower-cased path argument.
        atlas.put("/epub/DictionarySearchActivity", RouteMeta.build(RouteType.ACTIVITY, DictionarySearchActivity.class, "/epub/dictionarysearchactivity", "epub", null, -1, Integer.MIN_VALUE));
        atlas.put("/epub/EngineReaderActivity", RouteMeta.build(RouteType.ACTIVITY, EngineReaderActivity.class, "/epub/enginereaderactivity", "epub", null, -1, Integer.MIN_VALUE));
    }
}
