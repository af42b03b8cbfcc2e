/*
 * TabWidget whose constructors hand the superclass either the base context of a ProxyContextImpl
 * or, for any other context, the caller's own context. getContext and resource lookups on the tab
 * strip then use that context. Attributes and style values pass through unchanged.
 */
package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TabWidget;

import com.raldanor.resloader.ProxyContextImpl;
import com.ylwl.fixpatch.AntilazyLoad;

public class YLTabWidget extends TabWidget {

    public YLTabWidget(Context context) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLTabWidget(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public YLTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Reaches the TabWidget constructor added in API 21 that also takes defStyleRes. The
     * annotation only informs lint and does not protect earlier releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLTabWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context instanceof ProxyContextImpl? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

}
