/*
 * Shows and removes two overlay windows added straight through WindowManager: a logo bubble and a
 * full-width warning bar at the top of the screen. On Android M and later, both show methods first
 * check overlay permission. They prompt through PermissionUtils only while neither the saved
 * preference nor the MixSDK flag records an earlier prompt, and from that prompt they send the
 * user to the system overlay settings. After that, the view is created once, given prebuilt
 * LayoutParams and tracked in floatViews. The static status field and the floatViews list together
 * decide whether refreshFloatView brings the logo back. mWindowManager comes from the context of
 * the most recently created view and is used for every add and remove.
 */
package com.norlatro.layout.dialogmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.norlatro.layout.base.BaseFloatView;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.TopContentInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.floatview.LogoFloatView;
import com.norlatro.layout.floatview.TopWarnFloatView;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.PermissionUtils;
import com.norlatro.layout.util.screen.CutoutUtil;
import com.norlatro.layout.util.screen.NavBarUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatViewManager {
    /**
     * Lazily created, unsynchronized singleton; the constructor builds both sets of window
     * parameters.
     */
    private static FloatViewManager instance;
    /**
     * Cached views are reused while non-null. removeAllFloatViews and removeTopWarnView set them
     * to null so that the next show builds a fresh view.
     */
    private LogoFloatView logoFloatView;
    private TopWarnFloatView topWarnFloatView;
    /**
     * Set only when a view is created, so it is non-null whenever a tracked view has been added
     * and can later be removed.
     */
    private WindowManager mWindowManager;
    /**
     * logoParams is always built in the constructor. topWarnParams stays null if no user was
     * logged in at that moment, and showTopWarnView retries it.
     */
    private WindowManager.LayoutParams logoParams,topWarnParams;
    /**
     * Holds each view currently added to the window manager; refreshFloatView treats an empty list
     * as nothing on screen.
     */
    private List<BaseFloatView> floatViews;
    private FloatViewManager(){
        //初始化
        floatViews = new ArrayList<>();
        initLogoParams();
        initTopWarnParams();
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * 初始化logo悬浮头像窗口的布局参数
     */
    private void initLogoParams(){
        // The size, flags and format given here are kept; the type passed to the constructor is
        // replaced just below in both branches.
        logoParams = new WindowManager.LayoutParams(-2, -2, 2002, 8, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            logoParams.type = 2038;
        } else {
            logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Gravity END with TOP anchors the bubble to the top corner on the layout's end side, with
        // zero offsets.
        logoParams.gravity = Gravity.END | Gravity.TOP;
    }

    /**
     * 初始化顶部跑马灯滚动文字悬浮窗口布局参数
     */
    private void initTopWarnParams() {
        // Builds the parameters only once and only for a logged-in user; otherwise topWarnParams
        // keeps its current value, which can be null.
        if (MixSDK.isLogin() && this.topWarnParams == null) {
            Activity loginActivity = MixSDK.getLoginActivity();
            // A finishing or destroyed activity is treated as absent, so its decor view is not
            // measured.
            if (loginActivity != null && loginActivity.isFinishing()) {
                loginActivity = null;
            }
            if (loginActivity != null && loginActivity.isDestroyed()) {
                loginActivity = null;
            }
            // 计算出的高度目前未用于布局，y 固定为 0
            int finalnotchStatusHeight = 0;
            try {
                if (loginActivity != null) {
                    ViewGroup curView = (ViewGroup) loginActivity.getWindow().getDecorView();
                    View childView = curView.getChildAt(0);
                    int[] location = new int[2];
                    // The on-screen y position of the decor view's first child is taken as the
                    // height of whatever sits above the content.
                    childView.getLocationOnScreen(location);
                    finalnotchStatusHeight = location[1];
                }
            } catch (Exception e) {
                Logger.w("顶部跑马灯消息计算刘海屏高度失败：" + e.getMessage());
            }
            // The cutout and navigation-bar fallbacks apply only in portrait and only while the
            // value is still 0. For example, a decor measurement of 0 with a cutout of 80 px gives
            // 80, and the navigation-bar check is then skipped.
            if (CutoutUtil.hasCutout(MixSDK.getApplicationContext()) && ServerConfig.screenOrientation == ScreenType.SCREEN_PORT) {
                if (finalnotchStatusHeight == 0 && MixSDK.getApplicationContext() != null) {
                    finalnotchStatusHeight = CutoutUtil.getCutoutHeight(MixSDK.getApplicationContext());
                }
            }
            if (NavBarUtil.hasNavBar(MixSDK.getApplicationContext()) && ServerConfig.screenOrientation == ScreenType.SCREEN_PORT) {
                if (finalnotchStatusHeight == 0 && MixSDK.getApplicationContext() != null) {
                    finalnotchStatusHeight = NavBarUtil.getNavBarHeight(MixSDK.getApplicationContext());
                }
            }

            //获取顶部跑马灯滚动文字悬浮窗布局参数
            topWarnParams = new WindowManager.LayoutParams(-1, DensityUtils.dip2px(MixSDK.getApplicationContext(), 35.0F), 2002, 8, 1);

            // The bar spans the full width at 35 dp converted to pixels, centred at the top with
            // zero x and y offsets.
            topWarnParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            topWarnParams.x = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                topWarnParams.type = 2038;
            } else {
                topWarnParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            topWarnParams.y = 0;
        }
    }

    /**
     * 刷新并显示悬浮窗
     */
    public void refreshFloatView(Context context) {
        // The logo comes back only when status is 1, no overlay is tracked and a user is logged
        // in. For example, if only the warning bar was tracked, removeTopWarnView empties the list
        // and the next refresh shows the logo.
        if (status == 1) {
            if (floatViews == null || floatViews.size() <= 0) {
                if (MixSDK.isLogin()) {
                    if (status == 1) {
                        showLogoFloatView(context);
                    }
                }
            }
        }
    }

    /**
     * 显示顶部跑马灯滚动文字悬浮窗
     */
    public void showTopWarnView(final Context context, TopContentInfo bean) {
        //判断悬浮窗权限是否打开，兼容Android 6.0以上版本。未打开悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                // Without overlay permission the method returns whether or not a prompt was shown,
                // so the bar is not added on this call.
                if (!Settings.canDrawOverlays(context)) {
                    if (!MixSDK.isIsRequestFloatPermission()) {
                        //标记设置过授权弹窗
                        if (!ChannelPreferences.getInstance(context).loadBooleanKey(ChannelPreferences.requestFloatStatusKey, false)) {
                            // Both flags are set before the prompt. After that, no later call in
                            // this session shows it again, and neither does a later session while
                            // the saved preference lasts.
                            ChannelPreferences.getInstance(context).saveBooleanKey(ChannelPreferences.requestFloatStatusKey, true);
                            MixSDK.setIsRequestFloatPermission(true);
                            // The cast assumes the caller passed an Activity.
                            PermissionUtils.requestPermission((Activity) context, new String[]{"ACTION_MANAGE_OVERLAY_PERMISSION"}, new ActionCallBack() {
                                @Override
                                public void onActionResult(int status, Object data) {
                                    // The option dialog is dismissed whatever the user chose; only
                                    // status 1 opens the settings screen.
                                    DialogManager2.getInstance().dismissOptionDialog();
                                    if (status == 1) {
                                        // The package URI opens the overlay setting for this app's
                                        // own entry.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                        // An Activity can start the settings screen for a result
                                        // with request code 1895; any other context needs
                                        // FLAG_ACTIVITY_NEW_TASK to start an activity at all.
                                        if (context instanceof Activity) {
                                            ((Activity) context).startActivityForResult(intent, 1895);
                                        } else {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //显示悬浮窗

        //初始化布局参数
        if (topWarnParams == null) {
            // Retried here because the constructor skips these parameters when no user is logged
            // in yet.
            initTopWarnParams();
        }
        if (topWarnParams == null) {
            // If the user is still not logged in, nothing is shown.
            return;
        }

        // The bean is used only when the view is first created; later calls with a different bean
        // keep the existing view.
        if (topWarnFloatView == null) {
            RelativeLayout.LayoutParams topWarnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topWarnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            topWarnFloatView = new TopWarnFloatView(context,bean);
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // Checking the parent keeps the same view from being added to the window manager twice.
        if (topWarnFloatView.getParent() == null) {
            topWarnFloatView.setParams(topWarnParams);
            mWindowManager.addView(topWarnFloatView, topWarnParams);
            floatViews.add(topWarnFloatView);
        }
    }

    /**
     * 移出子悬浮窗布局
     */
    public void removeFloatView(BaseFloatView view) {
        // Only a view that is currently attached has a parent, so detached views are skipped.
        if (view.getParent() != null) {
            mWindowManager.removeView(view);
        }
    }

    /**
     * 移除全部悬浮窗布局
     */
    public void removeAllFloatViews() {
        for (BaseFloatView view : floatViews) {
            if (view != null)
                removeFloatView(view);
        }
        // After the loop, the list and both cached references are cleared, so each show method
        // creates a fresh view next time.
        floatViews.clear();
        logoFloatView = null;
        topWarnFloatView = null;
    }

    /**
     * 关闭顶部跑马灯滚动文字消息悬浮窗
     */
    public void removeTopWarnView() {
        if (topWarnFloatView == null) return;
        removeFloatView(topWarnFloatView);
        // The view is also dropped from floatViews so refreshFloatView can re-show the logo.
        floatViews.remove(topWarnFloatView);
        topWarnFloatView = null;
    }

    /**
     * 悬浮窗展示状态，为1时表示应显示Logo悬浮窗
     */
    public static int status = -1;
    /**
     * Writes the static field through this, so the value is shared by every caller regardless of
     * instance.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 显示Logo悬浮窗
     */
    public void showLogoFloatView(final Context context) {
        // status is set before the test-mode and permission checks, so refreshFloatView treats the
        // logo as wanted even when this call shows nothing.
        status = 1;
        if (ServerConfig.testMode) {
            return;
        }
        //1.判断悬浮窗权限是否打开，兼容Android 6.0以上版本。未打开悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                // Unlike showTopWarnView, a missing permission does not end this method; it goes
                // on to the show step.
                if (!Settings.canDrawOverlays(context)) {
                    if (!MixSDK.isIsRequestFloatPermission()) {
                        //标记设置过授权弹窗
                        if (!ChannelPreferences.getInstance(context).loadBooleanKey(ChannelPreferences.requestFloatStatusKey, false)) {
                            ChannelPreferences.getInstance(context).saveBooleanKey(ChannelPreferences.requestFloatStatusKey, true);
                            MixSDK.setIsRequestFloatPermission(true);
                            PermissionUtils.requestPermission((Activity) context, new String[]{"ACTION_MANAGE_OVERLAY_PERMISSION"}, new ActionCallBack() {
                                @Override
                                public void onActionResult(int status, Object data) {
                                    DialogManager2.getInstance().dismissOptionDialog();
                                    if (status == 1) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                        if (context instanceof Activity) {
                                            ((Activity) context).startActivityForResult(intent, 1895);
                                        } else {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //2.显示悬浮窗
        try {
            // Everything tracked, including the top warning bar, is removed first, so the logo
            // ends up as the only tracked view.
            this.removeAllFloatViews();
            // If there is no stored user info, or the app is in the background, the method stops
            // after the removal and leaves no overlay.
            if (SessionHolder.getUserInfo() == null) {
                return;
            }
            if (KeyboardUtils.isBackground(context)) {
                return;
            }
            if (logoFloatView == null) {
                logoFloatView = new LogoFloatView(context);
                mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if (logoFloatView.getParent() == null) {
                logoFloatView.setParams(logoParams);
                // Any failure from addView is caught below and only printed, and floatViews then
                // does not contain the logo.
                mWindowManager.addView(logoFloatView, logoParams);
                floatViews.add(logoFloatView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
