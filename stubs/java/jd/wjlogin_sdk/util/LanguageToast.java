// Stand-in for the login SDK's LanguageToast: the SDK's default messages by code.
package jd.wjlogin_sdk.util;

public final class LanguageToast {
    private LanguageToast() {
    }

    public static String getToast(int code) {
        switch (code) {
            case -0x66:
                return "网络请求失败，请稍后再试";
            case -0x65:
                return "网络连接失败，请检查网络设置";
            default:
                return "登录失败，请稍后再试";
        }
    }
}
