package logo;

import android.content.Context;

public class GlobalConfig {

    private static boolean debug;
    private static Context appContext;
    private static String appId;

    /**
     * 检查是否处于Debug模式
     *
     * @return debug模式
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * 获取应用的上下文
     *
     * @return application context
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * 设置是否调试模式
     *
     * @param debug 调试模式
     */
    public static void setDebug(boolean debug) {
        GlobalConfig.debug = debug;
    }

    /**
     * 设置应用的上下文
     *
     * @param appContext context
     */
    public static void setAppContext(Context appContext) {
        GlobalConfig.appContext = appContext.getApplicationContext();
    }

    /**
     * @param appId appId
     */
    public static void setAppId(String appId) {
        GlobalConfig.appId = appId;
    }

}
