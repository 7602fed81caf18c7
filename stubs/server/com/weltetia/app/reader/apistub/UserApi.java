// Part of the API server stand-in: the user and their notes (user info, profile, notes, reading history, messages, auto-buy, orders, DNS check).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class UserApi {
    private static final String API = "/jdread/api/";

    private UserApi() {
    }

    static void register(ApiStubServer s) {
        // ApiUrls.userInfoUrl / userProfileUrl: the signed-in user's profile; without a session
        // (the wskey or jdread_token cookie) the "not signed in" code.
        s.route("GET", API + "user/info", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject data = user.deepCopy();
            data.remove("password");
            data.addProperty("faceImgUrl", c.url(user.get("faceImgUrl").getAsString()));
            for (JsonElement team : data.getAsJsonArray("tobTeam")) {
                JsonObject t = team.getAsJsonObject();
                t.addProperty("logoSquare", c.url(t.get("logoSquare").getAsString()));
            }
            // VIP until the end of vipExpireDate (yyyy-MM-dd); an empty date is no VIP.
            String expire = user.has("vipExpireDate") ? user.get("vipExpireDate").getAsString() : "";
            long expireTime = expire.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expire).getTime() + 86400000L - 1;
            data.addProperty("vip", expireTime > System.currentTimeMillis());
            data.addProperty("vipExpireTime", expireTime);
            // Counted from the user's shelf as it stands now.
            JsonObject shelves = c.server.data().object("shelves");
            String pin = user.get("pin").getAsString();
            data.addProperty("readBooksCount", shelves.has(pin) ? shelves.getAsJsonArray(pin).size() : 0);
            // Counted from the user's notes (not deleted) and reviews as they stand now.
            data.addProperty("notesCount", notes(c, pin, 0).size());
            int comments = 0;
            for (JsonElement e : c.server.data().list("comments")) {
                comments += pin.equals(str(e.getAsJsonObject(), "pin")) ? 1 : 0;
            }
            data.addProperty("commentsCount", comments);
            data.addProperty("level", user.has("expLevel") ? user.get("expLevel").getAsInt() : 0);
            data.addProperty("readingTime", centre(c, pin).has("readingSeconds") ? centre(c, pin).get("readingSeconds").getAsLong() : 0);
            return Reply.ok(data);
        });

        // ApiUrls.userProfileUrl (POST): the changed profile fields as JSON; an empty nickname is
        // refused, numbers of -1 and absent fields stay as they were.
        s.route("POST", API + "user/info", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject body = c.json();
            if (body.has("nickname") && body.get("nickname").getAsString().trim().isEmpty()) {
                return Reply.fail(400, "昵称不能为空");
            }
            for (String key : new String[]{"nickname", "realname", "signature", "birthday"}) {
                if (body.has(key)) {
                    user.addProperty(key, body.get(key).getAsString());
                }
            }
            for (String key : new String[]{"gender", "province", "city", "district"}) {
                if (body.has(key) && body.get(key).getAsInt() != -1) {
                    user.addProperty(key, body.get(key).getAsInt());
                }
            }
            if (body.has("avatar")) {
                user.addProperty("avatar", body.get("avatar").getAsString());
            }
            return Reply.ok(null);
        });

        // ApiUrls.userDeviceCountUrl: the devices the user is signed in on.
        s.route("GET", API + "user/device/count", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject data = new JsonObject();
            data.addProperty("deviceCount", array(centre(c, pin), "devices").size());
            return Reply.ok(data);
        });

        // ApiUrls.userMessageNewCountUrl: the user's unread messages and notifications.
        s.route("GET", API + "user/message/new/count", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            int unread = 0;
            for (JsonElement e : array(centre(c, pin), "messages")) {
                unread += e.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
            }
            JsonObject data = new JsonObject();
            data.addProperty("newMsgCount", unread);
            return Reply.ok(data);
        });

        // ApiUrls.userMessageUrl: one page of messages (type 1) or notifications (type 0), newest
        // first; the page handed out is read from then on. For messages, haveNew and newDesc tell
        // of unread notifications.
        s.route("GET", API + "user/message", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            int type = c.intParam("type", 0);
            JsonArray items = new JsonArray();
            JsonObject newestUnread = null;
            for (JsonElement e : array(centre(c, pin), "messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("type").getAsInt() == type) {
                    items.add(m);
                } else if (!m.get("read").getAsBoolean() && (newestUnread == null || str(m, "created").compareTo(str(newestUnread, "created")) > 0)) {
                    newestUnread = m;
                }
            }
            List<JsonElement> sorted = sortDesc(items, "created");
            JsonObject data = c.page(toArray(sorted), "items", 10);
            JsonArray page = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("items")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject item = m.deepCopy();
                item.addProperty("newMsg", !m.get("read").getAsBoolean());
                item.remove("read");
                item.addProperty("icon", c.url(str(m, "icon")));
                page.add(item);
                m.addProperty("read", true);
            }
            data.add("items", page);
            data.addProperty("haveNew", type == 1 && newestUnread != null);
            data.addProperty("newDesc", type == 1 && newestUnread != null ? str(newestUnread, "title") : "");
            return Reply.ok(data);
        });

        // ApiUrls.userCommentsUrl: one page of the user's own book reviews, newest first.
        s.route("GET", API + "user/comments", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray mine = new JsonArray();
            for (JsonElement e : c.server.data().list("comments")) {
                if (str(user, "pin").equals(str(e.getAsJsonObject(), "pin"))) {
                    mine.add(e);
                }
            }
            JsonObject data = c.page(toArray(sortDesc(mine, "created")), "items", 10);
            JsonArray page = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("items")) {
                // As a book's review list gives it (own, so deletable; likes and replies counted), with its book.
                JsonObject comment = e.getAsJsonObject();
                JsonObject item = DetailApi.entity(c, comment);
                item.add("ebookBo", bookBrief(c, comment.get("ebookId").getAsLong()));
                page.add(item);
            }
            data.add("items", page);
            return Reply.ok(data);
        });

        // ApiUrls.ebookNotesLatestUrl: the user's notes of one book (ebook_id, or document_id for
        // an imported one) changed after start_date (ms), deleted ones as "delete", one page of
        // page_size. The parameters come as query parameters or as request headers.
        s.route("GET", API + "ebook/notes/latest", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            long ebookId = longArg(c, "ebook_id");
            long documentId = longArg(c, "document_id");
            long since = longArg(c, "start_date");
            JsonArray changed = new JsonArray();
            for (JsonObject note : allNotes(c, pin)) {
                boolean ofBook = ebookId > 0 ? ebookId == note.get("ebookId").getAsLong()
                        : documentId > 0 && documentId == longOf(note, "documentId");
                if (ofBook && updatedAt(note) > since) {
                    changed.add(syncNote(note));
                }
            }
            int size = (int) Math.max(1, longArg(c, "page_size") > 0 ? longArg(c, "page_size") : 20);
            int pageNo = (int) Math.max(1, longArg(c, "page"));
            JsonArray slice = new JsonArray();
            for (int i = (pageNo - 1) * size; i < Math.min(changed.size(), pageNo * size); i++) {
                slice.add(changed.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", pageNo);
            data.addProperty("page_size", size);
            data.addProperty("total_page", (changed.size() + size - 1) / size);
            data.addProperty("total", changed.size());
            data.add("items", slice);
            return Reply.ok(data);
        });

        // ApiUrls.ebookNotesUrl (POST): a JSON array of note changes ("create", "update",
        // "delete" by id) of one book; each gets its result back with the server id.
        s.route("POST", API + "ebook/{ebookId}/notes", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(c.body());
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed == null || !parsed.isJsonArray()) {
                return Reply.fail(1, "a JSON array of notes is expected");
            }
            JsonArray results = new JsonArray();
            for (JsonElement e : parsed.getAsJsonArray()) {
                JsonObject change = e.getAsJsonObject();
                String action = str(change, "action");
                JsonObject result = new JsonObject();
                result.addProperty("action", action);
                result.addProperty("local_note_id", str(change, "local_note_id"));
                JsonObject note = null;
                if ("create".equals(action)) {
                    note = new JsonObject();
                    note.addProperty("id", c.server.data().nextId());
                    note.addProperty("pin", pin);
                    note.addProperty("ebookId", longOf(change, "book_id"));
                    note.addProperty("documentId", longOf(change, "document_id"));
                    note.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                    c.server.data().list("notes").add(note);
                } else {
                    for (JsonObject n : allNotes(c, pin)) {
                        if (n.get("id").getAsLong() == longOf(change, "id")) {
                            note = n;
                        }
                    }
                }
                if (note != null) {
                    if ("delete".equals(action)) {
                        note.addProperty("deleted", true);
                    } else {
                        copyNoteFields(change, note);
                    }
                    note.addProperty("updatedAt", System.currentTimeMillis());
                    result.addProperty("id", note.get("id").getAsLong());
                }
                result.addProperty("success", note != null);
                results.add(result);
            }
            JsonObject root = new JsonObject();
            root.addProperty("result_code", 0);
            root.addProperty("message", "success");
            root.add("data", results);
            return Reply.json(root);
        });

        // ApiUrls.userBooksNotesUrl: one page of the books the user has notes in, with how many.
        s.route("GET", API + "user/books/notes", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            Map<Long, Integer> counts = new LinkedHashMap<>();
            for (JsonObject note : notes(c, pin, 0)) {
                long id = note.get("ebookId").getAsLong();
                counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
            }
            JsonArray books = new JsonArray();
            for (Map.Entry<Long, Integer> entry : counts.entrySet()) {
                JsonObject book = bookBrief(c, entry.getKey());
                book.addProperty("notesCount", entry.getValue());
                books.add(book);
            }
            return Reply.ok(c.page(books, "items", 10));
        });

        // ApiUrls.noteDetailUrl: one note with its book and writer; another user's private note
        // is not shown.
        s.route("GET", API + "note/detail", c -> {
            String pin = c.pin();
            long noteId = longArg(c, "note_id");
            JsonObject note = c.server.data().find("notes", "id", noteId);
            if (note == null || note.has("deleted") && note.get("deleted").getAsBoolean()
                    || !str(note, "pin").equals(pin) && isPrivate(note)) {
                return Reply.fail(404, "笔记不存在");
            }
            JsonObject writer = c.server.data().user(str(note, "pin"));
            JsonObject data = bookBrief(c, note.get("ebookId").getAsLong());
            data.addProperty("noteId", noteId);
            data.addProperty("documentId", longOf(note, "documentId"));
            data.addProperty("quoteText", quote(note));
            data.addProperty("content", str(note, "content"));
            data.addProperty("chapterItemref", str(note, "chapterItemref"));
            data.addProperty("fromParaIndex", longOf(note, "fromParaIndex"));
            data.addProperty("fromOffsetInPara", longOf(note, "fromOffsetInPara"));
            data.addProperty("writtenAt", str(note, "created"));
            data.addProperty("canPrivate", isPrivate(note) ? 1 : 0);
            data.addProperty("nickname", writer == null ? "" : str(writer, "nickname"));
            data.addProperty("avatar", writer == null ? "" : c.url(str(writer, "faceImgUrl")));
            data.addProperty("expLevel", writer == null ? 0 : writer.get("expLevel").getAsInt());
            return Reply.ok(data);
        });

        // ApiUrls.notePrivateUrl (POST): {note_id, private (1 private, 0 public)} of an own note.
        s.route("POST", API + "note/private", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject note = c.server.data().find("notes", "id", longOf(c.json(), "note_id"));
            if (note == null || !pin.equals(str(note, "pin"))) {
                return Reply.fail(404, "笔记不存在");
            }
            note.addProperty("private", longOf(c.json(), "private") == 1);
            note.addProperty("updatedAt", System.currentTimeMillis());
            return Reply.ok(null);
        });

        // ApiUrls.notesSendMailUrl (POST): {ebook_name, content, email}; kept as sent when the
        // address looks like one.
        s.route("POST", API + "notes/sendmail", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject mail = c.json();
            String email = str(mail, "email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || str(mail, "content").isEmpty()) {
                return Reply.fail(2, "邮箱地址或内容无效");
            }
            mail.addProperty("pin", c.pin());
            c.server.data().list("sentMails").add(mail);
            return Reply.ok(null);
        });

        // ApiUrls.userRecentReadUrl: one page of the reading history, newest first; finish=true
        // keeps the books read to the end.
        s.route("GET", API + "user/recent/read", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            boolean finishedOnly = "true".equals(c.param("finish"));
            JsonArray items = new JsonArray();
            for (JsonElement e : sortDesc(array(centre(c, pin), "recentReads"), "readTime")) {
                JsonObject read = e.getAsJsonObject();
                if (finishedOnly && !read.get("finish").getAsBoolean()) {
                    continue;
                }
                JsonObject item = bookBrief(c, read.get("ebookId").getAsLong());
                item.addProperty("percent", read.get("percent").getAsDouble());
                item.addProperty("finish", read.get("finish").getAsBoolean());
                item.addProperty("secret", false);
                item.addProperty("imp", false);
                items.add(item);
            }
            return Reply.ok(c.page(items, "items", 10));
        });

        // ApiUrls.userRecentDeleteUrl (POST): {book_id, document_id} leaves the history.
        s.route("POST", API + "user/recent/delete", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            long ebookId = longOf(c.json(), "book_id");
            JsonArray reads = array(centre(c, pin), "recentReads");
            for (int i = reads.size() - 1; i >= 0; i--) {
                if (reads.get(i).getAsJsonObject().get("ebookId").getAsLong() == ebookId) {
                    reads.remove(i);
                }
            }
            return Reply.ok(null);
        });

        // ApiUrls.userReadDetailTodayUrl: today's reading for the share card: the books of the
        // history read today and their time.
        s.route("GET", API + "user/read/detail/today", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject centre = centre(c, str(user, "pin"));
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            JsonArray books = new JsonArray();
            long seconds = 0;
            for (JsonElement e : array(centre, "recentReads")) {
                JsonObject read = e.getAsJsonObject();
                if (str(read, "readTime").startsWith(today) || read.has("today") && read.get("today").getAsBoolean()) {
                    JsonObject book = new JsonObject();
                    book.addProperty("ebookId", read.get("ebookId").getAsLong());
                    book.addProperty("name", str(bookBrief(c, read.get("ebookId").getAsLong()), "name"));
                    books.add(book);
                    seconds += longOf(read, "seconds");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("nickname", str(user, "nickname"));
            data.addProperty("yunImageUrl", c.url(str(user, "faceImgUrl")));
            data.addProperty("date", today);
            data.addProperty("sentence", str(centre, "sentence"));
            data.addProperty("allReadDays", longOf(centre, "allReadDays"));
            data.addProperty("serialReadDays", longOf(centre, "serialReadDays"));
            data.addProperty("todayReadTime", seconds);
            data.add("todayReadEbooks", books);
            return Reply.ok(data);
        });

        // ApiUrls.netAutoBuyListUrl: the serial books with auto-buy on (the reader buys their next
        // chapters by this list; the settings screen switches them off), with their switch.
        s.route("GET", API + "net/auto_buy/list", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray on = array(centre(c, pin), "autoBuy");
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : on) {
                ids.add(e.getAsLong());
            }
            JsonArray items = new JsonArray();
            for (long id : new java.util.LinkedHashSet<>(ids)) {
                JsonObject book = c.server.data().book(id);
                if (book != null && book.has("serial") && book.get("serial").getAsBoolean()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ebookId", id);
                    item.addProperty("ebookName", str(book, "name"));
                    item.addProperty("autoBuy", on.contains(book.get("ebookId")));
                    items.add(item);
                }
            }
            return Reply.ok(c.page(items, "items", 10));
        });

        // ApiUrls.netAutoBuyUrl (POST): {ebook_id, auto_buy} switches auto-buy of a serial book.
        s.route("POST", API + "net/auto_buy", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            long ebookId = longOf(c.json(), "ebook_id");
            JsonObject book = c.server.data().book(ebookId);
            if (book == null || !book.has("serial") || !book.get("serial").getAsBoolean()) {
                return Reply.fail(2, "不支持自动购买");
            }
            JsonArray on = array(centre(c, pin), "autoBuy");
            on.remove(book.get("ebookId"));
            if ("true".equals(str(c.json(), "auto_buy")) || "1".equals(str(c.json(), "auto_buy"))) {
                on.add(book.get("ebookId"));
            }
            return Reply.ok(null);
        });

        // ApiUrls.accountCustomOrderUrl: one page of the user's orders for customer service;
        // pageSize carries the number of pages.
        s.route("GET", API + "account/custom/order", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : sortDesc(array(centre(c, pin), "orders"), "orderTime")) {
                JsonObject order = e.getAsJsonObject().deepCopy();
                JsonObject book = bookBrief(c, order.get("productId").getAsLong());
                order.addProperty("productName", str(book, "name"));
                order.addProperty("logo", str(book, "imageUrl"));
                order.addProperty("orderTime", time(str(order, "orderTime")));
                items.add(order);
            }
            JsonObject data = c.page(items, "items", 10);
            data.addProperty("pageSize", data.get("totalPage").getAsInt());
            return Reply.ok(data);
        });

        // The HTTP DNS check of the network diagnosis: dn is a comma list of host names, each
        // answered with its addresses as this machine resolves them (empty when it can't).
        s.route("GET", "/v1/d", c -> {
            JsonArray list = new JsonArray();
            for (String host : c.param("dn", "").split(",")) {
                if (host.trim().isEmpty()) {
                    continue;
                }
                StringBuilder addresses = new StringBuilder();
                try {
                    for (InetAddress a : InetAddress.getAllByName(host.trim())) {
                        addresses.append(addresses.length() > 0 ? ";" : "").append(a.getHostAddress());
                    }
                } catch (java.net.UnknownHostException e) {
                    addresses.setLength(0);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("dn", host.trim());
                entry.addProperty("item", addresses.toString());
                list.add(entry);
            }
            JsonObject root = new JsonObject();
            root.addProperty("retCode", list.size() > 0 ? 0 : 1);
            root.addProperty("msg", list.size() > 0 ? "ok" : "no domain");
            root.add("data", list);
            return Reply.json(root);
        });
    }

    /** The user's personal-centre data ("personalCentre" by pin: devices, messages, history ...). */
    private static JsonObject centre(Call c, String pin) {
        JsonObject all = c.server.data().object("personalCentre");
        if (!all.has(pin)) {
            all.add(pin, new JsonObject());
        }
        return all.getAsJsonObject(pin);
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** Every note of the user, deleted ones too. */
    private static List<JsonObject> allNotes(Call c, String pin) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.server.data().list("notes")) {
            if (pin.equals(str(e.getAsJsonObject(), "pin"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The user's notes that are not deleted, of one book (ebookId > 0) or of all. */
    private static List<JsonObject> notes(Call c, String pin, long ebookId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject note : allNotes(c, pin)) {
            boolean deleted = note.has("deleted") && note.get("deleted").getAsBoolean();
            if (!deleted && (ebookId <= 0 || note.get("ebookId").getAsLong() == ebookId)) {
                list.add(note);
            }
        }
        return list;
    }

    /** A note in the shape the reader's note sync reads (GetBookNoteEntity). */
    private static JsonObject syncNote(JsonObject note) {
        JsonObject item = new JsonObject();
        item.addProperty("id", note.get("id").getAsLong());
        item.addProperty("action", note.has("deleted") && note.get("deleted").getAsBoolean() ? "delete" : "update");
        item.addProperty("book_id", note.get("ebookId").getAsLong());
        item.addProperty("document_id", longOf(note, "documentId"));
        item.addProperty("chapter_id", note.has("chapterId") ? note.get("chapterId").getAsString() : "");
        item.addProperty("chapter_name", str(note, "chapterName"));
        item.addProperty("chapter_itemref", str(note, "chapterItemref"));
        item.addProperty("quote_text", quote(note));
        item.addProperty("content", str(note, "content"));
        item.addProperty("from_para_index", longOf(note, "fromParaIndex"));
        item.addProperty("to_para_index", longOf(note, "toParaIndex"));
        item.addProperty("from_offset_in_para", longOf(note, "fromOffsetInPara"));
        item.addProperty("to_offset_in_para", longOf(note, "toOffsetInPara"));
        item.addProperty("mark_color", longOf(note, "markColor"));
        item.addProperty("note_type", longOf(note, "noteType"));
        item.addProperty("can_private", isPrivate(note) ? 1 : 0);
        item.addProperty("written_at", note.has("writtenAt") ? str(note, "writtenAt") : str(note, "created"));
        item.addProperty("updated_at", updatedAt(note));
        return item;
    }

    /** Takes the fields of a created or updated note from the app's change. */
    private static void copyNoteFields(JsonObject change, JsonObject note) {
        String[][] keys = {{"content", "content"}, {"quote_text", "quote"}, {"chapter_id", "chapterId"},
                {"chapter_name", "chapterName"}, {"chapter_itemref", "chapterItemref"}, {"written_at", "writtenAt"}};
        for (String[] k : keys) {
            if (change.has(k[0]) && !change.get(k[0]).isJsonNull()) {
                note.addProperty(k[1], change.get(k[0]).getAsString());
            }
        }
        String[][] numbers = {{"from_para_index", "fromParaIndex"}, {"to_para_index", "toParaIndex"},
                {"from_offset_in_para", "fromOffsetInPara"}, {"to_offset_in_para", "toOffsetInPara"},
                {"mark_color", "markColor"}, {"note_type", "noteType"}};
        for (String[] k : numbers) {
            if (change.has(k[0])) {
                note.addProperty(k[1], longOf(change, k[0]));
            }
        }
        if (change.has("can_private")) {
            note.addProperty("private", longOf(change, "can_private") == 1);
        }
    }

    private static String quote(JsonObject note) {
        return note.has("quote") ? str(note, "quote") : "";
    }

    private static boolean isPrivate(JsonObject note) {
        return note.has("private") && note.get("private").getAsBoolean();
    }

    /** When the note last changed (ms): its writes, else its creation time. */
    private static long updatedAt(JsonObject note) {
        return note.has("updatedAt") ? note.get("updatedAt").getAsLong() : time(str(note, "created"));
    }

    /** The book's id, name, author, cover and format ("mp3" for audio). */
    private static JsonObject bookBrief(Call c, long ebookId) {
        JsonObject book = c.server.data().book(ebookId);
        JsonObject brief = new JsonObject();
        brief.addProperty("ebookId", ebookId);
        brief.addProperty("name", book == null ? "" : str(book, "name"));
        brief.addProperty("author", book == null ? "" : str(book, "author"));
        brief.addProperty("imageUrl", book == null ? "" : c.url(str(book, "imageUrl")));
        brief.addProperty("format", book == null ? "" : "audio".equals(str(book, "kind")) ? "mp3" : str(book, "format"));
        return brief;
    }

    private static List<JsonElement> sortDesc(JsonArray items, final String key) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e);
        }
        list.sort((a, b) -> str(b.getAsJsonObject(), key).compareTo(str(a.getAsJsonObject(), key)));
        return list;
    }

    private static JsonArray toArray(List<JsonElement> list) {
        JsonArray array = new JsonArray();
        for (JsonElement e : list) {
            array.add(e);
        }
        return array;
    }

    /** A parameter from the query, else from the request header of that name; 0 when neither. */
    private static long longArg(Call c, String name) {
        String v = c.param(name);
        if (v == null || v.isEmpty()) {
            v = c.header(name);
        }
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** "yyyy-MM-dd HH:mm:ss" as ms; 0 when empty or not a date. */
    private static long time(String dateTime) {
        try {
            return dateTime.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
