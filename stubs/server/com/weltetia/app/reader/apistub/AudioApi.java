// Part of the API server stand-in: audio books (chapters, play addresses).
package com.weltetia.app.reader.apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AudioApi {
    /** Length of every chapter's audio, in seconds: longer than the player's 15-second skips. */
    static final int SECONDS = 30;
    private static final int RATE = 8000;

    private AudioApi() {
    }

    /** The audio part adds its routes here. */
    static void register(ApiStubServer s) {
        // A chapter's play address (see addPlayUrl): "/audio/<bookId>/<chapterId>.wav", a short
        // real WAV (8 kHz, 8 bit, mono) made here, a tone whose pitch rises with the chapter.
        s.route("GET", "/audio/{bookId}/{file}", c -> {
            JsonObject book = c.server.data().book(c.pathLong("bookId"));
            String file = c.pathVar("file");
            if (book == null || !"audio".equals(DetailApi.kind(book)) || !file.endsWith(".wav")) {
                return Reply.status(404, "no such audio");
            }
            int index = chapterIndex(book, file.substring(0, file.length() - ".wav".length()));
            if (index < 0) {
                return Reply.status(404, "no such chapter");
            }
            return Reply.bytes("audio/wav", wav(440 + 110 * index));
        });
    }

    /**
     * Gives an audio book's catalogue entry its play address when the chapter may be played (free,
     * or the book is bought), enciphered as the app deciphers chapter urls: with the key made from
     * the request's app type.
     */
    static void addPlayUrl(Call c, JsonObject book, JsonObject chapter, JsonObject info, boolean bought) {
        if (!"audio".equals(DetailApi.kind(book)) || !(bought || chapter.get("free").getAsBoolean())) {
            return;
        }
        String url = c.server.baseUrl() + "/audio/" + book.get("ebookId").getAsLong() + "/"
                + chapter.get("chapterId").getAsString() + ".wav";
        info.addProperty("url", encipher(url, "DECRYPT_KEY_PREFIX" + c.param("app", "jdread-app") + "DECRYPT_KEY_SUFFIX"));
    }

    private static int chapterIndex(JsonObject book, String chapterId) {
        int index = 0;
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject().get("chapterId").getAsString().equals(chapterId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private static byte[] wav(int hz) {
        int samples = RATE * SECONDS;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2); // PCM
        le(out, 1, 2); // mono
        le(out, RATE, 4);
        le(out, RATE, 4); // bytes a second
        le(out, 1, 2); // block align
        le(out, 8, 2); // bits a sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write((int) Math.round(128 + 50 * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i) & 0xff);
        }
    }

    /** The app's content cipher: AES/ECB/PKCS5Padding under the MD5 of the key text. */
    static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    /** The plain text enciphered under the key, Base64. */
    static String encipher(String plain, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
