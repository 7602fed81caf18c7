/*
 * Turns the shelf's display order into a list of BookSortItem and dispatches it as a
 * BookSortRequest of type 1. It returns silently when the list is empty, the device is offline,
 * the token is invalid or shelf syncing is switched off. Items are walked in order. A folder
 * contributes its first six books and a single book contributes one entry. Each entry carries the
 * book id as ebook id when from is 0, or as document id otherwise. The list stops growing at 100
 * entries.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.entity.BookSortItem;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.BookSortRequest;
import com.weltetia.app.reader.bookshelf.event.UploadShelfSortEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步书籍排序到服务器
 */
public class UploadBookShelfSortAction extends BaseDataAction<UploadShelfSortEvent> {

    @Override
    public void doAction(UploadShelfSortEvent request) {
        List<ShelfItem> shelfItems = request.getShelfItems();
        if (shelfItems == null || shelfItems.isEmpty()){
            return;
        }
        if (!NetWorkUtils.isConnected(app)) {
            return;
        }
        if (!UserManager.getInstance().hasValidToken()) {
            return;
        }
        // The preference defaults to true, so syncing is on until it is explicitly turned off.
        boolean isSyncBookShelf = SpUtils.getBoolean(app, SpKey.SYNC_BOOKSHELF, true);
        if (!isSyncBookShelf) {
            return;
        }
        BookSortRequest bookSortRequest = new BookSortRequest(1);
        ArrayList<BookSortItem> itemList = new ArrayList<BookSortItem>();
        for (int i = 0; i < shelfItems.size(); i++) {
            ShelfItem item = shelfItems.get(i);
            if (item.isFolder()) {
                ShelfItem.ShelfItemFolder itemFolder = item.getShelfItemFolder();
                // Folders with no folder object or no books add nothing and are skipped.
                if (itemFolder == null) {
                    continue;
                }
                List<ShelfItem.ShelfItemBook> bookList = itemFolder.getShelfItemBookList();
                if(bookList ==  null || bookList.isEmpty()){
                    continue;
                }
                // 每个文件夹最多取前6本
                int maxCount = Math.min(6, bookList.size());
                for (int j = 0; j < maxCount ; j++) {
                    JDBook book = bookList.get(j).getJdBook();
                    if (book == null) {
                        continue;
                    }
                    BookSortItem requestItem = new BookSortItem();
                    // The same book id goes into exactly one of the two fields: ebook id for from
                    // 0, document id for any other value.
                    if (book.getFrom() == 0) {
                        requestItem.setEbookId(book.getBookId());
                    } else {
                        requestItem.setDocumentId(book.getBookId());
                    }
                    itemList.add(requestItem);
                    // This break only leaves the current folder; the check after the if/else then
                    // ends the outer loop. For example, with 98 entries collected, a folder of 6
                    // adds 2 and the walk stops.
                    if (itemList.size() == 100) {
                        break;
                    }
                }
            } else {
                ShelfItem.ShelfItemBook bookItem = item.getShelfItemBook();
                if(bookItem == null){
                    continue;
                }
                JDBook book = bookItem.getJdBook();
                if (book == null) {
                    continue;
                }
                BookSortItem requestItem = new BookSortItem();
                if (book.getFrom() == 0) {
                    requestItem.setEbookId(book.getBookId());
                } else {
                    requestItem.setDocumentId(book.getBookId());
                }
                itemList.add(requestItem);
            }
            // Single books add one entry at a time, so this check alone caps them at exactly 100.
            if (itemList.size() == 100) {
                break;
            }
        }
        bookSortRequest.setItems(itemList);
        // The request is dispatched even if every item was skipped and the list is empty.
        RequestDispatcher.dispatch(bookSortRequest);

    }


}
