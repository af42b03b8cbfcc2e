package com.raldanor.multidex;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Loads the app's secondary dex files (on VMs without native multidex support).
 */
public class PudMultiDex {

    /**
     * Call from attachBaseContext, before any class from a secondary dex is used.
     */
    public static void install(Context context) {
        MultiDex.install(context);
    }
}
