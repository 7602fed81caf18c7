package logo;

import android.content.Context;

/**
 * A plug-in's local version and what the last update check said of it.
 */
public class ConfigManager implements KeyValueStore {
    public enum CacheEntry {
        FORCE_RESET,
        FORCE_UPDATE,
        NOT_FORCE_UPDATE
    }

    private final Context context;

    public ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Reset when the server flagged the plug-in for it, else load it as it stands. */
    @Override
    public CacheEntry getEntry(String key) {
        return PrefsHelper.getForceResetFlag(context, key, false) ? CacheEntry.FORCE_RESET : CacheEntry.NOT_FORCE_UPDATE;
    }

    /** Asks the server for a newer plug-in and installs it; true when one was installed. */
    @Override
    public boolean contains(String key) {
        try {
            return HotfixManager.getInstance(context).updatePlugin(key, null);
        } catch (Exception e) {
            ErrorReporter.getInstance().reportError(e);
            return false;
        }
    }

    /** The plug-in version installed here (1, the bundled one, until an update). */
    @Override
    public int getCount(String key) {
        return PrefsHelper.getInt(context, key, 1);
    }
}
