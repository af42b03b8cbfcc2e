/*
 * Collects a phone number, SMS code and password and passes them to a LoginController built for
 * this dialog. The get-code button asks the controller for a code, while the countdown on that
 * button is driven from outside through startCountdown and resetCountdown. Navigation mirrors
 * AccountLoginDialog through DialogManager2 and SessionHolder, and detaching from the window
 * cancels any pending code request.
 */
package com.norlatro.layout.dialog.account;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.login.LoginController;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.TimeTextView;

/**
 * Registers with a phone number, its SMS code and a password; links to the account registration
 * and to the user agreement and privacy policy. Back returns to the login screen.
 */
public class PhoneLoginDialog extends BaseNothingDialog implements View.OnClickListener {
    private LoginController controller;
    private View backButton;
    private EditText phoneInput;
    private EditText codeInput;
    private TimeTextView getCodeButton;
    private EditText passwordInput;
    private CheckBox agreeBox;
    private View agreementText;
    private View privacyText;
    private View confirmButton;
    private View accountButton;

    public PhoneLoginDialog(Context context) {
        super(context);
        setCancelable(true);
        // Created before initDialog, so every click handler can use it.
        controller = new LoginController(this);
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        backButton = res.getWidgetView(mContentView, "mixsdk_register_phone_iv_back");
        phoneInput = (EditText) res.getWidgetView(mContentView, "mixsdk_register_phone_et_phone");
        codeInput = (EditText) res.getWidgetView(mContentView, "mixsdk_register_phone_et_code");
        getCodeButton = (TimeTextView) res.getWidgetView(mContentView, "mixsdk_register_phone_tv_get_code");
        passwordInput = (EditText) res.getWidgetView(mContentView, "mixsdk_register_phone_et_passwd");
        agreeBox = (CheckBox) res.getWidgetView(mContentView, "mixsdk_register_phone_cb_agree");
        agreementText = res.getWidgetView(mContentView, "mixsdk_register_phone_tv_agreement");
        privacyText = res.getWidgetView(mContentView, "mixsdk_register_phone_tv_privacy");
        confirmButton = res.getWidgetView(mContentView, "mixsdk_register_phone_tv_confirm");
        accountButton = res.getWidgetView(mContentView, "mixsdk_register_phone_tv_account");
        // All three inputs get the same filter as the account dialog's fields.
        ValidateUtils.setNoSpaceFilter(phoneInput);
        ValidateUtils.setNoSpaceFilter(codeInput);
        ValidateUtils.setNoSpaceFilter(passwordInput);

        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        // Cancelling the dialog takes the same path as the back button: close through
        // DialogManager2, then return to the login screen.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager2.getInstance().dismissPhoneLoginDialog();
                SessionHolder.backToLogin(mContext);
            }
        });
    }

    /**
     * Starts the TimeTextView's timer on the get-code button; resetCountdown stops it. Neither is
     * called from this dialog's own click handling.
     */
    public void startCountdown() {
        getCodeButton.starRun();
    }

    public void resetCountdown() {
        getCodeButton.stopRun();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_register_phone");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) {
            DialogManager2.getInstance().dismissPhoneLoginDialog();
            SessionHolder.backToLogin(mContext);
        } else if (id == accountButton.getId()) {
            // Closes this dialog before opening the account one, so the two never show together.
            DialogManager2.getInstance().dismissPhoneLoginDialog();
            DialogManager2.getInstance().showAccountLoginDialog(mContext);
        } else if (id == getCodeButton.getId()) {
            // Only the request is made here; the button's countdown does not start on the click
            // itself.
            controller.requestSmsCode(phoneInput.getText().toString());
        } else if (id == agreementText.getId()) {
            AccountLoginDialog.showAgreement(mContext, "USER_AGREEMENT", false);
        } else if (id == privacyText.getId()) {
            AccountLoginDialog.showAgreement(mContext, "PRIVACY_AGREEMENT", true);
        } else if (id == confirmButton.getId()) {
            // The phone number takes the account argument and the typed code takes the third one,
            // which the account dialog leaves empty.
            controller.submitRegistration(phoneInput.getText().toString(), passwordInput.getText().toString(),
                    codeInput.getText().toString(), agreeBox.isChecked());
        }
    }

    /**
     * Whenever the dialog leaves the window, by any route, the controller's pending SMS code
     * request is cancelled after the base class has run.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.cancelSmsRequest();
    }
}
