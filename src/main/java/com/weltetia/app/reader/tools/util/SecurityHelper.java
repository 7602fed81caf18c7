/*
 * Wraps a third-party security SDK. initSecurity starts the SDK's background logo setup and
 * registers app and device identifiers. getDeviceFingerprintJson packs the SDK's two fingerprint
 * values into one JSON string. FireEyeReporter sends the device UUID and an app key read through
 * getMetaData. Exceptions are printed and swallowed, so callers get no signal that anything
 * failed.
 */
package com.weltetia.app.reader.tools.util;

import android.content.Context;

import com.jd.sec.LogoManager;
import com.jd.stat.security.SecurityInit;
import com.jd.stat.security.TrackBaseData;
import com.jd.stat.security.fireeye.FireEye;
import com.jd.stat.security.fireeye.FireEyeCallback;
import com.jd.stat.security.jma.JMA;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityHelper {

    /**
     * 获取设备指纹 JSON，包含 devicefinger（LOGO 值）与 jmafinger（JMA 软指纹）
     */
    public static String getDeviceFingerprintJson(Context context) {
        String defFinger = LogoManager.getInstance(context).getLogo();
        String softFinger = JMA.getSoftFingerprint(context);

        JSONObject deviceFingerJO = new JSONObject();
        try {
            deviceFingerJO.put("devicefinger", defFinger);
            deviceFingerJO.put("jmafinger", softFinger);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceFingerJO.toString();
    }

    /**
     * 初始化DeviceFinger
     */
    public static void initSecurity(Context context) {
        try {
            // logo 使用 cha 服务器
            LogoManager.getInstance(context).initInBackground(
                    LogoManager.ServerLocation.CHA);

            String unionid = AppConfig.unionId;
            String subunionid = AppConfig.subUnionId;
            String deviceCode = DeviceUtils.getUuid();

            // subunionid fills both subunionId and partner. The device code comes from
            // DeviceUtils.getUuid, the same value that FireEyeReporter sends.
            TrackBaseData trackBaseData = new TrackBaseData.TrackBaseDataBuilder()
                    .useRemoteConfig(true)
                    .unionId(unionid)
                    .subunionId(subunionid).partner(subunionid)
                    .deviceCode(deviceCode).build();

            SecurityInit.init(context, trackBaseData, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class FireEyeReporter {

        /**
         * 向 FireEye 上报设备码与 appkey
         */
        public static void reportToFireEye(BaseApplication application) {
            JSONObject deviceCode = new JSONObject();
            try {
                deviceCode.put("devicecode", DeviceUtils.getUuid());
                deviceCode.put("appkey", application.getMetaData("FireEyeAppKey"));
                // Both callbacks are empty, so the outcome of the report is never observed.
                FireEye.reportFireEye(deviceCode, new FireEyeCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
