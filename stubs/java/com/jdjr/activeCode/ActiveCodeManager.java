// Stand-in for the speech SDK's licence activation (the SDK and its licence server are not
// served): a licence check stays in force, so no activation code is ever valid here and fetching
// an activation file always fails.
package com.jdjr.activeCode;

import android.content.Context;

public class ActiveCodeManager {

    public static final String RESULT_REFUSED = "10001";

    public interface ActiveCodeCallback {
        void getResultcCode(String code);
    }

    public ActiveCodeManager(Context context) {
    }

    /** 0 would mean a valid activation: always refused. */
    public int CheckActiveCode(String activeCode) {
        return -1;
    }

    public void getActiveFile(String activeCode, ActiveCodeCallback callback) {
        callback.getResultcCode(RESULT_REFUSED);
    }
}
