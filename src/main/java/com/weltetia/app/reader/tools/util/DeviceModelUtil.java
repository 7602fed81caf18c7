package com.weltetia.app.reader.tools.util;

import com.weltetia.app.reader.tools.base.AppConfig;

public class DeviceModelUtil {
    public static boolean isHisenseA5() {
        // Case-insensitive comparison. A null deviceModel gives false.
        return "HisenseA5".equalsIgnoreCase(AppConfig.deviceModel);
    }

    public static boolean isHisense() {
        // Only the A5 model counts as Hisense here.
        return isHisenseA5();
    }

    /**
     * The reading-time and last-book features of the A5 e-ink device.
     */
    public static boolean isSupported() {
        return isHisenseA5();
    }

    /**
     * The A5 shows no wallpapers in ink mode.
     */
    public static boolean isInkModeUnsupported() {
        return isHisenseA5();
    }

    /**
     * The privacy notice is shown on all devices but the preinstalled A5.
     */
    public static boolean isPrivacyCheckRequired() {
        return !isHisenseA5();
    }
}
