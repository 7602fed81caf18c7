package logo;

/**
 * What a JsonParser2 makes of one JSON answer.
 */
public interface ConfigSource {
}
