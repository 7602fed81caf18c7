// Stand-in for the router library's IRouteGroup: a generated table of the routes of one group.
package com.jd.android.arouter.facade.template;

import com.jd.android.arouter.facade.model.RouteMeta;

import java.util.Map;

public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
