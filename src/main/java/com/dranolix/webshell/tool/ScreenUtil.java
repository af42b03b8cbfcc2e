/*
 * Converts dp to pixels by the display density, adding 0.5 before truncating. For example, 3 dp at
 * density 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.dranolix.webshell.tool;

import android.content.Context;

public class ScreenUtil {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
