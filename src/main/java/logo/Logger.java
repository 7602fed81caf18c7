/*
 * Gives all four log levels one path: each passes the tag and content to format, which builds a
 * "[tag] content" string.
 */
package logo;

public class Logger {
    public static void logInfo(String tag, String content) {
        format(tag, content);
    }

    public static void logWarn(String tag, String content) {
        format(tag, content);
    }

    public static void logError(String tag, String content) {
        format(tag, content);
    }

    public static void logDebug(String tag, String content) {
        format(tag, content);
    }

    private static String format(String tag, String content) {
        return "[" + tag + "] " + content;
    }
}
