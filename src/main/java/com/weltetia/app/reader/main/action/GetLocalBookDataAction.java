/*
 * Returns the current user's book records whose From value is 1 or 2, limited to the signed-in pin
 * and team id. Of those, it keeps only records whose stored path points to an existing regular
 * file. The list sent to the callback may be empty, but it is never null.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.GetLocalBookDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetLocalBookDataAction extends BaseDataAction<GetLocalBookDataEvent> {

    @Override
    public void doAction(GetLocalBookDataEvent event) {
        JdBookData jdBookData = new JdBookData(app);
        List<JDBook> jdBooks = jdBookData.queryDataByWhere(
                JDBookDao.Properties.From.in(1, 2),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId())
                );
        List<JDBook> bookList = new ArrayList<>();
        for (JDBook book : jdBooks) {
            String path = book.getBookPath();
            // Records with an empty path, or with a path to a missing file or a directory, are
            // dropped without any report.
            if (!TextUtils.isEmpty(path) && new File(path).isFile())
                bookList.add(book);

        }
        onRouterSuccess(event.getCallBack(), bookList);

    }
}
