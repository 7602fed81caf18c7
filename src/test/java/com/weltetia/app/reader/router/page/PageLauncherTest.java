package com.weltetia.app.reader.router.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jd.app.reader.bookstore.sort.BSSortActivity;
import com.jd.app.reader.bookstore.sort.BSSortFragment;
import com.weltetia.app.reader.apistub.ApiStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens and fragments opened through the route tables the app registers (ReaderApplication). */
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
        extras.putInt("tagSortPageIndex", 2);
        ActivityLauncher.startActivity(app, ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY, extras);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BSSortActivity.class.getName(), intent.getComponent().getClassName());
        BSSortActivity screen = Robolectric.buildActivity(BSSortActivity.class, intent).setup().get();
        Fragment hosted = screen.getSupportFragmentManager().findFragmentByTag("booksort");
        assertEquals(2, hosted.getArguments().getInt("tagSortPageIndex"));
    }

    @Test
    public void fragmentIsMadeByItsRouteWithTheArguments() {
        Bundle args = new Bundle();
        args.putBoolean("hideSearchBar", true);
        Fragment fragment = FragmentLauncher.getFragment(FragmentTag.JD_SORT_FRAGMENT, args);
        assertTrue(fragment instanceof BSSortFragment);
        assertTrue(fragment.getArguments().getBoolean("hideSearchBar"));
    }
}
