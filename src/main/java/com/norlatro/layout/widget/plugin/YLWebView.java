/*
 * A WebView that, after each scroll change, tells an optional listener whether it sits at the very
 * top (true) or anywhere below it (false). Each constructor passes its context through
 * MixSDK.getViewContext before it reaches WebView.
 */
package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norlatro.layout.main.MixSDK;

public class YLWebView extends WebView {

    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the
     * callbacks.
     */
    private EnabledLinstener mEnabledLinstener;

    public YLWebView(Context context) {
        super(MixSDK.getViewContext(context));
    }

    public YLWebView(Context context, AttributeSet attrs) {
        super(MixSDK.getViewContext(context), attrs);
    }

    public YLWebView(Context context, AttributeSet attrs, int defStyle) {
        super(MixSDK.getViewContext(context), attrs, defStyle);
    }

    @TargetApi(21)
    public YLWebView(Context context, AttributeSet attrs, int defStyle,int defStyleRes) {
        super(MixSDK.getViewContext(context), attrs, defStyle,defStyleRes);
    }


    /**
     * Receives the scroll-position result; the WebView's own enabled state is not changed.
     */
    public interface EnabledLinstener {
        void setEnabled(boolean enabled);
    }

    public void setEnabledLinstener(EnabledLinstener enabledLinstener) {
        mEnabledLinstener = enabledLinstener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every scroll change, not only when the top is crossed, so the listener can get
        // the same value many times in a row.
        if (mEnabledLinstener == null) {
            return;
        }
        //仅在滚动到顶部时通知启用,其余位置通知禁用
        if (getScrollY() == 0) {
            mEnabledLinstener.setEnabled(true);
        } else mEnabledLinstener.setEnabled(false);
    }
}
