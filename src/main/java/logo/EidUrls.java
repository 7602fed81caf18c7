package logo;

import com.jd.sec.LogoManager;

/**
 * 服务器url定义类
 */
public class EidUrls {
    private static String baseUrl;
    private static String baseUrlV2;
    /**
     * 获取eid
     */
    public static final String geteidUrl;
    /**
     * 错误上报接口
     */
    public static final String errorMsgUrl;
    /**
     * 配置接口
     */
    public static final String configUrl;
    /**
     * 样本接口
     */
    public static final String samplePath;
    /**
     * 校验接口
     */
    public static final String verifyUrl;

    /**
     * 数据更新接口
     */
    public static final String updateFieldsUrl;


    static {
        String baseUrlV2Dev = "http://dev.eidv2.sdk.example";
        switch (LogoManager.region) {
            case IDA:
                baseUrl = EnvConfig.isTestEnv() ? "http://eid-ida.internal.example" : "https://eid-ida.sdk.example";
                baseUrlV2 = EnvConfig.isTestEnv() ? baseUrlV2Dev : "https://eidv2.sdk.example";
                break;
            case TH:
                baseUrl = EnvConfig.isTestEnv() ? "http://eid-th.internal.example" : "https://eid-th.sdk.example";
                baseUrlV2 = EnvConfig.isTestEnv() ? baseUrlV2Dev : "https://eidv2.sdk.example";
                break;
            default:
                baseUrl = EnvConfig.isTestEnv() ? "http://eid.internal.example" : "https://eid.sdk.example";
                baseUrlV2 = EnvConfig.isTestEnv() ? baseUrlV2Dev : "https://eidv2.sdk.example";
                break;

        }


        geteidUrl = baseUrl + "/android/v1/geteid.png";
        errorMsgUrl = baseUrl + "/android/v2/errormsg.png";
        configUrl = baseUrl + "/android/v1/config.png";
        samplePath = baseUrl + "/android/v1/sample";
        verifyUrl = baseUrl + "/android/v1/verify.png";
        updateFieldsUrl = baseUrlV2 + "/android/v2/updatefields.png";
    }
}
