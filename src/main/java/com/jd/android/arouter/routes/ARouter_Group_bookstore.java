/*
 * Registers the bookstore routes: loadInto puts one RouteMeta into the caller's map for each path
 * under "/bookstore/". Each RouteMeta names the target class, its route type, a lowercase copy of
 * the path and the group "bookstore". The class keeps no state, and a call affects only the map it
 * is given. The group mixes screens, registered as ACTIVITY and FRAGMENT routes, with Action
 * classes registered as PROVIDER routes under keys ending in "Event".
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.bookstore.BSPreferenceSettingActivity;
import com.jd.app.reader.bookstore.BookStoreActivity;
import com.jd.app.reader.bookstore.BookStoreFragment;
import com.jd.app.reader.bookstore.InnerMagazineListActivity;
import com.jd.app.reader.bookstore.action.BSGetCategoriesAudioBooksDataAction;
import com.jd.app.reader.bookstore.action.BSGetNetBookSortDataAction;
import com.jd.app.reader.bookstore.action.BSGetRankingBookListDataAction;
import com.jd.app.reader.bookstore.action.BSGetRankingDataAction;
import com.jd.app.reader.bookstore.action.BSGetSearchHistoryDataAction;
import com.jd.app.reader.bookstore.action.BSGetSearchHotKeyDataAction;
import com.jd.app.reader.bookstore.action.BSGetSearchRecommendAction;
import com.jd.app.reader.bookstore.action.BSGetSearchSuggestDataAction;
import com.jd.app.reader.bookstore.action.BSGetSecoundSortDataAction;
import com.jd.app.reader.bookstore.action.BSGetSortDataAction;
import com.jd.app.reader.bookstore.action.BSUpSelectedChannelDataAction;
import com.jd.app.reader.bookstore.action.BSUploadPreferenceSettingAction;
import com.jd.app.reader.bookstore.action.GetInnerMagazineListAction;
import com.jd.app.reader.bookstore.action.LogsUploadAction;
import com.jd.app.reader.bookstore.audio.BookAudioFragment;
import com.jd.app.reader.bookstore.channel.BSChannelEditorActivity;
import com.jd.app.reader.bookstore.ranking.BSRankingActivity;
import com.jd.app.reader.bookstore.ranking.BSRankingFragment;
import com.jd.app.reader.bookstore.search.SearchActivity;
import com.jd.app.reader.bookstore.sort.BSSecoundSortActivity;
import com.jd.app.reader.bookstore.sort.BSSortActivity;
import com.jd.app.reader.bookstore.sort.BSSortFragment;
import com.jd.app.reader.bookstore.vip.JoyReadActivity;

import java.util.Map;

/**
 * Fills in the "bookstore" group through the IRouteGroup contract. The class has no fields, so
 * separate instances put the same entries.
 */
