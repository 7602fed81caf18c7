/*
 * A JSONException carrying an ErrorCode, whose toString text "[code]desc" becomes the exception
 * message.
 */
package logo;

import org.json.JSONException;

public class CodedJsonException extends JSONException implements ErrorSource {

    private ErrorCode error;

    public CodedJsonException(ErrorCode error) {
        super(error.toString());
        this.error = error;
    }

    @Override
    public ErrorCode getErrorCode() {
        return error;
    }
}
