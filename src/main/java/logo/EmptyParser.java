/*
 * Parser for replies without a body: parse returns null whatever JSON it receives.
 */
package logo;

import org.json.JSONObject;

public class EmptyParser implements JsonParser {

    @Override
    public ConfigSource parse(JSONObject json) throws CodedJsonException {
        return parseEmpty(json);
    }

    public EmptyResult parseEmpty(JSONObject json) {
        return null;
    }

}
