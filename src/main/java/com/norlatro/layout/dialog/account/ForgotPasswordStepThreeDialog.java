/*
 * Final step of a password reset: takes a new password for the user name and verification code
 * given by the caller, checks it locally and submits it through PasswordResetRequest. initDialog
 * finds the views, attaches listeners and builds the shared result callback, in that order. On
 * status 1 the callback closes this dialog and stores the user name with the new password; every
 * result closes the progress message. The back icon and cancelling both close the dialog and fall
 * back to SessionHolder.quickLogin. Only one request is tracked: a new submit cancels the previous
 * one, and detaching cancels whatever is pending.
 */
package com.norlatro.layout.dialog.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.request.PasswordResetRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;

@SuppressLint("ValidFragment")
public class ForgotPasswordStepThreeDialog extends BaseNothingDialog implements View.OnClickListener{

    private ImageView ivBack;
    private EditText etPassword;
    private TextView tvConfirm;

    private String userName;
    private String code;

    /**
     * Latest submitted request; null before the first submit and again after detach, so both
     * submitNewPassword and onDetachedFromWindow check it before cancelling.
     */
    private PasswordResetRequest resetRequest;
    private ActionCallBack submitCallback;

    /**
     * Filled only when a status 1 result arrives, from the trimmed field text at that moment.
     */
    private String newPassword;

    public ForgotPasswordStepThreeDialog(Context context, String userName, String code) {
        super(context);
        setCancelable(true);
        this.userName = userName;
        this.code = code;
    }

    private void initCallBack() {
        // Built once in initDialog and reused by every submit, so each request reports through
        // this same object.
        submitCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                // Runs for every status, so a failed reset also clears the progress message shown
                // by submitNewPassword.
                DialogManager2.getInstance().dismissMessageDialog();
                if(status == 1) {
                    newPassword = etPassword.getText().toString().trim();
                    DialogManager2.getInstance().dismissForgotPasswordStepThreeDialog();
                    // Credentials are stored only on success and after this dialog is dismissed.
                    SessionHolder.storeCredentials(mContext, userName, newPassword);
                }
            }
        };
    }

    private void initListener() {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager2.getInstance().dismissForgotPasswordStepThreeDialog();
                SessionHolder.quickLogin(mContext);
            }
        });
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initView() {
        ivBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_three_iv_back");
        etPassword = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_three_et_passwd");
        tvConfirm = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_three_tv_confirm");

        ValidateUtils.setNoSpaceFilter(etPassword);
    }

    @Override
    public void initDialog() {
        // Order matters: initListener dereferences the views found by initView, and a confirm tap
        // needs submitCallback from initCallBack to exist.
        initView();
        initListener();
        initCallBack();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_forgot_passwd_step_three");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back icon and confirm button register this listener; any other id falls through
        // and does nothing.
        if(id == ivBack.getId()) {
            KeyboardUtils.hideKeyboard(mContext, etPassword);
            DialogManager2.getInstance().dismissForgotPasswordStepThreeDialog();
            SessionHolder.quickLogin(mContext);
        } else if(id == tvConfirm.getId()) {
            submitNewPassword();
        }
    }

    private void submitNewPassword() {
        KeyboardUtils.hideKeyboard(mContext, etPassword);
        String password = etPassword.getText().toString().trim();
        // checkPassword returns an error message, empty meaning the password passed; on an error
        // the message is toasted and no request or progress message is created.
        String error = ValidateUtils.checkPassword(password);
        if(!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
            return;
        }
        DialogManager2.getInstance().showMessageDialog(mContext, "正在提交...");
        // Any earlier request is cancelled before the field is replaced, so a second tap leaves
        // one tracked request.
        if(resetRequest != null) {
            resetRequest.cancel();
        }
        resetRequest = new PasswordResetRequest(mContext);
        // Sends the trimmed password with the user name and code from the constructor; the result
        // arrives in submitCallback.
        resetRequest.resetPassword(userName, password, code, submitCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels and drops the pending request once the dialog leaves the window.
        if(resetRequest != null) {
            resetRequest.cancel();
            resetRequest = null;
        }
    }
}
