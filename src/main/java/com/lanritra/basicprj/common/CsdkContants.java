/*
 * Static fields shared by the whole process: the game's settings, filled in at init and read
 * everywhere, plus fixed preference key names. Until they are set, the strings are null, the
 * booleans false and SCREEN_TYPE 0.
 */
package com.lanritra.basicprj.common;

/**
 * The game's settings MainSDK.initSdk takes from AuthorInfoBean, and the preference keys of this
 * layer.
 */
public class CsdkContants {
    public static String PID;
    public static String PKEY;
    public static String PACKAGE_NAME;
    public static String DEEP_CHANNEL;
    public static String DEEP_PLANT_TYPE;
    public static String INTRODUCTION;
    public static String SOURCEID;
    public static String OTHER;
    public static String APP_DEVICE_ID;
    public static boolean FULL_SCREEN;
    public static boolean SWITCH_FUNCTION;
    public static int SCREEN_TYPE;

    /**
     * These are the stored key names, so values saved under an old name are no longer found if one
     * changes.
     */
    public static final String LOG_SWITCH_ONLINE_KEY = "csdk_log_switch_online";
    public static final String LOG_SWITCH_SDCARD_ONLINE_KEY = "csdk_log_switch_sdcard";
    public static final String SP_KEY_DEVICE_ID = "csdk_device_id";
}
