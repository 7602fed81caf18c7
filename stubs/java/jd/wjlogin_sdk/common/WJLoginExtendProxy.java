// Stand-in for the login SDK's WJLoginExtendProxy: device values the app hands the SDK.
package jd.wjlogin_sdk.common;

public interface WJLoginExtendProxy {
    String getDeviceFinger();

    String getJMAFinger();

    String getUuid();

    String getArea();
}
