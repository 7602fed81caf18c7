package com.weltetia.app.reader.tools.mode;

import com.weltetia.app.reader.tools.sign.SoftwareEdition;

/**
 * Display rules of the edition in use.
 */
public class AppMode {
    /**
     * VIP and level badges are hidden in the team (and campus) edition.
     */
    public static boolean isBadgeHidden() {
        return SoftwareEdition.isTob();
    }
}
