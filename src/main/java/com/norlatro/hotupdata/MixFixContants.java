package com.norlatro.hotupdata;

/**
 * Where MixSDK keeps its hot updates, under the app's files dir.
 */
public class MixFixContants {
    public static String YD_FIX_DIR = "MixFixPatch";
}
