/*
 * Builds a general prompt from constructor values held in final fields. initViews fills the title
 * and message, hides the back icon, and passes each button's text and listener through initButton.
 * Subclasses such as TitleMessageDialog and ConfirmDialog only choose these values, and
 * CrashDialog shows the back icon again after calling super.initViews.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;

/**
 * A prompt with a title, a message and one or two buttons. A button without a text is hidden; a
 * button without a listener closes the dialog.
 */
public class MessageDialog extends BaseDialog {
    private final String title;
    private final String message;
    private final String leftText;
    private final String rightText;
    private final View.OnClickListener leftListener;
    private final View.OnClickListener rightListener;

    public MessageDialog(Context context, String title, String message, String leftText, String rightText,
                         View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    public void initViews() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        // Hidden by default; a subclass that wants the back icon must make it visible after this
        // call.
        res.getWidgetView(mContentView, "mixsdk_nomal_iv_back").setVisibility(View.GONE);
        ((TextView) res.getWidgetView(mContentView, "mixsdk_nomal_tv_title")).setText(title);
        ((TextView) res.getWidgetView(mContentView, "mixsdk_nomal_tv_message")).setText(message);
        initButton((TextView) res.getWidgetView(mContentView, "mixsdk_nomal_tv_left"), leftText, leftListener);
        initButton((TextView) res.getWidgetView(mContentView, "mixsdk_nomal_tv_right"), rightText, rightListener);
    }

    /**
     * An empty or null text hides the button and leaves it without a listener. Otherwise the click
     * goes to the given listener, which then owns closing the dialog. With a null listener the
     * click just dismisses, as for TitleMessageDialog's right button.
     */
    private void initButton(TextView button, String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_normal");
    }
}
