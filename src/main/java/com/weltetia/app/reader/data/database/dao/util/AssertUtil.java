package com.weltetia.app.reader.data.database.dao.util;

import android.app.Application;
import android.content.Context;

import junit.framework.Assert;

/**
 * Checks for the database holders, which keep their context for the whole process.
 */
public class AssertUtil {

    /**
     * Fails unless the context is the Application, so no Activity is kept alive by a session.
     */
    public static void assertApplicationContext(Context context) {
        Assert.assertNotNull("context is Null", context);
        Assert.assertTrue("The context must be the Application context", context instanceof Application);
    }
}
