// Part of the API server stand-in: its data (data.json beside it), kept in memory with what the app writes.
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The catalogue, users and their cloud data, read once from data.json. Each server has its own copy,
 * so what one test writes is not seen by the next server. All access is synchronized on this.
 */
public final class StubData {
    static final String RESOURCE = "com/weltetia/app/reader/apistub/data.json";
    /** Where the data file and files/ folder sit in the project, for runs without them on the class path. */
    static final String SOURCE_DIR = "stubs/server/com/weltetia/app/reader/apistub";

    private final JsonObject root;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<Long>> bought = new HashMap<>();
    private long lastId;

    public StubData(JsonObject root) {
        this.root = root;
        lastId = System.currentTimeMillis() / 1000;
    }

    /** Reads data.json from the class path, else from the project folder (the working directory). */
    public static StubData load() {
        try (InputStream in = open()) {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new StubData(new JsonParser().parse(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("api stub: cannot read " + RESOURCE, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = StubData.class.getClassLoader().getResourceAsStream(RESOURCE);
        return in != null ? in : Files.newInputStream(new File(SOURCE_DIR, "data.json").toPath());
    }

    /** The folder of files the server hands out (books, plugins), beside data.json. */
    static File filesDir() {
        return new File(SOURCE_DIR, "files");
    }

    /** The whole tree, for a test that wants to change a value (the version offered, a price). */
    public synchronized JsonObject root() {
        return root;
    }

    /** A top-level list of the data ("books", "channels" ...); created empty when absent. */
    public synchronized JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** A top-level object of the data ("appVersion", "switches" ...); created empty when absent. */
    public synchronized JsonObject object(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** The first item of a list whose key holds the value (compared as text), or null. */
    public synchronized JsonObject find(String listName, String key, Object value) {
        for (JsonElement e : list(listName)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject user(String pin) {
        return find("users", "pin", pin);
    }

    public JsonObject book(long ebookId) {
        return find("books", "ebookId", ebookId);
    }

    /** A new id for something the app writes (a comment, a note ...). */
    public synchronized long nextId() {
        return ++lastId;
    }

    public synchronized String openSession(String pin) {
        if (user(pin) == null) {
            throw new IllegalArgumentException("no such user in data.json: " + pin);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, pin);
        return token;
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /** The user a session token belongs to, or null. */
    public synchronized JsonObject sessionUser(String token) {
        String pin = token == null ? null : sessions.get(token);
        return pin == null ? null : user(pin);
    }

    /** Reached only through {@link ApiStubServer#markBought}: no endpoint buys. */
    synchronized void markBought(String pin, long ebookId) {
        Set<Long> books = bought.get(pin);
        if (books == null) {
            books = new HashSet<>();
            bought.put(pin, books);
        }
        books.add(ebookId);
    }

    /** True when a test marked the book bought for this user; pay answers everything else unpaid. */
    public synchronized boolean isBought(String pin, long ebookId) {
        Set<Long> books = pin == null ? null : bought.get(pin);
        return books != null && books.contains(ebookId);
    }
}
