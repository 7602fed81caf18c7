package logo;

public class SdkVersion {

    /**
     * 获取SDK版本号
     *
     * @return versionName
     */
    public static String getVersionName() {
        return "2.0.0";
    }
}
