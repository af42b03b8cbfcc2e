package com.norlatro.layout.util;

import android.content.Context;

/**
 * Pixel sizes of the screen.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel. 10dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Window y that pushes a bottom dialog to the lower edge of the screen.
     */
    public static int getDialogOffsetY(Context context) {
        // This is the full screen height in pixels, with nothing taken off for the dialog's own
        // height.
        return getScreenHeight(context);
    }
}
