/*
 * Base for a stored value under a key, with public fields for count, flag, time and text.
 * Subclasses supply the file restore and the integer reads and writes. The boolean is kept through
 * PrefsHelper's force-reset flag under the same key.
 */
package logo;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public abstract class PrefValue {
    public String key;                    // 键
    public int count;
    public boolean flagged;
    public long timestamp;
    public String textValue;
    public String textDefault;
    public boolean enabled;

    public PrefValue(String key) {
        this.key = key;
    }

    public abstract boolean restoreFromFile(Context context, File file) throws IOException;
    // 读取计数
    public abstract int readCount(Context context);
    // 写入计数
    public abstract void writeInt(Context context, int value);
    // 读取状态
    public boolean readBoolean(Context context) {
        return PrefsHelper.getForceResetFlag(context, key, false);
    }

    // 写入状态
    public void writeBoolean(Context context, boolean value) {
        PrefsHelper.setForceResetFlag(context, key, value);
    }

    /**
     * No-op hooks left for subclasses to override.
     */
    public void onStateChanged(Context context, boolean enabled) {}

    public abstract int readInt(Context context);

    public void onEnabledChanged(Context context, boolean enabled) {
    }
}
