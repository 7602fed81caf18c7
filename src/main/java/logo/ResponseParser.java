/*
 * Reads a server reply into ResponseData. success is true only when the code field equals 200, so
 * a missing code counts as failure. eid is copied as a string, empty if absent.
 */
package logo;

import org.json.JSONObject;

public class ResponseParser implements JsonParser {

    @Override
    public ConfigSource parse(JSONObject json) throws CodedJsonException {
        return parseResponse(json);
    }

    public ResponseData parseResponse(JSONObject json) {
        ResponseData response = new ResponseData();
        response.success = json.optInt("code") == 200;
        response.eid = json.optString("eid");
        return response;
    }

}
