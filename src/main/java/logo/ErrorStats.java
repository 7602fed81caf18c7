package logo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's error statistics: counts each error code and logs the error.
 */
public class ErrorStats {
    private static final ErrorStats INSTANCE = new ErrorStats();
    private final Map<String, Integer> counts = new LinkedHashMap<>();

    public static ErrorStats getInstance() {
        return INSTANCE;
    }

    public synchronized void recordError(ErrorCode errorCode) {
        String code = errorCode.getErrorCode();
        Integer n = counts.get(code);
        counts.put(code, n == null ? 1 : n + 1);
        Logger.logError("ErrorReporter", errorCode.toString());
    }
}
