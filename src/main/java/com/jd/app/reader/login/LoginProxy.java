/*
 * Picks one LoginCallback implementation according to the software edition, once, when the class
 * is first loaded. Both login overloads forward to that implementation's notifyResult and differ
 * only in the order of their arguments.
 */
package com.jd.app.reader.login;

import com.jd.app.reader.login.callback.LoginCallback;
import com.jd.app.reader.login.callback.LoginListener;
import com.jd.app.reader.login.impl.A2LoginTask;
import com.jd.app.reader.login.impl.LoginTask;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;

/**
 * 按软件版本选择登录实现
 */
public class LoginProxy {

    private static LoginCallback loginService = null;

    static {
        if (SoftwareEdition.isCollege()) {
            loginService = new LoginTask();
        } else {
            loginService = new A2LoginTask();
        }
    }


    public static void login(boolean silentLogin, LoginListener callback) {
        if (loginService != null) {
            loginService.notifyResult(callback, silentLogin);
        }
    }

    public static void login(LoginListener callback, boolean silentLogin) {
        if (loginService != null) {
            loginService.notifyResult(callback, silentLogin);
        }
    }

}
