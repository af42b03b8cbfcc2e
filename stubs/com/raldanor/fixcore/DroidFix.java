/*
 * Stand-in for the hot-fix engine, which inserts a patch dex in front of the app's class loader.
 * Dex patching can't run on the JVM, so this plain stand-in only records the patch it is handed
 * and loads nothing.
 */
package com.raldanor.fixcore;

import android.content.Context;

import com.raldanor.log.Logger;

import java.io.File;

public class DroidFix {

    private static File patch;

    public static void init(Context context) {
    }

    public static void installPatch(Context context, File patchFile) {
        patch = patchFile;
        Logger.i("DroidFix: patch recorded, not loaded: " + patch);
    }
}
