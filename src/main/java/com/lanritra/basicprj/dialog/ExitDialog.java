/*
 * Asks the player to confirm leaving the game, using the same by-name hint layout as the confirm
 * dialog but with fixed text. A yes tap dismisses the dialog, tells DialogManager it closed,
 * clears the stored user info, exits the SDK on the context as an Activity, and then reports
 * exitSuccess. A no tap only dismisses and notifies DialogManager. Unlike the confirm dialog, it
 * can be closed with back or an outside touch, and that path sends no DialogManager notice from
 * this class.
 */
package com.lanritra.basicprj.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.common.UserHelper;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.main.MainSDK;
import com.norlatro.layout.util.DensityUtils;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private TextView noButton;// 取消按钮
    private TextView yesButton;// 确定按钮
    private TextView contentText;// 提示内容
    private View contentView;
    ExitCallBack callback;

    /**
     * callback may be null; both button branches then do nothing, so the dialog can only be closed
     * by cancelling it.
     */
    public ExitDialog(Context context,ExitCallBack callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = ReflectResource.getInstance(context).getLayoutView("ylcsdk_dialog_hint");
        setContentView(contentView);

        initViews();

        // 用户可以按返回按钮关闭Dialog
        this.setCancelable(true);

        // 用户可以触摸Dialog外部关闭Dialog
        this.setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        TextView titleText = (TextView) ReflectResource.getInstance(context)
                .getWidgetView(contentView, "tv_title");
        contentText = (TextView) ReflectResource.getInstance(context)
                .getWidgetView(contentView, "tv_content");
        noButton = (TextView) ReflectResource.getInstance(context)
                .getWidgetView(contentView, "tv_no");
        yesButton = (TextView) ReflectResource.getInstance(context)
                .getWidgetView(contentView, "tv_yes");

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        contentText.setText("确定要退出游戏吗？");
        contentText.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // Order matters: the dialog is dismissed and DialogManager is notified before user info is
        // cleared and the SDK exits, and exitSuccess runs only after exitSDK returns.
        if (v == yesButton && callback != null) {
            dismiss();
            DialogManager.getInstance().onDialogClosed();
            if (callback != null) {
                UserHelper.setUserInfo(null);
                // The cast requires the constructor's context to be an Activity; otherwise a
                // ClassCastException is thrown here.
                MainSDK.exitSDK((Activity) context);
                callback.exitSuccess();
            }
        } else if (v == noButton && callback != null) {
            dismiss();
            DialogManager.getInstance().onDialogClosed();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void show() {
        // Sizing follows super.show(), so onCreate has already run and the window attributes are
        // in place.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int width = DensityUtils.getScreenWidth(context);
        int height = DensityUtils.getScreenHeight(context);
        // Width is half the screen in landscape and 80% in portrait, with the height wrapping
        // content; e.g. a 2340x1080 landscape screen gives 2340*5/10 = 1170 px.
        if (width>height)
        {
            layoutParams.width = DensityUtils.getScreenWidth(context) * 5 / 10;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        else
        {
            layoutParams.width = DensityUtils.getScreenWidth(context) * 8 / 10;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }

        getWindow().setAttributes(layoutParams);

    }
}
