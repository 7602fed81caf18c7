/*
 * Renames a folder by row id. The row is loaded, given the new name and rewritten with
 * insert-or-replace. A SyncBookShelfEvent of type 1 carrying the folder is then dispatched. An
 * unknown row id does nothing, and no callback is invoked.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.event.RenameFolderEvent;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;

/**
 * 更新我的云书架文件夹数据
 */
public class UpdateJDFolderAction extends BaseDataAction<RenameFolderEvent> {

    @Override
    public void doAction(RenameFolderEvent request) {
        long rowId = request.getFolderId();
        String name = request.getFolderName();

        JdBaseData<JDFolder> folderData = new JdFolderData(app);
        JDFolder folder = folderData.querySingleData(JDFolderDao.Properties.Id.eq(rowId));
        if (folder != null) {
            // The name is stored as given, with no check for null or empty.
            folder.setFolderName(name);
            folderData.insertOrReplaceData(folder);
            RequestDispatcher.dispatch(new SyncBookShelfEvent(1, folder));
        }
    }
}
