package com.norlatro.layout.welfare2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.norlatro.layout.base.BaseViewPagerFragment;

/**
 * Hosts WelfareCenterFragment as its home page inside a view pager (the welfare tab).
 */
@SuppressLint("ValidFragment")
public class FloatWelfareFragment extends BaseViewPagerFragment {

    /**
     * The home page gets an empty Bundle, so WelfareCenterFragment starts with no arguments.
     */
    @Override
    public void initFragment() {
        createHomeFragment(WelfareCenterFragment.class, new Bundle());
    }

}
