/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * then submits the number with the code for checking. initDialog binds the widgets, then the click
 * and cancel listeners, then the two request callbacks, and all later work starts from onClick.
 * Getting a code starts the countdown button before the request, and the send callback stops it
 * when the result code is not 1. A successful check closes this dialog through DialogManager2 and
 * opens step three for one returned account, or step two for several, passing the entered code
 * along.
 */
package com.norlatro.layout.dialog.account;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.norlatro.layout.bean.UserName;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.request.SmsCodeRequest;
import com.norlatro.layout.request.VerifyCodeRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.TimeTextView;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ForgotPasswordStepOneDialog extends BaseNothingDialog implements View.OnClickListener {
    /**
     * Looked up by resource name in initView and null until initDialog runs, so listeners and
     * callbacks can only be set up after that.
     */
    private ImageView backButton;
    private EditText accountInput;
    private EditText codeInput;
    private TimeTextView getCodeButton;
    private TextView confirmButton;

    /**
     * Built once in initCallBack and reused for every request; the verify callback reads codeInput
     * when it fires, not the code that was submitted.
     */
    private ActionCallBack sendCodeCallBack;
    private ActionCallBack verifyCallBack;

    /**
     * Each field holds only the latest request; a new click cancels the previous one before
     * replacing it.
     */
    private VerifyCodeRequest verifyRequest;
    private SmsCodeRequest sendCodeRequest;

    public ForgotPasswordStepOneDialog(Context context) {
        super(context);
        // Boolean.FALSE unboxes to false, so the print never runs and the block only refers to
        // AntilazyLoad; the same block recurs in each anonymous class in these files.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        setCancelable(true);
    }

    private void initListener() {
        // Cancelling is allowed by setCancelable(true) and takes the same path as the back button:
        // close through the manager, then return to login.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager2.getInstance().dismissForgotPasswordStepOneDialog();
                SessionHolder.backToLogin(mContext);
            }
        });

        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initView() {
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_iv_back");
        accountInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_et_account");
        codeInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_et_code");
        getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_tv_get_code");
        confirmButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_forgot_tv_confirm");

        ValidateUtils.setNoSpaceFilter(accountInput);
        ValidateUtils.setNoSpaceFilter(codeInput);
    }

    private void initCallBack() {
        sendCodeCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int resultCode, Object object) {
                // Any code other than 1 counts as failure and resets the countdown so the user can
                // ask again; on 1 the countdown keeps running.
                if (resultCode != 1) {
                    getCodeButton.stopRun();
                }
            }
        };
        verifyCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @SuppressWarnings("unchecked")
			@Override
            public void onActionResult(int resultCode, Object object) {
            	// The loading dialog opened in next is closed for every result; a failure leaves
            	// this dialog open with no further message from here.
            	DialogManager2.getInstance().dismissMessageDialog();
            	if (resultCode == 1) {
					// On success the result object is cast to a list of account names; a null or
					// empty list does nothing more.
					ArrayList<String> accountList = (ArrayList<String>) object;
					if (accountList != null && accountList.size() > 0) {
						DialogManager2.getInstance().dismissForgotPasswordStepOneDialog();
						
						// Example: ["a"] goes straight to step three with "a" and the entered
						// code; ["a", "b"] becomes two UserName entries marked "0", and the first
						// is switched to "1" so step two opens with one account preselected.
						if (accountList.size() == 1) {
							DialogManager2.getInstance().showForgotPasswordStepThreeDialog(mContext, accountList.get(0), codeInput.getText().toString());
						} else {
			                ArrayList<UserName> tmpList = new ArrayList<UserName>();
			                for (String tmpAccount : accountList) {
			                	tmpList.add(new UserName(tmpAccount, "0"));
			                }
			                tmpList.get(0).setIsSelect("1");
			                DialogManager2.getInstance().showForgotPasswordStepTwoDialog(mContext, tmpList, codeInput.getText().toString());
						}
					}
            	}
            }
        };
	}

    private void next() {
    	// Hiding the keyboard is best effort. It uses this context's window when the context is an
    	// Activity, and the SDK login activity otherwise. Any exception is swallowed, so
    	// validation still runs.
    	try {
			if (mContext instanceof Activity) {
				KeyboardUtils.hideKeyboard(mContext, ((Activity)mContext).getWindow().getDecorView());
			} else if (MixSDK.getLoginActivity() != null) {
				KeyboardUtils.hideKeyboard(mContext, MixSDK.getLoginActivity().getWindow().getDecorView());
			}
		} catch (Exception e) {}
        String account = accountInput.getText().toString();
        // Checks stop at the first failure and show a toast: empty number, invalid number, then
        // whatever message checkVerifyCode returns. An empty message means the code passed.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(account)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString();
        String verifyError = ValidateUtils.checkVerifyCode(code);
        if (!TextUtils.isEmpty(verifyError)) {
            ToastUtils.show(verifyError);
            return;
        }

        // The loading dialog shown here is closed in verifyCallBack.
        DialogManager2.getInstance().showMessageDialog(mContext, "加载中...");
        if (verifyRequest != null) {
        	verifyRequest.cancel();
        }
        verifyRequest = new VerifyCodeRequest(mContext);
        verifyRequest.verifyCode(account, code, verifyCallBack);
    }

    private void requestCode(String account) {
    	try {
			if (mContext instanceof Activity) {
				KeyboardUtils.hideKeyboard(mContext, ((Activity)mContext).getWindow().getDecorView());
			} else if (MixSDK.getLoginActivity() != null) {
				KeyboardUtils.hideKeyboard(mContext, MixSDK.getLoginActivity().getWindow().getDecorView());
			}
		} catch (Exception e) {}
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(account)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        // The countdown starts before sending; sendCodeCallBack stops it again if the send fails.
        getCodeButton.starRun();
        if (sendCodeRequest != null) {
        	sendCodeRequest.cancel();
        }
        sendCodeRequest = new SmsCodeRequest(mContext);
        sendCodeRequest.sendCode(account, false, sendCodeCallBack);
    }

    @Override
    public void initDialog() {
        // The order matters: initView fills the widget fields that initListener attaches listeners
        // to and that the callbacks later read.
        initView();
        initListener();
        initCallBack();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_forgot_passwd_step_one");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are matched by view id, so the three widgets need distinct ids in the layout.
        if (id == backButton.getId()) {
            DialogManager2.getInstance().dismissForgotPasswordStepOneDialog();
			SessionHolder.backToLogin(mContext);
        } else if (id == getCodeButton.getId()) {
            requestCode(accountInput.getText().toString());
        } else if (id == confirmButton.getId()) {
            next();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Only the send-code request is cancelled here.
    	if (sendCodeRequest != null) {
    		sendCodeRequest.cancel();
    	}
    }
}
