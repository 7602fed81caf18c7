// Part of the API server stand-in: what the main actions call beside the shelf's endpoints (the reading report service, VIP reading, read-aloud rights, team recommendation messages).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

final class MainActionsApi {
    private static final String API = "/jdread/api/";
    private static final String TOB = "/tob/api/";
    /** The report service's private key (PKCS#8); the app's assets/javapublic.key is its public half. */
    private static final String REPORT_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKIGlCrevQ/Wja/lP/1a4x9oDbOAj0uSaaG/zAvNNsojiY0FZjym4+xGx0aKdE6qYtsIfq2K118MNlSEkc2P53j4WpfdOKIO2KMg+UE7Bu/saFoT20Jyhtxb13KfkuMoArr2snpX35/RCHq1MHyAM/K4rjOSwOvf9ZGEx5dm9ainAgMBAAECgYAs9fpjsw9vt6/1oX4SRghEjNFQgFpDNEvPsLNkivurOBVRZrAqIH2a8UEXGBCSS8HG2iKc8aw2GeNxrJ/xFP+8JqhtkeUlOYFfUvdvmTJzro+/7OxcdqlhI6oHB41KkOfX1kJeQC1Gn3Sz3lrhrvdEnrdZTMxCczqujxg7wAzjsQJBANeAgRl4NhuX/PCIIWXBt7NmzFvD1JUTNLfcNZifRsHkB8hbT6hZyaUgPc4fdGt5dEqp6xlGBlWCeOgVvKT+lR0CQQDAeWgRRsEpaVj1lx+nvtSZ6yLzk20IwQ07X+fXK6m2dt3GnrnPe9SyfZLeW0WZO9ZE21HKkYO26o31iT7IfN2TAkAREpUnt2ZR+VCIncBHl3k+NT6rZnBI/ySGDGQSm0u3wKD9Nn6xD6vx8QP0eHl4qj6US7HcZrfJvnRlrpMrXx/hAkEArF8N+ArpinCyHp9M1ilstLuD/aeWCjT56KanNmgAAUzKqMoVld9MSN103nXXCrgv2FKiGUvgLbw5jh9vfpV0yQJBAIifVd+xfzqRACmp3Xvexbu7iC6zV+asuFnfDIwWr4QC+x3wMhtLeK9gaO6HrptThSsJjVY0VaD4H3Ln58/ecgs=";

    private MainActionsApi() {
    }

    static void register(ApiStubServer s) {
        // SyncReadTimeAndPageNumAction (ServerUrls.serviceUrl): {"imei", "pageCount", "readTime",
        // "timestamp"}, its signature the body's MD5 hex enciphered under the public key (Base64).
        // A report whose signature holds its body's MD5 is kept in "readReports"; {"resultCode"}.
        s.route("POST", "/thirdapi/api/readDataReport", c -> {
            boolean signed = md5Hex(c.body()).equalsIgnoreCase(unsign(c.param("signature")));
            if (signed) {
                c.server.data().list("readReports").add(c.json());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("resultCode", signed ? 0 : 1);
            return Reply.json(answer);
        });

        // ApiUrls.vipReadUrl (SyncBookRewardAction): [{"ebook_id", "team_id", "file_format" (2 EPUB
        // and 20 comics with "chapter_ids", 1 PDF with "pages")}]: what the user read through VIP,
        // kept once each in vipReads[pin][ebook_id]. A book the store lacks refuses the whole list.
        s.route("POST", API + "vip/read", c -> {
            String pin = c.pin();
            if (pin == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            JsonElement list = new JsonParser().parse(c.body());
            synchronized (c.server.data()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    if (c.server.data().book(e.getAsJsonObject().get("ebook_id").getAsLong()) == null) {
                        return Reply.fail(8, "no such book");
                    }
                }
                JsonObject all = c.server.data().object("vipReads");
                if (!all.has(pin)) {
                    all.add(pin, new JsonObject());
                }
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject one = e.getAsJsonObject();
                    JsonObject mine = all.getAsJsonObject(pin);
                    String id = one.get("ebook_id").getAsString();
                    if (!mine.has(id)) {
                        mine.add(id, new JsonArray());
                    }
                    for (JsonElement part : one.getAsJsonArray(one.has("pages") ? "pages" : "chapter_ids")) {
                        if (!mine.getAsJsonArray(id).contains(part)) {
                            mine.getAsJsonArray(id).add(part);
                        }
                    }
                }
            }
            return Reply.ok(null);
        });

        // ApiUrls.ebookReadUrl (CheckTTSAction): whether the rights holder lets the book be read
        // aloud and shown in traditional characters; a book says no with "readAloud" or
        // "traditional" false.
        s.route("GET", API + "ebook/{id}/read", c -> {
            JsonObject book = c.server.data().book(c.pathLong("id"));
            if (book == null) {
                return Reply.fail(8, "no such book");
            }
            JsonObject data = new JsonObject();
            data.add("ebook_Id", book.get("ebookId"));
            data.addProperty("can_read", !book.has("readAloud") || book.get("readAloud").getAsBoolean());
            data.addProperty("can_traditional", !book.has("traditional") || book.get("traditional").getAsBoolean());
            return Reply.ok(data);
        });

        // ApiUrls.recommendMsgEbookUrl + id (GetRecommendMsgAction): what the members of the user's
        // team wrote when they put the book in one of the team's columns: [{"name", "content",
        // "reco_sign"}].
        s.route("GET", TOB + "recommend/msg/ebook/{id}", c -> {
            String team = EnterpriseApi.team(c);
            if (c.pin() == null || team.isEmpty()) {
                return Reply.fail(c.pin() == null ? Reply.NOT_SIGNED_IN : 1, "not a team member");
            }
            JsonArray out = new JsonArray();
            synchronized (c.server.data()) {
                for (JsonElement e : c.server.data().list("columnBooks")) {
                    JsonObject entry = e.getAsJsonObject();
                    JsonObject column = c.server.data().find("teamColumns", "column_id", entry.get("column_id").getAsLong());
                    if (entry.get("ebook_id").getAsLong() != c.pathLong("id") || column == null || !team.equals(column.get("teamId").getAsString())) {
                        continue;
                    }
                    JsonObject msg = new JsonObject();
                    msg.add("name", entry.get("pin"));
                    for (JsonObject member : EnterpriseApi.members(c)) {
                        if (member.get("pin").equals(entry.get("pin"))) {
                            msg.add("name", member.get("name"));
                        }
                    }
                    msg.add("content", entry.get("sent_msg"));
                    msg.add("reco_sign", entry.get("reco_sign"));
                    out.add(msg);
                }
            }
            return Reply.ok(out);
        });
    }

    private static String md5Hex(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** The text a signature enciphers (padded or raw RSA: the text ends the block), or "". */
    private static String unsign(String signature) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(REPORT_KEY))));
            String block = new String(rsa.doFinal(Base64.getMimeDecoder().decode(signature.replace(' ', '+'))), StandardCharsets.ISO_8859_1);
            return block.substring(Math.max(0, block.length() - 32));
        } catch (Exception e) {
            return "";
        }
    }
}
