/*
 * Looks up the platform's own resources by name. A missing entry (identifier 0) gives false for
 * whether a navigation bar is shown, and 0 for its height in pixels.
 */
package com.norlatro.layout.util.screen;

import android.content.Context;
import android.content.res.Resources;

/**
 * The on-screen navigation bar, as the system resources describe it.
 */
public class NavBarUtil {

    public static boolean hasNavBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
