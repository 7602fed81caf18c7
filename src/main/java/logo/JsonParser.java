/*
 * Contract for parsers that turn a JSON object into a ConfigSource subtype.
 */
package logo;

import org.json.JSONObject;

public interface JsonParser<T extends ConfigSource> {

    public T parse(JSONObject json) throws CodedJsonException;
}
