package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
import com.weltetia.app.reader.logo.JdLogoActivity;
import com.weltetia.app.reader.logo.VersionGuideActivity;
import com.weltetia.app.reader.logo.action.GetSplashImageAction;
import com.weltetia.app.reader.logo.action.RecordSplashAdShowAction;

import java.util.Map;

/**
 * Routes of the "logo" group.
 */
public class ARouter_Group_logo implements e {

    /**
     * Registers two action providers and two activities in ascending key order. Every entry
     * repeats its lower-cased key and the group name "logo", with the same trailing null, -1 and
     * Integer.MIN_VALUE.
     */
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        atlas.put("/logo/GetSplashImageEvent", a_2.a(RouteType.PROVIDER, GetSplashImageAction.class, "/logo/getsplashimageevent", "logo", null, -1, Integer.MIN_VALUE));
        atlas.put("/logo/JdLogoActivity", a_2.a(RouteType.ACTIVITY, JdLogoActivity.class, "/logo/jdlogoactivity", "logo", null, -1, Integer.MIN_VALUE));
        atlas.put("/logo/RecordSplashAdShowEvent", a_2.a(RouteType.PROVIDER, RecordSplashAdShowAction.class, "/logo/recordsplashadshowevent", "logo", null, -1, Integer.MIN_VALUE));
        atlas.put("/logo/VersionGuideActivity", a_2.a(RouteType.ACTIVITY, VersionGuideActivity.class, "/logo/versionguideactivity", "logo", null, -1, Integer.MIN_VALUE));
    }
}
