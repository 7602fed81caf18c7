/*
 * Singleton that records exceptions or error codes in ErrorStats. An exception implementing
 * ErrorSource supplies its own code. Any other exception is recorded under the shared
 * UNKNOWN_ERROR code after its description is copied onto that code. Failures while recording are
 * swallowed and printed only in debug mode.
 */
package logo;

/**
 * 统计报错信息
 * 
 */
public class ErrorReporter {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation thread-safe.
     */
    static class SingletonHolder {
        public static ErrorReporter instance = new ErrorReporter();

    }

    public static ErrorReporter getInstance() {
        return SingletonHolder.instance;
    }

    private ErrorReporter(){}

       
    public void reportError(Exception e) {
        try {
            ErrorCode ec = ErrorCode.UNKNOWN_ERROR;
            if (e instanceof ErrorSource) {
                ErrorSource errorSource = (ErrorSource)e;
                ec = errorSource.getErrorCode();
            } else {
                // The shared UNKNOWN_ERROR code is updated and recorded under its lock so that
                // concurrent reports do not overwrite each other's description.
                synchronized (ec) {
                    ec.setDescFromException(e);
                    ErrorStats.getInstance().recordError(ec);
                }
                return;
            }
            ErrorStats.getInstance().recordError(ec);

        } catch (Exception ex) {
            if (GlobalConfig.isDebug()) {
                ex.printStackTrace();
            }
        }
    }


    public void reportError(ErrorCode errorCode) {
        try {
            ErrorStats.getInstance().recordError(errorCode);
        } catch (Exception e) {
            if (GlobalConfig.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
