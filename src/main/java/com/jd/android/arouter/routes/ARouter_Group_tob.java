/*
 * Registers the tob route group: loadInto writes twelve entries into the map supplied by the
 * caller, four ACTIVITY, one FRAGMENT and seven PROVIDER. Each entry stores a lowercased copy of
 * its key and the group tob. Nothing is read from the map or kept between calls, so entry order
 * would matter only if a key repeated, and none does.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.tob.group.JdWebViewAchievementActivity;
import com.jd.app.reader.tob.group.JdWebViewExpActivity;
import com.jd.app.reader.tob.recommend.CommunityFragment;
import com.jd.app.reader.tob.recommend.RecommendColumnsActivity;
import com.jd.app.reader.tob.recommend.action.DeleteCircleItemAction;
import com.jd.app.reader.tob.recommend.action.GetCommunityCommentListAction;
import com.jd.app.reader.tob.recommend.action.GetCommunityReadHistoryInfoAction;
import com.jd.app.reader.tob.recommend.action.GetNewCircleInfoAction;
import com.jd.app.reader.tob.recommend.action.GetRecommendColumnsAction;
import com.jd.app.reader.tob.recommend.action.GetSelectBooksListAction;
import com.jd.app.reader.tob.recommend.action.OperateRecommendColumnsAction;
import com.jd.app.reader.tob.recommend.activity.SelectBookForWriteCommentActivity;

import java.util.Map;

/**
 * Its single method only writes. A null map fails at the first put, and a failure partway leaves
 * any entries already added in place.
 */
public class ARouter_Group_tob implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // CommunityFragment is the only FRAGMENT route here, keyed by its simple class name.
        atlas.put("/tob/CommunityFragment", RouteMeta.build(RouteType.FRAGMENT, CommunityFragment.class, "/tob/communityfragment", "tob", null, -1, Integer.MIN_VALUE));
        // Provider keys keep the Event suffix while their classes end in Action, e.g.
        // DeleteCircleItemEvent maps to DeleteCircleItemAction, so callers must request the key
        // literal.
        atlas.put("/tob/DeleteCircleItemEvent", RouteMeta.build(RouteType.PROVIDER, DeleteCircleItemAction.class, "/tob/deletecircleitemevent", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/GetCommunityCommentListEvent", RouteMeta.build(RouteType.PROVIDER, GetCommunityCommentListAction.class, "/tob/getcommunitycommentlistevent", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/GetCommunityReadHistoryInfoEvent", RouteMeta.build(RouteType.PROVIDER, GetCommunityReadHistoryInfoAction.class, "/tob/getcommunityreadhistoryinfoevent", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/GetNewCircleInfoEvent", RouteMeta.build(RouteType.PROVIDER, GetNewCircleInfoAction.class, "/tob/getnewcircleinfoevent", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/GetRecommendColumnsEvent", RouteMeta.build(RouteType.PROVIDER, GetRecommendColumnsAction.class, "/tob/getrecommendcolumnsevent", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/GetSelectBooksListEvent", RouteMeta.build(RouteType.PROVIDER, GetSelectBooksListAction.class, "/tob/getselectbookslistevent", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/JdWebViewAchievementActivity", RouteMeta.build(RouteType.ACTIVITY, JdWebViewAchievementActivity.class, "/tob/jdwebviewachievementactivity", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/JdWebViewExpActivity", RouteMeta.build(RouteType.ACTIVITY, JdWebViewExpActivity.class, "/tob/jdwebviewexpactivity", "tob", null, -1, Integer.MIN_VALUE));
        // This event sits between activity keys only because entries follow ASCII key order, where
        // O sorts after J and before R.
        atlas.put("/tob/OperateRecommendColumnsEvent", RouteMeta.build(RouteType.PROVIDER, OperateRecommendColumnsAction.class, "/tob/operaterecommendcolumnsevent", "tob", null, -1, Integer.MIN_VALUE));
        // The RecommendColumns stem appears in three keys: the Get and Operate events and this
        // activity. They stay separate entries because their full paths differ.
        atlas.put("/tob/RecommendColumnsActivity", RouteMeta.build(RouteType.ACTIVITY, RecommendColumnsActivity.class, "/tob/recommendcolumnsactivity", "tob", null, -1, Integer.MIN_VALUE));
        atlas.put("/tob/SelectBookForWriteCommentActivity", RouteMeta.build(RouteType.ACTIVITY, SelectBookForWriteCommentActivity.class, "/tob/selectbookforwritecommentactivity", "tob", null, -1, Integer.MIN_VALUE));
    }
}
