package com.jd.app.reader.login.campus;

import com.weltetia.app.reader.tools.util.RapidClickGuard;

/**
 * Lets a click of the campus screens through unless it follows the last one within 500 ms.
 */
class ClickGuard {
    static boolean isAllowed() {
        return !RapidClickGuard.isRapidClick();
    }

    static boolean canClick() {
        return isAllowed();
    }

    static boolean isClickAllowed() {
        return isAllowed();
    }
}
