/*
 * Registers the bookshelf routes. One call to loadInto puts an entry into the caller's map for
 * each path under "/bookshelf/", and each entry pairs the path with a RouteMeta naming its target
 * class and route type. The class holds no state, so a call affects only the map passed in.
 * Calling it twice on the same map puts equal entries again under the same keys. Most entries
 * point at Action classes registered as PROVIDER routes; a few point at screens registered as
 * ACTIVITY or FRAGMENT routes.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.app.reader.bookshelf.ContentActivity;
import com.weltetia.app.reader.bookshelf.action.BookShelfSortAction;
import com.weltetia.app.reader.bookshelf.action.CreateJDFolderAction;
import com.weltetia.app.reader.bookshelf.action.DeleteJDFolderAction;
import com.weltetia.app.reader.bookshelf.action.DeleteJDShelfItemAction;
import com.weltetia.app.reader.bookshelf.action.GenerateBookCoverAction;
import com.weltetia.app.reader.bookshelf.action.GetBookIsInBookshelfAction;
import com.weltetia.app.reader.bookshelf.action.GetBookShelfDataAction;
import com.weltetia.app.reader.bookshelf.action.GetBookShelfEbookIdsAction;
import com.weltetia.app.reader.bookshelf.action.GetBookShelfItemInfoAction;
import com.weltetia.app.reader.bookshelf.action.GetBookUpdateStatusAction;
import com.weltetia.app.reader.bookshelf.action.GetBookshelfOperationInfoAction;
import com.weltetia.app.reader.bookshelf.action.GetCloudBookDownloadUrlAction;
import com.weltetia.app.reader.bookshelf.action.GetDeleteBooksAction;
import com.weltetia.app.reader.bookshelf.action.GetImportLocalBooksAction;
import com.weltetia.app.reader.bookshelf.action.GetMyBooksAction;
import com.weltetia.app.reader.bookshelf.action.GetNetLimitTimeAction;
import com.weltetia.app.reader.bookshelf.action.GetNetNovelLimitTimeAction;
import com.weltetia.app.reader.bookshelf.action.GetSingleBookshelfItemActon;
import com.weltetia.app.reader.bookshelf.action.JoinEBookToBookShelfAction;
import com.weltetia.app.reader.bookshelf.action.JoinLocalBookToShelfAction;
import com.weltetia.app.reader.bookshelf.action.MoveToJDFolderAction;
import com.weltetia.app.reader.bookshelf.action.MyBookDeleteOrRetrieveAction;
import com.weltetia.app.reader.bookshelf.action.UpdateBookFieldAction;
import com.weltetia.app.reader.bookshelf.action.UpdateBookShelfIndexAction;
import com.weltetia.app.reader.bookshelf.action.UpdateJDFolderAction;
import com.weltetia.app.reader.bookshelf.action.UpdateJdBookDataAction;
import com.weltetia.app.reader.bookshelf.action.UpdatePublishBookItemAction;
import com.weltetia.app.reader.bookshelf.action.UploadBookShelfSortAction;
import com.weltetia.app.reader.bookshelf.action.UploadImportBookAction;
import com.weltetia.app.reader.bookshelf.mybooks.MyBookActivity;
import com.weltetia.app.reader.bookshelf.mybooks.tob.MyTeamBooksActivity;
import com.weltetia.app.reader.bookshelf.recoverbooks.RecoverBooksActivity;
import com.weltetia.app.reader.bookshelf.widget.OpenBookExceptionActivity;

import java.util.Map;

/**
 * Implements IRouteGroup so that whoever holds the shared path-to-RouteMeta map can fill in the
 * whole "bookshelf" group with one loadInto call. The class declares no fields and no constructor
 * of its own.
 */
