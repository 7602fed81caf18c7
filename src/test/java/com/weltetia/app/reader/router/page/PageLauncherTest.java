package com.weltetia.app.reader.router.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.reader.apistub.ApiStubServer;
import com.jd.app.reader.login.event.CampusSchoolListRequest;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.app.reader.bookshelf.ContentActivity;
import com.weltetia.app.reader.router.data.DispatchAndWait;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import com.weltetia.app.reader.plugin.activity.JdReaderPluginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens and fragments made through the route tables the app registers (ReaderApplication). */
@RunWith(RobolectricTestRunner.class)
public class PageLauncherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStubServer.shared();
    }

    @Test
    public void screenOpensByItsTagWithTheExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putLong("download_plugin_name_tag", 2);
        ActivityLauncher.startActivity(app, ActivityTag.JD_PLUGIN_ACTIVITY, extras);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JdReaderPluginActivity.class.getName(), intent.getComponent().getClassName());
        JdReaderPluginActivity screen = Robolectric.buildActivity(JdReaderPluginActivity.class, intent).setup().get();
        assertEquals(2, screen.getIntent().getLongExtra("download_plugin_name_tag", -1));
        assertTrue(screen.getWindow().getDecorView().isShown());
    }

    @Test
    public void mainScreenMakesItsFirstTabFragmentByRoute() {
        JdMainActivity main = Robolectric.buildActivity(JdMainActivity.class).setup().get();
        Object tab = main.getSupportFragmentManager().findFragmentByTag("/bookshelf/BookShelfFragment");
        assertTrue(String.valueOf(tab), tab instanceof BookShelfFragment);
        assertTrue(((BookShelfFragment) tab).isVisible());
    }

    /** The shelf's module screen registers its few tables: the app's other screens and actions are still found. */
    @Test
    public void aModuleScreenRegisteringItsTablesDropsNoneOfTheOthers() throws Exception {
        Robolectric.buildActivity(ContentActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        ActivityLauncher.startActivity(app, ActivityTag.JD_PLUGIN_ACTIVITY);
        assertEquals(JdReaderPluginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, DispatchAndWait.dispatch(new CampusSchoolListRequest())[1]);
    }
}
