package com.weltetia.app.reader.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.jd.app.reader.bookstore.entity.BSRankingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void answerRoundTripsThroughTheEntity() {
        String answer = "{\"result_code\":0,\"data\":[{\"type\":1,\"name\":\"出版<榜>\"},{\"type\":2,\"name\":\"网文\"}]}";
        BSRankingEntity entity = JsonUtils.fromJson(answer, BSRankingEntity.class);
        assertEquals(2, entity.getData().size());
        assertEquals("出版<榜>", entity.getData().get(0).getName());

        String json = JsonUtils.toJson(entity);
        assertTrue(json, json.contains("\"result_code\":0") && json.contains("出版<榜>"));
        BSRankingEntity again = JsonUtils.fromJson(json, BSRankingEntity.class);
        assertEquals(2, again.getData().get(1).getType());

        List<BSRankingEntity.Data> list = JsonUtils.fromJson(JsonUtils.toJson(entity.getData()),
                new TypeToken<List<BSRankingEntity.Data>>() {});
        assertEquals("网文", list.get(1).getName());
    }

    @Test
    public void emptyOrMalformedInputGivesNull() {
        assertNull(JsonUtils.fromJson("", BSRankingEntity.class));
        assertNull(JsonUtils.fromJson(null, BSRankingEntity.class));
        assertNull(JsonUtils.fromJson("{\"result_code\":", BSRankingEntity.class));
        assertNull(JsonUtils.fromJson("{\"result_code\":\"x\"}", BSRankingEntity.class));
        assertNull(JsonUtils.toJson(null));
    }
}
