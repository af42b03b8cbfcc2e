/*
 * Shows a dialog that collects a real name and ID card number and submits them through
 * RealNameSimpleVerifyTask. initDialog finds the widgets, sets the tip text, and shows the close
 * icon only when the dialog is cancelable. It then sets handlers for close, confirm and the
 * dialog's own cancel; each of them goes through DialogManager2 and the caller's callback.
 * submitRealName checks that both fields are non-blank and shows a loading dialog. It then maps
 * the task's result code to registering or unregistering the float-window receiver, dismissing the
 * dialog and notifying the caller.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.request.RealNameSimpleVerifyTask;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;

public class RealNameDialog extends BaseNothingDialog{
   /**
    * Read only by initView's tip branch and by isLogin, where 1, 2, 5 and 6 make the user count as
    * not logged in.
    */
   public int type;
    public String userName;
    public ActionCallBack callBack;
    /**
     * Current verification request, cancelled when a new submit starts or when the loading dialog
     * is cancelled.
     */
    RealNameSimpleVerifyTask realNameVerifier;
    /**
     * Controls both setCancelable, which decides whether back-key cancelling works, and whether
     * the close icon is visible.
     */
    public boolean cancelable;

     public ImageView closeView;
    public EditText nameEdit;
    public EditText idCardEdit;
     public TextView tipView;
     public TextView confirmView;

     public RealNameDialog(Context context, boolean cancelable, int type, String userName, ActionCallBack callBack) {
        super(context);
        this.cancelable = cancelable;
         this.type = type;
        this.userName = userName;
        this.callBack = callBack;
        setCancelable(cancelable);
    }

    /**
     * Returns with a toast if the name or ID is blank. Otherwise it hides the keyboard, shows the
     * loading dialog and starts a fresh verification, cancelling any earlier one.
     */
    private void submitRealName(){
        // Keyboard hiding is best-effort; any exception is swallowed so the checks still run.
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

        // Cancelling the spinner aborts the running task and clears it.
        DialogManager2.getInstance().showMessageDialog(mContext,"加载中...").setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                realNameVerifier.cancelTask();
                realNameVerifier = null;
            }
        });

        if(realNameVerifier != null){
            realNameVerifier.cancelTask();
            realNameVerifier = null;
        }
        realNameVerifier = new RealNameSimpleVerifyTask(mContext);
        realNameVerifier.verifyRealNameSimple(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object resultData) {
                // The spinner is dismissed first, for every result code.
                DialogManager2.getInstance().dismissMessageDialog();
                switch (resultCode){
                    case 1:
                        // Registers the receiver only for a logged-in type with a certificated
                        // session and no receiver registered yet, so it is never registered twice.
                        if(isLogin() && !FloatWindowHelper.hasRegisterReceiver() && SessionHolder.isCertificated()){
                            FloatWindowHelper.registerReceiver(MixSDK.getContext());
                        }
                        DialogManager2.getInstance().dismissRealNameDialog();
                        callBack.onActionResult(1,null);
                        break;
                    // For code 5 the dialog is closed. The caller gets 3, after the receiver is
                    // dropped, when the user counts as logged in, and 1 when not.
                    case 5:
                        DialogManager2.getInstance().dismissRealNameDialog();
                        if(isLogin()){
                            if(FloatWindowHelper.hasRegisterReceiver()){
                                FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
                            }
                            //关闭实名窗口
                            DialogManager2.getInstance().dismissRealNameDialog();
                            callBack.onActionResult(3,null);
                        }else {
                            DialogManager2.getInstance().dismissRealNameDialog();
                            callBack.onActionResult(1,null);
                        }
                        break;
                    // For code 2, "1" and a RealNameVerifiedInfo object only drop the receiver and
                    // keep the dialog open. "2" also closes it and reports 3. Null or other data
                    // is ignored.
                    case 2:
                        if(resultData != null && "1".equals(resultData)){
                            unregisterLoginReceiver();
                        }else if(resultData != null && "2".equals(resultData)){
                            unregisterLoginReceiver();
                            DialogManager2.getInstance().dismissRealNameDialog();
                            callBack.onActionResult(3,null);
                        }else if(resultData != null && resultData instanceof RealNameVerifiedInfo){
                            unregisterLoginReceiver();
                        }
                        break;
                }
            }
        },name,idCard,userName);
    }

    /**
     * Drops the float-window receiver only for a logged-in type that has one registered.
     */
    private void unregisterLoginReceiver(){
        if(isLogin() && FloatWindowHelper.hasRegisterReceiver()){
            FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
        }
    }

    /**
     * Close and cancel both dismiss through DialogManager2 and report 3, so the caller gets the
     * same code either way.
     */
    private void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogManager2.getInstance().dismissRealNameDialog();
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
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager2.getInstance().dismissRealNameDialog();
                callBack.onActionResult(3,null);
            }
        });
    }



    /**
     * Widgets are found by name in the inflated layout; when the dialog is not cancelable the
     * close icon is hidden, which leaves confirm as the only way out.
     */
    private void initView() {
        closeView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_real_name_iv_close");
        nameEdit = (EditText)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_et_name");
        idCardEdit = (EditText)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_et_idcard");
        confirmView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_real_name_tv_confirm");
        tipView = (TextView)ReflectResource.getInstance(mContext).getWidgetView(mContentView,"mixsdk_real_name_tv_tip");

        ValidateUtils.setNoSpaceFilter(nameEdit);
        ValidateUtils.setNoSpaceFilter(idCardEdit);


        if(type != 5){
        }
        //提示
        if(type == 5){
            tipView.setText("根据相关规定，网络游戏用户需要进行实名认证，为保障你能顺畅享受游戏，请先进行实名认证！");
        }else {
            tipView.setText("根据相关规定，网络游戏用户需要进行实名认证，为保障你能顺畅享受游戏，请先进行实名认证！");
        }
        closeView.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    // Types 1, 2, 5 and 6 never count as logged in
    private boolean isLogin(){
        boolean temp = false;
        // For any other type, the result is MixSDK's global login state.
        if(type != 1 && type != 2 && type != 5 && type != 6){
            temp = MixSDK.isLogin();
        }
        return temp;
    }

    @Override
    public void initDialog() {
        initView();
        initListener();
    }

    @Override
    public View getContentView() {
        // Loaded by resource name; the widget names in initView must exist in this layout.
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_real_name");
    }
}
