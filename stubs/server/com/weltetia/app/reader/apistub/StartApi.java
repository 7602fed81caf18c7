// Part of the API server stand-in: what the splash and main screen call at start (server time, version check, promote window, plugins, splash image).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class StartApi {
    private static final String API = "/jdread/api/";

    private StartApi() {
    }

    static void register(ApiStubServer s) {
        // ApiUrls.nowUrl: server time, the device's test group and the feature switches.
        s.route("GET", API + "now", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("now", System.currentTimeMillis());
            JsonArray tags = c.server.data().list("uuidTags");
            String uuid = c.param("uuid", "");
            data.addProperty("uuidTag", tags.size() == 0 ? "" : tags.get(Math.floorMod(uuid.hashCode(), tags.size())).getAsString());
            data.add("switchs", c.server.data().object("switches").deepCopy());
            return Reply.ok(data);
        });

        // ApiUrls.versionUrl: the newest version, and whether it is newer than the caller's
        // (build = versionCode, else cv = versionName).
        s.route("GET", API + "version", c -> {
            JsonObject latest = c.server.data().object("appVersion");
            long build = c.longParam("build", -1);
            boolean newer = build >= 0 ? latest.get("versionCode").getAsLong() > build
                    : compareVersions(latest.get("versionNo").getAsString(), c.param("cv", "0")) > 0;
            JsonObject data = latest.deepCopy();
            data.remove("versionCode");
            data.addProperty("laster", newer);
            String file = data.has("url") ? data.get("url").getAsString() : "";
            data.addProperty("url", c.url(file));
            // size is in KB; the package's own size and md5 when the file is there.
            File apk = FileApi.file(file);
            if (apk != null) {
                data.addProperty("size", apk.length() / 1024);
            }
            data.addProperty("encryptFile", md5(apk));
            return Reply.ok(data);
        });

        // ApiUrls.pluginsVersionUrl: every plugin, with its file's address, size and md5 (of the
        // library the pack carries, its first entry, which the app checks after unpacking).
        s.route("GET", API + "version/plugins", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.server.data().list("plugins")) {
                JsonObject plugin = e.getAsJsonObject().deepCopy();
                String path = plugin.remove("file").getAsString();
                File file = FileApi.file(path);
                plugin.addProperty("download_url", c.url(path));
                plugin.addProperty("size", file != null ? file.length() : 0);
                plugin.addProperty("md5", packMd5(file));
                list.add(plugin);
            }
            return Reply.ok(list);
        });

        // ApiUrls.promoteWindowPopupUrl: the first window for this type and popup page that this
        // user (or device) has not yet clicked or closed; null data when none is left.
        s.route("GET", API + "promotewindow/type/{type}/popuppage/{page}", c -> {
            long type = c.pathLong("type");
            long page = c.pathLong("page");
            JsonArray seen = promoteSeen(c);
            for (JsonElement e : c.server.data().list("promoteWindows")) {
                JsonObject w = e.getAsJsonObject();
                if (contains(w.getAsJsonArray("types"), type) && w.get("popupPage").getAsLong() == page
                        && !contains(seen, w.get("id").getAsLong())) {
                    JsonObject data = w.deepCopy();
                    data.remove("types");
                    data.remove("popupPage");
                    data.addProperty("picAddress", c.url(data.get("picAddress").getAsString()));
                    return Reply.ok(data);
                }
            }
            return Reply.ok(null);
        });

        // ApiUrls.promoteWindowClickUrl: {"promote_id", "status"}; the window is not offered again.
        s.route("POST", API + "promotewindow/click", c -> {
            String id = c.field("promote_id");
            if (id == null || c.server.data().find("promoteWindows", "id", id) == null) {
                return Reply.fail(1, "no such promote window");
            }
            synchronized (c.server.data()) {
                JsonArray seen = promoteSeen(c);
                if (!contains(seen, Long.parseLong(id))) {
                    seen.add(Long.parseLong(id));
                }
            }
            return Reply.ok(null);
        });

        // ApiUrls.openScreenModuleUrl: the splash images whose time window holds today, in order.
        s.route("GET", API + "channel/module/openscreen", c -> {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
            JsonArray advs = new JsonArray();
            for (JsonElement e : c.server.data().list("splash")) {
                JsonObject adv = e.getAsJsonObject();
                if (adv.get("startTime").getAsString().compareTo(today) <= 0 && adv.get("endTime").getAsString().compareTo(today) >= 0) {
                    JsonObject out = adv.deepCopy();
                    out.addProperty("picAddress", c.url(adv.get("picAddress").getAsString()));
                    advs.add(out);
                }
            }
            JsonObject data = new JsonObject();
            data.add("advs", advs);
            return Reply.ok(data);
        });
    }

    /** The promote windows this user (pin) or else this device (uuid) has clicked or closed. */
    private static JsonArray promoteSeen(Call c) {
        String who = c.pin() != null ? c.pin() : c.param("uuid", "");
        JsonObject all = c.server.data().object("promoteSeen");
        synchronized (c.server.data()) {
            if (!all.has(who)) {
                all.add(who, new JsonArray());
            }
            return all.getAsJsonArray(who);
        }
    }

    private static boolean contains(JsonArray array, long value) {
        for (JsonElement e : array) {
            if (e.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    /** Compares dotted versions part by part: "1.10" is above "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The md5 of a file in hex, or "" when there is no such file. */
    static String md5(File file) throws Exception {
        return file == null ? "" : md5(Files.readAllBytes(file.toPath()));
    }

    /** The md5 of a plugin pack's (zip's) first entry. */
    private static String packMd5(File file) throws Exception {
        if (file == null) {
            return "";
        }
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(Files.newInputStream(file.toPath()))) {
            return zip.getNextEntry() == null ? "" : md5(zip.readAllBytes());
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
