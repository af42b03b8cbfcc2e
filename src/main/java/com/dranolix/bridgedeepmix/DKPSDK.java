/*
 * Adapts the host framework's JH types to MixSDK through one lazily created shared instance.
 * Incoming JH beans are copied field by field into MixSDK beans or into a string map. MixSDK
 * callbacks are wrapped in anonymous classes that forward each outcome to the matching JH
 * callback. The account reads (game id, user name, token) all go through MixSDK.getUserInfo and
 * fall back to an empty string when it returns null. pay uses that user name to reject orders for
 * a different or absent account.
 */
package com.dranolix.bridgedeepmix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.bean.JHRoleInfo;
import com.raldanor.juhe.bean.JHUserInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.callback.JHPayCallBack;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.main.MixSDK;

import java.util.HashMap;

public class DKPSDK {
    private static DKPSDK instance;

    /**
     * Created on the first call and kept afterwards; every wrapper class reaches this same object.
     */
    public static DKPSDK getInstance() {
        if (instance == null) {
            instance = new DKPSDK();
        }
        return instance;
    }

    /**
     *
     *  进行授权初始化
     *  参数：
     *  activity：调用模块的 Activity
     *  JHAuthInfo: 配置实体类 JHAuthInfo，其中的配置项会转交给 MixSDK
     *  JHAuthCallBack: 授权回调接口
     */
    public void auth(final Activity activity, JHAuthInfo jhAuthInfo, final JHAuthCallBack jhAuthCallBack)
    {

        // Packs the configuration under string keys for MixSDK. The first three values are
        // concatenated with an empty string to turn them into their string form; the rest are
        // stored exactly as returned, and HashMap accepts null values.
        HashMap<String,String> authMap = new HashMap<>();
        authMap.put("Screentype" , "" + jhAuthInfo.getScreenType());
        authMap.put("FullScreen", "" + jhAuthInfo.getFullScreen());
        authMap.put("Switch", "" + jhAuthInfo.getSwitch());
        authMap.put("Pid",  jhAuthInfo.getPid());
        authMap.put("PKey",  jhAuthInfo.getPKey());
        authMap.put("Introduction",  jhAuthInfo.getIntroduction());
        authMap.put("SourceId",  jhAuthInfo.getSourceId());
        authMap.put("Other",  jhAuthInfo.getOther());
        authMap.put("ResApkPath",  jhAuthInfo.getResApkPath());
        authMap.put("DeepChannel",  jhAuthInfo.getDeepChannel());
        authMap.put("ChannelKey",  jhAuthInfo.getChannelKey());

        // Each MixSDK auth outcome is forwarded one-to-one, so jhAuthCallBack must not be null.
        MixSDK.auth(activity, authMap, new AuthCallBack() {
            @Override
            public void onAuthSuccess() {
                jhAuthCallBack.onAuthSuccess();
            }

            @Override
            public void onAuthFailed() {
                jhAuthCallBack.onAuthFailed();
            }
        });
    }



