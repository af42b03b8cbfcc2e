package com.norlatro.layout.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's interface table, kept in memory: the full URL of each endpoint by its key
 * (LOGIN, NOW_TIME, …), the web pages (USER_AGREEMENT, PAY, …) and the real-name centre's app id
 * (String_Auth_Center_Appid). The platform bootstrap (api/v1/handler) hands it out at every auth.
 * A missing key reads as "".
 */
public class InterfacePreferences {

    private static final InterfacePreferences instance = new InterfacePreferences();

    /**
     * Memory only: empty after each process start until the bootstrap fills it.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public static InterfacePreferences getInstance() {
        return instance;
    }

    /**
     * Synchronized so reads and merges from different threads see one consistent map.
     */
    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void putAll(Map<String, String> map) {
        // Merges and never removes. A null value stored here reads back as "".
        values.putAll(map);
    }
}
