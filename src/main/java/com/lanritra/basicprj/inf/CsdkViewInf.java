/*
 * The contract MainSDK drives for one channel SDK. Account, role, pay and exit calls take an
 * ActionCallBack for their outcome, and init takes a CallBackAll. The lifecycle hooks forward the
 * host Activity's and Application's events. The WeChat methods take result codes, and getWXAppId
 * and getWXAppKey give the channel's WeChat app settings.
 */
package com.lanritra.basicprj.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;

import org.json.JSONObject;

/**
 * The channel adapter MainSDK drives: one implementation per channel SDK.
 */
public interface CsdkViewInf {
    void csdkInit(Activity activity, CallBackAll callBack);

    void csdkLogin(Activity activity, ActionCallBack callBack);

    void csdkSwitchAccount(Activity activity, ActionCallBack callBack);

    void csdkLogout(Activity activity, ActionCallBack callBack);

    void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack callBack);

    /**
     * Takes both the game's order (PayOrderInfoBean) and a DeepCreateResponse for the same
     * payment, so an implementation has both at hand.
     */
    void csdkPay(Activity activity, PayOrderInfoBean ylPayInfo, DeepCreateResponse payResponse, ActionCallBack callBack);

    void csdkExit(Activity activity, ActionCallBack callBack);

    /**
     * Takes no callback, unlike csdkExit.
     */
    void csdkExitFinish(Activity activity);

    void csdkShowFloatView(Activity activity);

    void csdkCloseFloatView(Activity activity);

    /**
     * Each lifecycle hook shares its name with an Activity callback and receives the Activity.
     */
    void csdkOnStart(Activity activity);

    void csdkOnResume(Activity activity);

    void csdkOnRestart(Activity activity);

    void csdkOnStop(Activity activity);

    void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void csdkOnNewIntent(Activity activity, Intent intent);

    void csdkOnPause(Activity activity);

    void csdkOnConfigurationChanged(Activity activity, Configuration newConfig);

    void csdkOnDestroy(Activity activity);

    void csdkOnBackPressed(Activity activity);

    void authWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode);

    void loginWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode);

    void wechatShareResult(int code);

    void payResultFromWechat(int code);

    /**
     * Receives a JSONObject and returns one; the caller uses what is returned, which may be the
     * same object.
     */
    JSONObject setChannelParams(JSONObject jsonObject);

    /**
     * These hooks take the Application, not an Activity, so they can be called before any Activity
     * exists.
     */
    void csdkAppOnCreate(Application application);

    void csdkOnAppAttachBaseContext(Application application, Context base);

    void csdkOnAppConfigurationChanged(Application application, Configuration newConfig);

    String getWXAppId();

    String getWXAppKey();
}
