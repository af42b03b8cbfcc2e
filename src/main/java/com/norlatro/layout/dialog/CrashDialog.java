package com.norlatro.layout.dialog;

import android.content.Context;
import android.view.View;

import com.raldanor.resloader.ReflectResource;

/**
 * Shows the text of an uncaught exception: copy on the left, cancel on the right, close on the
 * back icon.
 */
public class CrashDialog extends MessageDialog {
    private final View.OnClickListener closeListener;

    public CrashDialog(Context context, String title, String message, String leftText, String rightText,
                       View.OnClickListener leftListener, View.OnClickListener rightListener,
                       View.OnClickListener closeListener) {
        super(context, title, message, leftText, rightText, leftListener, rightListener);
        this.closeListener = closeListener;
    }

    @Override
    public void initViews() {
        // Must come first: the parent hides the back icon, and the lines below show it again.
        super.initViews();
        View back = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_nomal_iv_back");
        back.setVisibility(View.VISIBLE);
        // Close gets its own listener, separate from the right-hand cancel button.
        back.setOnClickListener(closeListener);
    }
}
