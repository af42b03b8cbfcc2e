/*
 * Shows one dialog that collects a real name, ID card number, phone number and SMS code, and
 * submits them together for real-name verification. initDialog finds the widgets by resource name
 * and then sets the close, confirm and get-code click handlers. The get-code click runs
 * sendSmsCode, which starts the countdown view and sends an SMS request. Confirm runs
 * submitRealName, which checks all four fields in order, shows a loading dialog and starts a
 * RealNameVerifyTask. The task's result code decides whether the float-window receiver is
 * registered or unregistered, whether DialogManager2 dismisses the dialog, and which code the
 * caller's callback gets. Both pending requests are cancelled when the dialog is detached from the
 * window.
 */
package com.norlatro.layout.dialog.afterlogin;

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
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.request.RealNameVerifyTask;
import com.norlatro.layout.request.SmsCodeRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.TimeTextView;

//绑定手机号和实名认证在同一个弹窗中
public class BindPhoneRealNameDialog extends BaseNothingDialog{
     /**
      * Caller-supplied mode that only isLogin reads; values 1 and 2 make the dialog treat the user
      * as not logged in.
      */
     public int type;
     /**
      * Passed to both the SMS request and the verification task along with the form fields.
      */
     public String userName;
     /**
      * Receives the outcome for the caller: 1 on success, or on a code-5 result while not logged
      * in; 3 when the user closes the dialog or a result backs out; 12 for the code-2 "4" result.
      */
     public ActionCallBack callBack;
     /**
      * Current verification request; it is replaced on each submit and cancelled on a resubmit,
      * when the loading dialog is cancelled, and on detach.
      */
     RealNameVerifyTask realNameVerifier;

     public ImageView closeView;
    public EditText nameEdit;
    public EditText idCardEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TimeTextView getCodeView;
     public TextView tipView;
     public TextView confirmView;
     /**
      * Only the newest SMS request is held here, so an older one is cancelled before it is
      * replaced; onDetachedFromWindow can only reach this one.
      */
     private SmsCodeRequest phoneCodeSender;
    /**
     * The latest SMS result listener; any result other than 1 stops the countdown so the code can
     * be requested again.
     */
    private ActionCallBack codeCallBack;

     public BindPhoneRealNameDialog(Context context, int type, String userName, ActionCallBack callBack) {
        super(context);
        this.type = type;
        this.userName = userName;
        this.callBack = callBack;
    }


    /**
     * Checks the form top to bottom and returns with a toast at the first failure. The request
     * starts only when name and ID are non-blank, the phone is non-empty and passes isPhoneNumber,
     * and checkVerifyCode gives back an empty message for the SMS code.
     */
    private void submitRealName(){
        // Hides the soft keyboard for whichever of the two text fields has focus; any exception is
        // swallowed so keyboard handling cannot stop the submit.
        try {
            if(idCardEdit.isFocused()){
                KeyboardUtils.hideKeyboard(mContext,idCardEdit);
            }else if(nameEdit.isFocused()){
                KeyboardUtils.hideKeyboard(mContext,nameEdit);
            }
        }catch (Exception e){}


        String name = nameEdit.getText().toString();
        if(!ValidateUtils.isNotBlankText(name)){
            ToastUtils.show("(MixSDK)请输入真实姓名");
            return;
        }

        String idCard = idCardEdit.getText().toString();
        if(!ValidateUtils.isNotBlankText(idCard)){
            ToastUtils.show("(MixSDK)请输入成人身份证号");
            return;
        }

        String phone = phoneEdit.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }

        String smsCode = codeEdit.getText().toString();
        // checkVerifyCode returns error text rather than a boolean: an empty result means the code
        // is acceptable, and anything else is shown to the user unchanged.
        String s = ValidateUtils.checkVerifyCode(smsCode);
        if(!TextUtils.isEmpty(s)){
            ToastUtils.show(s);
            return;
        }

