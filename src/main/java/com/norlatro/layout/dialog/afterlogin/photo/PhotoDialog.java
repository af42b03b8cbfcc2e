/*
 * A one-button message dialog whose listener closes it through DialogManager2 and then reports 1
 * with no data.
 */
package com.norlatro.layout.dialog.afterlogin.photo;

import android.content.Context;
import android.view.View;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;

/**
 * Confirms that the feedback was sent; the button closes it and reports 1.
 */
public class PhotoDialog extends MessageDialog {

    public PhotoDialog(Context context, final ActionCallBack callBack) {
        super(context, "提示", "意见反馈提交成功", null, "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager2.getInstance().dismissPhotoDialog();
                // Called without a null check, unlike the gift-code dialog's close, so callers
                // must pass a callback.
                callBack.onActionResult(1, null);
            }
        });
    }
}
