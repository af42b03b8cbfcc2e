package com.raldanor;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ProxyContextImpl;

/**
 * Entry points of the core library: log setup, the plug-in hook, the resource loader and the
 * emulator check.
 */
public class PUDApi {

    /**
     * Verbose and debug lines are logged in debug or offline mode.
     */
    public static void initLog(Application application, boolean debug, boolean offline) {
        // Info, warning and error lines are written whatever the flags.
        Logger.setVerbose(debug || offline);
    }

    /**
     * The SDK's plug-in activities are declared in the app's own manifest, so their starts need
     * no redirection and there is nothing to hook.
     */
    public static void initHook(Context context) {
    }

    /**
     * Records the resource APK that ReflectResource loads the SDK's views from: the file resPath,
     * whose resources are named in package resName. The caller checks the MD5 when it unpacks
     * the APK; no resource patches are loaded (the caller passes debug = false).
     */
    public static void initResLoader(Context context, String resPath, String resName, String resMd5,
                                     boolean debug, String patchPath, String patchMetaPath) {
        ProxyContextImpl.setResourceApk(resPath, resName);
    }

    /**
     * Whether the device is an emulator, judged from its build properties.
     */
    public static boolean isSimulator(Context context) {
        // Any single match is enough. Only Build constants are read, so the answer is the same for
        // the whole process.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.startsWith("sdk");
    }
}
