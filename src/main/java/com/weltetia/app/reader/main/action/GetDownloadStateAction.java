/*
 * Looks up one book by ebook id, current team id and pin, and returns a map with fileState and
 * downLoadId; when no row exists, the callback fails with code -1.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.request.bookshelf.GetDownloadStateEvent;

import java.util.HashMap;
import java.util.Map;

public class GetDownloadStateAction extends BaseDataAction<GetDownloadStateEvent> {
    @Override
    public void doAction(GetDownloadStateEvent event) {
        long bookID = event.getEbookId();
        JdBaseData<JDBook> dao = new JdBookData(app);
        JDBook book = dao.querySingleData(JDBookDao.Properties.BookId.eq(bookID), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()), JDBookDao.Properties.UserId.eq(
                UserManager.getInstance().getPin()));
        if (book == null) {
            onRouterFail(event.getCallBack(), -1, "暂无记录");
        } else {
            Map map = new HashMap();
            map.put("fileState", book.getFileState());
            map.put("downLoadId", book.getDownLoadId());
            onRouterSuccess(event.getCallBack(), map);
        }
    }
}
