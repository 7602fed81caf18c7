/*
 * Points every JdBaseData operation at the JDFolder DAO of the shared book.db session from
 * BookSessionHolder, with the base class's thread check and cache detaching.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDFolder;

import org.greenrobot.greendao.AbstractDao;

public class JdFolderData extends JdBaseData<JDFolder> {

    public JdFolderData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDFolder, Long> init(Application application) {
        return BookSessionHolder.getJDFolderDao(application);
    }
}
