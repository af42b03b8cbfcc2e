/*
 * TabHost whose constructors unwrap a ProxyContextImpl to its base context and otherwise pass the
 * caller's context on, with attributes and style arguments forwarded as given.
 */
package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.raldanor.resloader.ProxyContextImpl;
import com.ylwl.fixpatch.AntilazyLoad;

public class YLTabHost extends TabHost {

    public YLTabHost(Context context) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLTabHost(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * TabHost's three-argument constructor with defStyleAttr was itself added only in API 21, so
     * this overload carries the annotation as well. Neither annotation adds a runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLTabHost(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Takes both defStyleAttr and defStyleRes and likewise needs API 21 or later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLTabHost(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

}
