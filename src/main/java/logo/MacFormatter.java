package logo;

/**
 * A hardware address as text, e.g. "02:00:00:aa:bb:cc".
 */
public class MacFormatter {
    public static String format(byte[] addr) {
        StringBuilder sb = new StringBuilder();
        for (byte b : addr) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
