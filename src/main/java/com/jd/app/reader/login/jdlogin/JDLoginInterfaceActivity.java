/*
 * Invisible activity that turns a deep link into a third-party login request. On each resume it
 * reads its launching intent and handles it only if the URI has a data URI, a non-empty action and
 * the host "virtual". It then takes token and action from the "params" query value, which may be
 * JSON or comma-separated key=value pairs, or from plain query parameters if that parsing throws.
 * A non-empty token with action "thirdPartyLogin" (any case) posts a ThirdPartyLoginEvent on the
 * default EventBus, and the activity finishes at once.
 */
package com.jd.app.reader.login.jdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JDLoginInterfaceActivity extends Activity {

    public void handleIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(intent.getAction())) {
            if("virtual".equals(uri.getHost())) {
                handleUri(uri);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent is handled on every resume and the activity closes immediately after, so the
        // user never sees it.
        handleIntent(this,getIntent());
        finish();
    }

    /**
     * 解析上报网关
     */
    private void handleUri(Uri uri) {
        // When "params" is absent this is null and parseParams throws, so the catch below clears
        // jsonObject and the plain query parameters are used instead.
        String paramsValue = uri.getQueryParameter("params");
        JSONObject jsonObject = null;

        try {
            jsonObject = parseParams(paramsValue);
            if(jsonObject == null || jsonObject.length() < 1){
                // If parsing gave nothing, everything after "params=" in the raw URI string is
                // used instead, including any later parameters.
                String uriStr = uri.toString();
                String uriQuery = uriStr.substring(uriStr.indexOf("params=") + "params=".length(),uriStr.length());
                // A value still percent-encoded, such as {%22token%22:%22t%22}, is decoded to
                // {"token":"t"} before parsing again.
                if(uriQuery.startsWith("{%22")){
                    uriQuery = URLDecoder.decode(uriQuery,"utf-8");
                }
                jsonObject = parseParams(uriQuery);
            }
        } catch (Exception e) {
            // fall back to the plain query parameters below
            jsonObject = null;
        }
        String token = "";
        String action = "";
        // An empty object from a successful parse still takes this branch, so token and action
        // become "" and no event is posted.
        if(jsonObject != null){
            token = jsonObject.optString("token");
            action = jsonObject.optString("action");
        }else{
            token = uri.getQueryParameter("token");
            action = uri.getQueryParameter("action");
        }
        // 自动化登录
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(action) && action.equalsIgnoreCase("thirdPartyLogin")) {
            ThirdPartyLoginEvent stepEvent = new ThirdPartyLoginEvent(token);
            EventBus.getDefault().post(stepEvent);
        }
    }

    /**
     * 解析jsonObject对象
     * 为null时抛出NullPointerException，由调用方处理
     */
    private static JSONObject parseParams(String jsonStr) {
        JSONObject result = new JSONObject();
        // Input starting with "{" is treated as JSON only, and malformed JSON yields an empty
        // object rather than an error.
        if(jsonStr.startsWith("{")) {
            try {
                result = new JSONObject(jsonStr);
            } catch (JSONException ignored) {
            }
            return result;
        }
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return result;
            }
            // Example: "token=a=b, action=x" gives {"token":"a=b","action":"x"}, because each
            // piece splits on its first "=" only. Pieces without "=" are skipped, and a repeated
            // key keeps its last value.
            String[] params = jsonStr.trim().split(",");
            for (String param : params) {
                param = param.trim();
                String[] oneParam = param.split("=", 2);
                if (oneParam.length < 2) {
                    continue;
                }
                try {
                    result.put(oneParam[0], oneParam[1]);
                } catch (JSONException ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
