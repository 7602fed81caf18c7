/*
 * An unchecked exception carrying an ErrorCode, with the code's "[code]desc" text as its message.
 */
package logo;

public class CodedRuntimeException extends RuntimeException implements ErrorSource {

    private ErrorCode error;

    public CodedRuntimeException(ErrorCode error) {
        super(error.toString());
        this.error = error;
    }

    @Override
    public ErrorCode getErrorCode() {
        return error;
    }
}
