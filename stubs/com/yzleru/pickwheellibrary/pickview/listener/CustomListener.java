/*
 * Stand-in for the wheel picker library (an outside UI library that can't be had here): called
 * members only. The caller's own layout, given to setLayoutRes, is handed to it here once made.
 */
package com.yzleru.pickwheellibrary.pickview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
