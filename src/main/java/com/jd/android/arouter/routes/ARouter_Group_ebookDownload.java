/*
 * Registers seven download-related handler classes into a route map supplied by the caller, keyed
 * by path string, all under one group name. loadInto does all the work: the caller passes in the
 * map, and each put adds one entry whose value RouteMeta.build makes from a route type, a target
 * class, a path and a group. Every entry here uses RouteType.PROVIDER and the same trailing null,
 * -1 and Integer.MIN_VALUE arguments, so the entries differ only in key, class and path.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.downloader.core.action.ChapterDivisionsDownloadForNoTryAction;
import com.jd.app.reader.downloader.core.action.ChapterDivisionsDownloadForPartAction;
import com.jd.app.reader.downloader.core.action.DeleteDownloadRecordForChapterDivisionsAction;
import com.jd.app.reader.downloader.core.action.EbookDownloadInfoGetAction;
import com.jd.app.reader.downloader.core.action.GetReallyIpByServerAction;
import com.jd.app.reader.downloader.core.action.HandleDownloadFailedAction;
import com.jd.app.reader.downloader.core.action.RecordDownloadFailedAction;

import java.util.Map;

/**
 * Routes of the "ebookdownload" group.
 */
public class ARouter_Group_ebookDownload implements IRouteGroup {

    /**
     * Fills atlas in place and returns nothing, so atlas must be non-null and writable. The seven
     * keys are distinct, so the map gains seven entries, and put replaces any value already stored
     * under one of these keys.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key keeps its mixed case while the path argument is the same string lower-cased. The
        // group argument is the lower-cased first segment, so a key starting "/ebookDownload/" is
        // filed under "ebookdownload".
        atlas.put("/ebookDownload/DeleteDownloadRecordForChapterDivisionsEvent", RouteMeta.build(RouteType.PROVIDER, DeleteDownloadRecordForChapterDivisionsAction.class, "/ebookdownload/deletedownloadrecordforchapterdivisionsevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/getEbookDownloadInfo", RouteMeta.build(RouteType.PROVIDER, EbookDownloadInfoGetAction.class, "/ebookdownload/getebookdownloadinfo", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/getReallyIpByServerEvent", RouteMeta.build(RouteType.PROVIDER, GetReallyIpByServerAction.class, "/ebookdownload/getreallyipbyserverevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/handleDownloadFailedEvent", RouteMeta.build(RouteType.PROVIDER, HandleDownloadFailedAction.class, "/ebookdownload/handledownloadfailedevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/recordDownloadFailedEvent", RouteMeta.build(RouteType.PROVIDER, RecordDownloadFailedAction.class, "/ebookdownload/recorddownloadfailedevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/todoDownloadPartOfChapterDivisions", RouteMeta.build(RouteType.PROVIDER, ChapterDivisionsDownloadForPartAction.class, "/ebookdownload/tododownloadpartofchapterdivisions", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/todoDownloadPartOfChapterDivisionsForNoTry", RouteMeta.build(RouteType.PROVIDER, ChapterDivisionsDownloadForNoTryAction.class, "/ebookdownload/tododownloadpartofchapterdivisionsfornotry", "ebookdownload", null, -1, Integer.MIN_VALUE));
    }
}
