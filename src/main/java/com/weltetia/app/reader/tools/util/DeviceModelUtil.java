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
}
