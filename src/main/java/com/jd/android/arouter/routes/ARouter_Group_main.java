/*
 * Fills a caller-supplied map with the routes of the "main" group. Each string path is bound to a
 * RouteMeta that records the target class, whether it is a PROVIDER or an ACTIVITY, a lowercased
 * copy of the path and the group name "main". loadInto only writes to the map and keeps no state
 * of its own, so a second call puts the same entries again and leaves the map as it was. The
 * caller owns the map and chooses when the group is loaded. No two puts share a key, so the order
 * of the puts does not change the result.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.main.InitSdkAction;
import com.weltetia.app.reader.main.action.AddLocalFontFaceAction;
import com.weltetia.app.reader.main.action.AddSyncBookRewardAction;
import com.weltetia.app.reader.main.action.BSGetChannelDataAction;
import com.weltetia.app.reader.main.action.BookUpdateRemindAction;
import com.weltetia.app.reader.main.action.CheckAppVersionUpdateAction;
import com.weltetia.app.reader.main.action.CheckBookPayBackAction;
import com.weltetia.app.reader.main.action.CheckPublicBookAction;
import com.weltetia.app.reader.main.action.CheckTTSAction;
import com.weltetia.app.reader.main.action.ClickPromoteWindowLogAction;
import com.weltetia.app.reader.main.action.DelLocalFontFaceAction;
import com.weltetia.app.reader.main.action.DeleteBookAction;
import com.weltetia.app.reader.main.action.DeleteBookMarkAction;
import com.weltetia.app.reader.main.action.DeleteBookNoteAction;
import com.weltetia.app.reader.main.action.DeleteFailBookFileAction;
import com.weltetia.app.reader.main.action.DownLoadFontFaceAction;
import com.weltetia.app.reader.main.action.DownLoadNetNovelAction;
import com.weltetia.app.reader.main.action.DownLoadPublicBookAction;
import com.weltetia.app.reader.main.action.ExportNoteTextAction;
import com.weltetia.app.reader.main.action.FixErrorDownloadStatusAction;
import com.weltetia.app.reader.main.action.GetBookshelfCountDataAction;
import com.weltetia.app.reader.main.action.GetBuiltInBookDataAction;
import com.weltetia.app.reader.main.action.GetDownloadStateAction;
import com.weltetia.app.reader.main.action.GetEngineMarkAction;
import com.weltetia.app.reader.main.action.GetEngineNoteAction;
import com.weltetia.app.reader.main.action.GetFontTypeFaceAction;
import com.weltetia.app.reader.main.action.GetJDBookAction;
import com.weltetia.app.reader.main.action.GetJdDictAction;
import com.weltetia.app.reader.main.action.GetLocalBookDataAction;
import com.weltetia.app.reader.main.action.GetNetNovelCatalogAction;
import com.weltetia.app.reader.main.action.GetOtherNotesAction;
import com.weltetia.app.reader.main.action.GetPluginModelAction;
import com.weltetia.app.reader.main.action.GetPromoteWindowDataAction;
import com.weltetia.app.reader.main.action.GetRecommendMsgAction;
import com.weltetia.app.reader.main.action.GetServerTimeDataAction;
import com.weltetia.app.reader.main.action.InitializeAction;
import com.weltetia.app.reader.main.action.LocalFileAddBookAction;
import com.weltetia.app.reader.main.action.MigrateDBDataAction;
import com.weltetia.app.reader.main.action.MigrateDBUpdateDataAction;
import com.weltetia.app.reader.main.action.NewTeamRemindAction;
import com.weltetia.app.reader.main.action.OpenBookAction;
import com.weltetia.app.reader.main.action.OpenExperienceAction;
import com.weltetia.app.reader.main.action.RefreshNetNovelCatalogAction;
import com.weltetia.app.reader.main.action.ResetBookDownloadInfoForHandleDownloadFailedAction;
import com.weltetia.app.reader.main.action.SaveBookMarkAction;
import com.weltetia.app.reader.main.action.SaveBookNoteAction;
import com.weltetia.app.reader.main.action.ShareBookAction;
import com.weltetia.app.reader.main.action.SyncBookMarkAction;
import com.weltetia.app.reader.main.action.SyncBookRewardAction;
import com.weltetia.app.reader.main.action.SyncBookShelfAction;
import com.weltetia.app.reader.main.action.SyncDataAction;
import com.weltetia.app.reader.main.action.SyncDocumentAction;
import com.weltetia.app.reader.main.action.SyncGetBookNoteAction;
import com.weltetia.app.reader.main.action.SyncPostBookNoteAction;
import com.weltetia.app.reader.main.action.SyncReadTimeAndPageNumAction;
import com.weltetia.app.reader.main.action.SyncReadingTimeAction;
import com.weltetia.app.reader.main.action.TodoHandleEbookFileExceptionAction;
import com.weltetia.app.reader.main.action.UpdateBookDownloadInfoAction;
import com.weltetia.app.reader.main.action.UpdateBookDownloadInfoForHandleDownloadFailedAction;
import com.weltetia.app.reader.main.action.UpdateBookNoteAction;
import com.weltetia.app.reader.main.action.UpdateDownloadStateAction;
import com.weltetia.app.reader.main.action.UploadOfflineDataAction;
import com.weltetia.app.reader.main.action.UserStatusChangeAction;
import com.weltetia.app.reader.main.ui.JdMainActivity;

import java.util.Map;

/**
 * Implements IRouteGroup so that code holding the interface can load this group without naming its
 * classes; with no fields, any instance fills the map identically.
 */
