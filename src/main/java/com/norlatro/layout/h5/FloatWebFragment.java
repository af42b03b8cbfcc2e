package com.norlatro.layout.h5;

import android.annotation.SuppressLint;

import com.norlatro.layout.base.BaseViewPagerFragment;

/**
 * The personal centre's web tab (module types 2, 7 and 8): hosts H5Fragment as its home page,
 * with the tab's arguments.
 */
@SuppressLint("ValidFragment")
public class FloatWebFragment extends BaseViewPagerFragment {

    @Override
    public void initFragment(){
        // Hands this tab's own arguments to H5Fragment unchanged. They are null if none were set.
        createHomeFragment(H5Fragment.class, getArguments());
    }

}
