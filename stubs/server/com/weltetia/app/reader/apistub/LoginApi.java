// Part of the API server stand-in: login (the sign-in stand-in's server side: sessions come from StubData.openSession).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

final class LoginApi {
    private static final String API = "/jdread/api/";
    private static final String COLLEGE = "/tob/api/college/";
    /** Reply codes of the sign-in stand-in (jd.wjlogin_sdk.common.inland.WJLoginInland). */
    static final int WRONG_ACCOUNT_OR_PASSWORD = 0x06;
    static final int TICKET_UNKNOWN = 0x0d;

    private LoginApi() {
    }

    static void register(ApiStubServer s) {
        // The login SDK stand-in: account and the MD5 of the password, checked against the users
        // of data.json; a match opens a session whose token is the ticket (A2, sent as wskey).
        s.route("POST", "/wjlogin/login", c -> {
            JsonObject user = c.server.data().user(c.param("account", ""));
            String password = user == null ? null : user.get("password").getAsString();
            if (password == null || password.isEmpty() || !md5(password).equalsIgnoreCase(c.param("password", ""))) {
                return sdk(WRONG_ACCOUNT_OR_PASSWORD, "账号或密码不正确");
            }
            String pin = user.get("pin").getAsString();
            JsonObject answer = sdkOk();
            answer.addProperty("pin", pin);
            answer.addProperty("a2", c.server.data().openSession(pin));
            return Reply.json(answer);
        });
        // A ticket the server still holds is good; any other is refused.
        s.route("POST", "/wjlogin/refresh", c -> c.server.data().sessionUser(c.param("a2")) == null
                ? sdk(TICKET_UNKNOWN, "登录已过期，请重新登录") : Reply.json(sdkOk()));
        s.route("POST", "/wjlogin/logout", c -> {
            c.server.data().closeSession(c.param("a2"));
            return Reply.json(sdkOk());
        });
        // A one-time token for the signed-in user, to be taken by the jump page.
        s.route("POST", "/wjlogin/jumptoken", c -> {
            if (c.server.data().sessionUser(c.param("a2")) == null) {
                return sdk(TICKET_UNKNOWN, "登录已过期，请重新登录");
            }
            JsonObject answer = sdkOk();
            answer.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("url", c.server.baseUrl() + "/wjlogin/jump");
            return Reply.json(answer);
        });
        // ApiUrls.userLogoutUrl: the app tells the server the user signed out; the session ends.
        s.route("GET", API + "user/logout", c -> {
            String token = c.cookie("wskey") != null ? c.cookie("wskey") : c.cookie("jdread_token");
            if (token != null) {
                c.server.data().closeSession(token);
            }
            return Reply.ok(null);
        });

        campus(s);
    }

