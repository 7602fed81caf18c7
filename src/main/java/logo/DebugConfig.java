package logo;

public class DebugConfig {
    public static boolean debug= GlobalConfig.isDebug();
}
