package logo;

/**
 * Which servers the SDK talks to: the test ones only in debug mode.
 */
public class EnvConfig {
    public static boolean isTestEnv() {
        return DebugConfig.debug;
    }
}
