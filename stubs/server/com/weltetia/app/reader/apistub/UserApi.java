// Part of the API server stand-in: the user and their notes (user info; the personal-centre and notes parts add theirs).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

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
            return Reply.ok(data);
        });
    }
}
