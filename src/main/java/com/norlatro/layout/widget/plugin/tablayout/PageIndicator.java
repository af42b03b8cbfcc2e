package com.norlatro.layout.widget.plugin.tablayout;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current and lets the user pick another.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    /**
     * initialPosition is the page shown as current from the start.
     */
    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean smoothScroll);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Call this after the pager's adapter changes so the indicator rebuilds.
     */
    void notifyDataSetChanged();
}