public class ARouter_Group_bookstore implements IRouteGroup {
    /**
     * Puts 27 entries into atlas, each under a distinct key: 14 PROVIDER, 9 ACTIVITY and 4
     * FRAGMENT. Map.put replaces a value already stored under the same key and leaves other keys
     * untouched. A null atlas fails on the first put.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The last three arguments, null, -1 and Integer.MIN_VALUE, are the same in every entry.
        // The third argument is the key in lowercase, so "/bookstore/BSChannelEditorActivity"
        // gives "/bookstore/bschanneleditoractivity".
        atlas.put("/bookstore/BSChannelEditorActivity", RouteMeta.build(RouteType.ACTIVITY, BSChannelEditorActivity.class, "/bookstore/bschanneleditoractivity", "bookstore", null, -1, Integer.MIN_VALUE));
        // From here through the BSGetSortDataEvent entry, ten PROVIDER routes in a row each bind a
        // "BSGet...Event" key to the Action class with the same stem.
        atlas.put("/bookstore/BSGetCategoriesAudioBooksDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetCategoriesAudioBooksDataAction.class, "/bookstore/bsgetcategoriesaudiobooksdataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetNetBookSortDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetNetBookSortDataAction.class, "/bookstore/bsgetnetbooksortdataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetRankingBookListDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetRankingBookListDataAction.class, "/bookstore/bsgetrankingbooklistdataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetRankingDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetRankingDataAction.class, "/bookstore/bsgetrankingdataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetSearchHistoryDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetSearchHistoryDataAction.class, "/bookstore/bsgetsearchhistorydataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetSearchHotKeyDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetSearchHotKeyDataAction.class, "/bookstore/bsgetsearchhotkeydataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetSearchRecommendEvent", RouteMeta.build(RouteType.PROVIDER, BSGetSearchRecommendAction.class, "/bookstore/bsgetsearchrecommendevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetSearchSuggestDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetSearchSuggestDataAction.class, "/bookstore/bsgetsearchsuggestdataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        // "Secound" is spelled this way in the key, in its lowercase copy and in
        // BSGetSecoundSortDataAction. All three strings carry it as written.
        atlas.put("/bookstore/BSGetSecoundSortDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetSecoundSortDataAction.class, "/bookstore/bsgetsecoundsortdataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSGetSortDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetSortDataAction.class, "/bookstore/bsgetsortdataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSPreferenceSettingActivity", RouteMeta.build(RouteType.ACTIVITY, BSPreferenceSettingActivity.class, "/bookstore/bspreferencesettingactivity", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSRankingActivity", RouteMeta.build(RouteType.ACTIVITY, BSRankingActivity.class, "/bookstore/bsrankingactivity", "bookstore", null, -1, Integer.MIN_VALUE));
        // A FRAGMENT route sits between ACTIVITY routes because the entries follow the ASCII order
        // of their keys, not their route type.
        atlas.put("/bookstore/BSRankingFragment", RouteMeta.build(RouteType.FRAGMENT, BSRankingFragment.class, "/bookstore/bsrankingfragment", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSSecoundSortActivity", RouteMeta.build(RouteType.ACTIVITY, BSSecoundSortActivity.class, "/bookstore/bssecoundsortactivity", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSSortActivity", RouteMeta.build(RouteType.ACTIVITY, BSSortActivity.class, "/bookstore/bssortactivity", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSSortFragment", RouteMeta.build(RouteType.FRAGMENT, BSSortFragment.class, "/bookstore/bssortfragment", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSUpSelectedChannelDataEvent", RouteMeta.build(RouteType.PROVIDER, BSUpSelectedChannelDataAction.class, "/bookstore/bsupselectedchanneldataevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BSUploadPreferenceSettingEvent", RouteMeta.build(RouteType.PROVIDER, BSUploadPreferenceSettingAction.class, "/bookstore/bsuploadpreferencesettingevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BookAudioFragment", RouteMeta.build(RouteType.FRAGMENT, BookAudioFragment.class, "/bookstore/bookaudiofragment", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BookStoreActivity", RouteMeta.build(RouteType.ACTIVITY, BookStoreActivity.class, "/bookstore/bookstoreactivity", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/BookStoreFragment", RouteMeta.build(RouteType.FRAGMENT, BookStoreFragment.class, "/bookstore/bookstorefragment", "bookstore", null, -1, Integer.MIN_VALUE));
        // Two routes share the stem "InnerMagazineList". This PROVIDER key ends in "Event" and the
        // next one, an ACTIVITY, ends in "Activity", so only the suffix tells them apart in the
        // map.
        atlas.put("/bookstore/GetInnerMagazineListEvent", RouteMeta.build(RouteType.PROVIDER, GetInnerMagazineListAction.class, "/bookstore/getinnermagazinelistevent", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/InnerMagazineListActivity", RouteMeta.build(RouteType.ACTIVITY, InnerMagazineListActivity.class, "/bookstore/innermagazinelistactivity", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/JoyReadActivity", RouteMeta.build(RouteType.ACTIVITY, JoyReadActivity.class, "/bookstore/joyreadactivity", "bookstore", null, -1, Integer.MIN_VALUE));
        // LogsUploadAction is registered under the bookstore group like every other entry here. It
        // therefore takes the "/bookstore/" prefix in both the key and its lowercase copy, plus
        // the group name "bookstore".
        atlas.put("/bookstore/LogsUploadEvent", RouteMeta.build(RouteType.PROVIDER, LogsUploadAction.class, "/bookstore/logsuploadevent", "bookstore", null, -1, Integer.MIN_VALUE));
        // This is the last entry. With distinct keys the order of the puts does not change the
        // map's contents, though the list so far keeps ASCII key order.
        atlas.put("/bookstore/SearchActivity", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/bookstore/searchactivity", "bookstore", null, -1, Integer.MIN_VALUE));
    }
}
