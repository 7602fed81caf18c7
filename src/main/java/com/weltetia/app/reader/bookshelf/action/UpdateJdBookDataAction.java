/*
 * Stamps new modification times on the changed books. Only the modification time and folder id are
 * persisted, through updateModTimeAndFolderId. A null or empty list returns without a callback.
 * Otherwise the sort time is saved first.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.event.ShelfBooksChangedEvent;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.List;

/**
 * 更新书籍文件夹数据
 */
public class UpdateJdBookDataAction extends BaseDataAction<ShelfBooksChangedEvent> {


    @Override
    public void doAction(ShelfBooksChangedEvent request) {
        List<JDBook> list = request.getBooks();
        if (list == null || list.size() == 0) {
            return;
        }
        SortTimeStore.saveCurrentSortTime();
        // Times count down from now in list order. For example, with now = 1000, temp starts at
        // 1001, and three books get 1000, 999 and 998. So the first book gets the newest time.
        long temp = System.currentTimeMillis() + 1;
        for (JDBook book : list) {
            temp--;
            book.setModTime(temp);
        }
        JdBookData bookData = new JdBookData(app);
        bookData.updateModTimeAndFolderId(list);
        onRouterSuccess(request.getCallBack(), "");
    }
}
