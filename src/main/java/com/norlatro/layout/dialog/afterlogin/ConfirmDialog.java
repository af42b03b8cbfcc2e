package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;

import com.norlatro.layout.dialog.MessageDialog;

/**
 * Tells how a welfare reward is issued; the button closes it.
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context, View.OnClickListener listener) {
        super(context, "发放状态", "奖励审核通过后将发放至对应的游戏角色", null, "我知道了", null, listener);
    }
}
