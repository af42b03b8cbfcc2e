/*
 * Stand-in for the wheel picker library (an outside UI library that can't be had here): builds a
 * TimePickerView. The divider colour and the colour of the rows off centre are drawn by the
 * platform's wheel in its own style.
 */
package com.yzleru.pickwheellibrary.pickview.builder;

import android.content.Context;

import com.yzleru.pickwheellibrary.pickview.configure.PickerOptions;
import com.yzleru.pickwheellibrary.pickview.listener.CustomListener;
import com.yzleru.pickwheellibrary.pickview.listener.OnTimeSelectListener;
import com.yzleru.pickwheellibrary.pickview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        options.layoutRes = res;
        options.customListener = listener;
        return this;
    }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    /** true: the rows show bare numbers; false: each row carries its unit (年, 月, 日…). */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        // With true the library still shows the unit, on the centre row only; this stub shows no
        // unit at all.
        options.isCenterLabel = isCenterLabel;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        return this;
    }

    public TimePickerBuilder setTextColorOut(int textColorOut) {
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        options.textColorCenter = textColorCenter;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
