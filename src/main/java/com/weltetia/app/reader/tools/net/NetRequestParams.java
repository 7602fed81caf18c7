/*
 * Builds the key/value parameter map sent with network requests. getCommonParams gathers device,
 * screen, OS, network and account fields. getAppParams adds a timestamp, an id from
 * BaseApplication and the IP address, then drops blank entries. buildSignedParams lays caller
 * parameters and a provider's additions on top of that, signs the result through SignatureBuilder,
 * and returns either the signed map or, when isEncr is set, a three-entry wrapper map.
 * removeEmptyEntries is the shared filter, and it changes the maps it is given in place.
 */
package com.weltetia.app.reader.tools.net;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sign.SignatureBuilder;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.network.RequestParamProvider;
import com.weltetia.app.reader.tools.util.AppInfoUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetRequestParams
{

    /**
     * Keys are collected first and removed in a second loop, because removing from a HashMap while
     * iterating its entrySet would throw ConcurrentModificationException. An entry is dropped if
     * its key or value is null, empty, or the text "null" in any letter case, so
     * {"uid":"NULL","cv":"1.2"} becomes {"cv":"1.2"}.
     */
    private static void removeEmptyEntries(@NonNull Map<String,String> params) {
        List<String> removeKeys = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || "null".equalsIgnoreCase(key)
                    || TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
                removeKeys.add(key);
            }
        }
        for (String key : removeKeys) {
            params.remove(key);
        }
    }

    /**
     * 获取去掉空键、空值后的公共参数
     *
     * @param application
     * @return
     */
    public static Map<String, String> getCleanCommonParams(Context application) {
        Map<String, String> commonParams = getCommonParams(application);
        removeEmptyEntries(commonParams);
        return commonParams;
    }

    /**
     * Values may be null or empty, for example when AppConfig.uid is unset, and this method keeps
     * them; callers that need a filtered map use getCleanCommonParams or getAppParams. Each call
     * builds a new HashMap that the caller may modify.
     */
    public static Map<String, String> getCommonParams(Context application) {
        Map<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("uuid", DeviceUtils.getUuid());
        // Width and height are joined by '*', so a 1080 by 2340 screen gives "1080*2340".
        commonParams.put("sc", ScreenUtils.getScreenWidth(application) + "*" + ScreenUtils.getScreenHeight(application));
        commonParams.put("client", "android");
        commonParams.put("os", "android");
        commonParams.put("br", DeviceUtils.getBrand());
        commonParams.put("ov", URLEncoder.encode(Build.VERSION.RELEASE));
        commonParams.put("model", AppInfoUtils.getModel());
        // Sends the enum's label, such as "WiFi" or "4G". getNetWorkType never yields MOBILE or
        // NONE, so a mobile link without a recognised subtype reports "UnKnown".
        commonParams.put("nt", NetWorkUtils.getNetWorkType(application).value);
        commonParams.put("sp", NetWorkUtils.getOperatorName(application));
        commonParams.put("build", AppInfoUtils.getVersionCode() + "");
        commonParams.put("cv", AppInfoUtils.getVersionName());
        commonParams.put("uid", AppConfig.uid);
        commonParams.put("suid", AppConfig.suid);
        commonParams.put("app", SignatureBuilder.getInstance(BaseApplication.getBaseApplication()).getAppType());
        // team_id is present only when SoftwareEdition.isTob() is true.
        if (SoftwareEdition.isTob()) commonParams.put("team_id", SoftwareEdition.getTeamId());
        return commonParams;
    }

    public static Map<String, String> getAppParams(Application application)
    {
        Map<String, String> params = getCommonParams(application);
        String tid = BaseApplication.getIDS();
        long tm = System.currentTimeMillis();
        params.put("tm", "" + tm);
        params.put("tid", tid);
        String ipAddress = IpAddressUtils.getIpAddress(application);
        params.put("ip", ipAddress);
        // Filtering runs after tm, tid and ip are added, so a null tid or ip is dropped rather
        // than sent.
        removeEmptyEntries(params);
        return params;
    }

    /**
     * Order matters here. Common parameters come first, caller params then overwrite any key with
     * the same name, and the provider may add or change entries after that. Only then are app,
     * uuid and tm read for signing, so overriding those keys changes the signature inputs. Entries
     * added by the provider are not filtered for blanks.
     */
    public static Map<String, String> buildSignedParams(Application application, String url, Map<String, String> params, boolean isEncr, RequestParamProvider requestParam)
    {
        Map<String, String> requestParams = getAppParams(application);
        if (params != null && !params.isEmpty()) {
            // Filters the caller's map in place, so blank entries disappear from the object the
            // caller passed in.
            removeEmptyEntries(params);
            requestParams.putAll(params);
        }

        if (requestParam != null)
        {
            requestParam.putParam(requestParams);
            // Logging happens only when a provider is given.
            if (LogUtils.debugEnabled)
            {
                LogUtils.debug("OKHttp", "url : " + url);
                LogUtils.debug("OKHttp", "pararms : " + requestParams);
            }
        }

        String appType = requestParams.get("app");
        String uuId = requestParams.get("uuid");
        String tmp = requestParams.get("tm");

        String sign = SignatureBuilder.getInstance(application).signParams(appType, tmp, uuId, url, requestParams, isEncr);
        // sign is added after signParams runs, so it is not among the parameters that were signed.
        requestParams.put("sign", sign);
        // With isEncr set, the signed map is not returned. The caller gets only enc="1", app, and
        // params, where params is the string SignatureBuilder.decryptParams builds from the full
        // signed map.
        if (isEncr) {
            Map<String,String> encParams = new HashMap<>();
            encParams.put("enc","1");
            encParams.put("app", appType);
            encParams.put("params", SignatureBuilder.getInstance(application).decryptParams(requestParams, true));
            return encParams;
        }

        return requestParams;
    }


}
