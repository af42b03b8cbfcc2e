package com.norlatro.layout.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager used as a page stack: pages change only through setCurrentItem (forward, back, a
 * menu click), never by a swipe, so the touches go to the pages themselves.
 */
public class HorizontalViewPager extends ViewPager {

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepting leaves every touch with the page under the finger, so a drag can never
     * start here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false means the pager consumes no touch of its own, so a swipe cannot change the
     * page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
