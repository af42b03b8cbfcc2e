/*
 * Shows a confirm-style prompt whose layout and child views are looked up by name through
 * ReflectResource instead of generated resource IDs. onCreate loads the layout and wires both
 * buttons, so setContent must be called after the dialog has been created, or contentText is still
 * null. Taps become result codes passed to the callback given to setCallback, and the dialog does
 * not dismiss itself on a tap.
 */
package com.lanritra.basicprj.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.util.DensityUtils;
import com.lanritra.basicprj.utils.LogUtil;

public class ActionDialog extends BaseDialog implements View.OnClickListener {

    private TextView noButton;// 取消按钮
    private TextView yesButton;// 确定按钮
    private TextView contentText;// 提示内容
    private View contentView;
    private ActionCallBack callback;

    public ActionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = ReflectResource.getInstance(context).getLayoutView("ylcsdk_dialog_hint");
        setContentView(contentView);

        // initViews reads contentView, so it must run after the layout has been loaded and set.
        initViews();

        // 用户不可以按返回按钮关闭Dialog
        this.setCancelable(false);

        // 用户不可以触摸屏幕关闭Dialog：false
        this.setCanceledOnTouchOutside(false);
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
        contentText.setTextColor(Color.BLACK);
    }

    /*设置按键结果回调*/
    public void setCallback(ActionCallBack mCallBack) {
        this.callback = mCallBack;
    }

    /*设置Dialog提示语*/
    public void setContent(String content) {
        LogUtil.i("dialog content:"+content);
        // A null content leaves whatever text the layout already shows.
        if (content != null) {
            contentText.setText(content);
        }
    }

    /*按键回调处理*/
    @Override
    public void onClick(View v) {
        // With no callback set, taps are ignored; the no button reports code 3 and the yes button
        // code 1, both with an empty message.
        if (v == noButton && callback != null) {
            callback.onActionResult(3, "");
        } else if (v == yesButton && callback != null) {
            callback.onActionResult(1, "");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void show() {
        // super.show() comes first because it creates the dialog, which runs onCreate, before the
        // window attributes are changed.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int width = DensityUtils.getScreenWidth(context);
        int height = DensityUtils.getScreenHeight(context);
        // Landscape (width greater than height) uses half the screen width and portrait uses 80%,
        // with integer division; e.g. a 1080-wide portrait screen gives 1080*8/10 = 864 px and a
        // height that wraps content.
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
