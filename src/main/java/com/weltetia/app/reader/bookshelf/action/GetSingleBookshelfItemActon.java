/*
 * Loads one shelf book by its database row id and wraps it, with its reading progress and its
 * whole-book download record, into a ShelfItemBook for the router callback.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.SingleBookshelfItemCallback;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class GetSingleBookshelfItemActon extends BaseDataAction<SingleBookshelfItemCallback> {

    @Override
    public void doAction(SingleBookshelfItemCallback callback) {
        // This is the row id (the JDBook Id), not the book id. The row id also keys the bookmark
        // lookup, while the download record is keyed by the book id and the user pin.
        long bookid = callback.getBookRowId();
        JdBookData jdBookData = new JdBookData(app);
        JDBook jdBook = jdBookData.querySingleData(JDBookDao.Properties.Id.eq(bookid));
        if (jdBook == null) {
            // A missing row is reported as success with a null payload.
            onRouterSuccess(callback.getCallBack(), null);
        } else {
            JDTheWholeBookStoreData dataImpl = JDTheWholeBookStoreData.getImpl(app);
            String pin = UserManager.getInstance().getPin();
            JDTheWholeBookStoreModel downloadModel = dataImpl.getJDTheWholeBookStoreModelSingle(jdBook.getBookId(), pin);
            JdBookMarkData jdBookMarkData = new JdBookMarkData(app);
            // Only bookmarks of type 0 are read; their percent supplies the progress, and a
            // missing bookmark or a null percent gives 0.0.
            JDBookMark mark = jdBookMarkData.querySingleData(JDBookMarkDao.Properties.BookRowId.eq(bookid), JDBookMarkDao.Properties.Type.eq(0));
            float percent = mark != null && mark.getPercent() != null ? mark.getPercent() : 0.0f;
            ShelfItem.ShelfItemBook shelfItemBook = new ShelfItem.ShelfItemBook(jdBook, percent, downloadModel);
            onRouterSuccess(callback.getCallBack(), shelfItemBook);
        }
    }
}
