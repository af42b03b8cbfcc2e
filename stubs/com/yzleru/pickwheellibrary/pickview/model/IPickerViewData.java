/*
 * Stand-in for the wheel picker library: an option that gives its own text for the wheel; other
 * options are shown by toString().
 */
package com.yzleru.pickwheellibrary.pickview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
