/*
 * Gives JdBaseData the JDPluginModel DAO from PluginDbManager, so plugin model rows are read and
 * written off the main thread through the inherited helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;

import org.greenrobot.greendao.AbstractDao;

public class JdPluginModelData extends JdBaseData<JDPluginModel> {

    public JdPluginModelData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDPluginModel, Long> init(Application application) {
        return PluginDbManager.getJDPluginModelDao(application);
    }

}
