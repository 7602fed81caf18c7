/*
 * Points every JdBaseData operation at the JDDictionary DAO from DictDbManager, so dictionary rows
 * use the base class's thread check, cache detaching and query helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;

import org.greenrobot.greendao.AbstractDao;

public class JdDictData extends JdBaseData<JDDictionary> {

    public JdDictData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDDictionary, Long> init(Application application) {
        return DictDbManager.getJDDictionaryDao(application);
    }

}
