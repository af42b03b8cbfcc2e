package com.norlatro.hotupdata;

import com.norlatro.layout.constant.AppPathConstants;

/**
 * Where MixSDK keeps its hot updates, under the app's files dir: the SDK's patch folder.
 */
public class MixFixContants {
    /**
     * Copied once when this class loads; a later change to patchPath is not seen here.
     */
    public static String YD_FIX_DIR = AppPathConstants.patchPath;
}
