/*
 * An IOException carrying an ErrorCode, which callers read back through getErrorCode.
 */
package logo;

import java.io.IOException;

public class CodedIOException extends IOException implements ErrorSource{

    private ErrorCode error;

    public CodedIOException(ErrorCode error) {
        super(error.toString());
        this.error = error;
    }

    @Override
    public ErrorCode getErrorCode() {
        return error;
    }

    /**
     * Uses detailMessage as the exception text instead of the code's "[code]desc" form, while
     * still keeping the code.
     */
    public CodedIOException(ErrorCode error, String detailMessage) {
        super(detailMessage);
        this.error = error;
    }
}
