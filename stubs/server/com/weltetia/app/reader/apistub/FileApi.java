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
            return Reply.bytes(type(file.getName()), Files.readAllBytes(file.toPath()));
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
