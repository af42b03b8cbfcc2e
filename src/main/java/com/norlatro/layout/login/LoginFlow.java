/*
 * Runs the SDK's account login from the first request to the success or cancel callback. Each
 * public login entry wraps a request task and hands it to startLoginTask, which shows a
 * cancellable dialog and sends the request after a two-second delay. A successful result is split
 * into channel and juhe user info, then passes through the pending-cancellation check, the
 * real-name query and optional real-name or phone-binding dialogs. finishLogin saves the session,
 * records analytics and reports to the registered login callback; failures end in returnToLogin or
 * notifyLoginCancel. The fields cancelled and loginTask are shared by the cancel click, the
 * delayed handler and the request callback, so that one request runs at a time and late results
 * are dropped.
 */
package com.norlatro.layout.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.request.BoxLoginTask;
import com.norlatro.layout.request.LoginTask;
import com.norlatro.layout.request.AdvertDialog;
import com.norlatro.layout.request.LogoutTask;
import com.norlatro.layout.request.PasswordLoginTask;
import com.norlatro.layout.request.RealNameRequest;
import com.norlatro.layout.request.SessionLoginTask;
import com.norlatro.layout.storage.AccountHelper;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.WebSettingsUtils;
import com.norlatro.messagecollect.CollectManager;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.HashMap;

public class LoginFlow {

    /**
     * Pending advert request. cancelAdvert cancels and clears it before each new request, so only
     * the latest one can reach a login dialog.
     */
    private AdvertDialog advertTask;
    /**
     * Login request in flight. The cancel click clears it, and the delayed handler cancels it
     * before starting another, so at most one request is active.
     */
    private LoginTask loginTask;
    /**
     * Set true by the cancel click and reset to false by each startLoginTask. It is read before
     * the request is sent and again when the result arrives, so a result that comes back after a
     * cancel is ignored.
     */
    private boolean cancelled = false;

