/*
 * A ZoomButton whose constructors unwrap a ProxyContextImpl to its base context before calling the
 * superclass, so the view is built on the base context rather than the proxy.
 */
package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ZoomButton;

import com.raldanor.resloader.ProxyContextImpl;

public class YLZoomButton extends ZoomButton {

    public YLZoomButton(Context context) {
        // Any other context, including one already unwrapped, is passed through unchanged.
        super(((context instanceof ProxyContextImpl) ? ((ProxyContextImpl) context).getBaseContext() : context));
    }

    public YLZoomButton(Context context, AttributeSet attrs) {
        super(((context instanceof ProxyContextImpl) ? ((ProxyContextImpl) context).getBaseContext() : context), attrs);
    }

    public YLZoomButton(Context context, AttributeSet attrs, int defStyle) {
        super(((context instanceof ProxyContextImpl) ? ((ProxyContextImpl) context).getBaseContext() : context), attrs, defStyle);
    }

    /**
     * Only usable on API 21 and later, where the four-argument View constructor exists.
     */
    @TargetApi(21)
    public YLZoomButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(((context instanceof ProxyContextImpl) ? ((ProxyContextImpl) context).getBaseContext() : context), attrs, defStyle, defStyleRes);
    }
}
