package com.weltetia.app.reader.data.oldversion.user;

import com.weltetia.app.reader.data.account.UserManager;

/**
 * The user the old version's rows belong to: the pin the app has kept for its signed-in user.
 */
public class OldUserHelper {

    public static String getPin() {
        return UserManager.getInstance().getPin();
    }
}
