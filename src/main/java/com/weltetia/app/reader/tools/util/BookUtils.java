package com.weltetia.app.reader.tools.util;

import android.text.TextUtils;

/**
 * Parsing and comparing of book and chapter ids, which the server sends as strings or numbers.
 * Parses give 0 for null, empty or non-numeric input.
 */
public class BookUtils {

    public static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        return toLong(value);
    }

    public static long parseBookId(String bookId) {
        return toLong(bookId);
    }

    public static long parseId(String id) {
        return toLong(id);
    }

    public static long parseEbookId(String ebookId) {
        return toLong(ebookId);
    }

    public static long parseBookServerId(String bookServerId) {
        return toLong(bookServerId);
    }

    public static long toBookId(String value) {
        return toLong(value);
    }

    /**
     * Report files are named by their save time in milliseconds.
     */
    public static long parseFileTimestamp(String fileName) {
        return toLong(fileName);
    }

    /**
     * A price field as a whole number; a decimal is rounded.
     */
    public static int parseAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return 0;
        }
        try {
            return (int) Math.round(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Ids match when both are present and read the same as text (so 12L and "12" match).
     */
    public static boolean isSameId(Object id1, Object id2) {
        return id1 != null && id2 != null && String.valueOf(id1).equals(String.valueOf(id2));
    }

    public static boolean isEqual(String s1, String s2) {
        return s1 != null && s1.equals(s2);
    }

    /**
     * A stored type or version matches only when it is present and equal.
     */
    public static boolean isSameVersion(Integer value, int version) {
        return value != null && value == version;
    }

    /**
     * A chapter counts as downloaded when the download archive holds it with the same try-read
     * flag it has now, so a try-read copy is fetched again once the full chapter is open.
     */
    public static boolean isChapterDownloaded(Integer archivedTryRead, int isTryRead) {
        return isSameVersion(archivedTryRead, isTryRead);
    }
}
