package com.norlatro.layout.callback.function;

/**
 * Chosen date as text.
 */
public interface SelectDataCallBack {
    /**
     * The date arrives already as text, not as a Date or millis.
     */
    void onSelectDataResult(String date);
}
