// Part of the API server stand-in: shelf and sync (shelf, folders, reading data, markers, documents).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ShelfApi {
    private static final String API = "/jdread/api/";

    private ShelfApi() {
    }

    /** The shelf part adds its routes here (ApiUrls bookshelf*, *SyncUrl, user/myebooks, user/recent). */
    static void register(ApiStubServer s) {
        // ApiUrls.USER_MY_EBOOKS_QUERY_URL: a page of the user's books of one kind (headers
        // search_type 1 e-books, 2 net novels, 3 imported documents, 4 audio, 8 comics; search_key;
        // page, size), with the count of each kind.
        s.route("GET", API + "user/myebooks/query", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            return Reply.ok(myBooks(c, false));
        });

        // ApiUrls.userDelBooksUrl: the same for the books the user deleted.
        s.route("GET", API + "user/delbooks", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            return Reply.ok(myBooks(c, true));
        });

        // ApiUrls.userMyEbooksUrl: {"ebook_id", "delete": 1 deletes, 0 gets back, 2 deletes for
        // good (only a deleted book), "import": 1 for a document}. Kept.
        s.route("POST", API + "user/myebooks", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject body = c.json();
            if (!body.has("ebook_id") || !body.has("delete")) {
                return Reply.fail(6, "missing parameter");
            }
            long id = body.get("ebook_id").getAsLong();
            boolean document = body.has("import") && body.get("import").getAsInt() == 1;
            int delete = body.get("delete").getAsInt();
            synchronized (c.server.data()) {
                JsonArray shelf = shelf(c, pin);
                for (int i = 0; i < shelf.size(); i++) {
                    JsonObject entry = shelf.get(i).getAsJsonObject();
                    if (id(entry, document) != id) {
                        continue;
                    }
                    boolean deleted = entry.has("deleted") && entry.get("deleted").getAsBoolean();
                    if (delete == 2) {
                        if (!deleted) {
                            return Reply.fail(8, "the book is not deleted");
                        }
                        shelf.remove(i);
                    } else {
                        entry.addProperty("deleted", delete == 1);
                    }
                    return Reply.ok(null);
                }
            }
            return Reply.fail(8, "no such book on the shelf: " + id);
        });

        // ApiUrls.BOOKSHELF_SORT_URL, read: the order the user last reported, with its time.
        s.route("GET", API + "bookshelf/sort", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonElement sort = c.server.data().object("shelfSorts").get(c.pin());
            return Reply.ok(sort == null ? null : sort.deepCopy());
        });

        // ApiUrls.BOOKSHELF_SORT_URL, write: {"book_ids": [{"ebook_id"} or {"document_id"}],
        // "action_time"}; an older report than the kept one is refused.
        s.route("POST", API + "bookshelf/sort", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject body = c.json();
            if (!body.has("book_ids") || !body.get("book_ids").isJsonArray() || !body.has("action_time")) {
                return Reply.fail(6, "missing parameter");
            }
            synchronized (c.server.data()) {
                JsonObject sorts = c.server.data().object("shelfSorts");
                JsonElement kept = sorts.get(c.pin());
                if (kept != null && kept.getAsJsonObject().get("action_time").getAsLong() > body.get("action_time").getAsLong()) {
                    return Reply.fail(1, "a newer order is kept");
                }
                JsonObject sort = new JsonObject();
                sort.add("book_ids", body.get("book_ids"));
                sort.add("action_time", body.get("action_time"));
                sorts.add(c.pin(), sort);
            }
            return Reply.ok(null);
        });

        // ApiUrls.bookshelfOperationInfoUrl: the days in a row the user read up to today (or
        // yesterday) and whether the user signed in today, from the kept days.
        s.route("GET", API + "bookshelf/operation/info", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray readDays = userList(c, "readDays", c.pin());
            JsonArray signDays = userList(c, "signDays", c.pin());
            long day = 24L * 3600 * 1000;
            long now = System.currentTimeMillis();
            int serial = 0;
            long d = contains(readDays, date(now)) ? now : now - day;
            while (contains(readDays, date(d))) {
                serial++;
                d -= day;
            }
            JsonObject data = new JsonObject();
            data.addProperty("serial_read_days", serial);
            data.addProperty("today_sign", contains(signDays, date(now)));
            return Reply.ok(data);
        });

        // ApiUrls.bookshelfEbookUpdateUrl: [{"ebook_id", "download_time"}] -> whether the book's
        // file is newer than the download.
        s.route("POST", API + "bookshelf/ebook/update", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array(c)) {
                JsonObject one = e.getAsJsonObject();
                long id = one.get("ebook_id").getAsLong();
                JsonObject book = c.server.data().book(id);
                File file = book == null || !book.has("file") ? null : FileApi.file(book.get("file").getAsString());
                JsonObject answer = new JsonObject();
                answer.addProperty("ebook_id", id);
                answer.addProperty("need_update", file != null && file.lastModified() > one.get("download_time").getAsLong());
                out.add(answer);
            }
            return Reply.ok(out);
        });

        // ApiUrls.bookshelfReadInfoUrl: [{"ebook_id" or "document_id"}] -> the user's reading time
        // of each (kept as readInfo[pin][id] = {read_length seconds, read_time}) and whether the
        // book can still go in the cart (a paid book not bought).
        s.route("POST", API + "bookshelf/read/info", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject mine = c.server.data().object("readInfo").has(c.pin())
                    ? c.server.data().object("readInfo").getAsJsonObject(c.pin()) : new JsonObject();
            JsonArray out = new JsonArray();
            for (JsonElement e : array(c)) {
                JsonObject one = e.getAsJsonObject();
                boolean document = !one.has("ebook_id");
                long id = one.get(document ? "document_id" : "ebook_id").getAsLong();
                JsonObject info = mine.has(String.valueOf(id)) ? mine.getAsJsonObject(String.valueOf(id)) : new JsonObject();
                JsonObject book = document ? null : c.server.data().book(id);
                JsonObject answer = new JsonObject();
                answer.addProperty(document ? "document_id" : "ebook_id", id);
                answer.addProperty("read_length", info.has("read_length") ? info.get("read_length").getAsLong() : 0);
                answer.add("read_time", info.get("read_time"));
                answer.addProperty("can_add_cart", book != null && !book.get("free").getAsBoolean()
                        && !c.server.data().isBought(c.pin(), id));
                out.add(answer);
            }
            return Reply.ok(out);
        });

        s.route("POST", API + "bookshelf/folder/sync", ShelfApi::syncFolders);
        s.route("POST", API + "bookshelf/book/sync", ShelfApi::syncBooks);
        s.route("POST", API + "marker/sync", ShelfApi::syncMarkers);

        // ApiUrls.documentSyncUrl: [{"name", "sign", "entity_type", "author", "size", ...}] registers
        // the user's imported documents; the same sign keeps its id. Answers [{"id", "sign"}].
        s.route("POST", API + "document/sync", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray out = new JsonArray();
            synchronized (c.server.data()) {
                JsonArray registered = userArray(c, "registeredDocuments", pin);
                for (JsonElement e : array(c)) {
                    JsonObject document = e.getAsJsonObject();
                    if (!document.has("sign")) {
                        continue;
                    }
                    JsonObject kept = findBy(registered, "sign", document.get("sign"));
                    if (kept == null) {
                        kept = document.deepCopy();
                        kept.remove("img_str");
                        kept.addProperty("id", c.server.data().nextId());
                        registered.add(kept);
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("id", kept.get("id"));
                    answer.add("sign", kept.get("sign"));
                    out.add(answer);
                }
            }
            return Reply.ok(out);
        });

        // ApiUrls.ebookUpdateRemindUrl: whether the user is reminded of a serial's new chapters
        // (GET, ebook_id) and turning that on or off (POST {"ebook_id", "remind"}). Kept.
        s.route("GET", API + "ebook/update/remind", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject data = new JsonObject();
            data.addProperty("remind", contains(userList(c, "reminders", c.pin()), c.param("ebook_id", c.header("ebook_id"))));
            return Reply.ok(data);
        });
        s.route("POST", API + "ebook/update/remind", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject body = c.json();
            if (!body.has("ebook_id") || !body.has("remind")) {
                return Reply.fail(6, "missing parameter");
            }
            synchronized (c.server.data()) {
                JsonArray reminders = userArray(c, "reminders", c.pin());
                String id = body.get("ebook_id").getAsString();
                for (int i = reminders.size() - 1; i >= 0; i--) {
                    if (id.equals(reminders.get(i).getAsString())) {
                        reminders.remove(i);
                    }
                }
                if (body.get("remind").getAsBoolean()) {
                    reminders.add(id);
                }
            }
            return Reply.ok(null);
        });

        // ApiUrls.readingDataSyncUrl: [{"ebook_id" or "document_id", "length" s, "end_time" s, ...}]
        // adds each session to the user's reading time of that book and marks its day as read.
        s.route("POST", API + "readingdata/sync", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            synchronized (c.server.data()) {
                JsonObject all = c.server.data().object("readInfo");
                if (!all.has(pin)) {
                    all.add(pin, new JsonObject());
                }
                for (JsonElement e : array(c)) {
                    JsonObject session = e.getAsJsonObject();
                    String id = session.get(session.has("ebook_id") ? "ebook_id" : "document_id").getAsString();
                    JsonObject info = all.getAsJsonObject(pin).has(id) ? all.getAsJsonObject(pin).getAsJsonObject(id) : new JsonObject();
                    long length = info.has("read_length") ? info.get("read_length").getAsLong() : 0;
                    info.addProperty("read_length", length + session.get("length").getAsLong());
                    long end = session.get("end_time").getAsLong() * 1000;
                    info.addProperty("read_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(end)));
                    all.getAsJsonObject(pin).add(id, info);
                    JsonArray days = userArray(c, "readDays", pin);
                    if (!contains(days, date(end))) {
                        days.add(date(end));
                    }
                }
            }
            return Reply.ok(null);
        });

        // ApiUrls.documentCloudCheckUrl: [{"id"}] -> whether the user's document is in the cloud
        // (documents[pin]: {"id", "file"}) and its download URL.
        s.route("POST", API + "document/cloud/check", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray documents = userList(c, "documents", c.pin());
            JsonArray out = new JsonArray();
            for (JsonElement e : array(c)) {
                long id = e.getAsJsonObject().get("id").getAsLong();
                JsonObject answer = new JsonObject();
                answer.addProperty("id", id);
                answer.addProperty("uploaded", false);
                for (JsonElement d : documents) {
                    if (d.getAsJsonObject().get("id").getAsLong() == id) {
                        answer.addProperty("uploaded", true);
                        answer.addProperty("url", c.url(d.getAsJsonObject().get("file").getAsString()));
                    }
                }
                out.add(answer);
            }
            return Reply.ok(out);
        });
    }

    /**
     * ApiUrls.bookshelfFolderSyncUrl: {"version", "items": [{"action" 0 new, 1 rename, 2 delete,
     * "name", "fid", "local_id"}]} applies the changes to the user's folders, each under a new
     * version, and answers every folder changed after the version sent.
     */
    private static Reply syncFolders(Call c) {
        String pin = c.pin();
        if (pin == null) {
            return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
        }
        JsonObject body = c.json();
        long since = body.has("version") ? body.get("version").getAsLong() : 0;
        synchronized (c.server.data()) {
            JsonArray folders = userArray(c, "shelfFolders", pin);
            for (JsonElement e : body.has("items") ? body.getAsJsonArray("items") : new JsonArray()) {
                JsonObject change = e.getAsJsonObject();
                int action = change.get("action").getAsInt();
                JsonObject folder = action == 0 ? null : findBy(folders, "fid", change.get("fid"));
                if (action == 0) {
                    folder = new JsonObject();
                    folder.addProperty("fid", String.valueOf(c.server.data().nextId()));
                    folder.add("local_id", change.get("local_id"));
                    folders.add(folder);
                } else if (folder == null) {
                    continue;
                }
                if (change.has("name") && action != 2) {
                    folder.add("name", change.get("name"));
                }
                folder.addProperty("action", action);
                folder.addProperty("version", nextVersion(c, pin, "folders"));
            }
            return Reply.ok(changes(c, folders, since, pin, "folders"));
        }
    }

    /**
     * ApiUrls.bookshelfBookSyncUrl: {"version", "items": [{"action" 0 add, 1 move, 2 remove,
     * "ebook_id" or "document_id", "fid", "name"}]} applies the changes to the user's shelf, each
     * under a new version, and answers every shelf book changed after the version sent, with what
     * the app stores of it.
     */
    private static Reply syncBooks(Call c) throws Exception {
        String pin = c.pin();
        if (pin == null) {
            return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
        }
        JsonObject body = c.json();
        long since = body.has("version") ? body.get("version").getAsLong() : 0;
        long own = Long.MAX_VALUE;
        synchronized (c.server.data()) {
            JsonArray shelf = shelf(c, pin);
            for (JsonElement e : body.has("items") ? body.getAsJsonArray("items") : new JsonArray()) {
                JsonObject change = e.getAsJsonObject();
                int action = change.get("action").getAsInt();
                boolean document = !change.has("ebook_id") || (action != 2 && change.has("document_id"));
                long id = change.get(document ? "document_id" : "ebook_id").getAsLong();
                JsonObject entry = null;
                for (JsonElement x : shelf) {
                    if (id(x.getAsJsonObject(), false) == id || id(x.getAsJsonObject(), true) == id) {
                        entry = x.getAsJsonObject();
                    }
                }
                if (entry == null) {
                    if (action == 2 || (!document && c.server.data().book(id) == null)) {
                        continue;
                    }
                    entry = new JsonObject();
                    entry.addProperty(document ? "documentId" : "ebookId", id);
                    entry.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                    if (document) {
                        entry.add("name", change.get("name"));
                    }
                    shelf.add(entry);
                }
                entry.addProperty("onShelf", action != 2);
                entry.addProperty("folder", change.has("fid") ? change.get("fid").getAsString() : "");
                entry.addProperty("action", action);
                entry.addProperty("version", nextVersion(c, pin, "books"));
                own = Math.min(own, entry.get("version").getAsLong());
            }
            JsonObject data = changes(c, shelf, since, pin, "books");
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("items")) {
                // the sender's own changes of this call are not sent back to it
                if (e.getAsJsonObject().has("version") && e.getAsJsonObject().get("version").getAsLong() >= own) {
                    continue;
                }
                items.add(syncedBook(c, e.getAsJsonObject()));
            }
            data.add("items", items);
            return Reply.ok(data);
        }
    }

    /**
     * ApiUrls.markerSyncUrl: [{"version", "format", "ebook_id" or "import_book_id", "list": [{"id",
     * "action" create or delete, "data_type" 0 reading position or 1 bookmark, position fields}]}]
     * keeps each book's marks (one position per book; a create with a known id rewrites that mark),
     * each change under a new version, and answers per book its marks changed after the version sent.
     */
    private static Reply syncMarkers(Call c) {
        String pin = c.pin();
        if (pin == null) {
            return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
        }
        JsonArray out = new JsonArray();
        synchronized (c.server.data()) {
            JsonArray marks = userArray(c, "markers", pin);
            for (JsonElement e : array(c)) {
                JsonObject book = e.getAsJsonObject();
                String key = book.has("ebook_id") ? "ebook_id" : "import_book_id";
                String bookId = book.get(key).getAsString();
                long since = book.has("version") ? book.get("version").getAsLong() : 0;
                for (JsonElement m : book.has("list") ? book.getAsJsonArray("list") : new JsonArray()) {
                    JsonObject change = m.getAsJsonObject();
                    JsonObject mark = change.has("id") ? findBy(marks, "id", change.get("id")) : null;
                    if (mark == null && "create".equals(str(change, "action")) && change.has("data_type")
                            && change.get("data_type").getAsInt() == 0) {
                        for (JsonElement x : marks) {
                            JsonObject o = x.getAsJsonObject();
                            if (bookId.equals(str(o, key)) && o.get("data_type").getAsInt() == 0) {
                                mark = o;
                            }
                        }
                    }
                    if (mark == null) {
                        if (!"create".equals(str(change, "action"))) {
                            continue;
                        }
                        mark = new JsonObject();
                        mark.addProperty("id", c.server.data().nextId());
                        mark.addProperty(key, bookId);
                        marks.add(mark);
                    }
                    for (java.util.Map.Entry<String, JsonElement> f : change.entrySet()) {
                        if (!"id".equals(f.getKey()) && !"force".equals(f.getKey())) {
                            mark.add(f.getKey(), f.getValue());
                        }
                    }
                    mark.addProperty("version", nextVersion(c, pin, "markers"));
                }
                JsonArray list = new JsonArray();
                long version = since;
                for (JsonElement x : marks) {
                    JsonObject o = x.getAsJsonObject();
                    if (bookId.equals(str(o, key)) && o.get("version").getAsLong() > since) {
                        JsonObject copy = o.deepCopy();
                        copy.remove("version");
                        list.add(copy);
                        version = Math.max(version, o.get("version").getAsLong());
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("version", version);
                answer.add(key, book.get(key));
                answer.add("format", book.get("format"));
                answer.add("list", list);
                out.add(answer);
            }
        }
        return Reply.ok(out);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A changed shelf entry as the sync answers it. */
    private static JsonObject syncedBook(Call c, JsonObject entry) throws Exception {
        JsonObject out = new JsonObject();
        out.add("action", entry.get("action"));
        out.addProperty("fid", entry.has("folder") ? entry.get("folder").getAsString() : "");
        if (entry.has("documentId")) {
            out.add("document_id", entry.get("documentId"));
            out.add("name", entry.get("name"));
            return out;
        }
        JsonObject item = item(c, entry);
        out.add("ebook_id", entry.get("ebookId"));
        if (item != null) {
            out.add("name", item.get("name"));
            out.add("author", item.get("author"));
            out.add("format", item.get("fileFormat"));
            out.add("image_url", item.get("imageUrl"));
            out.add("large_image_url", item.get("largeImageUrl"));
            out.add("file_size", item.get("fileSize"));
            out.add("word_count", item.get("wordCount"));
            out.add("can_chapter_download", item.get("canChapterDownload"));
            out.addProperty("buy_type", item.get("canChapterDownload").getAsBoolean() ? 2 : 1);
        }
        return out;
    }

    /** The records changed after since, oldest first, and the user's current version of that kind. */
    private static JsonObject changes(Call c, JsonArray records, long since, String pin, String kind) {
        JsonArray items = new JsonArray();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("version") && r.get("version").getAsLong() > since) {
                items.add(r.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("version", version(c, pin, kind));
        data.addProperty("has_more_data", false);
        return data;
    }

    private static long version(Call c, String pin, String kind) {
        JsonObject versions = c.server.data().object("shelfVersions");
        JsonElement mine = versions.get(pin);
        return mine != null && mine.getAsJsonObject().has(kind) ? mine.getAsJsonObject().get(kind).getAsLong() : 0;
    }

    private static long nextVersion(Call c, String pin, String kind) {
        JsonObject versions = c.server.data().object("shelfVersions");
        if (!versions.has(pin)) {
            versions.add(pin, new JsonObject());
        }
        long next = version(c, pin, kind) + 1;
        versions.getAsJsonObject(pin).addProperty(kind, next);
        return next;
    }

    private static JsonObject findBy(JsonArray list, String key, JsonElement value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value != null && v.getAsString().equals(value.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray userArray(Call c, String name, String pin) {
        JsonObject all = c.server.data().object(name);
        if (!all.has(pin)) {
            all.add(pin, new JsonArray());
        }
        return all.getAsJsonArray(pin);
    }

    /** The user's shelf (or deleted) books of the asked kind and keyword, one page of them. */
    private static JsonObject myBooks(Call c, boolean deleted) throws Exception {
        int type = header(c, "search_type", 1);
        String key = c.header("search_key");
        int page = Math.max(1, header(c, "page", 1));
        int size = Math.max(1, header(c, "size", 20));
        JsonArray matches = new JsonArray();
        int[] totals = new int[9];
        synchronized (c.server.data()) {
            for (JsonElement e : shelf(c, c.pin())) {
                JsonObject entry = e.getAsJsonObject();
                if ((entry.has("deleted") && entry.get("deleted").getAsBoolean()) != deleted) {
                    continue;
                }
                JsonObject item = item(c, entry);
                if (item == null) {
                    continue;
                }
                String name = item.get("name").getAsString();
                if (key != null && !key.isEmpty() && !name.contains(key) && !item.get("author").getAsString().contains(key)) {
                    continue;
                }
                int kind = item.remove("searchType").getAsInt();
                totals[kind]++;
                if (kind == type) {
                    matches.add(item);
                }
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matches.size(), page * size); i++) {
            items.add(matches.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", matches.size());
        data.addProperty("publishTotal", totals[1]);
        data.addProperty("netTotal", totals[2]);
        data.addProperty("importTotal", totals[3]);
        data.addProperty("audioTotal", totals[4]);
        data.addProperty("comicTotal", totals[8]);
        return data;
    }

    /** A shelf entry as a My books item (with its search type), from the catalogue or the user's documents. */
    static JsonObject item(Call c, JsonObject entry) throws Exception {
        JsonObject item = new JsonObject();
        if (entry.has("documentId")) {
            item.addProperty("searchType", 3);
            item.add("documentId", entry.get("documentId"));
            item.add("name", entry.get("name"));
            item.addProperty("author", entry.has("author") ? entry.get("author").getAsString() : "");
            item.add("fileFormat", entry.get("format"));
            item.addProperty("userProductType", 4);
            return item;
        }
        long id = entry.get("ebookId").getAsLong();
        JsonObject book = c.server.data().book(id);
        if (book == null) {
            return null;
        }
        String kind = DetailApi.kind(book);
        item.addProperty("searchType", "net".equals(kind) ? 2 : "audio".equals(kind) ? 4 : "comic".equals(kind) ? 8 : 1);
        item.addProperty("ebookId", id);
        item.add("name", book.get("name"));
        item.add("author", book.get("author"));
        item.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
        item.addProperty("largeImageUrl", c.url(book.get("imageUrl").getAsString()));
        item.addProperty("fileFormat", DetailApi.format(book));
        File file = book.has("file") ? FileApi.file(book.get("file").getAsString()) : null;
        item.addProperty("fileSize", file == null ? 0 : file.length() / 1024.0 / 1024.0);
        item.addProperty("wordCount", book.has("wordCount") ? book.get("wordCount").getAsLong() : 0);
        item.addProperty("canChapterDownload", "net".equals(kind));
        JsonObject cat = c.server.data().find("categories", "catId", book.get("catId").getAsInt());
        item.add("categorySecond", cat == null ? null : cat.get("name"));
        boolean bought = c.server.data().isBought(c.pin(), id);
        item.addProperty("userProductType", bought ? 1 : book.get("free").getAsBoolean() ? 6 : 2);
        item.addProperty("status", 1);
        return item;
    }

    private static long id(JsonObject entry, boolean document) {
        JsonElement e = entry.get(document ? "documentId" : "ebookId");
        return e == null ? -1 : e.getAsLong();
    }

    private static JsonArray shelf(Call c, String pin) {
        JsonObject shelves = c.server.data().object("shelves");
        if (!shelves.has(pin)) {
            shelves.add(pin, new JsonArray());
        }
        return shelves.getAsJsonArray(pin);
    }

    private static JsonArray userList(Call c, String name, String pin) {
        JsonElement e = c.server.data().object(name).get(pin);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray array(Call c) {
        try {
            JsonElement e = new JsonParser().parse(c.body());
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static int header(Call c, String name, int fallback) {
        String v = c.header(name);
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
    }
}
