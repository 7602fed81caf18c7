/*
 * Deletes reading notes, either by a list of note row ids or by a book plus optional location
 * filters, and records the deletions in the sync table. doAction picks the path from the event.
 * queueSyncDeletionByIds loads notes by id. queueSyncDeletion then queues a delete for each loaded
 * note or drops its pending sync row. The event's callback always reports success, even when the
 * event carries neither ids nor a book id.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNote;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNoteDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookNoteData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookNoteData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.book.DeleteBookNoteEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DeleteBookNoteAction extends BaseDataAction<DeleteBookNoteEvent> {

    @Override
    public void doAction(DeleteBookNoteEvent event) {
        JdBaseData<JDBookNote> jdBookNoteData = new JdBookNoteData(app);
        Long[] noteIds = event.getNoteIds();
        Long bookRowId = event.getBookId();
        // Explicit ids take priority, so the book-based filters are ignored whenever ids are
        // present.
        if (noteIds != null) {
            // Sync rows are queued before the delete because queueSyncDeletionByIds reads each
            // note back by id and would find nothing once the rows are gone.
            queueSyncDeletionByIds(noteIds);
            jdBookNoteData.deleteDataByKeyInTx(noteIds);
        } else if (bookRowId != null) {
            // A filter is added only for a field the event sets. A null or empty chapter id, or an
            // index of -1, leaves that field unconstrained, so an event with only a book id
            // deletes every note of that book.
            List<WhereCondition> conditions = new ArrayList<>();
            WhereCondition condition = JDBookNoteDao.Properties.BookRowId.eq(bookRowId);
            String chapterId = event.getChapterId();
            if (!TextUtils.isEmpty(chapterId)) {
                WhereCondition conditionChapterId = JDBookNoteDao.Properties.ChapterId.eq(chapterId);
                conditions.add(conditionChapterId);
            }

            int startIndex = event.getStartIndex();
            if (startIndex != -1) {
                WhereCondition conditionStartIndex = JDBookNoteDao.Properties.StartParaIndex.eq(startIndex);
                conditions.add(conditionStartIndex);
            }

            int endIndex = event.getEndIndex();
            if (endIndex != -1) {
                WhereCondition conditionEndIndex = JDBookNoteDao.Properties.StartOffsetInPara.eq(endIndex);
                conditions.add(conditionEndIndex);
            }

            int startOffset = event.getStartOffset();
            if (startOffset != -1) {
                WhereCondition conditionStartOffset = JDBookNoteDao.Properties.EndParaIndex.eq(startOffset);
                conditions.add(conditionStartOffset);
            }

            int endOffset = event.getEndOffset();
            if (endOffset != -1) {
                WhereCondition conditionEndOffset = JDBookNoteDao.Properties.EndOffsetInPara.eq(endOffset);
                conditions.add(conditionEndOffset);
            }

            // The book-id condition is the first argument and the optional ones follow as varargs,
            // so every condition must match; with an empty list only the book filter applies.
            List<JDBookNote> jdBookNoteList = jdBookNoteData.queryDataByWhere(condition, conditions.toArray(new WhereCondition[conditions.size()]));
            jdBookNoteData.deleteInTxData(jdBookNoteList);
            // The query already holds these notes in memory, so queuing after the delete still
            // sees their row ids and server ids.
            queueSyncDeletion(jdBookNoteList);
        }
        // Success is reported with a null result even when nothing matched and nothing was
        // deleted.
        onRouterSuccess(event.getCallBack(), null);
    }

    private void queueSyncDeletionByIds(Long[] ids) {
        JdBaseData<JDBookNote> jdBookNoteData = new JdBookNoteData(app);
        List<JDBookNote> jdBookNotes = new ArrayList<>();
        if (ids != null) {
            // Each id runs its own single-row query, and ids with no stored note are skipped
            // silently, so the sync list can be shorter than the input.
            for (long id : ids) {
                JDBookNote bookNote = jdBookNoteData.querySingleData(JDBookNoteDao.Properties.Id.eq(id));
                if (bookNote != null) {
                    jdBookNotes.add(bookNote);
                }
            }
            queueSyncDeletion(jdBookNotes);
        }
    }


    /**
     * Notes with a positive server id get an insert-or-replace sync row with action code 2. For
     * other notes, the note's own pending sync row is removed.
     */
    private void queueSyncDeletion(List<JDBookNote> jdBookNotes) {
        if (jdBookNotes == null) {
            return;
        }
        JdBaseData<SyncJDBookNote> syncJDBookNoteData = new JdSyncBookNoteData(app);
        for (int i = 0; i < jdBookNotes.size(); i++) {
            JDBookNote jdBookNote = jdBookNotes.get(i);
            // A server id of 0 or below goes to the else branch. For example, server id 57 yields
            // a sync row holding the note row id, server id 57 and the book row id.
            if (jdBookNote.getServerId() > 0) {
                SyncJDBookNote syncJDBookNote = new SyncJDBookNote();
                // The sync row is tagged with the current user's pin at the moment of deletion.
                syncJDBookNote.setUserId(UserManager.getInstance().getPin());
                syncJDBookNote.setAction(2);
                syncJDBookNote.setBookNoteRowId(jdBookNote.getId());
                syncJDBookNote.setBookNoteServerId(jdBookNote.getServerId());
                syncJDBookNote.setBookRowId(jdBookNote.getBookRowId());
                syncJDBookNoteData.insertOrReplaceData(syncJDBookNote);
            } else {
                // Only one sync row per note row id is looked up and removed here.
                SyncJDBookNote syncJDBookNote = syncJDBookNoteData.querySingleData(
                        SyncJDBookNoteDao.Properties.BookNoteRowId.eq(jdBookNote.getId())
                );
                if (syncJDBookNote != null) {
                    syncJDBookNoteData.deleteData(syncJDBookNote);
                }
            }
        }
    }
}
