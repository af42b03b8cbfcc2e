package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * The items of a WheelView, shown by their text, at a text size in sp.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;
    /**
     * This is in sp. WheelView scales it by the scaled density and makes each row twice as tall.
     */
    private int textSize = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    int getTextSize() {
        return textSize;
    }

    int getItemsCount() {
        return items.length;
    }

    String getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
