// Part of the API server stand-in: the enterprise API (/tob/api/: library channels, team, circle, notebooks).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class EnterpriseApi {
    private static final String TOB = "/tob/api/";
    private static final String API = "/jdread/api/";
    private static final String H5 = "/h5/tob/";
    /** The action a deleted notebook carries (the app's NoteBookActionEnum.ACTION_DELETE). */
    private static final int NOTEBOOK_DELETE = 2;

    private EnterpriseApi() {
    }

    /** The enterprise part adds its routes here (the tobApiUrl paths of ApiUrls). */
    static void register(ApiStubServer s) {
        registerNoteBooks(s);
        registerCommunity(s);
        registerPages(s);
    }

    /**
     * Notebooks, kept per user and team ("notebooks" in the data). Every write bumps the server's
     * version and stamps the notebook with it; the "version" header a client sends is the point
     * up to which its copy is complete.
     */
    private static void registerNoteBooks(ApiStubServer s) {
        // ApiUrls.noteBookListUrl: the user's notebooks changed after the client's version (deleted
        // ones with the delete action, no content), and the version the client now holds.
        s.route("GET", TOB + "note/book/list", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            long since = headerLong(c, "version");
            JsonArray list = new JsonArray();
            synchronized (c.server.data()) {
                for (JsonObject book : noteBooks(c)) {
                    if (book.get("version").getAsLong() > since) {
                        list.add(noteBookItem(book, false));
                    }
                }
                return Reply.ok(noteBookData(list, false, version(c)));
            }
        });

        // ApiUrls.noteBookContentUrl: the notebooks the "ids" header names (server ids, comma
        // separated), with their content.
        s.route("GET", TOB + "note/book/content", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            Set<Long> ids = new HashSet<>();
            String header = c.header("ids");
            for (String id : header == null ? new String[0] : header.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
            JsonArray list = new JsonArray();
            synchronized (c.server.data()) {
                for (JsonObject book : noteBooks(c)) {
                    if (ids.contains(book.get("server_id").getAsLong()) && book.get("action").getAsInt() != NOTEBOOK_DELETE) {
                        list.add(noteBookItem(book, true));
                    }
                }
                return Reply.ok(noteBookData(list, false, version(c)));
            }
        });

        // ApiUrls.noteBookSyncUrl: a JSON array of the client's changed notebooks (server_id when
        // known, client_id, title, content, action, update_time). Each is created, updated or
        // deleted; the answer lists them with their server ids. When others changed the user's
        // notebooks since the client's version, need_update_list asks it to pull, and the version
        // it holds stays the one it sent.
        s.route("POST", TOB + "note/book/sync", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonElement body;
            try {
                body = new JsonParser().parse(c.body());
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonArray()) {
                return Reply.fail(1, "a JSON array of notebooks is expected");
            }
            long since = headerLong(c, "version");
            JsonArray answer = new JsonArray();
            synchronized (c.server.data()) {
                Set<Long> written = new HashSet<>();
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject book = findNoteBook(c, item);
                    if (book == null) {
                        book = new JsonObject();
                        book.addProperty("server_id", c.server.data().nextId());
                        book.addProperty("pin", c.pin());
                        book.addProperty("team_id", c.param("team_id", ""));
                        book.addProperty("client_id", text(item, "client_id"));
                        book.addProperty("create_time", item.has("update_time") ? item.get("update_time").getAsLong() : System.currentTimeMillis());
                        c.server.data().list("notebooks").add(book);
                    }
                    book.addProperty("title", text(item, "title"));
                    book.addProperty("content", text(item, "content"));
                    book.addProperty("action", item.has("action") ? item.get("action").getAsInt() : 0);
                    book.addProperty("update_time", item.has("update_time") ? item.get("update_time").getAsLong() : System.currentTimeMillis());
                    book.addProperty("version", nextVersion(c));
                    written.add(book.get("server_id").getAsLong());
                    answer.add(noteBookItem(book, false));
                }
                boolean othersChanged = false;
                for (JsonObject book : noteBooks(c)) {
                    if (book.get("version").getAsLong() > since && !written.contains(book.get("server_id").getAsLong())) {
                        othersChanged = true;
                    }
                }
                return Reply.ok(noteBookData(answer, othersChanged, othersChanged ? since : version(c)));
            }
        });
    }

    /** The signed-in user's notebooks of the request's team (none for a team-less request). */
    private static List<JsonObject> noteBooks(Call c) {
        List<JsonObject> mine = new ArrayList<>();
        String team = c.param("team_id", "");
        for (JsonElement e : c.server.data().list("notebooks")) {
            JsonObject book = e.getAsJsonObject();
            if (c.pin().equals(book.get("pin").getAsString()) && team.equals(book.get("team_id").getAsString())) {
                mine.add(book);
            }
        }
        return mine;
    }

    /** The kept notebook an uploaded one means: by server id, else by client id. */
    private static JsonObject findNoteBook(Call c, JsonObject item) {
        long serverId = item.has("server_id") ? item.get("server_id").getAsLong() : 0;
        String clientId = text(item, "client_id");
        for (JsonObject book : noteBooks(c)) {
            if (serverId > 0 ? book.get("server_id").getAsLong() == serverId : clientId.equals(book.get("client_id").getAsString())) {
                return book;
            }
        }
        return null;
    }

    private static JsonObject noteBookItem(JsonObject book, boolean withContent) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"server_id", "client_id", "title", "action", "create_time", "update_time"}) {
            item.add(key, book.get(key));
        }
        if (withContent) {
            item.add("content", book.get("content"));
        }
        return item;
    }

    private static JsonObject noteBookData(JsonArray list, boolean needUpdateList, long clientVersion) {
        JsonObject data = new JsonObject();
        data.addProperty("new_client_version", clientVersion);
        data.addProperty("need_update_list", needUpdateList);
        data.add("data_list", list);
        return data;
    }

    private static long version(Call c) {
        JsonElement v = c.server.data().object("notebookSync").get("version");
        return v == null ? 0 : v.getAsLong();
    }

    private static long nextVersion(Call c) {
        long next = version(c) + 1;
        c.server.data().object("notebookSync").addProperty("version", next);
        return next;
    }

    private static long headerLong(Call c, String name) {
        try {
            return Long.parseLong(c.header(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The team community ("teamColumns", "columnBooks", "circle" and "teamReaders" in the data):
     * the team's members and their reading, book comments, recommendation columns and the circle
     * of their activity. The team is the request's team_id, else the user's first team.
     */
    private static void registerCommunity(ApiStubServer s) {
        // ApiUrls.teamSummaryUrl: the team's star reader (most reading time), its total reading
        // time (seconds) and books read.
        s.route("GET", TOB + "team/summary", c -> {
            Reply refused = refuseOutsider(c);
            if (refused != null) {
                return refused;
            }
            JsonObject data = new JsonObject();
            long time = 0;
            long books = 0;
            JsonObject star = null;
            synchronized (c.server.data()) {
                for (JsonObject m : members(c)) {
                    time += m.get("readingTime").getAsLong();
                    books += m.get("booksRead").getAsLong();
                    if (star == null || m.get("readingTime").getAsLong() > star.get("readingTime").getAsLong()) {
                        star = m;
                    }
                }
            }
            data.addProperty("starUsername", star == null ? "" : star.get("name").getAsString());
            data.addProperty("starUserPic", star == null ? "" : c.url(star.get("avatar").getAsString()));
            data.addProperty("teamReadTime", time);
            data.addProperty("teamReadNum", books);
            return Reply.ok(data);
        });

        // ApiUrls.teamFeelingsUrl: the team members' book comments, newest first, from the
        // "index" offset ("page_size" of them; both as headers or parameters).
        s.route("GET", TOB + "team/feelings", c -> {
            Reply refused = refuseOutsider(c);
            if (refused != null) {
                return refused;
            }
            List<JsonObject> items = new ArrayList<>();
            synchronized (c.server.data()) {
                Set<String> pins = memberPins(c);
                for (JsonElement e : c.server.data().list("comments")) {
                    JsonObject comment = e.getAsJsonObject();
                    if (pins.contains(comment.get("pin").getAsString())) {
                        JsonObject item = entry(c, comment.get("id").getAsLong(), comment.get("pin").getAsString(),
                                time(comment.get("created").getAsString()), comment.get("ebookId").getAsLong());
                        item.addProperty("likeCount", String.valueOf(comment.get("commentLike").getAsInt()));
                        item.add("comment", comment.get("comment"));
                        item.add("commentRate", comment.get("commentRate"));
                        items.add(item);
                    }
                }
            }
            return Reply.ok(slice(c, items));
        });

        // ApiUrls.circleInfoUrl: the circle, newest first from the "index" offset: comments
        // (content type 1), recommendations (2), achievements (3) and finished books (4); and the
        // user's place in the team's reading ranking.
        s.route("GET", TOB + "circle/info", c -> {
            Reply refused = refuseOutsider(c);
            if (refused != null) {
                return refused;
            }
            JsonObject data = new JsonObject();
            synchronized (c.server.data()) {
                data.add("readInfo", readInfo(c));
                data.add("circleInfo", slice(c, circle(c)));
            }
            return Reply.ok(data);
        });

        // ApiUrls.circleUrl (posted, the app's "get with body"): deletes one of the user's own
        // circle entries by its itemId.
        ApiStubServer.Endpoint deleteCircleItem = c -> {
            Reply refused = refuseOutsider(c);
            if (refused != null) {
                return refused;
            }
            String itemId = c.pathVar("itemId");
            synchronized (c.server.data()) {
                for (JsonObject item : circle(c)) {
                    if (itemId.equals(item.get("itemId").getAsString())) {
                        if (!item.get("canDelete").getAsBoolean()) {
                            return Reply.fail(1, "not your entry");
                        }
                        String[] kind = itemId.split("-", 2);
                        String list = "comment".equals(kind[0]) ? "comments" : "recommend".equals(kind[0]) ? "columnBooks" : "circle";
                        String key = "comment".equals(kind[0]) ? "id" : "recommend".equals(kind[0]) ? "column_book_id" : "itemId";
                        c.server.data().list(list).remove(c.server.data().find(list, key, "circle".equals(list) ? itemId : kind[1]));
                        return Reply.ok(null);
                    }
                }
            }
            return Reply.fail(1, "no such entry: " + itemId);
        };
        s.route("POST", TOB + "circle/{itemId}", deleteCircleItem);
        s.route("DELETE", TOB + "circle/{itemId}", deleteCircleItem);

        // ApiUrls.recommendColumnsEbookUrl + ebookId: the team's columns, each saying whether the
        // book may go in (0), is there from another member (1) or from the user (2), or the
        // column is full (3).
        s.route("GET", TOB + "recommend/columns/ebook/{ebookId}", c -> {
            Reply refused = refuseOutsider(c);
            if (refused != null) {
                return refused;
            }
            long ebookId = c.pathLong("ebookId");
            JsonArray list = new JsonArray();
            synchronized (c.server.data()) {
                for (JsonElement e : c.server.data().list("teamColumns")) {
                    JsonObject column = e.getAsJsonObject();
                    if (!team(c).equals(column.get("teamId").getAsString())) {
                        continue;
                    }
                    long columnId = column.get("column_id").getAsLong();
                    int count = 0;
                    JsonObject entry = null;
                    for (JsonElement b : c.server.data().list("columnBooks")) {
                        JsonObject book = b.getAsJsonObject();
                        if (book.get("column_id").getAsLong() == columnId) {
                            count++;
                            if (book.get("ebook_id").getAsLong() == ebookId) {
                                entry = book;
                            }
                        }
                    }
                    JsonObject item = new JsonObject();
                    item.add("column_id", column.get("column_id"));
                    item.add("column_name", column.get("column_name"));
                    item.add("remarks", column.get("remarks"));
                    item.addProperty("added_books", count);
                    if (entry != null) {
                        boolean mine = c.pin().equals(entry.get("pin").getAsString());
                        item.addProperty("info_status", mine ? 2 : 1);
                        item.addProperty("info", mine ? "您已推荐过此书" : "此书已被其他成员推荐");
                        item.add("column_book_id", entry.get("column_book_id"));
                    } else {
                        item.addProperty("info_status", count >= column.get("capacity").getAsInt() ? 3 : 0);
                    }
                    list.add(item);
                }
            }
            return Reply.ok(list);
        });

        // ApiUrls.recommendOperateUrl: {"delete": 1, "column_book_id", ...} takes back the
        // user's recommendation; {"delete": 0, "column_id", "ebook_id", "sent_msg", "reco_sign"}
        // recommends the book in a column that has room and does not hold it yet.
        s.route("POST", TOB + "recommend/operate", c -> {
            Reply refused = refuseOutsider(c);
            if (refused != null) {
                return refused;
            }
            JsonObject body = c.json();
            synchronized (c.server.data()) {
                if (body.has("delete") && body.get("delete").getAsInt() == 1) {
                    JsonObject entry = c.server.data().find("columnBooks", "column_book_id", body.get("column_book_id").getAsLong());
                    if (entry == null || !c.pin().equals(entry.get("pin").getAsString())) {
                        return Reply.fail(1, "no such recommendation of yours");
                    }
                    c.server.data().list("columnBooks").remove(entry);
                    return Reply.ok(null);
                }
                long columnId = body.has("column_id") ? body.get("column_id").getAsLong() : -1;
                long ebookId = body.has("ebook_id") ? body.get("ebook_id").getAsLong() : -1;
                JsonObject column = c.server.data().find("teamColumns", "column_id", columnId);
                if (column == null || !team(c).equals(column.get("teamId").getAsString()) || c.server.data().book(ebookId) == null) {
                    return Reply.fail(1, "no such column or book");
                }
                int count = 0;
                for (JsonElement b : c.server.data().list("columnBooks")) {
                    JsonObject book = b.getAsJsonObject();
                    if (book.get("column_id").getAsLong() == columnId) {
                        count++;
                        if (book.get("ebook_id").getAsLong() == ebookId) {
                            return Reply.fail(1, "the book is in the column already");
                        }
                    }
                }
                if (count >= column.get("capacity").getAsInt()) {
                    return Reply.fail(1, "the column is full");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("column_book_id", c.server.data().nextId());
                entry.addProperty("column_id", columnId);
                entry.addProperty("ebook_id", ebookId);
                entry.addProperty("pin", c.pin());
                entry.addProperty("sent_msg", text(body, "sent_msg"));
                entry.addProperty("reco_sign", text(body, "reco_sign"));
                entry.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date()));
                c.server.data().list("columnBooks").add(entry);
            }
            return Reply.ok(null);
        });

        // ApiUrls.searchEbookCommentUrl: the books a team member may comment on, those whose name
        // or author holds the "keyword" (all without one), paged by "page" (1 on).
        s.route("GET", API + "search/ebook/comment", c -> {
            String keyword = headerOrParam(c, "keyword", "").toLowerCase(Locale.ROOT);
            JsonArray books = new JsonArray();
            synchronized (c.server.data()) {
                for (JsonElement e : c.server.data().list("books")) {
                    JsonObject book = e.getAsJsonObject();
                    if (keyword.isEmpty() || book.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                            || book.get("author").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject item = new JsonObject();
                        item.add("ebookId", book.get("ebookId"));
                        item.add("name", book.get("name"));
                        item.add("author", book.get("author"));
                        item.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
                        books.add(item);
                    }
                }
            }
            int size = Math.max(1, Integer.parseInt(headerOrParam(c, "page_size", "20")));
            int page = Math.max(1, Integer.parseInt(headerOrParam(c, "page", "1")));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(books.size(), page * size); i++) {
                items.add(books.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.addProperty("total", books.size());
            return Reply.ok(data);
        });
    }

    /**
     * The team pages the app opens (ApiUrls.teamExperienceUrl, teamExperienceNewUrl,
     * achievementsListUrl): plain HTML whose taps call the app's page bridge.
     */
    private static void registerPages(ApiStubServer s) {
        // The team's reading ranking; a member's row opens their achievements.
        ApiStubServer.Endpoint experience = c -> {
            if (refuseOutsider(c) != null) {
                return Reply.status(403, "not a team member");
            }
            StringBuilder b = new StringBuilder();
            synchronized (c.server.data()) {
                List<JsonObject> ranking = ranking(c);
                for (int i = 0; i < ranking.size(); i++) {
                    JsonObject m = ranking.get(i);
                    String url = c.url(H5 + "p_achievements_list?encpin=" + encryptPin(m.get("pin").getAsString()));
                    b.append("<li onclick=\"openAchievement('").append(html(url)).append("')\">")
                            .append(i + 1).append(". ").append(html(m.get("name").getAsString())).append(" ")
                            .append(m.get("readingTime").getAsLong() / 60).append("分钟 ")
                            .append(m.get("booksRead").getAsLong()).append("本</li>");
                }
            }
            return page("团队阅读", "<ol>" + b + "</ol>");
        };
        s.route("GET", H5 + "p_team_experience", experience);
        s.route("GET", H5 + "p_team_experience_new", experience);

        // One member's achievements (the circle's content type 3); each names the book it came
        // with, whose detail a tap opens.
        s.route("GET", H5 + "p_achievements_list", c -> {
            String pin = decryptPin(c.param("encpin", ""));
            StringBuilder b = new StringBuilder();
            synchronized (c.server.data()) {
                for (JsonElement e : c.server.data().list("circle")) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("contentType").getAsInt() == 3 && item.get("pin").getAsString().equals(pin)) {
                        b.append("<li onclick=\"openBook(").append(item.get("ebookId").getAsLong()).append(")\">")
                                .append(html(item.get("content").getAsString())).append("</li>");
                    }
                }
            }
            return page("成就", b.length() == 0 ? "<p>还没有成就</p>" : "<ul>" + b + "</ul>");
        });
    }

    private static Reply page(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title><script>"
                + "function call(m){if(window.bridge){window.bridge.goToAppPage(JSON.stringify(m));}}"
                + "function openBook(id){call({pageType:'bookDetail',parameter:{ebookId:id}});}"
                + "function openAchievement(url){call({pageType:'achievement',parameter:{url:url,navBarType:2}});}"
                + "function refresh(){location.reload();}</script></head><body>" + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Null for a signed-in member of a team, else the answer that refuses the request. */
    private static Reply refuseOutsider(Call c) {
        if (c.pin() == null) {
            return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
        }
        return team(c).isEmpty() ? Reply.fail(1, "not a team member") : null;
    }

    /** The request's team: team_id when the user is in it, else the user's first team ("" for none). */
    static String team(Call c) {
        JsonObject user = c.user();
        if (user == null || !user.has("tobTeam")) {
            return "";
        }
        String asked = c.param("team_id");
        String first = "";
        for (JsonElement t : user.getAsJsonArray("tobTeam")) {
            String id = t.getAsJsonObject().get("teamId").getAsString();
            if (id.equals(asked)) {
                return id;
            }
            if (first.isEmpty()) {
                first = id;
            }
        }
        return asked == null ? first : "";
    }

    /**
     * The team's members with their reading: the signed-in users of the team (tobUserCenter) and
     * the team's other readers ("teamReaders"): pin, name, avatar, readingTime (s), booksRead.
     */
    static List<JsonObject> members(Call c) {
        String team = team(c);
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : c.server.data().list("users")) {
            JsonObject user = e.getAsJsonObject();
            for (JsonElement t : user.has("tobTeam") ? user.getAsJsonArray("tobTeam") : new JsonArray()) {
                if (team.equals(t.getAsJsonObject().get("teamId").getAsString())) {
                    JsonObject center = user.has("tobUserCenter") ? user.getAsJsonObject("tobUserCenter") : new JsonObject();
                    JsonObject m = new JsonObject();
                    m.add("pin", user.get("pin"));
                    m.add("name", user.get("nickname"));
                    m.add("avatar", user.get("faceImgUrl"));
                    m.addProperty("readingTime", center.has("tobReadingTime") ? center.get("tobReadingTime").getAsLong() : 0);
                    m.addProperty("booksRead", center.has("tobReadBooksCount") ? center.get("tobReadBooksCount").getAsLong() : 0);
                    members.add(m);
                }
            }
        }
        for (JsonElement e : c.server.data().list("teamReaders")) {
            if (team.equals(e.getAsJsonObject().get("teamId").getAsString())) {
                members.add(e.getAsJsonObject());
            }
        }
        return members;
    }

    private static Set<String> memberPins(Call c) {
        Set<String> pins = new HashSet<>();
        for (JsonObject m : members(c)) {
            pins.add(m.get("pin").getAsString());
        }
        return pins;
    }

    /** The members by reading time, most first. */
    private static List<JsonObject> ranking(Call c) {
        List<JsonObject> ranking = members(c);
        ranking.sort(Comparator.comparingLong((JsonObject m) -> m.get("readingTime").getAsLong()).reversed());
        return ranking;
    }

    /** The user's place in the ranking and the neighbour to catch (the one behind for the first). */
    private static JsonObject readInfo(Call c) {
        List<JsonObject> ranking = ranking(c);
        int at = 0;
        while (at < ranking.size() && !c.pin().equals(ranking.get(at).get("pin").getAsString())) {
            at++;
        }
        if (at == ranking.size()) {
            return null;
        }
        JsonObject me = ranking.get(at);
        JsonObject info = new JsonObject();
        info.add("name", me.get("name"));
        info.addProperty("imageUrl", c.url(me.get("avatar").getAsString()));
        info.add("length", me.get("readingTime"));
        info.addProperty("rank", at + 1);
        info.addProperty("rise", 3);
        int other = at == 0 ? 1 : at - 1;
        if (other < ranking.size()) {
            JsonObject o = ranking.get(other);
            info.add("lastName", o.get("name"));
            info.addProperty("lastImageUrl", c.url(o.get("avatar").getAsString()));
            info.add("lastLength", o.get("readingTime"));
            info.addProperty("lastRank", other + 1);
            info.addProperty("differ", Math.abs(me.get("readingTime").getAsLong() - o.get("readingTime").getAsLong()));
        }
        return info;
    }

    /** The team's circle, newest first: comments, recommendations and the "circle" entries. */
    private static List<JsonObject> circle(Call c) {
        String team = team(c);
        Set<String> pins = memberPins(c);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : c.server.data().list("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (pins.contains(comment.get("pin").getAsString())) {
                JsonObject item = entry(c, comment.get("id").getAsLong(), comment.get("pin").getAsString(),
                        time(comment.get("created").getAsString()), comment.get("ebookId").getAsLong());
                item.addProperty("itemId", "comment-" + comment.get("id").getAsLong());
                item.addProperty("contentType", 1);
                item.add("content", comment.get("comment"));
                item.add("contentRate", comment.get("commentRate"));
                item.addProperty("likeCount", String.valueOf(comment.get("commentLike").getAsInt()));
                items.add(item);
            }
        }
        for (JsonElement e : c.server.data().list("columnBooks")) {
            JsonObject book = e.getAsJsonObject();
            JsonObject column = c.server.data().find("teamColumns", "column_id", book.get("column_id").getAsLong());
            if (column != null && team.equals(column.get("teamId").getAsString())) {
                JsonObject item = entry(c, book.get("column_book_id").getAsLong(), book.get("pin").getAsString(),
                        time(book.get("created").getAsString()), book.get("ebook_id").getAsLong());
                item.addProperty("itemId", "recommend-" + book.get("column_book_id").getAsLong());
                item.addProperty("contentType", 2);
                item.add("content", book.get("sent_msg"));
                items.add(item);
            }
        }
        for (JsonElement e : c.server.data().list("circle")) {
            JsonObject one = e.getAsJsonObject();
            if (team.equals(one.get("teamId").getAsString())) {
                JsonObject item = entry(c, one.get("id").getAsLong(), one.get("pin").getAsString(),
                        time(one.get("created").getAsString()), one.has("ebookId") ? one.get("ebookId").getAsLong() : 0);
                for (String key : new String[]{"itemId", "contentType", "content", "contentRate", "rank"}) {
                    item.add(key, one.get(key));
                }
                item.addProperty("contentPic", one.has("contentPic") ? c.url(one.get("contentPic").getAsString()) : "");
                items.add(item);
            }
        }
        items.sort(Comparator.comparingLong((JsonObject i) -> i.get("created").getAsLong()).reversed());
        return items;
    }

    /** What every community entry holds: its writer (and whether that is the user), time and book. */
    private static JsonObject entry(Call c, long id, String pin, long created, long ebookId) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        JsonObject writer = null;
        for (JsonObject m : members(c)) {
            if (pin.equals(m.get("pin").getAsString())) {
                writer = m;
            }
        }
        item.addProperty("nickname", writer == null ? pin : writer.get("name").getAsString());
        item.addProperty("avatar", writer == null ? "" : c.url(writer.get("avatar").getAsString()));
        item.addProperty("encryptPin", encryptPin(pin));
        item.addProperty("created", created);
        item.addProperty("replyCount", "0");
        item.addProperty("likeCount", "0");
        item.addProperty("like", 0);
        item.addProperty("canDelete", pin.equals(c.pin()));
        JsonObject book = ebookId > 0 ? c.server.data().book(ebookId) : null;
        if (book != null) {
            JsonObject info = new JsonObject();
            info.add("ebookId", book.get("ebookId"));
            info.add("name", book.get("name"));
            info.add("author", book.get("author"));
            info.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
            item.add("ebookInfo", info);
        }
        return item;
    }

    /** A page of entries from the "index" offset: items and total. */
    private static JsonObject slice(Call c, List<JsonObject> all) {
        int from = Math.max(0, Integer.parseInt(headerOrParam(c, "index", "0")));
        int size = Math.max(1, Integer.parseInt(headerOrParam(c, "page_size", "20")));
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", all.size());
        return data;
    }

    /** The community actions send their paging values as headers; a parameter does as well. */
    private static String headerOrParam(Call c, String name, String fallback) {
        String v = c.header(name);
        return v != null && !v.isEmpty() ? v.trim() : c.param(name, fallback);
    }

    private static long time(String created) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The pin as the achievement page's link carries it (URL-safe Base64). */
    private static String encryptPin(String pin) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(pin.getBytes(StandardCharsets.UTF_8));
    }

    private static String decryptPin(String encoded) {
        try {
            return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
