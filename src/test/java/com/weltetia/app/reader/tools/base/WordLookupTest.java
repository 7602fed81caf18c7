package com.weltetia.app.reader.tools.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.data.database.manager.JdDictData;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jd.read.engine.ReadAloudTest;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.jni.PageMargins;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.epub.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Looking a word up as the reader's word panel does, through the application's dictionary engine
 * (installed at start with the manifest's company id): a word in dict.db answers its meaning, an
 * unknown word answers a message without one; and a word selected in a book shows its meaning.
 */
@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStubServer.shared();
    }

    @Test
    public void wordSelectedInABookShowsItsMeaning() throws Exception {
        EngineReaderActivity reader = ReadAloudTest.open(ReadAloudTest.epub(tmp.getRoot(), "path leads home."));
        View page = ((ViewGroup) reader.findViewById(R.id.read_view_layout)).getChildAt(0);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // A long press on the first letter and a drag to the fourth (Robolectric measures each one pixel wide).
        PageMargins margins = reader.getReadViewManager().getDocView().getPageMargins();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, margins.left + 0.5f, margins.top + 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, margins.left + 3.5f, margins.top + 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, margins.left + 3.5f, margins.top + 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ReadAloudTest.tap(reader.findViewById(R.id.note_new_dictionary_text));
        View means = reader.findViewById(R.id.reader_note_menu_dict_content);
        ReadAloudTest.await("meaning shown", () -> AppStart.texts(means).contains("n. 小路；路线"));
    }

    @Test
    public void knownWordAnswersItsMeaningUnknownWordNone() throws Exception {
        BaseApplication app = BaseApplication.getBaseApplication();
        Executors.newSingleThreadExecutor().submit(() -> new JdDictData(app)
                .insertData(new JDDictionary(null, "1", "lantern", 7, "lantern: a lamp in a case", "'læntən", ""))).get();
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);

        app.getmKsCibaEngine().startSearchWord("lantern", 0, answers::add);
        JSONObject found = new JSONObject(answers.poll(10, TimeUnit.SECONDS));
        assertEquals(1, found.getInt("status"));
        assertEquals("lantern: a lamp in a case",
                found.getJSONObject("message").getJSONObject("baseInfo").getString("translate_result"));

        app.getmKsCibaEngine().startSearchWord("zzyzx", 0, answers::add);
        JSONObject unknown = new JSONObject(answers.poll(10, TimeUnit.SECONDS));
        assertEquals(1, unknown.getInt("status"));
        assertFalse(unknown.getJSONObject("message").has("baseInfo"));
    }
}
