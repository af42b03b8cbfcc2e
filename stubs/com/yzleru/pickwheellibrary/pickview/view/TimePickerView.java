/*
 * Stand-in for the wheel picker library (an outside UI library that can't be had here): wheels for
 * the parts of a date chosen by setType (year, month, day, hour, minute, second), the year limited
 * to the range given.
 */
package com.yzleru.pickwheellibrary.pickview.view;

import android.widget.NumberPicker;

import com.yzleru.pickwheellibrary.pickview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) {
            selected.setTimeInMillis(options.date.getTimeInMillis());
        }
        if (options.startDate != null && selected.before(options.startDate)) {
            selected.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && selected.after(options.endDate)) {
            selected.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type[i]) {
                final int field = FIELDS[i];
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        set(field, min(field) + newVal);
                    }
                });
            }
        }
        refill();
    }

    /** Sets one part of the date; a day past the end of a shorter month becomes its last day. */
    private void set(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        refill();
    }

    private int min(int field) {
        if (field == Calendar.YEAR) {
            return options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        }
        return field == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    private int max(int field) {
        if (field == Calendar.YEAR) {
            return options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        }
        return selected.getActualMaximum(field);
    }

    private void refill() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int field = FIELDS[i];
            List<String> texts = new ArrayList<>();
            for (int value = min(field); value <= max(field); value++) {
                // Months count from 0 in Calendar and from 1 on the wheel.
                int shown = field == Calendar.MONTH ? value + 1 : value;
                texts.add(options.isCenterLabel ? String.valueOf(shown) : shown + LABELS[i]);
            }
            fill(wheels[i], texts, selected.get(field) - min(field), false);
        }
    }

    /** Reports the date the wheels show now. */
    @Override
    public void returnData() {
        // Read every wheel before setting any part: each set refills the wheels.
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = wheels[i] != null ? min(FIELDS[i]) + wheels[i].getValue() : selected.get(FIELDS[i]);
        }
        for (int i = 0; i < FIELDS.length; i++) {
            set(FIELDS[i], values[i]);
        }
        if (options.timeSelectListener != null) {
            // The library passes the view last clicked here; this stub always passes null.
            options.timeSelectListener.onTimeSelect(selected.getTime(), null);
        }
    }
}
