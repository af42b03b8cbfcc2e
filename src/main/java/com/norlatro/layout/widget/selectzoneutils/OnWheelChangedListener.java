package com.norlatro.layout.widget.selectzoneutils;

/**
 * Told when a WheelView's current item changes, by the user or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    /**
     * Both values are item indices, and this is only called when they differ.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
