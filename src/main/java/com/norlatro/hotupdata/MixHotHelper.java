package com.norlatro.hotupdata;

import android.content.Context;

import com.raldanor.fixcore.DroidFix;

import java.io.File;

/**
 * MixSDK's own hot fix at the process start (MixBackDoor.ini HotFixFromPlatform): the patch that
 * HotUpdateAction recorded goes to DroidFix; on the first start the recorded keys are reset.
 */
public class MixHotHelper {
    public static void installMixHot(Context context) {
        // Initialised before any patch is installed.
        DroidFix.init(context);
        // The base context: attachBaseContext runs before the application context exists.
        FixSharedPreferences prefs = FixSharedPreferences.getInstance(context);
        // "2" marks keys written in the current form. Any other value, or none, counts as the
        // first start: the keys are reset and no patch loads this time.
        if ("2".equals(prefs.loadKey(FixSharedPreferences.PATCH_VERSION_BUILD))) {
            File patch = new File(prefs.loadKey(FixSharedPreferences.PATCH_PATH_NOW), "MixFixPatch.dex");
            // A recorded folder without the dex file is skipped, and the app runs unpatched.
            if (patch.exists()) {
                DroidFix.installPatch(context, patch);
            }
        } else {
            prefs.saveKey(FixSharedPreferences.PATCH_VERSION_BUILD, "2");
            prefs.removeKey(FixSharedPreferences.PATCH_PATH_NOW);
            prefs.removeKey(FixSharedPreferences.PATCH_PATH_STATUS);
            prefs.removeKey(FixSharedPreferences.PATCH_VERSION_SDK_UPDATA);
        }
    }
}
