/*
 * Hosts a draggable floating view in a window managed through WindowManager. The constructor adds
 * the subclass layout from onCreateView, measures how far the host Activity's content is shifted
 * horizontally, runs onAfterView, and then records the orientation and whether the device has a
 * notch, cutout or navigation bar. onTouchEvent records the press point and moves the window on
 * each ACTION_MOVE through updateViewPosition. On release it fires onClickListener if the finger
 * moved less than 40 px on both axes, otherwise it calls doChildHandleUp, and in both cases it
 * then calls doOnTouchUp. mParams must be supplied through setParams before a drag, because every
 * position update writes into it.
 */
package com.norlatro.layout.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.screen.CutoutUtil;
import com.norlatro.layout.util.screen.NavBarUtil;
import com.norlatro.layout.util.notch.NotchUtil;

import java.lang.reflect.Field;

/**
 * 悬浮窗基类，处理拖动与点击
 */
public abstract class BaseFloatView extends RelativeLayout {
    /**
     * mBaseContext keeps the caller's context for Activity and screen lookups, while mContext is
     * the application context used for the view itself and for WindowManager.
     */
    protected Context mBaseContext, mContext;
    /** 刘海屏位置 */
    protected int mNotchLocationX;
    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    protected float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    protected float yInScreen;

    /**
     * 系统栏高度
     */
    protected static int statusBarHeight;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    protected float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    protected float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    protected float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    protected float yInView;

    protected WindowManager windowManager;
    /**
     * Layout params of the window that holds this view; null until setParams is called.
     */
    protected WindowManager.LayoutParams mParams;

    public BaseFloatView(Context context) {
        super(context.getApplicationContext());
        this.mContext = context.getApplicationContext();
        this.mBaseContext = context;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // onCreateView and onAfterView run inside this super constructor, before any subclass
        // field initializers have run, so subclass fields still hold default values there.
        addView(onCreateView());
        try {
            // Screen X of the Activity's first content child; in landscape with a side cutout this
            // is nonzero (say 80), and getXInScreen subtracts it from touch X.
            View contentView =
                    ((ViewGroup) ((Activity) mBaseContext).getWindow().getDecorView()).getChildAt(0);
            int[] locations = new int[2];
            contentView.getLocationOnScreen(locations);
            mNotchLocationX = locations[0];
        } catch (Exception e) {
            // A context that is not an Activity fails the cast, so the offset falls back to 0 and
            // X is never shifted.
            mNotchLocationX = 0;
            Logger.w("计算刘海屏高度失败：" + e.getMessage());
        }
        // The notch offset is already known here, but isPortraitScreen and isNotchPhone are not
        // yet set, so onAfterView sees their default values.
        onAfterView();
        // 检查是否为竖屏
        if (DensityUtils.getScreenWidth(mBaseContext)
                > DensityUtils.getScreenHeight(mBaseContext)) {
            // Width greater than height counts as landscape; a square screen counts as portrait.
            isPortraitScreen = false;
        } else {
            isPortraitScreen = true;
        }

        // Any one of the three checks marks the device as notched; getYInScreen uses this together
        // with the portrait flag.
        if (NotchUtil.hasNotch(mBaseContext)
                || CutoutUtil.hasCutout(mBaseContext)
                || NavBarUtil.hasNavBar(mBaseContext)) {
            isNotchPhone = true;
        } else {
            isNotchPhone = false;
        }
    }

    /**
     * 返回view创建布局
     */
    public abstract View onCreateView();

    public void doOnTouchUp() {}

    public void doChildHandleUp() {}

    protected void doChildHandleDown() {}

    /** 相当于activity的 oncreate方法，初始化数据，本方法前，必须先执行oncreateView方法 */

    public void onAfterView() {}

    /**
     * 获取系统栏高度
     */
    private int getStatusBarHeight() {
        // The value is static, so the reflective lookup happens once per process. If it fails, the
        // value stays 0, so no offset is subtracted and the lookup is tried again on the next
        // call.
        if (statusBarHeight == 0) {
            try {
                // Reads the resource id of status_bar_height from the platform's internal dimen
                // class, then resolves it to pixels through this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (int) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @SuppressLint("NewApi")
    private float getXInScreen(float x) {
        // The offset is removed in landscape only, and only while the result stays positive: rawX
        // 300 with an offset of 80 gives 220, while rawX 50 stays 50.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            if (x - mNotchLocationX > 0) {
                return x - mNotchLocationX;
            }
        }
        return x;
    }

    /** 是否为竖屏 */
    private boolean isPortraitScreen = true;

    /** 是否为刘海屏 */
    private boolean isNotchPhone = false;

    @SuppressLint("NewApi")
    private float getYInScreen(MotionEvent event) {
        float y = 0;
        // The status bar is subtracted whenever debug is off, or in portrait on a notched device,
        // so raw Y is kept only in debug mode otherwise. For example, rawY 500 with a 72 px bar
        // gives 428.
        if (!ServerConfig.debugEnabled || (isPortraitScreen && isNotchPhone)) {
            y = event.getRawY() - getStatusBarHeight();
        } else {
            y = event.getRawY();
        }


        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions other than down, move and up match no case but are still consumed by the return
        // below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // Down and current positions start equal, so a press with no move passes the tap
                // test on release.
                yDownInScreen = getYInScreen(event);
                xInScreen = event.getRawX();
                yInScreen = getYInScreen(event);
                doChildHandleDown();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = getYInScreen(event);
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，xDownInScreen和xInScreen相差小于40，且yDownInScreen和yInScreen相差小于40，则视为触发了单击事件。
                if (Math.abs(xDownInScreen - xInScreen) < 40 && Math.abs(yDownInScreen - yInScreen) < 40) {
                    if (onClickListener!= null){
                        onClickListener.onClick(this);
                    }
                } else {
                    doChildHandleUp();
                }
                doOnTouchUp();
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Taps are delivered through this field, not through View's own click handling, so it must be
     * assigned directly.
     */
    protected OnClickListener onClickListener;


    public void setParams(WindowManager.LayoutParams params) {
        this.mParams = params;
    }

    /** 更新小悬浮窗在屏幕中的位置。 */
    protected void updateViewPosition() {
        // START|TOP makes x and y offsets from the top-left corner, matching the raw coordinates
        // used.
        mParams.gravity = Gravity.START | Gravity.TOP;
        // The window origin is the finger position minus the grab offset: a finger at 300 grabbed
        // 20 px inside the view gives x = 280, before any notch shift.
        mParams.x = (int) (getXInScreen(xInScreen) - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // When the view is not attached to a window, only mParams changes.
        if (getParent() != null){
            windowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * 更新视图X坐标
     *
     * @param x
     */
    protected void updateViewPositionX(int x) {
        // Unlike updateViewPosition, this method leaves gravity as it is, so x is read against
        // whatever gravity mParams already holds.
        mParams.x = x;
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * 更新视图Y坐标
     *
     * @param y
     */
    protected void updateViewPositionY(int y) {
        // Y-only counterpart of updateViewPositionX, with the same attached-only window update.
        mParams.y = y;
        if (getParent() != null){
            windowManager.updateViewLayout(this, mParams);
        }
    }
}
