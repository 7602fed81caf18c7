// Stand-in for the native EPUB rendering engine (not served): chapter-file encoding (plain UTF-8) and the font registry.
package com.jd.read.engine.jni;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Engine {

    /** A font the engine knows by name. */
    public static class FontFace {
        private final String name;

        FontFace(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** The device's own font, and the font that ships with the reader. */
    public static final FontFace fontSystem = new FontFace("system");
    public static final FontFace fontBuilt = new FontFace("Default");

    private final Map<String, String> fontPathKeyNameMap = new HashMap<>();
    private String fallbackFontFace = fontBuilt.getName();

    /** The bytes a chapter entry is stored as in a book file written on the device. */
    public byte[] encryptChapterFileBuff(String key, String content) {
        return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }

    /** Font file path to the name the font is registered under. */
    public Map<String, String> getFontPathKeyNameMap() {
        return fontPathKeyNameMap;
    }

    /** Registers a font file under its file name (without extension). */
    public void registerSingleFont(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        fontPathKeyNameMap.put(path, dot > 0 ? name.substring(0, dot) : name);
    }

    public void setFallbackFontFace(String name) {
        fallbackFontFace = name;
    }

    /** Image resources are not decoded by the stand-in: callers fall back to a solid colour. */
    public byte[] loadResourceBytes(int resId) {
        return null;
    }
}