    /**
     * The campus accounts (ApiUrls college*): colleges and their students from data.json
     * ("colleges"), users found by phone. A verification code is kept per mobile in the data's
     * "verifyCodes" until it is used; the app gets no SMS, a test reads it there.
     */
    private static void campus(ApiStubServer s) {
        s.route("GET", COLLEGE + "register/info", c -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : c.server.data().list("colleges")) {
                JsonObject college = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", college.get("id"));
                item.add("name", college.get("name"));
                item.add("need_verify", college.get("needVerify"));
                list.add(item);
            }
            return Reply.ok(list);
        });
        s.route("GET", COLLEGE + "register/verify/mode/{collegeId}", c -> {
            JsonObject college = c.server.data().find("colleges", "id", c.pathVar("collegeId"));
            if (college == null) {
                return Reply.fail(1, "学校不存在");
            }
            JsonObject data = new JsonObject();
            data.add("verify_mode", college.get("verifyMode"));
            data.addProperty("verify_url", college.has("verifyUrl") ? c.url(college.get("verifyUrl").getAsString()) : "");
            data.addProperty("session_id", UUID.randomUUID().toString().replace("-", ""));
            return Reply.ok(data);
        });
        // from 1 signs in (the phone must have an account), 0 signs up (it must not).
        s.route("POST", COLLEGE + "verify_code", c -> {
            String mobile = c.field("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Reply.fail(1, "手机号格式不正确");
            }
            boolean known = c.server.data().find("users", "phone", mobile) != null;
            if ("1".equals(c.field("from")) && !known) {
                return Reply.fail(2, "该手机号尚未注册");
            }
            if ("0".equals(c.field("from")) && known) {
                return Reply.fail(3, "该手机号已注册");
            }
            c.server.data().object("verifyCodes").addProperty(mobile, String.format("%06d", (int) (Math.random() * 1000000)));
            JsonObject data = new JsonObject();
            data.addProperty("interval", 60);
            return Reply.ok(data);
        });
        s.route("POST", COLLEGE + "login", c -> {
            if (!takeCode(c, c.field("phone_num"))) {
                return Reply.fail(4, "验证码错误");
            }
            JsonObject user = c.server.data().find("users", "phone", c.field("phone_num"));
            return user == null ? Reply.fail(2, "该手机号尚未注册") : campusSession(c, user);
        });
        s.route("POST", COLLEGE + "register", c -> {
            String mobile = c.field("phone_num");
            JsonObject college = c.server.data().find("colleges", "id", c.field("college_id"));
            if (college == null) {
                return Reply.fail(1, "学校不存在");
            }
            if (c.server.data().find("users", "phone", mobile) != null) {
                return Reply.fail(3, "该手机号已注册");
            }
            if (!takeCode(c, mobile)) {
                return Reply.fail(4, "验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("pin", "campus_" + mobile);
            user.addProperty("password", "");
            user.addProperty("phone", mobile);
            user.addProperty("collegeId", college.get("id").getAsString());
            user.addProperty("nickname", c.field("user_name"));
            user.addProperty("realname", c.field("user_name"));
            user.addProperty("cardId", c.field("card_id") == null ? "" : c.field("card_id"));
            user.addProperty("faceImgUrl", "/img/avatar-campus.png");
            user.addProperty("expLevel", 1);
            user.addProperty("vipExpireDate", "");
            user.addProperty("readingBeanCount", 0);
            user.addProperty("hasCollegeVerify", false);
            user.add("tobTeam", new com.google.gson.JsonArray());
            c.server.data().list("users").add(user);
            return campusSession(c, user);
        });
        // verify_code 1: the card id and password match a student; 2: they don't; 3: the card
        // is already bound to another account.
        s.route("POST", COLLEGE + "register/verify", c -> {
            JsonObject college = c.server.data().find("colleges", "id", c.field("college_id"));
            String cardId = c.field("card_id");
            int result = 2;
            if (college != null && cardId != null) {
                for (com.google.gson.JsonElement e : college.getAsJsonArray("students")) {
                    JsonObject student = e.getAsJsonObject();
                    if (cardId.equals(student.get("cardId").getAsString())
                            && student.get("cardPassword").getAsString().equals(c.field("card_password"))) {
                        JsonObject holder = c.server.data().find("users", "cardId", cardId);
                        result = holder != null && !holder.get("pin").getAsString().equals(c.pin()) ? 3 : 1;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("verify_code", result);
            data.addProperty("card_id", cardId);
            return Reply.ok(data);
        });
        // The college's own web check is not part of the stand-in: its result is always "failed".
        s.route("GET", COLLEGE + "register/verify/result/{verifyId}", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("verify_code", 2);
            data.addProperty("card_id", "");
            return Reply.ok(data);
        });
        s.route("POST", COLLEGE + "bind", c -> {
            JsonObject user = c.user();
            if (user == null) {
                return Reply.fail(Reply.NOT_SIGNED_IN, "not signed in");
            }
            String cardId = c.field("card_id");
            JsonObject holder = c.server.data().find("users", "cardId", cardId);
            if (cardId == null || cardId.isEmpty() || (holder != null && holder != user)) {
                return Reply.fail(5, "该学号已被绑定");
            }
            user.addProperty("cardId", cardId);
            user.addProperty("hasCollegeVerify", true);
            return Reply.ok(null);
        });
    }

    /** True when the code matches the one kept for the mobile; a matching code is used up. */
    private static boolean takeCode(Call c, String mobile) {
        JsonObject codes = c.server.data().object("verifyCodes");
        String code = c.field("verify_code");
        if (mobile == null || code == null || !codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** Opens the campus user's session (the jdread_token cookie) and answers the pin and team. */
    private static Reply campusSession(Call c, JsonObject user) {
        String pin = user.get("pin").getAsString();
        JsonObject college = c.server.data().find("colleges", "id", user.get("collegeId").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("ghost_pin", pin);
        data.addProperty("team_id", college == null ? "" : college.get("teamId").getAsString());
        return Reply.ok(data).header("Set-Cookie", "jdread_token=" + c.server.data().openSession(pin) + "; Path=/");
    }

    private static JsonObject sdkOk() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        return answer;
    }

    private static Reply sdk(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return Reply.json(answer);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
