package logo;

/**
 * The SDK's switches from the server configuration (see ConfigParser for the JSON keys).
 */
public class Counters implements ConfigSource {
    public int enabled;
    public int sessionCount;
    public int eventCount;
    public int crashCount;
    public int errorCount;
}
