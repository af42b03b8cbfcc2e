/*
 * Logs in with the box token and account given at construction; the rest of the login flow,
 * including the follow-up step and the result map, comes from LoginTask.
 */
package com.norlatro.layout.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.realname.ServerApi;

/**
 * 盒子登录: the token the box app handed back for its account.
 */
public class BoxLoginTask extends LoginTask {
    private final String boxToken;
    private final String account;

    public BoxLoginTask(Context context, String boxToken, String account) {
        super(context);
        this.boxToken = boxToken;
        this.account = account;
    }

    /**
     * The captcha token and scene given to LoginTask.login are sent along with the stored box
     * token and account.
     */
    @Override
    protected ResultWrapper requestLogin(String vaptchaToken, String scene) throws Exception {
        return ServerApi.boxLogin(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), boxToken, account, vaptchaToken, scene);
    }
}
