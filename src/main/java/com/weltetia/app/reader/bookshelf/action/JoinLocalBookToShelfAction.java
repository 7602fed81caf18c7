/*
 * Adds a local book to the shelf database, or refreshes it if the current user already has it. The
 * incoming book is matched against stored rows by sign, or by book id when sign is empty. A match
 * only has its source, from and download mode copied over and is written back, and the callback
 * gets true. Otherwise the book row is inserted, then a shelf item pointing at the new row id is
 * inserted, a BookFileDeletedEvent is posted and the sort time is saved. A null book returns
 * without any callback.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.tools.util.StringUtils;

import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.manager.JDShelfItemData;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地书籍加入书架
 */
public class JoinLocalBookToShelfAction extends BaseDataAction<JoinLocalBookToShelfEvent> {

    @Override
    public void doAction(JoinLocalBookToShelfEvent request) {

        JDBook book=request.getBook();
        String useId=request.getShelfId();
        if(book==null){
            return;
        }
        JdBaseData<JDShelfItem> allData = new JDShelfItemData(app);
        book.setUserId(useId);
        JdBaseData<JDBook> bookData = new JdBookData(app);

        JDBook bookExists = null;

        // Sign is the preferred identity key. Both lookups are scoped to the logged-in user's pin,
        // not to the shelf id just set on the book.
        if (!StringUtils.isEmpty(book.getSign())) {
            bookExists = bookData.querySingleData(JDBookDao.Properties.Sign.eq(book.getSign()), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        } else {
            bookExists = bookData.querySingleData(JDBookDao.Properties.BookId.eq(book.getBookId()), JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        }

        if (bookExists != null) {
            // A source of 0 is treated as not given, so it never overwrites the stored source.
            if (0 != book.getSource()) {
                bookExists.setSource(book.getSource());
            }
            if (book.getFrom() != bookExists.getFrom()) {
                bookExists.setFrom(book.getFrom());
            }
            if (book.getDownloadMode() != bookExists.getDownloadMode()) {
                bookExists.setDownloadMode(book.getDownloadMode());
            }
            // The stored file state is copied onto the incoming object, but only bookExists is
            // written back below.
            book.setFileState(bookExists.getFileState());
            bookData.insertOrReplaceData(bookExists);
            onRouterSuccess(request.getCallBack(), true);
            return;
        }

        // The returned row id becomes the shelf item's id; this is how a shelf entry points at its
        // book row.
        long i=bookData.insertOrReplaceData(book);
        JDShelfItem item=new JDShelfItem();
        item.setUserId(book.getUserId());
        item.setShelfItemId(i);
        // Type 0 marks a book entry; MoveToJDFolderAction only handles shelf items of this type.
        item.setShelfItemType(0);
        item.setShelfItemDate(System.currentTimeMillis());
        // Date and index both take the same current time, so a newly added item's index is its
        // creation time.
        item.setShelfItemIndex(System.currentTimeMillis());
        long itemId=allData.insertOrReplaceData(item);
        EventBus.getDefault().post(new BookFileDeletedEvent());
        SortTimeStore.saveCurrentSortTime();
        // Success is reported only if the shelf item insert returned a positive row id.
        onRouterSuccess(request.getCallBack(), itemId>0);
        }
}
