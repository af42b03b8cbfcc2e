/*
 * Shows a message line and a switch-account button built from constructor values; initDialog fills
 * the text and attaches the listener as given, keeping no other state.
 */
package com.norlatro.layout.dialog.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;

/**
 * "Logging in" with the account name and a switch-account button, shown while a login runs.
 */
public class ButtonDialog extends BaseNothingDialog {
    private final String message;
    private final View.OnClickListener switchListener;

    public ButtonDialog(Context context, String message, View.OnClickListener switchListener) {
        super(context);
        this.message = message;
        this.switchListener = switchListener;
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        ((TextView) res.getWidgetView(mContentView, "mixsdk_button_tv_account")).setText(message);
        // The listener is attached unwrapped, so this dialog does not close itself on a switch
        // click; closing is up to the listener.
        res.getWidgetView(mContentView, "mixsdk_button_tv_switch").setOnClickListener(switchListener);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_button");
    }
}
