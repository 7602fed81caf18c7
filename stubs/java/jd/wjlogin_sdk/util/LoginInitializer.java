// Stand-in for the login SDK's LoginInitializer: the sign-in state is read from PreferenceStore on demand.
package jd.wjlogin_sdk.util;

import android.content.Context;

public final class LoginInitializer {
    private LoginInitializer() {
    }

    public static void init(Context context) {
        PreferenceStore.init(context);
    }
}
