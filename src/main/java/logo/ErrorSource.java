/*
 * Lets an exception carry its own ErrorCode for ErrorReporter to record.
 */
package logo;

public interface ErrorSource {
    public ErrorCode getErrorCode();
}
