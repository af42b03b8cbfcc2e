package com.zalvotia.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The game page's WebView (the system one, which MainActivity configures with android.webkit
 * clients and settings).
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this two-argument constructor when the view is declared in an XML
     * layout.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
