/*
 * Registers a new account through the LoginTask flow. register stores the inputs in fields and
 * calls login, whose requestLogin picks the server call by whether an SMS code is present.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.realname.ServerApi;

import java.lang.reflect.Type;

/**
 * 注册: by account and password, or by phone with its SMS code; the new account is logged in as
 * a LoginTask reports it.
 */
public class RegisterRequest extends LoginTask {
    private String userName;
    private String password;
    private String code;

    public RegisterRequest(Context context) {
        super(context);
    }

    /**
     * The fields must be set before login, since requestLogin reads them. No captcha token or
     * scene is sent for a registration.
     */
    public void register(String userName, String password, String code, ActionCallBack callBack) {
        this.userName = userName;
        this.password = password;
        this.code = code;
        login(callBack, null, null);
    }

    @Override
    protected ResultWrapper requestLogin(String vaptchaToken, String scene) throws Exception {
        Type type = new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType();
        // An empty or null code means account-and-password registration. For example, code ""
        // calls registerWithPassword, while code "123456" calls registerAccount with all three
        // values.
        if (TextUtils.isEmpty(code)) {
            return ServerApi.registerWithPassword(type, userName, password);
        }
        return ServerApi.registerAccount(type, userName, password, code);
    }
}
