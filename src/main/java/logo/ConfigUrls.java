package logo;

/**
 * 服务器url定义类
 */
public class ConfigUrls {
    // Production URLs
    private static final String prodBaseUrl = "https://eid.sdk.example";

    // Test URLs
    private static final String testBaseUrl = "http://eid.internal.example";

    private static final String baseUrl = DebugConfig.debug ? testBaseUrl : prodBaseUrl;

    /**
     * 更新接口
     */
    public static final String updateUrl = baseUrl + "/android/v1/update.png";

    static {
        // 配置接口、错误上报接口地址，未被使用
        String configUrl = baseUrl + "/android/v1/config.png";
        String errorMsgUrl = baseUrl + "/android/v2/errormsg.png";
    }

}
