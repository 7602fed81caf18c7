/*
 * Static schema-upgrade helpers that each take the old and new versions and act on one table only
 * when their version and existence checks pass. tableExists() underlies them by counting matching
 * rows in sqlite_master.
 */
package com.weltetia.app.reader.data.bookdb.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class TableMigrationHelper {
    /**
     * Upgrades from this version or lower may drop and rebuild a table, losing its rows; for
     * example, 20 to 22 rebuilds, while 22 to 23 leaves the table alone.
     */
    private static final int SAFE_MIGRATION_MAX_VERSION = 21;

    public static boolean isUpgradeNeeded(SQLiteDatabase db, int oldVersion, int newVersion, String tableName) {
        // Reports false for any arguments.
        return false;
    }

    public static void dropAndRecreateTable(SQLiteDatabase db, int oldVersion, int newVersion, String tableName, String createSql) {
        if (!tableExists(db, tableName)) {
            return;
        }
        if (oldVersion <= SAFE_MIGRATION_MAX_VERSION && newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(createSql);
        }
    }

    public static void createTableIfMissing(SQLiteDatabase db, int oldVersion, int newVersion, String tableName, String createSql) {
        // The versions are ignored; only whether the table is absent matters.
        if (!tableExists(db, tableName)) {
            db.execSQL(createSql);
        }
    }

    public static void renameTableIfNeeded(SQLiteDatabase db, int oldVersion, int newVersion, String oldTableName, String newTableName) {
        String oldName;
        String newName;
        if (db == null || !db.isOpen()) {
            return;
        }
        // Only upgrades that start at version 3 or below rename; for example, 2 to 5 renames, but
        // 4 to 5 does not.
        if (newVersion <= oldVersion || oldVersion > 3) {
            return;
        }
        oldName = oldTableName;
        newName = newTableName;
        // Skips when the source is gone or the target already exists, so a second run changes
        // nothing.
        if (!tableExists(db, oldName) || tableExists(db, newName)) {
            return;
        }
        db.execSQL("ALTER TABLE " + oldName + " RENAME TO " + newName + " ");
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean exists = false;
        tableName = tableName.trim();
        // A name that is blank after trimming returns false without a query.
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        try {
            Cursor cursor = db.rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name = ? ", new String[]{tableName});
            if (cursor.moveToNext()) {
                exists = cursor.getInt(0) > 0;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return exists;
    }
}
