// Part of the API server stand-in: the dictionary service (exact word lookup in data.json's dictionary).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DictApi {
    private DictApi() {
    }

    static void register(ApiStubServer s) {
        // ApiUrls.dictSearchUrl (keyword as a parameter or header): every sense of that word, in
        // the shape GetJdDictAction reads.
        s.route("GET", "/jdread/api/dict/search", c -> {
            String keyword = c.param("keyword", c.header("keyword"));
            JsonArray senses = new JsonArray();
            int sequence = 0;
            for (JsonElement e : c.server.data().list("dictionary")) {
                JsonObject entry = e.getAsJsonObject();
                sequence++;
                String word = entry.get("word").getAsString();
                if (keyword == null || !word.equalsIgnoreCase(keyword.trim())) {
                    continue;
                }
                JsonObject keyWord = new JsonObject();
                keyWord.addProperty("text", word);
                keyWord.addProperty("wordage", word.length());
                JsonObject analysis = new JsonObject();
                analysis.add("pronounce", entry.get("pronounce"));
                analysis.add("explain_group", entry.get("explain"));
                JsonObject sense = new JsonObject();
                sense.addProperty("sequence", String.valueOf(sequence));
                sense.add("key_word", keyWord);
                sense.addProperty("full_text", word + " [" + entry.get("pronounce").getAsString() + "] "
                        + entry.get("explain").getAsString());
                sense.add("analysis", analysis);
                senses.add(sense);
            }
            return Reply.ok(senses);
        });
    }
}
