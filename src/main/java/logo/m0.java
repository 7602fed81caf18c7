package logo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's error statistics (the name is the one the reporter uses): counts each error code and
 * logs the error.
 */
public class m0 {
    private static final m0 INSTANCE = new m0();
    private final Map<String, Integer> counts = new LinkedHashMap<>();

    public static m0 getInstance() {
        return INSTANCE;
    }

    public synchronized void recordError(ErrorCode errorCode) {
        String code = errorCode.getErrorCode();
        Integer n = counts.get(code);
        counts.put(code, n == null ? 1 : n + 1);
        Logger.logError("ErrorReporter", errorCode.toString());
    }
}
