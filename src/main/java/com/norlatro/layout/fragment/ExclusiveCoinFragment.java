/*
 * Shows the current game's exclusive-coin balance and a grid of coin counts from other servers,
 * and switches to an empty or error state when there is nothing to list. onCreateView picks the
 * portrait or landscape layout, then binds widgets, builds the result callback and only then
 * starts the request. That order matters because the request receives the callback field. The
 * callback resets view visibility on each result, then fills the balance and grid, shows the empty
 * hint, or shows the network error page. Any pending request is cancelled when the fragment
 * detaches.
 */
package com.norlatro.layout.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ExclusiveCoinAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ExclusiveCoinInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.ExclusiveCoinResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.request.ExclusiveCoinRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.widget.HeadAndFooterGridView;

import java.util.ArrayList;

public class ExclusiveCoinFragment extends BaseFragment2 {
    /** 游戏图标 */
    ImageView gameIconView;
    /** 游戏名称 */
    TextView mTvGameName;
    /** 专属币名称 */
    TextView coinNameView;
    /** 专属币数量 */
    TextView coinNumView;
    /** 全服专属币数量列表的标题 */
    TextView otherCoinTipView;
    /** 全服专属币数量list */
    HeadAndFooterGridView coinGridView;
    /** 没有更多的footer view */
    private View footerView;
    /** 网络请求 */
    ExclusiveCoinRequest coinRequest;

    private void initData() {
        // getAppIcon returns null when the icon cannot be loaded, and setImageDrawable(null) then
        // leaves the icon view empty.
        gameIconView.setImageDrawable(getAppIcon(getContext(), getContext().getPackageName()));
        // The game name from the session wins; when it is null the label of the host package is
        // used, which can be "" if the package lookup fails.
        mTvGameName.setText(SessionHolder.getUserInfo().getGameName()!=null?
                SessionHolder.getUserInfo().getGameName():
                getAppName(getContext(), getContext().getPackageName()));
        coinNameView.setText("专属币");

        // A request left over from an earlier initData call is cancelled before a new one replaces
        // it in coinRequest.
        if (coinRequest != null) {
            coinRequest.cancelTask();
        }
        showLoading();
        coinRequest = new ExclusiveCoinRequest(getContext());
        // requestCallback must already be set by initListener, otherwise a null callback is handed
        // to the request.
        coinRequest.fetchExclusiveCoinList(requestCallback);
    }

    /**
     * Shared result handler, assigned in initListener and passed to each fetchExclusiveCoinList
     * call.
     */
    ActionCallBack requestCallback;

    /** 请求回调 */
    private void initListener() {
        requestCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int commitState, Object response) {
                // Visibility is restored on every result, so an earlier empty or error result does
                // not leave the grid and its title hidden.
                hideEmptyLayout();
                coinGridView.setVisibility(View.VISIBLE);
                otherCoinTipView.setVisibility(View.VISIBLE);
                // A state of 1 means success, and only then is the response cast to
                // ExclusiveCoinResponse; any other state takes the error branch.
                if (commitState == 1) {
                    // The footer is removed first and added back only when there are entries, so
                    // it never stays under an empty grid from a previous result.
                    coinGridView.removeFooterView(footerView); // 移除footer view

                    ExclusiveCoinResponse exclusiveCoinResponse = (ExclusiveCoinResponse) response;

                    ArrayList<ExclusiveCoinInfo> otherCoinItems = exclusiveCoinResponse.getOtherCoinNumList();
                    // The balance is padded with one space on each side, so a balance of 12 is
                    // shown as " 12 ".
                    coinNumView.setText(new StringBuffer().append(" ").append(exclusiveCoinResponse.getSelfCoinNum()).append(" "));
                    // A null list and an empty list are treated the same: the grid and its title
                    // are hidden and the empty hint is shown.
                    if (otherCoinItems != null && otherCoinItems.size() >0) {
                        coinGridView.addFooterView(footerView); // 添加footer view
                        // A fresh adapter is built for each successful result rather than updating
                        // the old one.
                        coinAdapter = new ExclusiveCoinAdapter(getContext(), otherCoinItems);
                        coinGridView.setAdapter(coinAdapter);
                    } else {
                        coinGridView.setVisibility(View.GONE);
                        otherCoinTipView.setVisibility(View.GONE);

                        showNoData("专属币仅用于该游戏内充值哦",
                                ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_exclusive_nodate"));
                    }
                } else {
                    // On failure both the grid and its title are hidden before the error page is
                    // shown.
                    coinGridView.setVisibility(View.GONE);
                    otherCoinTipView.setVisibility(View.GONE);

                    // 显示错误页面
                    showNetError();
                }
            }
        };
    }

    /** 初始化和UI相关的内容 */
    private void initView() {
        // Every widget is found by resource name inside mContentView, so onCreateView must assign
        // mContentView before initView runs.
        gameIconView = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_game_icon");
        mTvGameName = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_game_name");
        coinNameView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,
                "mixsdk_tv_game_coin_name");
        coinNumView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,
                "mixsdk_tv_game_coin_num");
        otherCoinTipView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,
                "mixsdk_tv_excoin_other");;

        coinGridView = (HeadAndFooterGridView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,
                "mixsdk_gridview");

        // The "no more" footer is inflated once here and reused for every add and remove in the
        // callback.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        // Back closes this child fragment through the host activity, which is assumed to be a
        // Float$TransPluginActivity.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();			}
        });

        // 设置标题
        setTitleText("专属币");
    }

    ExclusiveCoinAdapter coinAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The global screen orientation setting chooses between the landscape and portrait layout.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exclusive_coin_land");
        else
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exclusive_coin");

        this.initBaseView();
        this.initView();
        this.initListener();
        this.initData();

        return mContentView;
    }
    /** 获得应用的图标 */
    public static Drawable getAppIcon(Context context, String packageName) {
        // A null package name, or any exception during the lookup, yields a null icon.
        if (packageName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                return info.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** 获得应用的名字 */
    public String getAppName(Context context, String packageName) {
        // Only NameNotFoundException is caught; a missing package gives an empty name.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            return ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the in-flight coin request so its callback is not left pending after the
        // fragment detaches.
        if (coinRequest != null) {
            coinRequest.cancelTask();
        }
    }
}
