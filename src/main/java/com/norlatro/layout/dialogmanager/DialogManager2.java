/*
 * Keeps at most one live instance of each dialog kind in one shared object and lets callers show,
 * query and close them by kind. A per-kind field holds the current instance. Most show methods
 * replace it: they close and clear the old dialog, then build and show a new one. A few reuse it:
 * they build a dialog only when the field is empty, so later arguments are ignored until it is
 * cleared. Each dismiss method closes the held dialog and nulls the field, and most show methods
 * attach an onDismiss listener that calls the matching dismiss method, so a dialog closed by the
 * user frees its field. The query methods, dismissAllDialogs and isAnyDialogShowing read the same
 * fields, so their answers depend on which kinds clear themselves on close.
 */
package com.norlatro.layout.dialogmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.norlatro.layout.bean.HotUpdataResponse;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserName;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.dialog.account.AccountLoginDialog;
import com.norlatro.layout.dialog.account.ButtonDialog;
import com.norlatro.layout.dialog.account.ForgotPasswordStepOneDialog;
import com.norlatro.layout.dialog.account.ForgotPasswordStepThreeDialog;
import com.norlatro.layout.dialog.account.ForgotPasswordStepTwoDialog;
import com.norlatro.layout.dialog.account.HotUpdateDialog;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialog.account.OtherLoginDialog;
import com.norlatro.layout.dialog.account.PersonalInfoGuideDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialog.account.PrivacyDialog;
import com.norlatro.layout.dialog.account.UserAgreementDialog;
import com.norlatro.layout.dialog.account.UserPrivacyDialog;
import com.norlatro.layout.dialog.account.VaptchaDialog;
import com.norlatro.layout.dialog.afterlogin.BindPhoneDialog;
import com.norlatro.layout.dialog.afterlogin.BindPhoneRealNameDialog;
import com.norlatro.layout.dialog.afterlogin.ConfirmDialog;
import com.norlatro.layout.dialog.afterlogin.ExitDialog;
import com.norlatro.layout.dialog.afterlogin.GetPhotoDialog;
import com.norlatro.layout.dialog.afterlogin.LogoutDialog;
import com.norlatro.layout.dialog.afterlogin.MsgInputDialog;
import com.norlatro.layout.dialog.afterlogin.NoticeListDialog;
import com.norlatro.layout.dialog.afterlogin.OrderLoadingDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameCheckDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.norlatro.layout.dialog.afterlogin.RegisterSuccessDialog;
import com.norlatro.layout.dialog.afterlogin.SelectAddressDialog;
import com.norlatro.layout.dialog.afterlogin.SelectDateDialog;
import com.norlatro.layout.dialog.afterlogin.UnusedVoucherDialog;
import com.norlatro.layout.dialog.afterlogin.VoucherDialog;
import com.norlatro.layout.dialog.afterlogin.password.PasswordDialog;
import com.norlatro.layout.dialog.afterlogin.photo.CheckListDialog;
import com.norlatro.layout.dialog.afterlogin.photo.PhotoDialog;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialog.MessageDialog2;
import com.norlatro.layout.dialog2.OptionDialog;
import com.norlatro.layout.dialog.TitleMessageDialog;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

