package com.jd.read.engine.reader.chapter;

/**
 * The entry of a book file written on the device that records which version of the chapter
 * styles it holds (NovelEpubWriter.cssVersion).
 */
class CssVersionInfo {

    static String getEntryName() {
        return "OPS/css_version.txt";
    }

    static String getContent() {
        return String.valueOf(NovelEpubWriter.cssVersion);
    }
}
