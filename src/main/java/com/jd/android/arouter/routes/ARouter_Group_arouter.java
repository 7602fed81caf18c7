package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The router's own group. The router here needs no service of its own, so it has no routes.
 */
public class ARouter_Group_arouter implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {}
}
