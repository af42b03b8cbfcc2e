/*
 * QuickContactBadge whose four constructors differ from the platform ones only in the context they
 * pass to the superclass. A ProxyContextImpl is replaced by its base context. Any other context,
 * null included, passes through unchanged. Attributes and style arguments are forwarded as given.
 */
package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

import com.raldanor.resloader.ProxyContextImpl;
import com.ylwl.fixpatch.AntilazyLoad;

public class YLQuickContactBadge extends QuickContactBadge {

    public YLQuickContactBadge(Context context) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl)context).getBaseContext() : context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLQuickContactBadge(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl)context).getBaseContext() : context, attrs);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl)context).getBaseContext() : context, attrs, defStyle);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The four-argument superclass constructor exists only from API 21. TargetApi silences lint
     * but does not guard the call, so callers on older releases must use one of the shorter
     * overloads.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLQuickContactBadge(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl)context).getBaseContext() : context, attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }
}
