// Stand-in for the vendor's risk SDK soft fingerprint (JMA): derived from the device fingerprint stand-in.
package com.jd.stat.security.jma;

import android.content.Context;

import com.jd.sec.LogoManager;

public class JMA {
    public static String getSoftFingerprint(Context context) {
        return "jma-" + LogoManager.getInstance(context).getLogo();
    }
}
