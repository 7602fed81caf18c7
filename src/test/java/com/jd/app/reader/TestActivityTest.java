package com.jd.app.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The module test screen: its buttons open the screens they name through the router. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void buttonsOpenTheirModulesScreens() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        int[] buttons = {R.id.enter7, R.id.enter8, R.id.enter9, R.id.enter10, R.id.login};
        String[] opened = {"ContentActivity", "BookDetailActivity", "BookStoreActivity", "PersonalCenterActivity", "LoginActivity"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
            String name = started.getComponent().getClassName();
            assertEquals(opened[i], name.substring(name.lastIndexOf('.') + 1));
        }
    }
}
