/*
 * Answers whether an ebook is on the current shelf by looking for one book row that matches the
 * ebook id, the current team id and the current pin. It reports true only when such a row exists,
 * so rows with the same book id under another team or user do not count.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.GetBookIsInBookshelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class GetBookIsInBookshelfAction extends BaseDataAction<GetBookIsInBookshelfEvent> {

    @Override
    public void doAction(GetBookIsInBookshelfEvent dataRequest) {
        long id = dataRequest.getEbookId();
        JdBookData bookData = new JdBookData(app);
        JDBook book = bookData.querySingleData(JDBookDao.Properties.BookId.eq(id),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        boolean inShelf = book != null;
        onRouterSuccess(dataRequest.getCallBack(), inShelf);
    }

}
