/*
 * Shows a fixed-size spinner box with an optional message, built from a layout looked up by name.
 * The frame animation taken from the image's background starts as soon as the views are created
 * and is stopped in dismiss, so it does not keep running after the dialog is gone. The back key
 * can close it, but a touch outside cannot.
 */
package com.lanritra.basicprj.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.util.DensityUtils;

public class LoadingDialog extends BaseDialog {


    /**
     * Keeps the constructor's context; every layout lookup and size conversion in this class uses
     * this reference.
     */
    private Context context2;
    private ImageView animImage;
    private TextView messageText;// 提示内容
    private View contentView;
    AnimationDrawable animation;

    public LoadingDialog(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = ReflectResource.getInstance(context2).getLayoutView("yl_dialog_loading");
        setContentView(contentView);

        initViews();

        // 用户可以按返回按钮关闭Dialog
        this.setCancelable(true);

        // 用户不可以触摸屏幕关闭Dialog：false
        this.setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        messageText = (TextView) ReflectResource.getInstance(context2).getWidgetView(contentView, "loading_tv_hint");
        animImage = (ImageView) ReflectResource.getInstance(context2).getWidgetView(contentView, "loading_img");
        // The image's background must be an AnimationDrawable, or this cast fails while the dialog
        // is being created.
        animation = (AnimationDrawable) animImage.getBackground();
        animation.start();
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before the dialog is created, messageText is still null, so a message set that early is
        // dropped and not stored.
        if (null != messageText) {
            messageText.setText(message);
        }
    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        LayoutParams layoutParams = window.getAttributes();

        // A fixed 260 by 80 is passed through dip2px and the box is centred, whatever the
        // orientation.
        layoutParams.width = DensityUtils.dip2px(context2, 260.0F);
        layoutParams.height = DensityUtils.dip2px(context2, 80.0F);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // animation is still null if the dialog was never created, which is why it is checked.
        if (animation != null) {
            animation.stop();
        }

    }
}
