/*
 * Static helpers a game activity would call, showing the order of the csdk calls. init configures
 * MainSDK with product and channel settings and then attaches the channel library. login, role
 * report, pay, account switch, logout and exit each register their callback with MainSDK before
 * making the call.
 */
package com.lanritra.example;

import android.app.Activity;

import com.lanritra.basicprj.bean.AuthorInfoBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.shangjinv3.Shangjinv3_lib;

/**
 * Example: how a game calls the csdk layer (MainSDK) over the wsdk channel (Shangjinv3_lib).
 * Product 10001 and its key are the ones the stand-in server knows.
 */
public class CsdkGame {
    /** channelKey names the game's channel, e.g. "ylwl" (protocol v1) or "yx116" (v2). */
    public static void init(Activity game, String channelKey, AuthorizeCallBack callBack) {
        // Product settings: product 10001 with its key and wsdk as the deep channel; the flags are
        // passed as the strings "1" and "true".
        AuthorInfoBean info = new AuthorInfoBean();
        info.setPid("10001");
        info.setpKey("ylcsdk-demo-key");
        info.setScreentype("1");
        info.setFullScreen("true");
        info.setSwitchAco("true");
        info.setDeepChannel("wsdk");
        info.setChannelKey(channelKey);
        MainSDK.initSdk(game, info, callBack);
        // The channel library is attached after initSdk has received the product settings.
        MainSDK.initCsdk(game, new Shangjinv3_lib());
    }

    public static void login(Activity game, LoginCallBack callBack) {
        // The callback is registered before the call that may report to it.
        MainSDK.setLoginCallBack(callBack);
        MainSDK.checkAndLogin(game);
    }

    public static void reportRole(Activity game) {
        RoleInfoBean role = new RoleInfoBean();
        role.setServer_id("1");
        role.setServer_name("一区");
        role.setRole_id("r1001");
        role.setRole_name("玄奘");
        role.setRole_level(12);
        role.setRole_sex("男");
        MainSDK.upRoleMsg(game, role);
    }

    public static void pay(Activity game, PayCallBack callBack) {
        PayOrderInfoBean order = new PayOrderInfoBean();
        // The order id is built from the current milliseconds, so each call sends a new one.
        order.setOrder("game-" + System.currentTimeMillis());
        // The order carries the username of the user that MainSDK currently holds.
        order.setUserName(MainSDK.getUserInfo().getUsername());
        // Amount 6, paired with product gold60.
        order.setAmount(6f);
        order.setProductId("gold60");
        order.setProductName("60金币");
        order.setServerNum("1");
        order.setServerName("一区");
        order.setPlayerCode("r1001");
        order.setPlayerName("玄奘");
        order.setPlayerLevel("12");
        MainSDK.pay(game, order, callBack);
    }

    public static void switchAccount(Activity game, LogoutCallBack callBack) {
        MainSDK.setLogoutCallBack(callBack);
        MainSDK.switchAccount(game);
    }

    public static void logout(Activity game, LogoutCallBack callBack) {
        MainSDK.setLogoutCallBack(callBack);
        MainSDK.logout(game);
    }

    public static void exit(Activity game, ExitCallBack callBack) {
        MainSDK.setExitCallBack(callBack);
        MainSDK.exit(game);
    }
}
