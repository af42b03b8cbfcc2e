/*
 * Switch whose constructors all take the view's context from MixSDK.getViewContext instead of
 * using the caller's context directly, and forward attributes and style arguments unchanged.
 */
package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

import com.norlatro.layout.main.MixSDK;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * android.widget.Switch was added in API 14, which this class-level annotation declares to lint.
 * It does not stop the class from being loaded on older releases.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class YLSwitch extends Switch {

    public YLSwitch(Context context) {
        super(MixSDK.getViewContext(context));
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLSwitch(Context context, AttributeSet attrs) {
        super(MixSDK.getViewContext(context), attrs);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(MixSDK.getViewContext(context), attrs, defStyle);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The four-argument form additionally needs API 21, and nothing here checks the running
     * version.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(MixSDK.getViewContext(context), attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }
}
