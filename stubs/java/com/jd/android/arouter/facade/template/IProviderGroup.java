// Stand-in for the router library's IProviderGroup: a generated table of a module's providers, by service name.
package com.jd.android.arouter.facade.template;

import com.jd.android.arouter.facade.model.RouteMeta;

import java.util.Map;

public interface IProviderGroup {
    void loadInto(Map<String, RouteMeta> providers);
}
