/*
 * On success the game receives a UserInfoBean, on failure a code and message, and otherwise a bare
 * cancel.
 */
package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.bean.UserInfoBean;

/**
 * The game's login listener.
 */
public interface LoginCallBack {
    void loginSuccess(UserInfoBean userInfo);

    void loginFaild(int code, String msg);

    void loginCancel();
}
