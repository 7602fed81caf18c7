package com.weltetia.app.reader.tools.util;

import java.io.File;
import java.util.Locale;

/**
 * Small helpers of the book pages: empty text, file names and types, price text.
 */
public class FileUtil {
    /**
     * True for null, "" and the text "null".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text);
    }

    public static String getFileName(File file) {
        return file == null ? "" : file.getName();
    }

    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /**
     * The upper-case extension ("EPUB", "PDF", "TXT"), or "" when there is none.
     */
    public static String getFileType(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toUpperCase(Locale.ROOT);
    }

    /**
     * Drops a trailing ".0" or ".00" from a price in the text: "12.00阅豆" gives "12阅豆", "12.50阅豆"
     * stays.
     */
    public static String formatPrice(String price) {
        if (price == null) {
            return "";
        }
        return price.replaceAll("(\\d+)\\.0+(?!\\d)", "$1");
    }
}
