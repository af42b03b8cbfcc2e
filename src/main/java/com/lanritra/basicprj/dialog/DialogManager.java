/*
 * A lazily created singleton that keeps at most one dialog of each of four kinds. Each show method
 * closes the previous dialog of its kind first, so only the latest one stays referenced. The
 * action, loading and notice dialogs are cleared by their own dismiss methods. The exit dialog's
 * field is nulled only through onDialogClosed.
 */
package com.lanritra.basicprj.dialog;

import android.app.Activity;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;

/**
 * Shows this layer's dialogs, one of each kind at a time: a new one replaces the one showing.
 */
public class DialogManager {
    private static DialogManager instance;

    private ActionDialog actionDialog;
    private LoadingDialog loadingDialog;
    private ExitDialog exitDialog;
    private NoticeDialog noticeDialog;

    /**
     * Synchronized so that two threads calling it for the first time at once don't each create an
     * instance.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * A yes (1) / no (3) question.
     */
    public void showDialog(Activity activity, String msg, ActionCallBack callBack) {
        dismissDialog();
        actionDialog = new ActionDialog(activity);
        // the content view exists only once the dialog is shown
        actionDialog.show();
        actionDialog.setContent(msg);
        actionDialog.setCallback(callBack);
    }

    public void dismissDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }

    public void showLoading(Activity activity, String msg) {
        dismissLoading();
        loadingDialog = new LoadingDialog(activity);
        // Shown before the message is set, in the same order as showDialog.
        loadingDialog.show();
        loadingDialog.setMessage(msg);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showExitDialog(Activity activity, ExitCallBack callBack) {
        // Unlike the other kinds, the field is not nulled here: the next line replaces it, and
        // onDialogClosed nulls it once the dialog closes itself.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = new ExitDialog(activity, callBack);
        exitDialog.show();
    }

    /**
     * Called by the exit dialog once it has closed itself.
     */
    public void onDialogClosed() {
        exitDialog = null;
    }

    public void showNoticeDialog(Activity activity, NoticeBean noticeBean, ActionCallBack callBack) {
        // Closing the old notice first means a second notice replaces the first instead of
        // stacking on top of it.
        closeNoticeDialog();
        noticeDialog = new NoticeDialog(activity, noticeBean, callBack);
        noticeDialog.show();
    }

    public void closeNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }
}
