/*
 * Creates a folder row for the request's user and the current team, with a fresh random local UUID
 * and the current time as its change time, then moves the request's books into it. The id returned
 * by the insert is written back onto the folder and onto each book's folder row id before the
 * books are updated in one transaction, so the insert must come first. After the callback receives
 * the folder, a sync event carrying the folder is dispatched and the current sort time is saved.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.event.CreateFolderEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.List;
import java.util.UUID;

//创建JD文件夹
public class CreateJDFolderAction extends BaseDataAction<CreateFolderEvent> {
    @Override
    public void doAction(CreateFolderEvent request) {
        String folderName = request.getFolderName();
        String userId = request.getUserId();
        List<JDBook> books = request.getBooks();
        JDFolder jdFolder = new JDFolder();
        jdFolder.setUserId(userId);
        jdFolder.setTeamId(UserManager.getInstance().getTeamId());
        jdFolder.setFolderName(folderName);
        jdFolder.setFolderName(folderName);
        jdFolder.setLocalUUID(UUID.randomUUID().toString());
        jdFolder.setFolderChangeTime(System.currentTimeMillis());
        long id = new JdFolderData(app).insertOrReplaceData(jdFolder);
        // Without this the folder handed to the callback and the sync event would lack the id it
        // was stored under.
        jdFolder.setId(id);
        // When CollectionUtil reports the book list empty, only the folder is created.
        if (!CollectionUtil.isCollectionEmpty(books)) {
            JdBaseData<JDBook> bookData = new JdBookData(app);
            for (int i = 0; i < books.size(); i++) {
                books.get(i).setFolderRowId(id);
            }
            bookData.updateDataInTx(books);
        }
        onRouterSuccess(request.getCallBack(), jdFolder);
        RequestDispatcher.dispatch(new SyncBookShelfEvent(0, jdFolder));
        SortTimeStore.saveCurrentSortTime();
    }
}
