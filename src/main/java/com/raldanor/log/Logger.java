package com.raldanor.log;

import android.util.Log;

/**
 * The SDK's log: one fixed tag over android.util.Log. A null message is logged as "null".
 * Verbose and debug lines are written only after {@code PUDApi.initLog} turned them on.
 */
public class Logger {

    private static final String TAG = "Pudding";

    /**
     * Off until setVerbose(true); only v and d read it.
     */
    static boolean verbose;

    public static void setVerbose(boolean verbose) {
        Logger.verbose = verbose;
    }

    public static void v(String msg) {
        if (verbose) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (verbose) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * Info and above are always written.
     */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
