/*
 * Static debug flag and application context for the SDK.
 */
package logo;

import android.content.Context;

// 应用级别数据
public class SdkGlobals {
    private static boolean debug;
    private static Context appContext;

    public static boolean isDebug() {
        return debug;
    }

    public static Context getAppContext() {
        return appContext;
    }

    // 注册debug模式
    public static void setDebug(boolean debug) {
        // Also pushes the flag to GlobalConfig so both stay in step.
        SdkGlobals.debug = debug;
        GlobalConfig.setDebug(debug);
    }

    public static void init(Context ctx){
        // Keeps the application context. getAppContext returns null until this runs.
        appContext = ctx.getApplicationContext();
    }
}
