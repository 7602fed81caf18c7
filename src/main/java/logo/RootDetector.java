/*
 * Rates how likely the device is rooted on a 0–3 scale by checking, in order, for test-keys in the
 * build tags, a Superuser APK under /system/app, and whether any of four "which su" commands
 * prints output.
 */
package logo;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RootDetector {
    /**
     * Returns at the first positive check, so 3 takes precedence over 2, and 2 over 1; 0 means
     * every check failed.
     */
    public static int getRootLevel() {
        String tags = Build.TAGS;
        boolean hasTestKey = tags != null && tags.contains("test-keys");
        if (hasTestKey) {
            return 3;
        }
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return 2;
            }
        } catch (Exception e) {
            if (SdkGlobals.isDebug()) {
                e.printStackTrace();
            }
        }
        boolean hasSu = canExecute("/system/xbin/which su")
                || canExecute("/system/bin/which su") || canExecute("which su") || canExecute("busybox which su");
        return hasSu ? 1 : 0;
    }

    /**
     * True when the command prints at least one line; a failed exec counts as false. The process
     * is destroyed in every case so it does not linger.
     */
    private static boolean canExecute(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            return in.readLine() != null;
        } catch (Exception e) {
            if (SdkGlobals.isDebug()) {
                Logger.logWarn("RootInfo", e.getMessage());
            }
            return false;
        } finally {

            if (process != null) {
                process.destroy();
            }
        }
    }
}
