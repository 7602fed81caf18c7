// Stand-in for the login SDK's ConfigCenter: the remote switch of the fallback address, off here.
package jd.wjlogin_sdk.config;

public final class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private ConfigCenter() {
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
