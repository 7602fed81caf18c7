package com.weltetia.app.reader.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.logo.JdLogoActivity;
import com.weltetia.app.reader.logo.VersionGuideActivity;
import com.weltetia.app.reader.main.R;
import com.weltetia.app.reader.main.ReaderApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The main screen: reached from the start, its tabs, the tab the extras pick, the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @BeforeClass
    public static void server() throws Exception {
        ApiStubServer.shared();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static JdMainActivity open(Intent intent) throws InterruptedException {
        JdMainActivity main = Robolectric.buildActivity(JdMainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    static String shown(JdMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) return fragment.getClass().getSimpleName();
        }
        return null;
    }

    @Test
    public void startReachesTheShelfTabAndASecondStartSkipsGuideAndConsent() throws Exception {
        assertEquals(ReaderApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity first = AppStart.launch();
        assertEquals(Arrays.asList(JdLogoActivity.class, VersionGuideActivity.class, JdMainActivity.class), AppStart.screens);
        assertEquals("BookShelfFragment", shown((JdMainActivity) first));
        ShadowDialog.reset();
        AppStart.launch();
        assertEquals(Arrays.asList(JdLogoActivity.class, JdMainActivity.class), AppStart.screens);
        assertNull("the consent is kept", ShadowDialog.getLatestDialog());
    }

    @Test
    public void tableIndexPicksTheTabAndATapShowsTheNextTabsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JdMainActivity.class).putExtra("tableIndex", 2);
        JdMainActivity main = open(intent);
        LinearLayout bar = main.findViewById(R.id.main_tab_bar);
        assertEquals(4, bar.getChildCount());
        assertEquals(2, main.getCurrentTabIndex());
        assertEquals("BookAudioFragment", shown(main));
        bar.getChildAt(1).performClick();
        idle();
        assertEquals(1, main.getCurrentTabIndex());
        assertEquals("BookStoreFragment", shown(main));
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(2).isSelected());
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyWhenTheServerHasANewerVersion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JdMainActivity.class).putExtra("firstStartUp", true);
        open(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        JsonObject latest = ApiStubServer.shared().data().object("appVersion");
        latest.addProperty("versionCode", 99);
        try {
            open(intent);
        } finally {
            latest.addProperty("versionCode", 1);
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
