// Stand-in for the device-risk "shape" plug-in's interface, which the device-info SDK (package logo) loads at run time.
package com.jd.sec.plugins.shape;

import android.app.Application;

import java.util.Map;

public interface IShapeProxy {
    void setDebugMode(boolean debugMode);

    void init(Application application);

    /** The risk headers to send with a request of the given business type. */
    Map<String, String> requestHttpHeader(String busiType);
}
