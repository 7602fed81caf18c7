/*
 * Registers the web route group with one ACTIVITY entry in the caller's map. The key's last
 * segment, WebViewActivity, is not the imported class's simple name, so lookups need the key
 * literal, which is stored lowercased as /web/webviewactivity.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.webview.JdWebViewActivity;

import java.util.Map;

public class ARouter_Group_web implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/web/WebViewActivity", RouteMeta.build(RouteType.ACTIVITY, JdWebViewActivity.class, "/web/webviewactivity", "web", null, -1, Integer.MIN_VALUE));
    }
}
