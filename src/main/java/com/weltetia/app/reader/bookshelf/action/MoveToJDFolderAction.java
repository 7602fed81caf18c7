/*
 * Moves the book entries among the given shelf items into a folder, or out of any folder when the
 * folder row id is zero or negative. Each item of type 0 is loaded by its shelf item id. Other
 * item types and ids with no book row are skipped. The collected books are updated in one
 * transaction. If any were collected, a SyncBookShelfEvent of type 1 carrying them is dispatched,
 * and the sort time is saved in every case. No callback is invoked.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.event.MoveToFolderEvent;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动书籍到指定文件夹
 */
public class MoveToJDFolderAction extends BaseDataAction<MoveToFolderEvent> {
    @Override
    public void doAction(MoveToFolderEvent request) {
        List<JDShelfItem> items = request.getShelfItems();
        long folderRowId = request.getFolderRowId();

        JdBaseData<JDBook> bookData = new JdBookData(app);
        JdBaseData<JDFolder> folderData = new JdFolderData(app);
        List<JDBook> books = new ArrayList<>();
        for (JDShelfItem shelfItem : items) {
            if (shelfItem.getShelfItemType() == 0) {
                // The shelf item id holds the book's row id, as set when the book joined the
                // shelf.
                JDBook book = bookData.querySingleData(JDBookDao.Properties.Id.eq(shelfItem.getShelfItemId()));
                if (book != null) {
                    if (folderRowId <= 0L) {
                        // -1 is the stored value for a book that is in no folder.
                        book.setFolderRowId(-1L);
                    } else {
                        JDFolder folder = folderData.querySingleData(JDFolderDao.Properties.Id.eq(folderRowId));
                        // If the folder row is not found, the book keeps its old folder fields but
                        // is still collected, so it is updated and synced unchanged.
                        if (folder != null) {
                            book.setFolderRowId(folderRowId);
                            book.setCategoryServerId(folder.getServerId());
                        }
                    }
                    books.add(book);
                }
            }
        }
        // This runs even when no books were collected; only the sync dispatch below is guarded.
        bookData.updateDataInTx(books);
        if (!CollectionUtil.isCollectionEmpty(books)) {
            RequestDispatcher.dispatch(new SyncBookShelfEvent(1, books.toArray(new JDBook[books.size()])));
        }
        SortTimeStore.saveCurrentSortTime();
    }


}
