package logo;

/**
 * What a JsonParser makes of one JSON answer.
 */
public interface ConfigSource {
}
