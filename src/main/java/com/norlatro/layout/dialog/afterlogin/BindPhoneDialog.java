/*
 * Lets a logged-in user attach a phone number to the account shown in the dialog. The get-code
 * button checks the number, starts a countdown and sends an SMS code request. The confirm button
 * checks the number and the code, shows a cancellable loading dialog and sends the bind request.
 * Each request field holds only the latest request, since a new one cancels the one before it, and
 * detaching the window cancels both. The optional result callback hears 1 after a successful bind
 * and 2 when the cancel view is clicked.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.request.BindPhoneRequest;
import com.norlatro.layout.request.SmsCodeRequest;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.TimeTextView;

@SuppressLint("ValidFragment")
public class BindPhoneDialog extends BaseNothingDialog implements View.OnClickListener {

    private TextView cancelTv;
    private EditText phoneEt;
    private EditText codeEt;
    private TimeTextView getCodeTv;
    private TextView confirmTv;

    private SmsCodeRequest codeRequest;
    private BindPhoneRequest bindRequest;

    /**
     * Passed unchanged to the SMS code request; nothing else in this class reads it.
     */
    private boolean isBindRequired;

    private UserInfo userInfo;

    /**
     * Optional listener for the dialog's outcome; it may be null, so every call site checks it
     * first.
     */
    private ActionCallBack resultCallback;
    private ActionCallBack codeCallback;
    private ActionCallBack bindCallback;

    /**
     * Without a result callback, a bind or cancel still closes the dialog but reports its outcome
     * to nobody.
     */
    public BindPhoneDialog(Context context, UserInfo userInfo, boolean isBindRequired) {
        super(context);
        this.userInfo = userInfo;
        this.isBindRequired = isBindRequired;
    }

    public BindPhoneDialog(Context context, UserInfo userInfo, boolean isBindRequired, ActionCallBack resultCallback) {
        super(context);
        this.userInfo = userInfo;
        this.isBindRequired = isBindRequired;
        this.resultCallback = resultCallback;
    }

    /**
     * Builds the two request callbacks during initDialog, so requests started later from clicks
     * always receive non-null callbacks.
     */
    private void initCallBack() {
        codeCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // Sending the code failed: reset the countdown so the user can retry
                if (result != 1) {
                    getCodeTv.stopRun();
                }
            }
        };

        // The loading dialog is dismissed on every result; the bind-phone dialog closes and
        // resultCallback fires only on result 1, so on failure this dialog stays open for another
        // try.
        bindCallback = new ActionCallBack() {

            @Override
            public void onActionResult(int result, Object data) {
                DialogManager2.getInstance().dismissMessageDialog();
                if (result == 1) {
                    DialogManager2.getInstance().dismissBindPhoneDialog();
                    if (resultCallback != null) {
                        resultCallback.onActionResult(1, null);
                    }
                }
            }
        };
    }

    private void initListener() {
        cancelTv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    /**
     * Views are found by resource name in the inflated content. The cancel view is hidden from the
     * start, and initView must run before initListener, which attaches clicks to these fields.
     */
    private void initView() {
        cancelTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_cancel");
        cancelTv.setVisibility(View.GONE);
        TextView accountTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_account");
        phoneEt = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_et_account");
        codeEt = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_et_code");
        getCodeTv = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_get_code");
        confirmTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_confirm");

        ValidateUtils.setNoSpaceFilter(phoneEt);
        ValidateUtils.setNoSpaceFilter(codeEt);

        // userInfo must be non-null here because it is dereferenced; the account text is only
        // shown, and the requests send the user name instead.
        accountTv.setText(userInfo.getAccount());
    }

    /**
     * Checks run in order: empty phone, phone format, then the code, where checkVerifyCode returns
     * a non-empty message on failure. The first failure shows a toast and returns before any
     * request is made.
     */
    private void next() {
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }

        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }

        String code = codeEt.getText().toString();
        String errorMsg = ValidateUtils.checkVerifyCode(code);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(errorMsg);
            return;
        }

        // Back can cancel the loading dialog, which also cancels the bind request in flight;
        // otherwise bindCallback dismisses it when any result arrives.
        Dialog dialog = DialogManager2.getInstance().showMessageDialog(mContext, "加载中...");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (bindRequest != null) {
                    bindRequest.cancelTask();
                }
            }
        });

        // Cancels any earlier bind still running, so the field always points at the only live
        // request. For example, two quick confirm taps leave just the second request running.
        if (bindRequest != null) {
            bindRequest.cancelTask();
        }
        bindRequest = new BindPhoneRequest(mContext);
        bindRequest.bindPhoneAccount(phone, code, userInfo.getUserName(), bindCallback);
    }

    /**
     * Uses the same two phone checks as next but never reads the code field; the countdown starts
     * before sending, and codeCallback stops it again if sending fails.
     */
    private void requestCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }

        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }

        getCodeTv.starRun();

        // Replaces any earlier code request. This request type is stopped with cancel, while the
        // bind request uses cancelTask.
        if (codeRequest != null) {
            codeRequest.cancel();
        }
        codeRequest = new SmsCodeRequest(mContext);
        codeRequest.sendCode(phone, userInfo.getUserName(), isBindRequired, codeCallback);
    }

    @Override
    public void initDialog() {
        initView();
        initListener();
        initCallBack();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_bind_phone");
    }

    /**
     * Dispatches by comparing the clicked id with the three views wired in initListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == cancelTv.getId()) {
            DialogManager2.getInstance().dismissBindPhoneDialog();
            if (resultCallback != null) {
                resultCallback.onActionResult(2, null);
            }
        } else if (id == getCodeTv.getId()) {
            requestCode(phoneEt.getText().toString());
        } else if (id == confirmTv.getId()) {
            next();
        }
    }

    /**
     * Stops both outstanding requests whenever the dialog leaves the window, however it was
     * closed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (codeRequest != null) {
            codeRequest.cancel();
        }
        if (bindRequest != null) {
            bindRequest.cancelTask();
        }
    }
}
