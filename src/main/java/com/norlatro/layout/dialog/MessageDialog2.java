/*
 * Shows a loading layout whose single text line can be set before or after its views exist.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class MessageDialog2 extends BaseDialog {
    private TextView messageText;
    private CharSequence message;

    public MessageDialog2(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        messageText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_loading_tv_msg");
        if (message != null) {
            messageText.setText(message);
        }
    }

    /**
     * Before initViews has run, messageText is still null, so the text is only stored and
     * initViews applies it later; afterwards the text is written to the view at once.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_loading");
    }
}
