/*
 * Stores a reading-time record and, when asked, uploads a batch of the user's stored records.
 * doAction first saves the event's record. For a sync request with a valid token, it reads up to
 * 50 of the current user's records and fills missing server book ids from the book table. Each
 * record that has a server id becomes one JSON entry. Records whose book row no longer exists are
 * deleted at once, and records whose book still lacks a server id are kept for a later run. The
 * sent records are deleted only after a reply with result code 0.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTimeDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdSyncReadingTimeData;
import com.weltetia.app.reader.data.entity.reader.SyncReadingTimeEntity;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncReadingTimeAction extends BaseDataAction<SyncReadingTimeEvent> {

    @Override
    public void doAction(SyncReadingTimeEvent event) {
        SyncJDReadingTime readingTime = event.getReadingTime();
        // Declared final because the success callback uses it to delete the sent records.
        final JdSyncReadingTimeData readingTimeData = new JdSyncReadingTimeData(app);
        // The record is saved even when isSync is false or the token check below fails, so it
        // stays available for a later upload.
        if (readingTime != null) {
            readingTimeData.insertOrReplaceData(readingTime);
        }
        if (!event.isSync()) {
            return;
        }

        if (!UserManager.getInstance().hasValidToken()) {
            return;
        }

        List<SyncJDReadingTime> list = readingTimeData.queryLimitDataByWhere(50,
                SyncJDReadingTimeDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if (CollectionUtil.isCollectionEmpty(list)) {
            return;
        }

        JdBaseData<JDBook> bookData = new JdBookData(app);
        final JSONArray jsonArray = new JSONArray();
        final List<SyncJDReadingTime> toDeleteList = new ArrayList<SyncJDReadingTime>();
        List<SyncJDReadingTime> toRemoveList = new ArrayList<SyncJDReadingTime>();
        for (SyncJDReadingTime item : list) {
            if (item == null) {
                continue;
            }
            // Example: a record with server id 0 whose book row has server id 812 is sent with
            // 812. If the book row has no positive id, the record is skipped this time. If the row
            // is gone, the record is removed.
            if (item.getBookServerId() <= 0) {
                JDBook book = bookData.querySingleData(JDBookDao.Properties.Id.eq(item.getBookRowId()));
                if (book != null) {
                    if (book.getBookId() > 0) {
                        item.setBookServerId(book.getBookId());
                    }
                } else {
                    toRemoveList.add(item);
                }
            }

            if (item.getBookServerId() > 0) {
                try {
                    final JSONObject json = new JSONObject();
                    // A from value of 0 sends the id as ebook_id; any other value sends it as
                    // document_id.
                    if (item.getFrom()== 0) {
                        json.put("ebook_id", item.getBookServerId());
                    } else {
                        json.put("document_id", item.getBookServerId());
                    }
                    json.put("team_id", item.getTeamId());
                    json.put("start_para_idx", item.getStartParaIndex());
                    json.put("end_para_idx", item.getEndParaIndex());
                    json.put("length", item.getLength());
                    json.put("start_time", item.getStartTime());
                    json.put("end_time", item.getEndTime());
                    json.put("start_chapter", item.getStartChapter());
                    json.put("end_chapter", item.getEndChapter());
                    json.put("start_pdf_page", item.getStartPdfPage());
                    json.put("end_pdf_page", item.getEndPdfPage());
                    json.put("read_type", item.getType());

                    jsonArray.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                toDeleteList.add(item);
            }
        }
        // Records of books that no longer exist are deleted before any request, whether or not
        // anything is sent.
        if (!CollectionUtil.isCollectionEmpty(toRemoveList)) {
            readingTimeData.deleteInTxData(toRemoveList);
        }
        if (jsonArray.length() == 0) {
            return;
        }

        String tag = "SyncReadingTimeAction";
        // Only one upload runs at a time; while one is pending, this batch is not sent and its
        // records stay stored for a later event.
        if (NetRequests.getCallsByTag(tag).size() > 0) {
            return;
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.readingDataSyncUrl;
        requestData.body = jsonArray.toString();
        requestData.tag = tag;

        NetRequests.postWithParams(requestData, new BaseParamRequest() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                SyncReadingTimeEntity syncReadingTimeEntity = JsonUtils.fromJson(response,
                        SyncReadingTimeEntity.class);
                if (syncReadingTimeEntity == null) {
                    return;
                }

                // Only a result code of 0 deletes the sent records; any other reply, or a failure,
                // leaves them to be sent again.
                if (syncReadingTimeEntity.getResultCode() == 0) {
                    readingTimeData.deleteInTxData(toDeleteList);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
            }
        });
    }
}
