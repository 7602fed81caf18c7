// Stand-in for the login SDK's LoginCallback: the listener of a sign-in controller's request.
package jd.wjlogin_sdk.login;

public interface LoginCallback extends TlvResponseListener {
}
