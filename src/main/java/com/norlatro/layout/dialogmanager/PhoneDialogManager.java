package com.norlatro.layout.dialogmanager;

import android.content.Context;

import com.norlatro.layout.request.OnlineTimeStatTask;
import com.norlatro.layout.request.OnlineTimeUploadTask;

public class PhoneDialogManager {
    private static PhoneDialogManager instance;
    OnlineTimeUploadTask phoneBindDialog;
    OnlineTimeStatTask accountBindDialog;
    private PhoneDialogManager() {
    }

    public static PhoneDialogManager getInstance() {
        if (instance == null) {
            instance = new PhoneDialogManager();
        }
        return instance;
    }
//显示账号绑定弹窗
    public void showAccountBindDialog(Context context, String SMS, String text) {
        // Cancels and drops the previous task before creating a new one, so only the latest
        // request stays tracked.
        if (accountBindDialog != null) {
            accountBindDialog.cancelTask();;
            accountBindDialog = null;
        }
        accountBindDialog = new OnlineTimeStatTask(context);
        accountBindDialog.uploadOnlineStat(SMS,text);
    }
    //显示手机绑定弹窗
    public void showPhoneBindDialog(Context context, String SMS) {
        if (phoneBindDialog != null) {
            phoneBindDialog.cancelTask();;
            phoneBindDialog = null;
        }
        // The field name and the task type differ; the behaviour comes from
        // OnlineTimeUploadTask.uploadOnlineTime.
        phoneBindDialog = new OnlineTimeUploadTask(context);
        phoneBindDialog.uploadOnlineTime(SMS);
    }

}
