/*
 * Payment entry point: a lazily created singleton that, once init has loaded the IPay plugin,
 * checks a request, throttles repeat orders and hands a JHPayInfo to the plugin. pay wraps the
 * caller's callback, so every plugin outcome clears the persisted pay_interface_status flag and
 * the throttle timestamp before it is forwarded. init must run before pay, or pay returns without
 * calling back at all.
 */
package com.dranolix.gamesdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.utils.CheckUtil;
import com.dranolix.gamesdk.utils.OUniToastUtil;
import com.dranolix.gamesdk.utils.StatusHelper;
import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.callback.JHPayCallBack;
import com.raldanor.juhe.face.IPay;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 支付助手
 * 单例模式
 * 负责管控支付的使用
 */
public class PayHelper {

    /**
     * 单例对象
     */
    private static PayHelper instance;

    /**
     * 支付SDK
     */
    private IPay paySdk;

    /**
     * Static, so the throttle spans all instances; -1 means no order is pending.
     */
    private static long lastPayTime = -1;

    public PayHelper() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 给外部提供访问此类单例的方法
     *
     * @return 返回PayHelper类的单例
     */
    public static PayHelper getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * SDK支付功能的入口
     *
     * @param activity 活动
     * @param params   支付参数
     * @param callback 支付结果回调
     */
    public void pay(final Activity activity, OUniPayParams params, final OUniPayCallBack callback) {
        // Returns silently, without any callback, when init has not loaded a plugin or no activity
        // is given.
        if (null == paySdk)
            return;
        if (activity == null)
            return;

        // Example: an order started at 10000 ms and a new call at 11500 ms gives 1500 < 2000, so
        // the caller gets onPayCancel and lastPayTime stays 10000.
        if (lastPayTime != -1 && System.currentTimeMillis() - lastPayTime < 2000) {
            OUniToastUtil.showToast("2秒内只能产生一笔订单!", activity);
            if (callback != null)
                callback.onPayCancel();
            return;
        }
        // Stamped before validation, so a request rejected by CheckUtil still opens a two-second
        // window for the next call.
        lastPayTime = System.currentTimeMillis();

        String checkResult = CheckUtil.checkPayParamsVaild(params);
        if (!TextUtils.isEmpty(checkResult)) {
            OUniToastUtil.showToast(checkResult, activity);
            if (callback != null)
                callback.onPayCancel();
            return;
        }

        // Saved as true while the plugin holds the order; each of the four plugin outcomes below
        // writes it back to false.
        StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", true);
        JHPayCallBack payCallBack = new JHPayCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onPaySuccess() {
                StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
                // Resetting to -1 lets the next pay call through at once instead of waiting out
                // the two seconds.
                lastPayTime = -1;
                if (callback != null) {
                    callback.onPaySuccess();
                }
            }

            @Override
            public void onPayCancel() {
                StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
                lastPayTime = -1;
                if (callback != null) {
                    callback.onPayCancel();
                }
            }

            @Override
            public void onPayFailed() {
                StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
                lastPayTime = -1;
                if (callback != null) {
                    callback.onPayFailed();
                }
            }

            @Override
            public void onPayChecking() {
                StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
                lastPayTime = -1;
                if (callback != null) {
                    callback.onPayChecking();
                }
            }
        };
        // Copies the caller's fields one to one into the plugin's own type; getRolenid feeds
        // setRoleId.
        JHPayInfo info = new JHPayInfo();
        info.setUsername(params.getUsername());
        info.setUserId(params.getUserid());
        info.setGameName(params.getGamename());
        info.setAmount(params.getAmount());
        info.setOrderId(params.getOrderid());
        info.setOrderTime(params.getOrderTime());
        info.setProductName(params.getProductname());
        info.setProductDesc(params.getProductDesc());
        info.setRoleId(params.getRolenid());
        info.setRoleName(params.getRolename());
        info.setGameServerId(params.getGameServerId());
        info.setGameServerName(params.getGameServerName());
        info.setExtra(params.getExtra());

        paySdk.Pay(activity, info, payCallBack);
    }

    /**
     * 初始化支付SDK
     */
    public void init() {
        // Takes plugin slot 3 and casts it; a non-IPay object throws ClassCastException here, and
        // null leaves pay a no-op.
        paySdk = (IPay) ConfigLoader.getInstance().getPlugin(3);
    }
}
