/*
 * Shows a non-cancellable consent screen with clickable user agreement and privacy policy links
 * and two buttons. The choice goes to the ActionCallBack given to the constructor: 1 for continue,
 * 2 for exit. The continue button starts disabled, and a seven-second CountDownTimer shows the
 * remaining seconds on it before enabling it. Each link looks up its address in
 * InterfacePreferences at tap time and opens it through DialogManager2, or shows a toast when the
 * address is empty.
 */
package com.norlatro.layout.dialog.account;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.storage.InterfacePreferences;
import com.ylwl.fixpatch.AntilazyLoad;

public class PersonalInfoGuideDialog extends BaseFullScreenDialog {
    private ActionCallBack actionCallBack;

    public PersonalInfoGuideDialog(Context context, ActionCallBack actionCallBack) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.actionCallBack = actionCallBack;
        // Not cancellable, so the dialog closes only through the two buttons, each of which
        // dismisses it before reporting.
        setCancelable(false);
    }

    private TextView contentText;
    private TextView exitButton;
    private TextView continueButton;

    private void initData() {
        // Started from initDialog after initView, since the ticks write to continueButton.
        new CountDownTimer(7000, 1000) {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining seconds are rounded down and shown minus one. Example: 6.9 s left
                // gives surplus 6 and a label ending in (5s); below 2 s, surplus is 1 and the
                // button is enabled.
                long surplus = millisUntilFinished / 1000;
                // The button is enabled here, and again in onFinish in case the last tick is skipped.
                if (surplus <= 1) {
                    continueButton.setText("同意并继续");
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setText("同意并继续(" + (surplus - 1) + "s)");
                }
            }

            @Override
            public void onFinish() {
                continueButton.setText("同意并继续");
                continueButton.setEnabled(true);
            }
        }.start();
    }

    private void initListener() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                DialogManager2.getInstance().dismissPersonalInfoGuideDialog();
                // The callback is used without a null check, so the constructor needs a non-null
                // one.
                actionCallBack.onActionResult(2, null);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
				DialogManager2.getInstance().dismissPersonalInfoGuideDialog();
                actionCallBack.onActionResult(1, null);
            }
        });
    }

    private void initView() {
        contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_auth_personal_Info_guide_text_content");
        exitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_auth_personal_Info_guide_tv_exit");
        continueButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_auth_personal_Info_guide_tv_continue");
        // Stays disabled until the countdown enables it.
        continueButton.setEnabled(false);

        // The span offsets below are hard-coded character indices into this exact text, with the
        // end exclusive; changing the wording means recomputing them.
        SpannableStringBuilder span = new SpannableStringBuilder("我们非常重视您的个人信息和隐私保护，为了保障您的个人权益，在使用前，请务必阅读《用户协议》和《隐私政策》 ");
        // 39..45 covers 《用户协议》
        span.setSpan(new ClickableSpan() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View widget) {
				// The address is read on each tap, so a value stored after the dialog opened is
				// still used.
				String url = InterfacePreferences.getInstance().getString("USER_AGREEMENT");
				if (TextUtils.isEmpty(url)) {
					ToastUtils.show("(MixSDK)《用户协议》地址不存在，请联系客服");
				} else {
					DialogManager2.getInstance().showUserAgreementDialog(mContext,  url);
				}
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both links use the same colour, without underline.
                ds.setColor(Color.parseColor("#4894FF"));
                ds.setUnderlineText(false);
            }
        }, 39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 46..52 covers 《隐私政策》
        span.setSpan(new ClickableSpan() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View widget) {
				String url = InterfacePreferences.getInstance().getString("PRIVACY_AGREEMENT");
				if (TextUtils.isEmpty(url)) {
					ToastUtils.show("(MixSDK)《隐私政策》地址不存在，请联系客服");
				} else {
					DialogManager2.getInstance().showUserPrivacyDialog(mContext, url);
				}
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#4894FF"));
                ds.setUnderlineText(false);
            }
        }, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the fully transparent
        // highlight colour stops a tapped link from being tinted.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(span);
        contentText.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    @Override
    public void initDialog() {
        // initView binds the widgets and disables continue, then the listeners are attached, then
        // the countdown starts.
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_auth_personal_info_guide");
    }

}
