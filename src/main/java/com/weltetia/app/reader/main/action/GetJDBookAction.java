/*
 * Looks up one book record and returns it through the router callback, or fails with code -1 when
 * nothing matches. A negative download id means the lookup goes by ebook id, within the current
 * user's team id and pin. Any other value, including zero, is matched against the row's own id.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class GetJDBookAction extends BaseDataAction<GetJDBookEvent> {
    @Override
    public void doAction(GetJDBookEvent event) {
        JdBookData jdBookData = new JdBookData(app);
        JDBook jdBook;
        if (event.getDownloadId()<0) {
            // 需要考虑teamId userId的问题
           jdBook = jdBookData.querySingleData(JDBookDao.Properties.BookId.eq(event.getEbookId()),
                    JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                    JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        } else {
            jdBook = jdBookData.querySingleData(JDBookDao.Properties.Id.eq(event.getDownloadId()));
        }

        // A null result from querySingleData is the only failure path here.
        if (jdBook == null) {
            onRouterFail(event.getCallBack(), -1, "暂无记录");
        } else {
            onRouterSuccess(event.getCallBack(), jdBook);
        }
    }
}
