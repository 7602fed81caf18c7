package com.jd.app.reader.login.campus;

/**
 * Lets a click of the identity check through unless it follows the last one within 500 ms.
 */
class ThrottleHelper {
    static boolean canClick() {
        return ClickGuard.isAllowed();
    }
}
