/*
 * Holds the SDK's shared settings: config key names, non-final statics that any class may assign
 * and read, numeric codes for configuration and request types, per-channel base URLs and update
 * paths. getDeepApi is the only logic and maps ChannelConstants.CONFIG_TYPE to one channel's _OUT
 * base URL. The mutable statics have no synchronization, so a reader sees whatever was last
 * assigned. The derived directory fields are computed once, at class initialization, from the
 * fields declared just above them.
 */
package com.dranolix.gamesdk.constants;

import com.dranolix.gamesdk.model.params.OUniScreenType;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.File;

/**
 * SDK常量类，CONFIG_TYPE是配置类型
 */
public class OUniConstants {
    public static final String DEBUG_KEY = "Debug";
    public static final String SCREEN_TYPE_KEY = "ScreenType";
    public static final String FULL_SCREEN_KEY = "FullScreen";
    public static final String PARAM_KEY = "Param";
    public static final String NEXT_CHANNEL_KEY = "ChannelKey";
    public static final String INTRODUCTION_KEY = "Introduction";
    public static final String GAME_ID_KEY = "GameId";
    public static final String PID_KEY = "Pid";
    public static final String PKEY_KEY = "PKey";
    public static final String OTHER_KEY = "Other";
    public static final String SOURCE_ID_KEY = "SourceId";
    public static final String APPVERSION_KEY = "AppVersion";
    public static final String DEEP_CHANNEL_KEY = "DeepChannel";
    public static final String GAME_NAME_KEY = "GameName";
    public static final String SWITCH_KEY = "Switch";

    /**
     * Non-final defaults: landscape, full screen and an empty parameter string until something
     * assigns new values.
     */
    public static int SCREEN_TYPE = OUniScreenType.SCREEN_LAND;
    public static boolean FULL_SCREEN = true;
    public static String PARAM = "";

    public static final int CONFIG_TYPE_YLJH = 1;
    public static final int CONFIG_TYPE_ZZYD = 2;
    public static final int CONFIG_TYPE_DLJH = 3;
    public static final int CONFIG_TYPE_HXOS = 4;
    public static final int CONFIG_TYPE_XZJH = 5;
    public static final int CONFIG_TYPE_116JH = 6;
    public static final int CONFIG_TYPE_TMJH = 7;
    public static final int CONFIG_TYPE_HXJH = 8;
    public static final int CONFIG_TYPE_QP = 9;
    public static final int CONFIG_TYPE_QQ = 10;
    public static final int CONFIG_TYPE_624 = 11;
    /**
     * 下面是沙箱的变量
     */
    public final static int CONFIG_TYPE_OUT = 1;
    /**
     * CONFIG_TYPE_OUT and CONFIG_TYPE_IN reuse the values 1 and 2 of CONFIG_TYPE_YLJH and
     * CONFIG_TYPE_ZZYD, so a bare int cannot show which set it belongs to; compare it only against
     * one set.
     */
    public final static int CONFIG_TYPE_IN = 2;
    /**
     * Null until assigned; no default is given.
     */
    public static String DEEP_CHANNEL;

