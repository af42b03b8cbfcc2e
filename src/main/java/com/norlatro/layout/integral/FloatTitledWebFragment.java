package com.norlatro.layout.integral;

import android.annotation.SuppressLint;

import com.norlatro.layout.base.BaseViewPagerFragment;

/**
 * The personal centre's points-mall tab (module type 4): hosts IntegralFragment as its home page,
 * with the tab's title and URL.
 */
@SuppressLint("ValidFragment")
public class FloatTitledWebFragment extends BaseViewPagerFragment {

    @Override
    public void initFragment(){
        // The tab's arguments, including its title and URL, go to IntegralFragment unchanged.
        createHomeFragment(IntegralFragment.class, getArguments());
    }

}
