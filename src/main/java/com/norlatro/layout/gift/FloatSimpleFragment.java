package com.norlatro.layout.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.norlatro.layout.base.BaseViewPagerFragment;

/**
 * The personal centre's gift tab (module type 3): hosts GiftCenterFragment as its home page.
 */
@SuppressLint("ValidFragment")
public class FloatSimpleFragment extends BaseViewPagerFragment {

    @Override
    public void initFragment(){
        // Passes an empty bundle, so the gift page gets none of this tab's arguments.
        createHomeFragment(GiftCenterFragment.class, new Bundle());
    }

}
