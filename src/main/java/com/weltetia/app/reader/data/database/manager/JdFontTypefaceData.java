/*
 * Gives JdBaseData the JDFontTypeface DAO from PluginDbManager, so typeface rows are read and
 * written off the main thread through the inherited helpers.
 */
package com.weltetia.app.reader.data.database.manager;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;

import org.greenrobot.greendao.AbstractDao;

public class JdFontTypefaceData extends JdBaseData<JDFontTypeface> {

    public JdFontTypefaceData(Application application) {
        super(application);
    }

    @Override
    protected AbstractDao<JDFontTypeface, Long> init(Application application) {
        return PluginDbManager.getJDFontTypefaceDao(application);
    }
}
