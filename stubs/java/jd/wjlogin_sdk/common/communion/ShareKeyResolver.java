// Stand-in for the login SDK's ShareKeyResolver: reads another app's shared sign-in key; no app shares one here.
package jd.wjlogin_sdk.common.communion;

import android.content.Context;

final class ShareKeyResolver {
    private ShareKeyResolver() {
    }

    static String resolveKey(Context context, String packageName) {
        return null;
    }
}
