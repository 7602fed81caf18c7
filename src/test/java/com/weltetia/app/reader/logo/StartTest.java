package com.weltetia.app.reader.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.main.ReaderApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start through the manifest's launcher: the splash runs inside the app's Application and hands over. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        ApiStubServer.shared();
    }

    @Test
    public void launcherSplashHandsOverToTheNextScreen() throws Exception {
        assertEquals(ReaderApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity last = AppStart.launch();
        assertNotEquals(JdLogoActivity.class, last.getClass());
        assertEquals("com.weltetia.app.reader", last.getPackageName());
    }
}
