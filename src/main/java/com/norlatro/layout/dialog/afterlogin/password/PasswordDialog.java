package com.norlatro.layout.dialog.afterlogin.password;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;

/**
 * Shows a gift code with how to use it: copy puts the code on the clipboard; both buttons close
 * the dialog and report 1 to the caller, if any.
 */
public class PasswordDialog extends MessageDialog {

    public PasswordDialog(final Context context, final String code, String method, final ActionCallBack callBack) {
        super(context, "礼包码：" + code, method, "关闭", "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(callBack);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bare code is copied, without the "礼包码：" label shown in the title.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("gift code", code));
                ToastUtils.show("(MixSDK)礼包码已复制");
                close(callBack);
            }
        });
    }

    /**
     * Both buttons use this, so copying and closing report the same result, 1. With a null
     * callback the dialog only closes.
     */
    private static void close(ActionCallBack callBack) {
        DialogManager2.getInstance().dismissPasswordDialog();
        if (callBack != null) {
            callBack.onActionResult(1, null);
        }
    }
}
