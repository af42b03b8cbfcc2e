/*
 * Collects an account name and password and hands them, with the agreement checkbox state, to a
 * LoginController created for this dialog. Navigation goes through DialogManager2: back and cancel
 * both close this dialog and return to login through SessionHolder, and the phone link swaps to
 * the phone registration dialog. showAgreement is shared with PhoneLoginDialog.
 */
package com.norlatro.layout.dialog.account;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.login.LoginController;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.ValidateUtils;

/**
 * Registers an account with a name and a password; links to the phone registration and to the
 * user agreement and privacy policy. Back returns to the login screen.
 */
public class AccountLoginDialog extends BaseNothingDialog implements View.OnClickListener {
    /**
     * Built in the constructor with this dialog, so it is ready before any click arrives.
     */
    private LoginController controller;
    private View backButton;
    private EditText accountInput;
    private EditText passwordInput;
    private CheckBox agreeBox;
    private View agreementText;
    private View privacyText;
    private View confirmButton;
    private View phoneButton;

    public AccountLoginDialog(Context context) {
        super(context);
        setCancelable(true);
        controller = new LoginController(this);
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        backButton = res.getWidgetView(mContentView, "mixsdk_register_iv_back");
        accountInput = (EditText) res.getWidgetView(mContentView, "mixsdk_register_et_account");
        passwordInput = (EditText) res.getWidgetView(mContentView, "mixsdk_register_et_passwd");
        agreeBox = (CheckBox) res.getWidgetView(mContentView, "mixsdk_register_cb_agree");
        agreementText = res.getWidgetView(mContentView, "mixsdk_register_tv_agreement");
        privacyText = res.getWidgetView(mContentView, "mixsdk_register_tv_privacy");
        confirmButton = res.getWidgetView(mContentView, "mixsdk_register_tv_confirm");
        phoneButton = res.getWidgetView(mContentView, "mixsdk_register_tv_phone");
        ValidateUtils.setNoSpaceFilter(accountInput);
        ValidateUtils.setNoSpaceFilter(passwordInput);

        backButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        // Cancelling the dialog takes the same path as the back button, so both ways out close it
        // through DialogManager2 and return to the login screen.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager2.getInstance().dismissAccountLoginDialog();
                SessionHolder.backToLogin(mContext);
            }
        });
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_register_account");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) {
            DialogManager2.getInstance().dismissAccountLoginDialog();
            SessionHolder.backToLogin(mContext);
        } else if (id == phoneButton.getId()) {
            // Dismissed before the phone dialog is shown, so only one registration dialog is open
            // at a time.
            DialogManager2.getInstance().dismissAccountLoginDialog();
            DialogManager2.getInstance().showPhoneLoginDialog(mContext);
        } else if (id == agreementText.getId()) {
            showAgreement(mContext, "USER_AGREEMENT", false);
        } else if (id == privacyText.getId()) {
            showAgreement(mContext, "PRIVACY_AGREEMENT", true);
        } else if (id == confirmButton.getId()) {
            // Account registration has no SMS code, so an empty string fills that argument; no
            // input or agreement check happens here, the controller receives the raw values and
            // the checkbox state.
            controller.submitRegistration(accountInput.getText().toString(), passwordInput.getText().toString(), "", agreeBox.isChecked());
        }
    }

    /**
     * Looks up the document URL stored under key in InterfacePreferences. With no URL it only
     * shows a toast naming the missing document; otherwise privacy selects the privacy dialog and
     * false the user-agreement dialog. Example: showAgreement(ctx, "PRIVACY_AGREEMENT", true) with
     * an empty stored value shows the privacy-policy toast and opens nothing.
     */
    static void showAgreement(Context context, String key, boolean privacy) {
        String url = InterfacePreferences.getInstance().getString(key);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(privacy ? "(MixSDK)《隐私政策》地址不存在，请联系客服" : "(MixSDK)《用户协议》地址不存在，请联系客服");
        } else if (privacy) {
            DialogManager2.getInstance().showUserPrivacyDialog(context, url);
        } else {
            DialogManager2.getInstance().showUserAgreementDialog(context, url);
        }
    }
}
