package com.norlatro.layout.storage;

import android.content.Context;
import android.text.TextUtils;

import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.login.LoginFlow;

import java.util.ArrayList;

/**
 * The session: the logged-in user (and, in aggregated mode, its JH user), the platform's time
 * info, the game role, the float-ball menu, the refresh token of a session login and the
 * platform's real-name switches; and the ways into the login screens.
 */
public class SessionHolder {

    /**
     * All fields are static, so they last for the process and are shared by every caller. Nothing
     * here clears them except the setters called with null.
     */
    private static UserInfo userInfo;
    private static UserInfo channelUserInfo;
    private static NowTimeInfo nowTimeInfo;
    private static RoleInfo roleInfo;
    private static FloatInfoResponse floatInfo;
    private static String refreshToken;
    /**
     * The three switches stay false until setAuthSwitches runs.
     */
    private static boolean certificated;
    private static boolean authTimingTwo;
    private static boolean payRestricted;

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** The JH user of the aggregated mode. */
    public static UserInfo getChannelUserInfo() {
        return channelUserInfo;
    }

    public static void setChannelUserInfo(UserInfo info) {
        channelUserInfo = info;
    }

    public static NowTimeInfo getNowTimeInfo() {
        return nowTimeInfo;
    }

    public static void setNowTimeInfo(NowTimeInfo info) {
        nowTimeInfo = info;
    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    public static FloatInfoResponse getFloatInfo() {
        return floatInfo;
    }

    public static void setFloatInfo(FloatInfoResponse info) {
        floatInfo = info;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
    }

    /** Real-name certification is on: logins are checked and the online timer runs. */
    public static boolean isCertificated() {
        return certificated;
    }

    /** Real-name and phone checks come after the login is saved ("auth timing" 2). */
    public static boolean isAuthTimingTwo() {
        return authTimingTwo;
    }

    /** Paying needs a verified real name. */
    public static boolean isPayRestricted() {
        return payRestricted;
    }

    /** The switches of the platform's real-name and anti-addiction query (AUTH_QUERY). */
    public static void setAuthSwitches(boolean isCertificated, boolean isAuthTimingTwo, boolean isPayRestricted) {
        certificated = isCertificated;
        authTimingTwo = isAuthTimingTwo;
        payRestricted = isPayRestricted;
    }

    /**
     * The first login screen: the password login with the last account filled in, or, with no
     * account saved on this device, the phone login.
     */
    public static void quickLogin(Context context) {
        if (lastAccount(context) == null) {
            DialogManager2.getInstance().showPhoneLoginDialog(context);
        } else {
            backToLogin(context);
        }
    }

    /**
     * Logs the last account in again the way it logged in (1 password, 3 box app, 4 session);
     * without one, or without its password, the login screen.
     */
    public static void autoLogin(Context context) {
        // The login type is checked before the password, so box (3) and session (4) accounts log
        // in again even with no saved password.
        UserInfo last = lastAccount(context);
        if (last == null) {
            quickLogin(context);
        } else if (last.getLoginType() == 3) {
            new LoginFlow().loginWithBoxToken(context, last.getBoxToken(), last.getAccount());
        } else if (last.getLoginType() == 4) {
            // The session login reuses the saved refresh and access tokens and passes null as its
            // first argument.
            new LoginFlow().loginWithSession(context, null, last.getRefreshToken(), last.getAccessToken(),
                    last.getAccount(), last.getLoginType());
        } else if (!TextUtils.isEmpty(last.getPassword())) {
            // Type 1 and any other unlisted type go here when a password is saved.
            new LoginFlow().loginWithPassword(context, last.getAccount(), last.getPassword());
        } else {
            // A null or empty password opens the login screen instead of a login attempt.
            quickLogin(context);
        }
    }

    /** Back from the forgotten-password screens: the password login with the last account. */
    public static void backToLogin(Context context) {
        UserInfo last = lastAccount(context);
        // With no saved account both fields are null, so the dialog opens empty.
        DialogManager2.getInstance().showLoginDialog(context, last == null ? null : last.getAccount(),
                last == null ? null : last.getPassword());
    }

    /** Saves the account with this password and opens the password login filled in with both. */
    public static void storeCredentials(Context context, String account, String password) {
        AccountHelper helper = new AccountHelper(context);
        // An account already saved keeps its login type and other fields. Only its password is
        // replaced.
        UserInfo user = helper.findUserByAccount(account);
        if (user == null) {
            user = new UserInfo();
            user.setAccount(account);
            // A new account is saved as a password login (type 1).
            user.setLoginType(1);
        }
        user.setPassword(password);
        helper.saveAccount(user);
        // The save is committed before the login dialog opens.
        helper.commit();
        DialogManager2.getInstance().showLoginDialog(context, account, password);
    }

    /** The account that logged in last on this device, else the newest saved one. */
    private static UserInfo lastAccount(Context context) {
        AccountHelper helper = new AccountHelper(context);
        ArrayList<UserInfo> accounts = helper.getAccountList();
        // This looks up the account stored under the last-login key of the channel preferences.
        UserInfo last = helper.findUserByAccount(
                ChannelPreferences.getInstance(context).loadKey(ChannelPreferences.lastLoginNameKey));
        // Without that account, the first entry of the saved list is used. The result is null only
        // when neither exists.
        return last != null || accounts.isEmpty() ? last : accounts.get(0);
    }
}