    /**
     *
     * 登录
     */
    public void login(final Activity activity, final JHLoginCallBack jhLoginCallBack)
    {
        MixSDK.login(activity, new LoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // Only the user name and token are copied into the JH user info; no other UserInfo
                // field is passed on.
                JHUserInfo jhUserInfo = new JHUserInfo();
                jhUserInfo.setUserName(userInfo.getUserName());
                jhUserInfo.setToken(userInfo.getToken());
                jhLoginCallBack.onLoginSuccess(jhUserInfo);
            }

            @Override
            public void onLoginFail() {
                jhLoginCallBack.onLoginFailed();
            }

            @Override
            public void onLoginCancel() {
                jhLoginCallBack.onLoginCanceled();
            }
        });
    }

    /**
     *
     * 支付
     */
    public void pay(final Activity activity, JHPayInfo jhPayInfo, final JHPayCallBack jhPayCallBack) {

        // Rejects an order whose user name differs from the logged-in one. With no MixSDK user
        // info, getUserName returns an empty string, so an order for user "abc" fails the check.
        // It then shows the toast and reports cancel instead of reaching MixSDK.
        if(!jhPayInfo.getUsername().equals(getUserName()) ) {

            Toast.makeText(activity, "用户信息不正确，请退出游戏重新登录!(username)", Toast.LENGTH_SHORT).show();

            if(null != jhPayCallBack) {

                jhPayCallBack.onPayCancel() ;
            }
            return;
        }

        // Field names differ between the two beans: orderId becomes order, roleId becomes
        // playerId, roleName becomes playerName and gameServerId becomes serverNum.
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setUserName(jhPayInfo.getUsername());
        payOrderInfo.setAmount(jhPayInfo.getAmount());
        payOrderInfo.setOrder(jhPayInfo.getOrderId());
        payOrderInfo.setPlayerId(jhPayInfo.getRoleId());
        payOrderInfo.setPlayerName(jhPayInfo.getRoleName());
        payOrderInfo.setProductName(jhPayInfo.getProductName());
        payOrderInfo.setServerNum(jhPayInfo.getGameServerId());
        payOrderInfo.setServerName(jhPayInfo.getGameServerName());
        payOrderInfo.setExtra(jhPayInfo.getExtra());

        // All four MixSDK payment outcomes, including the checking state, map to the JH callback
        // method of the same name.
        MixSDK.pay(activity, payOrderInfo, new PayCallBack() {
            @Override
            public void onPaySuccess() {
                jhPayCallBack.onPaySuccess();
            }

            @Override
            public void onPayFailed() {
                jhPayCallBack.onPayFailed();
            }

            @Override
            public void onPayCancel() {
                jhPayCallBack.onPayCancel();
            }

            @Override
            public void onPayChecking() {
                jhPayCallBack.onPayChecking();
            }
        });

    }

    /**
     * 注销账号
     */
    public void logoutAccount()
    {
        MixSDK.logoutAccount();
    }

    /**
     * 注册回调
     * @param jhLogoutCallBack
     */
    public void registerLogoutCallBack(JHLogoutCallBack jhLogoutCallBack)
    {
        // Keeps the game's callback in CallBackManager, then registers the callback held by
        // DeepCallBackManager with MixSDK.
        CallBackManager.getIncetance().setmJhLogoutCallBack(jhLogoutCallBack);
        MixSDK.registerLogoutCallBack(DeepCallBackManager.getIncetance().getLogoutAccountCallBack());
    }

    /**
     * 显示悬浮球
     *
     * activity：调用模块的 Activity
     */
    public void showFloatView(Activity activity)
    {
        // Called from DKPAppLife.onResume; the float view is driven by MixSDK's own resume hook.
        MixSDK.onResume(activity);
    }


    /**
     * 关闭悬浮球
     *
     * activity：调用模块的 Activity
     */
    public void closeFloatView(Activity activity)
    {
        // Called from DKPAppLife.onPause, as the counterpart of showFloatView.
        MixSDK.onPause(activity);
    }


    /**
     *
     * 在 Application 创建时调用
     */
    public void onAppCreate(Application application)
    {
        // Reached from DKPAppLife.appOnCreate, so MixSDK receives the Application when it is
        // created.
        MixSDK.onAppCreate(application);
    }

    /**
     *
     * 上报玩家信息
     */

    public void setUserGameRole(Context context, String serverId, JHRoleInfo jhRoleInfo)
    {
        // Copies the role bean across: roleLevel becomes level, and the service id and name become
        // the server id and name.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(jhRoleInfo.getRoleId());
        roleInfo.setRoleName(jhRoleInfo.getRoleName());
        roleInfo.setLevel(jhRoleInfo.getRoleLevel());
        roleInfo.setServerId(jhRoleInfo.getServiceId());
        roleInfo.setServerName(jhRoleInfo.getServiceName());

        MixSDK.submitUserGameRole(context,roleInfo);
    }


    public void submitEventInfo(Context context, String gameId, String eventName) {
        // Passed straight through to MixSDK with no checks.
        MixSDK.submitEventInfo(context,gameId,eventName);
    }

    /**
     *
     * 退出时调用
     */
    public void exit(Context context, final JHExitCallBack jhExitCallBack)
    {
        // Wraps the exit callback so that MixSDK's onExit reaches jhExitCallBack.
        MixSDK.exit(context, new ExitCallBack() {
            @Override
            public void onExit() {
                jhExitCallBack.onExit();
            }
        });
    }

    public boolean isLogin()
    {
        // Login state comes from MixSDK alone; nothing is cached here.
        boolean intErr = MixSDK.isLogin();

        return intErr;
    }

    public boolean isAuthed()
    {
        // Authorization is reported as MixSDK's initialized state, so this returns true once
        // MixSDK reports itself inited.
        boolean intErr = MixSDK.isInited();

        return intErr;
    }

    /**
     *
     * 获取游戏 id
     */
    public String getGameId()
    {
        // Each getter asks MixSDK again on every call; when it has no user info, the result is an
        // empty string rather than null.
        UserInfo userInfo = MixSDK.getUserInfo();

        if(null == userInfo) {

            return "";
        }

        return userInfo.getGameId();
    }

    /**
     *
     * 获取用户 token
     */
    public String getToken()
    {
        UserInfo userInfo = MixSDK.getUserInfo();

        if(null == userInfo) {

            return "";
        }

        return userInfo.getToken();
    }

    /**
     *
     * 获取用户 username，用户名，登录返回的用户名称
     */

    public String getUserName()
    {
        UserInfo userInfo = MixSDK.getUserInfo();

        if(null == userInfo) {

            return "";
        }

        return userInfo.getUserName();

    }

    /**
     *
     * 获取 sdk 版本号
     */
    public String getSDKVersion()
    {
        return MixSDK.getSDKVersion();
    }

    /**
     *
     * 获取 fix sdk 版本号
     */
    public String getFixSDKVersion()
    {
        return MixSDK.getFixSDKVersion();
    }
}
