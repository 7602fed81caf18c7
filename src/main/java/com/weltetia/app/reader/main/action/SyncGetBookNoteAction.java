/*
 * Pulls one book's notes from the server page by page and merges them into the local note table.
 * doAction sends the stored sync version (type 1, for this book, user and team) as start_date,
 * together with the page and a page size of 20. saveBookNotes deletes or upserts each item by
 * server id and posts BookNotesChangedEvent. It then either dispatches the event for the next page
 * or, on the last page, stores the largest updatedAt as the new version. Because the version is
 * written only after the last page, every page in a run uses the same start_date.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersion;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersionDao;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookNoteData;
import com.weltetia.app.reader.data.database.manager.SyncVersionData;
import com.weltetia.app.reader.data.entity.reader.GetBookNoteEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.sync.SyncGetBookNoteEvent;
import com.weltetia.app.reader.tools.event.BookNotesChangedEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class SyncGetBookNoteAction extends BaseDataAction<SyncGetBookNoteEvent> {
    @Override
    public void doAction(final SyncGetBookNoteEvent event) {
        int page = event.getPage();
        int bookType = event.getBookType();
        // Long.valueOf throws NumberFormatException for a non-numeric id. A bookType of 1 fills
        // document_id; any other type fills ebook_id, and the unused id is sent as 0.
        long id = Long.valueOf(event.getBookId());
        if (id <= 0) {
            return;
        }
        long document_id = 0;
        long ebook_id = 0;
        if (1 == bookType) {
            document_id = id;
        } else {
            ebook_id = id;
        }
        final long finalId = id;
        final int finalBookType = bookType;
        final int finalPage = page;

        Map<String, String> headerMap = new HashMap<>();
        SyncVersionData syncVersionData = new SyncVersionData(app);
        // A missing version row sends start_date 0, so the server returns changes from the
        // beginning.
        SyncVersion syncVersion = syncVersionData.querySingleData(SyncVersionDao.Properties.BookId.eq(id)
                , SyncVersionDao.Properties.UserId.eq(UserManager.getInstance().getPin())
                , SyncVersionDao.Properties.Type.eq(1)
                , SyncVersionDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
        if (syncVersion != null) {
            headerMap.put("start_date", String.valueOf(syncVersion.getVersion()));
        } else {
            headerMap.put("start_date", "0");
        }
        headerMap.put("page", String.valueOf(page));
        headerMap.put("page_size", String.valueOf(20));
        headerMap.put("document_id", String.valueOf(document_id));
        headerMap.put("ebook_id", String.valueOf(ebook_id));
        RequestConfig2 requestConfig2 = new RequestConfig2();
        requestConfig2.url = ApiUrls.ebookNotesLatestUrl;
        requestConfig2.headers = headerMap;
        NetRequests.getWithParams(requestConfig2, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                GetBookNoteEntity getBookNoteEntity = JsonUtils.fromJson(responseString, GetBookNoteEntity.class);
                if (getBookNoteEntity != null && getBookNoteEntity.getResultCode() == 0 && getBookNoteEntity.getData() != null && getBookNoteEntity.getData() != null) {
                    saveBookNotes(getBookNoteEntity.getData(), finalId, finalPage, finalBookType);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
            }
        });
    }

    private void saveBookNotes(GetBookNoteEntity.DataBean dataBean, long id, int page, int bookType) {

        if (dataBean == null) {
            return;
        }
        final JdBookNoteData jdBookNoteData = new JdBookNoteData(app);
        JdBookData jdBookData = new JdBookData(app);
        // The local book is looked up by server bookId for the current user and team. If none
        // exists, its notes are saved with bookRowId -1.
        JDBook jdBook = jdBookData.querySingleData(JDBookDao.Properties.BookId.eq(id)
                , JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin())
                , JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
        long bookRowId = -1;
        if (jdBook != null) {
            bookRowId = jdBook.getId();
        }
        long updateAt = 0;
        if (dataBean.getItems() != null) {
            for (GetBookNoteEntity.DataBean.ItemsBean itemsBean : dataBean.getItems()) {
                // Existing notes are matched by server id. A "delete" item removes the match if
                // there is one; any other action upserts the note.
                JDBookNote jdBookNote = jdBookNoteData.querySingleData(JDBookNoteDao.Properties.ServerId.eq(itemsBean.getId()));
                if ("delete".equals(itemsBean.getAction())) {
                    if (jdBookNote != null) {
                        jdBookNoteData.deleteData(jdBookNote);
                    }
                } else {
                    saveBookNote(itemsBean, jdBookNote, jdBookNoteData, bookRowId);
                }

                // Tracks the largest updatedAt among this page's items only.
                if (updateAt < itemsBean.getUpdatedAt()) {
                    updateAt = itemsBean.getUpdatedAt();
                }
            }
            // Listeners are notified whenever the page had items, even if all of them were
            // deletions.
            if (dataBean.getItems().size() > 0) {
                EventBus.getDefault().post(new BookNotesChangedEvent());
            }
        }

        // For example, page 1 with totalPage 3 dispatches page 2, while page 3 falls through to
        // store the version. When the page is not less than totalPage, paging ends here.
        if (page < dataBean.getTotalPage()) {
            RequestDispatcher.dispatch(new SyncGetBookNoteEvent(bookType, String.valueOf(id), page + 1));
        } else {
            // Here updateAt comes from the final page's items, and a value of 0 (no items) leaves
            // the version untouched.
            if (updateAt > 0) {
                JdBaseData<SyncVersion> jdBaseData = new SyncVersionData(app);
                SyncVersion syncVersion = jdBaseData.querySingleData(SyncVersionDao.Properties.BookId.eq(id)
                        , SyncVersionDao.Properties.UserId.eq(UserManager.getInstance().getPin())
                        , SyncVersionDao.Properties.Type.eq(1)
                        , SyncVersionDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));

                // The version only moves forward. An equal or smaller updateAt leaves the stored
                // row unchanged.
                if (syncVersion != null && updateAt > syncVersion.getVersion()) { // 返回的数据里最大的updateAt
                    syncVersion.setVersion(updateAt);
                    jdBaseData.updateData(syncVersion);
                } else if (syncVersion == null) {
                    SyncVersion syncVersion1 = new SyncVersion();
                    syncVersion1.setBookId(id);
                    syncVersion1.setVersion(updateAt);
                    syncVersion1.setUserId(UserManager.getInstance().getPin());
                    syncVersion1.setType(1);
                    syncVersion1.setTeamId(UserManager.getInstance().getTeamId());
                    jdBaseData.insertData(syncVersion1);
                }
            }
        }
    }

    /**
     * Overwrites an existing note, or fills a new one, from the server item. Chapter id and
     * chapter item ref both take getChapterItemref().
     */
    private void saveBookNote(GetBookNoteEntity.DataBean.ItemsBean itemsBean, JDBookNote jdBookNote, JdBookNoteData jdBookNoteData, long bookRowId) {

        if (itemsBean == null) {
            return;
        }
        if (jdBookNote == null) {
            jdBookNote = new JDBookNote();
        }
        jdBookNote.setUserId(UserManager.getInstance().getPin());
        jdBookNote.setBookRowId(bookRowId);
        jdBookNote.setServerId(itemsBean.getId());
        jdBookNote.setDigest(itemsBean.getQuoteText());
        jdBookNote.setComments(itemsBean.getContent());
        jdBookNote.setChapterTitle(itemsBean.getChapterName());
        jdBookNote.setStartParaIndex(itemsBean.getFromPara_index());
        jdBookNote.setEndParaIndex(itemsBean.getToParaIndex());
        jdBookNote.setStartOffsetInPara(itemsBean.getFromOffsetInPara());
        jdBookNote.setEndOffsetInPara(itemsBean.getToOffsetInPara());
        jdBookNote.setNoteColor(JDBookNoteTag.getColor(itemsBean.getMarkColor()));
        jdBookNote.setChapterId(itemsBean.getChapterItemref());
        jdBookNote.setChapterItemRef(itemsBean.getChapterItemref());
        // createAt is writtenAt parsed to milliseconds, or 0 if writtenAt is empty or fails to
        // parse. An existing positive create time is kept. The update time takes createAt, and
        // falls back to getUpdatedAt() only if parsing throws.
        try {
            long createAt = 0;
            if (!TextUtils.isEmpty(itemsBean.getWrittenAt())) {
                Date date = DateUtils.parseDateTime(itemsBean.getWrittenAt());
                if (date != null) {
                    createAt = date.getTime();
                }
            }
            if (jdBookNote.getCreateTime() <= 0) {
                jdBookNote.setCreateTime(createAt);
            }
            jdBookNote.setUpdateAt(createAt);
        } catch (Exception e) {
            e.printStackTrace();
            if (jdBookNote.getCreateTime() <= 0) {
                jdBookNote.setCreateTime(itemsBean.getUpdatedAt());
            }
            jdBookNote.setUpdateAt(itemsBean.getUpdatedAt());
        }
        // 1 是下划线 ; 2 有内容
        if (itemsBean.getNoteType() == 1) {
            jdBookNote.setType(211); // 下划线
        } else if (TextUtils.isEmpty(jdBookNote.getComments())) {
            // A non-underline item with empty comment text (just set from content) gets type 3;
            // one with text gets type 2.
            jdBookNote.setType(3);
        } else {
            jdBookNote.setType(2);
        }
        int canPrivate = itemsBean.getCanPrivate();
        // A negative value maps to private (1); for example, -1 becomes 1, while 0 and positive
        // values are stored as they are.
        jdBookNote.setIsPrivate(canPrivate < 0 ? 1 : canPrivate);

        jdBookNoteData.insertOrReplaceData(jdBookNote);
    }
}
