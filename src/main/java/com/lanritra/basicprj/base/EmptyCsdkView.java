/*
 * A do-nothing implementation of CsdkViewInf. Every init, account, payment, lifecycle, WeChat
 * result and application hook is an empty method, so it can be used wherever a CsdkViewInf is
 * needed without side effects. None of the callbacks passed in is ever invoked, so callers waiting
 * on init, login, pay or exit results get no reply. The only methods that return values give back
 * the incoming channel JSON unchanged and an empty or null WeChat credential.
 */
package com.lanritra.basicprj.base;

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
import com.lanritra.basicprj.inf.CsdkViewInf;

import org.json.JSONObject;

public class EmptyCsdkView implements CsdkViewInf {
    /**
     * The callback is never called here, so a caller that waits for init to report before going on
     * will not proceed.
     */
    @Override
    public void csdkInit(Activity activity, CallBackAll callBack) {

    }

    @Override
    public void csdkLogin(Activity activity, ActionCallBack callBack) {

    }

    @Override
    public void csdkSwitchAccount(Activity activity, ActionCallBack callBack) {

    }

    @Override
    public void csdkLogout(Activity activity, ActionCallBack callBack) {

    }

    @Override
    public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack callBack) {

    }

    /**
     * The order and the server response are ignored, no payment starts, and callBack never
     * receives a result.
     */
    @Override
    public void csdkPay(Activity activity, PayOrderInfoBean ylPayInfo, DeepCreateResponse payResponse, ActionCallBack callBack) {

    }

    @Override
    public void csdkExit(Activity activity, ActionCallBack callBack) {

    }

    @Override
    public void csdkExitFinish(Activity activity) {

    }


    @Override
    public void csdkShowFloatView(Activity activity) {

    }

    @Override
    public void csdkCloseFloatView(Activity activity) {

    }

    @Override
    public void csdkOnStart(Activity activity) {

    }

    @Override
    public void csdkOnResume(Activity activity) {

    }

    @Override
    public void csdkOnRestart(Activity activity) {

    }

    @Override
    public void csdkOnStop(Activity activity) {

    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void csdkOnPause(Activity activity) {

    }

    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void csdkOnDestroy(Activity activity) {

    }

    @Override
    public void csdkOnBackPressed(Activity activity) {

    }

    @Override
    public void authWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {
    }

    @Override
    public void loginWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {
    }

    @Override
    public void wechatShareResult(int code) {

    }

    @Override
    public void payResultFromWechat(int code) {

    }

    /**
     * Returns the very object it received, so channel parameters pass through unchanged, and a
     * null argument gives null back.
     */
    @Override
    public JSONObject setChannelParams(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    public void csdkAppOnCreate(Application mApplication) {

    }

    @Override
    public void csdkOnAppAttachBaseContext(Application mApplication, Context mContext) {

    }

    @Override
    public void csdkOnAppConfigurationChanged(Application mApplication, Configuration mConfiguration) {

    }

    /**
     * Returns an empty string while getWXAppKey returns null, so a caller checking both values
     * must treat empty and null as missing.
     */
    @Override
    public String getWXAppId() {
        return "";
    }

    @Override
    public String getWXAppKey() {
        return null;
    }
}
