/*
 * Saves a reading bookmark from a SaveBookMarkEvent into the local bookmark table, then records a
 * pending sync entry for it. doAction picks the branch from event.getOffset(): 0 looks up the
 * user's type-0 bookmark for the book, and 1 looks up a type-1 bookmark by PDF page or by chapter
 * position. Both branches share fillBookMark, which creates a row only when the lookup found none
 * and then overwrites the position and content fields, so saving again at the same spot updates
 * the found row. After insertOrReplaceData, syncBookMark adds a sync row if none exists, and the
 * callback receives the row id.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookMarkData;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class SaveBookMarkAction extends BaseDataAction<SaveBookMarkEvent> {
    @Override
    public void doAction(SaveBookMarkEvent event) {
        // The offset value doubles as the bookmark type. Any value other than 0 or 1 falls to
        // default, so nothing is saved and the callback is never invoked.
        int type = event.getOffset();
        switch (type) {
            case 0:
                saveBookMark(event);
                break;
            case 1:
                savePdfOrChapterBookMark(event);
                break;
            default:
                break;
        }
    }

    /**
     * 保存书签
     */
    private void saveBookMark(SaveBookMarkEvent event) {
        JdBaseData<JDBookMark> bookMarkDBData = new JdBookMarkData(app);
        // The lookup has no position criteria, only book, current user pin and type 0, so a
        // repeated save reuses whatever row is found instead of adding another.
        JDBookMark jdBookMark = bookMarkDBData.querySingleData(
                JDBookMarkDao.Properties.BookRowId.eq(event.getEbookId()),
                JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                JDBookMarkDao.Properties.Type.eq(0)
        );
        jdBookMark = fillBookMark(event, jdBookMark);
        long id = bookMarkDBData.insertOrReplaceData(jdBookMark);
        // The callback gets the returned id even when it is -1; syncBookMark is the only step that
        // checks for it.
        syncBookMark(id, event.getEbookId());
        onRouterSuccess(event.getCallBack(), id);
    }

    /**
     * 保存Pdf或者章节的数书签
     */
    private void savePdfOrChapterBookMark(SaveBookMarkEvent event) {
        JdBaseData<JDBookMark> bookMarkDBData = new JdBookMarkData(app);
        JDBookMark jdBookMark;
        //ChapterId为空表示pdf的书签
        if (TextUtils.isEmpty(event.getChapterId())) {
            jdBookMark = bookMarkDBData.querySingleData(JDBookMarkDao.Properties.BookRowId
                            .eq(event.getEbookId()),
                    JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    JDBookMarkDao.Properties.PdfPage.eq(event.getPageIndex()),
                    JDBookMarkDao.Properties.Type.eq(1));
        } else {
            jdBookMark = bookMarkDBData.querySingleData(JDBookMarkDao.Properties.BookRowId
                            .eq(event.getEbookId()),
                    JDBookMarkDao.Properties.ChapterId.eq(event.getChapterId()),
                    JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    JDBookMarkDao.Properties.StartParaIndex.eq(event.getChapterIndex()),
                    JDBookMarkDao.Properties.StartOffsetInPara.eq(event.getParagraphIndex()),
                    JDBookMarkDao.Properties.Type.eq(1));
        }
        jdBookMark = fillBookMark(event, jdBookMark);
        long id = bookMarkDBData.insertOrReplaceData(jdBookMark);
        syncBookMark(id, event.getEbookId());
        onRouterSuccess(event.getCallBack(), id);
    }

    @NonNull
    private JDBookMark fillBookMark(SaveBookMarkEvent event, JDBookMark jdBookMark) {
        // Identity fields are set only on a new row, so an updated bookmark keeps its original
        // createTime. The type comes from getOffset, which is 0 or 1 here because doAction only
        // calls in for those values.
        if (jdBookMark == null) {
            jdBookMark = new JDBookMark();
            jdBookMark.setBookRowId(event.getEbookId());// 设置书籍id
            jdBookMark.setType(event.getOffset());// 设置书签类型
            jdBookMark.setCreateTime(System.currentTimeMillis());// 创建时间
            jdBookMark.setUserId(UserManager.getInstance().getPin());
        }
        jdBookMark.setChapterId(event.getChapterId());// 设置章节id
        jdBookMark.setChapterTitle(event.getChapterName());// 设置章节title
        jdBookMark.setChapterIndex(event.getPosition());// 设置在book中的position
        jdBookMark.setDigest(event.getContent());// 保存摘要
        jdBookMark.setStartParaIndex(event.getChapterIndex());// 保存当前段落索引chapterIndex
        jdBookMark.setStartOffsetInPara(event.getParagraphIndex());// 保存当前段落的偏移量
        // pdfPage is written for every bookmark, which lets the PDF lookup in
        // savePdfOrChapterBookMark find rows by page.
        jdBookMark.setPdfPage(event.getPageIndex());
        jdBookMark.setUpdateAt(System.currentTimeMillis());// 设置当前跟新时间
        jdBookMark.setPercent(event.getProgress());// 设置百分比进度
        jdBookMark.setStartNodePath(event.getRemark());// 保存起始节点路径
        jdBookMark.setMediaTime(event.getCreateTime());// 设置当前时间，如听书、 视频的时间
        return jdBookMark;
    }

    /**
     * 记录书签同步信息，尚无同步记录时新增一条。
     */
    private void syncBookMark(long id, long bookId) {
        // An id of -1 is treated as a failed insert, so no sync row is written.
        if (id == -1) {
            return;
        }
        JdBaseData<SyncJDBookMark> syncBookMarkDBData = new JdSyncBookMarkData(app);
        SyncJDBookMark bookMark = syncBookMarkDBData.querySingleData(SyncJDBookMarkDao
                        .Properties.BookMarkRowId.eq(id),
                SyncJDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        // An existing sync row is left untouched, so its action stays whatever it already was. A
        // new row always starts with action 0.
        if (bookMark == null) {
            bookMark = new SyncJDBookMark();
            bookMark.setBookRowId(bookId);
            bookMark.setUserId(UserManager.getInstance().getPin());
            bookMark.setAction(0);
            bookMark.setBookMarkRowId(id);
            syncBookMarkDBData.insertData(bookMark);
        }
    }
}
