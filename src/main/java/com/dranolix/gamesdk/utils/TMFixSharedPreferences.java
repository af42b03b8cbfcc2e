package com.dranolix.gamesdk.utils;

import android.content.Context;

import com.norlatro.hotupdata.FixSharedPreferences;

/**
 * The OUni layer's patch keys (patch_path_now, patch_path_updata_status, patch_version_*), kept
 * apart from MixSDK's own hot-update file.
 */
public class TMFixSharedPreferences extends FixSharedPreferences {
    private static TMFixSharedPreferences mInstance;

    private TMFixSharedPreferences(Context context) {
        super(context, "OUniFixInfo");
    }

    /**
     * One instance per process, built from the first context passed in. Later contexts are
     * ignored. HotFixTask passes the application context.
     */
    public static synchronized TMFixSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TMFixSharedPreferences(context);
        }
        return mInstance;
    }
}
