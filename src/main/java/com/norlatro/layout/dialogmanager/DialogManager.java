/*
 * Holds at most one live instance of each of six dialog or request kinds behind a lazily created
 * singleton. Every show method first dismisses the existing instance of its kind, then builds a
 * new one from the given Context and shows it with the caller's callback. Every dismiss method
 * calls cancelTask and clears the field, and cancelAll runs all six dismiss steps. The fields are
 * the only shared state, so a show call always replaces what an earlier call of the same kind left
 * behind.
 */
package com.norlatro.layout.dialogmanager;

import android.content.Context;

import com.norlatro.layout.request.FeedbackDialog;
import com.norlatro.layout.request.FloatInfoTask;
import com.norlatro.layout.request.LoadingDialog;
import com.norlatro.layout.request.UpdateDialog;
import com.norlatro.layout.request.input.InputDialog;
import com.norlatro.layout.request.agreement.AgreementDialog;
import com.norlatro.layout.callback.function.ActionCallBack;

/**
 * 弹窗管理类
 */

public class DialogManager {

    /**
     * Each field is null until its show method runs and null again after its dismiss method, so a
     * non-null value means an instance was created and not yet dismissed.
     */
    private FloatInfoTask floatInfoTask;
    private UpdateDialog updateDialog;
    private AgreementDialog agreementDialog;
    private FeedbackDialog feedbackDialog;
    private InputDialog inputDialog;
    private LoadingDialog loadingDialog;
    private static DialogManager instance;
    /**
     * The private constructor leaves getInstance as the only way to obtain the manager.
     */
    private DialogManager(){}

    /**
     * 单例模式：懒汉式
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * 显示加载等待提示框
     */
    public void showLoadingDialog(Context context) {
        if (loadingDialog != null) {
            // Dismissing first calls cancelTask on the old dialog before its reference is
            // overwritten.
            dismissLoadingDialog();
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.showLoading(null);
    }

    /**
     * 获取并显示悬浮窗（气泡）消息
     */
    public void requestFloatInfo(Context context, ActionCallBack loginCallBack) {
        if (floatInfoTask != null) {
            cancelFloatInfo();
        }
        floatInfoTask = new FloatInfoTask(context);
        // The callback is handed straight to the task; this manager never inspects the result.
        floatInfoTask.requestFloatInfo(loginCallBack);
    }

    /**
     * 显示输入弹窗
     */
    public void showInputDialog(Context context, ActionCallBack actionCallBack, String title, String buttonTitle) {
        // Both input methods share the inputDialog field, so calling either one replaces a dialog
        // opened by the other.
        if (inputDialog != null) {
            dismissInputDialog();
        }
        inputDialog = new InputDialog(context);
        inputDialog.showInput(title,buttonTitle,actionCallBack);
    }

    /**
     * 显示带输入提示文本的输入弹窗
     */
    public void showInputDialogWithHint(Context context, ActionCallBack actionCallBack, String title, String buttonTitle) {
        if (inputDialog != null) {
            dismissInputDialog();
        }
        inputDialog = new InputDialog(context);
        inputDialog.showInputWithHint(title,buttonTitle,actionCallBack);
    }

    /**
     * 关闭悬浮窗（气泡）
     */
    public void cancelFloatInfo() {
        if (floatInfoTask != null) {
            floatInfoTask.cancelTask();
        }
        // The field is cleared even when it is already null, so calling dismiss twice is harmless.
        floatInfoTask = null;
    }

    /**
     * 关闭更新弹窗
     */
    public void dismissUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.cancelTask();
        }
        // As in every dismiss method here, cancelTask runs before the reference is dropped, so no
        // later call can reach the cancelled instance.
        updateDialog = null;
    }

    /**
     * 关闭用户协议弹窗
     */
    public void dismissAgreementDialog() {
        if (agreementDialog != null) {
            agreementDialog.cancelTask();
        }
        agreementDialog = null;
    }

    /**
     * 关闭反馈弹窗
     */
    public void dismissFeedbackDialog() {
        if (feedbackDialog != null) {
            feedbackDialog.cancelTask();
        }
        feedbackDialog = null;
    }

    /**
     * 关闭输入弹窗
     */
    public void dismissInputDialog() {
        if (inputDialog != null) {
            inputDialog.cancelTask();
        }
        inputDialog = null;
    }

    /**
     * 关闭加载等待提示框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancelTask();
        }
        loadingDialog = null;
    }

    /**
     * 显示用户协议弹窗
     */
    public void showAgreementDialog(Context context, ActionCallBack actionCallBack) {
        if (agreementDialog != null) {
            dismissAgreementDialog();
        }
        agreementDialog = new AgreementDialog(context);
        agreementDialog.showAgreement(actionCallBack);
    }

    /**
     * 关闭全部弹窗
     */
    public void cancelAll() {
        // Each dismiss step checks for null itself, so cancelAll can run when nothing is showing.
        cancelFloatInfo();
        dismissUpdateDialog();
        dismissAgreementDialog();
        dismissFeedbackDialog();
        dismissInputDialog();
        dismissLoadingDialog();
    }

    /**
     * 显示反馈弹窗
     */
    public void showFeedbackDialog(Context context, ActionCallBack actionCallBack) {
        if (feedbackDialog != null) {
            dismissFeedbackDialog();
        }
        feedbackDialog = new FeedbackDialog(context);
        feedbackDialog.showFeedback(actionCallBack);
    }

    /**
     * 显示更新弹窗
     */
    public void showUpdateDialog(Context context,ActionCallBack actionCallBack) {
        if (updateDialog != null) {
            dismissUpdateDialog();
        }
        updateDialog = new UpdateDialog(context);
        updateDialog.showUpdate(actionCallBack);
    }
}
