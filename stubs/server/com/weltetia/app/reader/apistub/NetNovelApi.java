// Part of the API server stand-in: serial (net novel) books, their catalogue and chapter downloads.
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class NetNovelApi {
    private NetNovelApi() {
    }

    static void register(ApiStubServer s) {
        // ApiUrls.downloadNetUrl + id (headers type "chapter"/"volume", ids a JSON array): the
        // chapters' text, enciphered under the key the app builds from the request's app, tm and
        // uuid (and the pin, enc_pin). A chapter neither free nor bought answers content_status 3
        // with only its opening line: it stays locked (pay answers unpaid).
        s.route("GET", "/jdread/api/download/net/{id}", c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            if (book == null || !"net".equals(DetailApi.kind(book))) {
                return Reply.fail(300, "no such serial book");
            }
            String ids = c.header("ids") != null ? c.header("ids") : c.param("ids", "[]");
            boolean volumes = "volume".equals(c.header("type"));
            String pin = c.pin();
            String app = c.param("app", "jdread-app");
            String key = "<KEY_PREFIX>" + app + LoginApi.md5((pin != null ? pin : "") + c.param("tm", "") + c.param("uuid", ""))
                    + (app.startsWith("tob") ? "<KEY_SUFFIX_TOB>" : "<KEY_SUFFIX>");
            boolean bought = c.server.data().isBought(pin, book.get("ebookId").getAsLong());
            JsonArray chapters = new JsonArray();
            JsonArray volumeList = new JsonArray();
            for (JsonElement id : new JsonParser().parse(ids).getAsJsonArray()) {
                if (volumes) {
                    JsonObject volume = volumes(book).get(id.getAsString());
                    if (volume != null) {
                        JsonObject v = new JsonObject();
                        v.add("volume_id", volume.get("volume_id"));
                        v.addProperty("content", AudioApi.encipher(volume.get("volume_name").getAsString(), key));
                        volumeList.add(v);
                    }
                    continue;
                }
                JsonObject ch = chapter(book, id.getAsString());
                if (ch == null) {
                    continue;
                }
                boolean open = bought || ch.get("free").getAsBoolean();
                String text = ch.has("text") ? ch.get("text").getAsString() : "";
                JsonObject item = new JsonObject();
                item.add("chapter_id", ch.get("chapterId"));
                item.addProperty("content_status", open ? 0 : 3);
                item.addProperty("content", AudioApi.encipher(open ? text : text.split("\n")[0], key));
                item.addProperty("jd_price", price(ch));
                chapters.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("chapter_list", chapters);
            data.add("volume_list", volumeList);
            data.addProperty("enc_pin", pin != null);
            data.addProperty("can_buy", !bought);
            data.addProperty("limit_free", false);
            return Reply.ok(data);
        });
    }

    /** ApiUrls.ebookCatalogV2Url + id for a serial book: its volumes and chapters, bought or free, snake_case. */
    static Reply catalog(Call c, JsonObject book) {
        boolean bought = c.server.data().isBought(c.pin(), book.get("ebookId").getAsLong());
        Map<String, JsonObject> volumes = volumes(book);
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("chapter_id", ch.get("chapterId"));
            item.add("chapter_name", ch.get("name"));
            item.addProperty("buy", bought);
            item.add("free", ch.get("free"));
            item.addProperty("try_type", 0);
            item.addProperty("jd_price", price(ch));
            volumes.get(ch.get("volumeId").getAsString()).getAsJsonArray("chapter_list").add(item);
        }
        JsonArray volumeList = new JsonArray();
        for (JsonObject volume : volumes.values()) {
            volumeList.add(volume);
        }
        JsonObject data = new JsonObject();
        data.add("ebook_id", book.get("ebookId"));
        data.addProperty("has_volume", true);
        data.add("volume_list", volumeList);
        data.addProperty("limit_free", false);
        data.addProperty("timestamp", System.currentTimeMillis());
        return Reply.ok(data);
    }

    /** The book's volumes in order, by id, each with an empty chapter_list. */
    private static Map<String, JsonObject> volumes(JsonObject book) {
        Map<String, JsonObject> volumes = new LinkedHashMap<>();
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            String id = ch.get("volumeId").getAsString();
            if (!volumes.containsKey(id)) {
                JsonObject volume = new JsonObject();
                volume.add("volume_id", ch.get("volumeId"));
                volume.add("volume_name", ch.get("volumeName"));
                volume.addProperty("volume_desc", "");
                volume.add("chapter_list", new JsonArray());
                volumes.put(id, volume);
            }
        }
        return volumes;
    }

    private static JsonObject chapter(JsonObject book, String id) {
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject().get("chapterId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The chapter's price in cents, as the app reads jd_price. */
    private static String price(JsonObject ch) {
        return String.valueOf(Math.round(ch.get("price").getAsDouble() * 100));
    }
}
