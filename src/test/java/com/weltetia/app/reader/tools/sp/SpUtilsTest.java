package com.weltetia.app.reader.tools.sp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weltetia.app.reader.data.account.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @After
    public void signOut() {
        UserManager.getInstance().setPin("");
    }

    @Test
    public void perUserKeysFollowTheSignedInUserAndSharedKeysDoNot() {
        Context app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setPin("reader_a");
        SpUtils.putString(app, SpKey.CURRENT_SOFTWARE_TEAM_ID, "team-a");
        SpUtils.putInt(app, SpKey.READER_FONT_SIZE, 18);

        UserManager.getInstance().setPin("reader_b");
        assertEquals("", SpUtils.getString(app, SpKey.CURRENT_SOFTWARE_TEAM_ID, ""));
        assertEquals(18, SpUtils.getInt(app, SpKey.READER_FONT_SIZE, 0));
        SpUtils.putString(app, SpKey.CURRENT_SOFTWARE_TEAM_ID, "team-b");

        UserManager.getInstance().setPin("reader_a");
        assertEquals("team-a", SpUtils.getString(app, SpKey.CURRENT_SOFTWARE_TEAM_ID, ""));
        SpUtils.remove(app, SpKey.CURRENT_SOFTWARE_TEAM_ID);
        assertEquals("", SpUtils.getString(app, SpKey.CURRENT_SOFTWARE_TEAM_ID, ""));

        UserManager.getInstance().setPin("reader_b");
        assertEquals("team-b", SpUtils.getString(app, SpKey.CURRENT_SOFTWARE_TEAM_ID, ""));
    }
}
