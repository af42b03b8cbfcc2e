/*
 * Base class for dialogs that build their own content. A subclass supplies the view through
 * getContentView and wires it up in initViews; onCreate calls both once, in that order. The
 * constructor removes the title, makes the background transparent and blocks cancelling. Each call
 * to show then dims the area behind the dialog and asks for the soft keyboard.
 */
package com.norlatro.layout.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.raldanor.log.Logger;

/**
 * 继承自Dialog的基类
 */
@SuppressLint("NewApi")
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    public View mContentView;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        // Window features must be requested before any content is set, which is why this call sits
        // in the constructor and not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            // A transparent window background means only the subclass view's own drawing is
            // visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The back key and taps outside the dialog do not close it, so a subclass has to dismiss
        // it itself or turn cancelling back on.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initBaseView() {
        if (mContentView == null) {

        }
    }

    public abstract void initViews();

    public abstract View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception from the subclass hooks is logged and swallowed, so the dialog still
        // appears, possibly with no content or with views only partly set up.
        try {
            mContentView = getContentView();
            setContentView(mContentView);
            initBaseView();
            initViews();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();

        }
    }

    @Override
    public void show() {
        // After the window is shown, it is made fully opaque and the area behind it is dimmed to
        // half.
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 1f;
            layoutParams.dimAmount = 0.5f;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Clearing these flags lets the dialog window take focus and keyboard input, which
            // text fields inside the dialog need.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Asks for the soft keyboard to be shown when the window gets focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

}
