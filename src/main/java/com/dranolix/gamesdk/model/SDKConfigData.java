package com.dranolix.gamesdk.model;

import org.json.JSONObject;

/**
 * The parsed assets/ouni_config.info.
 */
public class SDKConfigData {
    private final JSONObject json;

    public SDKConfigData(JSONObject json) {
        this.json = json;
    }

    /**
     * True even when the key's value is JSON null.
     */
    public boolean contains(String key) {
        return json.has(key);
    }

    /** The value as text, "" when absent. */
    public String getString(String key) {
        // Numbers and booleans come back as text, e.g. 1 as "1".
        return json.optString(key);
    }
}
