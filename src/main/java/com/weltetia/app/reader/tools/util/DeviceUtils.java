/*
 * Supplies device facts: brand, IMEI, an ink-screen flag and a per-install identifier. getUuid is
 * the main path. It checks the in-memory BaseApplication.uuid, then the stored copies (SpUtils
 * preference first, then the file backup/0 under PathManager's root). Next it tries a hash of the
 * Android ID or IMEI, and last a random 32-character hex string. The result is written back to
 * both stores and cached in memory. isEInk, isInkScreen and isLowEndDevice all return isInkMode,
 * and getDeviceId returns getImei.
 */
package com.weltetia.app.reader.tools.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

@SuppressLint("HardwareIds")
public final class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns null on API levels above 28 (P) or when READ_PHONE_STATE is not granted (a check
     * result other than 0, which is PERMISSION_GRANTED). On API 26+ it tries getImei first and
     * falls back to getDeviceId when that is empty. Any exception from the telephony calls also
     * yields null.
     */
    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String imei = tm.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hashes the Android ID first. md5 returns null for null input, so a missing Android ID falls
     * through to the IMEI hash. If both are missing, or an exception is thrown, the result is
     * null.
     */
    private static String resolveUuid() {
        String id = null;
        try {
            Context context = BaseApplication.getBaseApplication();
            id = md5(getAndroidId(context));
            if (TextUtils.isEmpty(id)) {
                id = md5(getImei(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private static String generateUuid() {
        String uuidStr = null;
        try {
            // A random UUID with its four dashes removed is 32 hex characters, the same length as
            // md5's output.
            UUID uuid = UUID.randomUUID();
            uuidStr = uuid.toString().replaceAll("-", "");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                uuidStr = RandomUtil.randomString(32);
            } catch (Exception ex) {
                ex.printStackTrace();
                uuidStr = System.currentTimeMillis() + "jread" + System.nanoTime();
            }
        }
        return uuidStr;
    }

    /**
     * Lookup order is memory, then stores, then device ids, then random. storeUuid runs even when
     * the id came from a store, so an id found only in the file is copied into preferences, and
     * the reverse. If everything fails, null is cached; because of the isEmpty check, the next
     * call retries the whole chain.
     */
    public static String getUuid() {
        if (!TextUtils.isEmpty(BaseApplication.uuid)) {
            return BaseApplication.uuid;
        }
        String id = null;
        try {
            id = readStoredUuid();
            if (TextUtils.isEmpty(id)) {
                id = resolveUuid();
                if (TextUtils.isEmpty(id)) {
                    id = generateUuid();
                }
            }
            storeUuid(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseApplication.uuid = id;
        return BaseApplication.uuid;
    }

    private static File getUuidFile() {
        return new File(PathManager.getRootDir() + File.separator + "backup" + File.separator + "0");
    }

    /**
     * True for the device model checked by DeviceModelUtil, or when the user's ink-mode setting is
     * on (default false).
     */
    public static boolean isInkMode() {
        return DeviceModelUtil.isHisenseA5() || SpUtils.getBoolean(BaseApplication.getJDApplication(), SpKey.READER_SETTING_INK_MODE, false);
    }

    private static String getAndroidId(Context context) {
        try {
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing ID and this one fixed value are both treated as no usable ID, so
            // resolveUuid moves on to the IMEI.
            if (android_id == null || "9774d56d682e549c".equals(android_id)) {
                return null;
            }
            return android_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a name-based (MD5, type 3) UUID from the UTF-8 bytes and drops the dashes, giving 32
     * hex characters. The same input always yields the same output, which keeps the derived id
     * stable across installs on one device.
     */
    private static String md5(String str) {
        byte[] source;
        if (str != null) {
            try {
                source = str.getBytes(Charset.forName("UTF-8"));
                return UUID.nameUUIDFromBytes(source).toString().replaceAll("-", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Preferences win over the file. The file is read only when the preference is empty or
     * missing. If reading it throws, the preference value (null or empty) is returned.
     */
    private static String readStoredUuid() {
        String id = null;
        id = SpUtils.getString(BaseApplication.getJDApplication(), SpKey.UUID, null);
        if (TextUtils.isEmpty(id)) {
            File uuidFile = getUuidFile();
            if (uuidFile.exists()) {
                try {
                    id = FileUtils.readText(uuidFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    private static void storeUuid(String id) {
        // The preference is written only when SpUtils returns null for the key, so an existing
        // value is never replaced.
        if (SpUtils.getString(BaseApplication.getJDApplication(), SpKey.UUID, null) == null) {
            SpUtils.putString(BaseApplication.getJDApplication(), SpKey.UUID, id);
        }
        File uuidFile = getUuidFile();
        // The file is written only when it is missing or zero bytes long, so an existing non-empty
        // file keeps its content.
        if (!uuidFile.exists() || uuidFile.length() == 0) {
            try {
                FileUtils.writeText(uuidFile, id);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isEInk() {
        return isInkMode();
    }

    public static boolean isInkScreen() {
        return isInkMode();
    }

    /**
     * Devices that get no page animations: the ink screens.
     */
    public static boolean isLowEndDevice() {
        return isInkMode();
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }
}
