/*
 * Reports device and app identity from Build fields and the app's own PackageInfo. getPackageInfo
 * looks PackageInfo up again on every call through BaseApplication.getJDApplication. Lookup
 * failures become null there, which the version getters turn into 0 and an empty name.
 */
package com.weltetia.app.reader.tools.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.base.BaseApplication;

public class DeviceInfo {

    public static String getDeviceInfo() {
        return android.os.Build.MANUFACTURER + ":" + android.os.Build.BRAND
                + ":" + android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Any exception, including a null application, is swallowed and yields null.
            Context app = BaseApplication.getJDApplication();
            PackageInfo pinfo = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), 0);
            return pinfo;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo pinfo = getPackageInfo();
        return pinfo == null ? 0 : pinfo.versionCode;
    }

    public static String getVersionName() {
        PackageInfo pinfo = getPackageInfo();
        // An empty versionName also maps to "", so callers never get null.
        return pinfo == null || TextUtils.isEmpty(pinfo.versionName) ? ""
                : pinfo.versionName;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * "versionName (versionCode)", e.g. "1.2.0 (120)".
     */
    public static String getAppVersion() {
        return getVersionName() + " (" + getVersionCode() + ")";
    }
}
