/*
 * Registers the logo group into a map supplied by the caller: two ACTIVITY routes for
 * JdLogoActivity and VersionGuideActivity, and two PROVIDER routes for getting the splash image
 * and recording a splash ad show.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.logo.JdLogoActivity;
import com.weltetia.app.reader.logo.VersionGuideActivity;
import com.weltetia.app.reader.logo.action.GetSplashImageAction;
import com.weltetia.app.reader.logo.action.RecordSplashAdShowAction;

import java.util.Map;

/**
 * Routes of the "logo" group.
 */
public class ARouter_Group_logo implements IRouteGroup {

    /**
     * Each key's mixed-case text becomes the lower-cased path argument, so "/logo/JdLogoActivity"
     * becomes "/logo/jdlogoactivity", while the group stays "logo" for all four entries.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/logo/GetSplashImageEvent", RouteMeta.build(RouteType.PROVIDER, GetSplashImageAction.class, "/logo/getsplashimageevent", "logo", null, -1, Integer.MIN_VALUE));
        atlas.put("/logo/JdLogoActivity", RouteMeta.build(RouteType.ACTIVITY, JdLogoActivity.class, "/logo/jdlogoactivity", "logo", null, -1, Integer.MIN_VALUE));
        atlas.put("/logo/RecordSplashAdShowEvent", RouteMeta.build(RouteType.PROVIDER, RecordSplashAdShowAction.class, "/logo/recordsplashadshowevent", "logo", null, -1, Integer.MIN_VALUE));
        atlas.put("/logo/VersionGuideActivity", RouteMeta.build(RouteType.ACTIVITY, VersionGuideActivity.class, "/logo/versionguideactivity", "logo", null, -1, Integer.MIN_VALUE));
    }
}
