package com.norlatro.layout.util.screen;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

/**
 * Display cutout (notch) of the default display.
 */
public class CutoutUtil {

    public static boolean hasCutout(Context context) {
        return getCutoutHeight(context) > 0;
    }

    /**
     * Height the cutout takes from the top of the screen, 0 without one.
     */
    public static int getCutoutHeight(Context context) {
        // Display.getCutout exists only from Android 10 (Q), so older versions always report no
        // cutout.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        DisplayCutout cutout = display == null ? null : display.getCutout();
        // Only the top inset counts. A cutout only at a side or the bottom gives 0, and hasCutout
        // is then false.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
