package com.dranolix.gamesdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.utils.TMFixSharedPreferences;

/**
 * A recorded patch fits only the SDK versions it was fetched for: after an SDK update it is
 * dropped, so that the next start does not load it. Then the start goes on.
 */
public class VersionManager {
    private static VersionManager instance;

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    public void checkVersion(Context context, OUniActionCallBack callBack, String superVersion, String sdkVersion,
                             String uSuperVersion, String fixSdkVersion, String deepChannel) {
        TMFixSharedPreferences prefs = TMFixSharedPreferences.getInstance(context);
        // Acts only when a patch path is recorded and the super or SDK version differs from the
        // one stored with it.
        if (!TextUtils.isEmpty(prefs.loadKey("patch_path_now"))
                && (!TextUtils.equals(superVersion, prefs.loadKey("patch_version_super_updata"))
                || !TextUtils.equals(sdkVersion, prefs.loadKey("patch_version_sdk_updata")))) {
            // All four keys are removed together, so no part of the patch record is left behind.
            prefs.removeKey("patch_path_now");
            prefs.removeKey("patch_path_updata_status");
            prefs.removeKey("patch_version_super_updata");
            prefs.removeKey("patch_version_sdk_updata");
        }
        // Always goes on with code 1, whether or not a patch was dropped.
        callBack.onActionResult(1, null);
    }
}
