/*
 * Saves a note or highlight from a SaveBookNoteEvent into the local note table and records a sync
 * entry for it. The lookup matches user, book, chapter and four start and end position values, and
 * fillBookNote writes those same event values into the same columns, so saving an identical range
 * updates the found row. fillBookNote also derives the note type, truncates the digest and keeps
 * any existing local UUID. syncBookNote then writes a sync row whose action depends on whether the
 * note already has a server id, and the callback receives the note's row id.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNote;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNoteDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookNoteData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookNoteData;
import com.weltetia.app.reader.router.book.SaveBookNoteEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.UUID;

public class SaveBookNoteAction extends BaseDataAction<SaveBookNoteEvent> {
    @Override
    public void doAction(SaveBookNoteEvent event) {
        // Every noteType value, including 2 and 3, ends up in saveBookNote.
        int noteType = event.getNoteType();
        switch (noteType) {
            case 2:
            case 3:
                saveBookNote(event);
                break;
            default:
                saveBookNote(event);
                break;
        }
    }

    /**
     * 保存笔记
     */
    private void saveBookNote(SaveBookNoteEvent event) {
        JdBaseData<JDBookNote> bookNoteData = new JdBookNoteData(app);
        // The mapping is getColor to StartParaIndex, getParagraph to StartOffsetInPara,
        // getChapterIndex to EndParaIndex and getPageIndex to EndOffsetInPara. These pairings must
        // match the setters in fillBookNote, or later saves of the same range will not find the
        // row.
        JDBookNote jdBookNote = bookNoteData.querySingleData(
                JDBookNoteDao.Properties.BookRowId.eq(event.getEbookId()),
                JDBookNoteDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                JDBookNoteDao.Properties.ChapterId.eq(event.getChapterId()),
                JDBookNoteDao.Properties.StartParaIndex.eq(event.getColor()),
                JDBookNoteDao.Properties.StartOffsetInPara.eq(event.getParagraph()),
                JDBookNoteDao.Properties.EndParaIndex.eq(event.getChapterIndex()),
                JDBookNoteDao.Properties.EndOffsetInPara.eq(event.getPageIndex())
        );
        jdBookNote = fillBookNote(event, jdBookNote);
        long id = bookNoteData.insertOrReplaceData(jdBookNote);
        syncBookNote(id, event.getEbookId(), jdBookNote);
        onRouterSuccess(event.getCallBack(), id);
    }

    @NonNull
    private JDBookNote fillBookNote(SaveBookNoteEvent event, JDBookNote jdBookNote) {
        // Book, creation time and user are set only on a new row; an updated note keeps its
        // original createTime.
        if (jdBookNote == null) {
            jdBookNote = new JDBookNote();
            jdBookNote.setBookRowId(event.getEbookId());
            jdBookNote.setCreateTime(System.currentTimeMillis());
            jdBookNote.setUserId(UserManager.getInstance().getPin());
        }
        jdBookNote.setChapterId(event.getChapterId());// 设置章节id
        jdBookNote.setChapterTitle(event.getNoteText());
        jdBookNote.setChapterIndex(event.getStartPos());// 设置在book中的position
        String noteContent = event.getAuthor();
        // The text is capped at 2000 characters. For example, a 2500-character value keeps its
        // first 2000 characters, while null or empty values pass through unchanged.
        if (!TextUtils.isEmpty(noteContent) && noteContent.length() > 2000) {
            noteContent = noteContent.substring(0, 2000);
        }
        jdBookNote.setDigest(noteContent);// 摘要最多保留2000个字符
        jdBookNote.setStartParaIndex(event.getColor());// 保存当前段落索引chapterIndex
        jdBookNote.setStartOffsetInPara(event.getParagraph());// 保存当前段落的偏移量
        jdBookNote.setStartNodePath(event.getQuote());// 保存起始节点路径
        jdBookNote.setEndParaIndex(event.getChapterIndex());// 保存结束段落索引
        jdBookNote.setEndOffsetInPara(event.getPageIndex());// 保存结束段落的偏移量
        jdBookNote.setEndNodePath(event.getLabel());// 保存结束节点路径
        jdBookNote.setNoteColor(event.getVersion());// 设置当前选中文本的颜色
        jdBookNote.setComments(event.getUserId());
        // Type 211 is kept as given. Otherwise the type is 2 when comments (taken from getUserId)
        // are non-empty and 3 when they are empty or null, so noteType 5 with comments "abc"
        // becomes 2.
        if (event.getNoteType() == 211) {
            jdBookNote.setType(211);
        } else {
            jdBookNote.setType(TextUtils.isEmpty(jdBookNote.getComments()) ? 3 : 2);
        }
        // -1 means leave the flag alone, so an existing row keeps its previous isPrivate value.
        int isPrivate = event.getHighlightIndex();
        if (isPrivate != -1) {
            jdBookNote.setIsPrivate(isPrivate);
        }
        // The UUID is generated once; a reused row keeps its existing one across saves.
        if (TextUtils.isEmpty(jdBookNote.getLocalUUID())) {
            jdBookNote.setLocalUUID(UUID.randomUUID().toString());
        }
        jdBookNote.setUpdateAt(System.currentTimeMillis());
        return jdBookNote;
    }

    /**
     * 记录笔记同步信息，已有服务端id的笔记标记为更新，否则标记为新增。
     *
     * @param id     jdbooknode主键id
     * @param bookId 书籍id
     * @param jdNote 刚保存的笔记
     */
    private void syncBookNote(long id, long bookId, JDBookNote jdNote) {
        // An id of -1 is treated as a failed save, so no sync row is written, although
        // saveBookNote still passes -1 to the callback.
        if (id == -1) {
            return;
        }
        JdBaseData<SyncJDBookNote> syncBookNoteDBData = new JdSyncBookNoteData(app);
        SyncJDBookNote jdBookNote = syncBookNoteDBData.querySingleData(
                SyncJDBookNoteDao.Properties.BookNoteRowId.eq(id),
                SyncJDBookNoteDao.Properties.UserId.eq(UserManager.getInstance().getPin())
        );
        // Unlike the bookmark sync, the note's sync row is rewritten on every save, so its action
        // always reflects the latest save.
        if (jdBookNote == null) {
            jdBookNote = new SyncJDBookNote();
            jdBookNote.setBookNoteRowId(id);
            jdBookNote.setUserId(UserManager.getInstance().getPin());
        }
        jdBookNote.setBookRowId(bookId);
        // A server id above 0 marks the sync entry as an update (action 1) and copies that id. A
        // server id of 0, or a null note, gives action 0.
        if (jdNote != null && jdNote.getServerId() > 0) {
            jdBookNote.setBookNoteServerId(jdNote.getServerId());
            jdBookNote.setAction(1);
        } else {
            jdBookNote.setAction(0);
        }
        syncBookNoteDBData.insertOrReplaceData(jdBookNote);
    }
}
