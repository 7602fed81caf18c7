// Part of the API server stand-in: pay, recharge, purchase and the VIP page, which always answer unpaid (only ApiStubServer.markBought, a test's call, marks a book bought).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class PayApi {
    private static final String API = "/jdread/api/";
    /** The result code the pay sheet reads as "balance too low, not paid". */
    static final int UNPAID = 203;
    private static final int CART_LIMIT = 100;

    private PayApi() {
    }

    /** The pay part adds its routes here (ApiUrls order*, chapterPay*, recharge*, cart*); ownership is StubData.isBought. */
    static void register(ApiStubServer s) {
        // ApiUrls.cartUrl (POST): a JSON array of ebook ids into the signed-in user's cart; the
        // answer is the ids now in the cart.
        s.route("POST", API + "cart", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray cart = cart(c, pin);
            for (JsonElement e : array(c.body())) {
                long id = e.getAsLong();
                JsonObject book = c.server.data().book(id);
                int refused = book == null ? 215
                        : book.get("free").getAsBoolean() ? 213
                        : c.server.data().isBought(pin, id) ? 210
                        : "net".equals(book.get("kind").getAsString()) ? 216
                        : "audio".equals(book.get("kind").getAsString()) ? 217
                        : cart.contains(book.get("ebookId")) ? 212
                        : cart.size() >= CART_LIMIT ? 208 : 0;
                if (refused != 0) {
                    return Reply.fail(refused, "not added");
                }
                cart.add(book.get("ebookId"));
            }
            return Reply.ok(cart);
        });
        s.route("GET", API + "cart", c -> c.pin() == null
                ? Reply.fail(Reply.NOT_SIGNED_IN, "not signed in") : Reply.ok(cart(c, c.pin())));
        // ApiUrls.cartDetailUrl: GET lists the cart; POST with [{ebook_id, count}] prices those
        // ids; POST with plain ids removes them and lists what is left.
        s.route("GET", API + "cart/detail", c -> cartDetail(c, null));
        s.route("POST", API + "cart/detail", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            List<Long> checked = new ArrayList<>();
            JsonArray cart = cart(c, c.pin());
            for (JsonElement e : array(c.body())) {
                if (e.isJsonObject()) {
                    checked.add(e.getAsJsonObject().get("ebook_id").getAsLong());
                } else {
                    for (int i = cart.size() - 1; i >= 0; i--) {
                        if (cart.get(i).getAsLong() == e.getAsLong()) {
                            cart.remove(i);
                        }
                    }
                }
            }
            return cartDetail(c, checked);
        });
        // ApiUrls.orderPayDetailV2Url: the pay sheet of the books of "carts", priced from the
        // catalogue; the order is kept under its token.
        s.route("POST", API + "order/v2/pay/detail", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonArray ids = new JsonArray();
            long amount = 0;
            int vipFree = 0;
            JsonElement carts = c.json().get("carts");
            for (JsonElement e : carts == null || !carts.isJsonArray() ? new JsonArray() : carts.getAsJsonArray()) {
                long id = e.getAsJsonObject().get("ebook_id").getAsLong();
                JsonObject book = c.server.data().book(id);
                if (book == null) {
                    return Reply.fail(206, "off the shelf");
                }
                if (!c.server.data().isBought(pin, id) && !book.get("free").getAsBoolean()) {
                    ids.add(id);
                    amount += beans(book);
                    vipFree += vipFree(book) ? 1 : 0;
                }
            }
            if (ids.size() == 0) {
                return Reply.fail(210, "already bought");
            }
            String token = "order-" + c.server.data().nextId();
            JsonObject order = new JsonObject();
            order.addProperty("pin", pin);
            order.add("ids", ids);
            c.server.data().object("payOrders").add(token, order);
            long balance = balance(c);
            JsonObject d = new JsonObject();
            d.addProperty("tokenKey", token);
            d.addProperty("productNum", ids.size());
            d.addProperty("payAmount", amount);
            d.addProperty("voucherAmount", 0);
            d.addProperty("yueDouAmount", balance);
            d.addProperty("useAccountBalance", Math.min(balance, amount));
            d.addProperty("needRecharge", balance < amount);
            d.addProperty("needRechargeCount", Math.max(0, amount - balance));
            d.addProperty("recommendPackageId", recommended(c, amount - balance));
            d.addProperty("hasCanUseCoupon", false);
            d.add("userCouponList", new JsonArray());
            vipTips(c, d, vipFree);
            return Reply.ok(d);
        });
        // ApiUrls.orderPayConfirmUrl: the products of a kept order, amounts in cents.
        s.route("POST", API + "order/pay/confirm", c -> {
            JsonObject order = order(c);
            if (order == null) {
                return Reply.fail(1, "no such order");
            }
            JsonArray products = new JsonArray();
            long amount = 0;
            for (JsonElement id : order.getAsJsonArray("ids")) {
                JsonObject book = c.server.data().book(id.getAsLong());
                JsonObject p = new JsonObject();
                p.addProperty("productName", book.get("name").getAsString());
                p.addProperty("productAmount", beans(book));
                p.addProperty("imageUrl", c.url(book.get("imageUrl").getAsString()));
                products.add(p);
                amount += beans(book);
            }
            JsonObject d = new JsonObject();
            d.add("orderProductList", products);
            d.addProperty("payAmount", amount);
            d.addProperty("productAmount", amount);
            d.addProperty("returnAmount", 0);
            return Reply.ok(d);
        });
        // ApiUrls.orderPayDoneUrl and chapterPayDoneUrl: billing is not rebuilt, nothing is paid.
        s.route("POST", API + "order/pay/done", c -> order(c) == null
                ? Reply.fail(1, "no such order") : Reply.fail(UNPAID, "not paid"));
        s.route("POST", API + "order/chapter/pay/done", c -> c.pin() == null
                ? Reply.fail(Reply.NOT_SIGNED_IN, "not signed in") : Reply.fail(UNPAID, "not paid"));
        // ApiUrls.chapterPayDetailUrl: one pack per asked count of the paid chapters from the
        // start chapter on, priced from the book's chapter price.
        s.route("POST", API + "order/chapter/pay/detail", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonObject body = c.json();
            JsonObject book = c.server.data().book(body.get("ebook_id").getAsLong());
            if (book == null) {
                return Reply.fail(206, "off the shelf");
            }
            List<String> locked = new ArrayList<>();
            boolean from = false;
            for (JsonElement e : book.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                from |= ch.get("chapterId").getAsString().equals(body.get("start_chapter_id").getAsString());
                if (from && !ch.get("free").getAsBoolean()) {
                    locked.add(ch.get("chapterId").getAsString());
                }
            }
            JsonArray packs = new JsonArray();
            for (JsonElement n : body.getAsJsonArray("chapter_count_list")) {
                int count = Math.min(n.getAsInt(), locked.size());
                if (count <= 0) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("count", count);
                p.addProperty("jdPrice", String.valueOf(count * beans(book)));
                JsonArray chapterIds = new JsonArray();
                locked.subList(0, count).forEach(chapterIds::add);
                p.add("chapterIds", chapterIds);
                packs.add(p);
            }
            JsonElement autoBuy = c.server.data().object("personalCentre").getAsJsonObject().get(pin);
            JsonObject d = new JsonObject();
            d.addProperty("autoBuy", autoBuy != null && autoBuy.getAsJsonObject().has("autoBuy")
                    && autoBuy.getAsJsonObject().getAsJsonArray("autoBuy").contains(book.get("ebookId")));
            d.addProperty("voucher", 0);
            d.addProperty("yuedou", balance(c));
            d.add("payDetailList", packs);
            return Reply.ok(d);
        });
        // ApiUrls.rechargePackageUrl: the packages of data.json.
        s.route("GET", API + "recharge/package", c -> Reply.ok(c.server.data().list("rechargePackages")));
        // ApiUrls.rechargeAndroidV3Url: a recharge order is kept, its pay page never pays it.
        s.route("POST", API + "recharge/android/v3", c -> {
            if (c.pin() == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            long orderId = c.server.data().nextId();
            JsonObject order = new JsonObject();
            order.addProperty("pin", c.pin());
            order.addProperty("packageId", c.field("package_id"));
            order.addProperty("paid", false);
            c.server.data().object("rechargeOrders").add(String.valueOf(orderId), order);
            JsonObject d = new JsonObject();
            d.addProperty("orderId", orderId);
            d.addProperty("rechargeUrl", c.url("/pay/counter/" + orderId));
            return Reply.ok(d);
        });
        s.route("GET", API + "recharge/status", c -> {
            JsonElement order = c.server.data().object("rechargeOrders").get(String.valueOf(c.header("order_id")));
            if (order == null) {
                return Reply.fail(1, "no such order");
            }
            JsonObject d = new JsonObject();
            d.addProperty("success", order.getAsJsonObject().get("paid").getAsBoolean());
            return Reply.ok(d);
        });
        // ApiUrls.vipDetailsUrl: the VIP page: the user's membership, the books free for members,
        // and a buy button that opens the pay counter through the app's page bridge.
        s.route("GET", "/h5/p_vip_details", c -> {
            JsonObject user = c.user();
            String expire = user == null || !user.has("vipExpireDate") ? "" : user.get("vipExpireDate").getAsString();
            StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                    .append("<title>VIP会员</title><script>function buy(url){var m={pageType:'openCheckCounter',parameter:{url:url}};")
                    .append("if(window.bridge){window.bridge.goToAppPage(JSON.stringify(m));}}</script></head><body><h3>VIP会员</h3><p>")
                    .append(user == null ? "登录后开通VIP" : expire.isEmpty() ? "你还不是VIP会员" : "VIP会员 " + expire + "到期").append("</p><p>会员免费读：</p><ul>");
            for (JsonElement e : c.server.data().list("books")) {
                if (vipFree(e.getAsJsonObject())) {
                    b.append("<li>").append(e.getAsJsonObject().get("name").getAsString()).append("</li>");
                }
            }
            b.append("</ul><button onclick=\"buy('").append(c.url("/pay/counter/vip")).append("')\">开通VIP</button></body></html>");
            return Reply.bytes("text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
        });
        // The pay page of a recharge or order: billing can't be had here.
        s.route("GET", "/pay/counter/{id}", c -> Reply.bytes("text/html; charset=utf-8",
                "<html><body><p>支付服务不可用，订单未支付</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        // ServerUrls.paymentUrl: the pay service, the call named by the functionId header and its
        // JSON in the body header. weixinPay hands out the WeChat pay request of a kept recharge
        // order (the WeChat SDK never completes it); getSuccessUrl has no success page to give.
        s.route("GET", "/index.action", c -> {
            JsonObject root = new JsonObject();
            String payId = new JsonParser().parse(String.valueOf(c.header("body"))).getAsJsonObject().get("payId").getAsString();
            boolean kept = c.server.data().object("rechargeOrders").has(payId);
            root.addProperty("code", kept && "weixinPay".equals(c.header("functionId")) ? "0" : "1");
            if (kept) {
                JsonObject p = new JsonObject();
                p.addProperty("appid", "reader-app");
                p.addProperty("prepayid", payId);
                p.addProperty("package", "Sign=WXPay");
                root.add("body", p);
            }
            return Reply.json(root);
        });
        // ApiUrls.couponReceiveEntranceUrl: no coupons are handed out.
        s.route("GET", API + "coupon/receive/entrance", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("show", false);
            return Reply.ok(d);
        });
    }

    /** The cart's rows (one suit, no promotion) and the prices of the checked ids (all when null). */
    private static Reply cartDetail(Call c, List<Long> checked) {
        String pin = c.pin();
        if (pin == null) {
            return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
        }
        JsonArray products = new JsonArray();
        long total = 0;
        int vipFree = 0;
        for (JsonElement id : cart(c, pin)) {
            JsonObject book = c.server.data().book(id.getAsLong());
            JsonObject p = new JsonObject();
            p.addProperty("productId", id.getAsLong());
            p.addProperty("productName", book.get("name").getAsString());
            p.addProperty("price", beans(book));
            p.addProperty("imgUrl", c.url(book.get("imageUrl").getAsString()));
            p.addProperty("vipFree", vipFree(book));
            products.add(p);
            if (checked == null || checked.contains(id.getAsLong())) {
                total += beans(book);
                vipFree += vipFree(book) ? 1 : 0;
            }
        }
        JsonObject suit = new JsonObject();
        suit.addProperty("isSuitPromotion", false);
        suit.add("productList", products);
        JsonArray suits = new JsonArray();
        if (products.size() > 0) {
            suits.add(suit);
        }
        JsonObject d = new JsonObject();
        d.add("suitList", suits);
        d.addProperty("totalPrice", total);
        d.addProperty("originPrice", total);
        d.addProperty("rePrice", 0);
        vipTips(c, d, vipFree);
        return Reply.ok(d);
    }

    /** A book the catalogue makes free to read for VIP members. */
    private static boolean vipFree(JsonObject book) {
        return book.has("vipFree") && book.get("vipFree").getAsBoolean();
    }

    /** The VIP bar: shown to a signed-in user who isn't a member when some of the books to pay are free for members. */
    private static void vipTips(Call c, JsonObject d, int vipFree) {
        JsonObject user = c.user();
        String expire = user == null || !user.has("vipExpireDate") ? "" : user.get("vipExpireDate").getAsString();
        // A member until the end of vipExpireDate (yyyy-MM-dd); an empty date is none.
        boolean member = !expire.isEmpty() && expire.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) >= 0;
        boolean show = user != null && !member && vipFree > 0;
        d.addProperty("showVipTips", show);
        d.addProperty("vipTips", show ? "开通VIP，其中" + vipFree + "本书可免费读" : "");
    }

    private static JsonArray cart(Call c, String pin) {
        JsonObject carts = c.server.data().object("carts");
        if (!carts.has(pin)) {
            carts.add(pin, new JsonArray());
        }
        return carts.getAsJsonArray(pin);
    }

    /** The signed-in user's kept order named by token_key, or null. */
    private static JsonObject order(Call c) {
        JsonElement order = c.server.data().object("payOrders").get(c.field("token_key"));
        return order != null && order.getAsJsonObject().get("pin").getAsString().equals(c.pin())
                ? order.getAsJsonObject() : null;
    }

    /** A book's price in reading beans (1 yuan = 100); for a serial, the price of one chapter. */
    private static long beans(JsonObject book) {
        return Math.round(book.get("price").getAsDouble() * 100);
    }

    private static long balance(Call c) {
        JsonObject user = c.user();
        return user == null || !user.has("readingBeanCount") ? 0 : user.get("readingBeanCount").getAsLong();
    }

    /** The first package that covers the shortfall, else the largest. */
    private static long recommended(Call c, long shortfall) {
        long id = 0;
        for (JsonElement e : c.server.data().list("rechargePackages")) {
            id = e.getAsJsonObject().get("packageId").getAsLong();
            if (e.getAsJsonObject().get("yuedouAmount").getAsLong() >= shortfall) {
                break;
            }
        }
        return id;
    }

    private static JsonArray array(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
