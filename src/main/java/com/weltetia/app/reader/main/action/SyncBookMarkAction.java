/*
 * Sends one book's pending bookmark changes to the server and applies the server's answer to the
 * local database. doAction checks the event's row id and the login token, loads the book, and
 * reads up to 30 change rows. buildBookJson, buildMarkArray and toMarkJson then turn those rows
 * into the request body. On a successful reply, applyServerMarks stores the returned sync version
 * and updates or inserts local bookmarks, or deletes them. It reports a changed automatic bookmark
 * to the callback, and the rows that were sent are then deleted. The sync version row is keyed by
 * book id, user pin, type 0 and team id. buildBookJson reads it and applyServerMarks writes it, so
 * each request carries the version from the last answer.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersion;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersionDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookMarkData;
import com.weltetia.app.reader.data.database.manager.SyncVersionData;
import com.weltetia.app.reader.data.entity.reader.SyncBookMarkEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.sync.SyncBookMarkEvent;
import com.weltetia.app.reader.tools.event.BookNotesChangedEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncBookMarkAction extends BaseDataAction<SyncBookMarkEvent> {

    /**
     * Numeric format codes sent as "format" and compared with the server's int format in
     * createBookMark and isSameMark; buildBookJson maps the local format string onto them, e.g.
     * "epub" becomes 1.
     */
    public static int FORMAT_PDF = 0;
    public static int FORMAT_EPUB = 1;
    public static int FORMAT_TXT = 2;
    public static int FORMAT_MP3 = 18;
    public static int FORMAT_COMIC = 20;

    @Override
    public void doAction(final SyncBookMarkEvent event) {
        // The event's id is used as the local book's primary-key row id: the query below matches
        // it against JDBookDao.Properties.Id, not against a bookmark.
        long bookRowId = event.getBookMarkId();
        if (bookRowId <= 0) {
            this.onRouterFail(event.getCallBack(), -1, "bookRowId <= 0");
            return;
        }
        if (!UserManager.getInstance().hasValidToken()) {
            this.onRouterFail(event.getCallBack(), -1, "no Login");
            return;
        }

        // jdBook.getId() is the local row id used by bookmark and change-row queries, while
        // jdBook.getBookId() is the id sent to the server and used as the sync-version key.
        JDBook jdBook = new JdBookData(app).querySingleData(JDBookDao.Properties.Id.eq(bookRowId));
        if (jdBook == null) {
            this.onRouterFail(event.getCallBack(), -1, "no book");
            return;
        }

        // At most 30 pending change rows are read per request; the rest wait for later syncs.
        // These rows are what the server sees, and what a successful answer clears.
        final List<SyncJDBookMark> sentRows = new JdSyncBookMarkData(app).queryLimitDataByWheres(30, SyncJDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()), SyncJDBookMarkDao.Properties.BookRowId.eq(jdBook.getId()));
        String data = buildBookJson(jdBook, sentRows);
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.markerSyncUrl;
        requestData.body = data;
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String body) {
                // When the result code is non-zero, or the data list is missing or empty, the call
                // fails and sentRows are kept, so the same changes are sent again on the next
                // sync.
                SyncBookMarkEntity entity = JsonUtils.fromJson(body, SyncBookMarkEntity.class);
                if (null == entity || 0 != entity.getResultCode() || null == entity.getData() || entity.getData().size() <= 0) {
                    SyncBookMarkAction.this.onRouterFail(event.getCallBack(), statusCode, "Data Error");
                } else {
                    // Server marks are applied before the sent change rows are deleted; if
                    // applyServerMarks throws, the deletion line is never reached and the rows
                    // stay pending.
                    applyServerMarks(event, entity.getData());
                    if (null != sentRows) {
                        new JdSyncBookMarkData(app).deleteInTxData(sentRows);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {
                SyncBookMarkAction.this.onRouterFail(event.getCallBack(), statusCode, error.getMessage());
            }
        });
    }

    /**
     * The body has the form [{version?, format?, ebook_id or import_book_id, list}]. On a
     * JSONException the partly filled bookItem is still added to the array.
     */
    private String buildBookJson(JDBook jdBook, List<SyncJDBookMark> eventList) {
        JSONArray jsonArray = new JSONArray();
        JSONObject bookItem = new JSONObject();
        try {
            SyncVersionData versionData = new SyncVersionData(app);
            // This is the same version key that applyServerMarks writes, so the version sent here
            // is the one the server last returned for this book, user and team.
            SyncVersion syncVersion = versionData.querySingleData(SyncVersionDao.Properties.BookId.eq(jdBook.getBookId()), SyncVersionDao.Properties.UserId.eq(UserManager.getInstance().getPin()), SyncVersionDao.Properties.Type.eq(0), SyncVersionDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
            // With no stored version row, "version" is left out of the request.
            if (syncVersion != null) {
                bookItem.put("version", syncVersion.getVersion());
            }

            // A null or unrecognised format string adds no "format" key; an "mp3" book, for
            // example, sends 18.
            if (jdBook.getFormat() != null) {
                if (jdBook.getFormat().equals("epub")) {
                    bookItem.put("format", FORMAT_EPUB);
                } else if (jdBook.getFormat().equals("pdf")) {
                    bookItem.put("format", FORMAT_PDF);
                } else if (jdBook.getFormat().equals("txt")) {
                    bookItem.put("format", FORMAT_TXT);
                } else if (jdBook.getFormat().equals("mp3")) {
                    bookItem.put("format", FORMAT_MP3);
                } else if (jdBook.getFormat().equals("comic")) {
                    bookItem.put("format", FORMAT_COMIC);
                }
            }
            // Books whose from value is 1 or 2 send their id as import_book_id; all other books
            // send it as ebook_id.
            if (1 == jdBook.getFrom() || 2 == jdBook.getFrom()) {
                bookItem.put("import_book_id", jdBook.getBookId());
            } else {
                bookItem.put("ebook_id", jdBook.getBookId());
            }

            bookItem.put("list", buildMarkArray(jdBook, eventList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(bookItem);
        return jsonArray.toString();
    }

    /**
     * For each server entry the order is: store the version, find the local book, then apply the
     * returned marks. The change rows that were sent are cleared by the caller afterwards.
     */
    private void applyServerMarks(SyncBookMarkEvent event, List<SyncBookMarkEntity.DataBean> data) {
        // An empty or null answer list changes nothing locally.
        if (null == data || data.size() == 0)
            return;

        for (SyncBookMarkEntity.DataBean dataBean : data) {
            long mark_version = dataBean.getVersion();
            // The server's ebook id is used when it is positive; otherwise the import id string is
            // converted, e.g. ebookId 0 and importBookId "123" give 123.
            long bookID = dataBean.getEbookId() > 0 ? dataBean.getEbookId() : BookUtils.toLong(dataBean.getImportBookId());
            // A version of 0 or less is not stored, so the next request keeps sending the previous
            // version.
            if (mark_version > 0) {
                JdBaseData<SyncVersion> syncVersionData = new SyncVersionData(app);
                SyncVersion syncVersion = syncVersionData.querySingleData(SyncVersionDao.Properties.BookId.eq(bookID), SyncVersionDao.Properties.UserId.eq(UserManager.getInstance().getPin()), SyncVersionDao.Properties.Type.eq(0), SyncVersionDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
                if (syncVersion != null) {
                    syncVersion.setVersion(mark_version);
                    syncVersionData.updateData(syncVersion);
                } else {
                    syncVersion = new SyncVersion();
                    syncVersion.setBookId(bookID);
                    syncVersion.setVersion(mark_version);
                    syncVersion.setUserId(UserManager.getInstance().getPin());
                    syncVersion.setType(0);
                    syncVersion.setTeamId(UserManager.getInstance().getTeamId());
                    syncVersionData.insertData(syncVersion);
                }
            }
            JdBookData bookData = new JdBookData(app);
            JDBook book = bookData.querySingleData(JDBookDao.Properties.BookId.eq(bookID), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
            // A return here, not a continue, ends the whole loop: entries after one whose book is
            // not found locally are not processed, although their versions were not yet stored
            // either.
            if (null == book) {
                return;
            }
            // An entry with no marks has already had its version stored above; the loop moves on
            // to the next entry.
            if (null == dataBean.getList() || dataBean.getList().size() == 0) {
                continue;
            }


            JdBookMarkData markData = new JdBookMarkData(app);
            boolean postEvent = false;
            for (SyncBookMarkEntity.DataBean.ListBean bookMark : dataBean.getList()) {
                // Data type 0 is the automatic bookmark. It is never written here: it is compared
                // with the local type 0 mark of the book and sent to the callback only when they
                // differ, or when no local one exists.
                if (bookMark.getDataType() == 0) {
                    //自动书签
                    JDBookMark autoBookMark = markData.querySingleData(JDBookMarkDao.Properties.BookRowId.eq(book.getId()), JDBookMarkDao.Properties.Type.eq(0));
                    JDBookMark mark = createBookMark(book.getId(), dataBean.getFormat(), bookMark);
                    // 对比不一样的进行通知刷新
                    if (!isSameMark(dataBean.getFormat(), mark, autoBookMark)) {
                        this.onRouterSuccess(event.getCallBack(), mark);
                    }
                } else if (1 == bookMark.getDataType()) {
                    //普通书签
                    if (bookMark.getAction().equals("create")) {
                        JDBookMark mark = findMatchingMark(book, bookMark, markData);
                        if (null != mark) {
                            mark.setServerId(bookMark.getId());
                            markData.updateData(mark);
                        } else {
                            markData.insertData(createBookMark(book.getId(), dataBean.getFormat(), bookMark));
                        }
                    } else if (bookMark.getAction().equals("delete")) {
                        // For a delete, nothing happens when no local mark matches.
                        JDBookMark mark = findMatchingMark(book, bookMark, markData);
                        if (null != mark) {
                            markData.deleteData(mark);
                        }
                    }
                    // Any type 1 entry sets the flag, even when the delete matched nothing, so the
                    // notes-changed event is posted once per data entry.
                    postEvent = true;
                }
            }

            if (postEvent)
                EventBus.getDefault().post(new BookNotesChangedEvent());
        }


    }

    /**
     * Matching is by position, using the local book's format string. epub and txt compare chapter
     * id, paragraph index and offset in paragraph; pdf compares the page with the server offset.
     * Other formats always get null, so a create inserts a new mark and a delete removes nothing.
     */
    private JDBookMark findMatchingMark(JDBook book, SyncBookMarkEntity.DataBean.ListBean bookMark, JdBookMarkData markData) {
        JDBookMark mark = null;
        if ("epub".equals(book.getFormat()) || "txt".equals(book.getFormat())) {
            mark = markData.querySingleData(JDBookMarkDao.Properties.ChapterId.eq(bookMark.getChapterId()), JDBookMarkDao.Properties.StartParaIndex.eq(bookMark.getParaIdx()), JDBookMarkDao.Properties.StartOffsetInPara.eq(bookMark.getOffsetInPara()), JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()), JDBookMarkDao.Properties.BookRowId.eq(book.getId()), JDBookMarkDao.Properties.Type.eq(1));
        } else if ("pdf".equals(book.getFormat())) {
            mark = markData.querySingleData(JDBookMarkDao.Properties.PdfPage.eq(bookMark.getOffset()), JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()), JDBookMarkDao.Properties.BookRowId.eq(book.getId()), JDBookMarkDao.Properties.Type.eq(1));
        }
        return mark;
    }

    /**
     * 构建待同步的书签数据
     */
    private JSONArray buildMarkArray(JDBook jdBook, List<SyncJDBookMark> eventList) {
        long id = jdBook.getId();
        JSONArray jsonArray = new JSONArray();
        JdBookMarkData markData = new JdBookMarkData(app);
        if (null != eventList && eventList.size() > 0) {
            List<JDBookMark> markList = markData.queryDataByWhere(JDBookMarkDao.Properties.BookRowId.eq(id), JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
            if (null != markList) {
                for (SyncJDBookMark syncEvent : eventList) {
                    if (2 == syncEvent.getAction()) {
                        // 删除的
                        JSONObject json = toMarkJson(syncEvent, null, jdBook.getFormat());
                        jsonArray.put(json);
                    } else {
                        // 不是删除的
                        for (JDBookMark mark : markList) {
                            if (syncEvent.getBookMarkRowId() == mark.getId()) {
                                JSONObject json = toMarkJson(syncEvent, mark, jdBook.getFormat());
                                jsonArray.put(json);
                                break;
                            }
                        }
                    }
                }
            }

        }
        return jsonArray;
    }

    /**
     * The id is sent only when a server id is known (greater than 0). Action 0 becomes "create"
     * and 2 becomes "delete"; any other action value adds no "action" key.
     */
    private JSONObject toMarkJson(SyncJDBookMark event, JDBookMark mark, String format) {
        JSONObject markObject = new JSONObject();
        try {
            if (event.getBookMarkServerId() > 0) {
                markObject.put("id", event.getBookMarkServerId());
            }
            if (0 == event.getAction()) {
                markObject.put("action", "create");
            } else if (2 == event.getAction()) {
                markObject.put("action", "delete");
                markObject.put("data_type", 1);
                // Delete objects get the current time in seconds, rounded up, e.g. 1500 ms gives
                // 2.
                markObject.put("created_at", (int) Math.ceil((System.currentTimeMillis() / 1000.0)));
            }
            // Delete rows have no mark, so they stop here with only id, action, data_type and
            // created_at.
            if (null == mark) {
                return markObject;
            }

            // For marks, data_type is the stored mark type and force is always 2.
            markObject.put("data_type", mark.getType());
            markObject.put("force", 2);
            // "offset" is the pdf page, or the mp3 media time divided by 1000, which undoes
            // createBookMark's multiplication; other formats send no offset.
            if ("pdf".equals(format)) {
                markObject.put("offset", mark.getPdfPage());
            } else if ("mp3".equals(format)) {
                markObject.put("offset", mark.getMediaTime() / 1000);
            }
            // The paragraph, pdf zoom, chapter and percent fields are sent for every format,
            // whatever the book type.
            markObject.put("para_idx", mark.getStartParaIndex());
            markObject.put("offset_in_para", mark.getStartOffsetInPara());
            markObject.put("pdf_scaling", mark.getPdfZoom());
            markObject.put("pdf_scaling_left", mark.getPdfXOffsetPercent());
            markObject.put("pdf_scaling_top", mark.getPdfYOffsetPercent());
            markObject.put("chapter_id", mark.getChapterId());
            markObject.put("epub_chapter_title", mark.getChapterTitle());
            markObject.put("percent", mark.getPercent());

            // Quote text longer than 200 characters is cut to its first 200; e.g. a 250-character
            // digest sends characters 0 to 199.
            if (!TextUtils.isEmpty(mark.getDigest()) && mark.getDigest().length() > 200) {
                markObject.put("quote_text", mark.getDigest().substring(0, 200));
            } else {
                markObject.put("quote_text", mark.getDigest());
            }

            // 精确到秒
            markObject.put("created_at", (int) Math.ceil(((double) mark.getUpdateAt()) / 1000.0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return markObject;
    }

    /**
     * Builds an unsaved mark from a server entry, using the server's int format. pdf offsets
     * become the page, and mp3 offsets (seconds) become media time in milliseconds. The zoom,
     * position and percent strings are parsed only when non-empty, and Float.valueOf throws
     * NumberFormatException on text it cannot parse.
     */
    private JDBookMark createBookMark(long bookID, int format, SyncBookMarkEntity.DataBean.ListBean listBean) {
        JDBookMark bookMark = new JDBookMark();
        bookMark.setBookRowId(bookID);
        bookMark.setUserId(UserManager.getInstance().getPin());

        bookMark.setServerId(listBean.getId());
        bookMark.setType(listBean.getDataType());
        if (format == FORMAT_PDF) {
            bookMark.setPdfPage(listBean.getOffset());
        } else if (format == FORMAT_MP3) {
            bookMark.setMediaTime(listBean.getOffset() * 1000);
        }
        bookMark.setStartParaIndex(listBean.getParaIdx());
        bookMark.setStartOffsetInPara(listBean.getOffsetInPara());
        if (!TextUtils.isEmpty(listBean.getPdfScaling())) {
            bookMark.setPdfZoom(Float.valueOf(listBean.getPdfScaling()));
        }
        if (!TextUtils.isEmpty(listBean.getPdfScalingLeft())) {
            bookMark.setPdfXOffsetPercent(Float.valueOf(listBean.getPdfScalingLeft()));
        }
        if (!TextUtils.isEmpty(listBean.getPdfScalingTop())) {
            bookMark.setPdfYOffsetPercent(Float.valueOf(listBean.getPdfScalingTop()));
        }
        bookMark.setChapterId(listBean.getChapterId());
        bookMark.setChapterTitle(listBean.getEpubChapterTitle());

        if (!TextUtils.isEmpty(listBean.getPercent())) {
            bookMark.setPercent(Float.valueOf(listBean.getPercent()));
        }
        bookMark.setDigest(listBean.getQuoteText());
        // The long literal keeps the seconds-to-milliseconds product in long arithmetic.
        bookMark.setUpdateAt(listBean.getCreatedAt() * 1000l);
        return bookMark;
    }

    /**
     * Returns false when there is no local automatic mark or the types differ. epub and txt
     * compare chapter, paragraph and offset; pdf compares the page, mp3 the media time, and comic
     * the chapter and paragraph. Other formats, a null chapter id or an exception all give false,
     * which makes doAction report the mark.
     */
    public boolean isSameMark(int format, JDBookMark mark, JDBookMark autoBookMark) {
        if (null == autoBookMark || mark.getType() != autoBookMark.getType()) {
            return false;
        }
        try {
            if (FORMAT_EPUB == format || FORMAT_TXT == format) {
                return mark.getChapterId() != null && mark.getChapterId().equals(autoBookMark.getChapterId()) && mark.getStartParaIndex() == autoBookMark.getStartParaIndex() && mark.getStartOffsetInPara() == autoBookMark.getStartOffsetInPara();
            } else if (FORMAT_PDF == format) {
                return mark.getPdfPage() == autoBookMark.getPdfPage();
            } else if (FORMAT_MP3 == format) {
                return mark.getMediaTime() == autoBookMark.getMediaTime();
            } else if (FORMAT_COMIC == format) {
                return mark.getChapterId() != null && mark.getChapterId().equals(autoBookMark.getChapterId()) && mark.getStartParaIndex() == autoBookMark.getStartParaIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
