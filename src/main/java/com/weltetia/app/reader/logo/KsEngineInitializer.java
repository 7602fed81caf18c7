package com.weltetia.app.reader.logo;

import com.weltetia.app.reader.tools.base.BaseApplication;

/**
 * Installs the dictionary engine of the application at start, once.
 */
public class KsEngineInitializer {

    public static void initKSEngine() {
        BaseApplication application = BaseApplication.getBaseApplication();
        if (application != null) {
            application.getmKsCibaEngine();
        }
    }
}
