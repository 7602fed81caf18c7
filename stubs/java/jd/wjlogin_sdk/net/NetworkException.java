// Stand-in for the login SDK's NetworkException: a request that failed on the way (its cause says why).
package jd.wjlogin_sdk.net;

public class NetworkException extends Exception {
    public NetworkException(Throwable cause) {
        super(cause);
    }
}
