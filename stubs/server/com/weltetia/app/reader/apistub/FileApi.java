// Part of the API server stand-in: the file host (files/ beside data.json) and plain placeholder images.
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

final class FileApi {
    private FileApi() {
    }

    static void register(ApiStubServer s) {
        // Files the data names as "/files/<path>": books, plugins, update packages.
        s.route("GET", "/files/**", c -> {
            File file = file("/files/" + c.pathVar("**"));
            if (file == null) {
                return Reply.status(404, "no such file");
            }
            // A "Range: bytes=from-[to]" request (a download that goes on) gets that part as 206.
            byte[] all = Files.readAllBytes(file.toPath());
            java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(c.header("Range")));
            if (!range.matches()) {
                return Reply.bytes(type(file.getName()), all).paced().header("Accept-Ranges", "bytes");
            }
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(range.group(2)));
            if (from > to) {
                return Reply.status(416, "range not satisfiable").header("Content-Range", "bytes */" + all.length);
            }
            return Reply.bytes(206, type(file.getName()), java.util.Arrays.copyOfRange(all, from, to + 1)).paced()
                    .header("Content-Range", "bytes " + from + "-" + to + "/" + all.length).header("Accept-Ranges", "bytes");
        });

        // Images the data names as "/img/<name>.png": one solid colour each (the data's "images"
        // colour for that name, else one made from the name), w x h from the query (240 x 320).
        s.route("GET", "/img/{name}", c -> {
            String name = c.pathVar("name");
            JsonElement colour = c.server.data().object("images").get(name);
            Color fill = colour != null ? Color.decode(colour.getAsString()) : Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
            BufferedImage image = new BufferedImage(Math.max(1, c.intParam("w", 240)), Math.max(1, c.intParam("h", 320)), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(fill);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Reply.bytes("image/png", out.toByteArray());
        });
    }

    /** The file a data path "/files/..." names, or null when it is absent or leaves the folder. */
    static File file(String dataPath) throws Exception {
        if (dataPath == null || !dataPath.startsWith("/files/")) {
            return null;
        }
        File dir = StubData.filesDir().getCanonicalFile();
        File file = new File(dir, dataPath.substring("/files/".length())).getCanonicalFile();
        return file.isFile() && file.getPath().startsWith(dir.getPath() + File.separator) ? file : null;
    }

    private static String type(String name) {
        String n = name.toLowerCase(java.util.Locale.US);
        if (n.endsWith(".epub")) return "application/epub+zip";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg")) return "image/jpeg";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".txt") || n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
