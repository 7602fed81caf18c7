// Part of the API server stand-in: book detail (book info, catalogue, comments, recommendations, downloads).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class DetailApi {
    private static final String API = "/jdread/api/";
    /** Reviews rated this or lower are folded into the low list. */
    private static final int LOW_RATE = 2;

    private DetailApi() {
    }

    /** The detail part adds its routes here (ApiUrls ebook*, download*, ebookCatalogV2Url). */
    static void register(ApiStubServer s) {
        // ApiUrls.BOOK_DETAIL_INFO_URL / ebookBaseUrl + id: the book's detail, bought or not for
        // the signed-in user (pay answers unpaid: only a test's markBought buys).
        s.route("GET", API + "ebook/{id}", c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            return book == null ? Reply.fail(300, "no such book") : Reply.ok(detail(c, book));
        });

        // ApiUrls.EBOOK_LITE_URL: the short information the shelf stores.
        s.route("GET", API + "ebook/lite/{id}", c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            if (book == null) {
                return Reply.fail(300, "no such book");
            }
            JsonObject lite = new JsonObject();
            lite.add("ebookId", book.get("ebookId"));
            lite.add("name", book.get("name"));
            lite.add("author", book.get("author"));
            lite.addProperty("format", format(book));
            lite.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
            lite.addProperty("largeImageUrl", c.url(book.get("imageUrl").getAsString()));
            if ("audio".equals(kind(book))) {
                lite.addProperty("audioLogo", c.url(book.get("imageUrl").getAsString()));
            }
            lite.addProperty("wordCount", book.has("wordCount") ? book.get("wordCount").getAsLong() : 0);
            java.io.File file = FileApi.file(book.has("file") ? book.get("file").getAsString() : "");
            lite.addProperty("fileSize", file == null || !file.isFile() ? 0 : Math.round(file.length() / 10485.76) / 100.0);
            lite.addProperty("canChapterDownload", "net".equals(kind(book)));
            JsonArray cates = new JsonArray();
            JsonObject cat = c.server.data().find("categories", "catId", book.get("catId").getAsInt());
            if (cat != null) {
                cates.add(cat.get("name"));
            }
            lite.add("cateSecondNames", cates);
            lite.addProperty("buyType", buyType(book));
            lite.addProperty("limitFree", false);
            JsonObject root = new JsonObject();
            root.addProperty("result_code", 0);
            root.add("data", lite);
            return Reply.json(root);
        });

        // ApiUrls.ebookCatalogV2Url + id: a published book's chapters (trial = free chapters,
        // bought when the user bought the book), or a comic's chapters in the comic shape.
        s.route("GET", API + "ebook/catalog/v2/{id}", c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            if (book == null) {
                return Reply.fail(300, "no such book");
            }
            if ("net".equals(kind(book))) {
                return NetNovelApi.catalog(c, book);
            }
            boolean bought = bought(c, book);
            JsonArray chapters = new JsonArray();
            int index = 0;
            for (JsonElement e : book.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("chapterId", ch.get("chapterId").getAsString());
                info.add("chapterName", ch.get("name"));
                info.addProperty("isTry", ch.get("free").getAsBoolean());
                info.addProperty("isBuy", bought);
                AudioApi.addPlayUrl(c, book, ch, info, bought);
                if ("audio".equals(kind(book))) {
                    // The player numbers chapters by chapterIndex and checks marks against the
                    // length (seconds) of the audio served.
                    info.addProperty("chapterIndex", index);
                    info.addProperty("length", AudioApi.SECONDS);
                }
                if ("comic".equals(kind(book))) {
                    info.addProperty("chapterIndex", index);
                    info.add("pageSize", ch.get("pages"));
                }
                chapters.add(info);
                index++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("format", format(book));
            data.addProperty("buyType", buyType(book));
            if ("comic".equals(kind(book))) {
                data.add("comicChapterInfo", chapters);
                data.addProperty("totalCount", chapters.size());
                data.addProperty("hasMore", false);
            } else {
                data.add("chapterInfo", chapters);
            }
            return Reply.ok(data);
        });

        // ApiUrls.downloadComicUrl + id (ebookId, chapter_ids "1,2" as parameters or headers): the
        // page images of those chapters of a comic; a chapter that is neither free nor bought
        // gets no pages, so it stays locked.
        // (the base ends in "/" and the code adds "/download": both spellings are served)
        ApiStubServer.Endpoint comicPages = c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            if (book == null || !"comic".equals(kind(book))) {
                return Reply.fail(300, "no such comic");
            }
            String ids = c.param("chapter_ids", c.header("chapter_ids"));
            if (ids == null || ids.isEmpty()) {
                return Reply.fail(300, "no chapter_ids");
            }
            boolean bought = bought(c, book);
            JsonArray chapters = new JsonArray();
            for (String id : ids.split(",")) {
                for (JsonElement e : book.getAsJsonArray("chapters")) {
                    JsonObject ch = e.getAsJsonObject();
                    if (!ch.get("chapterId").getAsString().equals(id.trim())) {
                        continue;
                    }
                    JsonArray pages = new JsonArray();
                    if (bought || ch.get("free").getAsBoolean()) {
                        for (int i = 1; i <= ch.get("pages").getAsInt(); i++) {
                            JsonObject page = new JsonObject();
                            page.addProperty("url", c.url("/img/comic-" + book.get("ebookId").getAsLong() + "-" + id.trim() + "-" + i + ".png?w=600&h=900"));
                            page.addProperty("width", 600);
                            page.addProperty("height", 900);
                            page.addProperty("decryptKey", "");
                            pages.add(page);
                        }
                    }
                    JsonObject info = new JsonObject();
                    info.addProperty("chapterId", id.trim());
                    info.add("chapterName", ch.get("name"));
                    info.addProperty("pageSize", ch.get("pages").getAsInt());
                    info.add("pages", pages);
                    chapters.add(info);
                }
            }
            JsonObject data = new JsonObject();
            data.add("chapters", chapters);
            return Reply.ok(data);
        };
        s.route("GET", API + "/download/comic/{id}", comicPages);
        s.route("GET", API + "download/comic/{id}", comicPages);

        // ApiUrls.ebookRecommendUrl: the other books of the same kind, those of the same top
        // category first.
        s.route("GET", API + "ebook/{id}/recommend", c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            if (book == null) {
                return Reply.fail(300, "no such book");
            }
            List<JsonObject> others = new ArrayList<>();
            for (JsonElement e : c.server.data().list("books")) {
                JsonObject other = e.getAsJsonObject();
                if (other != book && kind(other).equals(kind(book))
                        || other != book && "ebook".equals(kind(book)) && "net".equals(kind(other))) {
                    others.add(other);
                }
            }
            int top = topCategory(c, book.get("catId").getAsInt());
            others.sort(Comparator.comparingInt(o -> topCategory(c, o.get("catId").getAsInt()) == top ? 0 : 1));
            JsonArray list = new JsonArray();
            for (JsonObject other : others) {
                JsonObject item = new JsonObject();
                item.add("ebookId", other.get("ebookId"));
                item.add("name", other.get("name"));
                item.add("author", other.get("author"));
                item.addProperty("imageUrl", c.url(other.get("imageUrl").getAsString()));
                item.addProperty("format", format(other));
                list.add(item);
            }
            return Reply.ok(list);
        });

        // ApiUrls.ebookCommentsUrl / ebookLowCommentsUrl, read: one page (page, page_size) of a
        // book's reviews, newest first (sort 1: most liked first); the low list holds the folded
        // reviews rated LOW_RATE or lower, the other list the rest.
        s.route("GET", API + "ebook/{id}/comment", c -> comments(c, false));
        s.route("GET", API + "ebook/{id}/comment/low", c -> comments(c, true));

        // ApiUrls.ebookCommentsUrl, write: {"comment": ..., "comment_rate": 1-5} by the signed-in
        // user; a review must have text and a rating. Answers data.commentResult 0, published.
        s.route("POST", API + "ebook/{id}/comment", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "请先登录");
            }
            long ebookId = c.pathLong("id");
            if (c.server.data().book(ebookId) == null) {
                return Reply.fail(300, "no such book");
            }
            String text = c.field("comment");
            int rate = (int) parseLong(c.field("comment_rate"), 0);
            if (text == null || text.trim().isEmpty() || rate < 1 || rate > 5) {
                return Reply.fail(1, "书评内容和评分不能为空");
            }
            JsonObject comment = newComment(c, ebookId, pin, text);
            comment.addProperty("commentRate", rate);
            c.server.data().list("comments").add(comment);
            JsonObject data = new JsonObject();
            data.addProperty("commentResult", 0);
            return Reply.ok(data);
        });

        // ApiUrls.ebookCommentUrl: one review with a page of its replies (index = replies already
        // shown, page_size; sort 1 newest first, else oldest first) and where reply_id sits.
        s.route("GET", API + "ebook/comment/{id}", c -> {
            JsonObject comment = comment(c, c.pathLong("id"));
            if (comment == null) {
                return Reply.fail(300, "评论已被删除");
            }
            List<JsonObject> replies = replies(c, comment.get("id").getAsLong());
            if (c.intParam("sort", 0) == 1) {
                java.util.Collections.reverse(replies);
            }
            int index = Math.max(0, c.intParam("index", 0));
            int size = Math.max(1, c.intParam("page_size", 20));
            long replyId = c.longParam("reply_id", 0);
            int replyIndex = -1;
            JsonArray list = new JsonArray();
            for (int i = 0; i < replies.size(); i++) {
                if (replies.get(i).get("id").getAsLong() == replyId) {
                    replyIndex = i;
                }
                if (i >= index && i < index + size) {
                    list.add(entity(c, replies.get(i)));
                }
            }
            JsonObject book = c.server.data().book(comment.get("ebookId").getAsLong());
            JsonObject ebookInfo = new JsonObject();
            if (book != null) {
                ebookInfo.add("ebookId", book.get("ebookId"));
                ebookInfo.add("name", book.get("name"));
                ebookInfo.add("author", book.get("author"));
                ebookInfo.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
                ebookInfo.addProperty("largeImageUrl", c.url(book.get("imageUrl").getAsString()));
                ebookInfo.addProperty("format", format(book));
            }
            JsonObject data = new JsonObject();
            data.add("commentInfo", entity(c, comment));
            data.add("ebookInfo", ebookInfo);
            data.add("replyList", list);
            data.addProperty("replyCount", replies.size());
            data.addProperty("index", index + list.size());
            data.addProperty("replyIndex", replyIndex);
            return Reply.ok(data);
        });

        // ApiUrls.ebookCommentReplyUrl: {"reply_id": comment or reply answered, "comment": text}.
        s.route("POST", API + "ebook/comment/reply", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "请先登录");
            }
            JsonObject answered = comment(c, parseLong(c.field("reply_id"), -1));
            String text = c.field("comment");
            if (answered == null) {
                return Reply.fail(300, "评论已被删除");
            }
            if (text == null || text.trim().isEmpty()) {
                return Reply.fail(1, "回复内容不能为空");
            }
            // A reply to a reply belongs to the same review and names whom it answers.
            long root = answered.has("pid") ? answered.get("pid").getAsLong() : answered.get("id").getAsLong();
            JsonObject reply = newComment(c, answered.get("ebookId").getAsLong(), pin, text);
            reply.addProperty("pid", root);
            if (answered.has("pid")) {
                reply.add("repliedPin", answered.get("pin"));
            }
            c.server.data().list("comments").add(reply);
            JsonObject data = new JsonObject();
            data.add("commentId", reply.get("id"));
            data.addProperty("replyCount", String.valueOf(replies(c, root).size()));
            return Reply.ok(data);
        });

        // ApiUrls.ebookCommentLikeUrl: likes the comment for the signed-in user, or takes the like
        // back when the user already likes it; each user counts once.
        s.route("POST", API + "ebook/comment/like/{id}", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "请先登录");
            }
            JsonObject comment = comment(c, c.pathLong("id"));
            if (comment == null) {
                return Reply.fail(300, "评论已被删除");
            }
            boolean liked;
            synchronized (c.server.data()) {
                JsonArray likedBy = likedBy(comment);
                liked = !contains(likedBy, pin);
                if (liked) {
                    likedBy.add(pin);
                } else {
                    likedBy.remove(indexOf(likedBy, pin));
                }
                int count = comment.has("commentLike") ? comment.get("commentLike").getAsInt() : 0;
                comment.addProperty("commentLike", Math.max(0, count + (liked ? 1 : -1)));
            }
            JsonObject data = new JsonObject();
            data.add("commentId", comment.get("id"));
            data.addProperty("like", liked ? 1 : 0);
            data.addProperty("likeCount", comment.get("commentLike").getAsString());
            return Reply.ok(data);
        });

        // ApiUrls.userCommentUrl (the app's GET with a body goes as a POST): deletes the signed-in
        // user's own comment (a review with its replies); answers the reply count left on the
        // review a deleted reply belonged to.
        ApiStubServer.Endpoint delete = c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "请先登录");
            }
            JsonObject comment = comment(c, c.pathLong("id"));
            if (comment == null) {
                return Reply.fail(300, "评论已被删除");
            }
            if (!pin.equals(comment.get("pin").getAsString())) {
                return Reply.fail(1, "只能删除自己的评论");
            }
            long id = comment.get("id").getAsLong();
            JsonArray all = c.server.data().list("comments");
            synchronized (c.server.data()) {
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (o.get("id").getAsLong() == id || o.has("pid") && o.get("pid").getAsLong() == id) {
                        all.remove(i);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("replyCount", comment.has("pid") ? String.valueOf(replies(c, comment.get("pid").getAsLong()).size()) : "0");
            return Reply.ok(data);
        };
        s.route("POST", API + "user/comments/{id}", delete);
        // ApiUrls.activitySendAndGetInfoUrl: "give one, get one": the user's nickname and the
        // default words sent with a gift.
        s.route("GET", API + "activity/send_and_get/info", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "请先登录");
            }
            JsonObject data = new JsonObject();
            data.add("nickname", user.get("nickname"));
            data.addProperty("sendWord", "送你一本好书，一起读吧！");
            return Reply.ok(data);
        });

        // ApiUrls.activitySendAndGetJoinUrl: {"ebook_id", "send_word", "join_type"}: keeps the gift
        // and answers the page to share (result); a book that is not on sale cannot be given.
        s.route("POST", API + "activity/send_and_get/join", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "请先登录");
            }
            JsonObject book = c.server.data().book(parseLong(c.field("ebook_id"), -1));
            JsonObject data = new JsonObject();
            if (book == null || book.get("free").getAsBoolean()) {
                data.addProperty("success", false);
                data.addProperty("resultCode", 2);
                return Reply.ok(data);
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("id", c.server.data().nextId());
            gift.addProperty("pin", pin);
            gift.add("ebookId", book.get("ebookId"));
            gift.addProperty("sendWord", c.field("send_word"));
            c.server.data().list("gifts").add(gift);
            data.addProperty("success", true);
            data.addProperty("resultCode", 0);
            data.addProperty("result", c.url("/h5/send_and_get?id=" + gift.get("id").getAsLong()));
            return Reply.ok(data);
        });

        // ApiUrls.jpushUrl: a team member's reminder to read a book ({"content": {"ebook_id"}}),
        // kept for the team.
        s.route("POST", "/tob/api/jpush", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "请先登录");
            }
            JsonObject content = c.json().getAsJsonObject("content");
            if (content == null || c.server.data().book(parseLong(content.get("ebook_id").getAsString(), -1)) == null) {
                return Reply.fail(300, "no such book");
            }
            JsonObject reminder = new JsonObject();
            reminder.addProperty("pin", pin);
            reminder.add("ebookId", content.get("ebook_id"));
            c.server.data().list("readReminders").add(reminder);
            return Reply.ok(null);
        });

        // ApiUrls.downloadEbookInfoUrl: where a free or bought book's file is (mode 0, the whole
        // book; the stand-in's files are plain, so key and random are empty); else 101, buy first.
        s.route("GET", API + "download/ebook/info/{id}", c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            java.io.File file = book == null || !book.has("file") ? null : FileApi.file(book.get("file").getAsString());
            if (file == null) {
                return Reply.fail(127, "no file for this book");
            }
            if (!book.get("free").getAsBoolean() && !bought(c, book)) {
                return Reply.fail(101, "buy first");
            }
            JsonObject full = new JsonObject();
            full.addProperty("content_url", c.url(book.get("file").getAsString()));
            full.addProperty("key", "");
            full.addProperty("random", "");
            JsonObject data = new JsonObject();
            data.add("ebook_id", book.get("ebookId"));
            data.addProperty("download_mode", 0);
            data.addProperty("timestamp", file.lastModified());
            data.addProperty("total_file_size", file.length());
            data.add("full_version_info", full);
            // The user's own copy (free or bought), for a signed-in user (1) or not (0).
            data.addProperty("download_type", 1);
            data.addProperty("user_status", c.pin() == null ? 0 : 1);
            // A book the data marks "divided" goes chapter by chapter (mode 1): one package each,
            // the first the base that the others are merged into (FileApi builds them).
            if (book.has("divided") && book.get("divided").getAsBoolean()) {
                JsonArray parts = new JsonArray();
                int n = 0;
                for (JsonElement e : book.getAsJsonArray("chapters")) {
                    n++;
                    String path = "/files/chapters/" + book.get("ebookId").getAsString() + "/" + n + (n == 1 ? ".epub" : ".zip");
                    JsonObject part = new JsonObject();
                    part.add("ebook_id", book.get("ebookId"));
                    part.addProperty("chapter_id", e.getAsJsonObject().get("chapterId").getAsString());
                    part.addProperty("chapter_index", n);
                    part.add("chapter_name", e.getAsJsonObject().get("name"));
                    part.addProperty("base_package", n == 1 ? 1 : 0);
                    part.addProperty("key", "");
                    part.addProperty("decrypt_key", "");
                    part.addProperty("try_read", e.getAsJsonObject().get("free").getAsBoolean() ? 1 : 0);
                    part.addProperty("file_size", FileApi.file(path).length());
                    part.addProperty("download_url", c.url(path));
                    parts.add(part);
                }
                data.addProperty("download_mode", 1);
                data.add("chapter_version_info", parts);
            }
            return Reply.ok(data);
        });
    }

    private static Reply comments(Call c, boolean low) {
        long ebookId = c.pathLong("id");
        if (c.server.data().book(ebookId) == null) {
            return Reply.fail(300, "no such book");
        }
        List<JsonObject> all = new ArrayList<>();
        int lowCount = 0;
        for (JsonElement e : c.server.data().list("comments")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ebookId").getAsLong() != ebookId || o.has("pid")) {
                continue;
            }
            boolean isLow = o.get("commentRate").getAsInt() <= LOW_RATE;
            lowCount += isLow ? 1 : 0;
            if (isLow == low) {
                all.add(o);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject o) -> millis(o)).reversed());
        if (c.intParam("sort", 0) == 1) {
            all.sort(Comparator.comparingInt((JsonObject o) -> o.has("commentLike") ? o.get("commentLike").getAsInt() : 0).reversed());
        }
        JsonArray items = new JsonArray();
        for (JsonObject o : all) {
            items.add(entity(c, o));
        }
        JsonObject data = c.page(items, "ebookCommentInfos", 10);
        data.addProperty("lowCnt", lowCount);
        data.add("editorPick", c.server.data().book(ebookId).get("editorPick"));
        return Reply.ok(data);
    }

    /** A book's detail in the shape of the app's BookDetailInfoEntity. */
    private static JsonObject detail(Call c, JsonObject book) throws Exception {
        long id = book.get("ebookId").getAsLong();
        String kind = kind(book);
        boolean bought = bought(c, book);
        double price = book.get("price").getAsDouble();
        JsonObject d = new JsonObject();
        d.addProperty("ebookId", id);
        d.add("name", book.get("name"));
        d.add("author", book.get("author"));
        d.add("info", book.get("info"));
        d.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
        d.addProperty("largeImageUrl", c.url(book.get("imageUrl").getAsString()));
        d.addProperty("format", format(book));
        d.add("publisher", book.get("publisher"));
        d.add("publishTime", book.get("publishTime"));
        d.addProperty("wordCount", book.has("wordCount") ? book.get("wordCount").getAsInt() : 0);
        java.io.File file = FileApi.file(book.has("file") ? book.get("file").getAsString() : "");
        if (file != null && file.isFile()) {
            d.addProperty("fileSize", Math.round(file.length() / 10485.76) / 100.0);
        }
        d.addProperty("chapterCount", book.getAsJsonArray("chapters").size());
        d.addProperty("star", Math.round(book.get("star").getAsDouble() * 2));
        d.addProperty("starNew", book.get("star").getAsFloat() * 2);
        d.addProperty("commentCount", count(c, id));
        d.addProperty("readPersonCount", book.get("readCount").getAsInt());
        d.addProperty("playCount", book.get("readCount").getAsString());
        d.addProperty("price", Math.round(price * 100));
        d.addProperty("jdPrice", Math.round(price * 100));
        d.addProperty("priceMsg", String.format(Locale.ROOT, "%.2f", price));
        d.addProperty("freeBook", book.get("free").getAsBoolean());
        d.addProperty("isAlreadyBuy", bought);
        d.addProperty("isNetBook", "net".equals(kind));
        d.addProperty("netBookStatus", book.has("serial") && book.get("serial").getAsBoolean() ? 1 : 2);
        d.addProperty("canChapterDownload", "net".equals(kind));
        // On sale (a paid book), bought or not: the app reads isAlreadyBuy for the bought state.
        d.addProperty("canBuy", !book.get("free").getAsBoolean());
        d.addProperty("canTry", true);
        d.addProperty("buyType", buyType(book));
        d.addProperty("status", 1);
        d.addProperty("freeTob", true);
        d.addProperty("firstCatid", topCategory(c, book.get("catId").getAsInt()));
        // The book's second and third category levels, each as a list of id and name.
        d.add("secondCatid", new JsonArray());
        d.add("thirdCatid", new JsonArray());
        for (JsonObject cat = c.server.data().find("categories", "catId", book.get("catId").getAsInt()); cat != null && cat.get("level").getAsInt() > 1;
                cat = c.server.data().find("categories", "catId", cat.get("parentId").getAsInt())) {
            JsonObject level = new JsonObject();
            level.add("id", cat.get("catId"));
            level.add("name", cat.get("name"));
            d.getAsJsonArray(cat.get("level").getAsInt() == 2 ? "secondCatid" : "thirdCatid").add(level);
        }
        // The comics reader reads the cover and the category levels under these names.
        d.add("image_url", d.get("imageUrl"));
        d.add("second_catid", d.get("secondCatid"));
        d.add("third_catid", d.get("thirdCatid"));
        // The editor's words on the book, and the store's activities it takes part in ("send_and_get": give one, get one).
        d.add("editorPick", book.get("editorPick"));
        JsonArray activities = new JsonArray();
        for (JsonElement type : book.has("activities") ? book.getAsJsonArray("activities") : new JsonArray()) {
            JsonObject activity = new JsonObject();
            activity.add("type", type);
            activities.add(activity);
        }
        d.add("activityType", activities);
        JsonArray authors = new JsonArray();
        JsonObject author = new JsonObject();
        author.add("name", book.get("author"));
        author.addProperty("url", c.url("/h5/p_search?keyword=" + book.get("author").getAsString()));
        authors.add(author);
        d.add("authors", authors);
        if (book.has("anchor")) {
            JsonArray anchors = new JsonArray();
            JsonObject anchor = new JsonObject();
            anchor.add("name", book.get("anchor"));
            anchors.add(anchor);
            d.add("anchors", anchors);
        }
        JsonArray chapters = new JsonArray();
        int index = 0;
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("chapterId", ch.get("chapterId").getAsString());
            info.add("chapterName", ch.get("name"));
            info.addProperty("chapterIndex", index++);
            info.addProperty("isTry", ch.get("free").getAsBoolean());
            info.addProperty("isBuy", bought);
            if (ch.has("duration")) {
                info.add("length", ch.get("duration"));
            }
            if (ch.has("pages")) {
                info.add("pageSize", ch.get("pages"));
            }
            chapters.add(info);
        }
        if ("audio".equals(kind)) {
            d.add("audioChapters", chapters);
        } else if ("comic".equals(kind)) {
            d.add("comicChapters", chapters);
        }
        JsonArray related = new JsonArray();
        for (JsonElement e : c.server.data().list("books")) {
            JsonObject other = e.getAsJsonObject();
            // An e-book's related books are the audio books of its category or those its data names, and the other way round.
            if (other != book && ("audio".equals(kind) != "audio".equals(kind(other)))
                    && (topCategory(c, other.get("catId").getAsInt()) == topCategory(c, book.get("catId").getAsInt())
                    || book.has("related") && book.getAsJsonArray("related").contains(other.get("ebookId")))) {
                JsonObject r = new JsonObject();
                r.add("ebookId", other.get("ebookId"));
                r.add("name", other.get("name"));
                r.add("author", other.get("author"));
                r.addProperty("format", format(other));
                r.addProperty("imageUrl", c.url(other.get("imageUrl").getAsString()));
                related.add(r);
            }
        }
        d.add("related", related);
        return d;
    }

    /** A comment as the app's CommentsEntity: writer, counts, times in milliseconds. */
    static JsonObject entity(Call c, JsonObject o) {
        String pin = o.get("pin").getAsString();
        JsonObject user = c.server.data().user(pin);
        JsonObject e = new JsonObject();
        e.add("id", o.get("id"));
        e.add("ebookId", o.get("ebookId"));
        e.add("comment", o.get("comment"));
        e.addProperty("nickname", user == null ? pin : user.get("nickname").getAsString());
        e.addProperty("avatar", user == null ? "" : c.url(user.get("faceImgUrl").getAsString()));
        if (o.has("repliedPin")) {
            JsonObject replied = c.server.data().user(o.get("repliedPin").getAsString());
            e.addProperty("repliedNickname", replied == null ? o.get("repliedPin").getAsString() : replied.get("nickname").getAsString());
        }
        e.addProperty("commentRate", o.has("commentRate") ? o.get("commentRate").getAsInt() : 0);
        e.addProperty("like", contains(likedBy(o), c.pin()) ? 1 : 0);
        e.addProperty("likeCount", o.has("commentLike") ? o.get("commentLike").getAsString() : "0");
        e.addProperty("replyCount", o.has("pid") ? "0" : String.valueOf(replies(c, o.get("id").getAsLong()).size()));
        e.addProperty("expLevel", user == null ? 0 : user.get("expLevel").getAsInt());
        e.addProperty("vip", user != null && !user.get("vipExpireDate").getAsString().isEmpty());
        e.addProperty("canDelete", pin.equals(c.pin()));
        e.addProperty("created", millis(o));
        e.addProperty("modified", millis(o));
        return e;
    }

    private static JsonObject newComment(Call c, long ebookId, String pin, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", c.server.data().nextId());
        comment.addProperty("ebookId", ebookId);
        comment.addProperty("pin", pin);
        comment.addProperty("comment", text.trim());
        comment.addProperty("commentRate", 0);
        comment.addProperty("commentLike", 0);
        comment.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date()));
        return comment;
    }

    private static JsonObject comment(Call c, long id) {
        return c.server.data().find("comments", "id", id);
    }

    /** A review's replies, oldest first. */
    private static List<JsonObject> replies(Call c, long reviewId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.server.data().list("comments")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("pid") && o.get("pid").getAsLong() == reviewId) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong(DetailApi::millis));
        return list;
    }

    /** A book's reviews (replies aside). */
    private static int count(Call c, long ebookId) {
        int n = 0;
        for (JsonElement e : c.server.data().list("comments")) {
            JsonObject o = e.getAsJsonObject();
            n += o.get("ebookId").getAsLong() == ebookId && !o.has("pid") ? 1 : 0;
        }
        return n;
    }

    private static JsonArray likedBy(JsonObject comment) {
        if (!comment.has("likedBy")) {
            comment.add("likedBy", new JsonArray());
        }
        return comment.getAsJsonArray("likedBy");
    }

    private static int indexOf(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(JsonArray array, String value) {
        return value != null && indexOf(array, value) >= 0;
    }

    private static long millis(JsonObject o) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(o.get("created").getAsString()).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static long parseLong(String text, long fallback) {
        try {
            return text == null ? fallback : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String kind(JsonObject book) {
        return book.get("kind").getAsString();
    }

    /** The format the app's detail screens tell apart: mp3 for audio, comic, epub/pdf, txt for a serial. */
    static String format(JsonObject book) {
        String kind = kind(book);
        return "audio".equals(kind) ? "mp3" : "comic".equals(kind) ? "comic" : book.get("format").getAsString();
    }

    /** 1 whole book, 2 by chapter (web fiction). */
    private static int buyType(JsonObject book) {
        return "net".equals(kind(book)) ? 2 : 1;
    }

    private static boolean bought(Call c, JsonObject book) {
        return c.server.data().isBought(c.pin(), book.get("ebookId").getAsLong());
    }

    private static int topCategory(Call c, int catId) {
        JsonObject cat = c.server.data().find("categories", "catId", catId);
        while (cat != null && cat.get("parentId").getAsInt() != 0) {
            cat = c.server.data().find("categories", "catId", cat.get("parentId").getAsInt());
        }
        return cat == null ? catId : cat.get("catId").getAsInt();
    }
}
