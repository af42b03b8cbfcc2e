package com.norlatro.layout.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The float centre's pages (its tabs, and the page stack of each tab): the same adapter as
 * DistributionPagerAdapter.
 */
public class FloatFragmentPagerAdapter extends DistributionPagerAdapter {

    /**
     * A separate type only; all behaviour is DistributionPagerAdapter's.
     */
    public FloatFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
