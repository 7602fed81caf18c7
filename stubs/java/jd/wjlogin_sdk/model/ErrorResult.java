// Stand-in for the login SDK's ErrorResult: a request that did not reach the sign-in service.
package jd.wjlogin_sdk.model;

public class ErrorResult {
    private int errorCode;
    private String errorMsg;
    private Exception exception;

    public ErrorResult() {
    }

    public ErrorResult(int errorCode, String errorMsg, Exception exception) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.exception = exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ErrorResult{" + errorCode + ", " + errorMsg + "}";
    }
}
