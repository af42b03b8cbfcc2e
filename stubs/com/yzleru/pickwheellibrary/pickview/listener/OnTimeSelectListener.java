/*
 * Stand-in for the wheel picker library: the date chosen on the time wheels.
 */
package com.yzleru.pickwheellibrary.pickview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
