package com.weltetia.app.reader.tools.base;

import android.os.Build;

import okhttp3.Interceptor;

/**
 * Build-wide settings of the app. The debug flags are one setting under the names the parts use.
 */
public class AppConfig {
    public static boolean isDebug = false;
    public static boolean DEBUG = isDebug;
    public static boolean debug = isDebug;
    public static boolean debugMode = isDebug;
    public static boolean isDebugMode = isDebug;

    /**
     * Databases are opened without encryption: SQLCipher's native library is not on the host the
     * app runs on here. Both names are read by the database managers.
     */
    public static boolean plainDatabase = true;
    public static boolean useUnencryptedDb = plainDatabase;

    public static final String applicationId = "com.weltetia.app.reader";
    /** The edition: "college" for the campus build, "" for the standard one. */
    public static String edition = "";
    public static final String deviceModel = Build.MODEL;
    /** 0 is the production API; 2 and 3 switch to the test servers (UrlUtils.switchApiServer). */
    public static int apiEnvironment = 0;

    /** Channel ids sent with requests and to the login SDK. */
    public static String uid = "";
    public static String suid = "";
    public static String unionId = "";
    public static String subUnionId = "";
    public static String subunionId = subUnionId;

    /** Extra OkHttp interceptors for the API client (none by default). */
    public static Interceptor[] interceptors = new Interceptor[0];

    /** The shelf content provider's token is the MD5 of PREFIX + SUFFIX. */
    public static final String PREFIX = "reader_bookshelf_";
    public static final String SUFFIX = "provider";
    /** Suffix of cache keys that change with the build. */
    public static final String CACHE_KEY_SUFFIX = "_" + applicationId;
}
