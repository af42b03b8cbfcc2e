/*
 * Shows a fixed voucher introduction screen with a title and a back action that returns to the
 * previous child screen of the host activity.
 */
package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;

/**
 * 代金券介绍
 */
public class VoucherIntroFragment extends BaseFragment2 {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_voucher_introduction");
        initBaseView();
        // The cast assumes the host is Float$TransPluginActivity; any other host throws
        // ClassCastException.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("代金券介绍");
        return mContentView;
    }
}
