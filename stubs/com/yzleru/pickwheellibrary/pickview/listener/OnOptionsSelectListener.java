/*
 * Stand-in for the wheel picker library: the positions chosen on the one to three option wheels.
 */
package com.yzleru.pickwheellibrary.pickview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
