/*
 * Sets the stored file state of the current user's and team's copy of a book, then reads the
 * record back. It reports through the event callback whether the saved state is 2. Nonpositive
 * book ids and missing records end without any callback.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class UpdateDownloadStateAction extends BaseDataAction<UpdateDownloadStateEvent> {
    @Override
    public void doAction(UpdateDownloadStateEvent event) {
        long ebookId = event.getEbookId();
        int state = event.getState();
        if (ebookId <= 0) {
            return;
        }
        JdBaseData<JDBook> manager = new JdBookData(app);
        JDBook JDBook = manager.querySingleData(JDBookDao.Properties.BookId.eq(ebookId), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if (JDBook == null) {
            return;
        }
        JDBook.setFileState(state);
        manager.updateData(JDBook);

        // The record is read again after the update, so the callback reflects what was stored. Any
        // requested state other than 2 leads to the fail branch with code -1, even when the write
        // itself went through.
        JDBook JDBook1 = manager.querySingleData(JDBookDao.Properties.BookId.eq(ebookId), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        if(JDBook1.getFileState() == 2){
            onRouterSuccess(event.getCallBack(), true);
        }else{
            onRouterFail(event.getCallBack(), -1, "更新失败！");
        }
    }
}
