package logo;

import android.content.Context;

/**
 * The device id and the per plug-in version flags, kept in the SDK's preferences.
 */
public class DeviceIdStore {
    private static final String KEY_DEVICE_ID = "device_id";

    public static String read(Context context) {
        return PrefsHelper.getString(context, KEY_DEVICE_ID, null);
    }

    public static void save(Context context, String id) {
        PrefsHelper.putString(context, KEY_DEVICE_ID, id);
    }

    /** Whether the plug-in version has reached the step (e.g. "init"). */
    public static boolean checkFlag(Context context, String pluginName, int version, String flag) {
        return isFlagSet(context, pluginName, version, flag);
    }

    public static boolean isFlagSet(Context context, String pluginName, int version, String flag) {
        return PrefsHelper.getBoolean(context, flagKey(pluginName, version, flag), false);
    }

    public static void setFlag(Context context, String pluginName, int version, String flag, boolean value) {
        PrefsHelper.putBoolean(context, flagKey(pluginName, version, flag), value);
    }

    private static String flagKey(String pluginName, int version, String flag) {
        return pluginName + "_" + version + "_" + flag;
    }
}