    /**
     * The condition is always false, so the constructor does nothing at run time beyond keeping a
     * reference to AntilazyLoad.
     */
    public OUniConstants() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    // 按配置类型返回聚合接口地址，未知类型返回null
    public static String getDeepApi() {
        // Every one of the eleven CONFIG_TYPE codes (1 to 11) is tested, so null comes back only
        // for a value outside that range, and each match returns an _OUT constant, never an _IN
        // one. Example: CONFIG_TYPE 6 falls through the first four checks and returns
        // BASE_URL_116DEPPSDK_OUT.
        if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_YLJH) {
            return BASE_URL_YLDEPPSDK_OUT;
        } else {
            if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_DLJH) {
                return BASE_URL_DLDEPPSDK_OUT;
            } else {
                if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_ZZYD) {
                    return BASE_URL_QPDEPPSDK_OUT;
                } else {
                    if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_XZJH) {
                        return BASE_URL_XZDEPPSDK_OUT;
                    } else if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_116JH) {
                        return BASE_URL_116DEPPSDK_OUT;
                    } else if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_TMJH) {
                        return BASE_URL_TMDEPPSDK_OUT;
                    } else if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_HXOS) {
                        return BASE_URL_HXOSDEPPSDK_OUT;
                    } else if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_QQ) {
                        return BASE_URL_QQDEPPSDK_OUT;
                    } else if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_624) {
                        return BASE_URL_624DEPPSDK_OUT;
                    } else if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_QP) {
                        return BASE_URL_QPDEPPSDK_OUT;
                    } else if (ChannelConstants.CONFIG_TYPE == CONFIG_TYPE_HXJH) {
                        return BASE_URL_HXDEPPSDK_OUT;
                    }
                }
            }
        }
        return null;
    }

    // YD沙箱相关路径
    public static String YD_FOLDER_PATH = "";
    public static String YD_FIX_PATH = "OUniFixPatch";
    public static String YD_APK_PATH = "OUniApkTemp";
    /**
     * Concatenation happens once when the class initializes, so assigning YD_FOLDER_PATH later
     * leaves YD_FIX_DIR and YD_APKDOWNLOAD_DIR unchanged unless they are reassigned as well.
     */
    public static String YD_FIX_DIR = YD_FOLDER_PATH + File.separator + YD_FIX_PATH;
    public static String YD_APKDOWNLOAD_DIR = YD_FOLDER_PATH + File.separator + YD_APK_PATH;
    public static String YD_FIX_ZIP_NAME = "OUniFixPackage.zip";
    public static String YD_RES_NAME = "OUniResApk.apk";
    public static String YD_FIX_NAME = "OUniFixPatch.apk";
    public static String PACKAGE_NAME = "null";
    public static String YD_LOG_PATH = "Log";
    public static String YD_CRASH_PATH = "Crash";


    /**
     * 基本信息
     */
    public static String SOURCE_ID;
    /**
     * These identity fields start as null and stay null until assigned, so readers must allow for
     * null before setup has filled them.
     */
    public static String GAME_ID;

    public static String PID;
    public static String PKEY;
    public static String GAME_NAME;
    public static String OTHER;
    public static String NEXT_CHANNEL;
    public static String INTRODUCTION;
    /**
     * Request type codes run consecutively from 1 to 6, with TYPE_OTHER as the last value.
     */
    public final static int TYPE_AUTH = 1;
    public final static int TYPE_LOGIN = 2;
    public final static int TYPE_PAY = 3;
    public final static int TYPE_GET_INFO = 4;
    public final static int TYPE_APPLIFE = 5;
    public final static int TYPE_OTHER = 6;
    public static String APPVERSION;
    /**
     * Each channel has an _IN constant using http and an _OUT constant using https on the same
     * host; getDeepApi only ever returns the _OUT ones.
     */
    public static final String BASE_URL_116DEPPSDK_IN = "http://api.channel-one.example/";
    public static final String BASE_URL_116DEPPSDK_OUT = "https://api.channel-one.example/";
    public static final String BASE_URL_HXDEPPSDK_IN = "http://api.channel-two.example/";
    public static final String BASE_URL_HXDEPPSDK_OUT = "https://api.channel-two.example/";


    /**
     * getDeepApi never returns this pair; it appears in no branch there.
     */
    public static final String BASE_URL_DEEPSDK_IN = "";
    public static final String BASE_URL_DEEPSDK_OUT = "";
    public static final String BASE_URL_DLDEPPSDK_IN = "http://api.channel-three.example/";
    public static final String BASE_URL_DLDEPPSDK_OUT = "https://api.channel-three.example/";
    public static final String BASE_URL_YLDEPPSDK_IN = "";
    public static final String BASE_URL_YLDEPPSDK_OUT = "";
    public static final String BASE_URL_XZDEPPSDK_IN = "http://api.channel-four.example/";
    public static final String BASE_URL_XZDEPPSDK_OUT = "https://api.channel-four.example/";
    public static final String BASE_URL_TMDEPPSDK_IN = "http://api.channel-five.example/";
    public static final String BASE_URL_TMDEPPSDK_OUT = "https://api.channel-five.example/";
    public static final String BASE_URL_HXOSDEPPSDK_IN = "http://api.channel-six.example/";
    public static final String BASE_URL_HXOSDEPPSDK_OUT = "https://api.channel-six.example/";
    public static final String BASE_URL_QPDEPPSDK_IN = "";
    public static final String BASE_URL_QPDEPPSDK_OUT = "";
    public static final String BASE_URL_QQDEPPSDK_IN = "http://api.channel-seven.example/";
    public static final String BASE_URL_QQDEPPSDK_OUT = "https://api.channel-seven.example/";
    public static final String BASE_URL_624DEPPSDK_IN = "http://api.channel-eight.example/";
    public static final String BASE_URL_624DEPPSDK_OUT = "https://api.channel-eight.example/";

    /**
     * 老的版本 地址
     */
    public static final String HOT_FIX_URL_V1 = "api/hotUpdata";
    /**
     * The V1 paths are relative with no leading slash and differ from V2 only in the capital
     * letter of the first segment, which matters to a server with case-sensitive paths.
     */
    public static final String ENFORCE_URL_V1 = "api/checkUpdata";
    /**
     * 新的版本地址
     */
    public static final String HOT_FIX_URL_V2 = "Api/hotUpdata";
    public static final String ENFORCE_URL_V2 = "Api/checkUpdata";
}
