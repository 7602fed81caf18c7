package com.weltetia.app.reader.data;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The device identifier that encrypted book files are bound to and that book downloads send as
 * hardware_uuid. It is built from the device's build fields, so it stays the same across
 * launches and reinstalls on one device.
 */
public class DrmTools {

    private static String hardwareUuid;

    public static synchronized String getHardwareUuid() {
        if (hardwareUuid == null) {
            String seed = Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE
                    + "|" + Build.BOARD + "|" + Build.HARDWARE + "|" + Build.FINGERPRINT;
            hardwareUuid = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
        }
        return hardwareUuid;
    }

    /** The uuid a downloaded book is stored with, so it opens on this device. */
    public static String getDeviceUuid() {
        return getHardwareUuid();
    }

    public static String getDeviceId() {
        return getHardwareUuid();
    }

    public static String getUuid() {
        return getHardwareUuid();
    }

    public static String getDrmKey() {
        return getHardwareUuid();
    }
}
