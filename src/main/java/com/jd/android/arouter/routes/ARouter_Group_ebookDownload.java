package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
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
public class ARouter_Group_ebookDownload implements e {

    /**
     * Registers this group's seven routes into the given map. Map.put replaces any value already
     * stored under an equal key, so each key has to stay unique.
     */
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        // The third argument is always the key in lower case, and the group name is lower case
        // too, even though every key starts with "/ebookDownload".
        atlas.put("/ebookDownload/DeleteDownloadRecordForChapterDivisionsEvent", a_2.a(RouteType.PROVIDER, DeleteDownloadRecordForChapterDivisionsAction.class, "/ebookdownload/deletedownloadrecordforchapterdivisionsevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/getEbookDownloadInfo", a_2.a(RouteType.PROVIDER, EbookDownloadInfoGetAction.class, "/ebookdownload/getebookdownloadinfo", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/getReallyIpByServerEvent", a_2.a(RouteType.PROVIDER, GetReallyIpByServerAction.class, "/ebookdownload/getreallyipbyserverevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/handleDownloadFailedEvent", a_2.a(RouteType.PROVIDER, HandleDownloadFailedAction.class, "/ebookdownload/handledownloadfailedevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/recordDownloadFailedEvent", a_2.a(RouteType.PROVIDER, RecordDownloadFailedAction.class, "/ebookdownload/recorddownloadfailedevent", "ebookdownload", null, -1, Integer.MIN_VALUE));
        atlas.put("/ebookDownload/todoDownloadPartOfChapterDivisions", a_2.a(RouteType.PROVIDER, ChapterDivisionsDownloadForPartAction.class, "/ebookdownload/tododownloadpartofchapterdivisions", "ebookdownload", null, -1, Integer.MIN_VALUE));
        // Keys are matched exactly, so this key and the shorter one above, which is a prefix of
        // it, stay two separate entries.
        atlas.put("/ebookDownload/todoDownloadPartOfChapterDivisionsForNoTry", a_2.a(RouteType.PROVIDER, ChapterDivisionsDownloadForNoTryAction.class, "/ebookdownload/tododownloadpartofchapterdivisionsfornotry", "ebookdownload", null, -1, Integer.MIN_VALUE));
    }
}
