// Stand-in for the login SDK's ConfigManager: the packages that share sign-in keys; none here.
package jd.wjlogin_sdk.config;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String[] getSharePackages() {
        return new String[0];
    }
}
