// Part of the API server stand-in: the dictionary service (exact word lookup in data.json's dictionary) and the offline dictionary pack built from the same words.
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
                analysis.add("explain_group", explainGroup(entry));
                JsonObject sense = new JsonObject();
                sense.addProperty("sequence", String.valueOf(sequence));
                sense.add("key_word", keyWord);
                sense.addProperty("full_text", fullText(entry));
                sense.add("analysis", analysis);
                senses.add(sense);
            }
            return Reply.ok(senses);
        });
    }

    /** A sense's meanings as the reader's word panel reads them: a list of {Explain, Example}. */
    private static JsonArray explainGroup(JsonObject entry) {
        JsonObject meaning = new JsonObject();
        meaning.add("Explain", entry.get("explain"));
        if (entry.has("example")) {
            meaning.add("Example", entry.get("example"));
        }
        JsonArray group = new JsonArray();
        group.add(meaning);
        return group;
    }

    private static String fullText(JsonObject entry) {
        return entry.get("word").getAsString() + " [" + entry.get("pronounce").getAsString() + "] " + entry.get("explain").getAsString();
    }

    private static File pack;

    /**
     * "/files/plugins/dict-<version>.plugin": the offline dictionary pack as the app unpacks it
     * (DownLoadPluginAction.installDictPlugin, GetJdDictAction.searchLocal): key_id.txt first (the
     * plugin list gives its md5), index.txt (line n is the word of row n) and dict.db (the app's
     * JDDictionary table, schema version 1), all from data.json's dictionary. Written once per run.
     */
    static synchronized File pack(String dataPath) throws Exception {
        if (pack != null) {
            return pack;
        }
        File dir = Files.createTempDirectory("apistub-dict").toFile();
        File db = new File(dir, "dict.db");
        StringBuilder index = new StringBuilder();
        try (Connection sql = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getPath(), new java.util.Properties())) {
            try (Statement create = sql.createStatement()) {
                create.execute("CREATE TABLE \"JDDictionary\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SEQUENCE\" TEXT,\"KEY_WORD\" TEXT,"
                        + "\"WORDAGE\" INTEGER NOT NULL ,\"FULL_TEXT\" TEXT,\"PRONOUNCE\" TEXT,\"EXPLAIN_GROUP\" TEXT)");
                create.execute("PRAGMA user_version = 1");
            }
            int id = 0;
            for (JsonElement e : StubData.load().list("dictionary")) {
                JsonObject entry = e.getAsJsonObject();
                String word = entry.get("word").getAsString();
                try (PreparedStatement insert = sql.prepareStatement("INSERT INTO \"JDDictionary\" VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                    insert.setInt(1, ++id);
                    insert.setString(2, String.valueOf(id));
                    insert.setString(3, word);
                    insert.setInt(4, word.length());
                    insert.setString(5, fullText(entry));
                    insert.setString(6, entry.get("pronounce").getAsString());
                    insert.setString(7, explainGroup(entry).toString());
                    insert.executeUpdate();
                }
                index.append(word).append('\n');
            }
        }
        File out = new File(dir, dataPath.substring(dataPath.lastIndexOf('/') + 1));
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out.toPath()))) {
            zip.putNextEntry(new ZipEntry("key_id.txt"));
            zip.write(("dictionary pack " + out.getName() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("index.txt"));
            zip.write(index.toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("dict.db"));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.closeEntry();
        }
        db.delete();
        out.deleteOnExit();
        dir.deleteOnExit();
        return pack = out;
    }
}
