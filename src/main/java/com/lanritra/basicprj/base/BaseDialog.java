/*
 * Base for custom AlertDialogs that share one look. The constructor rejects a context that equals
 * its application context, removes the title, makes the window background fully transparent and
 * turns off cancelling. show() then dims what lies behind at half strength and asks for the soft
 * keyboard to be visible.
 */
package com.lanritra.basicprj.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends AlertDialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context);

        if (context.getClass().equals("Application")
                || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException(
                    "BaseDialog of Context can't be ApplicationContext!!!");
        }
        this.context = context;

        // 初始化样式
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // With both set to false, neither the back key nor a touch outside closes the dialog, so
        // subclasses must call dismiss themselves.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;// 设置透明度
        params.dimAmount = 0.5f;// 设置黑暗度
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // These flags are cleared after super.show() because AlertDialog may set them while it is
        // first created during show. Clearing them lets an input field in the dialog take focus
        // and bring up the keyboard.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
