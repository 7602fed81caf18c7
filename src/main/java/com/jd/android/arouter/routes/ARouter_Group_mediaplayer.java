/*
 * Fills the caller's map with the "mediaplayer" group's routes in the same shape as the "main"
 * group. The group has one ACTIVITY entry for BookPlayerActivity and PROVIDER entries for the two
 * audio-book actions.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.media.player.action.GetAudioBookCatalogAction;
import com.jd.media.player.action.GetAudioBookMarkAction;
import com.jd.media.player.ui.BookPlayerActivity;

import java.util.Map;

public class ARouter_Group_mediaplayer implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument "mediaplayer" matches the key's first segment, and the ACTIVITY type sets
    // this entry apart from the two providers below.
    atlas.put("/mediaplayer/BookPlayerActivity", RouteMeta.build(RouteType.ACTIVITY, BookPlayerActivity.class, "/mediaplayer/bookplayeractivity", "mediaplayer", null, -1, Integer.MIN_VALUE));
    atlas.put("/mediaplayer/GetAudioBookCatalogEvent", RouteMeta.build(RouteType.PROVIDER, GetAudioBookCatalogAction.class, "/mediaplayer/getaudiobookcatalogevent", "mediaplayer", null, -1, Integer.MIN_VALUE));
    atlas.put("/mediaplayer/GetAudioBookMarkEvent", RouteMeta.build(RouteType.PROVIDER, GetAudioBookMarkAction.class, "/mediaplayer/getaudiobookmarkevent", "mediaplayer", null, -1, Integer.MIN_VALUE));
  }
}
