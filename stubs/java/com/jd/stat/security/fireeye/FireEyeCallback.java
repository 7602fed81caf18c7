// Stand-in for the vendor's install-report SDK callback (FireEyeCallback).
package com.jd.stat.security.fireeye;

public interface FireEyeCallback {
    void onSuccess();

    void onFail();
}
