package com.lanritra.basicprj.common;

/**
 * Chooses the server: the platform's number picks one of the given hosts, and a server URL set
 * from YL-CsdkPramsConfig.ini (CSDK_SERVER_URL) takes their place. Both are read once, when
 * ApiEndpoints first loads.
 */
public class PlatformConfig {
    /**
     * Set both before ApiEndpoints first loads, since it reads them only once.
     */
    public static int platformType;
    public static String serverUrl;
}
