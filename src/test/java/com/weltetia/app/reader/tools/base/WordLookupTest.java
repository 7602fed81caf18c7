package com.weltetia.app.reader.tools.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.data.database.manager.JdDictData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Looking a word up as the reader's word panel does, through the application's dictionary engine:
 * a word in dict.db answers its meaning, an unknown word answers a message without one.
 */
@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {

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
