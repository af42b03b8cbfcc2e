package com.norlatro.layout.constant;

import android.text.TextUtils;

/**
 * The values the SDK sends to its servers, set during auth (MixSDK) from the auth parameters,
 * NorlaTroConfig.ini and the device, and the servers' base URLs.
 */
public class ServerConfig {

    /** The game's PID (auth Pid, or ini PID). */
    public static String imei;

    /** The game's signing key (auth PKey, or ini PKEY). */
    public static String serialNumber;

    /** The JH pid and key (aggregated mode). */
    public static String screenResolution;

    public static String macAddress;

    /** The device IMEI, or its Android id when the permission is refused. */
    public static String brand;

    /** 1 on an emulator, else 0. */
    public static int loginCount;

    /** The phone number. */
    public static String osVersion;

    /** The MAC address. */
    public static String manufacturer;

    /** The auth Introduction parameter. */
    public static String userToken;

    /** The platform (channel) id: ini ChannelId, else the auth SourceId. */
    public static String appVersionCode;

    /** The deep channel (auth DeepChannel). */
    public static String packageTag;

    /** The screen type (auth Screentype), compared with ScreenType.SCREEN_LAND / SCREEN_PORT. */
    public static int screenOrientation;

    /** The auth FullScreen parameter. */
    public static boolean logEnabled;

    /** The auth Switch parameter. */
    public static boolean debugEnabled;

    /** ini CloseFloatView: the float ball is not shown. */
    public static boolean testMode;

    /** ini PermissionConfirm. */
    public static boolean forceUpdate;

    public static String MODEL;

    public static String ANDROID_ID;

    public static String LANGUAGE;

    public static String PACKAGE_NAME;

    /** WeChat app id and mini-program origin id of the current pay. */
    public static String APP_ID;

    public static String appKey;

    /** The auth SourceId and Other parameters. */
    public static String sessionId;

    public static String deviceToken;

    /** The service centre's online-service URL. */
    public static String channelId;

    public static String gamePlatId;

    /** The package the resource loader looks names up in: the resource APK's package. */
    public static final String resApkName = "com.norlatro.res";

    /** The platform server; ini PlatformBaseUrl points it elsewhere. */
    public static String platformBaseUrl = "https://api.platform.example/";

    /** Set from ini JhBaseUrl; when empty the JH server follows the server type. */
    public static String jhBaseUrl;

    /**
     * Returns the field as is, so an ini override set earlier during auth is what callers see.
     */
    public static String getPlatformBaseUrl() {
        return platformBaseUrl;
    }

    /**
     * The aggregation (JH) server of the channel's server type (EnvConfig.serverType: 1 ylwl,
     * 2 zzydgame, 3 dinglian, 4 HXGameOS, 5 xzgame, 6 yx116, 7 TMSDK, 8 hongxie, 9 QPSDK,
     * 10 QiQuSDK, 11 624SDK). Types 1, 2 and 9 have no address (""); an unknown type gives null.
     */
    public static String getJhBaseUrl() {
        // A JhBaseUrl from the ini always wins over the server-type table; null and "" both fall
        // through to the table.
        if (!TextUtils.isEmpty(jhBaseUrl)) {
            return jhBaseUrl;
        }
        // Callers must tell "" (a known type without an address) from null (any other value,
        // including the default 0 before auth chooses a type).
        switch (EnvConfig.serverType) {
            case 1:
            case 2:
            case 9:
                // Empty text, not null, so these channels read as known types that simply need no
                // JH address.
                return "";
            case 3:
                return "https://api.channel-three.example/";
            case 4:
                return "https://api.channel-six.example/";
            case 5:
                return "https://api.channel-four.example/";
            case 6:
                return "https://api.channel-one.example/";
            case 7:
                return "https://api.channel-five.example/";
            case 8:
                return "https://api.channel-two.example/";
            case 10:
                return "https://api.channel-seven.example/";
            case 11:
                return "https://api.channel-eight.example/";
            default:
                // Also reached when serverType is still 0, so check for null before building a
                // request URL.
                return null;
        }
    }
}
