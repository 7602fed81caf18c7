package logo;

import org.json.JSONObject;

public class ConfigParser implements JsonParser {

    @Override
    public ConfigSource parse(JSONObject json) throws CodedJsonException {
        return parseConfig(json);
    }

    /**
     * Missing or non-numeric keys default to 0, except global, which defaults to 1. Keys and field
     * names differ, and this mapping is the only link between them.
     */
    public Counters parseConfig(JSONObject json) {
        Counters counterConfig = new Counters();

        counterConfig.enabled = json.optInt("global", 1);

        counterConfig.sessionCount = json.optInt("gatherInterval", 0);
        counterConfig.eventCount = json.optInt("verifyEid", 0);
        counterConfig.crashCount = json.optInt("reportError", 0);

        counterConfig.errorCount = json.optInt("repairEid", 0);

        return counterConfig;
    }
}