public class DialogManager2 {
    /**
     * Built on the first getInstance call and kept afterwards; every dialog field below lives on
     * this one object, so all callers share the same open dialogs.
     */
    private static DialogManager2 instance;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private DialogManager2() {
        // Reference to the hotfix loader's marker class; never runs
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Builds the instance the first time it is asked for and hands back that same object on every
     * later call.
     */
    public static DialogManager2 getInstance() {
        if (instance == null) {
            instance = new DialogManager2();
        }
        return instance;
    }

    /**
     * Closes and clears each dialog named below. Every dismiss method accepts an empty field, so
     * calling this with nothing open, or twice in a row, only re-nulls fields.
     */
    public void dismissAllDialogs() {
        dismissMessageDialog();
        dismissExitDialog();
        dismissOptionDialog();
        dismissHotUpdateDialog();
        dismissLoginDialog();
        dismissButtonDialog();
        dismissAccountLoginDialog();
        dismissPhoneLoginDialog();
        dismissVaptchaDialog();
        dismissForgotPasswordStepOneDialog();
        dismissForgotPasswordStepTwoDialog();
        dismissForgotPasswordStepThreeDialog();
        dismissUserAgreementDialog();
        dismissUserPrivacyDialog();
        dismissPrivacyDialog();
        dismissOtherLoginDialog();
        dismissRealNameDialog();
        dismissBindPhoneRealNameDialog();
        dismissRegisterSuccessDialog();
        dismissPasswordDialog();
        dismissPhotoDialog();
        dismissCheckListDialog();
        dismissBindPhoneDialog();
        dismissLogoutDialog();
        dismissSelectDateDialog();
        dismissSelectAddressDialog();
        dismissMsgInputDialog();
        dismissNoticeDialog();
        dismissVoucherDialog();
        dismissUnusedVoucherDialog();
        dismissExitPayDialog();
        dismissPayStatusDialog();
        dismissPaySuccessDialog();
        dismissRechargeResultDialog();
        dismissDeductRuleDialog();
        dismissConfirmDialog();
        dismissCopySuccessDialog();
        dismissDeductRuleDialog();
        dismissPayOrderDialog();
        dismissRealNameCheckDialog();
        dismissGetPhotoDialog();
        dismissLoginConflictDialog();
        dismissPersonalInfoGuideDialog();
    }

    /**
     * Reports true as soon as one of the listed dialogs is showing. Dialogs left off this list,
     * such as the notice, exit, option and hot-update dialogs, never make it return true.
     */
    public boolean isAnyDialogShowing() {
        // The checks stop at the first dialog found showing, so their order changes only how many
        // checks run, not the answer.
        if (isRealNameDialogShowing()) return true;
        if (isBindPhoneRealNameDialogShowing()) return true;
        if (isLoginDialogShowing()) return true;
        if (isOtherLoginDialogShowing()) return true;
        if (isButtonDialogShowing()) return true;
        if (isAccountLoginDialogShowing()) return true;
        if (isVaptchaDialogShowing()) return true;
        if (isPhoneLoginDialogShowing()) return true;
        if (isRegisterSuccessDialogShowing()) return true;
        if (isForgotPasswordStepOneDialogShowing()) return true;
        if (isForgotPasswordStepTwoDialogShowing()) return true;
        if (isForgotPasswordStepThreeDialogShowing()) return true;
        if (isBindPhoneDialogShowing()) return true;
        if (isPasswordDialogShowing()) return true;
        if (isPhotoDialogShowing()) return true;
        if (isCheckListDialogShowing()) return true;
        if (isLogoutDialogShowing()) return true;
        if (isSelectDateDialogShowing()) return true;
        if (isMsgInputDialogShowing()) return true;
        if (isUserAgreementDialogShowing()) return true;
        if (isUserPrivacyDialogShowing()) return true;
        if (isPrivacyDialogShowing()) return true;
        if (isSelectAddressDialogShowing()) return true;
        if (isVoucherDialogShowing()) return true;
        if (isUnusedVoucherDialogShowing()) return true;
        if (isExitPayDialogShowing()) return true;
        if (isPayStatusDialogShowing()) return true;
        if (isPaySuccessDialogShowing()) return true;
        if (isRechargeResultDialogShowing()) return true;
        if (isPayOrderDialogShowing()) return true;
        if (isRealNameCheckDialogShowing()) return true;
        if (isGetPhotoDialogShowing()) return true;
        if (isConfirmDialogShowing()) return true;
        return false;
    }


    /**
     * Holds the logout dialog shown last, or null once it has been closed through this class or
     * its listener.
     */
    private LogoutDialog logoutDialog;

    /**
     * An empty field counts as not showing. A stored dialog that was closed some other way also
     * reads false, because the answer comes from the dialog's own isShowing.
     */
    public boolean isLogoutDialogShowing() {
        return logoutDialog == null ? false : logoutDialog.isShowing();
    }

    /**
     * Dismisses first and nulls second, so when the onDismiss callback later fires, the field is
     * already null or holds a newer dialog, and the callback leaves it alone.
     */
    public void dismissLogoutDialog() {
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        logoutDialog = null;
    }

    /**
     * Replaces any open logout dialog. The old one is closed and cleared before a new one is built
     * on context, so this manager never holds two logout dialogs at once.
     */
    public void showLogoutDialog(Context context) {
        if (logoutDialog != null) {
            dismissLogoutDialog();
        }
        logoutDialog = new LogoutDialog(context);
        // When the user closes the dialog, this listener clears the field. Without it,
        // isLogoutDialogShowing would keep pointing at a dead dialog until the next show.
        logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops stale callbacks. Example: show A, then show B. The
                // second show closes A, and if A's onDismiss runs after the field already holds B,
                // the comparison fails and B stays.
                if (dialog == logoutDialog) {
                    dismissLogoutDialog();
                }
            }
        });
        // Shown only after the listener is attached, so even an immediate close clears the field.
        logoutDialog.show();
    }

    /**
     * Read by isAnyDialogShowing and closed by dismissAllDialogs through the two methods below.
     */
    private SelectDateDialog selectDateDialog;

    public boolean isSelectDateDialogShowing() {
        return selectDateDialog == null ? false : selectDateDialog.isShowing();
    }

    public void dismissSelectDateDialog() {
        if (selectDateDialog != null) {
            selectDateDialog.dismiss();
        }
        selectDateDialog = null;
    }

    /**
     * Holds the notice list dialog. There is no showing query for it, so callers that need the
     * instance keep the one showNoticeDialog returns.
     */
    private NoticeListDialog noticeDialog;

    public void dismissNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = null;
    }

    /**
     * Closes any previous notice dialog, builds a new one from noticeList and returns it, so the
     * caller can work with the live instance. noticeList goes straight to the dialog's
     * constructor.
     */
    public NoticeListDialog showNoticeDialog(Context context, ArrayList<NoticeInfo> noticeList) {
        if (noticeDialog != null) {
            dismissNoticeDialog();
        }
        noticeDialog = new NoticeListDialog(context, noticeList);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == noticeDialog) {
                    dismissNoticeDialog();
                }
            }
        });
        noticeDialog.show();
        return noticeDialog;
    }

    /**
     * Holds the text-input dialog opened by showMsgInputDialog.
     */
    private MsgInputDialog msgInputDialog;

    public boolean isMsgInputDialogShowing() {
        return msgInputDialog == null ? false : msgInputDialog.isShowing();
    }

    public void dismissMsgInputDialog() {
        if (msgInputDialog != null) {
            msgInputDialog.dismiss();
        }
        msgInputDialog = null;
    }

    /**
     * Passes title, hint, inputType, maxLength and the callback straight to the MsgInputDialog
     * constructor. How inputType and maxLength limit the entry is settled inside that dialog, not
     * here.
     */
    public MsgInputDialog showMsgInputDialog(Context context, String title, String hint, int inputType, int maxLength, MsgInputDialog.MsgCallBack msgCallBack) {
        if (msgInputDialog != null) {
            dismissMsgInputDialog();
        }
        msgInputDialog = new MsgInputDialog(context, title, hint, inputType, maxLength, msgCallBack);
        msgInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == msgInputDialog) {
                    dismissMsgInputDialog();
                }
            }
        });
        msgInputDialog.show();
        return msgInputDialog;
    }

    /**
     * Queried and closed here like the other slots.
     */
    private SelectAddressDialog selectAddressDialog;

    public boolean isSelectAddressDialogShowing() {
        return selectAddressDialog == null ? false : selectAddressDialog.isShowing();
    }

    public void dismissSelectAddressDialog() {
        if (selectAddressDialog != null) {
            selectAddressDialog.dismiss();
        }
        selectAddressDialog = null;
    }

    /**
     * This method is declared before its field. Like the others, it replaces any open exit
     * dialog with a new one.
     */
    public ExitDialog showExitDialog(Context context) {
        if (exitDialog != null) {
            dismissExitDialog();
        }
        exitDialog = new ExitDialog(context);
        // The listener reads exitDialog when it fires, not when it is attached, so it compares
        // against whichever instance the field holds at that moment.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == exitDialog) {
                    dismissExitDialog();
                }
            }
        });
        exitDialog.show();
        return exitDialog;
    }

    private ExitDialog exitDialog;

    /**
     * Has no showing query. Besides the show method, closing it is the only operation on this
     * slot.
     */
    public void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = null;
    }

    /**
     * Holds the login dialog that getLoginDialog exposes to callers.
     */
    private LoginDialog loginDialog;

    /**
     * Returns the stored login dialog only while it is visible. A stored but closed instance
     * yields null, so callers reach only a dialog that is actually on screen.
     */
    public LoginDialog getLoginDialog() {
        return isLoginDialogShowing() ? loginDialog : null;
    }

    public boolean isLoginDialogShowing() {
        return loginDialog == null ? false : loginDialog.isShowing();
    }

    public void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        loginDialog = null;
    }

    /**
     * Title and message are fixed when the dialog is built. Changing them means calling this
     * again, which closes the current login dialog and opens a new one.
     */
    public LoginDialog showLoginDialog(Context context, String title, String message) {
        if (loginDialog != null) {
            dismissLoginDialog();
        }
        loginDialog = new LoginDialog(context, title, message);
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == loginDialog) {
                    dismissLoginDialog();
                }
            }
        });
        loginDialog.show();
        return loginDialog;
    }

    /**
     * Holds the alternative-login dialog. It has its own slot, so opening it does not close the
     * plain login dialog.
     */
    private OtherLoginDialog otherLoginDialog;

    public boolean isOtherLoginDialogShowing() {
        return otherLoginDialog == null ? false : otherLoginDialog.isShowing();
    }

    public void dismissOtherLoginDialog() {
        if (otherLoginDialog != null) {
            otherLoginDialog.dismiss();
        }
        otherLoginDialog = null;
    }

    /**
     * Follows the same replace-then-show flow as the other login dialogs; context is the only
     * input.
     */
    public OtherLoginDialog showOtherLoginDialog(Context context) {
        if (otherLoginDialog != null) {
            dismissOtherLoginDialog();
        }
        otherLoginDialog = new OtherLoginDialog(context);
        otherLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == otherLoginDialog) {
                    dismissOtherLoginDialog();
                }
            }
        });
        otherLoginDialog.show();
        return otherLoginDialog;
    }

    /**
     * Holds the account login dialog, separate from the phone and other login slots.
     */
    private AccountLoginDialog accountLoginDialog;

    public boolean isAccountLoginDialogShowing() {
        return accountLoginDialog == null ? false : accountLoginDialog.isShowing();
    }

    public void dismissAccountLoginDialog() {
        if (accountLoginDialog != null) {
            accountLoginDialog.dismiss();
        }
        accountLoginDialog = null;
    }

    /**
     * Replace-style: any held account login dialog is closed and cleared first. The returned
     * dialog is the one now stored in the field.
     */
    public AccountLoginDialog showAccountLoginDialog(Context context) {
        if (accountLoginDialog != null) {
            dismissAccountLoginDialog();
        }
        accountLoginDialog = new AccountLoginDialog(context);
        accountLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == accountLoginDialog) {
                    dismissAccountLoginDialog();
                }
            }
        });
        accountLoginDialog.show();
        return accountLoginDialog;
    }

    /**
     * Holds the phone login dialog; it is independent of the account login slot, so both can be
     * open at once.
     */
    private PhoneLoginDialog phoneLoginDialog;

    public boolean isPhoneLoginDialogShowing() {
        return phoneLoginDialog == null ? false : phoneLoginDialog.isShowing();
    }

    public void dismissPhoneLoginDialog() {
        if (phoneLoginDialog != null) {
            phoneLoginDialog.dismiss();
        }
        phoneLoginDialog = null;
    }


    /**
     * Same replace flow as showAccountLoginDialog. The listener is attached before show, so a
     * quick close still empties the slot.
     */
    public PhoneLoginDialog showPhoneLoginDialog(Context context) {
        if (phoneLoginDialog != null) {
            dismissPhoneLoginDialog();
        }
        phoneLoginDialog = new PhoneLoginDialog(context);
        phoneLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == phoneLoginDialog) {
                    dismissPhoneLoginDialog();
                }
            }
        });
        phoneLoginDialog.show();
        return phoneLoginDialog;
    }


    /**
     * Holds the dialog shown after registration completes.
     */
    private RegisterSuccessDialog registerSuccessDialog;

    public boolean isRegisterSuccessDialogShowing() {
        return registerSuccessDialog == null ? false : registerSuccessDialog.isShowing();
    }

    public void dismissRegisterSuccessDialog() {
        if (registerSuccessDialog != null) {
            registerSuccessDialog.dismiss();
        }
        registerSuccessDialog = null;
    }

    /**
     * title and msg are forwarded to the dialog. Any earlier registration dialog is closed first,
     * so repeated calls leave only the newest one on screen.
     */
    public RegisterSuccessDialog showRegisterSuccessDialog(Context context, String title, String msg) {
        if (registerSuccessDialog != null) {
            dismissRegisterSuccessDialog();
        }
        registerSuccessDialog = new RegisterSuccessDialog(context, title, msg);
        registerSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == registerSuccessDialog) {
                    dismissRegisterSuccessDialog();
                }
            }
        });
        registerSuccessDialog.show();
        return registerSuccessDialog;
    }

    /**
     * Holds the button dialog, one of the reuse-style slots.
     */
    private ButtonDialog buttonDialog;

    public boolean isButtonDialogShowing() {
        return buttonDialog == null ? false : buttonDialog.isShowing();
    }

    /**
     * Sends dismiss only to a visible dialog, yet clears the field either way, so a closed
     * instance still held here is dropped as well.
     */
    public void dismissButtonDialog() {
        if (buttonDialog != null && buttonDialog.isShowing()) {
            buttonDialog.dismiss();
        }
        buttonDialog = null;
    }

    /**
     * Unlike the replace-style methods, a held ButtonDialog is reused: message and l reach the
     * dialog only when the field is empty. Example: a first call with message "A" and a second
     * with "B" before any dismissal leave the dialog built with "A" on screen.
     */
    public void showButtonDialog(Context context, String message, View.OnClickListener l) {
        if (buttonDialog == null) {
            buttonDialog = new ButtonDialog(context, message, l);
        }
        // The listener is attached again on every call, and each new listener takes the place of
        // the previous one on the same dialog.
        buttonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == buttonDialog) {
                    dismissButtonDialog();
                }
            }
        });
        // On the reuse path this calls show on a dialog that may already be visible; it stays a
        // single window.
        buttonDialog.show();
    }

    /**
     * Holds the first forgot-password step; each step has its own field.
     */
    private ForgotPasswordStepOneDialog forgotPasswordStepOneDialog;

    public boolean isForgotPasswordStepOneDialogShowing() {
        return forgotPasswordStepOneDialog == null ? false : forgotPasswordStepOneDialog.isShowing();
    }

    public void dismissForgotPasswordStepOneDialog() {
        if (forgotPasswordStepOneDialog != null) {
            forgotPasswordStepOneDialog.dismiss();
        }
        forgotPasswordStepOneDialog = null;
    }

    /**
     * TargetApi only tells lint to check the body against API 11; it changes nothing at run time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ForgotPasswordStepOneDialog showForgotPasswordStepOneDialog(Context context) {
        if (forgotPasswordStepOneDialog != null) {
            dismissForgotPasswordStepOneDialog();
        }
        forgotPasswordStepOneDialog = new ForgotPasswordStepOneDialog(context);
        forgotPasswordStepOneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == forgotPasswordStepOneDialog) {
                    dismissForgotPasswordStepOneDialog();
                }
            }
        });
        forgotPasswordStepOneDialog.show();
        return forgotPasswordStepOneDialog;
    }

    /**
     * Shared by both showBindPhoneDialog overloads, so opening either variant closes whichever one
     * was open.
     */
    private BindPhoneDialog bindPhoneDialog;

    public boolean isBindPhoneDialogShowing() {
        return bindPhoneDialog == null ? false : bindPhoneDialog.isShowing();
    }

    public void dismissBindPhoneDialog() {
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
        bindPhoneDialog = null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BindPhoneDialog showBindPhoneDialog(Context context, UserInfo userInfo, boolean isAutoDismiss) {
        if (bindPhoneDialog != null) {
            dismissBindPhoneDialog();
        }
        bindPhoneDialog = new BindPhoneDialog(context, userInfo,isAutoDismiss);
        bindPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == bindPhoneDialog) {
                    dismissBindPhoneDialog();
                }
            }
        });
        bindPhoneDialog.show();
        return bindPhoneDialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BindPhoneDialog showBindPhoneDialog(Context context, UserInfo userInfo,boolean isAutoDismiss, ActionCallBack actionCallBack) {
        if (bindPhoneDialog != null) {
            dismissBindPhoneDialog();
        }
        bindPhoneDialog = new BindPhoneDialog(context, userInfo,isAutoDismiss, actionCallBack);
        bindPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == bindPhoneDialog) {
                    dismissBindPhoneDialog();
                }
            }
        });
        bindPhoneDialog.show();
        return bindPhoneDialog;
    }

    /**
     * Holds the second forgot-password step.
     */
    private ForgotPasswordStepTwoDialog forgotPasswordStepTwoDialog;

    public boolean isForgotPasswordStepTwoDialogShowing() {
        return forgotPasswordStepTwoDialog == null ? false : forgotPasswordStepTwoDialog.isShowing();
    }

    public void dismissForgotPasswordStepTwoDialog() {
        if (forgotPasswordStepTwoDialog != null) {
            forgotPasswordStepTwoDialog.dismiss();
        }
        forgotPasswordStepTwoDialog = null;
    }

    /**
     * userList and selectId go to the step-two dialog. Each step has its own field, so opening
     * this step does not close step one here; a caller that wants one step at a time must dismiss
     * the earlier step.
     */
    public ForgotPasswordStepTwoDialog showForgotPasswordStepTwoDialog(Context context, ArrayList<UserName> userList, String selectId) {
        if (forgotPasswordStepTwoDialog != null) {
            dismissForgotPasswordStepTwoDialog();
        }
        forgotPasswordStepTwoDialog = new ForgotPasswordStepTwoDialog(context, userList, selectId);
        forgotPasswordStepTwoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == forgotPasswordStepTwoDialog) {
                    dismissForgotPasswordStepTwoDialog();
                }
            }
        });
        forgotPasswordStepTwoDialog.show();
        return forgotPasswordStepTwoDialog;
    }

    /**
     * Holds the third forgot-password step.
     */
    private ForgotPasswordStepThreeDialog forgotPasswordStepThreeDialog;

    public boolean isForgotPasswordStepThreeDialogShowing() {
        return forgotPasswordStepThreeDialog == null ? false : forgotPasswordStepThreeDialog.isShowing();
    }

    public void dismissForgotPasswordStepThreeDialog() {
        if (forgotPasswordStepThreeDialog != null) {
            forgotPasswordStepThreeDialog.dismiss();
        }
        forgotPasswordStepThreeDialog = null;
    }

    /**
     * title and defTitle are forwarded. Only an open step-three dialog is replaced; the other
     * steps stay as they are.
     */
    public ForgotPasswordStepThreeDialog showForgotPasswordStepThreeDialog(Context context, String title, String defTitle) {
        if (forgotPasswordStepThreeDialog != null) {
            dismissForgotPasswordStepThreeDialog();
        }
        forgotPasswordStepThreeDialog = new ForgotPasswordStepThreeDialog(context, title, defTitle);
        forgotPasswordStepThreeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == forgotPasswordStepThreeDialog) {
                    dismissForgotPasswordStepThreeDialog();
                }
            }
        });
        forgotPasswordStepThreeDialog.show();
        return forgotPasswordStepThreeDialog;
    }

    /**
     * Holds a MessageDialog2, a different type from the MessageDialog used by the payment slots
     * below. It is built without text, and the text is applied after show.
     */
    private MessageDialog2 messageDialog;

    /**
     * The finally clears the field even if isShowing or dismiss throws; the exception itself still
     * reaches the caller.
     */
    public void dismissMessageDialog() {
        try {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        } finally {
            messageDialog = null;
        }

    }

    /**
     * Reuse-style: a held instance is kept, and a later call can at most show it and set its text.
     */
    public MessageDialog2 showMessageDialog(Context context, CharSequence msg) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog2(context);
        }
        // The listener is attached before the visibility checks, so it is in place whether or not
        // this call ends up showing the dialog.
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == messageDialog) {
                    dismissMessageDialog();
                }
            }
        });
        // Shows only for an Activity context. With any other Context the dialog is still built and
        // stored but stays hidden, and the caller still gets it back.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing Activity gets no dialog. If the dialog is already visible, neither show
            // nor setMessage runs, so a second call with new text leaves the old text on screen.
            if (!activity.isFinishing() && !messageDialog.isShowing()) {
                messageDialog.show();
                // A null or empty msg keeps whatever text the dialog already had.
                if (!TextUtils.isEmpty(msg)) {
                    messageDialog.setMessage(msg);
                }
            }
        }
        return messageDialog;
    }

    /**
     * Holds the real-name dialog, one of the reuse-style slots.
     */
    private RealNameDialog realNameDialog;

    public boolean isRealNameDialogShowing() {
        return realNameDialog == null ? false : realNameDialog.isShowing();
    }

    public void dismissRealNameDialog() {
        // dismiss goes only to a visible dialog, but the field is cleared in both cases, so the
        // next show builds a fresh dialog with new arguments.
        if (realNameDialog != null && realNameDialog.isShowing()) {
            realNameDialog.dismiss();
        }
        realNameDialog = null;
    }

    /**
     * Reuse-style: when a real-name dialog is already held, isChecked, certification, phone and
     * actionCallBack are ignored and the held dialog is shown again. It is returned typed as
     * Dialog.
     */
    public Dialog showRealNameDialog(Context context, boolean isChecked, int certification, String phone, ActionCallBack actionCallBack) {
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog(context, isChecked, certification, phone, actionCallBack);
        }
        realNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == realNameDialog) {
                    dismissRealNameDialog();
                }
            }
        });
        realNameDialog.show();
        return realNameDialog;
    }

    /**
     * Holds the combined bind-phone and real-name dialog.
     */
    private BindPhoneRealNameDialog bindPhoneRealNameDialog;

    public boolean isBindPhoneRealNameDialogShowing() {
        return bindPhoneRealNameDialog == null ? false : bindPhoneRealNameDialog.isShowing();
    }

    public void dismissBindPhoneRealNameDialog() {
        if (bindPhoneRealNameDialog != null && bindPhoneRealNameDialog.isShowing()) {
            bindPhoneRealNameDialog.dismiss();
        }
        bindPhoneRealNameDialog = null;
    }

    /**
     * Same reuse rule as showRealNameDialog: type, phone and actionCallBack apply only when the
     * first instance is built.
     */
    public Dialog showBindPhoneRealNameDialog(Context context, int type, String phone, ActionCallBack actionCallBack) {
        if (bindPhoneRealNameDialog == null) {
            bindPhoneRealNameDialog = new BindPhoneRealNameDialog(context, type, phone, actionCallBack);
        }
        bindPhoneRealNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == bindPhoneRealNameDialog) {
                    dismissBindPhoneRealNameDialog();
                }
            }
        });
        bindPhoneRealNameDialog.show();
        return bindPhoneRealNameDialog;
    }

    /**
     * Holds the verification dialog built with the slider flag.
     */
    private VaptchaDialog vaptchaDialog;

    public boolean isVaptchaDialogShowing() {
        return vaptchaDialog == null ? false : vaptchaDialog.isShowing();
    }

    public void dismissVaptchaDialog() {
        if (vaptchaDialog != null) {
            vaptchaDialog.dismiss();
        }
        vaptchaDialog = null;
    }

    public VaptchaDialog showVaptchaDialog(Context context, ActionCallBack actionCallBack, boolean isSlider) {
        if (vaptchaDialog != null) {
            dismissVaptchaDialog();
        }
        // actionCallBack and isSlider go to the dialog's constructor; any earlier verification
        // dialog has already been closed and cleared.
        vaptchaDialog = new VaptchaDialog(context, actionCallBack, isSlider);
        vaptchaDialog.show();
        // Attached after show. That still works, because a Dialog reads its dismiss listener only
        // when it is dismissed; a close in the gap before this line would leave the field set.
        vaptchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == vaptchaDialog) {
                    dismissVaptchaDialog();
                }
            }
        });
        return vaptchaDialog;
    }

    /**
     * Holds the voucher selection dialog.
     */
    private VoucherDialog voucherDialog;

    public boolean isVoucherDialogShowing() {
        return voucherDialog == null ? false : voucherDialog.isShowing();
    }

    /**
     * Any exception from dismiss is swallowed and the finally nulls the field, so this method does
     * not throw from dismiss and always leaves the slot empty.
     */
    public void dismissVoucherDialog() {
        try {
            if (voucherDialog != null) {
                voucherDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            voucherDialog = null;
        }
    }

    /**
     * voucherList, totalAmount and the selection callback are forwarded to the dialog as given.
     * Any earlier voucher dialog is closed first.
     */
    public VoucherDialog showVoucherDialog(Context context, ArrayList<PayVoucher> voucherList, double totalAmount, SelectVoucherCallBack actionCallBack) {
        if (voucherDialog != null) {
            dismissVoucherDialog();
        }
        voucherDialog = new VoucherDialog(context, voucherList, totalAmount, actionCallBack);
        voucherDialog.show();
        voucherDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == voucherDialog) {
                    dismissVoucherDialog();
                }
            }
        });
        return voucherDialog;
    }

    /**
     * Holds the recharge result prompt, a MessageDialog with built-in text.
     */
    private MessageDialog rechargeResultDialog;

    public boolean isRechargeResultDialogShowing() {
        return rechargeResultDialog == null ? false : rechargeResultDialog.isShowing();
    }

    public void dismissRechargeResultDialog() {
        try {
            if (rechargeResultDialog != null) {
                rechargeResultDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            rechargeResultDialog = null;
        }

    }

    /**
     * Title, message and the single button label are built in; the caller supplies only the
     * callback for the button.
     */
    public MessageDialog showRechargeResultDialog(Context context, ActionCallBack mCallBack) {
        if (rechargeResultDialog != null) {
            dismissRechargeResultDialog();
        }
        rechargeResultDialog = new MessageDialog(context, "充值结果", "交易确认中，请结束本次支付", null, "确定", null, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Reports result code 1 with an empty message before closing, so the callback runs
                // while the dialog is still up. mCallBack must be non-null, or the click throws a
                // NullPointerException.
                mCallBack.onActionResult(1, "");
                dismissRechargeResultDialog();
            }
        });
        // As in showMessageDialog, a non-Activity context or a finishing Activity leaves the new
        // dialog stored but hidden.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                if (!rechargeResultDialog.isShowing()) {
                    rechargeResultDialog.show();
                }
            }
        }
        // Attached after the possible show; it takes effect once the dialog is later dismissed.
        rechargeResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == rechargeResultDialog) {
                    dismissRechargeResultDialog();
                }
            }
        });
        return rechargeResultDialog;
    }


    /**
     * Holds the dialog listing unused vouchers.
     */
    private UnusedVoucherDialog unusedVoucherDialog;

    public boolean isUnusedVoucherDialogShowing() {
        return unusedVoucherDialog == null ? false : unusedVoucherDialog.isShowing();
    }

    public void dismissUnusedVoucherDialog() {
        if (unusedVoucherDialog != null) {
            unusedVoucherDialog.dismiss();
        }
        unusedVoucherDialog = null;
    }

    /**
     * Replace-style with the listener attached before show; context is the only input.
     */
    public UnusedVoucherDialog showUnusedVoucherDialog(Context context) {
        if (unusedVoucherDialog != null) {
            dismissUnusedVoucherDialog();
        }
        unusedVoucherDialog = new UnusedVoucherDialog(context);
        unusedVoucherDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == unusedVoucherDialog) {
                    dismissUnusedVoucherDialog();
                }
            }
        });
        unusedVoucherDialog.show();
        return unusedVoucherDialog;
    }

    /**
     * Holds the confirm-exit prompt shown while a payment is unfinished.
     */
    private MessageDialog exitPayDialog;

    public boolean isExitPayDialogShowing() {
        return exitPayDialog == null ? false : exitPayDialog.isShowing();
    }

    public void dismissExitPayDialog() {
        if (exitPayDialog != null) {
            exitPayDialog.dismiss();
        }
        exitPayDialog = null;
    }

    /**
     * l is the caller's handler for one button. The second listener only closes this dialog, so
     * that button needs no code from the caller.
     */
    public MessageDialog showExitPayDialog(Context context, View.OnClickListener l) {
        if (exitPayDialog != null) {
            dismissExitPayDialog();
        }
        exitPayDialog = new MessageDialog(context, "退出支付", "交易未完成，是否结束支付", "确定退出", "继续支付", l, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismissExitPayDialog();
            }
        });
        exitPayDialog.show();
        exitPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == exitPayDialog) {
                    dismissExitPayDialog();
                }
            }
        });
        return exitPayDialog;
    }


    /**
     * Holds the unfinished-payment status prompt.
     */
    private MessageDialog payStatusDialog;

    public boolean isPayStatusDialogShowing() {
        return payStatusDialog == null ? false : payStatusDialog.isShowing();
    }

    public void dismissPayStatusDialog() {
        if (payStatusDialog != null) {
            payStatusDialog.dismiss();
        }
        payStatusDialog = null;
    }

    public MessageDialog showPayStatusDialog(Context context, View.OnClickListener l) {
        if (payStatusDialog != null) {
            dismissPayStatusDialog();
        }
        payStatusDialog = new MessageDialog(context, "退出支付", "交易未完成", null, "确定", null, l);
        payStatusDialog.show();
        // Applied after show. From then on the back key and outside touches cannot cancel it, so
        // it closes only through its button handling or a dismiss call.
        payStatusDialog.setCancelable(false);
        payStatusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == payStatusDialog) {
                    dismissPayStatusDialog();
                }
            }
        });
        return payStatusDialog;
    }

    /**
     * Holds the payment success prompt.
     */
    private MessageDialog paySuccessDialog;

    public boolean isPaySuccessDialogShowing() {
        return paySuccessDialog == null ? false : paySuccessDialog.isShowing();
    }

    public void dismissPaySuccessDialog() {
        if (paySuccessDialog != null) {
            paySuccessDialog.dismiss();
        }
        paySuccessDialog = null;
    }

    /**
     * Fixed title, message and single button label. The caller's l handles the button, and
     * setCancelable(false) below stops the back key from cancelling it.
     */
    public MessageDialog showPaySuccessDialog(Context context, View.OnClickListener l) {
        if (paySuccessDialog != null) {
            dismissPaySuccessDialog();
        }
        paySuccessDialog = new MessageDialog(context, "提示", "支付成功", null, "确定", null, l);
        paySuccessDialog.show();
        paySuccessDialog.setCancelable(false);
        paySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == paySuccessDialog) {
                    dismissPaySuccessDialog();
                }
            }
        });
        return paySuccessDialog;
    }

    /**
     * Holds the order loading dialog, one of the reuse-style slots.
     */
    private OrderLoadingDialog payOrderDialog;

    public boolean isPayOrderDialogShowing() {
        return payOrderDialog == null ? false : payOrderDialog.isShowing();
    }

    public void dismissPayOrderDialog() {
        if (payOrderDialog != null && payOrderDialog.isShowing()) {
            payOrderDialog.dismiss();
        }
        payOrderDialog = null;
    }

    /**
     * Reuse-style: payOrderInfo and actionCallBack apply only while the slot is empty, so a second
     * call while an order dialog is held shows the old order again.
     */
    public OrderLoadingDialog showPayOrderDialog(Context context, PayOrderInfo payOrderInfo, ActionCallBack actionCallBack) {
        if (payOrderDialog == null) {
            payOrderDialog = new OrderLoadingDialog(context, payOrderInfo, actionCallBack);
        }
        payOrderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == payOrderDialog) {
                    dismissPayOrderDialog();
                }
            }
        });
        payOrderDialog.show();
        return payOrderDialog;
    }

    /**
     * Holds the real-name check dialog.
     */
    private RealNameCheckDialog realNameCheckDialog;

    public boolean isRealNameCheckDialogShowing() {
        return realNameCheckDialog == null ? false : realNameCheckDialog.isShowing();
    }

    public void dismissRealNameCheckDialog() {
        if (realNameCheckDialog != null && realNameCheckDialog.isShowing()) {
            realNameCheckDialog.dismiss();
        }
        realNameCheckDialog = null;
    }

    /**
     * Builds a dialog only when none is held; otherwise the held one, with its original
     * actionCallBack, is shown again.
     */
    public RealNameCheckDialog showRealNameCheckDialog(Context context, ActionCallBack actionCallBack) {
        if (realNameCheckDialog == null) {
            realNameCheckDialog = new RealNameCheckDialog(context, actionCallBack);
        }
        realNameCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == realNameCheckDialog) {
                    dismissRealNameCheckDialog();
                }
            }
        });
        realNameCheckDialog.show();
        return realNameCheckDialog;
    }

    /**
     * Holds the confirm dialog, whose click handler is supplied by this class.
     */
    private ConfirmDialog confirmDialog;

    public boolean isConfirmDialogShowing() {
        return confirmDialog == null ? false : confirmDialog.isShowing();
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    /**
     * The click listener given to ConfirmDialog closes it through this manager, and
     * setCancelable(true) lets the back key cancel it too; both paths end in dismissConfirmDialog.
     */
    public void showConfirmDialog(Context context) {
        if (confirmDialog != null) {
            dismissConfirmDialog();
        }
        confirmDialog = new ConfirmDialog(context, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == confirmDialog) {
                    dismissConfirmDialog();
                }
            }
        });
    }

    /**
     * Shared by both showCopySuccessDialog overloads, so either one closes a copy notice opened by
     * the other.
     */
    private TitleMessageDialog copySuccessDialog;

    public void dismissCopySuccessDialog() {
        if (copySuccessDialog != null) {
            copySuccessDialog.dismiss();
        }
        copySuccessDialog = null;
    }

    /**
     * The caller's l takes the place of the close-on-click handler that the two-argument overload
     * supplies.
     */
    public void showCopySuccessDialog(Context context, String msg, View.OnClickListener l) {
        if (copySuccessDialog != null) {
            dismissCopySuccessDialog();
        }
        copySuccessDialog = new TitleMessageDialog(context, "复制成功", msg, l);
        copySuccessDialog.setCancelable(true);
        copySuccessDialog.show();
        copySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == copySuccessDialog) {
                    dismissCopySuccessDialog();
                }
            }
        });
    }

    /**
     * Two-argument form: the click handler just closes this dialog through
     * dismissCopySuccessDialog.
     */
    public void showCopySuccessDialog(Context context, String msg) {
        if (copySuccessDialog != null) {
            dismissCopySuccessDialog();
        }
        copySuccessDialog = new TitleMessageDialog(context, "复制成功", msg, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismissCopySuccessDialog();
            }
        });
        copySuccessDialog.setCancelable(true);
        copySuccessDialog.show();
        copySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == copySuccessDialog) {
                    dismissCopySuccessDialog();
                }
            }
        });
    }

    /**
     * Holds the coin deduction rule notice.
     */
    private TitleMessageDialog deductRuleDialog;

    public void dismissDeductRuleDialog() {
        if (deductRuleDialog != null) {
            deductRuleDialog.dismiss();
        }
        deductRuleDialog = null;
    }

    public void showDeductRuleDialog(Context context) {
        if (deductRuleDialog != null) {
            dismissDeductRuleDialog();
        }
        // Title and body text are fixed, and the body contains a line break; the click handler
        // closes the notice.
        deductRuleDialog = new TitleMessageDialog(context, "扣币规则", "混合支付时扣币规则\n先扣减平台币余额，再扣减专属币余额", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismissDeductRuleDialog();
            }
        });
        deductRuleDialog.setCancelable(true);
        deductRuleDialog.show();
        deductRuleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == deductRuleDialog) {
                    dismissDeductRuleDialog();
                }
            }
        });
    }

    /**
     * Holds the user agreement dialog, queried by isAnyDialogShowing.
     */
    private UserAgreementDialog userAgreementDialog;

    public boolean isUserAgreementDialogShowing() {
        return userAgreementDialog == null ? false : userAgreementDialog.isShowing();
    }

    public void dismissUserAgreementDialog() {
        if (userAgreementDialog != null) {
            userAgreementDialog.dismiss();
        }
        userAgreementDialog = null;
    }

    /**
     * No dismiss listener is set here. If the user closes the dialog, the field keeps the closed
     * instance until dismissUserAgreementDialog or the next show clears it, although
     * isUserAgreementDialogShowing still reports false.
     */
    public void showUserAgreementDialog(Context context, String message) {
        if (userAgreementDialog != null) {
            dismissUserAgreementDialog();
        }
        userAgreementDialog = new UserAgreementDialog(context, message);
        userAgreementDialog.show();
    }

    private UserPrivacyDialog userPrivacyDialog;

    public boolean isUserPrivacyDialogShowing() {
        return userPrivacyDialog == null ? false : userPrivacyDialog.isShowing();
    }

    public void dismissUserPrivacyDialog() {
        if (userPrivacyDialog != null) {
            userPrivacyDialog.dismiss();
        }
        userPrivacyDialog = null;
    }

    /**
     * Like showUserAgreementDialog, it attaches no dismiss listener, so a privacy dialog closed by
     * the user stays referenced until the next show or dismiss call.
     */
    public void showUserPrivacyDialog(Context context, String message) {
        if (userPrivacyDialog != null) {
            dismissUserPrivacyDialog();
        }
        userPrivacyDialog = new UserPrivacyDialog(context, message);
        userPrivacyDialog.show();
    }

    /**
     * Queried by isAnyDialogShowing and closed by dismissAllDialogs through the methods below.
     */
    private PrivacyDialog privacyDialog;

    public boolean isPrivacyDialogShowing() {
        return privacyDialog == null ? false : privacyDialog.isShowing();
    }

    public void dismissPrivacyDialog() {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
    }

    /**
     * No dismiss listener is set, so the field is cleared only by dismissPersonalInfoGuideDialog
     * or by the next call to this method.
     */
    public void showPersonalInfoGuideDialog(Context context, ActionCallBack actionCallBack) {
        if (personalInfoGuideDialog != null) {
            dismissPersonalInfoGuideDialog();
        }
        personalInfoGuideDialog = new PersonalInfoGuideDialog(context, actionCallBack);
        personalInfoGuideDialog.show();
    }

    private PersonalInfoGuideDialog personalInfoGuideDialog;

    /**
     * Along with the next show call, this is the only way the personal-info guide field is
     * cleared.
     */
    public void dismissPersonalInfoGuideDialog() {
        if (personalInfoGuideDialog != null) {
            personalInfoGuideDialog.dismiss();
        }
        personalInfoGuideDialog = null;
    }

    /**
     * Forwards to the dialog's loading state only while it is visible; with no hot-update dialog
     * showing, the call does nothing rather than touching a null field.
     */
    public void showHotUpdateLoading() {
        if (!isHotUpdateDialogShowing()) return;
        hotUpdateDialog.showLoading();
    }

    /**
     * setCancelable(false) is set before show, so from the start the update prompt closes only
     * through okListener, cancelListener handling or a dismiss call.
     */
    public void showHotUpdateDialog(Context context, HotUpdataResponse response, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (hotUpdateDialog != null) {
            dismissHotUpdateDialog();
        }
        hotUpdateDialog = new HotUpdateDialog(context, response, okListener, cancelListener);
        hotUpdateDialog.setCancelable(false);
        hotUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == hotUpdateDialog) {
                    dismissHotUpdateDialog();
                }
            }
        });
        hotUpdateDialog.show();
    }

    private HotUpdateDialog hotUpdateDialog;

    public boolean isHotUpdateDialogShowing() {
        return hotUpdateDialog == null ? false : hotUpdateDialog.isShowing();
    }


    /**
     * Unlike the voucher slot, a failure here is printed rather than dropped silently; the field
     * is cleared after the try either way.
     */
    public void dismissHotUpdateDialog() {
        try {
            if (hotUpdateDialog != null) {
                hotUpdateDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hotUpdateDialog = null;
    }

    private PhotoDialog photoDialog;

    public boolean isPhotoDialogShowing() {
        return photoDialog == null ? false : photoDialog.isShowing();
    }


    public void dismissPhotoDialog() {
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        photoDialog = null;
    }

    /**
     * No dismiss listener is attached. After the user closes the dialog, the slot keeps the
     * instance until cleared, while isPhotoDialogShowing reports false.
     */
    public void showPhotoDialog(Context context, ActionCallBack actionCallBack) {
        if (photoDialog != null) {
            dismissPhotoDialog();
        }
        photoDialog = new PhotoDialog(context, actionCallBack);
        photoDialog.show();
    }


    private PasswordDialog passwordDialog;

    public boolean isPasswordDialogShowing() {
        return passwordDialog == null ? false : passwordDialog.isShowing();
    }


    public void dismissPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        passwordDialog = null;
    }

    /**
     * title, msg and the callback are forwarded. With no listener, the held instance is replaced
     * only on the next call or cleared by dismissPasswordDialog.
     */
    public void showPasswordDialog(Context context, String title, String msg, ActionCallBack actionCallBack) {
        if (passwordDialog != null) {
            dismissPasswordDialog();
        }
        passwordDialog = new PasswordDialog(context, title, msg, actionCallBack);
        passwordDialog.show();
    }

    private CheckListDialog checkListDialog;

    public boolean isCheckListDialogShowing() {
        return checkListDialog == null ? false : checkListDialog.isShowing();
    }

    public void dismissCheckListDialog() {
        if (checkListDialog != null) {
            checkListDialog.dismiss();
        }
        checkListDialog = null;
    }

    /**
     * type and list go straight to the dialog. Replace-style, with no dismiss listener.
     */
    public void showCheckListDialog(Context context, int type, List<String> list) {
        if (checkListDialog != null) {
            dismissCheckListDialog();
        }
        checkListDialog = new CheckListDialog(context, type, list);
        checkListDialog.show();
    }

    /**
     * Backing field for the GetPhoto methods below.
     */
    private GetPhotoDialog photoSourceDialog;

    /**
     * Replace-style without a dismiss listener; selectPhoto is handed to the dialog.
     */
    public void showGetPhotoDialog(Context context, GetPhotoDialog.SelectPhoto selectPhoto) {
        if (photoSourceDialog != null) {
            dismissGetPhotoDialog();
        }
        photoSourceDialog = new GetPhotoDialog(context, selectPhoto);
        photoSourceDialog.show();
    }

    public void dismissGetPhotoDialog() {
        if (photoSourceDialog != null) {
            photoSourceDialog.dismiss();
        }
        photoSourceDialog = null;
    }

    public boolean isGetPhotoDialogShowing() {
        return photoSourceDialog == null ? false : photoSourceDialog.isShowing();
    }

    /**
     * A separate slot from the GetPhoto field, although both dialogs take a nested SelectPhoto
     * callback type; the two types are different.
     */
    private SelectBottomSheetDialog bottomSheetDialog;


    public void dismissBottomSheetDialog() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = null;
    }

    /**
     * isShowDelete and selectPhoto are forwarded to the sheet. No dismiss listener is attached,
     * and there is no showing query for this slot.
     */
    public void showBottomSheetDialog(Context context, boolean isShowDelete, SelectBottomSheetDialog.SelectPhoto selectPhoto) {
        if (bottomSheetDialog != null) {
            dismissBottomSheetDialog();
        }
        bottomSheetDialog = new SelectBottomSheetDialog(context, isShowDelete, selectPhoto);
        bottomSheetDialog.show();
    }

    private OptionDialog optionDialog;


    public void dismissOptionDialog() {
        if (optionDialog != null) {
            optionDialog.dismiss();
        }
        optionDialog = null;
    }


    /**
     * content and isChecked are forwarded. The dialog cannot be cancelled, so the back key leaves
     * it open until its listeners' handling or dismissOptionDialog closes it.
     */
    public void showOptionDialog(Context context, String content, boolean isChecked, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (optionDialog != null) {
            dismissOptionDialog();
        }
        optionDialog = new OptionDialog(context, content, isChecked, okListener, cancelListener);
        optionDialog.setCancelable(false);
        optionDialog.show();
        optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == optionDialog) {
                    dismissOptionDialog();
                }
            }
        });
    }

    /**
     * Holds the prompt shown when logging in to an account that has a pending cancellation.
     */
    private MessageDialog loginConflictDialog;

    public void dismissLoginConflictDialog() {
        if (loginConflictDialog != null) {
            loginConflictDialog.dismiss();
        }
        loginConflictDialog = null;
    }

    /**
     * Both button listeners come from the caller and this method adds none, so what each button
     * does, including closing the dialog, depends on l1 and l2.
     */
    public MessageDialog showLoginConflictDialog(Context context, View.OnClickListener l1, View.OnClickListener l2) {
        if (loginConflictDialog != null) {
            dismissLoginConflictDialog();
        }
        loginConflictDialog = new MessageDialog(context, "提示", "当前账号正在注销处理中，确认登录将撤回你的注销申请。", "登录", "继续注销", l1, l2);
        loginConflictDialog.show();
        loginConflictDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == loginConflictDialog) {
                    dismissLoginConflictDialog();
                }
            }
        });
        return loginConflictDialog;
    }


}
