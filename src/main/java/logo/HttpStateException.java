/*
 * An IOException for HTTP state errors that holds an ErrorCode.
 */
package logo;

import java.io.IOException;

// 错误信息以H开头
public class HttpStateException extends IOException implements ErrorSource  {

    private ErrorCode error;

    public HttpStateException(ErrorCode error) {
        super(error.toString());
        this.error = error;
    }

    @Override
    public ErrorCode getErrorCode() {
        return error;
    }

    /**
     * Example: code "404" gives the message "[H404]msg". The shared STATE_ERROR constant is set to
     * code "S404" and description msg.
     */
    public HttpStateException(String code, String msg) {
        super("[H" + code + "]" + msg);
        this.error = ErrorCode.STATE_ERROR.setErrorCode("S" + code).setDesc(msg);
    }
}
