package com.norlatro.layout.widget.selecttimeutils;

import android.content.Context;
import android.view.View;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.selectzoneutils.ArrayWheelAdapter;
import com.norlatro.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.norlatro.layout.widget.selectzoneutils.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * The date picker's three wheels (year, month, day) in the given view, found under the ids
 * mixsdk_id_wheel_year, mixsdk_id_wheel_month and mixsdk_id_wheel_day. The days follow the year
 * and month chosen.
 */
public class WheelMain {

    /**
     * Year item i stands for START_YEAR + i, so the wheel holds 1950 to 2050, 101 items.
     */
    private static final int START_YEAR = 1950;
    private static final int END_YEAR = 2050;

    /** Height of the screen in pixels; the wheels' text is sized from it. */
    public int screenheight;
    private final Context context;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    public WheelMain(View view, Context context) {
        this.context = context;
        ReflectResource res = ReflectResource.getInstance(context);
        yearWheel = (WheelView) res.getWidgetView(view, "mixsdk_id_wheel_year");
        monthWheel = (WheelView) res.getWidgetView(view, "mixsdk_id_wheel_month");
        dayWheel = (WheelView) res.getWidgetView(view, "mixsdk_id_wheel_day");
    }

    /**
     * Fills the wheels and selects the date; month counts from 0.
     */
    public void initDateTimePicker(int year, int month, int day) {
        yearWheel.setViewAdapter(adapter(START_YEAR, END_YEAR));
        monthWheel.setViewAdapter(adapter(1, 12));
        // Out-of-range years are clamped by setCurrentItem, so 1900 selects 1950.
        yearWheel.setCurrentItem(year - START_YEAR);
        monthWheel.setCurrentItem(month);
        // Year and month are set first because fillDays reads them. The day is set after, once its
        // wheel has items.
        fillDays();
        dayWheel.setCurrentItem(day - 1);
        // Listeners are added last, so the setup above runs fillDays only once.
        OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillDays();
            }
        };
        yearWheel.addChangingListener(daysFollow);
        monthWheel.addChangingListener(daysFollow);
    }

    /** The chosen date as year-month-day, e.g. 1999-09-09. */
    public String getTime() {
        // Items 49, 8 and 8 give 1999-09-09.
        return String.format(Locale.getDefault(), "%d-%02d-%02d", START_YEAR + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, and day 1 keeps set() from rolling into the next
        // month.
        calendar.clear();
        calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the new month's end moves to its last day: the 31st in February 2001 becomes
        // the 28th.
        int day = Math.min(dayWheel.getCurrentItem(), days - 1);
        dayWheel.setViewAdapter(adapter(1, days));
        dayWheel.setCurrentItem(day);
    }

    private ArrayWheelAdapter<Integer> adapter(int from, int to) {
        Integer[] values = new Integer[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<>(context, values);
        // Applies only if screenheight is set before initDateTimePicker. 1920 px gives 48 px,
        // which at scaled density 3 is 16 sp.
        if (screenheight > 0) {
            // A fortieth of the screen's height, in sp.
            adapter.setTextSize((int) (screenheight / 40 / context.getResources().getDisplayMetrics().scaledDensity));
        }
        return adapter;
    }
}
