/*
 * Turns a login route request into a jump URL. It builds a JSON body from the target, an action
 * marker and the app's display label, and asks the login helper for a jump token. On success it
 * hands the request's callback the returned url with the token and the URL-encoded target
 * appended. Every failure path, whether a null response, a missing field, an error or a fail
 * result, reports code -1 through onRouterFail.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.utils.WJLoginManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.login.LoginRouteRequest;
import com.weltetia.app.reader.tools.base.BaseApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

import org.json.JSONObject;

/**
 * 通过wjlogin获取跳转token，拼接跳转url地址
 */
public class WJLoginAction extends BaseDataAction<LoginRouteRequest> {

    @Override
    public void doAction(final LoginRouteRequest request) {

        final String to = request.getTo();
        // JSONObject is built from this raw map, so the three string entries become the keys
        // "action", "to" and "app" of the request body.
        Map params = new HashMap();
        params.put("action", "to");
        params.put("to", to);
        // The app value is the application's label as resolved by the package manager, not its
        // package name.
        String app = BaseApplication.getJDApplication().getApplicationInfo().loadLabel(
                BaseApplication.getJDApplication().getPackageManager()).toString();
        params.put("app", app);
        JSONObject jsonObject = new JSONObject(params);
        // reqJumpToken answers asynchronously through the callbacks below, and each of them
        // finishes the route with either onRouterSuccess or onRouterFail on the request's
        // callback.
        WJLoginManager.getLoginHelper().reqJumpToken(jsonObject.toString(), new OnDataCallback<ReqJumpTokenResp>() {
            @Override
            public void onSuccess(ReqJumpTokenResp loginPayResult) {

                if (loginPayResult == null) {
                    String msg ="获取token失败，请稍后再试。";
                    onRouterFail(request.getCallBack(), -1, msg);
                    return;
                }
                String wjMpKey = loginPayResult.getToken();
                String wjUrl = loginPayResult.getUrl();
                // A missing or empty url or token is reported as a failure with code -1.
                if (wjUrl == null || wjMpKey == null || wjUrl.isEmpty() || wjMpKey.isEmpty()) {
                    onRouterFail(request.getCallBack(), -1, "获取token失败，请稍后再试。");
                    return;
                }
                // For url U, token K and target "a b", the result is U?wjmpkey=K&to=a+b. Only the
                // target is URL-encoded, here with the platform default charset; the url and token
                // are appended as received.
                String wjUrlTo = wjUrl + "?wjmpkey=" + wjMpKey + "&to=" + URLEncoder.encode(to);
                onRouterSuccess(request.getCallBack(), wjUrlTo);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                String msg ="获取token失败，请稍后再试。";
                onRouterFail(request.getCallBack(), -1, msg);
            }

            @Override
            public void onFail(FailResult failResult) {
                // onFail prefers the SDK's own message when a FailResult is present, whereas
                // onError always shows the fixed text.
                String msg = failResult != null ? failResult.getMessage() : "获取token失败，请稍后再试。";
                onRouterFail(request.getCallBack(), -1, msg);
            }
        });
    }
}
