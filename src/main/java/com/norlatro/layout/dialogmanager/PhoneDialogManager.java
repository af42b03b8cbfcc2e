/*
 * Keeps at most one online-stat task and one online-time upload task behind a lazily created
 * singleton. Each upload call cancels and drops the previous task of its kind, then starts a new
 * one with the given context and arguments.
 */
package com.norlatro.layout.dialogmanager;

import android.content.Context;

import com.norlatro.layout.request.OnlineTimeStatTask;
import com.norlatro.layout.request.OnlineTimeUploadTask;

public class PhoneDialogManager {
    private static PhoneDialogManager instance;
    /**
     * Package-private, so other classes in this package can read or replace these tasks.
     */
    OnlineTimeUploadTask onlineTimeUploadTask;
    OnlineTimeStatTask onlineTimeStatTask;
    private PhoneDialogManager() {
    }

    public static PhoneDialogManager getInstance() {
        if (instance == null) {
            instance = new PhoneDialogManager();
        }
        return instance;
    }
//显示账号绑定弹窗
    public void uploadOnlineStat(Context context, String SMS, String text) {
        // The earlier task has cancelTask called before its reference is replaced.
        if (onlineTimeStatTask != null) {
            onlineTimeStatTask.cancelTask();;
            onlineTimeStatTask = null;
        }
        onlineTimeStatTask = new OnlineTimeStatTask(context);
        onlineTimeStatTask.uploadOnlineStat(SMS,text);
    }
    //显示手机绑定弹窗
    public void uploadOnlineTime(Context context, String SMS) {
        // The time upload is tracked apart from the stat upload, so starting one never cancels the
        // other.
        if (onlineTimeUploadTask != null) {
            onlineTimeUploadTask.cancelTask();;
            onlineTimeUploadTask = null;
        }
        onlineTimeUploadTask = new OnlineTimeUploadTask(context);
        onlineTimeUploadTask.uploadOnlineTime(SMS);
    }

}
