/*
 * Shows a support email address taken from the fragment arguments, lets the user copy it to the
 * system clipboard with a toast reporting the outcome, and reports how long the fragment stayed
 * selected. onSelected stores a start timestamp that onUnselected turns into an elapsed time, so
 * the two must be called in that order.
 */
package com.norlatro.layout.servicecenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;

/**
 * Function 客服中心 - 联系邮箱Fragment
 * Remark 联系邮箱、复制按钮
 */
public class ContactEmailFragment extends BaseFragment {

    /**
     * Holds the start timestamp set in onSelected, then is overwritten in onUnselected with the
     * elapsed milliseconds.
     */
    private long onLineTimes = 0;

    private void initView() {
        String emailAddress = getArguments().getString("email");

        TextView emailText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_email_text");
        TextView hintText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_email_hint");
        View copyText = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_copy");
        // The hint line is hidden here, leaving only the address and the copy control visible.
        hintText.setVisibility(View.GONE);
        emailText.setText(emailAddress);
        setTitleText("客服中心");

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toast = "(MixSDK)复制成功";
                // Whitespace-only text counts as empty because of the trim, but a non-empty value
                // is copied untrimmed.
                if (TextUtils.isEmpty(emailText.getText().toString().trim())) {
                    toast = "(MixSDK)没有内容可复制";
                } else {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("copy email", emailText.getText().toString());
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                    }
                }
                ToastUtils.show(toast);
            }
        });
    }

    @Override
    public View getContentView() {
        View contentView;
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            contentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_email_land");
        } else {
            contentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_email");
        }
        return contentView;
    }

    @Override
    public void initFragment() {
        initView();
    }

    @Override
    public void onSelected() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void onUnselected() {
        if (resumed) {
            // Example: selected at 1000 ms and unselected at 31999 ms gives 30999 ms, which, if it
            // passes the bounds below, is sent as "30" because dividing by 1000 truncates to whole
            // seconds.
            this.onLineTimes = System.currentTimeMillis() - onLineTimes;
            if (this.onLineTimes < 500000000 && this.onLineTimes > defaultDelayMillis && getContext() != null) {
                PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(this.onLineTimes / 1000));
            }
        }
    }
}
