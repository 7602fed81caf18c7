package com.weltetia.app.reader.tools.util;

/**
 * Text tests.
 */
public class StringUtils {
    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
