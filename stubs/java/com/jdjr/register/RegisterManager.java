// Stand-in for the speech SDK's app registration (the SDK and its licence server are not served):
// keeps the registration code; it unlocks nothing.
package com.jdjr.register;

import android.content.Context;

public class RegisterManager {

    private String registerCode;

    public RegisterManager(Context context) {
    }

    public void userRegister(String registerCode) {
        this.registerCode = registerCode;
    }
}
