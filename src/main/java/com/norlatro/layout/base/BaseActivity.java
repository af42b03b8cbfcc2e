/*
 * Serves as the shared base for the SDK's screens. onCreate registers the activity in
 * ActivityStack, clears all floating views, hides the title bar and locks landscape or portrait
 * from ServerConfig. It then asks the subclass for its root view and finds the common header and
 * empty-state widgets by resource name. Subclasses supply getContentView and initActivity and may
 * override initPreData and isMustLandActivity. The header setters and state helpers act on the
 * widgets found in initBaseView and do nothing when a layout lacks them. onDestroy unregisters the
 * activity and may redraw the floating view on the login activity, and onPause/onResume report to
 * CollectManager.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.EmptyLayout;
import com.norlatro.messagecollect.CollectManager;
import com.ylwl.fixpatch.AntilazyLoad;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Found by the name mixsdk_empty_layout in initBaseView; every loading, error and no-data
     * helper below checks it for null first.
     */
    protected EmptyLayout mEmptyLayout;
    public View mContentView;
    public ImageView mImgBack;
    public ImageView mImgRight;
    public TextView mTvTitle;
    public TextView mTvRight;
    /**
     * Key returned by ActivityStack.putActivity in onCreate and handed back to removeActivity in
     * onDestroy, so the same entry is removed.
     */
    public String activityCurrentName;
    public ImageView mIvBackAll;

    public BaseActivity() {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only leaves a reference to
        // AntilazyLoad in the constructor.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Clears the screen orientation stored in mActivityInfo through reflection.
     */
    private boolean fixOrientation() {
        try {
            // mActivityInfo is a private field of the framework Activity class, so it is read
            // reflectively; if it cannot be found the exception is printed and false is returned.
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo o = (ActivityInfo) activityInfoField.get(this);
            if (o != null) {
                // Only the orientation of the live ActivityInfo changes; when the info is null
                // nothing is reset, yet true is still returned.
                o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks through reflection whether the window theme is translucent or floating.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            // Reads the Window attribute id array from the internal styleable class;
            // obtainStyledAttributes then resolves those ids against this activity's theme.
            int[] styleableRes =
                    (int[]) Class.forName("com.android.internal.R$styleable")
                            .getField("Window")
                            .get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The method is static, hence the null receiver; any failure leaves result false, so
            // onCreate skips the orientation reset.
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only on API 26 with a translucent or floating theme is the declared orientation cleared,
        // and this happens ahead of super.onCreate; the boolean result is only logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                Logger.i("onCreate fixOrientation when Oreo, result = " + fixOrientation());
            }
        }

        super.onCreate(savedInstanceState);
        // The returned name is kept for onDestroy so the matching entry can be removed.
        activityCurrentName = ActivityStack.getInstance().putActivity(getClass().getName(), this);
        FloatViewManager.getInstance().removeAllFloatViews();
        // requestWindowFeature has to be called before setContentView, which is why it precedes
        // the content setup below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (ServerConfig.debugEnabled) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // initPreData runs before orientation and content are set; an exception from it is printed
        // and view setup still continues.
        try {
            initPreData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置activity方向
        try {
            // Landscape is requested only when the server config asks for landscape and
            // isMustLandActivity stays true; every other case locks portrait. The call is skipped
            // when the current configuration already matches, e.g. a landscape config on a
            // landscape screen requests nothing.
            if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND && isMustLandActivity()) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The content view must be set before initBaseView, since the header widgets are searched
        // inside mContentView; a throw here skips the remaining steps, e.g. a failing
        // getContentView means initActivity never runs.
        try {
            mContentView = getContentView();
            setContentView(mContentView);
            initBaseView();
            initActivity();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Default true, so under a landscape ServerConfig every subclass is locked landscape unless it
     * overrides this to return false.
     */
    public boolean isMustLandActivity() {
        return true;
    }

    public void initPreData() {

    }

    public abstract void initActivity();

    public abstract View getContentView();

    private void initBaseView() {
        // A null content view leaves all header fields and mEmptyLayout null, so every helper
        // below returns without effect.
        if (mContentView == null) {
            return;
        }

        // Widgets are looked up by resource name through ReflectResource, and only inside
        // mContentView.
        mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_empty_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_img_back");
        mIvBackAll = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_back_all");
        mTvTitle = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_title");
        mTvRight = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_right");
        mImgRight = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_img_right");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ActivityStack.getInstance().removeActivity(activityCurrentName);
        // The floating view is redrawn on the login activity only when no dialog shows, no
        // activity remains in ActivityStack, and the login activity is neither destroyed nor
        // finishing; this pairs with removeAllFloatViews in onCreate.
        if (!DialogManager2.getInstance().isAnyDialogShowing()) {
            if (!ActivityStack.getInstance().isActivityExist()) {
                if (ActivityStack.getInstance().isEmpty()) {
                    if (MixSDK.getLoginActivity() != null && !MixSDK.getLoginActivity().isDestroyed() && !MixSDK.getLoginActivity().isFinishing()) {
                        FloatViewManager.getInstance().refreshFloatView(MixSDK.getLoginActivity());
                    }

                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        CollectManager.getInstance().onPause(this);// 监测Activity结束
    }

    @Override
    protected void onResume() {
        super.onResume();
        CollectManager.getInstance().onResume(this);// 监测Activity开始
    }

    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        if (mImgBack == null) {
            return;
        }
        // The back image becomes visible only when a listener is set through here.
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(onClickListener);
    }

    public void setRetryListener(EmptyLayout.OnRetryListener retryListener) {
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(retryListener);
        }
    }

    public void showLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView();
        }
    }

    public void showLoading(String tip) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView(tip);
        }
    }

    public void showNetError() {
        if (mEmptyLayout != null) {
            // showNetError and showNoNet share the error view and differ only in text: a data-load
            // failure prompt here, a no-network prompt there, each asking the user to tap the page
            // to retry.
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("呃，数据加载失败~\n点击页面重试");
        }
    }

    public void showNoNet() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("暂无网络\n点击页面重试");
        }
    }

    public void showNoData() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView();
        }
    }

    public void showNoData(String tip) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(tip);
        }
    }

    public void showNoData(String tip, Drawable drawable) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(tip, drawable);
        }
    }

    public void hideEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * drawableIdName is a resource name resolved through ReflectResource, not an int id.
     */
    public void setRightImage(String drawableIdName) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(
                ReflectResource.getInstance(this).getDrawable(drawableIdName));
    }

    public void setRightImage(String drawableIdName, View.OnClickListener onClickListener) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(
                ReflectResource.getInstance(this).getDrawable(drawableIdName));
        mImgRight.setOnClickListener(onClickListener);
    }

    public void setTitleText(String title) {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setVisibility(View.VISIBLE);
        // String.valueOf turns a null title into the text "null" instead of throwing; the
        // right-text setters behave the same way.
        mTvTitle.setText(String.valueOf(title));
    }

    public void setRightText(String rightText) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(rightText));
    }

    public void setRightTextAndListener(String rightText, View.OnClickListener onClickListener) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(rightText));
        mTvRight.setOnClickListener(onClickListener);
    }

}
