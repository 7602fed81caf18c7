/*
 * Records local bookshelf changes as pending sync rows and then asks for a sync. doAction first
 * checks the shelf-sync switch, then passes every book and every folder in the event to an add,
 * update or delete helper chosen by the event's flag (0, 1 or 2). Each helper looks up the
 * SyncJDBook or SyncFolder row keyed by the local row id, sets an action code (0 add, 1 update, 2
 * delete) with the ids, and upserts the row. Once both arrays are processed, a SyncDataEvent is
 * dispatched.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.sync.SyncFolder;
import com.weltetia.app.reader.data.database.dao.sync.SyncFolderDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBook;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookDao;
import com.weltetia.app.reader.data.database.manager.JdSyncBookData;
import com.weltetia.app.reader.data.database.manager.JdSyncFolderData;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.SyncDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class SyncBookShelfAction extends BaseDataAction<SyncBookShelfEvent> {

    /**
     * A folder that has a server id gets an action-2 row, overwriting any pending add or update
     * for it. A folder without a server id never reached the server, so its pending row is just
     * removed and nothing is queued.
     */
    private void deleteFolderSync(JdSyncFolderData syncData, JDFolder jdFolder) {
        if (jdFolder == null) {
            return;
        }
        String folderServerId = jdFolder.getServerId();
        SyncFolder syncFolder = syncData.querySingleData(SyncFolderDao.Properties.FolderRowId.eq(jdFolder.getId()));
        if (!TextUtils.isEmpty(folderServerId)) {
            if (syncFolder == null) {
                syncFolder = new SyncFolder();
            }
            syncFolder.setAction(2);
            syncFolder.setCategoryServerId(folderServerId);
            syncFolder.setFolderRowId(jdFolder.getId());
            syncFolder.setUserId(jdFolder.getUserId());
            syncFolder.setTeamId(jdFolder.getTeamId());

            syncData.insertOrReplaceData(syncFolder);
        } else {
            if (syncFolder != null) {
                syncData.deleteData(syncFolder);
            }
        }
    }

    /**
     * Always leaves a row for the folder. With a server id it becomes action 1 and carries the
     * category server id. Without one it stays action 0, so the folder is still queued as an add.
     * That branch does not touch the category server id, so an existing row keeps its old value.
     */
    private void updateFolderSync(JdSyncFolderData syncData, JDFolder jdFolder) {
        if (jdFolder == null) {
            return;
        }
        String folderServerId = jdFolder.getServerId();
        SyncFolder syncFolder = syncData.querySingleData(SyncFolderDao.Properties.FolderRowId.eq(jdFolder.getId()));
        if (syncFolder == null) {
            syncFolder = new SyncFolder();
        }
        if (!TextUtils.isEmpty(folderServerId)) {
            syncFolder.setAction(1);
            syncFolder.setCategoryServerId(folderServerId);
            syncFolder.setFolderRowId(jdFolder.getId());
            syncFolder.setUserId(jdFolder.getUserId());
            syncFolder.setTeamId(jdFolder.getTeamId());

            syncData.insertOrReplaceData(syncFolder);
        } else {
            syncFolder.setAction(0);
            syncFolder.setFolderRowId(jdFolder.getId());
            syncFolder.setUserId(jdFolder.getUserId());
            syncFolder.setTeamId(jdFolder.getTeamId());

            syncData.insertOrReplaceData(syncFolder);
        }
    }

    @Override
    public void doAction(SyncBookShelfEvent event) {

        // The switch defaults to on when it was never set. When it is off, nothing is recorded and
        // no SyncDataEvent is dispatched.
        boolean sharedPrefSyncSwitch = SpUtils.getBoolean(app, SpKey.SYNC_BOOKSHELF, true); // 书架同步开关的值
        if (!sharedPrefSyncSwitch) {
            return;
        }

        JDBook[] jdBooks = event.getBooks();
        if (jdBooks != null) {
            // One flag covers the whole array. A value other than 0, 1 or 2 matches no case, so
            // those books are skipped without any row being written.
            int bookFlag = event.getBookFlag();
            JdSyncBookData syncData = new JdSyncBookData(app);
            for (JDBook jdBook : jdBooks) {
                switch (bookFlag) {
                case 0:
                    addBookSync(syncData, jdBook);
                    break;
                case 1:
                    updateBookSync(syncData, jdBook);
                    break;
                case 2:
                    deleteBookSync(syncData, jdBook);
                    break;
                }
            }
        }

        // Folders are handled independently of books, so one event may carry both arrays, each
        // with its own flag.
        JDFolder[] jdFolders = event.getFolders();
        if (jdFolders != null) {
            int folderFlag = event.getFolderFlag();
            JdSyncFolderData syncData = new JdSyncFolderData(app);
            for (JDFolder jdFolder : jdFolders) {
                switch (folderFlag) {
                case 0:
                    addFolderSync(syncData, jdFolder);
                    break;
                case 1:
                    updateFolderSync(syncData, jdFolder);
                    break;
                case 2:
                    deleteFolderSync(syncData, jdFolder);
                    break;
                }
            }
        }
        // This is dispatched whenever the switch is on, even if both arrays were null and nothing
        // was written.
        RequestDispatcher.dispatch(new SyncDataEvent());
    }

    /**
     * Books with no server id (bookId <= 0) and books whose getFrom() is 1 are skipped, and any
     * pending row they have is left as it was. For the rest, the row is forced to action 2,
     * replacing a pending add or update.
     */
    private void deleteBookSync(JdSyncBookData syncData, JDBook jdBook) {
        if (jdBook == null) {
            return;
        }
        long bookServerId = jdBook.getBookId();
        if (bookServerId <= 0) {
            return;
        }
        if (jdBook.getFrom() == 1) {
            return;
        }
        SyncJDBook syncJDBook = syncData.querySingleData(SyncJDBookDao.Properties.BookRowId.eq(jdBook.getId()));
        if (syncJDBook == null) {
            syncJDBook = new SyncJDBook();
        }
        syncJDBook.setAction(2);
        syncJDBook.setBookRowId(jdBook.getId());
        syncJDBook.setBookServerId(bookServerId);
        syncJDBook.setUserId(jdBook.getUserId());
        syncJDBook.setTeamId(jdBook.getTeamId());
        syncData.insertOrReplaceData(syncJDBook);
    }

    /**
     * Action 1 is set only on a newly created row. An existing row keeps its action, so a pending
     * add (0) stays 0 after an update and is still sent as an add. The same guards as
     * deleteBookSync apply.
     */
    private void updateBookSync(JdSyncBookData syncData, JDBook jdBook) {
        if (jdBook == null) {
            return;
        }
        long bookServerId = jdBook.getBookId();
        if (bookServerId <= 0) {
            return;
        }
        if (jdBook.getFrom() == 1) {
            return;
        }
        SyncJDBook syncJDBook =
                syncData.querySingleData(SyncJDBookDao.Properties.BookRowId.eq(jdBook.getId()));
        if (syncJDBook == null) {
            syncJDBook = new SyncJDBook();
            syncJDBook.setAction(1);
        }
        syncJDBook.setBookRowId(jdBook.getId());
        syncJDBook.setBookServerId(bookServerId);
        syncJDBook.setUserId(jdBook.getUserId());
        syncJDBook.setTeamId(jdBook.getTeamId());

        syncData.insertOrReplaceData(syncJDBook);
    }

    /**
     * Only folders that do not yet have a server id are queued. A folder that already has one
     * returns at once, and updateFolderSync handles it instead.
     */
    private void addFolderSync(JdSyncFolderData syncData, JDFolder jdFolder) {
        if (jdFolder == null) {
            return;
        }
        if (!TextUtils.isEmpty(jdFolder.getServerId())) {
            return;
        }
        SyncFolder syncFolder =
                syncData.querySingleData(SyncFolderDao.Properties.FolderRowId.eq(jdFolder.getId()));
        if (syncFolder == null) {
            syncFolder = new SyncFolder();
        }
        syncFolder.setAction(0);
        syncFolder.setFolderRowId(jdFolder.getId());
        syncFolder.setUserId(jdFolder.getUserId());
        syncFolder.setTeamId(jdFolder.getTeamId());

        syncData.insertOrReplaceData(syncFolder);

    }

    /**
     * Uses the same null, bookId <= 0 and getFrom() == 1 guards as the other book helpers. Action
     * 0 overwrites whatever action an existing row held.
     */
    private void addBookSync(JdSyncBookData syncData, JDBook jdBook) {

        if (jdBook == null) {
            return;
        }
        long bookServerId = jdBook.getBookId();
        if (bookServerId <= 0) {
            return;
        }
        if (jdBook.getFrom() == 1) {
            return;
        }

        SyncJDBook syncJDBook =
                syncData.querySingleData(SyncJDBookDao.Properties.BookRowId.eq(jdBook.getId()));
        if (syncJDBook == null) {
            syncJDBook = new SyncJDBook();
        }
        syncJDBook.setAction(0);
        syncJDBook.setBookRowId(jdBook.getId());
        syncJDBook.setBookServerId(bookServerId);
        syncJDBook.setUserId(jdBook.getUserId());
        syncJDBook.setTeamId(jdBook.getTeamId());
        syncData.insertOrReplaceData(syncJDBook);
    }

}
