package com.norlatro.layout.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The keys of the platform protocol, kept in memory: the RSA key that signs requests
 * (String_RSA_General), the AES key and IV of the request and response data (String_AES_Key,
 * String_AES_Iv), and the real-name centre's secret (String_Auth_Center_Secretkey), which the
 * platform's bootstrap hands out. A missing key reads as "".
 */
public class SecurePreferences {

    private static final SecurePreferences instance = new SecurePreferences();

    /**
     * Memory only: every start begins empty until initDefaultCipherConfig and the bootstrap fill
     * it.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public static SecurePreferences getInstance() {
        return instance;
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void putAll(Map<String, String> map) {
        // Merges: a later putAll overwrites equal keys and keeps the rest.
        values.putAll(map);
    }

    /**
     * The SDK's built-in cipher config, set before the first request; the bootstrap's keys are
     * added to it.
     */
    public static void initDefaultCipherConfig(Context context) {
        // Must run before the bootstrap's keys arrive. These defaults overwrite equal keys, so a
        // later call would replace the bootstrap's AES key, IV and RSA key.
        Map<String, String> defaults = new HashMap<String, String>();
        defaults.put("String_RSA_General", "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgRGRhBREB0xD78AtIFbzXPoJ9MKt/QDIHs5buuyqmD/c5/DTqf4gKL6h1c5Zg9jFUgWPmNu1QgoD8Pg2A2peSx16YPE2UsxHo6T4he3vDrUpEyZODgnzrkMBaHCnAv3dg3exnCLeQqzLsuUc0Z1zsGnTXqG29LaTEPyeDlKn+a4+MudKIODLrDQSFSWpAVaQZrWLIO4pi4Fq2OqHKZULsXuvdUkLj8n7LddYVf3LVu8XybEjEdulKAyD4MyKkSN2pm264z4VSKuBU/AlsHBqYdmhTv5Iz55lwZ/BnB4PyRB8kT3thvRG6M6Us41mBuUfHSKfAs/hFDn3hcwi+U2g8XbgqoMJEKSyYkWIXuJjAOKZA4QCzAq2Y3diHVq224XSvcaoKCuZSnQ/MWG4nfLPdtv9axtzLzhfHbzY5y1CBzAQPSQEry0eXWYHQik5KPCWbBXBSIsjXhfd4ngnBYx0froy7RqqBOb4/OAWfNhZM+C+frilwnR0E/ssHf9G331r+h6EJlZD/oXr+Juapk1vrW/gFvGJrCBgIvoZREErWautmd1HgprxLQkP0FW2ne+AwFwV3GJLyHV89Smpkr9nvs7yVM/vrpB9+LQmt8GdCh+S8dxfVO/nNBFHpWkBZpy4qpgJwK1GausASN1SQ0ZN2FpnEFohR4R/F7M0w+n+e3fJeDREOmu0gZi0QAQljFLlzIjxzRj2FEVPYDUfhz0n0KAF8vUQO2e0RdCD5hPa1kLYQdzmYvEeCXm1cWVXs4LwSuyOb16l3pdcihCScgW5koL/ToLCJhq4GxBkn==");
        defaults.put("String_AES_Key", "R8qZ6lGp3SkW6oUi");
        defaults.put("String_AES_Iv", "c3Fh9TbN6yJe1UaG");
        // Goes through the synchronized putAll, so it may run alongside readers on other threads.
        instance.putAll(defaults);
    }
}
