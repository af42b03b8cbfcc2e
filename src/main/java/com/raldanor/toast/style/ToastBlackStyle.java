/*
 * Builds the TextView that ToastUtils shows; the display density is read once in the constructor
 * and scales the corner radius and padding of each view createView makes.
 */
package com.raldanor.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * White text on a rounded, translucent black background.
 */
public class ToastBlackStyle {

    private final float density;

    public ToastBlackStyle(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public TextView createView(Context context) {
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: alpha 0x88 over black, so the background is about 53% opaque.
        background.setColor(0x88000000);
        background.setCornerRadius(6 * density);
        TextView view = new TextView(context);
        view.setBackground(background);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The cast truncates; at density 1.5, 24dp gives 36px and 12dp gives 18px.
        int padH = (int) (24 * density);
        int padV = (int) (12 * density);
        view.setPadding(padH, padV, padH, padV);
        return view;
    }
}