    /**
     * Brings up the post-login UI, either when finishLogin runs with reOpen true or when a dialog
     * shown after an early save is confirmed. On Android M and above, with targetSdkVersion M or
     * above, the floating logo appears only if overlay permission is granted, and any exception
     * from that check is printed and skipped. Older setups always show it. The update, agreement,
     * feedback and loading dialogs follow in that order, and FloatWindowHelper starts only when
     * SessionHolder reports the user as certificated.
     */
    private void initSdk(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                if (Settings.canDrawOverlays(context)) {
                    FloatViewManager.getInstance().showLogoFloatView(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FloatViewManager.getInstance().showLogoFloatView(context);
        }
        DialogManager.getInstance().showUpdateDialog(context, null);
        DialogManager.getInstance().showAgreementDialog(context, null);
        DialogManager.getInstance().showFeedbackDialog(context, null);
        DialogManager.getInstance().showLoadingDialog(context);
        if (SessionHolder.isCertificated()) {
            FloatWindowHelper.start(context);
        }
    }

    /**
     * Dismisses the countdown dialog and branches on the account's cancellation status. Status "1"
     * shows a conflict dialog whose first listener revokes the pending cancellation and whose
     * second abandons the login. Any other status moves on at once. continueLogin only calls
     * verifyRealName, so both agreePrivacy branches reach the same real-name step.
     */
    private void checkAccountState(Context context, UserInfo channelUserInfo, UserInfo juheUserInfo) {
        DialogManager2.getInstance().dismissButtonDialog();
        // cancellationStatus: 1 注销申请中
        if ("1".equals(channelUserInfo.getCancellationStatus())) {
            DialogManager2.getInstance().showLoginConflictDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager2.getInstance().showMessageDialog(context, "正在撤销你的注销申请");
                    LogoutTask task = new LogoutTask(context);
                    task.revokeCancellation(new ActionCallBack() {
                        @Override
                        public void onActionResult(int i, Object data) {
                            DialogManager2.getInstance().dismissMessageDialog();
                            // Result 1 means the revoke succeeded. Both the button dialog and the
                            // conflict dialog are closed before the flow resumes with the same
                            // user objects.
                            if (i == 1) {
                                DialogManager2.getInstance().dismissButtonDialog();
                                DialogManager2.getInstance().dismissLoginConflictDialog();
                                if (!"1".equals(channelUserInfo.getAgreePrivacy())) {
                                    continueLogin(context, channelUserInfo, juheUserInfo);
                                } else {
                                    verifyRealName(context, channelUserInfo, juheUserInfo);
                                }
                            } else {
                                String toastMsg = "(MixSDK)注销申请撤销失败,请稍后重试";
                                // Any String payload from the failed revoke replaces the default
                                // toast text. Only the message dialog is closed, so the conflict
                                // dialog stays up and the user can try again.
                                if (data != null && data instanceof String) {
                                    toastMsg = String.valueOf(data);
                                }
                                ToastUtils.show(toastMsg);
                            }
                        }
                    }, channelUserInfo.getUserName(), channelUserInfo.getAccessToken());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Second button: give up on this account and return to the login screen with
                    // the account name stored.
                    DialogManager2.getInstance().dismissLoginConflictDialog();
                    returnToLogin(context, channelUserInfo.getAccount());
                }
            });
        } else {
            if (!"1".equals(channelUserInfo.getAgreePrivacy())) {
                continueLogin(context, channelUserInfo, juheUserInfo);
            } else {
                verifyRealName(context, channelUserInfo, juheUserInfo);
            }
        }
    }

    /**
     * Shows the bind-phone dialog. The flag b tells whether finishLogin has already saved the
     * session. When b is true, a confirm (1) only needs initSdk and any other result logs the
     * account out. When b is false, a confirm completes the login with reOpen true and any other
     * result reports a cancel.
     */
    private void verifyAccount(Context context, UserInfo channelUserInfo, UserInfo juheUserInfo, boolean b) {
        DialogManager2.getInstance().showBindPhoneDialog(context, channelUserInfo, false, new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object data) {
                if (b) {
                    if (1 == i) {
                        initSdk(context);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == i) {
                        // 保存当前状态到本地
                        finishLogin(context, channelUserInfo, juheUserInfo, true);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * Common path for every login entry. It closes the login dialog, shows a button dialog for the
     * account and sends the request two seconds later. For example, tapping cancel at 1.5 s sets
     * cancelled, so the handler does nothing at 2 s. idName and idNumber are passed unchanged to
     * task.login. callBack receives the raw channel user info so the caller can save the account
     * before the checks that follow.
     */
    private void startLoginTask(final Context context, final String account, final LoginTask task, final ActionCallBack callBack, final String idName, final String idNumber) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so that both the delayed handler and any pending request callback see
                // the cancel.
                cancelled = true;
                if (loginTask != null){
                    loginTask.cancel();
                    loginTask = null;
                }
                DialogManager2.getInstance().dismissButtonDialog();
                // After the cancel, control goes to SessionHolder.quickLogin.
                SessionHolder.quickLogin(context);
            }
        };
        DialogManager2.getInstance().dismissLoginDialog();
        DialogManager2.getInstance().showButtonDialog(context,account, onClickListener);
        // Reset after the dialog is shown and before the delayed message is posted. Without it, a
        // cancel from an earlier attempt would suppress this one.
        cancelled = false;
        // 延迟 2 秒发起登录，期间可取消
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both checks are needed. Paths such as returnToLogin and finishLogin dismiss the
                // button dialog without setting cancelled.
                if (!cancelled && DialogManager2.getInstance().isButtonDialogShowing()) {
                    // Cancels any earlier request so that its callback cannot race this one.
                    if (loginTask != null) {
                        loginTask.cancel();
                        loginTask = null;
                    }
                    loginTask = task;
                    loginTask.login(new ActionCallBack() {
                        @Override
                        public void onActionResult(int i, Object data) {
                            if (i == 1) {
                                // Checked again because the network result can arrive after the
                                // user cancelled or the dialog was closed.
                                if (!cancelled && DialogManager2.getInstance().isButtonDialogShowing()) {
                                    // A successful result must be a map with KEY_CHANNEL and
                                    // KEY_JUHE entries. Any other payload is reported as a cancel.
                                    if (data instanceof HashMap) {
                                        HashMap<String, UserInfo> map = (HashMap<String, UserInfo>) data;
                                        UserInfo channelUserInfo = map.get("KEY_CHANNEL");
                                        UserInfo juheUserInfo = map.get("KEY_JUHE");
                                        // 记录本次登录是否强制绑定手机
                                        if(channelUserInfo!=null) {
                                            SessionHolder.getNowTimeInfo().setForceBindPhoneByLogin("1".equals(channelUserInfo.getForceBindPhone()));
                                        }
                                        SessionHolder.getNowTimeInfo().isForceBindPhoneByRegister();
                                        // The caller's callBack gets the original channel info.
                                        // The copies passed on have their account replaced by the
                                        // account name this login used.
                                        callBack.onActionResult(1, channelUserInfo);
                                        UserInfo copyToChannelUserInfo = new UserInfo(channelUserInfo, false);
                                        copyToChannelUserInfo.setAccount(account);
                                        UserInfo copyToJuheUserInfo = UserInfo.getUserInfoByJH(juheUserInfo);
                                        checkAccountState(context,
                                                copyToChannelUserInfo,
                                                copyToJuheUserInfo);
                                    } else {
                                        notifyLoginCancel();
                                    }
                                }
                            } else {
                                // On failure, a ResultWrapper with inLimit "1" opens the
                                // verification dialog. Confirming it restarts startLoginTask with
                                // the same task and a fresh two-second delay, and declining
                                // returns to login. Every other failure returns to login directly.
                                if (data != null && data instanceof ResultWrapper) {
                                    String inLimit = ((ResultWrapper) data).getInLimit();
                                    if ("1".equals(inLimit)) {
                                        DialogManager2.getInstance().showVaptchaDialog(context, new ActionCallBack() {
                                            @Override
                                            public void onActionResult(int i, Object data) {
                                                if (1 == i){
                                                    String idNumber = (String)data;
                                                    startLoginTask(context, account, task, callBack, idNumber, SessionHolder.getNowTimeInfo().getScene());
                                                } else {
                                                    returnToLogin(context, account);
                                                }
                                            }
                                        }, false);
                                    } else {
                                        returnToLogin(context, account);
                                    }
                                } else {
                                    returnToLogin(context, account);
                                }
                            }
                        }
                    }, idName, idNumber);
                }
            }
        };
        // Posts message 0 after 2000 ms. This is the window in which the cancel button can stop
        // the request.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * isIdVerified values "1" and "2" count as verified. When isAuthTimingTwo is set, the session
     * is saved first without restarting the SDK, and the dialog that follows gets restart=true so
     * that confirming it calls initSdk. Otherwise the dialog's confirmation calls finishLogin.
     * Accounts that must bind a phone but have none get the bind-phone real-name dialog, or the
     * bind-phone dialog if already verified.
     */
    private void checkRealName(RealNameVerifiedInfo realNameVerifiedInfo, Context context, UserInfo channelUserInfo, UserInfo juheUserInfo) {
        if (!"1".equals(realNameVerifiedInfo.getIsIdVerified()) && !"2".equals(realNameVerifiedInfo.getIsIdVerified())) {
            // 实名验证未完成
            if (SessionHolder.getNowTimeInfo().isForceBindPhoneByLogin()) {
                if (TextUtils.isEmpty(channelUserInfo.getBindingPhone())) {
                    if(SessionHolder.isAuthTimingTwo()) {
                        // 保存当前状态到本地
                        finishLogin(context, channelUserInfo, juheUserInfo, false);
                        promptAccountAction(context, channelUserInfo, juheUserInfo, true);
                    }else {
                        promptAccountAction(context, channelUserInfo, juheUserInfo, false);
                    }
                } else {
                    if (SessionHolder.isAuthTimingTwo()) {
                        // 保存当前状态到本地
                        finishLogin(context, channelUserInfo, juheUserInfo, false);
                        // When a phone is already bound, the forced-bind branch ends in the same
                        // real-name dialog calls as the branch where binding is not forced.
                        showLoginDialog(context, channelUserInfo, juheUserInfo, true);
                    }else {
                        showLoginDialog(context, channelUserInfo, juheUserInfo, false);
                    }
                }
            } else {
                if (SessionHolder.isAuthTimingTwo()) {
                    // 保存当前状态到本地
                    finishLogin(context, channelUserInfo, juheUserInfo, false);
                    showLoginDialog(context, channelUserInfo, juheUserInfo, true);
                }else {
                    showLoginDialog(context, channelUserInfo, juheUserInfo, false);
                }
            }
        } else {
            // 实名验证已完成
            if (SessionHolder.getNowTimeInfo().isForceBindPhoneByLogin() && TextUtils.isEmpty(channelUserInfo.getBindingPhone())) {
                if (SessionHolder.isAuthTimingTwo()) {
                    // 保存当前状态到本地
                    finishLogin(context, channelUserInfo, juheUserInfo, false);
                    verifyAccount(context, channelUserInfo, juheUserInfo, true);
                }else {
                    verifyAccount(context, channelUserInfo, juheUserInfo, false);
                }
            } else {
                // 保存当前状态到本地
                finishLogin(context, channelUserInfo, juheUserInfo, true);
            }
        }
    }

    /**
     * Only delegates to verifyRealName, so every caller of this method gets the real-name query.
     */
    private void continueLogin(final Context context, final UserInfo channelUserInfo, final UserInfo juheUserInfo) {
        // 验证实名信息
        verifyRealName(context, channelUserInfo, juheUserInfo);
    }

    /**
     * Shows the combined bind-phone and real-name dialog. Result 1 confirms and result 12 switches
     * to the real-name-only dialog with the same restart flag. Any other result logs out when
     * restart is true, or reports a cancel when it is false.
     */
    private void promptAccountAction(final Context context, final UserInfo channelUserInfo, final UserInfo juheUserInfo, final boolean restart) {
        DialogManager2.getInstance().showBindPhoneRealNameDialog(context, 1, channelUserInfo.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object data) {
                if (restart) {
                    if (i == 1) {
                        initSdk(context);
                    } else if (i == 12) {
                        showLoginDialog(context, channelUserInfo, juheUserInfo, true);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {

                    if (1 == i) {
                        // 保存当前状态到本地
                        finishLogin(context, channelUserInfo, juheUserInfo, true);
                    } else if (i == 12) {
                        showLoginDialog(context, channelUserInfo, juheUserInfo, false);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * When the user is not certificated, the query is skipped and the login completes with reOpen
     * true. Otherwise the query runs behind a loading message, which is dismissed before the
     * result is checked.
     */
    private void verifyRealName(final Context context, final UserInfo channelUserInfo, final UserInfo juheUserInfo) {
        if (SessionHolder.isCertificated()) {
            DialogManager2.getInstance().showMessageDialog(context, "加载中...");
            RealNameRequest realNameRequest = new RealNameRequest(context);
            realNameRequest.queryRealName(new ActionCallBack() {
                @Override
                public void onActionResult(int i, Object data) {
                    DialogManager2.getInstance().dismissMessageDialog();
                    // The result code i is not read; only the payload type decides. instanceof is
                    // false for null, so a null payload takes the cancel branch.
                    if (data instanceof RealNameVerifiedInfo && data != null) {
                        RealNameVerifiedInfo info = (RealNameVerifiedInfo) data;
                        checkRealName(
                                info,
                                context,
                                channelUserInfo,
                                juheUserInfo);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }, channelUserInfo.getUserName());
        } else {
            // 保存当前状态到本地
            finishLogin(context, channelUserInfo, juheUserInfo, true);
        }
    }

    /**
     * Shows the real-name dialog. With reOpen true the session was already saved, so a confirm
     * only calls initSdk and anything else logs out. With reOpen false, a confirm completes the
     * login and anything else reports a cancel.
     */
    private void showLoginDialog(final Context context, final UserInfo channelUserInfo, final UserInfo juheUserInfo, final boolean reOpen) {
        DialogManager2.getInstance().showRealNameDialog(context, true, 1, channelUserInfo.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int state, Object data) {
                if (reOpen) {
                    if (state == 1) {
                        initSdk(context);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else {
                    if (1 == state) {
                        // 保存当前状态到本地
                        finishLogin(context, channelUserInfo, juheUserInfo, true);
                    } else {
                        notifyLoginCancel();
                    }
                }
            }
        });
    }

    /**
     * Persists a completed login and reports it. Cookies are cleared only when the account differs
     * from the last saved login name; for example, a last name "a" with a new account "b" clears
     * them, while "a" again keeps them. The new name and the auto-login flag are then saved, a
     * copy of the channel info becomes the session user, and analytics get the user id and login
     * type. initSdk runs before the callback when reOpen is true. getAccount must not be null,
     * because equals is called on it.
     */
    private void finishLogin(Context context, UserInfo channelUserInfo, UserInfo juheUserInfo, boolean reOpen) {
        DialogManager2.getInstance().dismissButtonDialog();
        DialogManager2.getInstance().dismissMessageDialog();
        // Clears the refresh token that loginWithSession set before its request.
        SessionHolder.setRefreshToken(null);
        String lastLoginName = ChannelPreferences.getInstance(context).loadKey(ChannelPreferences.lastLoginNameKey);
        if (!channelUserInfo.getAccount().equals(lastLoginName)) {
            WebSettingsUtils.clearCookies(context, null);
        }
        ChannelPreferences.getInstance(context).saveKey(ChannelPreferences.lastLoginNameKey, channelUserInfo.getAccount());
        ChannelPreferences.getInstance(context).saveBooleanKey(ChannelPreferences.isAutoLoginKey, true);
        SessionHolder.setUserInfo(new UserInfo(channelUserInfo, false));
        CollectManager.getInstance().setUserUniqueID(channelUserInfo.getUserId());
        CollectManager.getInstance().onEventLogin(String.valueOf(channelUserInfo.getLoginType()), true);
        if (juheUserInfo != null) {
            SessionHolder.setChannelUserInfo(juheUserInfo);
        }
        if (reOpen) {
            initSdk(context);
        }
        // The callback gets a new UserInfo holding only a user name and token. These come from
        // juheUserInfo when EnvConfig.enableLog is set, and from the channel info otherwise.
        if (CallbackManager.getInstance().getLoginCallBack() != null) {
            UserInfo userInfo = new UserInfo();
            if (EnvConfig.enableLog) {
                userInfo.setUserName(juheUserInfo.getUserName());
                userInfo.setToken(juheUserInfo.getToken());
            } else {
                userInfo.setUserName(channelUserInfo.getUserName());
                userInfo.setToken(channelUserInfo.getToken());
            }

            CallbackManager.getInstance().getLoginCallBack().onLoginSuccess(userInfo);
        }
    }

    /**
     * Ends the flow without a session. It closes both progress dialogs and calls onLoginCancel if
     * a login callback is registered.
     */
    private void notifyLoginCancel() {
        DialogManager2.getInstance().dismissButtonDialog();
        DialogManager2.getInstance().dismissMessageDialog();
        if (CallbackManager.getInstance().getLoginCallBack() != null) {
            CallbackManager.getInstance().getLoginCallBack().onLoginCancel();
        }
    }

    /**
     * Ends a failed attempt. It closes both dialogs and stores the account name with an empty
     * second argument through SessionHolder.storeCredentials.
     */
    private void returnToLogin(Context context, String account) {
        DialogManager2.getInstance().dismissButtonDialog();
        DialogManager2.getInstance().dismissMessageDialog();
        SessionHolder.storeCredentials(context, account, "");
    }

    {
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        cancelled = false;
    }

    public LoginFlow() {
    }

    /**
     * Session login. juhe_clientToken becomes the account name for the dialog, the request and the
     * saved record. loginType 0 is saved as 4, and any other value is kept; for example, 2 stays
     * 2. The account is stored with saveSessionAccount and committed at once when the first
     * success result arrives.
     */
    public void loginWithSession(Context context, String content, String session, String clientToken, String juhe_clientToken, int loginType) {
        final String account = juhe_clientToken;
        SessionHolder.setRefreshToken(session);
        startLoginTask(context, account, new SessionLoginTask(context, clientToken, account), new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object data) {
                UserInfo channelUserInfo = (UserInfo) data;
                AccountHelper accountHelper = new AccountHelper(context);
                UserInfo copyToChannelUserInfo = new UserInfo(channelUserInfo, false);
                copyToChannelUserInfo.setAccount(account);
                copyToChannelUserInfo.setLoginType(loginType == 0 ? 4 : loginType);
                copyToChannelUserInfo.setLastLoginTime(System.currentTimeMillis() + "");
                accountHelper.saveSessionAccount(copyToChannelUserInfo);
                accountHelper.commit();
            }
        }, null, null);
    }

    /**
     * Requests an advert for the given login dialog with argument 3. Any earlier request is
     * cancelled first. Only result 1 shows the advert; other results are ignored.
     */
    public void showLoginAdvert(final LoginDialog loginDialog) {
        cancelAdvert();
        advertTask = new AdvertDialog(loginDialog.getBaseContext());
        advertTask.requestAdvert(new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object data) {
                if (i == 1) {
                    loginDialog.showAdvert((AdvertInfo) data);
                }
            }
        }, 3);
    }

    public void cancelAdvert() {
        if (advertTask != null) {
            advertTask.cancelRequest();
            advertTask = null;
        }
    }

    /**
     * Password login. Hiding the keyboard is best effort: it uses the context's own window if the
     * context is an Activity, otherwise the SDK login activity's window, and ignores any
     * exception. An empty account or password shows a toast and returns before any dialog or
     * request. On success the account is saved with its password and login type 1.
     */
    public void loginWithPassword(final Context context,  final String account, final String password) {

        try{
            Window rootWindow = null;
            if(context instanceof Activity){
                rootWindow = ((Activity)context).getWindow();
                KeyboardUtils.hideKeyboard(context, rootWindow.getDecorView());
            }else{
                if(MixSDK.getLoginActivity() != null){
                    rootWindow = MixSDK.getLoginActivity().getWindow();
                    KeyboardUtils.hideKeyboard(context, rootWindow.getDecorView());
                }
            }
        }catch (Exception e){

        }

        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号/账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("(MixSDK)请输入密码");
            return;
        }

        startLoginTask(context, account, new PasswordLoginTask(context, account, password), new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object data) {
                UserInfo channelUserInfo = (UserInfo) data;
                AccountHelper accountHelper = new AccountHelper(context);
                UserInfo copyToChannelUserInfo = new UserInfo(channelUserInfo, false);
                copyToChannelUserInfo.setAccount(account);
                copyToChannelUserInfo.setPassword(password);
                copyToChannelUserInfo.setLastLoginTime(System.currentTimeMillis() + "");
                copyToChannelUserInfo.setLoginType(1);
                accountHelper.saveAccount(copyToChannelUserInfo);
                accountHelper.commit();
            }
        }, null, null);
    }

    /**
     * Box-token login. Unlike password login it does not check for empty values. On success the
     * account is saved with the box token and login type 3.
     */
    public void loginWithBoxToken(final Context context, final String boxToken, final String account) {
        startLoginTask(context, account, new BoxLoginTask(context, boxToken, account), new ActionCallBack() {
            @Override
            public void onActionResult(int i, Object data) {
                UserInfo channelUserInfo = (UserInfo) data;
                AccountHelper accountHelper = new AccountHelper(context);
                UserInfo copyToChannelUserInfo = new UserInfo(channelUserInfo, false);
                copyToChannelUserInfo.setAccount(account);
                copyToChannelUserInfo.setBoxToken(boxToken);
                copyToChannelUserInfo.setLastLoginTime(System.currentTimeMillis() + "");
                copyToChannelUserInfo.setLoginType(3);
                accountHelper.saveAccount(copyToChannelUserInfo);
                accountHelper.commit();
            }
        }, null, null);
    }
}
