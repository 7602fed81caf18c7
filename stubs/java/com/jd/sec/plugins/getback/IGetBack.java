// Stand-in for the device-fingerprint "getback" plug-in's interface, which the device-info SDK (package logo) loads at run time.
package com.jd.sec.plugins.getback;

import android.content.Context;

public interface IGetBack {
    void init(Context context);

    void setDebugMode(boolean debugMode);
}
