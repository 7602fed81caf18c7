// Part of the API server stand-in: the file host (files/ beside data.json, and the reader's fonts as copies of a font this machine has) and plain placeholder images.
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
        // Files the data names as "/files/<path>": books, plugins (the dictionary pack built from the
        // data), update packages.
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

        // The fonts of the reader's font list, at the paths their file hosts give them
        // (ServerUrls.fileUrl points those hosts here): each a copy of a font this machine has.
        ApiStubServer.Endpoint font = c -> {
            File copy = c.pathVar("name").toLowerCase(java.util.Locale.ROOT).matches("font_\\w+\\.ttf") ? machineFont() : null;
            return copy == null ? Reply.status(404, "no such font") : Reply.bytes(type(copy.getName()), Files.readAllBytes(copy.toPath())).paced();
        };
        s.route("GET", "/ebook/{name}", font);
        s.route("GET", "/epub/{name}", font);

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

    /** A TrueType font this machine has, read when asked: the smallest under /usr/share/fonts, or null. */
    private static File machineFont() throws java.io.IOException {
        java.nio.file.Path fonts = java.nio.file.Paths.get("/usr/share/fonts");
        if (!Files.isDirectory(fonts)) {
            return null;
        }
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(fonts)) {
            return all.map(java.nio.file.Path::toFile).filter(f -> f.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".ttf"))
                    .min(java.util.Comparator.comparingLong(File::length)).orElse(null);
        }
    }

    /** The file a data path "/files/..." names, or null when it is absent or leaves the folder. */
    static File file(String dataPath) throws Exception {
        if (dataPath == null || !dataPath.startsWith("/files/")) {
            return null;
        }
        File dir = StubData.filesDir().getCanonicalFile();
        File file = new File(dir, dataPath.substring("/files/".length())).getCanonicalFile();
        if (!file.getPath().startsWith(dir.getPath() + File.separator)) {
            return null;
        }
        if (!file.isFile() && dataPath.startsWith("/files/plugins/dict-")) {
            return DictApi.pack(dataPath);
        }
        return file.isFile() ? file : dataPath.endsWith(".epub") || dataPath.startsWith("/files/chapters/") ? epub(dataPath) : null;
    }

    private static final java.util.Map<String, File> BUILT = new java.util.HashMap<>();

    /**
     * The EPUB of the data's book whose "file" is dataPath and whose chapters have a "text" (lines
     * become paragraphs): written once per run to a temporary folder. Null when no book has text.
     * "/files/chapters/<ebookId>/<n>.epub|zip" is one package of the book divided by chapters:
     * package 1 is the EPUB's frame (container, OPF, NCX) with chapter 1, package n only chapter n.
     */
    private static synchronized File epub(String dataPath) throws Exception {
        if (BUILT.containsKey(dataPath)) {
            return BUILT.get(dataPath);
        }
        com.google.gson.JsonObject book = null;
        java.util.regex.Matcher part = java.util.regex.Pattern.compile("/files/chapters/(\\d+)/(\\d+)\\.(epub|zip)").matcher(dataPath);
        int only = part.matches() ? Integer.parseInt(part.group(2)) : 0;
        for (JsonElement b : StubData.load().list("books")) {
            if (part.matches() ? part.group(1).equals(b.getAsJsonObject().get("ebookId").getAsString())
                    : b.getAsJsonObject().has("file") && dataPath.equals(b.getAsJsonObject().get("file").getAsString())) {
                book = b.getAsJsonObject();
            }
        }
        File out = null;
        if (book != null && book.has("chapters") && book.getAsJsonArray("chapters").size() > 0
                && book.getAsJsonArray("chapters").get(0).getAsJsonObject().has("text")) {
            out = new File(System.getProperty("java.io.tmpdir"), "apistub-" + ProcessHandle.current().pid() + dataPath);
            out.getParentFile().mkdirs();
            out.deleteOnExit();
            StringBuilder items = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(out))) {
                if (only <= 1) {
                    put(zip, "mimetype", "application/epub+zip");
                    put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                            + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
                }
                int n = 0;
                for (JsonElement c : book.getAsJsonArray("chapters")) {
                    String id = "ch" + (++n);
                    String title = c.getAsJsonObject().get("name").getAsString();
                    StringBuilder body = new StringBuilder("<h1>" + title + "</h1>");
                    for (String line : c.getAsJsonObject().get("text").getAsString().split("\n")) {
                        body.append("<p>").append(line).append("</p>");
                    }
                    if (only == 0 || only == n) put(zip, "OEBPS/" + id + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                            + title + "</title></head><body>" + body + "</body></html>");
                    items.append("<item id=\"").append(id).append("\" href=\"").append(id).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                    spine.append("<itemref idref=\"").append(id).append("\"/>");
                    nav.append("<navPoint id=\"n").append(n).append("\" playOrder=\"").append(n).append("\"><navLabel><text>").append(title)
                            .append("</text></navLabel><content src=\"").append(id).append(".xhtml\"/></navPoint>");
                }
                if (only <= 1) {
                    put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + book.get("name").getAsString() + "</dc:title></metadata><manifest>"
                            + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + items + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
                    put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>" + nav + "</navMap></ncx>");
                }
            }
        }
        BUILT.put(dataPath, out);
        return out;
    }

    private static void put(java.util.zip.ZipOutputStream zip, String name, String text) throws java.io.IOException {
        zip.putNextEntry(new java.util.zip.ZipEntry(name));
        zip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        zip.closeEntry();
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
