package com.norlatro.layout.callback;

/**
 * Shows or hides a red dot; visibility is a View visibility constant.
 */
public interface PointVisibilityCallBack {
    /**
     * Pass the value straight to View.setVisibility; it is not a boolean flag.
     */
    void onShow(int visibility);
}
