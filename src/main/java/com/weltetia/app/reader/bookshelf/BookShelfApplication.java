/*
 * Application subclass whose startup only runs the base class; initBasicInfo does nothing.
 */
package com.weltetia.app.reader.bookshelf;

import com.weltetia.app.reader.tools.base.BaseApplication;

public class BookShelfApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void initBasicInfo() {

    }
}
