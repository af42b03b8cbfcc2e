/*
 * Hosts the user's profile page in a view-pager container by creating PersonalCenterFragment with
 * an empty Bundle as its home fragment.
 */
package com.norlatro.layout.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.norlatro.layout.base.BaseViewPagerFragment;

@SuppressLint("ValidFragment")
public class PersonalCenterEntryFragment extends BaseViewPagerFragment {

    @Override
    public void initFragment(){
        createHomeFragment(PersonalCenterFragment.class, new Bundle());
    }

}
