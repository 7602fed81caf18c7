package com.weltetia.app.reader.data.bookdb;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.bookdb.migration.BookDatabaseHelper;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.manager.JDShelfItemData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.data.dbmigration.DbMigrationFlags;
import com.weltetia.app.reader.data.oldversion.data.model.BookShelfModel;
import com.weltetia.app.reader.data.oldversion.data.model.OldBookFolder;
import com.weltetia.app.reader.data.oldversion.data.model.OldEbookModel;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.UUID;

/**
 * Carries the old version's folders and shelf books (BookDatabaseHelper, which init must have set
 * up) into the new schema's JDFolder, JDBook and JDShelfItem rows, then drops the old tables.
 * Runs off the main thread.
 */
public class DbMigrationTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        Application app = BaseApplication.getJDApplication();
        BookDatabaseHelper.init(app);
        BookDatabaseHelper helper = BookDatabaseHelper.instance;
        // Each run reads with a helper made for the user signed in by then.
        BookDatabaseHelper.instance = null;
        String pin = UserManager.getInstance().getPin();
        // The old rows are read by the user's pin: with nobody signed in, the migration waits for
        // the sign-in (MigrateDBUpdateDataAction). It is marked done only once the rows have moved.
        if (TextUtils.isEmpty(pin) || !helper.hasRequiredTables()) {
            helper.close();
            return false;
        }
        List<OldBookFolder> folders = helper.getFolders();
        List<OldEbookModel> ebooks = helper.getEbooks();
        List<BookShelfModel> shelfModels = helper.getBookshelfModels();

        String teamId = UserManager.getInstance().getTeamId();
        JdFolderData folderData = new JdFolderData(app);
        SparseArray<Long> folderRowIds = new SparseArray<>();
        if (folders != null) {
            for (OldBookFolder folder : folders) {
                JDFolder jdFolder = new JDFolder();
                jdFolder.setFolderName(folder.getFolderName());
                jdFolder.setFolderChangeTime((long) folder.getChangeTime());
                jdFolder.setUserId(pin);
                jdFolder.setTeamId(teamId);
                jdFolder.setLocalUUID(UUID.randomUUID().toString());
                folderRowIds.put(folder.getFolderId(), folderData.insertData(jdFolder));
            }
        }

        JdBookData bookData = new JdBookData(app);
        JDShelfItemData shelfItemData = new JDShelfItemData(app);
        for (OldEbookModel ebook : ebooks) {
            BookShelfModel shelfModel = null;
            for (BookShelfModel model : shelfModels) {
                if (model.getBookid() == ebook.getBookId()) {
                    shelfModel = model;
                    break;
                }
            }
            Long folderRowId = shelfModel == null ? null : folderRowIds.get(shelfModel.getBelongDirId());
            long now = System.currentTimeMillis();

            JDBook jdBook = new JDBook();
            jdBook.setBookId(ebook.getBookId());
            jdBook.setBookName(ebook.getTitle());
            jdBook.setAuthor(ebook.getAuthor());
            jdBook.setAddTime(toTime(ebook.getAddTime(), now));
            jdBook.setModTime(toTime(ebook.getModTime(), now));
            jdBook.setBigImageUrl(ebook.getBigImageUrl());
            jdBook.setSmallImageUrl(ebook.getSmallImageUrl());
            jdBook.setFormat(TextUtils.isEmpty(ebook.getFormatName()) ? "epub" : ebook.getFormatName().toLowerCase());
            jdBook.setFrom(0);
            jdBook.setTypeId(1);
            jdBook.setFileState(0);
            jdBook.setUserId(pin);
            jdBook.setTeamId(teamId);
            jdBook.setFolderRowId(folderRowId == null ? -1 : folderRowId);
            long bookRowId = bookData.insertData(jdBook);

            JDShelfItem item = new JDShelfItem();
            item.setUserId(pin);
            item.setShelfItemId(bookRowId);
            item.setShelfItemType(0);
            item.setFolderRowId(jdBook.getFolderRowId());
            long shelfTime = shelfModel == null ? jdBook.getModTime() : toTime(String.valueOf(shelfModel.getModifiedTime()), now);
            item.setShelfItemDate(shelfTime);
            item.setShelfItemIndex(shelfTime);
            shelfItemData.insertData(item);
        }
        // The rows went into book.db through the app's book session, which may already be open on
        // that file: the file stays, and only the old tables leave it.
        helper.dropLegacyTables();
        helper.close();
        DbMigrationFlags.setDataMigrated(true);
        // The shelf may have loaded before the rows landed: it reloads now.
        EventBus.getDefault().post(new BookFileDeletedEvent());
        return true;
    }

    /**
     * The old tables keep times as numeric text; text that is not a number gives the fallback.
     */
    private static long toTime(String text, long fallback) {
        try {
            return (long) Double.parseDouble(text);
        } catch (Exception e) {
            return fallback;
        }
    }
}
