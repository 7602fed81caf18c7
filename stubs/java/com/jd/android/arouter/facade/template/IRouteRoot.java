// Stand-in for the router library's IRouteRoot: a generated table of a module's groups, by group name.
package com.jd.android.arouter.facade.template;

import java.util.Map;

public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
