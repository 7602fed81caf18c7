package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The groups of this module, by group name; each group's table loads on its first lookup.
 */
public class ARouter_Root_jdreaderMain implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("main", ARouter_Group_main.class);
    }
}
