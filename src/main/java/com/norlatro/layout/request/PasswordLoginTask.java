/*
 * Logs in with an account and password fixed at construction; LoginTask runs the request and any
 * follow-up step and builds the result map.
 */
package com.norlatro.layout.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.realname.ServerApi;

/**
 * 账号密码登录
 */
public class PasswordLoginTask extends LoginTask {
    private final String account;
    private final String password;

    public PasswordLoginTask(Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }

    /**
     * The captcha token and scene given to login are sent along with the stored account and
     * password.
     */
    @Override
    protected ResultWrapper requestLogin(String vaptchaToken, String scene) throws Exception {
        return ServerApi.loginWithPassword(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), account, password, vaptchaToken, scene);
    }
}
