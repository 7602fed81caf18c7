/*
 * Starts a WeChat authorization and passes the returned code to the caller. Create the helper with
 * newInstance, then call initialize before startLogin. initialize stores the callback, then
 * creates and registers the WeChat API with the app id read from the application's "WX_APP_ID"
 * metadata. startLogin shows a toast if WeChat is not installed. Otherwise it sets an auth
 * listener on the shared WXEventCallback and sends a SendAuth request with scope
 * "snsapi_userinfo". A received code goes to the callback, and an error message is shown as a
 * throttled toast.
 */
package com.jd.app.reader.login.wechat;

import android.app.Activity;

import com.jd.app.reader.wxapi.WXEventCallback;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXLoginHelper {

    private AuthCallback callback;

    public interface AuthCallback {
        void onCodeReceived(String code);
    }

    private IWXAPI wxApi;
    /**
     * Read once, when the class is first loaded, so later metadata changes are not seen.
     */
    private final static String wxAppId = BaseApplication.getBaseApplication().getMetaData("WX_APP_ID");

    private WXLoginHelper() {
    }

    public static WXLoginHelper newInstance() {
        return new WXLoginHelper();
    }

    public void initialize(Activity activity, AuthCallback callback) {
        this.callback = callback;
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), wxAppId, true);
        wxApi.registerApp(wxAppId);

    }

    public void startLogin() {
        // wxApi is null until initialize has run, so calling startLogin first fails here.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),"本机尚未安装微信");
            return;
        }
        // The listener is set before the request is sent, so it is in place when WeChat's response
        // arrives.
        WXEventCallback.getInstance().setAuthListener(new WXEventCallback.AuthListener() {
            @Override
            public void onCode(String code) {
                callback.onCodeReceived(code);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),message);
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }


}
