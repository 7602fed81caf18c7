package logo;

/**
 * A device-id answer: whether the server accepted it, and the id it gave.
 */
public class ResponseData implements ConfigSource {
    public boolean success;
    public String eid;
}
