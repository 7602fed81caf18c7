// Stand-in for the login SDK's DevelopType: 0 live, 1 test host, 2 beta host.
package jd.wjlogin_sdk.common;

public final class DevelopType {
    private static int debugModel;

    private DevelopType() {
    }

    public static void setDebugModel(int model) {
        debugModel = model;
    }

    public static int getDebugModel() {
        return debugModel;
    }
}
