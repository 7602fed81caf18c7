package logo;

/**
 * The answer of a request whose body is not read.
 */
public class EmptyResult implements ConfigSource {
}
