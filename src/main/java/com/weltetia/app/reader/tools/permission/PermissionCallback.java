package com.weltetia.app.reader.tools.permission;

/**
 * The end of a permission request (see PermissionHelper). On a refusal PermissionHelper calls
 * onFail, which passes the code on through onFailed, onFailure and onResult, so a caller may
 * override whichever of these it names.
 */
public abstract class PermissionCallback {
    /**
     * Every permission asked for is granted.
     */
    public abstract void onSuccess();

    /**
     * A permission was refused: PermissionHelper.RESULT_RETRY (-4) the user wants to be asked
     * again, RESULT_SETTINGS (-3) the user went to the app's settings, RESULT_CANCEL (-2) the
     * user gave up.
     */
    public void onFail(int resultCode) {
        onFailed(resultCode);
    }

    public void onFailed(int resultCode) {
        onFailure(resultCode);
    }

    public void onFailure(int resultCode) {
        onResult(resultCode);
    }

    public void onResult(int resultCode) {
    }
}
