/*
 * Turns a configuration JSON object into a Counters value through the JsonParser contract; parse
 * simply delegates to parseConfig, which reads every field with optInt and so does not throw for
 * absent keys.
 */
package logo;

import org.json.JSONObject;

public class ConfigParser implements JsonParser {

    @Override
    public ConfigSource parse(JSONObject json) throws CodedJsonException {
        return parseConfig(json);
    }

    /**
     * Missing or non-numeric keys default to 0, except global, which defaults to 1.
     */
    public Counters parseConfig(JSONObject json) {
        Counters counterConfig = new Counters();

        // The enabled flag is read from the key named global, not from a key named enabled.
        counterConfig.enabled = json.optInt("global", 1);

        counterConfig.gatherInterval = json.optInt("gatherInterval", 0);
        counterConfig.verifyEid = json.optInt("verifyEid", 0);
        counterConfig.reportError = json.optInt("reportError", 0);

        counterConfig.repairEid = json.optInt("repairEid", 0);

        return counterConfig;
    }
}
