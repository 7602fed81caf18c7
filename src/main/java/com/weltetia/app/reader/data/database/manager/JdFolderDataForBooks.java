package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.book.JDFolder;

import org.greenrobot.greendao.AbstractDao;

/**
 * JDFolder rows in books.db, through BookDbManager rather than the book.db session.
 */
public class JdFolderDataForBooks extends JdBaseData<JDFolder> {

    public JdFolderDataForBooks(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDFolder, Long> init(Application application) {
        return BookDbManager.getJDFolderDao3(application);
    }
}
