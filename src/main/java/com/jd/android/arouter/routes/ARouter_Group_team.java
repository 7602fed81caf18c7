/*
 * Registers the three routes of the "team" group, one fragment and two activities, into the
 * router's path-to-metadata map, each keyed by its mixed-case path.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.tob.recommend.CommunityFragment;
import com.jd.app.reader.tob.recommend.RecommendColumnsActivity;
import com.jd.app.reader.tob.recommend.activity.SelectBookForWriteCommentActivity;

import java.util.Map;

public class ARouter_Group_team implements IRouteGroup {

    /**
     * Fills the supplied map; putting a path that is already there replaces its entry, so loading
     * the group twice still leaves one entry per path.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> map) {
        // Each entry pairs the route type and target class with a lowercased copy of the key path
        // and the group name "team"; the trailing null, -1 and Integer.MIN_VALUE are passed
        // unchanged for all three routes.
        map.put("/team/CommunityFragment", RouteMeta.build(RouteType.FRAGMENT, CommunityFragment.class, "/team/communityfragment", "team", null, -1, Integer.MIN_VALUE));
        map.put("/team/RecommendColumnsActivity", RouteMeta.build(RouteType.ACTIVITY, RecommendColumnsActivity.class, "/team/recommendcolumnsactivity", "team", null, -1, Integer.MIN_VALUE));
        map.put("/team/SelectBookForWriteCommentActivity", RouteMeta.build(RouteType.ACTIVITY, SelectBookForWriteCommentActivity.class, "/team/selectbookforwritecommentactivity", "team", null, -1, Integer.MIN_VALUE));
    }
}
