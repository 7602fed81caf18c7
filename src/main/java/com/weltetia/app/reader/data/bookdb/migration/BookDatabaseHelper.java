/*
 * Reads a legacy user's library from the old book.db in the app's databases folder: folders,
 * bookshelf entries and ebook rows, each filtered by the old-version pin captured when the helper
 * is built. init() creates one shared instance whose constructor opens the file read-write, and
 * getDatabase() reopens it lazily if that open failed. migrateToBooksDb() closes the handle,
 * renames the file to books.db and reopens it, after which deleteDatabaseFile() targets books.db
 * instead. hasRequiredTables() and dropLegacyTables() check for and remove the old tables.
 */
package com.weltetia.app.reader.data.bookdb.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.app.reader.data.dbmigration.DbMigrationFlags;
import com.weltetia.app.reader.data.oldversion.data.model.BookShelfModel;
import com.weltetia.app.reader.data.oldversion.data.model.OldBookFolder;
import com.weltetia.app.reader.data.oldversion.data.model.OldEbookModel;
import com.weltetia.app.reader.data.oldversion.user.OldUserHelper;
import com.weltetia.app.reader.tools.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookDatabaseHelper {
    /**
     * Set by init(); later init() calls keep the first instance and ignore their context.
     */
    public static BookDatabaseHelper instance = null;
    /**
     * Name passed to deleteDatabaseFile(); migrateToBooksDb() switches it to books.db.
     */
    private String dbName;
    private Context context;
    private SQLiteDatabase database;
    private File currentDbFile;
    private File bookDbFile;
    private File booksDbFile;
    /**
     * Read once at construction, so every query uses the pin current at that moment even if it
     * changes later.
     */
    private String pin = OldUserHelper.getPin();

    public BookDatabaseHelper(Context context) {
        this.context = context;
        this.dbName = "book.db";
        // The parent of getFilesDir() is the app's data directory, so this points into its default
        // databases folder.
        this.bookDbFile = new File(context.getFilesDir().getParent().toString() + "/databases/book.db");
        this.currentDbFile = this.bookDbFile;
        try {
            // Opened read-write, as dropLegacyTables() writes to it. If this fails, database stays
            // null and getDatabase() later retries.
            this.database = SQLiteDatabase.openDatabase(currentDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BookDatabaseHelper(context);
        }
    }

    public synchronized void close() {
        // Goes through getDatabase(), so a handle that was never opened is opened first and then
        // closed.
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.close();
        }
    }

    public void migrateToBooksDb() {
        // The handle is closed before the rename so no connection stays open on the file being
        // moved.
        if (database != null) {
            database.close();
        }
        try {
            this.booksDbFile = new File(context.getFilesDir().getParent().toString() + "/databases/books.db");
            this.dbName = "books.db";
            this.bookDbFile.renameTo(booksDbFile);
            this.currentDbFile = booksDbFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reopened outside the try, so a failure to open books.db is thrown to the caller rather
        // than printed.
        this.database = SQLiteDatabase.openDatabase(currentDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public synchronized void deleteDatabaseFile() {
        // Context.deleteDatabase resolves the name in the default databases folder, so this
        // removes book.db before migrateToBooksDb() and books.db after it.
        BaseApplication.getJDApplication().deleteDatabase(this.dbName);
    }

    /**
     * The drops run in order inside one try, and an absent table is skipped. If one fails, the
     * drops after it are not attempted.
     */
    public void dropLegacyTables() {
        try {
            database.execSQL("DROP TABLE IF EXISTS ebook");
            database.execSQL("DROP TABLE IF EXISTS document");
            database.execSQL("DROP TABLE IF EXISTS bookshelf");
            database.execSQL("DROP TABLE IF EXISTS BookCartTable");
            database.execSQL("DROP TABLE IF EXISTS BookCategoryTable");
            database.execSQL("DROP TABLE IF EXISTS BookCopyCountTable");
            database.execSQL("DROP TABLE IF EXISTS BookMarkTable");
            database.execSQL("DROP TABLE IF EXISTS BookNoteTable");
            database.execSQL("DROP TABLE IF EXISTS RandomTable");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<OldBookFolder> getFolders() {
        // Columns are read by position in the select order: id, name, change time; userId comes
        // from OldUserHelper again rather than from the row.
        Cursor cursor = getDatabase().rawQuery("select folder_id,folder_name,folder_changetime from folder WHERE userid = ?", new String[]{String.valueOf(pin)});
        if (cursor == null) {
            return null;
        }
        List<OldBookFolder> folderList = new ArrayList();
        while (cursor.moveToNext()) {
            OldBookFolder folder = new OldBookFolder();
            folder.setFolderId(cursor.getInt(0));
            folder.setFolderName(cursor.getString(1));
            folder.setChangeTime(cursor.getDouble(2));
            folder.setUserId(OldUserHelper.getPin());
            folderList.add(folder);
        }
        cursor.close();
        return folderList;
    }

    public SQLiteDatabase getDatabase() {
        // Returns null if the file cannot be opened; the error is only printed.
        if (database == null) {
            try {
                this.database = SQLiteDatabase.openDatabase(currentDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return database;
    }

    public synchronized List<BookShelfModel> getBookshelfModels() {
        ArrayList<BookShelfModel> models = new ArrayList();
        // With select *, the positions below follow the table's column order; column 3 is read as
        // the book id and tested against -1 like the ebook_id filter, and column 4 is text parsed
        // to a double.
        Cursor cursor = getDatabase().rawQuery("select * from bookshelf where userid = ?  AND ebook_id != -1", new String[]{pin});
        try {
            while (cursor != null && cursor.moveToNext()) {
                int bookId = cursor.getInt(3);
                BookShelfModel model = new BookShelfModel();
                model.setId(cursor.getInt(0));
                // A non-numeric value throws NumberFormatException; the finally still closes the
                // cursor.
                model.setModifiedTime(Double.parseDouble(cursor.getString(4)));
                model.setBelongDirId(cursor.getInt(5));
                model.setUserId(cursor.getString(6));
                if (bookId != -1) {
                    model.setBookid(bookId);
                    model.setBookType("ebook");
                    models.add(model);
                }
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public synchronized List<OldEbookModel> getEbooks() {
        List<OldEbookModel> ebookModels = new ArrayList();
        String sql = "select _id,book_id,title,author,mod_time,add_time,big_image_url,small_image_url,format_name,user_name from ebook where user_name = ?";
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(pin)});
        // One OldEbookModel per row, with fields filled in the select order.
        while (cursor.moveToNext()) {
            OldEbookModel ebookModel = new OldEbookModel();
            ebookModel.setId(cursor.getInt(0));
            ebookModel.setBookId(cursor.getInt(1));
            ebookModel.setTitle(cursor.getString(2));
            ebookModel.setAuthor(cursor.getString(3));
            ebookModel.setModTime(cursor.getString(4));
            ebookModel.setAddTime(cursor.getString(5));
            ebookModel.setBigImageUrl(cursor.getString(6));
            ebookModel.setSmallImageUrl(cursor.getString(7));
            ebookModel.setFormatName(cursor.getString(8));
            ebookModel.setUserName(cursor.getString(9));
            ebookModels.add(ebookModel);
        }
        cursor.close();
        return ebookModels;
    }

    public boolean hasRequiredTables() {
        // Uses the field directly rather than getDatabase(), so it checks whichever handle the
        // constructor or migrateToBooksDb() opened.
        return DbMigrationFlags.hasTable(database, "ebook")
                && DbMigrationFlags.hasTable(database, "document")
                && DbMigrationFlags.hasTable(database, "bookshelf");
    }
}