public class ARouter_Group_main implements IRouteGroup {
  /**
   * Each put goes through Map.put, so a value the caller already stored under one of these paths
   * is replaced, not merged, and this group's entry wins. A null atlas throws NullPointerException
   * on the first put, before any route is added.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry has the same shape. The key keeps the path's original casing, the RouteType says
    // how the target is used, and the third argument is the path lowercased
    // ("/main/AddLocalFontFaceEvent" becomes "/main/addlocalfontfaceevent"). The fourth argument
    // is the group, equal to the key's first segment. The trailing null, -1 and Integer.MIN_VALUE
    // are the same on all entries in both groups, so a new route should copy them and keep its
    // lowercased path in step with its key.
    atlas.put("/main/AddLocalFontFaceEvent", RouteMeta.build(RouteType.PROVIDER, AddLocalFontFaceAction.class, "/main/addlocalfontfaceevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/AddSyncBookRewardEvent", RouteMeta.build(RouteType.PROVIDER, AddSyncBookRewardAction.class, "/main/addsyncbookrewardevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/BSGetChannelDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetChannelDataAction.class, "/main/bsgetchanneldataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/BookUpdateRemindEvent", RouteMeta.build(RouteType.PROVIDER, BookUpdateRemindAction.class, "/main/bookupdateremindevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/CheckAppVersionUpdateEvent", RouteMeta.build(RouteType.PROVIDER, CheckAppVersionUpdateAction.class, "/main/checkappversionupdateevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/CheckBookPayBackEvent", RouteMeta.build(RouteType.PROVIDER, CheckBookPayBackAction.class, "/main/checkbookpaybackevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/CheckPublicBookEvent", RouteMeta.build(RouteType.PROVIDER, CheckPublicBookAction.class, "/main/checkpublicbookevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/CheckTTSEvent", RouteMeta.build(RouteType.PROVIDER, CheckTTSAction.class, "/main/checkttsevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/ClickPromoteWindowLogEvent", RouteMeta.build(RouteType.PROVIDER, ClickPromoteWindowLogAction.class, "/main/clickpromotewindowlogevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/DelLocalFontFaceEvent", RouteMeta.build(RouteType.PROVIDER, DelLocalFontFaceAction.class, "/main/dellocalfontfaceevent", "main", null, -1, Integer.MIN_VALUE));
    // These three keys share the "/main/DeleteBook" prefix but are separate map keys; an
    // exact-match lookup of "/main/DeleteBook" alone finds none of them.
    atlas.put("/main/DeleteBookEvent", RouteMeta.build(RouteType.PROVIDER, DeleteBookAction.class, "/main/deletebookevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/DeleteBookMarkEvent", RouteMeta.build(RouteType.PROVIDER, DeleteBookMarkAction.class, "/main/deletebookmarkevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/DeleteBookNoteEvent", RouteMeta.build(RouteType.PROVIDER, DeleteBookNoteAction.class, "/main/deletebooknoteevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/DeleteFailBookFileEvent", RouteMeta.build(RouteType.PROVIDER, DeleteFailBookFileAction.class, "/main/deletefailbookfileevent", "main", null, -1, Integer.MIN_VALUE));
    // The capital L in "DownLoad" is part of the key, so under String equality a lookup spelled
    // "/main/DownloadFontFaceEvent" would not match this entry.
    atlas.put("/main/DownLoadFontFaceEvent", RouteMeta.build(RouteType.PROVIDER, DownLoadFontFaceAction.class, "/main/downloadfontfaceevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/DownLoadNetNovelEvent", RouteMeta.build(RouteType.PROVIDER, DownLoadNetNovelAction.class, "/main/downloadnetnovelevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/DownLoadPublicBookEvent", RouteMeta.build(RouteType.PROVIDER, DownLoadPublicBookAction.class, "/main/downloadpublicbookevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/ExportNoteTextEvent", RouteMeta.build(RouteType.PROVIDER, ExportNoteTextAction.class, "/main/exportnotetextevent", "main", null, -1, Integer.MIN_VALUE));
    // Unlike most keys here this one has no "Event" suffix, and neither does its lowercased path;
    // nothing in this method appends a suffix, so callers must use the string exactly as written.
    atlas.put("/main/FixErrorDownloadStatus", RouteMeta.build(RouteType.PROVIDER, FixErrorDownloadStatusAction.class, "/main/fixerrordownloadstatus", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetBookshelfCountDataEvent", RouteMeta.build(RouteType.PROVIDER, GetBookshelfCountDataAction.class, "/main/getbookshelfcountdataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetBuiltInBookDataEvent", RouteMeta.build(RouteType.PROVIDER, GetBuiltInBookDataAction.class, "/main/getbuiltinbookdataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetDownloadStateEvent", RouteMeta.build(RouteType.PROVIDER, GetDownloadStateAction.class, "/main/getdownloadstateevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetEngineMarkEvent", RouteMeta.build(RouteType.PROVIDER, GetEngineMarkAction.class, "/main/getenginemarkevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetEngineNoteEvent", RouteMeta.build(RouteType.PROVIDER, GetEngineNoteAction.class, "/main/getenginenoteevent", "main", null, -1, Integer.MIN_VALUE));
    // The key says FontFace while the target is GetFontTypeFaceAction; callers reach the action
    // only through this key, so renaming the class touches just the import and this reference,
    // while changing the key breaks lookups that use the old string.
    atlas.put("/main/GetFontFaceEvent", RouteMeta.build(RouteType.PROVIDER, GetFontTypeFaceAction.class, "/main/getfontfaceevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetJDBookEvent", RouteMeta.build(RouteType.PROVIDER, GetJDBookAction.class, "/main/getjdbookevent", "main", null, -1, Integer.MIN_VALUE));
    // This key spells "Jd" while the entry above spells "JD"; both become "jd" in the lowercased
    // path, but the map keys keep their own casing and must be matched as written.
    atlas.put("/main/GetJdDictEvent", RouteMeta.build(RouteType.PROVIDER, GetJdDictAction.class, "/main/getjddictevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetLocalBookDataEvent", RouteMeta.build(RouteType.PROVIDER, GetLocalBookDataAction.class, "/main/getlocalbookdataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetNetNovelCatalogEvent", RouteMeta.build(RouteType.PROVIDER, GetNetNovelCatalogAction.class, "/main/getnetnovelcatalogevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetOtherNotesEvent", RouteMeta.build(RouteType.PROVIDER, GetOtherNotesAction.class, "/main/getothernotesevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetPluginModelEvent", RouteMeta.build(RouteType.PROVIDER, GetPluginModelAction.class, "/main/getpluginmodelevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetPromoteWindowDataEvent", RouteMeta.build(RouteType.PROVIDER, GetPromoteWindowDataAction.class, "/main/getpromotewindowdataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetRecommendMsgEvent", RouteMeta.build(RouteType.PROVIDER, GetRecommendMsgAction.class, "/main/getrecommendmsgevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/GetServerTimeDataEvent", RouteMeta.build(RouteType.PROVIDER, GetServerTimeDataAction.class, "/main/getservertimedataevent", "main", null, -1, Integer.MIN_VALUE));
    // This key and its target share no name: a lookup of "/main/GetShareTodayReadDataEvent"
    // returns the RouteMeta for NewTeamRemindAction, and no key in this group contains
    // "NewTeamRemind", so the class is reached only through this path.
    atlas.put("/main/GetShareTodayReadDataEvent", RouteMeta.build(RouteType.PROVIDER, NewTeamRemindAction.class, "/main/getsharetodayreaddataevent", "main", null, -1, Integer.MIN_VALUE));
    // InitSdkAction is imported from com.weltetia.app.reader.main rather than the .action package
    // that holds the other targets. Moving it means updating that import, not this key.
    atlas.put("/main/InitSdkEvent", RouteMeta.build(RouteType.PROVIDER, InitSdkAction.class, "/main/initsdkevent", "main", null, -1, Integer.MIN_VALUE));
    // InitializeEvent and InitSdkEvent are separate keys bound to separate classes; the map holds
    // them as unrelated entries, and nothing here runs either one or orders them.
    atlas.put("/main/InitializeEvent", RouteMeta.build(RouteType.PROVIDER, InitializeAction.class, "/main/initializeevent", "main", null, -1, Integer.MIN_VALUE));
    // The only entry in this group typed ACTIVITY, while every other target here is a PROVIDER, so
    // code that branches on RouteType handles it apart from the rest; its key also lacks the
    // "Event" suffix.
    atlas.put("/main/JdMainActivity", RouteMeta.build(RouteType.ACTIVITY, JdMainActivity.class, "/main/jdmainactivity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/LocalFileAddBookEvent", RouteMeta.build(RouteType.PROVIDER, LocalFileAddBookAction.class, "/main/localfileaddbookevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/MigrateDBDataEvent", RouteMeta.build(RouteType.PROVIDER, MigrateDBDataAction.class, "/main/migratedbdataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/MigrateDBUpdateDataEvent", RouteMeta.build(RouteType.PROVIDER, MigrateDBUpdateDataAction.class, "/main/migratedbupdatedataevent", "main", null, -1, Integer.MIN_VALUE));
    // OpenBook, SaveBookMark and SaveBookNote, like FixErrorDownloadStatus, drop the "Event"
    // suffix in both key and lowercased path, so that convention cannot be assumed when building a
    // key.
    atlas.put("/main/OpenBook", RouteMeta.build(RouteType.PROVIDER, OpenBookAction.class, "/main/openbook", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/OpenExperienceEvent", RouteMeta.build(RouteType.PROVIDER, OpenExperienceAction.class, "/main/openexperienceevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/RefreshNetNovelCatalogEvent", RouteMeta.build(RouteType.PROVIDER, RefreshNetNovelCatalogAction.class, "/main/refreshnetnovelcatalogevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SaveBookMark", RouteMeta.build(RouteType.PROVIDER, SaveBookMarkAction.class, "/main/savebookmark", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SaveBookNote", RouteMeta.build(RouteType.PROVIDER, SaveBookNoteAction.class, "/main/savebooknote", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/ShareBookEvent", RouteMeta.build(RouteType.PROVIDER, ShareBookAction.class, "/main/sharebookevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SyncBookMarkEvent", RouteMeta.build(RouteType.PROVIDER, SyncBookMarkAction.class, "/main/syncbookmarkevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SyncBookRewardEvent", RouteMeta.build(RouteType.PROVIDER, SyncBookRewardAction.class, "/main/syncbookrewardevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SyncBookShelfEvent", RouteMeta.build(RouteType.PROVIDER, SyncBookShelfAction.class, "/main/syncbookshelfevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SyncDataEvent", RouteMeta.build(RouteType.PROVIDER, SyncDataAction.class, "/main/syncdataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SyncDocumentEvent", RouteMeta.build(RouteType.PROVIDER, SyncDocumentAction.class, "/main/syncdocumentevent", "main", null, -1, Integer.MIN_VALUE));
    // The Get and Post parts of these two keys are all that separates them, and each points to its
    // own action, so the two keys must stay distinct when either is renamed.
    atlas.put("/main/SyncGetBookNoteEvent", RouteMeta.build(RouteType.PROVIDER, SyncGetBookNoteAction.class, "/main/syncgetbooknoteevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SyncPostBookNoteEvent", RouteMeta.build(RouteType.PROVIDER, SyncPostBookNoteAction.class, "/main/syncpostbooknoteevent", "main", null, -1, Integer.MIN_VALUE));
    // SyncReadTimeAndPageNumEvent and SyncReadingTimeEvent are distinct keys with distinct targets
    // despite the similar names; neither replaces the other in the map.
    atlas.put("/main/SyncReadTimeAndPageNumEvent", RouteMeta.build(RouteType.PROVIDER, SyncReadTimeAndPageNumAction.class, "/main/syncreadtimeandpagenumevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SyncReadingTimeEvent", RouteMeta.build(RouteType.PROVIDER, SyncReadingTimeAction.class, "/main/syncreadingtimeevent", "main", null, -1, Integer.MIN_VALUE));
    // The key "/main/updateBookDownloadInfoForHandleDownloadFailedEvent" at the end begins in
    // lowercase and targets a different action, so an exact-match lookup never confuses it with
    // this one.
    atlas.put("/main/UpdateBookDownloadInfoEvent", RouteMeta.build(RouteType.PROVIDER, UpdateBookDownloadInfoAction.class, "/main/updatebookdownloadinfoevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/UpdateBookNoteEvent", RouteMeta.build(RouteType.PROVIDER, UpdateBookNoteAction.class, "/main/updatebooknoteevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/UpdateDownloadStateEvent", RouteMeta.build(RouteType.PROVIDER, UpdateDownloadStateAction.class, "/main/updatedownloadstateevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/UploadOfflineDataEvent", RouteMeta.build(RouteType.PROVIDER, UploadOfflineDataAction.class, "/main/uploadofflinedataevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/UserStatusChangeEvent", RouteMeta.build(RouteType.PROVIDER, UserStatusChangeAction.class, "/main/userstatuschangeevent", "main", null, -1, Integer.MIN_VALUE));
    // The last three keys begin with a lowercase word after "/main/", which is why they follow
    // "UserStatusChangeEvent". The entries are sorted by key in character-code order, where every
    // uppercase letter sorts before every lowercase one. Keeping new entries in that order makes a
    // repeated key easy to spot, since it would silently replace the earlier put.
    atlas.put("/main/resetBookDownloadInfoForHandleDownloadFailedEvent", RouteMeta.build(RouteType.PROVIDER, ResetBookDownloadInfoForHandleDownloadFailedAction.class, "/main/resetbookdownloadinfoforhandledownloadfailedevent", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/todoHandleEbookFileExceptionEvent", RouteMeta.build(RouteType.PROVIDER, TodoHandleEbookFileExceptionAction.class, "/main/todohandleebookfileexceptionevent", "main", null, -1, Integer.MIN_VALUE));
    // This key differs from the "reset" key two lines up only in its first word and targets its
    // own action; the same character-code sort placed both after the uppercase keys.
    atlas.put("/main/updateBookDownloadInfoForHandleDownloadFailedEvent", RouteMeta.build(RouteType.PROVIDER, UpdateBookDownloadInfoForHandleDownloadFailedAction.class, "/main/updatebookdownloadinfoforhandledownloadfailedevent", "main", null, -1, Integer.MIN_VALUE));
  }
}
