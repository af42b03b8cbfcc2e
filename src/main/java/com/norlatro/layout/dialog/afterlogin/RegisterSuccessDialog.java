/*
 * Shows the account and password of a newly registered account in a non-cancelable dialog with
 * save and close buttons. Save takes a screenshot of the dialog content through
 * GlobalScreenshotFloatView and closes the dialog a second after reporting the result. When both
 * the device and the app's target SDK are at least Android M, it first asks for permission to
 * write external storage. Close dismisses the dialog at once through DialogManager2.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.floatview.GlobalScreenshotFloatView;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.PermissionUtils;

public class RegisterSuccessDialog extends BaseNothingDialog implements View.OnClickListener {


    private TextView saveView;
    private TextView closeView;
    private String account;
    private String password;

    public RegisterSuccessDialog(Context context, String account, String password) {
        super(context);
        // Not cancelable, so the dialog closes only through the close button or after a screenshot
        // attempt.
        setCancelable(false);
        this.account = account;
        this.password = password;
    }

    private void initListener() {
        saveView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Fills the account and password labels with prefixed text from the values stored by the
     * constructor, which must be set before initDialog runs.
     */
    private void initView() {
        saveView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_save");
        closeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_close");
        TextView accountView = (TextView)ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_account");
        TextView passwordView = (TextView)ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_passwd");
        accountView.setText(String.format("账号：%s",account));
        passwordView.setText(String.format("密码：%s",password));
    }


    @Override
    public void initDialog() {
        initView();
        initListener();
    }

    /**
     * Captures mContentView and shows a success or failure toast. In both cases it posts the
     * dismissal on the content view with a 1000 ms delay, so the dialog stays up while the toast
     * appears.
     */
    public void saveScreenshot(){
        GlobalScreenshotFloatView floatView = new GlobalScreenshotFloatView(mContext);
        floatView.takeScreenshot(mContentView, new GlobalScreenshotFloatView.OverListener() {
            @Override
            public void onOver(boolean isSuccess) {
                if (isSuccess) {
                    ToastUtils.show("(MixSDK)已保存至相册");
                } else {
                    ToastUtils.show("(MixSDK)保存失败");
                }
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager2.getInstance().dismissRegisterSuccessDialog();
                    }
                },1000);
            }
        }, false, false);
    }


    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_register_success");
    }

    @Override
    public void onClick(View v) {
        // The dialog itself is the listener for both buttons, so the clicked view's id picks the
        // action.
        int vId = v.getId();
        if(vId == saveView.getId()){
            // Permission is requested only when both the OS and the app's target SDK are at least
            // M; otherwise the screenshot is taken directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M){
                // The permission request needs an Activity: the dialog's context if it is one,
                // otherwise the SDK's login activity. With neither, the tap does nothing.
                Activity activity = null;
                if(mContext instanceof Activity){
                    activity = (Activity) mContext;
                }
                if(activity == null && MixSDK.getLoginActivity() != null){
                    activity = MixSDK.getLoginActivity();
                }
                if(activity == null){
                    return;
                }
                PermissionUtils.requestPermissions(activity, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object resultData) {
                        // Result code 1 counts as granted; any other code leaves the dialog open
                        // without saving.
                        if(1 == resultCode){
                            saveScreenshot();
                        }
                    }
                });
            }else{
                saveScreenshot();
            }
        }else if(vId == closeView.getId()){
            DialogManager2.getInstance().dismissRegisterSuccessDialog();
        }
    }


}
