package com.dranolix.gamesdk.utils;

import android.os.Build;

public class Utils {
    /** executeOnExecutor is there from Honeycomb (API 11) on. */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
