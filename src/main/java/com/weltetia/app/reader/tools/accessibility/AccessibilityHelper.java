/*
 * Inspects the device build and the system accessibility state, keeping no state.
 * isAutoJsAccessibilityEnabled returns false at once if AccessibilityManager reports accessibility
 * off. On API 18+ it then walks the capability bits of every enabled service, looking for gesture
 * capability. Last, it scans the colon-separated ENABLED_ACCESSIBILITY_SERVICES setting for a
 * fixed package name. The first match returns true, and any exception gives false.
 */
package com.weltetia.app.reader.tools.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public class AccessibilityHelper {
    public static boolean isFlymeSystem() {

        String flyMeSystem = Build.DISPLAY;
        return (flyMeSystem != null && flyMeSystem.toLowerCase().contains("flyme"));
    }

    /**
     * Same case-insensitive substring test as isFlymeSystem, applied to Build.MANUFACTURER; a null
     * field gives false.
     */
    public static boolean isXiaomiDevice() {

        String flyMeSystem = Build.MANUFACTURER;
        return (flyMeSystem != null && flyMeSystem.toLowerCase().contains("xiaomi"));
    }
    /**
     * 判断是否开启了可执行手势的无障碍服务或 Auto.js 无障碍服务
     */
    public static boolean isAutoJsAccessibilityEnabled(Context context) {
        try {
            final AccessibilityManager coreServiceManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // A null manager throws here and ends in the catch, which also gives false.
            if (!coreServiceManager.isEnabled())
                return false;
            final TextUtils.SimpleStringSplitter accessibilitySimpleSplitter = new TextUtils.SimpleStringSplitter(':');
            final String settingValue = android.provider.Settings.Secure.getString(context.getApplicationContext()
                    .getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // getCapabilities and capabilityToString exist only from API 18, so older devices go
            // straight to the settings scan.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // All enabled services are inspected here, whatever their feedback type.
                final List<AccessibilityServiceInfo> accessibilityServiceInfoList = coreServiceManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                for (AccessibilityServiceInfo info : accessibilityServiceInfoList){
                    int serviceCapabilities = info.getCapabilities();
                    int i = 0;
                    // Each pass peels off the lowest set bit: capabilities 0b101 give flag 1, then
                    // flag 4, then stop at 0. i caps the walk at 10 bits.
                    while (serviceCapabilities != 0 && i < 10) {
                        final int copyFlag = 1 << Integer.numberOfTrailingZeros(serviceCapabilities);
                        final String serviceCapName = AccessibilityServiceInfo.capabilityToString(copyFlag);
                        if (copyFlag == AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES){
                            return true;
                        }
                        if ("CAPABILITY_CAN_PERFORM_GESTURES".equalsIgnoreCase(serviceCapName)){
                            return true;
                        }
                        serviceCapabilities &= ~copyFlag;
                        i++;
                    }
                }
            }
            // Reached below API 18 or when no service had gesture capability. Each ':'-separated
            // entry is a component name, and a substring match on the package is enough.
            if (settingValue!=null){
                accessibilitySimpleSplitter.setString(settingValue);
                while (accessibilitySimpleSplitter.hasNext()) {
                    final String serviceInfo = accessibilitySimpleSplitter.next();
                    if (serviceInfo != null && serviceInfo.contains("org.autojs.autojs")){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * MIUI and Flyme have their own dark icon switch; other devices from API 23 go through
     * supportsDarkText.
     */
    public static boolean supportsDarkIcon() {
        return isXiaomiDevice() || isFlymeSystem();
    }

    public static boolean supportsDarkText() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
}
