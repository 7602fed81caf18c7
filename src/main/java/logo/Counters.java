package logo;

/**
 * The SDK's switches from the server configuration (see ConfigParser for the JSON keys).
 */
public class Counters implements ConfigSource {
    public int enabled;
    public int gatherInterval;
    public int verifyEid;
    public int reportError;
    public int repairEid;
}
