/*
 * Shows the "more settings" screen, whose only action opens account cancellation. A tap on that
 * row first refetches the user info: if the server reports the cancellation status "1", the app
 * logs out at once; otherwise it opens LogoutAccountFragment inside the same host activity.
 */
package com.norlatro.layout.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.storage.ChannelPreferences;
import com.ylwl.fixpatch.AntilazyLoad;

public class SafetyMoreFragment extends BaseFragment2 {

    public SafetyMoreFragment() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The layout is chosen by screen orientation, and it must be assigned to mContentView before
     * initBaseView and initView look up widgets in it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_safety_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_safety");
        }
        initBaseView();
        initView();
        return mContentView;
    }

    /**
     * 检查账号注销状态，已申请注销则退出登录，否则进入注销流程
     */
    private void openLogoutAccount() {
        DialogManager2.getInstance().showMessageDialog(getContext(),"加载中...");
        // Fetches fresh user info on each tap instead of relying on the session copy, so the
        // cancellation status is current. On failure or null data, only the loading dialog is
        // dismissed and nothing else happens.
        new UserInfoRequest(getContext()).fetchUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int what, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if(what == 1 && data != null){
                    UserInfo userInfo = (UserInfo) data;
                    // Comparing as "1".equals avoids a null-pointer error when the status is
                    // missing. Before logging out, the auto-login flag is cleared.
                    if("1".equals(userInfo.getCancellationStatus())){
                        ChannelPreferences.getInstance(getContext()).saveBooleanKey(ChannelPreferences.isAutoLoginKey, false);
                        MixSDK.logoutAccount();
                    }else{
                        LogoutAccountFragment fragment = new LogoutAccountFragment();
                        ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(fragment);
                    }
                }
            }
        });
    }

    /**
     * Both listeners rely on the host activity being Float$TransPluginActivity, which the casts
     * require.
     */
    private void initView() {
        setTitleText("更多设置");
        LinearLayout view = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_safety_logout_account");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogoutAccount();
            }
        });
    }
}
