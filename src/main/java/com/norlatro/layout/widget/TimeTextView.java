/*
 * Overview: A TextView that works as a countdown button. starRun disables the view and ticks once
 * per second by posting itself back to its own message queue. Each tick shows the remaining count
 * followed by a suffix. When the count reaches zero, or stopRun is called, the view restores the
 * end styling and text and enables itself again. The tick and stop paths share the count, the run
 * flag and the style fields, and each styling step uses loaded resources unless both a custom
 * color and a custom drawable are set.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.ylwl.fixpatch.AntilazyLoad;

public class TimeTextView extends TextView implements Runnable {

    /**
     * Remaining count, lowered by one on each tick; stopRun sets it back to 60, so a value from
     * setTimes must be set again before each starRun.
     */
    private long msecond = 60;

    private boolean run = false;
    /**
     * Set by starRun and never cleared in this class, so it tells whether a countdown has ever
     * been started.
     */
    private boolean isRequestCode = false;

    private Drawable runDrawable = null;
    private Drawable endDrawable = null;

    /**
     * Zero means unset: the run and end styles apply only when both this color and the matching
     * drawable are set.
     */
    private int runTextColor = 0;
    private int endTextColor = 0;
    public  boolean isRefreshCanvas = true;

    private String loadingText = "s";
    private String loadingOverText;

    private Context mContext;

    public TimeTextView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        // Text shown once the countdown ends, unless setLoadingOverText replaces it.
        loadingOverText = "获取验证码";
        setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_getcode_enable"));
        setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_white"));
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        loadingOverText = "获取验证码";
        setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_getcode_enable"));
        setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_white"));
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = context;
        loadingOverText = "获取验证码";
        setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_getcode_enable"));
        setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_white"));
    }

    /**
     * 刷新Canvas
     */
    private void computeTime() {
        // Isolated from the decrement below, so turning off canvas refresh keeps the count running
        // while the styling stays as it is.
        if (isRefreshCanvas) {
            if (runTextColor != 0 && runDrawable != null) {
                this.setTextColor(runTextColor);
                this.setBackgroundDrawable(runDrawable);
            }else {
                this.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_getcode_disenable"));
                this.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_white"));
            }
        }
        msecond--;
    }

    public boolean isRequestCode() {
        return isRequestCode;
    }

    public boolean isRun() {
        return run;
    }

    @Override
    public void run() {
        // When run is false, the tick stops itself by removing pending callbacks instead of
        // rescheduling; stopRun also removes any pending tick at once.
        if (run) {
            // The count drops before it is shown, so with the default 60 the view shows 59s first
            // and 1s last, and the tick that reaches 0 stops the run.
            computeTime();
            if (msecond != 0) {
                // The count is shown with loadingText added, for example 59 and "s" give "59s".
                setText(msecond + loadingText);
                //下一秒更新View
                this.postDelayed(this, 1000);
            } else {
                //倒计时结束
                removeCallbacks(this);
                stopRun();
            }
        } else {
            removeCallbacks(this);
        }

    }

    public void setEndDrawable(Drawable endDrawable) {
        this.endDrawable = endDrawable;
    }

    public void setEndTextColor(int endTextColor) {
        this.endTextColor = endTextColor;
    }

    /**
     * 设置是否刷新Canvas(默认刷新)
     */
    public void setIsRefreshCanvas(boolean isRefreshCanvas) {
        this.isRefreshCanvas = isRefreshCanvas;
    }

    public void setLoadingOverText(String loadingOverText) {
        this.loadingOverText = loadingOverText;
    }

    /**
     * 设置倒计时显示的尾巴
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setRunDrawable(Drawable runDrawable) {
        this.runDrawable = runDrawable;
    }

    public void setRunTextColor(int runTextColor) {
        this.runTextColor = runTextColor;
    }

    public void setTimes(long msecond) {
        this.msecond = msecond;
    }

    /**
     * 开始倒计时
     */
    public void starRun() {
        // run has to be true before run() is called, or the first tick would cancel itself instead
        // of scheduling the next one.
        run = true;
        isRequestCode = true;
        this.setEnabled(false);
        run();
    }

    /**
     * 停止倒计时
     */
    public void stopRun() {
        if (isRefreshCanvas) {
            if (endTextColor != 0 && endDrawable != null) {
                this.setTextColor(endTextColor);
                this.setBackgroundDrawable(endDrawable);
            }else {
                this.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_getcode_enable"));
                this.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_white"));
            }
        }
        msecond = 60;
        run = false;
        // Removing the pending tick here ends a countdown at once, even when stopRun is called
        // partway through.
        removeCallbacks(this);
        setText(loadingOverText);
        this.setEnabled(true);
    }
}
