/*
 * Holds the session in static fields with no locking. setUserInfo marks a login, clearUserMsg ends
 * it, and isLogin only checks that a user is set. The server user info and the notice are set and
 * cleared on their own, so clearing the user leaves them in place.
 */
package com.lanritra.basicprj.common;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.BeforeLoginInfoBean;

/**
 * The session in memory: the logged-in user, the server's id for the channel user, the notice.
 */
public class UserHelper {
    private static UserInfoBean userInfo;
    private static BeforeLoginInfoBean serverUserInfo;
    private static NoticeBean noticeBean;

    /**
     * True as soon as any UserInfoBean is set, whatever it holds.
     */
    public static boolean isLogin() {
        return userInfo != null;
    }

    public static UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfoBean info) {
        userInfo = info;
    }

    public static void clearUserMsg() {
        userInfo = null;
    }

    public static void setServerUserInfo(BeforeLoginInfoBean info) {
        serverUserInfo = info;
    }

    public static void clearServerUserMsg() {
        serverUserInfo = null;
    }

    public static NoticeBean getNoticeBean() {
        return noticeBean;
    }

    public static void setNoticeBean(NoticeBean bean) {
        noticeBean = bean;
    }
}
