package com.lanritra.basicprj.common;

/**
 * Process-wide state of the channel layer.
 */
public class ChannelConfig {
    /** The channel's number (1 ylwl, 2 yx116, 3 hongxie, 4 xzgame, 5 TMSDK, 6 QiQuSDK, 7 HXGameOS, 8 624SDK). */
    public static int channelSource;
    /** The same number as the request rules read it: 2 to 8 use the "Api" protocol. */
    public static int channelType;
    /**
     * Every flag starts false, and each one is a plain static shared by all callers in the
     * process.
     */
    public static boolean debugLog;
    public static boolean sdcardLog;
    public static boolean logEnabled;
    public static boolean resourceReady;
    public static boolean isDebug;
    public static boolean isCheckLogin;
    /** The package the resource APK's resources are named in. */
    public static String pluginPackageName = "com.lanritra.res";
}
