/*
 * Maps the CsdkViewInf channel interface onto the WsdkManger SDK singleton. csdkInit gets the
 * manager, registers listeners that turn its init, login, pay, logout, account switch and exit
 * results into CallBackAll calls, and then starts init. The action methods and Activity lifecycle
 * hooks forward to the manager, and their results come back only through those listeners. State is
 * shared across calls: the callback stored at init, the last uploaded role (csdkPay needs it), the
 * login time from the latest login (added by setChannelParams) and a flag that marks a logout as
 * an account switch.
 */
package com.lanritra.shangjinv3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Shangjinv3_lib implements CsdkViewInf {
    /**
     * Log tag for the Log.i calls below; role upload logs use their own tag.
     */
    private String TAG="Shangjinv3SDK";

    /**
     * Set in csdkInit; the listeners report through it, so csdkInit must run before any SDK result
     * arrives.
     */
    private CallBackAll mCallBackAll;
    /**
     * Last role passed to csdkUpRoleMsg; csdkPay refuses to pay while it is null and takes role
     * id, name and level from it.
     */
    private RoleInfoBean roleInfoBean;
    /**
     * Assigned in csdkInit and used to register the listeners; the other methods fetch the
     * singleton again through getInstance.
     */
    private WsdkManger wsdkManger;
    /**
     * Login time of the latest login or account switch; null until the first one, and sent by
     * setChannelParams under "logintime".
     */
    private String logintime;
    // set while LoginOut runs for an account switch, so its result is told as a switch
    private boolean switching;


    @Override
    public void csdkInit(Activity activity, CallBackAll callBackAll) {
        wsdkManger  = WsdkManger.getInstance(activity);
        wsdkManger.onCreate(activity);

        WsdkManger instance = WsdkManger.getInstance(activity);
        instance.onCreate(activity);
        mCallBackAll=callBackAll;
        // The listeners are registered before init is called, so the init listener is in place for
        // its result.
        sdkinit(); //设置相关回调接口
        wsdkManger.init(activity);
    }

    //设置相关的回调
    private void sdkinit() {
        //登录回调
        wsdkManger.setLoginLinstener(new WsdkManger.LoginLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //登录成功后的回调，注意token；
                Log.i(TAG, "l u:" + userInfo.getUsername());
                // The SDK username becomes the game's open id, passed with the token; the login
                // time is kept for setChannelParams.
                CsdkLoginBean csdkLoginBean = new CsdkLoginBean();
                csdkLoginBean.setOpenId(userInfo.getUsername());
                csdkLoginBean.setToken(userInfo.getToken());
                logintime=userInfo.getLogin_time();
                if (mCallBackAll != null) {
                    mCallBackAll.loginSuccess(csdkLoginBean);
                }

            }

            @Override
            public void onFailed(String message) {
                // Every login failure is reported with code -1 and a fixed message, and the SDK's
                // message is not passed on.
                mCallBackAll.loginFaild(-1, "登录失败");
                //登录失败回调
            }
        });


        //支付回调
        wsdkManger.setPayLinstener(new WsdkManger.PayLinstener() {
            // The order id is not used; the game only gets a fixed success message.
            @Override
            public void onSuccess(String orderid) {
                //支付成功回调
                mCallBackAll.paySuccess("支付成功");
            }

            @Override
            public void onCancel(String orderid) {
                //支付取消回调

                mCallBackAll.payCancel();
            }

            // Failures are reported with code -1, and the order id is not passed on.
            @Override
            public void onFailed(String orderid) {
                //支付失败回调
                mCallBackAll.payFail(-1, "支付失败");

            }
        });

        //初始化回调
        wsdkManger.setInitLinstener(new WsdkManger.InitLinstener() {
            @Override
            public void onSuccess() {
                //初始化成功后的回调
                Log.i(TAG, "init onSuccess");
                // A successful SDK init is reported to the game as authSuccess, and a failed one
                // as authFail.
                mCallBackAll.authSuccess();
            }

            @Override
            public void onFailed() {
                //初始化失败后的回调
                Log.i(TAG, "init onFailed");
                mCallBackAll.authFail(-1, "初始化失败");
            }
        });

        //退出回调
        wsdkManger.setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
            @Override
            public void onSuccess() {
                //退出登录后的回调
                Log.i(TAG, "logout onSuccess");
                // Example: csdkSwitchAccount sets switching to true and calls LoginOut; this
                // branch clears the flag and reports switchAccountSuccess, so a later csdkLogout
                // is reported as logoutSuccess.
                if (switching) {
                    switching = false;
                    mCallBackAll.switchAccountSuccess();
                } else {
                    mCallBackAll.logoutSuccess();
                }
            }

            // A failed logout reports nothing to the game.
            @Override
            public void onFailed() {
            }
        });
        //账号切换回调
        wsdkManger.setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
            // A switch started inside the SDK brings the new account with it.
            @Override
            public void onSuccess(UserInfo userInfo) {
                //注意，此回调也带来一个新的token；
                Log.i(TAG, "SwitchUserLinstener onSuccess");
                //先通知登出，延时后再以新账号通知登录
                mCallBackAll.logoutSuccess();
                // The game first gets logoutSuccess, then 1680 ms later on the main thread
                // loginSuccess for the new account, so the two events do not arrive back to back.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //以新账号上报登录成功，注意token；
                        Log.i(TAG, "s u:" + userInfo.getUsername());
                        CsdkLoginBean csdkLoginBean = new CsdkLoginBean();
                        csdkLoginBean.setOpenId(userInfo.getUsername());
                        csdkLoginBean.setToken(userInfo.getToken());
                        // The login time now belongs to the new account, so setChannelParams sends
                        // it from here on.
                        logintime=userInfo.getLogin_time();
                        if (mCallBackAll != null) {
                            mCallBackAll.loginSuccess(csdkLoginBean);
                        }
                    }
                },1680);

            }

            // A failed switch reports nothing to the game.
            @Override
            public void onFailed() {


            }
        });

        // The exit dialog's outcome becomes exit when confirmed and exitCancel otherwise.
        wsdkManger.setExitLinstener(new WsdkManger.ExitLinstener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "ExitLinstener onSuccess");
                mCallBackAll.exit();
            }

            @Override
            public void onFailed() {
                mCallBackAll.exitCancel();
            }
        });
    }

    @Override
    public void csdkLogin(Activity activity, ActionCallBack actionCallBack) {
        // actionCallBack is not used; the result comes through the login listener registered in
        // sdkinit.
        WsdkManger.getInstance(activity).login(activity);

    }

    @Override
    public void csdkSwitchAccount(Activity activity, ActionCallBack actionCallBack) {
        // Switching account and logging out both call LoginOut; the logout listener reports this
        // one as a switch.
        switching = true;
        // The flag is read and cleared by the logout listener when LoginOut succeeds.
        WsdkManger.getInstance(activity).LoginOut(activity);
    }

    @Override
    public void csdkLogout(Activity activity, ActionCallBack actionCallBack) {
        // switching stays false here, so success is reported as logoutSuccess.
        WsdkManger.getInstance(activity).LoginOut(activity);
    }

    @Override
    public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack actionCallBack) {
        // Kept so csdkPay can fill the role fields of the order.
        this.roleInfoBean = roleInfoBean;

        RoleInfo roleinfo = new RoleInfo();
        // Only gender, name, level, role id and server id and name come from the bean; the fields
        // it does not carry get the fixed text 无.
        roleinfo.setFriendlist("无");        //好友列表
        roleinfo.setGameRoleBalance("无");                //角色游戏币
        roleinfo.setGameRoleGender(roleInfoBean.getRole_sex());                //角色性别
        roleinfo.setGameRolePower("无");                //角色战力
        roleinfo.setPartyId("无");                    //工会/师徒/帮会等ID
        roleinfo.setPartyName("无");        //工会/师徒/帮会等名称
        roleinfo.setPartyRoleName("无");                    //工会/师徒/帮会等中角色
        roleinfo.setRoleName(roleInfoBean.getRole_name());                    //角色名称
        roleinfo.setPartyRoleId("无");                        //工会/师徒/帮会等中角色ID
        roleinfo.setRoleCreateTime("无");        //角色创建时间
        roleinfo.setProfession("无");                    //角色职业名称

        roleinfo.setProfessionId("无");

        // getRole_level must not be null here, since toString is called on it.
        roleinfo.setRoleLevel(roleInfoBean.getRole_level().toString());                    //角色等级
        roleinfo.setRoleId(roleInfoBean.getRole_id());                        //角色游戏ID
        roleinfo.setServerId(roleInfoBean.getServer_id());                        //角色区服ID
        roleinfo.setServerName(roleInfoBean.getServer_name());                        //角色区服名称
        roleinfo.setVipLevel("");
        Log.d("角色上报:", "setGameRoleGender=" + roleInfoBean.getRole_sex());
        Log.d("角色上报:", "setRoleName=" + roleInfoBean.getRole_name());
        Log.d("角色上报:", "setRoleLevel=" + roleInfoBean.getRole_level());
        Log.d("角色上报:", "setRoleId=" + roleInfoBean.getRole_id());
        Log.d("角色上报:", "roleInfoBean=" + roleInfoBean.getServer_id());
        Log.d("角色上报:", "roleInfoBean=" + roleinfo.getServerName());
        // Role data reaches the SDK only here, and the method reports no result to the game.
        WsdkManger.getInstance(activity).setRoleInfo(roleinfo);
    }

    @Override
    public void csdkPay(Activity activity, PayOrderInfoBean payOrderInfoBean, DeepCreateResponse deepCreateResponse, ActionCallBack actionCallBack) {
        // Paying needs a role uploaded first; without one a short toast is shown and no pay
        // callback is made.
        if(this.roleInfoBean==null) {
            Toast.makeText(activity,"请先上传角色信息",Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i(TAG, "csdkPay odr:" + deepCreateResponse.getOrderid());


        PayInfor payInfor=new PayInfor();
        // The amount is used both as the total and as the unit price with a count of 1, so price
        // times count equals the amount.
        payInfor.setAmount(payOrderInfoBean.getAmount());
        payInfor.setCount(1);                //商品个数
        payInfor.setPrice(payOrderInfoBean.getAmount());                //商品价格
        // The CP order id comes from the server's order response, not from payOrderInfoBean.
        payInfor.setCpOrderID(deepCreateResponse.getOrderid());                //订单的ID
        payInfor.setExtrasParams(payOrderInfoBean.getExtra());

        payInfor.setGameRoleBalance("0");       //角色游戏币
        payInfor.setGoodsdesc(payOrderInfoBean.getProductName());            //商品的描述
        payInfor.setGoodsID(payOrderInfoBean.getProductId());                //商品的ID
        payInfor.setGoodsName(payOrderInfoBean.getProductName());            //商品的名称
        payInfor.setPartyName("");    //工会名称
        // Role id, name and level come from the uploaded role, while server id and name come from
        // the order bean.
        payInfor.setRoleId(roleInfoBean.getRole_id());                //角色ID
        payInfor.setRoleName(roleInfoBean.getRole_name());                //角色名称
        payInfor.setServerId(payOrderInfoBean.getServerNum());                //区服ID
        payInfor.setServerName(payOrderInfoBean.getServerName());            //区服名称
        payInfor.setUserLevel(roleInfoBean.getRole_level().toString());               //角色等级

        // The outcome arrives through the pay listener as paySuccess, payCancel or payFail.
        WsdkManger.getInstance(activity).pay(activity, payInfor);
    }
    @Override
    public void csdkExit(Activity activity, ActionCallBack actionCallBack) {
         // Opens the SDK exit dialog; the choice is reported through the exit listener.
         WsdkManger.getInstance(activity).showExitDialod(activity);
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
        // Each lifecycle hook fetches the singleton and passes the event on unchanged.
        WsdkManger.getInstance(activity).onStart(activity);
    }

    @Override
    public void csdkOnResume(Activity activity) {
        WsdkManger.getInstance(activity).onResume(activity);
    }

    @Override
    public void csdkOnRestart(Activity activity) {
        WsdkManger.getInstance(activity).onRestart(activity);
    }

    @Override
    public void csdkOnStop(Activity activity) {
        WsdkManger.getInstance(activity).onStop(activity);
    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Activity is not passed on; only the request code, result code and data are.
        WsdkManger.getInstance(activity).onActivityResult( requestCode,  resultCode,  data);
    }

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        WsdkManger.getInstance(activity).onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {
        WsdkManger.getInstance(activity).onNewIntent(intent);
    }

    @Override
    public void csdkOnPause(Activity activity) {
        WsdkManger.getInstance(activity).onPause(activity);
    }

    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration newConfig) {
        WsdkManger.getInstance(activity).onConfigurationChanged(newConfig);
    }

    @Override
    public void csdkOnDestroy(Activity activity) {
        WsdkManger.getInstance(activity).onDestroy(activity);
    }

    @Override
    public void csdkOnBackPressed(Activity activity) {
        // Back presses open the same exit dialog as csdkExit.
        WsdkManger.getInstance(activity).showExitDialod(activity);

    }

    @Override
    public void csdkAppOnCreate(Application application) {

    }

    @Override
    public void csdkOnAppAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void csdkOnAppConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void authWechatRestlt(String code, String state, int errCode) {

    }

    @Override
    public void loginWechatRestlt(String code, String state, int errCode) {

    }

    @Override
    public String getWXAppId() {
        // This channel has no WeChat app id or key, so both getters return null.
        return null;
    }

    @Override
    public String getWXAppKey() {
        return null;
    }

    @Override
    public void wechatShareResult(int errCode) {

    }

    @Override
    public void payResultFromWechat(int errCode) {

    }

    @Override
    public JSONObject setChannelParams(JSONObject jsonObject) {
        try {
            // Before any login logintime is null, and org.json's put with a null value removes the
            // key instead of adding it.
            jsonObject.put("logintime",logintime);
        } catch (JSONException e) {
            // The checked JSONException is wrapped so the method can keep its signature.
            RuntimeException runtimeException = new RuntimeException(e);
            throw runtimeException;
        }
        return jsonObject;
    }


}
