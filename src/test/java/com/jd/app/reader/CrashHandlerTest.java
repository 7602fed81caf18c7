package com.jd.app.reader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's Application installs the crash handler: an uncaught exception opens the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void uncaughtExceptionOpensTheCrashScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CustomExceptionActivity.class.getName(), started.getComponent().getClassName());
    }
}
