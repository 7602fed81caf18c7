/*
 * Chooses between a schema-only upgrade and a full data migration using DbMigrationFlags, and does
 * nothing when neither is needed.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.dbmigration.DbMigrationFlags;
import com.weltetia.app.reader.data.bookdb.DbMigrationTask;
import com.weltetia.app.reader.data.dbmigration.DbSchemaUpgrader;
import com.weltetia.app.reader.data.bookdb.migration.BookDatabaseHelper;
import com.weltetia.app.reader.router.migrate.MigrateDBDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class MigrateDBDataAction extends BaseDataAction<MigrateDBDataEvent> {
    @Override
    public void doAction(MigrateDBDataEvent event) {
        if (!DbMigrationFlags.needUpgradeSchema() && !DbMigrationFlags.needMigrateData()) {
            return;
        } else {
            // The schema upgrade runs when data is already migrated or no data migration is
            // wanted. Otherwise BookDatabaseHelper is initialised with the app before
            // DbMigrationTask starts.
            if (DbMigrationFlags.isDataMigrated() || !DbMigrationFlags.needMigrateData()) {
                new DbSchemaUpgrader().execute();
            } else {
                BookDatabaseHelper.init(app);
                new DbMigrationTask().execute();
            }
        }
    }
}
