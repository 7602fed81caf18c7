/*
 * Deletes the given shelf items in one transaction, then deletes, by key, the book rows behind
 * those items whose type is 0. No callback is made.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.event.DeleteShelfItemEvent;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.manager.JDShelfItemData;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.ArrayList;
import java.util.List;

public class DeleteJDShelfItemAction extends BaseDataAction<DeleteShelfItemEvent> {
    @Override
    public void doAction(DeleteShelfItemEvent request) {
        List<JDShelfItem> books = request.getShelfItems();
        JDShelfItemData jdBaseData = new JDShelfItemData(app);
        jdBaseData.deleteInTxData(books);
        JdBaseData<JDBook> bookData = new JdBookData(app);
        List<Long> bookIds = new ArrayList<>();
        for (JDShelfItem item : books) {
            // Only type 0 items have their shelf item id used as a book key. For example, items
            // (type 0, id 5) and (type 1, id 9) delete book row 5 only, and item 9 loses just its
            // shelf entry.
            if (item.getShelfItemType() == 0) {
                bookIds.add(item.getShelfItemId());
            }
        }
        bookData.deleteDataByKeyInTx(bookIds);
    }
}
