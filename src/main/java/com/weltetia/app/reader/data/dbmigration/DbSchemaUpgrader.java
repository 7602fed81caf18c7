package com.weltetia.app.reader.data.dbmigration;

import android.os.AsyncTask;

import com.weltetia.app.reader.data.bookdb.migration.BookDatabaseHelper;
import com.weltetia.app.reader.tools.base.BaseApplication;

/**
 * Clears the old version's book.db once there is nothing (left) to carry from it, so the new
 * schema is created in its place. Runs off the main thread.
 */
public class DbSchemaUpgrader extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        BookDatabaseHelper.init(BaseApplication.getJDApplication());
        BookDatabaseHelper helper = BookDatabaseHelper.instance;
        if (!helper.hasRequiredTables()) {
            return false;
        }
        // The file is moved aside first, so book.db is free even if the delete fails.
        helper.migrateToBooksDb();
        helper.close();
        helper.deleteDatabaseFile();
        DbMigrationFlags.setDataMigrated(true);
        return true;
    }
}
