// Stand-in for the login SDK's JDReflectUtils: the application context of the key-sharing code.
package jd.wjlogin_sdk.common;

import android.content.Context;

public final class JDReflectUtils {
    public static Context appContext;

    private JDReflectUtils() {
    }
}
