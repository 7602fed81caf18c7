/*
 * Registers the four comics routes in the caller's map. There is one ACTIVITY entry for the comics
 * screen and three PROVIDER entries for Action classes, each under a "/comics/" key with the group
 * "comics".
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.read.comics.action.GetComicsChapterAction;
import com.jd.read.comics.action.GetComicsImageListAction;
import com.jd.read.comics.action.UpdateChapterPayStatusAction;
import com.jd.read.comics.ui.JdBookComicsActivity;

import java.util.Map;

public class ARouter_Group_comics implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/comics/GetComicsChapterEvent", RouteMeta.build(RouteType.PROVIDER, GetComicsChapterAction.class, "/comics/getcomicschapterevent", "comics", null, -1, Integer.MIN_VALUE));
        atlas.put("/comics/GetComicsImageListEvent", RouteMeta.build(RouteType.PROVIDER, GetComicsImageListAction.class, "/comics/getcomicsimagelistevent", "comics", null, -1, Integer.MIN_VALUE));
        atlas.put("/comics/JdBookComicsActivity", RouteMeta.build(RouteType.ACTIVITY, JdBookComicsActivity.class, "/comics/jdbookcomicsactivity", "comics", null, -1, Integer.MIN_VALUE));
        // The key names a chapter status update, while the bound class is
        // UpdateChapterPayStatusAction. The path therefore does not spell out the class it
        // reaches.
        atlas.put("/comics/UpdateComicsChapterStatusEvent", RouteMeta.build(RouteType.PROVIDER, UpdateChapterPayStatusAction.class, "/comics/updatecomicschapterstatusevent", "comics", null, -1, Integer.MIN_VALUE));
    }
}
