/*
 * Looks up a folder by row id and, when found, deletes it and dispatches a sync event of type 2
 * carrying the deleted object. An unknown id does nothing, and this action never calls the
 * request's callback.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.event.DeleteFolderEvent;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;

//删除JD文件夹
public class DeleteJDFolderAction extends BaseDataAction<DeleteFolderEvent> {
    @Override
    public void doAction(DeleteFolderEvent request) {
        JDFolder folder;
        long id = request.getFolderId();
        JdBaseData<JDFolder> jdBaseData = new JdFolderData(app);
        folder = jdBaseData.querySingleData(JDFolderDao.Properties.Id.eq(id));
        if (folder != null) {
            jdBaseData.deleteData(folder);
            // The folder object is still used after its row is deleted, so the sync event can send
            // its fields.
            RequestDispatcher.dispatch(new SyncBookShelfEvent(2, folder));
        }
    }
}
