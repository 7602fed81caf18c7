/*
 * An IOException for server state errors that holds an ErrorCode.
 */
package logo;

import java.io.IOException;

// 以S开头的错误码
public class ServerStateException extends IOException implements ErrorSource {

    private ErrorCode error;

    public ServerStateException(ErrorCode error) {
        super(error.toString());
        this.error = error;
    }

    @Override
    public ErrorCode getErrorCode() {
        return error;
    }

    /**
     * Example: code "500" gives the message "[S500]msg". It rewrites the shared STATE_ERROR
     * constant to code "S500" with description msg.
     */
    public ServerStateException(String code, String msg) {
        super("[S" + code + "]" + msg);
        this.error = ErrorCode.STATE_ERROR.setErrorCode("S" + code).setDesc(msg);
    }
}
