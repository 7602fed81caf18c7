// Stand-in for the speech SDK's synthesis options (the SDK is not served): named string options.
package com.ixnorel.tts;

import java.util.HashMap;
import java.util.Map;

public class TTSParam {

    private final Map<String, String> opts = new HashMap<>();

    public void setOpts(String key, String value) {
        opts.put(key, value);
    }

    public String getOpts(String key) {
        return opts.get(key);
    }
}
