// Stand-in for the security plug-in's request encoder, which the device-info SDK (package logo) uses for its plug-in update request; here plain Base64.
package com.jd.sec.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class LoadDoor {
    private static final LoadDoor INSTANCE = new LoadDoor();

    public static LoadDoor a() {
        return INSTANCE;
    }

    /** The request text, encoded for sending; null stays null. */
    public String a(String content) {
        if (content == null) {
            return null;
        }
        return Base64.encodeToString(content.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
