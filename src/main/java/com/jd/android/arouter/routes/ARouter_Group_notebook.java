/*
 * Fills a caller-supplied map with the route table for the "notebook" group, tying each path
 * string to a RouteMeta that names the class registered for it. Ten of the twelve entries are
 * PROVIDER routes bound to action classes, and two are ACTIVITY routes bound to
 * NoteBookCreateActivity and NoteBookListActivity. The class keeps no state; loadInto only adds
 * entries to the map it is given and never reads or clears it.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.jdreadernotebook.action.CheckNoteBooksCountAction;
import com.jd.app.reader.jdreadernotebook.action.DeleteNoteBookAction;
import com.jd.app.reader.jdreadernotebook.action.GetNoteBookAction;
import com.jd.app.reader.jdreadernotebook.action.GetNoteBooksListAction;
import com.jd.app.reader.jdreadernotebook.action.ResetNoteBookStatusAction;
import com.jd.app.reader.jdreadernotebook.action.SaveNoteBookAction;
import com.jd.app.reader.jdreadernotebook.action.SetOfflineNoteBookUserInfoAction;
import com.jd.app.reader.jdreadernotebook.action.SyncNoteBooksContentsAction;
import com.jd.app.reader.jdreadernotebook.action.SyncNoteBooksListAction;
import com.jd.app.reader.jdreadernotebook.action.SyncNoteBooksLocalToServerAction;
import com.jd.app.reader.jdreadernotebook.activity.NoteBookCreateActivity;
import com.jd.app.reader.jdreadernotebook.activity.NoteBookListActivity;

import java.util.Map;

public class ARouter_Group_notebook implements IRouteGroup {
  /**
   * Each put is keyed by the route path, so a path already in the map is replaced by this entry;
   * the twelve keys here are all distinct, so none overwrites another.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> map) {
    // The key keeps its mixed case while the path stored in RouteMeta is the same string
    // lowercased, and the group argument repeats the first path segment; every entry passes the
    // same trailing null, -1 and Integer.MIN_VALUE.
    map.put("/notebook/DeleteNoteBookEvent", RouteMeta.build(RouteType.PROVIDER, DeleteNoteBookAction.class, "/notebook/deletenotebookevent", "notebook", null, -1, Integer.MIN_VALUE));
    // The key reads GetNoteBooksContents, but the class bound to it is
    // SyncNoteBooksContentsAction.
    map.put("/notebook/GetNoteBooksContents", RouteMeta.build(RouteType.PROVIDER, SyncNoteBooksContentsAction.class, "/notebook/getnotebookscontents", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/NoteBookCreateActivity", RouteMeta.build(RouteType.ACTIVITY, NoteBookCreateActivity.class, "/notebook/notebookcreateactivity", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/NoteBookListActivity", RouteMeta.build(RouteType.ACTIVITY, NoteBookListActivity.class, "/notebook/notebooklistactivity", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/ResetNoteBookStatus", RouteMeta.build(RouteType.PROVIDER, ResetNoteBookStatusAction.class, "/notebook/resetnotebookstatus", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/SetOfflineNoteBookUserInfo", RouteMeta.build(RouteType.PROVIDER, SetOfflineNoteBookUserInfoAction.class, "/notebook/setofflinenotebookuserinfo", "notebook", null, -1, Integer.MIN_VALUE));
    // Keys are listed in ASCII order, so the ones starting with a lowercase letter, from
    // checkNoteBooksCount on, come after every uppercase one.
    map.put("/notebook/checkNoteBooksCount", RouteMeta.build(RouteType.PROVIDER, CheckNoteBooksCountAction.class, "/notebook/checknotebookscount", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/getNoteBookEntity", RouteMeta.build(RouteType.PROVIDER, GetNoteBookAction.class, "/notebook/getnotebookentity", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/getNoteBooksList", RouteMeta.build(RouteType.PROVIDER, GetNoteBooksListAction.class, "/notebook/getnotebookslist", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/saveNoteBookEntity", RouteMeta.build(RouteType.PROVIDER, SaveNoteBookAction.class, "/notebook/savenotebookentity", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/syncNoteBooksList", RouteMeta.build(RouteType.PROVIDER, SyncNoteBooksListAction.class, "/notebook/syncnotebookslist", "notebook", null, -1, Integer.MIN_VALUE));
    map.put("/notebook/syncNoteBooksLocalToServer", RouteMeta.build(RouteType.PROVIDER, SyncNoteBooksLocalToServerAction.class, "/notebook/syncnotebookslocaltoserver", "notebook", null, -1, Integer.MIN_VALUE));
  }
}
