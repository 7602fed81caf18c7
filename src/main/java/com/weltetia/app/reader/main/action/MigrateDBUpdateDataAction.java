package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.dbmigration.DbMigrationFlags;
import com.weltetia.app.reader.data.bookdb.DbMigrationTask;
import com.weltetia.app.reader.data.bookdb.migration.BookDatabaseHelper;
import com.weltetia.app.reader.router.migrate.MigrateDBUpdateDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

/**
 * 登录后调用：旧版本数据还没迁移时（旧数据按用户 pin 读取），登录后按当前用户迁移一次
 */
public class MigrateDBUpdateDataAction extends BaseDataAction<MigrateDBUpdateDataEvent> {
    @Override
    public void doAction(MigrateDBUpdateDataEvent event) {
        if (!DbMigrationFlags.needMigrateData() || DbMigrationFlags.isDataMigrated()) {
            return;
        }
        BookDatabaseHelper.init(app);
        new DbMigrationTask().execute();
    }
}
