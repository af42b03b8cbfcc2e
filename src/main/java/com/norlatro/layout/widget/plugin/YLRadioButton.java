/*
 * RadioButton whose constructors run the incoming context through MixSDK.getViewContext and build
 * the button on whatever context that returns, forwarding attributes and style arguments
 * unchanged.
 */
package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.norlatro.layout.main.MixSDK;
import com.ylwl.fixpatch.AntilazyLoad;

public class YLRadioButton extends RadioButton {

    public YLRadioButton(Context context) {
        super(MixSDK.getViewContext(context));
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLRadioButton(Context context, AttributeSet attrs) {
        super(MixSDK.getViewContext(context), attrs);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(MixSDK.getViewContext(context), attrs, defStyle);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * RadioButton's four-argument constructor is available only from API 21, and this annotation
     * only quiets lint, so inflation on older releases must not reach this overload.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(MixSDK.getViewContext(context), attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }
}
