/*
 * Uploads a book's pending note changes to the server and updates local records from the server's
 * per-note results. doAction loads the book by its local row id. buildNoteArray then turns up to
 * 30 of the current user's pending sync records into create, update or delete entries, using
 * buildNoteJson for each one. The entries are posted together as one request body. When the reply
 * has result code 0, applyServerResults removes the sync records the server accepted and stores
 * server ids for newly created notes. A failed request or a non-zero result leaves the sync
 * records in place, so the same changes are sent again on a later call.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNote;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookNoteData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookNoteData;
import com.weltetia.app.reader.data.entity.reader.SyncBookNoteEntity;
import com.weltetia.app.reader.router.sync.SyncPostBookNoteEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPostBookNoteAction extends BaseDataAction<SyncPostBookNoteEvent> {
    @Override
    public void doAction(SyncPostBookNoteEvent event) {
        // The event's note id is used as the local book row id; a value of zero or less ends the
        // action with nothing sent.
        long bookId = event.getNoteId();
        if (bookId <= 0) {
            return;
        }
        JdBaseData<JDBook> bookDataOper = new JdBookData(app);
        // The book is found by its local primary key; its server-side id (getBookId) is read
        // separately and used in the URL and in each note entry.
        JDBook book = bookDataOper.querySingleData(JDBookDao.Properties.Id.eq(bookId));
        if (book == null) {
            return;
        }
        final long bookServerId = book.getBookId();

        // An empty array means no pending sync records matched, or every non-delete record had no
        // matching local note; nothing is posted in either case.
        JSONArray noteJsonArray = buildNoteArray(bookId, book);
        if (noteJsonArray == null || noteJsonArray.length() == 0) {
            return;
        }
        String url;
        // Books whose from value is 1 post to the notes URL with 0 in place of the book id; all
        // other books put the server book id into the URL.
        if (1 == book.getFrom()) {
            url = String.format(ApiUrls.ebookNotesUrl, 0);
        } else {
            url = String.format(ApiUrls.ebookNotesUrl, bookServerId);
        }
        RequestData requestData = new RequestData();
        requestData.url = url;
        // The serialized note array is the request body.
        requestData.body = noteJsonArray.toString();

        // The request runs asynchronously, so the callbacks fire after doAction has returned.
        NetRequests.postWithParams(requestData, new BaseParamRequest() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                SyncBookNoteEntity syncBookNoteEntity = JsonUtils.fromJson(response,
                        SyncBookNoteEntity.class);
                if (syncBookNoteEntity == null) {
                    return;
                }

                // Per-note results are applied only when the whole reply has result code 0 and
                // carries at least one entry.
                if (syncBookNoteEntity.getResultCode() == 0
                        && syncBookNoteEntity.getData() != null
                        && syncBookNoteEntity.getData().size() > 0) {
                    applyServerResults(syncBookNoteEntity.getData());
                }
            }

            // A failed request changes nothing locally, so the pending sync records are picked up
            // by the next run.
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
            }
        });
    }

    /**
     * Builds the request body from at most 30 sync records for this user and book row. Delete
     * records (action 2) are sent without a local note. Every other record is paired with the
     * local note whose row id equals getBookNoteRowId. A record with no such note is skipped and
     * stays in the sync table. Example: records {create for note 7, delete, update for note 9},
     * with only note 7 still stored, produce two JSON objects.
     */
    private JSONArray buildNoteArray(long bookRowId, JDBook book) {
        JSONArray noteArray = new JSONArray();

        JdSyncBookNoteData noteDataOper = new JdSyncBookNoteData(app);
        String userId = UserManager.getInstance().getPin();
        List<SyncJDBookNote> noteDatas = noteDataOper.queryLimitDataByWheres(30,
                SyncJDBookNoteDao.Properties.UserId.eq(userId), SyncJDBookNoteDao.Properties.BookRowId
                        .eq(bookRowId));
        if (noteDatas != null && noteDatas.size() > 0) {
            JdBookNoteData data = new JdBookNoteData(app);
            // The user's notes for the book are loaded once, so each sync record is matched in
            // memory rather than with a query per record.
            List<JDBookNote> list = data
                    .queryDataByWhere(JDBookNoteDao.Properties.BookRowId.eq(bookRowId),
                            JDBookNoteDao.Properties.UserId.eq(userId));
            for (SyncJDBookNote item : noteDatas) {
                if (2 == item.getAction()) {
                    JSONObject json = buildNoteJson(item, null, book);
                    noteArray.put(json);
                } else {
                    if (list == null) {
                        continue;
                    }
                    for (JDBookNote note : list) {
                        if (item.getBookNoteRowId() == note.getId()) {
                            JSONObject json = buildNoteJson(item, note, book);
                            noteArray.put(json);
                            break;
                        }
                    }
                }
            }
        }
        return noteArray;
    }

    /**
     * Maps one sync record, plus its note when given, to the server's JSON shape. Action 0 becomes
     * create with no id. Action 1 becomes update and action 2 becomes delete, and both carry the
     * record's server note id. Any other action value adds no action key. A JSONException stops
     * the filling, and the partly filled object is still returned.
     */
    private JSONObject buildNoteJson(SyncJDBookNote sync, JDBookNote note, JDBook book) {
        JSONObject json = new JSONObject();
        try {
            if (sync.getAction() == 0) {
                json.put("action", "create");
            } else if (2 == sync.getAction()) {
                json.put("action", "delete");
                json.put("id", sync.getBookNoteServerId());
            } else if (1 == sync.getAction()) {
                json.put("action", "update");
                json.put("id", sync.getBookNoteServerId());
            }
            // A from value other than 0 sends the server id as document_id; a value of 0 sends it
            // as book_id.
            if (book != null && 0 != book.getFrom()) {
                json.put("document_id", book.getBookId());
            } else {
                json.put("book_id", book.getBookId());
            }
            if (note != null) {
                if (!TextUtils.isEmpty(note.getComments())) {
                    json.put("content", note.getComments());
                }
                if (!TextUtils.isEmpty(note.getDigest())) {
                    String quoteText = note.getDigest();
                    // Quoted text is cut to its first 2000 characters; a 2500-character digest is
                    // sent as characters 0 to 1999.
                    if (quoteText.length() > 2000) {
                        quoteText = quoteText.substring(0, 2000);
                    }
                    json.put("quote_text", quoteText);
                }
                // chapter_id and chapter_playorder both carry the chapter index, while
                // chapter_itemref carries the chapter id.
                json.put("chapter_id", note.getChapterIndex());
                json.put("chapter_name", note.getChapterTitle());
                json.put("chapter_itemref", note.getChapterId());
                json.put("chapter_playorder", note.getChapterIndex());
                json.put("from_para_index", note.getStartParaIndex());
                json.put("to_para_index", note.getEndParaIndex());
                json.put("from_offset_in_para", note.getStartOffsetInPara());
                json.put("to_offset_in_para", note.getEndOffsetInPara());
                json.put("mark_color", JDBookNoteTag.getColorType(note.getNoteColor()));
                json.put("written_at", note.getUpdateAt());
                // Type 211 is sent as note_type 1. Other notes are sent as 2 when they have no
                // comment text and as 0 when they do.
                if (211 == note.getType()) {
                    json.put("note_type", "1");
                } else {
                    if (TextUtils.isEmpty(note.getComments())) {
                        json.put("note_type", "2");
                    } else {
                        json.put("note_type", "0");
                    }
                }
                // A negative privacy value is replaced by 1 on the in-memory note before sending;
                // this method does not write the change to the database.
                if (note.getIsPrivate() < 0) {
                    note.setIsPrivate(1);
                }
                json.put("can_private", note.getIsPrivate());

                // The local UUID is sent so applyServerResults can find this note again from the
                // server's reply.
                json.put("local_note_id", note.getLocalUUID());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Applies each successful per-note result. A delete is matched to its sync record by server
     * note id, since no local note is needed for it. A create or update is matched to the local
     * note by the UUID echoed back, and that note's sync record is removed. Only a create also
     * stores the returned server id on the note. Entries reported as unsuccessful are skipped, and
     * their sync records stay queued.
     */
    private void applyServerResults(List<SyncBookNoteEntity.DataBean> list) {
        if (list == null) {
            return;
        }
        JdBaseData<SyncJDBookNote> bookNoteSyncData = new JdSyncBookNoteData(app);
        JdBaseData<JDBookNote> noteDataOper = new JdBookNoteData(app);
        for (SyncBookNoteEntity.DataBean data : list) {
            if (!data.isSuccess()) {
                continue;
            }
            if ("delete".equals(data.getAction())) {
                SyncJDBookNote sync = bookNoteSyncData.querySingleData(SyncJDBookNoteDao.Properties.BookNoteServerId
                        .eq(data.getId()));
                if (sync != null) {
                    bookNoteSyncData.deleteData(sync);
                }
                continue;
            }
            JDBookNote note = noteDataOper.querySingleData(JDBookNoteDao.Properties.LocalUUID.eq(data
                    .getLocalNoteId()));
            if (note != null) {
                SyncJDBookNote sync = bookNoteSyncData.querySingleData(SyncJDBookNoteDao.Properties.BookNoteRowId
                        .eq(note.getId()));
                if (sync != null) {
                    bookNoteSyncData.deleteData(sync);
                }

                if ("create".equals(data.getAction())) {
                    note.setServerId(data.getId());
                    noteDataOper.updateData(note);
                } else if ("update".equals(data.getAction())) {
                    // an update only clears the pending sync record
                }
            }
        }
    }
}
