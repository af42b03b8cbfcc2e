package com.dranolix.gamesdk.api;

import android.app.Activity;

/**
 * Activity hooks that OUniApi runs before the plug-ins get them. Nothing in the app asks for a
 * runtime permission or keeps state through this layer, so there is nothing to hand on or clear.
 */
public class OUniActivityCompat {

    /**
     * Does nothing; see the class note.
     */
    public static void onDestroy() {
    }

    /**
     * Keeps the shape of the plug-in hook, but the result is not examined here.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
