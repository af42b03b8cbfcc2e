/*
 * Builds the account-settings screen, choosing a landscape or portrait layout from the configured
 * screen orientation, then wires four rows that each push a new child fragment onto the hosting
 * Float$TransPluginActivity. The phone row shows the masked bound phone from SessionHolder once,
 * when the view is created. The row also hands BindPhoneFragment a callback, so a successful bind
 * or change rewrites that text in place without rebuilding this screen. The back button returns
 * through goChildFragmentBack.
 */
package com.norlatro.layout.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.ValidateUtils;

public class AccountSettingFragment extends BaseFragment2 {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only SCREEN_LAND selects the landscape layout; any other orientation value falls back to
        // the portrait layout.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_account_setting_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_account_setting");
        }
        initBaseView();
        // mContentView is assigned first because initView looks up every widget inside it.
        initView();
        return mContentView;
    }

    public void initView(){
        LinearLayout updatePasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_update_password");
        LinearLayout bindPhoneLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_bing_phone");
        LinearLayout certificationLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_certification");
        LinearLayout safetyMoreLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_safety_more");
        final TextView phoneNumText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_phone_num");
        // Both conditions must hold: the session must hold user info and that info must carry a
        // non-empty phone; otherwise phoneNumText keeps whatever text the layout defines.
        boolean isBind = SessionHolder.getUserInfo()!=null && !TextUtils.isEmpty(SessionHolder.getUserInfo().getBindingPhone());
        if (isBind) {
            phoneNumText.setText(ValidateUtils.maskPhoneNumber(SessionHolder.getUserInfo().getBindingPhone()));
        }

        setTitleText("账号设置");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });

        updatePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a fresh fragment instance rather than reusing one.
                UpdatePasswordFragment fragment = new UpdatePasswordFragment();
                ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
            }
        });

        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneFragment fragment = new BindPhoneFragment();
                // The callback ignores state and casts data to String, so the caller must pass the
                // new phone number as a String; the masked result goes into the final phoneNumText
                // captured above.
                fragment.setResultCallback(new ActionCallBack() {
                    @Override
                    public void onActionResult(int state, Object data) {
                        String phone = (String)data;
                        phoneNumText.setText(ValidateUtils.maskPhoneNumber(phone));
                    }
                });
                ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
            }
        });
        certificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RealNameFragment fragment = new RealNameFragment();
                ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
            }
        });
        safetyMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SafetyMoreFragment fragment = new SafetyMoreFragment();
                ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
            }
        });
    }
}
