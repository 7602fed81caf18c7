/*
 * Looks up the local download state of one ebook for the current account and team and returns it
 * as a BookDownLoadInfo through the router callback. The book row is matched by book id, user pin
 * and team id. When the row exists, the whole-book store record for the same id and pin is
 * fetched, and a file-ready flag is computed by isBookFileReady. A missing book still counts as
 * success, carrying nulls and false.
 */
package com.weltetia.app.reader.bookdetail.action;

import android.text.TextUtils;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.weltetia.app.reader.bookdetail.event.BookDownLoadRequestParams;
import com.weltetia.app.reader.bookdetail.entity.BookDownLoadInfo;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.io.File;

public class GetBookDownLoadInfoAction extends BaseDataAction<BookDownLoadRequestParams> {
    @Override
    public void doAction(BookDownLoadRequestParams request) {
        long bookId = request.getEbookId();
        String pin = UserManager.getInstance().getPin();
        JdBookData jdBookData = new JdBookData(app);
        JDBook book = jdBookData.querySingleData(JDBookDao.Properties.BookId.eq(bookId), JDBookDao.Properties.UserId.eq(pin), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));

        if (book == null) {
            // doAction never calls onRouterFail, so callers tell an absent book apart by the null
            // book and the false flag.
            onRouterSuccess(request.getCallBack(), new BookDownLoadInfo(null, null, false));
            return;
        }
        JDTheWholeBookStoreData jdTheWholeBookStoreData = JDTheWholeBookStoreData.getImpl(app);
        JDTheWholeBookStoreModel model = jdTheWholeBookStoreData.getJDTheWholeBookStoreModelSingle(book.getBookId(), pin);
        BookDownLoadInfo bookDownLoadInfo = new BookDownLoadInfo(book, model, isBookFileReady(book));

        onRouterSuccess(request.getCallBack(), bookDownLoadInfo);
    }

    /**
     * 文件状态为 2 时，判断书籍路径下是否存在非空文件
     */
    private boolean isBookFileReady(JDBook jdBook) {
        // Any file state other than 2 yields false without touching the file system.
        if (jdBook.getFileState() == 2) {
            String path = jdBook.getBookPath();

            if (TextUtils.isEmpty(path)) return false;
            File file = new File(path);

            // isFile() rejects directories and missing paths, and the length check rejects a
            // zero-length file.
            if (file.isFile() && file.length() > 0) {
                return true;
            }
        }

        return false;
    }
}
