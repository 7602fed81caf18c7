package com.weltetia.app.reader.data.dbmigration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.app.reader.tools.base.BaseApplication;

import java.io.File;

/**
 * Whether the old version's book.db, with its ebook, document and bookshelf tables, is still on
 * the device, and whether its rows have already been carried into the new schema.
 */
public class DbMigrationFlags {
    private static final String PREFS = "db_migration";
    private static final String DATA_MIGRATED = "data_migrated";

    /** The old version's rows wait to be carried into the new schema. */
    public static boolean needMigrateData() {
        return hasOldVersionTables() && !isDataMigrated();
    }

    /** The old version's tables are still in book.db although their rows have been carried. */
    public static boolean needUpgradeSchema() {
        return hasOldVersionTables() && isDataMigrated();
    }

    public static boolean isDataMigrated() {
        return prefs().getBoolean(DATA_MIGRATED, false);
    }

    public static void setDataMigrated(boolean migrated) {
        prefs().edit().putBoolean(DATA_MIGRATED, migrated).apply();
    }

    /**
     * A null or closed database, or any query error, counts as the table being absent.
     */
    public static boolean hasTable(SQLiteDatabase db, String tableName) {
        if (db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean hasOldVersionTables() {
        File file = BaseApplication.getJDApplication().getDatabasePath("book.db");
        if (!file.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            return hasTable(db, "ebook") && hasTable(db, "document") && hasTable(db, "bookshelf");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getJDApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
