// Part of the API server stand-in: the store (channels, preferences, channel pages, categories, rankings, search, suggestions, magazines, logs).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class StoreApi {
    private static final String API = "/jdread/api/";
    private static final String TOB = "/tob/api/";

    private StoreApi() {
    }

    static void register(ApiStubServer s) {
        // ApiUrls.ebookInternalUrl (header or parameter features: channel ids "100,500"): the free
        // books of those channels (of all, without features), that a new user's shelf starts with.
        // (registered before DetailApi's ebook/{id})
        s.route("GET", API + "ebook/internal", c -> {
            String features = c.param("features", c.header("features"));
            java.util.List<String> channels = features == null || features.isEmpty() ? null
                    : java.util.Arrays.asList(features.split(","));
            JsonArray out = new JsonArray();
            for (JsonElement e : c.server.data().list("books")) {
                JsonObject book = e.getAsJsonObject();
                boolean inChannel = channels == null;
                for (JsonElement ch : book.has("channels") ? book.getAsJsonArray("channels") : new JsonArray()) {
                    inChannel |= channels != null && channels.contains(ch.getAsString());
                }
                if (!inChannel || !book.get("free").getAsBoolean()) {
                    continue;
                }
                JsonObject item = ShelfApi.item(c, book);
                JsonObject one = new JsonObject();
                one.add("ebook_id", item.get("ebookId"));
                one.add("name", item.get("name"));
                one.add("author", item.get("author"));
                one.add("image_url", item.get("imageUrl"));
                one.add("large_image_url", item.get("largeImageUrl"));
                one.add("format", item.get("fileFormat"));
                one.add("category_second", item.get("categorySecond"));
                one.add("file_size", item.get("fileSize"));
                one.add("can_chapter_download", item.get("canChapterDownload"));
                out.add(one);
            }
            return Reply.ok(out);
        });

        // ApiUrls.userChannelsUrl, read: every channel of the kind (type=audio for the audio store,
        // team_id for a team's store, else the book store) by id, the user's channels in their
        // order, and the others.
        s.route("GET", API + "user/channels", c -> {
            String kind = kind(c, c.param("type"));
            JsonObject map = new JsonObject();
            JsonArray unselected = new JsonArray();
            JsonArray selected = selected(c, kind);
            for (JsonElement e : c.server.data().list("channels")) {
                JsonObject channel = e.getAsJsonObject();
                if (kind.equals(channel.get("type").getAsString())) {
                    map.add(channel.get("cid").getAsString(), channel);
                    if (!selected.contains(channel.get("cid"))) {
                        unselected.add(channel.get("cid"));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("channelMap", map);
            data.add("userChannel", selected);
            data.add("unselectedChannel", unselected);
            JsonElement features = c.server.data().object("userFeatures").get(who(c));
            data.add("features", features == null ? new JsonArray() : features.deepCopy());
            return Reply.ok(data);
        });

        // ApiUrls.userChannelsUrl, write: {"selected_channel_id": [...], "type": "audio"?} keeps the
        // user's channels and their order; {"features": [...]} keeps the reading preferences.
        s.route("POST", API + "user/channels", c -> {
            JsonObject body = c.json();
            String who = who(c);
            synchronized (c.server.data()) {
                if (body.has("selected_channel_id")) {
                    String kind = kind(c, body.has("type") ? body.get("type").getAsString() : null);
                    JsonArray ids = new JsonArray();
                    for (JsonElement id : body.getAsJsonArray("selected_channel_id")) {
                        JsonObject channel = c.server.data().find("channels", "cid", id.getAsString());
                        if (channel == null || !kind.equals(channel.get("type").getAsString())) {
                            return Reply.fail(1, "no such channel: " + id);
                        }
                        ids.add(channel.get("cid"));
                    }
                    userEntry(c, "userChannels", who).add(kind, ids);
                } else if (body.has("features")) {
                    c.server.data().object("userFeatures").add(who, body.getAsJsonArray("features"));
                } else {
                    return Reply.fail(1, "nothing to save");
                }
            }
            return Reply.ok(null);
        });

        // ApiUrls.bookStoreUrl / bookStoreAltUrl: a channel's page, the store's category and ranking
        // entries and the catalogue's books of that channel (a tap opens the screen or the book's
        // detail through the page bridge).
        ApiStubServer.Endpoint channelPage = c -> {
            long cid = c.longParam("cid", -1);
            JsonObject channel = c.server.data().find("channels", "cid", cid);
            if (channel == null) {
                return Reply.status(404, "no such channel: " + cid);
            }
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : books(c)) {
                if (contains(book.getAsJsonArray("channels"), cid)) {
                    books.add(book);
                }
            }
            return page(c, channel.get("name").getAsString(), "<p><a onclick=\"go('publishSort')\">分类</a> <a onclick=\"go('publishRanking')\">排行</a></p>", books);
        };
        s.route("GET", "/h5/p_book_store", channelPage);
        s.route("GET", "/h5/tob/p_book_store", channelPage);

        // ApiUrls.searchPageUrl (the suggestions' author and publisher links): the books whose
        // name, author or publisher holds the keyword.
        s.route("GET", "/h5/p_search", c -> {
            String keyword = c.param("keyword", "");
            return page(c, keyword, "", search(c, keyword));
        });

        // ApiUrls.categoryUrl (categoryListUrl for team members): the category tree; type 0
        // e-books, 1 net novels, 2 audio books, from the books filed under each category.
        ApiStubServer.Endpoint categories = c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.server.data().list("categories")) {
                JsonObject top = e.getAsJsonObject();
                if (top.get("level").getAsInt() != 1) {
                    continue;
                }
                JsonObject one = category(c, top);
                JsonArray subs = new JsonArray();
                for (JsonObject child : children(c, top.get("catId").getAsInt())) {
                    JsonObject two = category(c, child);
                    two.addProperty("imageUrl", c.url("/img/category-" + child.get("catId").getAsInt() + ".png"));
                    JsonArray threes = new JsonArray();
                    for (JsonObject grandChild : children(c, child.get("catId").getAsInt())) {
                        threes.add(category(c, grandChild));
                    }
                    two.add("subCategory", threes);
                    subs.add(two);
                }
                one.add("subCategory", subs);
                list.add(one);
            }
            JsonObject data = new JsonObject();
            data.addProperty("version", Integer.toHexString(list.toString().hashCode()));
            data.add("categoryList", list);
            return Reply.ok(data);
        };
        s.route("GET", API + "category", categories);
        s.route("GET", TOB + "category/list", categories);

        // ApiUrls.categoryUrl + "/{id}/ebook" (categoryEbookUrl for team members) and
        // categoryUrl + "/audio/{id}": one page of a category's books (its sub-categories
        // included), paid or free by filter (2 free, 1 VIP and 3 special price paid), ordered by sort.
        ApiStubServer.Endpoint categoryBooks = c -> {
            int catId = Integer.parseInt(c.pathVar("id"));
            List<JsonObject> books = new ArrayList<>();
            String filter = c.param("filter", "-1");
            for (JsonObject book : books(c)) {
                if (inCategory(c, book.get("catId").getAsInt(), catId) && payFilter(book, filter)) {
                    books.add(book);
                }
            }
            return Reply.ok(listPage(c, sorted(books, c.param("sort", "1_1"))));
        };
        s.route("GET", API + "category/{id}/ebook", categoryBooks);
        s.route("GET", API + "category/audio/{id}", categoryBooks);
        s.route("GET", TOB + "category/{id}/ebook", categoryBooks);

        // ApiUrls.netCategoryEbookUrl: a net-novel category's books by word count (1 under
        // 200,000 words, 2 up to 1,000,000, 3 more) and status (1 serial, 2 finished).
        s.route("GET", API + "netcategory/{id}/ebook", c -> {
            int catId = Integer.parseInt(c.pathVar("id"));
            int words = Integer.parseInt(c.param("word_count", "0"));
            int status = Integer.parseInt(c.param("status", "0"));
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : books(c)) {
                long count = book.has("wordCount") ? book.get("wordCount").getAsLong() : 0;
                boolean serial = book.has("serial") && book.get("serial").getAsBoolean();
                boolean wordsMatch = words <= 0 || (words == 1 ? count < 200000 : words == 2 ? count >= 200000 && count <= 1000000 : count > 1000000);
                boolean statusMatch = status <= 0 || (status == 1) == serial;
                if (inCategory(c, book.get("catId").getAsInt(), catId) && wordsMatch && statusMatch) {
                    books.add(book);
                }
            }
            return Reply.ok(listPage(c, sorted(books, c.param("sort", "1_1"))));
        });

        // ApiUrls.rankTypeUrl: the ranking pages (rankGroups of the data), each with every ranking
        // of rankTypes, the time ranges and the top categories that hold the group's books.
        s.route("GET", API + "rank/type", c -> {
            JsonArray pages = new JsonArray();
            for (JsonElement e : c.server.data().list("rankGroups")) {
                JsonObject group = e.getAsJsonObject();
                JsonObject page = new JsonObject();
                page.add("type", group.get("type"));
                page.add("name", group.get("name"));
                JsonArray ranks = new JsonArray();
                for (JsonElement r : c.server.data().list("rankTypes")) {
                    JsonObject rank = new JsonObject();
                    rank.add("kind", r.getAsJsonObject().get("rankType"));
                    rank.add("name", r.getAsJsonObject().get("name"));
                    rank.add("periods", c.server.data().list("rankPeriods").deepCopy());
                    ranks.add(rank);
                }
                page.add("rankList", ranks);
                JsonArray cats = new JsonArray();
                for (JsonElement ce : c.server.data().list("categories")) {
                    JsonObject cat = ce.getAsJsonObject();
                    if (cat.get("level").getAsInt() == 1 && !groupBooks(c, group, cat.get("catId").getAsInt()).isEmpty()) {
                        cats.add(category(c, cat));
                    }
                }
                page.add("categoryList", cats);
                pages.add(page);
            }
            return Reply.ok(pages);
        });

        // ApiUrls.rankUrl + kind: one page of a ranking: the group's books (of catid when given),
        // highest first by the ranking's sortBy in the period asked (week, month or all).
        s.route("GET", API + "rank/{kind}", c -> {
            JsonObject rank = c.server.data().find("rankTypes", "rankType", c.pathVar("kind"));
            JsonObject group = c.server.data().find("rankGroups", "type", c.param("type", "1"));
            if (rank == null || group == null) {
                return Reply.fail(1, "no such ranking");
            }
            final String by = rank.get("sortBy").getAsString();
            List<JsonObject> books = groupBooks(c, group, Integer.parseInt(c.param("catid", "0")));
            String period = c.param("period", "all");
            books.sort(Comparator.comparing((JsonObject b) -> periodValue(b, period, by), StoreApi::compareValues).reversed());
            JsonObject page = listPage(c, books);
            JsonObject root = new JsonObject();
            root.addProperty("result_code", 0);
            root.addProperty("message", "success");
            root.add("totalPage", page.get("totalPage"));
            root.add("data", page.get("items"));
            return Reply.json(root);
        });

        // ApiUrls.searchUrl: the books whose name, author or publisher holds the keyword; filter
        // "au" keeps audio books, "co" comics; order_by read_num, created or sale_num (else best
        // match first).
        s.route("GET", API + "search", c -> {
            String keyword = c.param("keyword", "").trim();
            if (keyword.isEmpty()) {
                return Reply.fail(1, "keyword is required");
            }
            List<JsonObject> found = new ArrayList<>();
            String filter = c.param("filter", "");
            for (JsonObject book : search(c, keyword)) {
                String kind = book.get("kind").getAsString();
                if (filter.isEmpty() || ("au".equals(filter) && "audio".equals(kind)) || ("co".equals(filter) && "comic".equals(kind))) {
                    found.add(book);
                }
            }
            String order = c.param("order_by", "");
            String by = "read_num".equals(order) ? "readCount" : "created".equals(order) ? "publishTime" : "sale_num".equals(order) ? "sales" : null;
            if (by != null) {
                found.sort(Comparator.comparing((JsonObject b) -> b.get(by).getAsString(), StoreApi::compareValues).reversed());
            }
            int size = Math.max(1, Integer.parseInt(c.param("page_size", "20")));
            int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
            JsonArray infos = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                infos.add(searchInfo(c, found.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("currentPage", page);
            data.addProperty("pageSize", size);
            data.addProperty("totalCount", found.size());
            data.add("productSearchInfos", infos);
            return Reply.ok(data);
        });

        // ApiUrls.suggestUrl: what a typed word suggests: the first author, publisher and
        // category that hold it, and the books whose name holds it.
        s.route("GET", API + "suggest", c -> {
            String keyword = c.param("keyword", "").trim().toLowerCase(Locale.ROOT);
            JsonObject data = new JsonObject();
            JsonArray products = new JsonArray();
            if (!keyword.isEmpty()) {
                for (JsonObject book : books(c)) {
                    if (holds(book, "author", keyword) && !data.has("author")) {
                        data.add("author", book.get("author"));
                        data.addProperty("authorUrl", searchPage(c, book.get("author").getAsString()));
                    }
                    if (holds(book, "publisher", keyword) && !data.has("publishing")) {
                        data.add("publishing", book.get("publisher"));
                        data.addProperty("publishingUrl", searchPage(c, book.get("publisher").getAsString()));
                    }
                    if (holds(book, "name", keyword)) {
                        JsonObject info = new JsonObject();
                        info.add("productId", book.get("ebookId"));
                        info.add("productName", book.get("name"));
                        products.add(info);
                    }
                }
                for (JsonElement e : c.server.data().list("categories")) {
                    JsonObject cat = e.getAsJsonObject();
                    if (holds(cat, "name", keyword)) {
                        data.add("categoryId", cat.get("catId"));
                        data.add("categoryName", cat.get("name"));
                        data.add("level", cat.get("level"));
                        data.addProperty("categoryType", categoryType(c, cat.get("catId").getAsInt()));
                        JsonArray subs = new JsonArray();
                        for (JsonObject child : children(c, cat.get("catId").getAsInt())) {
                            JsonObject sub = new JsonObject();
                            sub.add("subCategoryId", child.get("catId"));
                            sub.add("subCategoryName", child.get("name"));
                            sub.add("subCategoryLevel", child.get("level"));
                            sub.addProperty("subCategoryType", categoryType(c, child.get("catId").getAsInt()));
                            subs.add(sub);
                        }
                        data.add("subCategories", subs);
                        break;
                    }
                }
            }
            data.add("productInfos", products);
            return Reply.ok(data);
        });

        // ApiUrls.searchRecommendUrl: the most read book names as the search bar's hint and as
        // what everybody searches (jump type 29 searches the word).
        s.route("GET", API + "search/recommend", c -> {
            List<JsonObject> books = books(c);
            books.sort(Comparator.comparing((JsonObject b) -> b.get("readCount").getAsLong()).reversed());
            JsonArray bar = new JsonArray();
            JsonArray recommends = new JsonArray();
            for (JsonObject book : books) {
                JsonObject item = new JsonObject();
                item.add("name", book.get("name"));
                item.addProperty("jumpType", 29);
                item.add("jumpParam", book.get("name"));
                if (bar.size() == 0) {
                    bar.add(item.deepCopy());
                }
                recommends.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("searchBarItem", bar);
            data.add("searchRecommends", recommends);
            return Reply.ok(data);
        });

        // ApiUrls.libraryChannelModuleUrl: one page of a team library's magazine module
        // (magazineModules of the data), each magazine with its file.
        s.route("GET", TOB + "library/channel/module/{id}", c -> {
            JsonObject module = c.server.data().find("magazineModules", "moduleId", c.pathVar("id"));
            if (module == null) {
                return Reply.fail(1, "no such module");
            }
            JsonArray items = new JsonArray();
            for (JsonElement id : module.getAsJsonArray("ebookIds")) {
                JsonObject book = c.server.data().book(id.getAsLong());
                if (book != null) {
                    items.add(magazine(c, book));
                }
            }
            JsonObject data = c.page(items, "items", 20);
            data.add("name", module.get("name"));
            return Reply.ok(data);
        });

        // ApiUrls.logsUrl: the click logs the store uploads, kept in the data's "logs".
        s.route("POST", API + "logs", c -> {
            JsonElement logs = new com.google.gson.JsonParser().parse(c.body().isEmpty() ? "[]" : c.body());
            synchronized (c.server.data()) {
                if (logs.isJsonArray()) {
                    c.server.data().list("logs").addAll(logs.getAsJsonArray());
                } else {
                    c.server.data().list("logs").add(logs);
                }
            }
            return Reply.ok(null);
        });
    }

    /** The channel kind a request asks for: "audio", "team" (a team member's store) or "book". */
    private static String kind(Call c, String type) {
        if ("audio".equals(type)) {
            return "audio";
        }
        return c.param("team_id") != null ? "team" : "book";
    }

    /** What the channels are kept under: the signed-in user, else the device. */
    static String who(Call c) {
        return c.pin() != null ? c.pin() : "device:" + c.param("uuid", "");
    }

    private static JsonArray selected(Call c, String kind) {
        synchronized (c.server.data()) {
            JsonObject mine = userEntry(c, "userChannels", who(c));
            JsonArray ids = mine.has(kind) ? mine.getAsJsonArray(kind) : c.server.data().object("defaultChannels").getAsJsonArray(kind);
            return ids == null ? new JsonArray() : ids.deepCopy();
        }
    }

    /** The object kept for one user (or device) under a top-level name of the data. */
    static JsonObject userEntry(Call c, String name, String who) {
        JsonObject all = c.server.data().object(name);
        if (!all.has(who)) {
            all.add(who, new JsonObject());
        }
        return all.getAsJsonObject(who);
    }

    /** The catalogue's books (the data's own objects: read them, don't change them). */
    private static List<JsonObject> books(Call c) {
        List<JsonObject> books = new ArrayList<>();
        synchronized (c.server.data()) {
            for (JsonElement e : c.server.data().list("books")) {
                books.add(e.getAsJsonObject());
            }
        }
        return books;
    }

    private static boolean contains(JsonArray array, long value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsLong() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holds(JsonObject o, String key, String lowerWord) {
        return o.has(key) && o.get(key).getAsString().toLowerCase(Locale.ROOT).contains(lowerWord);
    }

    /** The books whose name, author or publisher holds the word (any case), name matches first. */
    private static List<JsonObject> search(Call c, String keyword) {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> byName = new ArrayList<>();
        List<JsonObject> byOther = new ArrayList<>();
        if (!word.isEmpty()) {
            for (JsonObject book : books(c)) {
                if (holds(book, "name", word)) {
                    byName.add(book);
                } else if (holds(book, "author", word) || holds(book, "publisher", word)) {
                    byOther.add(book);
                }
            }
        }
        byName.addAll(byOther);
        return byName;
    }

    private static String searchPage(Call c, String word) {
        try {
            return c.url("/h5/p_search?keyword=" + URLEncoder.encode(word, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JsonObject> children(Call c, int parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.server.data().list("categories")) {
            if (e.getAsJsonObject().get("parentId").getAsInt() == parentId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** True when the category is catId or lies under it. */
    private static boolean inCategory(Call c, int bookCatId, int catId) {
        for (int id = bookCatId; id != 0; ) {
            if (id == catId) {
                return true;
            }
            JsonObject cat = c.server.data().find("categories", "catId", id);
            id = cat == null ? 0 : cat.get("parentId").getAsInt();
        }
        return false;
    }

    /** 2 when the category holds audio books, 1 net novels, else 0 (e-books and comics). */
    private static int categoryType(Call c, int catId) {
        for (JsonObject book : books(c)) {
            if (inCategory(c, book.get("catId").getAsInt(), catId)) {
                String kind = book.get("kind").getAsString();
                return "audio".equals(kind) ? 2 : "net".equals(kind) ? 1 : 0;
            }
        }
        return 0;
    }

    private static JsonObject category(Call c, JsonObject cat) {
        JsonObject o = new JsonObject();
        o.add("id", cat.get("catId"));
        o.add("name", cat.get("name"));
        o.add("level", cat.get("level"));
        o.addProperty("type", categoryType(c, cat.get("catId").getAsInt()));
        return o;
    }

    /** The book's figure in the period: its "periods" one (week, month) when it has it, else its all-time one. */
    private static String periodValue(JsonObject book, String period, String by) {
        JsonObject periods = book.getAsJsonObject("periods");
        JsonObject figures = periods != null && periods.has(period) ? periods.getAsJsonObject(period) : null;
        return (figures != null && figures.has(by) ? figures : book).get(by).getAsString();
    }

    /** Filter 2 (free) keeps the free books, 1 (VIP) and 3 (special price) the paid ones; any other value keeps all. */
    private static boolean payFilter(JsonObject book, String filter) {
        boolean free = book.get("free").getAsBoolean();
        return "2".equals(filter) ? free : !"1".equals(filter) && !"3".equals(filter) || !free;
    }

    /**
     * Sort "field_order": field 1 reads, 2 publish time, 3 sales, 4 price, 5 stars, 6 word count;
     * order 1 highest first, 2 lowest first.
     */
    private static List<JsonObject> sorted(List<JsonObject> books, String sort) {
        String[] parts = sort.split("_");
        String[] fields = {"readCount", "publishTime", "sales", "price", "star", "wordCount"};
        int field = parts.length > 0 && parts[0].matches("[1-6]") ? Integer.parseInt(parts[0]) : 1;
        final String key = fields[field - 1];
        Comparator<JsonObject> order = Comparator.comparing((JsonObject b) -> b.has(key) ? b.get(key).getAsString() : "0", StoreApi::compareValues);
        books.sort(parts.length > 1 && "2".equals(parts[1]) ? order : order.reversed());
        return books;
    }

    /** Numbers by value, other text (dates) as text. */
    private static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** The books of a ranking group's kinds, in the category when catId is positive. */
    private static List<JsonObject> groupBooks(Call c, JsonObject group, int catId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : books(c)) {
            boolean kind = false;
            for (JsonElement k : group.getAsJsonArray("kinds")) {
                kind |= k.getAsString().equals(book.get("kind").getAsString());
            }
            if (kind && (catId <= 0 || inCategory(c, book.get("catId").getAsInt(), catId))) {
                list.add(book);
            }
        }
        return list;
    }

    /** One page (page, page_size) of books as list items, with currentPage, totalPage and total. */
    private static JsonObject listPage(Call c, List<JsonObject> books) {
        int size = Math.max(1, Integer.parseInt(c.param("page_size", "20")));
        int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(books.size(), page * size); i++) {
            items.add(bookItem(c, books.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentPage", page);
        data.addProperty("totalPage", (books.size() + size - 1) / size);
        data.addProperty("total", books.size());
        data.add("items", items);
        return data;
    }

    private static int commentCount(Call c, long ebookId) {
        int count = 0;
        for (JsonElement e : c.server.data().list("comments")) {
            count += e.getAsJsonObject().get("ebookId").getAsLong() == ebookId ? 1 : 0;
        }
        return count;
    }

    private static String tenThousands(long n) {
        return n >= 10000 ? String.format(Locale.ROOT, "%.1f万", n / 10000.0) : String.valueOf(n);
    }

    /** A book as the category and ranking lists show it. */
    private static JsonObject bookItem(Call c, JsonObject book) {
        long id = book.get("ebookId").getAsLong();
        JsonObject item = new JsonObject();
        item.addProperty("ebookId", id);
        item.add("name", book.get("name"));
        item.add("author", book.get("author"));
        item.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
        item.add("info", book.get("info"));
        if ("audio".equals(book.get("kind").getAsString())) {
            item.addProperty("playCount", tenThousands(book.get("readCount").getAsLong()) + "次播放");
        }
        item.addProperty("createdDesc", book.get("publishTime").getAsString() + " 出版");
        item.addProperty("commentCountDesc", commentCount(c, id) + "条评论");
        if (book.has("wordCount")) {
            item.addProperty("wordCountDesc", tenThousands(book.get("wordCount").getAsLong()) + "字");
        }
        double price = book.get("price").getAsDouble();
        item.addProperty("promotionPrice", Math.round(price * 100));
        item.addProperty("promotionPriceDesc", String.format(Locale.ROOT, "%.2f", price));
        return item;
    }

    /** A book as a search result: product type 1 e-book, 2 audio book, 3 comic, 5 net novel. */
    private static JsonObject searchInfo(Call c, JsonObject book) {
        long id = book.get("ebookId").getAsLong();
        String kind = book.get("kind").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("productId", id);
        info.add("productName", book.get("name"));
        info.addProperty("productType", "audio".equals(kind) ? 2 : "comic".equals(kind) ? 3 : "net".equals(kind) ? 5 : 1);
        info.add("author", book.get("author"));
        info.addProperty("logo", c.url(book.get("imageUrl").getAsString()));
        info.add("contentInfo", book.get("info"));
        info.addProperty("createdDesc", book.get("publishTime").getAsString() + " 出版");
        info.addProperty("commentCount", commentCount(c, id));
        info.addProperty("ownType", 0);
        return info;
    }

    /** A book as a library magazine, with its file's address and size in MB. */
    private static JsonObject magazine(Call c, JsonObject book) throws Exception {
        String path = book.has("file") ? book.get("file").getAsString() : "";
        File file = FileApi.file(path);
        JsonObject cat = c.server.data().find("categories", "catId", book.get("catId").getAsInt());
        JsonObject item = new JsonObject();
        item.add("ebookId", book.get("ebookId"));
        item.add("name", book.get("name"));
        item.add("author", book.get("author"));
        item.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
        item.addProperty("largeImageUrl", c.url(book.get("imageUrl").getAsString()));
        item.add("format", book.get("format"));
        item.addProperty("fileSize", file == null ? 0 : Math.round(file.length() / 10485.76) / 100.0);
        item.addProperty("fileUrl", c.url(path));
        item.addProperty("encrypt", 0);
        item.add("categorySecond", cat == null ? null : cat.get("name"));
        return item;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A store page: its entries, then books (cover, name, author, summary); a tap asks the app's
     * page bridge for the entry's screen or the book's detail. backGroundColor and titleColor (hex
     * without #) colour it.
     */
    private static Reply page(Call c, String title, String entries, List<JsonObject> books) {
        String bg = c.param("backGroundColor", "FFFFFF").replaceAll("[^0-9A-Fa-f]", "");
        String fg = c.param("titleColor", "333333").replaceAll("[^0-9A-Fa-f]", "");
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<title>").append(html(title)).append("</title>")
                .append("<script>function openBook(id){var m={pageType:'bookDetail',parameter:{ebookId:id}};")
                .append("if(window.bridge){window.bridge.goToAppPage(JSON.stringify(m));}}")
                .append("function go(t){if(window.bridge){window.bridge.goToAppPage(JSON.stringify({pageType:t}));}}")
                .append("function refresh(){location.reload();}function goTop(){window.scrollTo(0,0);}function initTouchSlop(s){}</script>")
                .append("</head><body style=\"margin:0;padding:8px;background:#").append(bg).append(";color:#").append(fg).append("\">").append(entries);
        if (books.isEmpty()) {
            b.append("<p>暂无书籍</p>");
        }
        for (JsonObject book : books) {
            b.append("<div class=\"book\" onclick=\"openBook(").append(book.get("ebookId").getAsLong()).append(")\" style=\"display:flex;margin:8px 0\">")
                    .append("<img src=\"").append(html(c.url(book.get("imageUrl").getAsString()))).append("\" width=\"60\" height=\"80\">")
                    .append("<div style=\"margin-left:10px\"><b>").append(html(book.get("name").getAsString())).append("</b><br>")
                    .append(html(book.get("author").getAsString())).append("<br><small>")
                    .append(html(book.get("info").getAsString())).append("</small></div></div>");
        }
        b.append("</body></html>");
        return Reply.bytes("text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }
}
