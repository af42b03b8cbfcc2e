package com.norlatro.layout.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages lie one under the other: the pages are moved vertically as they scroll
 * and a vertical swipe is handed to the pager as a horizontal one.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The edge glow is turned off because it would be drawn at the left and right sides, not
        // at the top and bottom.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is -1 for the page above, 0 for the current one and 1 for the one below;
                // the horizontal scroll is cancelled and turned into a vertical offset.
                page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
                // Cancelling the horizontal slide and adding a vertical one moves each page by its
                // own height per position.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    /**
     * Swaps the event's x and y, scaled to the view's sides.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before the first layout, the sizes are 0; the event is then left as it is rather than
        // divided by zero.
        if (width > 0 && height > 0) {
            // On a 1080×1920 view, a touch at (540, 480) becomes (270, 960), so a vertical drag
            // turns into a horizontal one of the same proportion.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        // The event passed in is changed in place and returned, so calling this twice restores it.
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event goes on to the children: give it back its own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
