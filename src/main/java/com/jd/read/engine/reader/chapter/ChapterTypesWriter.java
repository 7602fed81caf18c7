package com.jd.read.engine.reader.chapter;

import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The kind of each catalogue entry of a book written on the device, kept in the book file beside
 * the catalogue: a JSON array of {id, type, level} with type 0 for a volume and 1 for a chapter.
 */
class ChapterTypesWriter {

    static String getChapterTypesFileName() {
        return "OPS/chapter_types.json";
    }

    static String buildChapterTypes(List<? extends ChapterInfo> chapters) {
        JSONArray array = new JSONArray();
        try {
            for (ChapterInfo chapter : chapters) {
                JSONObject item = new JSONObject();
                item.put("id", chapter.getChapterId());
                item.put("type", chapter instanceof NetNovelChapter
                        ? ((NetNovelChapter) chapter).getType() : NetNovelChapter.TYPE_CHAPTER);
                item.put("level", chapter.getLevel());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
