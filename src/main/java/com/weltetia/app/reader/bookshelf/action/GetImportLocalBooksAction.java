/*
 * Synchronously lists the current user's books whose from value is 1 from the local database, with
 * no network access. Each book is wrapped in its own ImportBookEntity, in query order, and the
 * list goes to the router callback.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.entity.ImportBookEntity;
import com.weltetia.app.reader.bookshelf.event.ImportLocalBooksEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.ArrayList;
import java.util.List;

public class GetImportLocalBooksAction extends BaseDataAction<ImportLocalBooksEvent> {

    @Override
    public void doAction(ImportLocalBooksEvent event) {
        String userId = UserManager.getInstance().getPin();
        JdBaseData<JDBook> jdBookData = new JdBookData(app);
        // The query filters by user only, not by team id, so matching books from every team are
        // returned.
        List<JDBook> localBook = jdBookData.queryDataByWhere(JDBookDao.Properties.From.eq(1), JDBookDao.Properties.UserId.eq(userId));
        List<ImportBookEntity> importBookEntities = new ArrayList<>();
        // An empty query result yields an empty list, not null.
        for (int i = 0; i < localBook.size(); i++) {
            ImportBookEntity entity = new ImportBookEntity();
            entity.setJdBook(localBook.get(i));
            importBookEntities.add(entity);
        }
        onRouterSuccess(event.getCallBack(), importBookEntities);
    }
}