public class ARouter_Group_bookshelf implements IRouteGroup {
    /**
     * Puts 35 entries into atlas: 29 PROVIDER, 5 ACTIVITY and 1 FRAGMENT. Map.put replaces any
     * value already stored under an equal key, so an entry here overwrites whatever the map held
     * for that path. The method neither reads nor clears the map, so entries for other paths are
     * left alone. A null atlas fails on the first put.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Every entry has the same shape, shown here. The key "/bookshelf/BookShelfFragment" goes
        // with its lowercase copy "/bookshelf/bookshelffragment" and the group "bookshelf", which
        // is the path segment between the first two slashes. The trailing null, -1 and
        // Integer.MIN_VALUE are identical in every entry of this group, so a new entry keeps its
        // lowercase copy and group in step with its key.
        atlas.put("/bookshelf/BookShelfFragment", RouteMeta.build(RouteType.FRAGMENT, BookShelfFragment.class, "/bookshelf/bookshelffragment", "bookshelf", null, -1, Integer.MIN_VALUE));
        // Keys ending in "Event" are bound to classes ending in "Action", so the key cannot be
        // read off the class name. Here "BookShelfSortEvent" leads to BookShelfSortAction.
        atlas.put("/bookshelf/BookShelfSortEvent", RouteMeta.build(RouteType.PROVIDER, BookShelfSortAction.class, "/bookshelf/bookshelfsortevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/CreateJDFolderEvent", RouteMeta.build(RouteType.PROVIDER, CreateJDFolderAction.class, "/bookshelf/createjdfolderevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/DeleteJDFolderEvent", RouteMeta.build(RouteType.PROVIDER, DeleteJDFolderAction.class, "/bookshelf/deletejdfolderevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/DeleteJDShelfItemEvent", RouteMeta.build(RouteType.PROVIDER, DeleteJDShelfItemAction.class, "/bookshelf/deletejdshelfitemevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        // Here the key and the class differ by more than the suffix: "DeleteOrRetrieveBook" is
        // bound to MyBookDeleteOrRetrieveAction. Searching for the class name will not turn up
        // this key.
        atlas.put("/bookshelf/DeleteOrRetrieveBook", RouteMeta.build(RouteType.PROVIDER, MyBookDeleteOrRetrieveAction.class, "/bookshelf/deleteorretrievebook", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GenerateBookCoverEvent", RouteMeta.build(RouteType.PROVIDER, GenerateBookCoverAction.class, "/bookshelf/generatebookcoverevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetBookIsInBookshelfEvent", RouteMeta.build(RouteType.PROVIDER, GetBookIsInBookshelfAction.class, "/bookshelf/getbookisinbookshelfevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetBookShelfItemInfoEvent", RouteMeta.build(RouteType.PROVIDER, GetBookShelfItemInfoAction.class, "/bookshelf/getbookshelfiteminfoevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetBookUpdateStatusEvent", RouteMeta.build(RouteType.PROVIDER, GetBookUpdateStatusAction.class, "/bookshelf/getbookupdatestatusevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetBookshelfEbookIdsEvent", RouteMeta.build(RouteType.PROVIDER, GetBookShelfEbookIdsAction.class, "/bookshelf/getbookshelfebookidsevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetBookshelfOperationInfoEvent", RouteMeta.build(RouteType.PROVIDER, GetBookshelfOperationInfoAction.class, "/bookshelf/getbookshelfoperationinfoevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetCloudBookDownloadUrlEvent", RouteMeta.build(RouteType.PROVIDER, GetCloudBookDownloadUrlAction.class, "/bookshelf/getcloudbookdownloadurlevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetDeleteBooksEvent", RouteMeta.build(RouteType.PROVIDER, GetDeleteBooksAction.class, "/bookshelf/getdeletebooksevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetImportLocalBooksEvent", RouteMeta.build(RouteType.PROVIDER, GetImportLocalBooksAction.class, "/bookshelf/getimportlocalbooksevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetMyBooksEvent", RouteMeta.build(RouteType.PROVIDER, GetMyBooksAction.class, "/bookshelf/getmybooksevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetNetLimitTimeEvent", RouteMeta.build(RouteType.PROVIDER, GetNetLimitTimeAction.class, "/bookshelf/getnetlimittimeevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/GetNetNovelLimitTimeEvent", RouteMeta.build(RouteType.PROVIDER, GetNetNovelLimitTimeAction.class, "/bookshelf/getnetnovellimittimeevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        // The class GetSingleBookshelfItemActon is written exactly as imported, while its key ends
        // in "Event" like its neighbours. Each side has to match its own spelling.
        atlas.put("/bookshelf/GetSingleBookshelfItemEvent", RouteMeta.build(RouteType.PROVIDER, GetSingleBookshelfItemActon.class, "/bookshelf/getsinglebookshelfitemevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/JoinEBookToBookShelfEvent", RouteMeta.build(RouteType.PROVIDER, JoinEBookToBookShelfAction.class, "/bookshelf/joinebooktobookshelfevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/JoinLocalBookToShelfEvent", RouteMeta.build(RouteType.PROVIDER, JoinLocalBookToShelfAction.class, "/bookshelf/joinlocalbooktoshelfevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/MoveToJDFolderEvent", RouteMeta.build(RouteType.PROVIDER, MoveToJDFolderAction.class, "/bookshelf/movetojdfolderevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        // This is the first of four consecutive ACTIVITY entries. Unlike the PROVIDER entries,
        // these keys carry the class name unchanged after the "/bookshelf/" prefix.
        atlas.put("/bookshelf/MyBookActivity", RouteMeta.build(RouteType.ACTIVITY, MyBookActivity.class, "/bookshelf/mybookactivity", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/MyTeamBooksActivity", RouteMeta.build(RouteType.ACTIVITY, MyTeamBooksActivity.class, "/bookshelf/myteambooksactivity", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/OpenBookExceptionActivity", RouteMeta.build(RouteType.ACTIVITY, OpenBookExceptionActivity.class, "/bookshelf/openbookexceptionactivity", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/RecoverBooksActivity", RouteMeta.build(RouteType.ACTIVITY, RecoverBooksActivity.class, "/bookshelf/recoverbooksactivity", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/UpdateBookFieldEvent", RouteMeta.build(RouteType.PROVIDER, UpdateBookFieldAction.class, "/bookshelf/updatebookfieldevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/UpdateJDFolderEvent", RouteMeta.build(RouteType.PROVIDER, UpdateJDFolderAction.class, "/bookshelf/updatejdfolderevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/UpdateJdBookDataEvent", RouteMeta.build(RouteType.PROVIDER, UpdateJdBookDataAction.class, "/bookshelf/updatejdbookdataevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/UpdatePublishBookItemEvent", RouteMeta.build(RouteType.PROVIDER, UpdatePublishBookItemAction.class, "/bookshelf/updatepublishbookitemevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/UploadBookShelfSortEvent", RouteMeta.build(RouteType.PROVIDER, UploadBookShelfSortAction.class, "/bookshelf/uploadbookshelfsortevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/UploadImportBookEvent", RouteMeta.build(RouteType.PROVIDER, UploadImportBookAction.class, "/bookshelf/uploadimportbookevent", "bookshelf", null, -1, Integer.MIN_VALUE));
        // The key "/bookshelf/bookshelfActivity" starts with a lowercase letter and is bound to
        // ContentActivity, whose name it does not share. Its lowercase copy is
        // "/bookshelf/bookshelfactivity".
        atlas.put("/bookshelf/bookshelfActivity", RouteMeta.build(RouteType.ACTIVITY, ContentActivity.class, "/bookshelf/bookshelfactivity", "bookshelf", null, -1, Integer.MIN_VALUE));
        // The entries run in ASCII order of their keys, which places keys with a lowercase first
        // letter after all the uppercase ones. This one maps "getBookShelfData" to
        // GetBookShelfDataAction.
        atlas.put("/bookshelf/getBookShelfData", RouteMeta.build(RouteType.PROVIDER, GetBookShelfDataAction.class, "/bookshelf/getbookshelfdata", "bookshelf", null, -1, Integer.MIN_VALUE));
        // The key "updateJDShelfData" is bound to UpdateBookShelfIndexAction, another case where
        // the path gives no hint of the class it reaches. A rename on either side leaves the other
        // unchanged.
        atlas.put("/bookshelf/updateJDShelfData", RouteMeta.build(RouteType.PROVIDER, UpdateBookShelfIndexAction.class, "/bookshelf/updatejdshelfdata", "bookshelf", null, -1, Integer.MIN_VALUE));
    }
}
