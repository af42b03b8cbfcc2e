/*
 * Reports either onSuccess, or onFail with a code and message.
 */
package com.lanritra.basicprj.callback;

/**
 * Result of MainSDK.initSdk.
 */
public interface AuthorizeCallBack {
    void onSuccess();

    void onFail(int code, String msg);
}
