/*
 * Builds the app's single login SDK helper and the client description it needs. getClientInfo
 * fills one ClientInfo on its first call with fixed app settings, the app name, device data and
 * union ids. getLoginHelper creates the helper from that object once, under double-checked
 * locking, and installs a proxy that supplies device fingerprints and the UUID on demand. Both
 * objects live in static fields, so later calls return the same instances and ignore later changes
 * to their inputs.
 */
package com.jd.app.reader.login.utils;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.jd.stat.security.jma.JMA;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.SecurityHelper;
import com.tencent.bugly.crashreport.CrashReport;

import jd.wjlogin_sdk.common.WJLoginExtendProxy;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.model.ClientInfo;

import org.json.JSONObject;

public class WJLoginManager {

    /**
     * volatile, so a thread that passes the unlocked null check sees a fully configured helper,
     * because it is assigned only after setup.
     */
    private static volatile WJLoginHelper loginHelper;
    private static ClientInfo clientInfo;

    /**
     * synchronized, so concurrent first calls build one instance; later calls return it unchanged.
     */
    public synchronized static ClientInfo getClientInfo() {
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
            clientInfo.setDwAppID((short) 459);
            clientInfo.setAppName(BaseApplication.getJDApplication().getResources().getString(R.string.app_name));
            clientInfo.setClientType("android");
            clientInfo.setUuid(DeviceUtils.getUuid());
            clientInfo.setArea("SHA");
            clientInfo.setDwGetSig(1);
            clientInfo.setDwAppClientVer(DeviceInfo.getVersionName());
            clientInfo.setOsVer(android.os.Build.VERSION.RELEASE);

            Display display = ((WindowManager) BaseApplication.getJDApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (display != null) {
                // Stored as width*height, such as 1080*2340; skipped when no display is returned.
                String resolution = display.getWidth() + "*" + display.getHeight();
                clientInfo.setScreen(resolution);
            }
            // Cut to 30 characters before spaces are removed, so the stored value can end up
            // shorter than 30.
            clientInfo.setDeviceBrand(truncate(android.os.Build.MANUFACTURER, 30).replaceAll(" ", ""));
            clientInfo.setDeviceModel(truncate(android.os.Build.MODEL, 30).replaceAll(" ", ""));
            clientInfo.setDeviceName(truncate(android.os.Build.PRODUCT, 30).replaceAll(" ", ""));
            clientInfo.setReserve(Build.VERSION.RELEASE);
            clientInfo.setPartner("jingdong");
            clientInfo.setUnionId(AppConfig.unionId);
            clientInfo.setSubunionId(AppConfig.subunionId);

        }
        return clientInfo;
    }

    public static WJLoginHelper getLoginHelper() {
        if (loginHelper == null) {
            synchronized (WJLoginHelper.class) {
                if (loginHelper == null) {
                    // The helper is built and configured in a local variable and only then
                    // published, so no other thread can see a half-configured helper.
                    WJLoginHelper helper = WJLoginHelper.createInstance(BaseApplication.getJDApplication(), getClientInfo());
                    helper.setDevelop(0);
                    helper.setWJLoginExtendProxy(new WJLoginExtendProxy() {
                        @Override
                        public String getDeviceFinger() {
                            try {
                                JSONObject map = new JSONObject();
                                // The fingerprint JSON is nested under one key. Any Throwable is
                                // printed, reported to the crash reporter, and turned into an
                                // empty string.
                                map.put("unionwsws", SecurityHelper.getDeviceFingerprintJson(BaseApplication.getBaseApplication()));
                                return map.toString();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                CrashReport.postCatchedException(e);
                                return "";
                            }
                        }

                        @Override
                        public String getJMAFinger() {
                            return JMA.getSoftFingerprint(BaseApplication.getBaseApplication());
                        }

                        @Override
                        public String getUuid() {
                            return DeviceUtils.getUuid();
                        }

                        @Override
                        public String getArea() {
                            return "";
                        }
                    });
                    loginHelper = helper;
                }
            }
        }

        return loginHelper;
    }

    /**
     * Returns the string unchanged when it has at most maxLen characters, otherwise its first
     * maxLen characters; null is returned as null.
     */
    private static String truncate(String str, int maxLen) {
        try {
            if (str != null && str.length() > maxLen) {
                str = str.substring(0, maxLen);
            }
        } catch (Exception ignored) {
        }
        return str;
    }


}
