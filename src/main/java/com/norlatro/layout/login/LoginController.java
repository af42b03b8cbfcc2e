/*
 * Drives registration and the steps after it for a host dialog: it validates input, requests SMS
 * codes and submits registration. It then decides whether the new session must bind a phone or
 * pass a real-name check before login is reported. After registration, finishLoginWithRealName
 * queries real-name status only when SessionHolder.isCertificated() is true, and otherwise
 * finishes at once; routeAfterRealNameCheck then picks phone binding, real-name verification or
 * direct completion from session flags. When SessionHolder.isAuthTimingTwo() is true, login is
 * reported first with services held back, and the later dialog's result either starts SDK services
 * or logs out. Otherwise the dialog's result finishes login or reports cancellation. Each new SMS
 * or register request cancels the previous one, so at most one of each is live.
 */
package com.norlatro.layout.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.dialog.account.AccountLoginDialog;
import com.norlatro.layout.dialog.account.PhoneLoginDialog;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.request.RealNameRequest;
import com.norlatro.layout.request.RegisterRequest;
import com.norlatro.layout.request.SmsCodeRequest;
import com.norlatro.layout.storage.AccountHelper;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.messagecollect.CollectManager;

import java.util.HashMap;

/**
 * Login and registration flow (input validation, real-name check, phone binding)
 * for a {@link BaseNothingDialog}.
 */
public class LoginController {

    /**
     * Host dialog that supplies the base context and content view; its concrete type
     * (AccountLoginDialog or PhoneLoginDialog) selects the validation rules and what happens after
     * registration.
     */
    private final BaseNothingDialog dialogHost;

    /**
     * Latest SMS code request; each requestSmsCode call cancels and replaces it, and
     * cancelSmsRequest clears it.
     */
    private SmsCodeRequest smsRequest;
    /**
     * Latest register request; each register call cancels it before starting another.
     */
    private RegisterRequest registerRequest;

    public LoginController(BaseNothingDialog dialogHost) {
        this.dialogHost = dialogHost;
    }

    // ------------------------------------------------------------------
    // Flow routing methods
    // ------------------------------------------------------------------

