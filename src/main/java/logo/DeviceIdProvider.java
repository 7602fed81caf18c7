/*
 * Returns a device id. It reads the value stored in DeviceIdStore when present; otherwise it
 * builds a new one from an MD5 hash of the Android ID, the serial and the current time, and saves
 * it.
 */
package logo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

// 设备ID
public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        String id = DeviceIdStore.read(context);
        if (TextUtils.isEmpty(id)) {
            id = generateDeviceId(context);
            DeviceIdStore.save(context, id);
        }
        return id;
    }

    private static String generateDeviceId(Context context) {
        String rawKey = "";
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serial = Build.SERIAL;
            long timestamp = System.currentTimeMillis();
            rawKey = androidId + serial + timestamp;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(rawKey.getBytes());
            StringBuilder buffer = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, and a single digit gets a leading zero, so byte 10
                // becomes "0a" and the id is 32 hex characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) {
                    buffer.append(0);
                }
                buffer.append(hex);
            }
            return buffer.toString();
        } catch (Exception ignored) {
            // On failure the unhashed concatenation is returned, or "" if the failure came before
            // rawKey was built.
            return rawKey;
        }
    }

}
