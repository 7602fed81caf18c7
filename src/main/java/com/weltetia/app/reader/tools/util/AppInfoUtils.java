package com.weltetia.app.reader.tools.util;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.weltetia.app.reader.tools.base.BaseApplication;

/**
 * The app's version and the device model, as requests report them.
 */
public class AppInfoUtils {

    private static PackageInfo packageInfo() {
        try {
            BaseApplication app = BaseApplication.getBaseApplication();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.replace(" ", "_");
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
