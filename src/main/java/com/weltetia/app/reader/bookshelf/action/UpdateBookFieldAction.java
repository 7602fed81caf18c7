/*
 * Finds one book row and applies a partial update from the request's FieldUpdate. When
 * getSortOrder is set, the lookup is by row Id. Otherwise, if getBookName is set, it matches on
 * the current user's pin, team id and that value as book id. A found book gets its update number
 * changed and is saved. An EbookId event is posted when the bool field is true. A missing
 * FieldUpdate or book fails with code -1.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.EbookId;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookFieldEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

import org.greenrobot.eventbus.EventBus;

public class UpdateBookFieldAction extends BaseDataAction<UpdateBookFieldEvent> {

    @Override
    public void doAction(UpdateBookFieldEvent request) {
        UpdateBookFieldEvent.FieldUpdate builder = request.getUpdate();
        // The FieldUpdate is checked before any database work, so a null update never touches the
        // database.
        if (builder == null) {
            onRouterFail(request.getCallBack(), -1, "Event Builder is Null !");
            return;
        }
        JdBaseData<JDBook> bookData = new JdBookData(app);
        JDBook book = null;
        // When both keys are present, getSortOrder wins and getBookName is ignored.
        if (request.getSortOrder() != null) {
            book = bookData.querySingleData(JDBookDao.Properties.Id.eq(request.getSortOrder()));
        } else if (request.getBookName() != null) {
            book = bookData.querySingleData(JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                    JDBookDao.Properties.BookId.eq(request.getBookName()));
        }
        if (book != null) {
            applyUpdateNum(book, builder);
            bookData.updateData(book);
            // The event carries the book id of the row just saved, so it is posted only after
            // updateData.
            if (builder.getBoolField()) {
                EventBus.getDefault().post(new EbookId(book.getBookId()));
            }
            onRouterSuccess(request.getCallBack(), "Updated Successful");
        } else {
            onRouterFail(request.getCallBack(), -1, "Book Not Found !");
        }

    }

    /**
     * Only the update number is applied; a null int field leaves the stored value unchanged.
     */
    private void applyUpdateNum(JDBook book, UpdateBookFieldEvent.FieldUpdate builder) {
        if (builder.getIntField() != null) {
            book.setUpdateNum(builder.getIntField());
        }
    }


}
