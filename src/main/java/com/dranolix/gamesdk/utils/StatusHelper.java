package com.dranolix.gamesdk.utils;

import android.content.Context;

import com.norlatro.hotupdata.FixSharedPreferences;

/**
 * The OUni layer's state flags, such as pay_interface_status (a pay call is running).
 */
public class StatusHelper extends FixSharedPreferences {
    private static StatusHelper mInstance;

    private StatusHelper(Context context) {
        super(context, "OUniStatus");
    }

    /**
     * One instance per process, built from the first context passed in. Contexts passed in later
     * are ignored.
     */
    public static synchronized StatusHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StatusHelper(context);
        }
        return mInstance;
    }
}
