/*
 * Picks one note query by checking the event's fields in order and returns the resulting list to
 * the callback. The order matters, because an earlier match hides every later branch.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookNoteData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.book.GetEngineNoteEvent;

import java.util.List;

public class GetEngineNoteAction extends BaseDataAction<GetEngineNoteEvent> {
    @Override
    public void doAction(GetEngineNoteEvent event) {
        JdBaseData<JDBookNote> dao = new JdBookNoteData(app);
        List<JDBookNote> noteList;
        Long bookId = event.getBookId();
        Long startOffset = event.getStartOffset();
        String chapterId = event.getChapterId();
        // Without a book id, every stored note is returned, with no user or type filter.
        if (bookId == null) noteList = dao.queryData();
        else if (event.getStartOffset() > 0) {
            noteList = dao.queryDataByWhere(JDBookNoteDao.Properties.Id.eq(startOffset));
        } else if (event.isHasNote()) {
            noteList = dao.queryDataByWhere(JDBookNoteDao.Properties.BookRowId.eq(bookId), JDBookNoteDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    JDBookNoteDao.Properties.Type.eq(211), JDBookNoteDao.Properties.ChapterId.eq(chapterId));
        } else if (TextUtils.isEmpty(chapterId)) {
            noteList = dao.queryDataByWhere(JDBookNoteDao.Properties.BookRowId.eq(bookId), JDBookNoteDao.Properties.Type.notEq(211),
                    JDBookNoteDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        } else {
            // Otherwise the same non-211 filter is limited to the given chapter.
            noteList = dao.queryDataByWhere(JDBookNoteDao.Properties.BookRowId.eq(bookId), JDBookNoteDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    JDBookNoteDao.Properties.Type.notEq(211), JDBookNoteDao.Properties.ChapterId.eq(chapterId));
        }
        onRouterSuccess(event.getCallBack(), noteList);
    }
}