    private void confirmLoginAccount(final Context context, final UserInfo nowInfo, final UserInfo oldInfo, final boolean justShow) {
        // Closes the progress, account and phone dialogs so only the binding dialog stays on
        // screen; every routing step opens with these same three dismissals.
        DialogManager2.getInstance().dismissMessageDialog();
        DialogManager2.getInstance().dismissAccountLoginDialog();
        DialogManager2.getInstance().dismissPhoneLoginDialog();
        // justShow true means finishLogin has already run with services held back, so type 1 only
        // starts services and any other result logs out. justShow false means login is not yet
        // reported, so type 1 finishes login and anything else reports cancellation.
        DialogManager2.getInstance().showBindPhoneDialog(context, nowInfo, false, new ActionCallBack() {
            @Override
            public void onActionResult(int type, Object result) {
                if (justShow) {
                    if (1 == type) {
                        // 登录成功
                        startSdkServices();
                    } else {
                        // 注销掉
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == type) {
                        // 登录成功
                        finishLogin(nowInfo, oldInfo, true);
                    } else {
                        // 登录取消
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * Example: status "1" or "2", with bind-on-login forced and no bound phone, goes to the bind
     * dialog. Any other status goes to phone verification if bind-on-register is forced and no
     * phone is bound, and to real-name verification otherwise. In every branch that opens a
     * dialog, isAuthTimingTwo makes finishLogin(..., false) run first, so the caller gets success
     * before the extra dialog appears.
     */
    private void routeAfterRealNameCheck(RealNameVerifiedInfo info, Context context, UserInfo nowInfo, UserInfo oldInfo) {
        // 已经实名注册了的用户
        if ("1".equals(info.getIsIdVerified()) || "2".equals(info.getIsIdVerified())) {
            // 需要先绑手机号
            if (SessionHolder.getNowTimeInfo().isForceBindPhoneByLogin() && TextUtils.isEmpty(nowInfo.getBindingPhone())) {
                if (SessionHolder.isAuthTimingTwo()) {
                    // Login is reported before the binding dialog opens; services wait until that
                    // dialog returns type 1.
                    finishLogin(nowInfo, oldInfo, false);
                    confirmLoginAccount(context, nowInfo, oldInfo, true);
                } else {
                    confirmLoginAccount(context, nowInfo, oldInfo, false);
                }
            } else {
                // 不需要绑定手机号
                finishLogin(nowInfo, oldInfo, true);
            }
        } else {
            // 未实名注册的用户
            // 需要先绑手机号
            if (SessionHolder.getNowTimeInfo().isForceBindPhoneByRegister()) {
                if (TextUtils.isEmpty(nowInfo.getBindingPhone())) {
                    // 未绑定手机号
                    if (SessionHolder.isAuthTimingTwo()) {
                        finishLogin(nowInfo, oldInfo, false);
                        // 跳转绑定手机界面
                        verifyPhoneStep(context, nowInfo, oldInfo, true);
                    } else {
                        // 跳转绑定手机界面
                        verifyPhoneStep(context, nowInfo, oldInfo, false);
                    }
                } else {
                    // 已经绑定手机
                    if (SessionHolder.isAuthTimingTwo()) {
                        finishLogin(nowInfo, oldInfo, false);
                        //跳转实名认证界面
                        verifyRealNameStep(context, nowInfo, oldInfo, true);
                    } else {
                        //跳转实名认证界面
                        verifyRealNameStep(context, nowInfo, oldInfo, false);
                    }
                }
            } else {
                if (SessionHolder.isAuthTimingTwo()) {
                    finishLogin(nowInfo, oldInfo, false);
                    //跳转实名认证界面
                    verifyRealNameStep(context, nowInfo, oldInfo, true);
                } else {
                    //跳转实名认证界面
                    verifyRealNameStep(context, nowInfo, oldInfo, false);
                }
            }
        }
    }

    /**
     * Saves the account as the last login and turns on auto-login. It stores a copy of nowInfo in
     * SessionHolder, records the login event and passes the user name and token to the login
     * callback. With justShow false it skips startSdkServices, so a following dialog can start
     * them later.
     */
    private void finishLogin(UserInfo nowInfo, UserInfo oldInfo, boolean justShow) {
        DialogManager2.getInstance().dismissMessageDialog();
        DialogManager2.getInstance().dismissAccountLoginDialog();
        DialogManager2.getInstance().dismissPhoneLoginDialog();
        // 账号与上次登录的不同时先重置
        if (!nowInfo.getAccount().equals(ChannelPreferences.getInstance(dialogHost.getBaseContext()).loadKey(ChannelPreferences.lastLoginNameKey))) {
            WebSettingsUtils.clearCookies(dialogHost.getBaseContext(), null);
        }
        // 保存账号
        ChannelPreferences.getInstance(dialogHost.getBaseContext()).saveKey(ChannelPreferences.lastLoginNameKey, nowInfo.getAccount());
        //标记下次是否自动登录
        ChannelPreferences.getInstance(dialogHost.getBaseContext()).saveBooleanKey(ChannelPreferences.isAutoLoginKey, true);
        // 保存token
        SessionHolder.setUserInfo(new UserInfo(nowInfo, false));
        // The analytics user ID is set before the login event so the event is attributed to this
        // user.
        CollectManager.getInstance().setUserUniqueID(nowInfo.getUserId());
        CollectManager.getInstance().onEventLogin(String.valueOf(nowInfo.getLoginType()), true);
        // oldInfo is the aggregated user built from the register response; it is stored as channel
        // info only when present.
        if (oldInfo != null) {
            SessionHolder.setChannelUserInfo(oldInfo);
        }
        if (justShow) {
            startSdkServices();
        }
        if (CallbackManager.getInstance().getLoginCallBack() != null) {
            UserInfo userInfo = new UserInfo();
            // The log flag selects which of the two user records supplies the name and token
            // passed to the login callback.
            if (EnvConfig.enableLog) {
                userInfo.setUserName(oldInfo.getUserName());
                userInfo.setToken(oldInfo.getToken());
            } else {
                userInfo.setUserName(nowInfo.getUserName());
                userInfo.setToken(nowInfo.getToken());
            }
            CallbackManager.getInstance().getLoginCallBack().onLoginSuccess(userInfo);
        }
    }

    /**
     * Shows the bind-phone dialog in mode 2. Type 12 from it means the user moved on to real-name
     * verification, which opens with the same justShow, so the deferred or direct handling carries
     * on unchanged.
     */
    private void verifyPhoneStep(final Context context, final UserInfo nowInfo, final UserInfo oldInfo, final boolean justShow) {
        DialogManager2.getInstance().dismissMessageDialog();
        DialogManager2.getInstance().dismissAccountLoginDialog();
        DialogManager2.getInstance().dismissPhoneLoginDialog();
        DialogManager2.getInstance().showBindPhoneRealNameDialog(context, 2, nowInfo.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int type, Object result) {
                if (justShow) {
                    if (type == 1) {
                        startSdkServices();
                    } else if (type == 12) {
                        //实名认证
                        verifyRealNameStep(context, nowInfo, oldInfo, true);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == type) {
                        // 登录成功
                        finishLogin(nowInfo, oldInfo, true);
                    } else if (type == 12) {
                        //实名认证
                        verifyRealNameStep(context, nowInfo, oldInfo, false);
                    } else {
                        // 登录取消
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * Entry point after registration; it delegates to checkRealNameStatus because the account may
     * already be verified on the server.
     */
    private void finishLoginWithRealName(UserInfo nowInfo, UserInfo oldInfo) {
        // 判断是否已开启认证 认证
        // 可能是实名过的，查询一次
        checkRealNameStatus(nowInfo, oldInfo);
    }

    /**
     * Shows the real-name dialog in mode 5; its results are handled like the binding dialog's:
     * type 1 completes, and anything else logs out (deferred) or cancels (direct).
     */
    private void verifyRealNameStep(final Context context, final UserInfo nowInfo, final UserInfo oldInfo, final boolean justShow) {
        DialogManager2.getInstance().dismissMessageDialog();
        DialogManager2.getInstance().dismissAccountLoginDialog();
        DialogManager2.getInstance().dismissPhoneLoginDialog();
        DialogManager2.getInstance().showRealNameDialog(context, true, 5, nowInfo.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int type, Object result) {
                if (justShow) {
                    if (type == 1) {
                        startSdkServices();
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == type) {
                        // 登录成功
                        finishLogin(nowInfo, oldInfo, true);
                    } else {
                        // 登录取消
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    private void checkRealNameStatus(final UserInfo nowInfo, final UserInfo oldInfo) {
        if (SessionHolder.isCertificated()) {
            // The progress dialog stays up during the query and is dismissed first in the
            // callback, whatever the outcome.
            DialogManager2.getInstance().showMessageDialog(dialogHost.getBaseContext(), "加载中...");
            // 实名制
            RealNameRequest request = new RealNameRequest(dialogHost.getBaseContext());
            request.queryRealName(new ActionCallBack() {
                @Override
                public void onActionResult(int type, Object result) {
                    DialogManager2.getInstance().dismissMessageDialog();
                    // Only a RealNameVerifiedInfo result continues routing; any other result,
                    // including a failed query, is treated as a cancelled login.
                    if (result instanceof RealNameVerifiedInfo && result != null) {
                        routeAfterRealNameCheck((RealNameVerifiedInfo) result, dialogHost.getBaseContext(), nowInfo, oldInfo);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }, nowInfo.getUserName());
        } else {
            // With certification off, no query is made and login completes with services started.
            finishLogin(nowInfo, oldInfo, true);
        }
    }

    /**
     * Closes the same three dialogs as the routing steps, then tells the login callback, if one is
     * registered, that login was cancelled.
     */
    private void notifyLoginCancel() {
        DialogManager2.getInstance().dismissMessageDialog();
        DialogManager2.getInstance().dismissAccountLoginDialog();
        DialogManager2.getInstance().dismissPhoneLoginDialog();
        // 登录取消
        if (CallbackManager.getInstance().getLoginCallBack() != null) {
            CallbackManager.getInstance().getLoginCallBack().onLoginCancel();
        }
    }

    private void startSdkServices() {
        // On Android 6.0 and later with targetSdk 23 or higher, the overlay permission is checked
        // and the floating logo is shown only if it is granted; older platforms or targets draw it
        // directly. Exceptions from the check are printed and ignored, so the dialogs below still
        // appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                dialogHost.getBaseContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                if (Settings.canDrawOverlays(dialogHost.getBaseContext())) {
                    // 绘制悬浮窗
                    FloatViewManager.getInstance().showLogoFloatView(dialogHost.getBaseContext());
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        } else {
            // 绘制悬浮窗
            FloatViewManager.getInstance().showLogoFloatView(dialogHost.getBaseContext());
        }
        // 更新
        DialogManager.getInstance().showUpdateDialog(dialogHost.getBaseContext(), null);
        // The update, agreement and feedback dialogs are requested after the float view, each with
        // a null callback.
        DialogManager.getInstance().showAgreementDialog(dialogHost.getBaseContext(), null);
        DialogManager.getInstance().showFeedbackDialog(dialogHost.getBaseContext(), null);
        // The float window helper starts only when certification is enabled.
        if (SessionHolder.isCertificated()) {
            FloatWindowHelper.start(dialogHost.getBaseContext());
        }
    }

    // 注册
    private void register(String userName, String password, String code) {
        // The progress dialog is non-cancellable, so the user cannot close it mid-request; it is
        // dismissed on failure or by the later steps.
        DialogManager2.getInstance().showMessageDialog(dialogHost.getBaseContext(), "注册中...").setCancelable(false);
        // Cancels any earlier register request so only the latest response drives the flow.
        if (registerRequest != null) {
            registerRequest.cancel();
            registerRequest = null;
        }
        registerRequest = new RegisterRequest(dialogHost.getBaseContext());
        registerRequest.register(userName, password, code, new ActionCallBack() {
            @Override
            public void onActionResult(int type, Object result) {
                // Type 1 is success. Any other type only closes the progress dialog and leaves the
                // host dialog open for another try.
                if (type == 1) {
                    if (result instanceof HashMap) {
                        HashMap map = (HashMap) result;
                        // The result map carries the channel user under KEY_CHANNEL and the
                        // aggregated user under KEY_JUHE.
                        UserInfo channelUserInfo = (UserInfo) map.get("KEY_CHANNEL");
                        UserInfo juhUserInfo = (UserInfo) map.get("KEY_JUHE");

                        if (channelUserInfo != null) {
                            // The bind-on-register flag is taken from this response, so
                            // routeAfterRealNameCheck sees the value just returned by the server.
                            SessionHolder.getNowTimeInfo().setForceBindPhoneByRegister("1".equals(channelUserInfo.getForceBindPhone()));
                        }
                        // 保存账号
                        final AccountHelper helper = new AccountHelper(dialogHost.getBaseContext());
                        // With no channel user the progress dialog is dismissed and the login is
                        // reported as cancelled.
                        if (channelUserInfo == null) {
                            notifyLoginCancel();
                            return;
                        }
                        // 保存用户信息
                        final UserInfo userInfo = new UserInfo(channelUserInfo, false);
                        userInfo.setAccount(userName);
                        userInfo.setPassword(password);
                        userInfo.setLastLoginTime(System.currentTimeMillis() + "");
                        userInfo.setLoginType(1);
                        CollectManager.getInstance().onEventRegister(String.valueOf(userInfo.getLoginType()), true);
                        helper.saveAccount(userInfo);
                        helper.saveLastLogin();

                        // Converts the aggregated user; it is later passed to finishLogin as
                        // oldInfo.
                        final UserInfo finalJuhUserInfo = UserInfo.getUserInfoByJH(juhUserInfo);

                        // For account registration, a success dialog shows the credentials, and
                        // routing waits until that dialog is dismissed.
                        if (dialogHost instanceof AccountLoginDialog) {
                            DialogManager2.getInstance().dismissAccountLoginDialog();
                            DialogManager2.getInstance().dismissMessageDialog();

                            Dialog idCardDialog = DialogManager2.getInstance().showRegisterSuccessDialog(dialogHost.getBaseContext(), userInfo.getAccount(), userInfo.getPassword());
                            idCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    //需要检查activity是否在
                                    Activity activity = MixSDK.getLoginActivity();
                                    // If the login activity is gone by the time the success dialog
                                    // is dismissed, no further dialogs can be shown, so login is
                                    // reported as cancelled.
                                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                                        notifyLoginCancel();
                                        return;
                                    }
                                    finishLoginWithRealName(userInfo, finalJuhUserInfo);
                                }
                            });
                        } else {
                            // Other hosts skip the success dialog and route at once.
                            finishLoginWithRealName(userInfo, finalJuhUserInfo);
                        }

                    } else {
                        notifyLoginCancel();
                    }
                } else {
                    DialogManager2.getInstance().dismissMessageDialog();
                }
            }
        });
    }

    // ------------------------------------------------------------------
    // Public entry points
    // ------------------------------------------------------------------

    /**
     * Cancel an in-flight SMS code request.
     */
    public void cancelSmsRequest() {
        // Cancels and drops the pending SMS request; does nothing when none is pending.
        if (smsRequest != null) {
            smsRequest.cancel();
            smsRequest = null;
        }
    }

    /**
     * Validate input then submit registration.
     */
    public void submitRegistration(final String account, final String password,
                                    final String smsCode, boolean sureClick) {
        // Hides the keyboard using the host's window if its base context is an activity, otherwise
        // the login activity's window, otherwise the dialog's content view. Any failure is ignored
        // so validation still runs.
        try {
            Context context;
            View view;
            if (dialogHost.getBaseContext() instanceof Activity) {
                context = dialogHost.getBaseContext();
                view = ((Activity) dialogHost.getBaseContext()).getWindow().getDecorView();
            } else {
                if (MixSDK.getLoginActivity() == null) {
                    context = dialogHost.getBaseContext();
                    view = dialogHost.mContentView;
                } else {
                    context = dialogHost.getBaseContext();
                    view = MixSDK.getLoginActivity().getWindow().getDecorView();
                }
            }
            KeyboardUtils.hideKeyboard(context, view);
        } catch (Exception e) {
            // ignore
        }

        // When sureClick is false, nothing is validated or sent; a toast asks the user to accept
        // the agreement and privacy policy first.
        if (sureClick) {
            // Phone hosts check, in order, that a number is given, that it is valid and that an
            // SMS code is given. Other hosts validate the user name, and a non-empty error string
            // is shown as the toast.
            String accountError;

            // 校验用户名或手机号
            if (dialogHost instanceof PhoneLoginDialog) {
                // 校验手机号输入情况
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show("(MixSDK)请输入手机号");
                    return;
                }
                //校验手机号正确性
                if (!ValidateUtils.isPhoneNumber(account)) {
                    ToastUtils.show("(MixSDK)请输入正确的手机号");
                    return;
                }
                //校验验证码
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.show("(MixSDK)请输入验证码");
                    return;
                }
            } else {
                // 校验用户名的正确性
                accountError = ValidateUtils.checkUsername(account);
                if (!TextUtils.isEmpty(accountError)) {
                    ToastUtils.show(accountError);
                    return;
                }
            }
            // 校验密码的正确性
            String passwordError = ValidateUtils.checkPassword(password);
            // The password rule applies to both hosts; a non-empty result is the message to show.
            if (!TextUtils.isEmpty(passwordError)) {
                ToastUtils.show(passwordError);
                return;
            }

            //是否有实名注册
            if ("1".equals(SessionHolder.getNowTimeInfo().getVerificationStatus())) {
                // When verification status is "1", a captcha dialog must return type 1 before
                // registration. Register then runs 100 ms later through the content view rather
                // than inside the callback; any other result drops the attempt without a message.
                DialogManager2.getInstance().showVaptchaDialog(dialogHost.getBaseContext(), new ActionCallBack() {
                    @Override
                    public void onActionResult(int i, Object o) {
                        if (1 == i) {
                            dialogHost.mContentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    register(account, password, smsCode);
                                }
                            }, 100);
                        }
                    }
                }, true);
            } else {
                register(account, password, smsCode);
            }
        } else {
            ToastUtils.show("(MixSDK)请先阅读并同意用户协议和隐私政策");
        }
    }

    /**
     * Request an SMS verification code for the given phone number.
     */
    public void requestSmsCode(String phone) {
        // Hides the keyboard in the same window-selection order as submitRegistration, ignoring
        // failures.
        try {
            Context context;
            View view;
            if (dialogHost.getBaseContext() instanceof Activity) {
                context = dialogHost.getBaseContext();
                view = ((Activity) dialogHost.getBaseContext()).getWindow().getDecorView();
            } else {
                if (MixSDK.getLoginActivity() == null) {
                    context = dialogHost.getBaseContext();
                    view = dialogHost.mContentView;
                } else {
                    context = dialogHost.getBaseContext();
                    view = MixSDK.getLoginActivity().getWindow().getDecorView();
                }
            }
            KeyboardUtils.hideKeyboard(context, view);
        } catch (Exception e) {
            // ignore
        }

        // An empty or malformed number stops here, before any countdown or request starts.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        //校验手机号正确性
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }

        // The countdown starts before the request is sent, so the send button stays held while the
        // request is in flight.
        if (dialogHost instanceof PhoneLoginDialog) {
            ((PhoneLoginDialog) dialogHost).startCountdown();
        }

        //获取验证码
        if (smsRequest != null) {
            // Cancels any earlier request so only the newest one stays live.
            smsRequest.cancel();
            smsRequest = null;
        }
        smsRequest = new SmsCodeRequest(dialogHost.getBaseContext());
        smsRequest.sendCode(phone, false, new ActionCallBack() {
            @Override
            public void onActionResult(int type, Object result) {
                // Any result other than 1 resets the countdown so the user can ask again at once;
                // on success it keeps running.
                if (type != 1) {
                    //获取验证码失败
                    ((PhoneLoginDialog) dialogHost).resetCountdown();
                }
            }
        });
    }
}
