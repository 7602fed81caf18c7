// Stand-in for the login SDK's ConfigHostMode: which configuration host the SDK reads.
package jd.wjlogin_sdk.config;

public final class ConfigHostMode {
    private static int configMode;

    private ConfigHostMode() {
    }

    public static void setConfigMode(int mode) {
        configMode = mode;
    }

    public static int getConfigMode() {
        return configMode;
    }
}
