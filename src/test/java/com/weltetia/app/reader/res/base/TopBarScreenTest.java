package com.weltetia.app.reader.res.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weltetia.app.reader.plugin.activity.JdReaderPluginActivity;
import com.weltetia.app.reader.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen built on BaseActivity with the shared CommonTopBarView (through BaseTopBarActivity). */
@RunWith(RobolectricTestRunner.class)
public class TopBarScreenTest {

    @Test
    public void screenOpensWithItsTitleAndTheBackArrowClosesIt() {
        JdReaderPluginActivity screen = Robolectric.buildActivity(JdReaderPluginActivity.class).setup().get();
        TextView title = screen.getTopBar().findViewById(R.id.title);
        assertEquals("插件管理", title.getText().toString());
        assertTrue(title.isShown());

        screen.getTopBar().findViewById(R.id.leftImage).performClick();
        assertTrue("the back arrow closes the screen", screen.isFinishing());
    }
}
