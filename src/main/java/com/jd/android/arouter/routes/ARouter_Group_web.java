package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
import com.jd.app.reader.webview.JdWebViewActivity;

import java.util.Map;

public class ARouter_Group_web implements e {
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        // The key says WebViewActivity while the class is JdWebViewActivity; lookups go by the
        // key.
        atlas.put("/web/WebViewActivity", a_2.a(RouteType.ACTIVITY, JdWebViewActivity.class, "/web/webviewactivity", "web", null, -1, Integer.MIN_VALUE));
    }
}
