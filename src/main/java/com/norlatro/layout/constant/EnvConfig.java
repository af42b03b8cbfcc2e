package com.norlatro.layout.constant;

/**
 * The SDK's run mode, set during auth (MixSDK) from the channel key and NorlaTroConfig.ini.
 */
public class EnvConfig {

    /** The aggregation (JH) server type chosen by the channel key: 1 to 11, 0 = none. */
    public static int serverType = 0;

    /** Aggregated channel mode: the channel's JH user session is used. */
    public static boolean enableLog = false;

    /** NorlaTroConfig.ini isEnforcePluginContext: views use the plug-in context as given. */
    public static boolean debugMode = false;

    /** Debug output (logs, stack traces, toasts of failures). */
    public static boolean offlineMode = false;

    /**
     * Distinct from ServerConfig.debugEnabled of the same name; nothing here keeps the two in
     * step, so set the one its reader checks.
     */
    public static boolean debugEnabled = false;

    /** Sent with the mini-program pay fields as environment_code. */
    public static int ENVIRONMENT_CODE = 1;
}
