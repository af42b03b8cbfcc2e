package com.norlatro.layout.dialog;

import android.content.Context;
import android.view.View;

/**
 * A prompt with a title, a message and one confirm button.
 */
public class TitleMessageDialog extends MessageDialog {

    public TitleMessageDialog(Context context, String title, String message, View.OnClickListener listener) {
        // Null left text hides that button, leaving only the right confirm button.
        super(context, title, message, null, "确定", null, listener);
    }
}
