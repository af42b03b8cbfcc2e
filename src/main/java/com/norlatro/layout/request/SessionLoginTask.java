/*
 * Supplies the server call for a token-based login: LoginTask drives the flow and calls
 * requestLogin with the captcha token and scene. This subclass adds the client token and account
 * it holds, plus the current refresh token.
 */
package com.norlatro.layout.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.storage.SessionHolder;

/**
 * 令牌登录: the saved access token with the session's refresh token.
 */
public class SessionLoginTask extends LoginTask {
    /**
     * Fixed at construction and sent unchanged on every login attempt this task makes.
     */
    private final String clientToken;
    private final String account;

    public SessionLoginTask(Context context, String clientToken, String account) {
        super(context);
        this.clientToken = clientToken;
        this.account = account;
    }

    @Override
    protected ResultWrapper requestLogin(String vaptchaToken, String scene) throws Exception {
        // The refresh token is read from SessionHolder at call time, not at construction. account
        // fills two consecutive arguments.
        return ServerApi.loginWithToken(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), clientToken, SessionHolder.getRefreshToken(), account, account, vaptchaToken, scene);
    }
}
