package com.lanritra.basicprj.common;

/**
 * Where the layer's resource APK and log files go.
 */
public class PluginConfig {
    /** The asset the resource APK ships as. */
    public static String resourceAssetName = "YLCsdkRes.apk";
    /** Its copy in the app's files directory. */
    public static String resourceFileName = "YLCsdkRes.apk";
    /**
     * Renaming either folder or file leaves what was written under the old name behind.
     */
    public static String rootDir = "ylcsdk";
    public static String logDir = "log";
}
