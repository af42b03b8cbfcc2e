package com.norlatro.layout.storage;

import android.content.Context;
import android.text.TextUtils;

import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.dialog.account.LoginDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.login.LoginFlow;

import java.util.ArrayList;

/**
 * The session of this process: the platform user (userInfo), the aggregate (JH) user, the
 * platform's switches (NowTimeInfo, from the server time call), the role, the float ball's data
 * and the refresh token of a session login. It also opens the login screens.
 */
public class SessionHolder {
    private static UserInfo userInfo;
    /** The aggregate (JH) user: written as the saved user, read as the channel user. */
    private static UserInfo channelUserInfo;
    private static NowTimeInfo nowTimeInfo = new NowTimeInfo();
    private static RoleInfo roleInfo;
    private static FloatInfoResponse floatInfo;
    private static String refreshToken;

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo user) {
        userInfo = user;
    }

    public static UserInfo getChannelUserInfo() {
        return channelUserInfo;
    }

    public static void setSavedUserInfo(UserInfo user) {
        channelUserInfo = user;
    }

    public static NowTimeInfo getNowTimeInfo() {
        return nowTimeInfo;
    }

    public static void setNowTimeInfo(NowTimeInfo info) {
        nowTimeInfo = info == null ? new NowTimeInfo() : info;
    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo role) {
        roleInfo = role;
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

    /** Real-name verification is on for this game. */
    public static boolean isCertificated() {
        return "1".equals(nowTimeInfo.getCertification());
    }

    /** Real name is asked for after the login has been saved, not before. */
    public static boolean isAuthTimingTwo() {
        return "2".equals(nowTimeInfo.getAuthTiming());
    }

    /** Paying needs a verified real name. */
    public static boolean isPayRestricted() {
        return "1".equals(nowTimeInfo.getPayRestrict());
    }

    /** The login screen, filled with the last account logged in on this device. */
    public static void quickLogin(Context context) {
        UserInfo last = lastAccount(context);
        DialogManager2.getInstance().showTwoLineDialog(context,
                last == null ? null : last.getAccount(), last == null ? null : last.getPassword());
    }

    /** Logs the last account in again the way it logged in last; without one, the login screen. */
    public static void autoLogin(Context context) {
        UserInfo last = lastAccount(context);
        if (last == null) {
            quickLogin(context);
        } else if (last.getLoginType() == 3) {
            new LoginFlow().loginWithBoxToken(context, last.getBoxToken(), last.getAccount());
        } else if (last.getLoginType() == 4) {
            new LoginFlow().loginWithSession(context, null, last.getRefreshToken(), last.getAccessToken(), last.getAccount(), 4);
        } else if (!TextUtils.isEmpty(last.getPassword())) {
            new LoginFlow().loginWithPassword(context, last.getAccount(), last.getPassword());
        } else {
            quickLogin(context);
        }
    }

    /** Back from a registration or recovery screen to the login screen. */
    public static void backToLogin(Context context) {
        quickLogin(context);
    }

    /** The login screen filled with this account and password (an empty one keeps the field). */
    public static void storeCredentials(Context context, String account, String password) {
        LoginDialog dialog = DialogManager2.getInstance().getTwoLineDialog();
        if (dialog != null) {
            dialog.fillAccount(account, password);
        } else {
            DialogManager2.getInstance().showTwoLineDialog(context, account, password);
        }
    }

    private static UserInfo lastAccount(Context context) {
        String lastName = ChannelPreferences.getInstance(context).loadKey(ChannelPreferences.lastLoginNameKey);
        AccountHelper helper = new AccountHelper(context);
        ArrayList<UserInfo> accounts = helper.getAccountList();
        UserInfo last = TextUtils.isEmpty(lastName) ? null : helper.findUserByAccount(lastName);
        if (last == null && !accounts.isEmpty()) {
            last = accounts.get(0);
        }
        return last;
    }
}
