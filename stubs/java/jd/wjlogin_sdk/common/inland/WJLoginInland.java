// Stand-in for the login SDK's sign-in service: checks the account on the app's API server (/wjlogin/) and keeps the ticket (A2) and pin.
package jd.wjlogin_sdk.common.inland;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.network.ApiUrls;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jd.wjlogin_sdk.common.CommonHelper;
import jd.wjlogin_sdk.common.WJLoginExtendProxy;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.QRCodeScannedResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.util.LanguageToast;
import jd.wjlogin_sdk.util.LogSwitch;
import jd.wjlogin_sdk.util.PreferenceStore;

/**
 * The sign-in calls the app makes. Each request runs off the main thread; its callback runs on the
 * main thread. The server answers {"code": 0, ...} or {"code": reply code, "message": ...}; a
 * request that gets no answer ends in onError. Ways of signing in that need another app, an SMS or a
 * web page (WeChat, phone code, the store app, QR codes, bind pages) are refused with a message.
 */
public abstract class WJLoginInland extends CommonHelper {
    private static final String TAG = "WJLogin.Inland";
    static final String KEY_A2 = "wj_a2";
    static final String KEY_PIN = "wj_pin";
    /** Reply code of a way of signing in that this stand-in does not offer. */
    static final byte NOT_OFFERED = 0x0c;

    private static final ExecutorService NET = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WJLoginExtendProxy extendProxy;

    protected void initialize() {
        LogSwitch.log(TAG, "signed in: " + hasLogin());
    }

    public void setWJLoginExtendProxy(WJLoginExtendProxy proxy) {
        this.extendProxy = proxy;
    }

    public String getA2() {
        return PreferenceStore.getString(KEY_A2, "");
    }

    public String getPin() {
        return PreferenceStore.getString(KEY_PIN, "");
    }

    public boolean isExistsA2() {
        return !TextUtils.isEmpty(getA2());
    }

    public boolean hasLogin() {
        return isExistsA2() && !TextUtils.isEmpty(getPin());
    }

    /** Forgets the ticket and pin on this device only. */
    public void clearLocalOnlineState() {
        PreferenceStore.putString(KEY_A2, "");
        PreferenceStore.putString(KEY_PIN, "");
    }