        // The loading dialog's cancel listener aborts and clears the running task, so backing out
        // of the spinner stops the request.
        DialogManager2.getInstance().showMessageDialog(mContext,"加载中...").setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                realNameVerifier.cancelTask();
                realNameVerifier = null;
            }
        });

        // A task left over from an earlier tap is cancelled first, so only the newest verification
        // is left running.
        if(realNameVerifier != null){
            realNameVerifier.cancelTask();
            realNameVerifier = null;
        }
        realNameVerifier = new RealNameVerifyTask(mContext);
        realNameVerifier.verifyRealName(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object resultData) {
                // The spinner is closed before the switch, so it is cleared for every result code,
                // including codes no case handles.
                DialogManager2.getInstance().dismissMessageDialog();
                switch (resultCode){
                    case 1:
                        // The float-window receiver is registered only if the user counts as
                        // logged in for this type, the session is certificated and no receiver is
                        // registered yet, so repeated successes never register it twice.
                        if(isLogin() && !FloatWindowHelper.hasRegisterReceiver() && SessionHolder.isCertificated()){
                            FloatWindowHelper.registerReceiver(MixSDK.getContext());
                        }
                        DialogManager2.getInstance().dismissBindPhoneRealNameDialog();
                        callBack.onActionResult(1,null);
                        break;
                    // Code 5 also dismisses the separate real-name dialog. When logged in, it
                    // drops the receiver and reports 3; otherwise it reports 1.
                    case 5:
                        DialogManager2.getInstance().dismissRealNameDialog();
                        if(isLogin()){
                            if(FloatWindowHelper.hasRegisterReceiver()){
                                FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
                            }
                            DialogManager2.getInstance().dismissBindPhoneRealNameDialog();
                            callBack.onActionResult(3,null);
                        }else {
                            DialogManager2.getInstance().dismissBindPhoneRealNameDialog();
                            callBack.onActionResult(1,null);
                        }
                        break;
                    // Code 2 carries a string sub-status. "1" only drops the receiver and keeps
                    // the dialog open. "2" drops it, closes the dialog and reports 3. "3" drops it
                    // and closes the dialog without notifying the caller. "4" reports 12 without
                    // closing. Null or any other value does nothing.
                    case 2:
                        if(resultData != null && "1".equals(resultData)){
                            unregisterLoginReceiver();
                        }else if(resultData != null && "2".equals(resultData)){
                            unregisterLoginReceiver();
                            DialogManager2.getInstance().dismissBindPhoneRealNameDialog();
                            callBack.onActionResult(3,null);
                        }else if(resultData != null && "3".equals(resultData)){
                            unregisterLoginReceiver();
                            DialogManager2.getInstance().dismissBindPhoneRealNameDialog();
                        }else if(resultData != null && "4".equals(resultData)){
                            callBack.onActionResult(12,null);
                        }
                        break;
                }
            }
        },name,idCard,phone, smsCode,userName);
    }

    /**
     * Unregisters the float-window receiver only when the user counts as logged in for this
     * dialog's type and a receiver is registered.
     */
    private void unregisterLoginReceiver(){
        if(isLogin() && FloatWindowHelper.hasRegisterReceiver()){
            FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
        }
    }

    /**
     * Close dismisses the dialog and then reports 3; confirm and get-code read the field text at
     * the moment of the click.
     */
    private void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogManager2.getInstance().dismissBindPhoneRealNameDialog();
                callBack.onActionResult(3,null);
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                submitRealName();
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    sendSmsCode(phoneEdit.getText().toString());
            }
        });
    }



    /**
     * Every widget is looked up by name in mContentView, so the layout must already be inflated;
     * all four inputs get the no-space filter.
     */
    private void initView() {
        closeView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_iv_close");
        nameEdit = (EditText)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_name");
        idCardEdit = (EditText)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_idcard");
        phoneEdit = (EditText)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_account");
        codeEdit = (EditText)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_et_code");
        getCodeView = (TimeTextView)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_tv_get_code");
        tipView = (TextView)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_realname_and_bindphone_tv_tip");
        confirmView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_tv_confirm");


        ValidateUtils.setNoSpaceFilter(phoneEdit);
        ValidateUtils.setNoSpaceFilter(codeEdit);
        ValidateUtils.setNoSpaceFilter(nameEdit);
        ValidateUtils.setNoSpaceFilter(idCardEdit);
    }

    // Types 1 and 2 never count as logged in
    private boolean isLogin(){
        boolean temp = false;
        // For any other type, the result is MixSDK's global login state.
        if(type != 1 && type != 2){
            temp = MixSDK.isLogin();
        }
        return temp;
    }

    /**
     * Checks the phone the same way submitRealName does, then starts the countdown before the
     * request is sent.
     */
    private void sendSmsCode(String phone){
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        getCodeView.starRun();
        if(phoneCodeSender != null){
            phoneCodeSender.cancel();
        }
        phoneCodeSender = new SmsCodeRequest(mContext);
        codeCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object resultData) {
                if(resultCode != 1){
                    getCodeView.stopRun();
                }
            }
        };
        phoneCodeSender.sendCode(phone,userName,false,codeCallBack);
    }

    @Override
    public void initDialog() {
        // initView must run first, because initListener attaches handlers to the views it finds.
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        // Loaded by resource name through ReflectResource; the widget names used in initView must
        // exist in this layout.
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_real_name_and_bind_phone");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending SMS and verification requests when the dialog leaves the window; the
        // fields keep their references.
        if(phoneCodeSender != null){
            phoneCodeSender.cancel();
        }
        if(realNameVerifier != null){
            realNameVerifier.cancelTask();
        }
    }
}