    /** Ends the session on the server (the answer is not awaited) and forgets it here. */
    public void exitLogin() {
        final String a2 = getA2();
        clearLocalOnlineState();
        if (!TextUtils.isEmpty(a2)) {
            NET.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        post("logout", params("a2", a2));
                    } catch (Exception e) {
                        LogSwitch.log(TAG, "logout: " + e);
                    }
                }
            });
        }
    }

    /** This stand-in asks no captcha: the sign-in may go on at once. */
    public void getCaptchaSid(int type, JSONObject extInfo, final OnCommonCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Signs in with the account and the MD5 of the password; on success keeps the ticket and pin. */
    public void JDLoginWithPasswordNew(String account, String md5Password, String sid, String token, OnLoginCallback callback) {
        call("login", params("account", account, "password", md5Password), callback, new Answer() {
            @Override
            public void onOk(JSONObject json) {
                PreferenceStore.putString(KEY_A2, json.optString("a2"));
                PreferenceStore.putString(KEY_PIN, json.optString("pin"));
            }
        });
    }

    /** Checks the ticket with the server; a ticket it no longer knows is forgotten here. */
    public void refreshA2(final OnCommonCallback callback) {
        call("refresh", params("a2", getA2()), new OnCommonCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorResult errorResult) {
                callback.onError(errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                clearLocalOnlineState();
                callback.onFail(failResult);
            }
        }, null);
    }

    /** A one-time token for the signed-in user and the page that takes it. */
    public void reqJumpToken(String json, final OnDataCallback<ReqJumpTokenResp> callback) {
        final ReqJumpTokenResp[] resp = new ReqJumpTokenResp[1];
        call("jumptoken", params("a2", getA2(), "params", json), new OnCommonCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(resp[0]);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                callback.onError(errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
                callback.onFail(failResult);
            }
        }, new Answer() {
            @Override
            public void onOk(JSONObject json) {
                resp[0] = new ReqJumpTokenResp(json.optString("token"), json.optString("url"));
            }
        });
    }

    public void wxLogin(WXTokenInfo tokenInfo, OnLoginCallback callback) {
        refuse(callback, "微信登录暂不可用");
    }

    public void loginWithToken(String token, OnCommonCallback callback) {
        refuse(callback, "授权登录暂不可用");
    }

    public void sendMsgCodeForPhoneNumLogin4JD(String phone, String countryCode, String sid, String vt, final OnDataCallback<SuccessResult> callback) {
        final FailResult fail = new FailResult(NOT_OFFERED, "短信验证码登录暂不可用");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail);
            }
        });
    }

    public void checkMsgCodeForPhoneNumLogin4JD(String phone, String msgCode, String countryCode, OnLoginCallback callback) {
        refuse(callback, "短信验证码登录暂不可用");
    }

    public void setPasswordForPhoneNumLogin4JD(String phone, String password, String countryCode, OnCommonCallback callback) {
        refuse(callback, "短信验证码登录暂不可用");
    }

    public boolean isJDAppInstalled() {
        return false;
    }

    public boolean isJDAppSupportAPI() {
        return false;
    }

    public void openJDApp(Context context, String url, OnCommonCallback callback) {
        refuse(callback, "本机尚未安装客户端");
    }

    /** No other device shows a sign-in code here, so every scanned code is unknown. */
    public void confirmQRCodeScanned(String code, final OnDataCallback<QRCodeScannedResult> callback) {
        final FailResult fail = new FailResult(NOT_OFFERED, "二维码无效或已过期");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(fail);
            }
        });
    }

    public void confirmQRCodeLogined(String code, OnCommonCallback callback) {
        refuse(callback, "二维码无效或已过期");
    }

    public void confirmQRCodeLogined(String code, String a2, String pin, OnCommonCallback callback) {
        refuse(callback, "二维码无效或已过期");
    }

    public void cancelQRCodeLogined(String code, OnCommonCallback callback) {
        refuse(callback, "二维码无效或已过期");
    }

    public void h5BackToApp(String token, OnCommonCallback callback) {
        refuse(callback, "绑定暂不可用");
    }

    public void bindAccountLogin(String token, OnCommonCallback callback) {
        refuse(callback, "绑定暂不可用");
    }

    /** The SDK's own reports (key exchange stages) go to the log only. */
    public void reportNewLoginResult(byte code, int stage) {
        LogSwitch.log(TAG, "result " + code + " at stage " + stage);
    }

    private interface Answer {
        void onOk(JSONObject json);
    }

    private void refuse(final OnCommonCallback callback, String message) {
        final FailResult fail = new FailResult(NOT_OFFERED, message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailHandleInner(fail);
            }
        });
    }

    private void call(final String path, final Map<String, String> params, final OnCommonCallback callback, final Answer answer) {
        NET.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json;
                try {
                    json = post(path, params);
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onErrorHandleInner(new ErrorResult(-1, LanguageToast.getToast(-0x65), e));
                        }
                    });
                    return;
                }
                final int code = json.optInt("code", -1);
                if (code == 0 && answer != null) {
                    answer.onOk(json);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            callback.onSuccess();
                        } else {
                            String message = json.optString("message", LanguageToast.getToast(-0x66));
                            callback.onFailHandleInner(new FailResult((byte) code, message));
                        }
                    }
                });
            }
        });
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    /** Posts the form to the server's /wjlogin/ path and reads its JSON answer. */
    private static JSONObject post(String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.defaultBaseUrl + "/wjlogin/" + path).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new java.io.IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
